package unnamed;

/**
 * The customize panel's name for Messages: localized strings from
 * i18nresources/custom_<locale>.
 */
public class LocaleStrings extends Messages
{
  /**
   * An alias for getString with no handling of its own.
   */
  public static String get(String key)
  {
    return getString(key);
  }
}
