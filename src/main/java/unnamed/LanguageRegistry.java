package unnamed;

import java.util.Locale;
import java.util.Vector;

/**
 * This class is the registry for all the supported languages.
 *
 * <p>Use the findLanguage() routine to find a language for a given
 * locale.  It will return the best matching Language for the locale,
 * if possible.  Otherwise, it will return null.
 */
public class LanguageRegistry {

// Public Variables /////////////////////////////////////////////////////////

  /** Counter used to hand out the language index constants below. */
  public static int nextIndex = 0;

// Public Methods ///////////////////////////////////////////////////////////

  /**
   * Finds the language that best matches the speficied locale.  If
   * no supported language matches, this will return null.
   *
   * @param locale The locale to use to find the best matching Language.
   */
  public static Language findLanguage(Locale locale) {
    // The score counts how much of the locale matched: 1 for language, 2 for language and country,
    // 3 for all three. Entries are scanned in array order and only a higher score replaces the
    // current best.
    Language bestLanguage = null;
    int bestScore = 0;
    
    String language = locale.getLanguage();
    String country  = locale.getCountry();
    String variant  = locale.getVariant();
    
    for (int i=0; i<languages.length; i++) {
      Locale l = languages[i].getLocale();
      String l_language = l.getLanguage();
      String l_country  = l.getCountry();
      String l_variant  = l.getVariant();
      if (l_language.equals(language)) {
        // A language-only match is taken only by the first entry with that language, so for "zh"
        // the plain Chinese Simplified entry is kept over Chinese Traditional unless the country
        // also matches.
        if (bestScore<1) {
          bestLanguage = languages[i];
          bestScore++;
        }
        // An entry with an empty country never counts as a country match, so a locale with no
        // country cannot score above 1.
        if (!l_country.equals("") && l_country.equals(country)) {
          if (bestScore<2) {
            bestLanguage = languages[i];
            // The increment lifts the score from 1 to 2, since the language test above has just
            // set it to at least 1.
            bestScore++;
          }
          // The variant is checked only inside a country match, so a variant alone never raises
          // the score.
          if (!l_variant.equals("") && l_variant.equals(variant)) {
            if (bestScore<3) {
              bestLanguage = languages[i];
              bestScore++;
            }
          }
        }
      }
    }
    // Stays null when no entry shares the locale's language, for example "xx_YY".
    return bestLanguage;
  }


  /**
   * Retrieves an array of the supported languages.
   */
  public static Language[] getLanguages() {
    // This hands out the shared array itself, so a caller writing into it changes the registry for
    // every later lookup.
    return languages;
  }


  /**
   * Retrieves a vector of the supported languages.
   */
  public static Vector getLanguageList() {
    // The Vector is filled in registry order and can be changed without touching the registry
    // array.
    Vector v = new Vector(languages.length);
    for (int i=0; i<languages.length; i++) {
      v.addElement(languages[i]);
    }
    return v;
  }

  
  /**
   * Retrieves all languages matching the specified code page.  If
   * addEnglish is set, then English will be added to the array even
   * if it is not of the specified code page.
   */
  public static Language[] getLanguagesByCodePage(int codePage,
                                                  boolean addEnglish) {
    Vector v = new Vector();
    for (int i=0; i<languages.length; i++) {
      // English is matched by its index constant, so it is added once at its own place in the
      // order, never appended at the end.
      if (languages[i].getCodePage()==codePage
          || (addEnglish && languages[i].getIndex()==ENGLISH))
        v.addElement(languages[i]);
    }
    Language l[] = new Language[v.size()];
    v.copyInto(l);
    return l;
  }


  /**
   * Gets all the languages for a given group.  Group 0 also selects
   * every language flagged as belonging to the default group.
   *
   * @param group The group number.
   * @return A Vector of languages for the specified group.
   */
  public static Vector getLanguagesByGroup(int group) {
    // With group 0, an entry is taken when it is flagged for the default group or when its own
    // group is 0, and at most once.
    Vector v = new Vector(0, 1);
    for (int i=0; i<languages.length; i++) {
      if (group==0 && languages[i].isInDefaultGroup())
        v.addElement(languages[i]);
      else if (languages[i].getGroup()==group)
        v.addElement(languages[i]);
    }
    return  v;
  }

  
// Public Constants /////////////////////////////////////////////////////////

  public static final int THAI = nextIndex++;
  public static final int JAPANESE = nextIndex++;
  public static final int CHINESE_SIMPLIFIED = nextIndex++;
  public static final int KOREAN = nextIndex++;
  public static final int CHINESE_TRADITIONAL = nextIndex++;
  public static final int CZECH = nextIndex++;
  public static final int HUNGARIAN = nextIndex++;
  public static final int POLISH = nextIndex++;
  public static final int SLOVAK = nextIndex++;
  public static final int SLOVENIAN = nextIndex++;
  public static final int RUSSIAN = nextIndex++;
  public static final int CATALAN = nextIndex++;
  public static final int DANISH = nextIndex++;
  public static final int GERMAN = nextIndex++;
  public static final int ENGLISH = nextIndex++;
  public static final int SPANISH = nextIndex++;
  public static final int BASQUE = nextIndex++;
  public static final int FINNISH = nextIndex++;
  public static final int FRENCH = nextIndex++;
  public static final int FRENCH_CANADA = nextIndex++;
  public static final int INDONESIAN = nextIndex++;
  public static final int ITALIAN = nextIndex++;
  public static final int DUTCH = nextIndex++;
  public static final int NORWEGIAN = nextIndex++;
  public static final int PORTUGUESE = nextIndex++;
  public static final int PORTUGUESE_BRAZIL = nextIndex++;
  public static final int SWEDISH = nextIndex++;
  public static final int GREEK = nextIndex++;
  public static final int TURKISH = nextIndex++;
  
  /**
   * Entries are listed in the same order as the index constants, so each entry's index equals its
   * own position in this array.
   */
  public static final Language[] languages = new Language[]{

    // Asian languages
    new Language(new Locale("th", "", ""), THAI, 874,
                 2, "THAI", "ไทย", false, true),
    new Language(new Locale("ja", "", ""), JAPANESE, 932,
                 2,
                 "JAPANESE", "\u65e5\u672c\u8a9e", true, true),
    new Language(new Locale("zh", "", ""), CHINESE_SIMPLIFIED, 936,
                 2,
                 "CHINESE_SIMPLIFIED", "中文简体", false, true),
    new Language(new Locale("ko", "", ""), KOREAN, 949,
                 2,
                 "KOREAN", "한국어", false, true),
    new Language(new Locale("zh", "TW", ""), CHINESE_TRADITIONAL, 950,
                 2,
                 "CHINESE_TRADITIONAL", "中文繁體", false, true),

    // Code page 1250 languages
    new Language(new Locale("cs", "", ""), CZECH, 1250,
                 2, "CZECH", "Česky", false, true),
    new Language(new Locale("hu", "", ""), HUNGARIAN, 1250,
                 2, "HUNGARIAN", "Magyar", false, true),
    new Language(new Locale("pl", "", ""), POLISH, 1250,
                 2, "POLISH", "Polski", false, true),
    new Language(new Locale("sk", "", ""), SLOVAK, 1250,
                 2, "SLOVAK", "Sloven\u010dina", false, true),
    new Language(new Locale("sl", "", ""), SLOVENIAN, 1250,
                 2, "SLOVENIAN", "Slovensko", false, true),

    new Language(new Locale("ru", "", ""), RUSSIAN, 1251,
                 2, "RUSSIAN", "Русский", false, true),

    // Code page 1252 languages
    new Language(new Locale("ca", "", ""), CATALAN, 1252,
                 1, "CATALAN", "Català", false, true),
    new Language(new Locale("da", "", ""), DANISH, 1252,
                 1, "DANISH", "Dansk", false, true),
    new Language(new Locale("de", "", ""), GERMAN, 1252,
                 1, "GERMAN", "Deutsch", true, true),
    new Language(new Locale("en", "", ""), ENGLISH, 1252,
                 1, "ENGLISH", "English", true, true),
    new Language(new Locale("es", "", ""), SPANISH, 1252,
                 1, "SPANSIH", "Español", true, true),
    new Language(new Locale("eu", "", ""), BASQUE, 1252,
                 1, "BASQUE", "Euskara", false, true),
    new Language(new Locale("fi", "", ""), FINNISH, 1252,
                 1, "FINNISH", "Suomi", false, true),
    new Language(new Locale("fr", "", ""), FRENCH, 1252,
                 1, "FRENCH", "Français", true,true),
                 
    new Language(new Locale("fr", "CA", ""), FRENCH_CANADA, 1252,
                 1, "FRENCH_CANADA", "Français (Canada)",
                 false, true),
    new Language(new Locale("in", "", ""), INDONESIAN, 1252,
                 1, "INDONESIAN", "Bahasa Indonesia",
                 false, true),
    new Language(new Locale("it", "", ""), ITALIAN, 1252,
                 1, "ITALIAN", "Italiano", true,true),
    new Language(new Locale("nl", "", ""), DUTCH, 1252,
                 1, "DUTCH", "Nederlands", false, true),
    new Language(new Locale("no", "", ""), NORWEGIAN, 1252,
                 1, "NORWEGIAN", "Norsk", false, true),
    new Language(new Locale("pt", "", ""), PORTUGUESE, 1252,
                 1, "PORTUGUESE", "Português",
                 false, true),
    new Language(new Locale("pt", "BR", ""), PORTUGUESE_BRAZIL, 1252,
                 1, "PORTUGUESE_BRAZIL", "Português  (Brasil)",
                 false, true),
    new Language(new Locale("sv", "", ""), SWEDISH, 1252,
                 1, "SWEDISH", "Svenska", false, true),
    new Language(new Locale("el", "", ""), GREEK, 1253,
                 2, "GREEK", "Ελληνικά", false, true),
    new Language(new Locale("tr", "", ""), TURKISH, 1254,
                 2, "TURKISH", "Türkçe", false, true)
  };
}
