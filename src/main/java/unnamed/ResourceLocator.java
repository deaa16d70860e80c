package unnamed;

import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finds the designer's plugins (jar and zip archives, in the plugin folder or named one by one)
 * and keeps the list of those loaded, and lists the locales the installer supports.
 */
public class ResourceLocator
{
  /** A plugin list equal to this names no plugins. */
  public static final String noPlugins = "none";
  /** The plugin folder looked for when the list says "any". */
  public static final String defaultPath = "plugins";
  /** The plugin archives loaded so far, as Files. */
  public static Vector loaded = new Vector();

  /**
   * The path of the file or folder named: as given when it exists, otherwise under the root of
   * the class path that holds it.
   */
  public static String resolve(String path) throws ResourceException
  {
    if (path != null) {
      File file = new File(path);
      if (file.exists()) {
        return file.getAbsolutePath();
      }
      String root = ResourceUtil.findResourceRoot(path);
      // root and path are joined with no separator between them. The result is used only if that
      // joined path exists.
      if (root != null && new File(root + path).exists()) {
        return new File(root + path).getAbsolutePath();
      }
    }
    // Also reached for a null path, giving "can't find null".
    throw new ResourceException("ResourceLocator: can't find " + path);
  }

  /**
   * Loads the plugins of a list of paths (separated by the path separator or commas): a folder
   * gives every .jar and .zip file in it, a file is taken as it is. An archive already loaded is
   * skipped; with complain set, paths that don't exist are reported.
   */
  public static void load(String pathList, boolean complain)
  {
    if (pathList == null) {
      return;
    }
    // The platform path separator and commas both split the list. StringTokenizer skips empty
    // tokens, so "a.jar,,b.jar" gives two.
    StringTokenizer paths = new StringTokenizer(pathList, File.pathSeparator + ",");
    while (paths.hasMoreTokens()) {
      // Spaces around each entry are trimmed, so "a.jar, b.jar" works.
      File file = new File(paths.nextToken().trim());
      if (file.isDirectory()) {
        // list() gives null for a folder it cannot read. The loop condition then yields nothing.
        String[] names = file.list();
        for (int i = 0; names != null && i < names.length; i++) {
          // Lower-cased only for the test. The File keeps the name's own case, so "A.JAR" matches.
          String name = names[i].toLowerCase();
          if (name.endsWith(".jar") || name.endsWith(".zip")) {
            addPlugin(new File(file, names[i]));
          }
        }
      } else if (file.exists()) {
        addPlugin(file);
      } else if (complain) {
        System.err.println("ResourceLocator: no plugin at " + file.getPath());
      }
    }
  }

  private static void addPlugin(File file)
  {
    // contains uses File.equals, which compares paths as written. One archive reached through two
    // different path strings is added twice.
    if (!loaded.contains(file)) {
      loaded.addElement(file);
    }
  }

  public static Vector getLoaded()
  {
    // Returns the live Vector itself. A caller's changes affect later duplicate checks.
    return loaded;
  }

  /**
   * The names of the loaded plugins: their file names without the extension.
   */
  public static Vector getNames()
  {
    Vector names = new Vector(loaded.size());
    for (int i = 0; i < loaded.size(); i++) {
      String name = ((File) loaded.elementAt(i)).getName();
      int dot = name.lastIndexOf('.');
      // dot > 0 keeps ".hidden" whole. "tools.jar" gives "tools" and "a.b.zip" gives "a.b".
      names.addElement(dot > 0 ? name.substring(0, dot) : name);
    }
    return names;
  }

  /**
   * The locales of the languages in LanguageRegistry.
   */
  public static Vector getSupportedLocales()
  {
    Language[] languages = LanguageRegistry.getLanguages();
    Vector locales = new Vector(languages.length);
    for (int i = 0; i < languages.length; i++) {
      Locale locale = languages[i].getLocale();
      locales.addElement(locale);
    }
    return locales;
  }
}
