package unnamed;

import java.util.Locale;

/**
 * One language the installer can be shown in: its locale, its index in the LanguageRegistry,
 * its Windows code page, its group, an identifier, the name shown in the locale chooser (in
 * the language itself), whether it belongs to the default group and whether its strings are
 * ready to be built into an installer.
 */
public class Language
{
  public Locale locale;
  /**
   * Compared with LanguageRegistry's index constants, for example with ENGLISH in
   * getLanguagesByCodePage.
   */
  public int index;
  public int codePage;
  public int group;
  /**
   * id has no getter, so it is read through the field.
   */
  public String id;
  public String name;
  public boolean inDefaultGroup;
  public boolean ready;

  public Language(Locale locale, int index, int codePage, int group, String id, String name,
                  boolean inDefaultGroup, boolean ready)
  {
    this.locale = locale;
    this.index = index;
    this.codePage = codePage;
    this.group = group;
    this.id = id;
    this.name = name;
    this.inDefaultGroup = inDefaultGroup;
    this.ready = ready;
  }

  public Locale getLocale()
  {
    return locale;
  }

  public int getIndex()
  {
    return index;
  }

  public int getCodePage()
  {
    return codePage;
  }

  public int getGroup()
  {
    return group;
  }

  public String getName()
  {
    return name;
  }

  public boolean isInDefaultGroup()
  {
    return inDefaultGroup;
  }

  public boolean isReady()
  {
    return ready;
  }
}
