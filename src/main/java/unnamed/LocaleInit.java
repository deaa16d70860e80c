package unnamed;

import java.util.Locale;

/**
 * The installer's name for Messages: localized strings from i18nresources/custom_<locale>,
 * with English as the fallback.
 */
public class LocaleInit extends Messages
{
  /**
   * Selects the locale whose strings are used from now on.
   */
  public static void init(Locale locale)
  {
    setLocale(locale);
  }

  /**
   * An alias for getString; it adds no handling of its own.
   */
  public static String getMessage(String key)
  {
    return getString(key);
  }
}
