package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The installer's name for ResourceUtil: platform detection, resource loading and string
 * helpers. Each member here is the ResourceUtil member of the same job under the name the
 * installer uses; only the settings and the few helpers ResourceUtil lacks are written here.
 */
public class Config extends ResourceUtil
{
  public static final boolean isUnix = isUnixLike;
  public static final boolean isMac = isMacOS;
  public static final boolean IS_MAC_OS = isMacOS;
  public static final boolean isWin32 = isWindows;
  public static final boolean isWin9x = isWindows95;
  public static final String separator = fileSeparator;
  public static final char separatorChar = fileSeparatorChar;
  public static final String CLASS_PATH = classPath;

  /** Windows and OS/2 paths start with a drive letter ("C:"). */
  public static final boolean windowsPaths = isWindows || isOS2;
  /** Paths are walked without their trailing separator (see needsTrailingSeparator). */
  public static final boolean normalizePaths = needsTrailingSeparator;
  /** The Mac OS VM hands out file names with percent escapes, read through DirectoryReader. */
  public static final boolean useDirectoryReader = isMacOS;
  /** The Mac OS AWT needs explicit repaints, fixed dialog sizes and decoded file names. */
  public static final boolean useAwtWorkarounds = isMacOS;
  /**
   * Tied to useAwtWorkarounds, so this is true exactly on Mac OS.
   */
  public static final boolean resetButtonsAfterPack = useAwtWorkarounds;
  /** Mac OS windows use the lighter gray of its appearance. */
  public static final boolean useLighterBackground = isMacOS;
  /** Mac OS and Solaris (green threads) VMs switch threads only when one yields. */
  public static final boolean NEEDS_THREAD_YIELD = isMacOS || isSolaris;
  /** Outside Windows, lists take the gray window background unless set to white. */
  public static final boolean grayBackgroundPlatform = !isWindows;

  // Settings of the installer, which the launching code may change before the panels are built.
  public static boolean grayBackgroundEnabled = true;
  /**
   * The defaults give the ordinary interactive installer with its full interface.
   */
  public static boolean minimalUi = false;
  public static boolean noAutoScroll = false;
  public static boolean hideVMChoice = false;
  public static boolean showVMChoiceOnUnix = false;
  public static boolean nonInteractive = false;

  public static int getFlags()
  {
    // These pass straight through to ResourceUtil. Nothing here caches or changes the values.
    return getFeatureFlags();
  }

  public static int getPlatform()
  {
    return getPlatformFlags();
  }

  public static boolean isDryRun()
  {
    // A dry run here is whatever isDebug reports, so the two cannot be set apart.
    return isDebug();
  }

  public static boolean isNonInteractive()
  {
    return nonInteractive;
  }

  /**
   * A web install carries its payload as "install.zip" on the class path, a disk installer as
   * "installer.zip".
   */
  public static boolean isWebInstall()
  {
    // Only the file-name part of each class path entry is compared, ignoring case. For example,
    // "lib/INSTALL.ZIP" counts as a web install.
    String entries[] = tokenize(classPath, pathSeparator);
    for (int i = 0; i < entries.length; i++)
      if ((new File(entries[i])).getName().equalsIgnoreCase("install.zip"))
        return true;
    return false;
  }

  /** The VM search covers only Windows and Unix; elsewhere there is no choice to offer. */
  public static boolean hidesVMChoice()
  {
    // This is true on Mac OS and any other platform that is neither Windows nor Unix-like. The
    // hideVMChoice setting is not consulted.
    return !isWindows && !isUnixLike;
  }

  public static String getLaxProperty(String name)
  {
    return findSystemProperty(name);
  }

  public static String normalizePath(String path)
  {
    return collapseSeparators(path);
  }

  public static String convertPath(String path)
  {
    return stripTrailingSeparators(path);
  }

  public static String parentPath(File file)
  {
    return getParentPath(file);
  }

  public static String absolutePath(String path)
  {
    // The path is resolved against the current working directory. The file is neither checked for
    // existence nor canonicalized.
    return (new File(path)).getAbsolutePath();
  }

  public static File toFile(String path)
  {
    // toFile and findFile resolve a path the same way.
    return resolveFile(path);
  }

  public static File findFile(String path)
  {
    return resolveFile(path);
  }

  public static boolean isDirectory(File dir)
  {
    // isDirectory, canOpen and isValidDirectory all make the same test.
    return isExistingDirectory(dir);
  }

  public static boolean canOpen(File dir)
  {
    return isExistingDirectory(dir);
  }

  public static boolean isValidDirectory(File dir)
  {
    return isExistingDirectory(dir);
  }

  public static long directorySize(String path)
  {
    return getTotalFileSize(path);
  }

  public static Frame getFrame(Component comp)
  {
    return getParentFrame(comp);
  }

  public static Frame findFrame(Component comp)
  {
    return getParentFrame(comp);
  }

  public static Frame getTopContainer(Component comp)
  {
    return getParentFrame(comp);
  }

  public static Image getImage(String specifier)
  {
    return loadImage(specifier);
  }

  public static Image toImage(String specifier)
  {
    return loadImage(specifier);
  }

  public static int[] getIconPixels(Image source) throws Exception
  {
    return getImagePixels(source);
  }

  public static InputStream getInputStream(String specifier)
  {
    return getResourceStream(specifier);
  }

  public static InputStream getResourceAsStream(String specifier)
  {
    return getResourceStream(specifier);
  }

  public static String getResourceDirectory(String specifier)
  {
    return findResourceRoot(specifier);
  }

  public static String findResourceLocation(String specifier)
  {
    return findResourceRoot(specifier);
  }

  public static String[] listEntries(String dirPath, ZipArchive zipFile)
  {
    return listZipDirectory(dirPath, zipFile);
  }

  public static boolean runCommand(String command, boolean want_wait, String p)
  {
    return execCommand(command, want_wait, p);
  }

  public static boolean runCommand(String args[], boolean want_wait, String p)
  {
    return execCommand(args, want_wait, p);
  }

  public static boolean runCommandArgs(String args[], boolean want_wait, String p)
  {
    return execCommand(args, want_wait, p);
  }

  public static String[] parseCommand(String command)
  {
    return parseCommandLine(command);
  }

  public static String escape(String original, boolean useEscapeCodes, boolean escapeNonprinting, char escapeChar)
  {
    return escapeString(original, useEscapeCodes, escapeNonprinting, escapeChar);
  }

  public static String[] split(String token_string, String delimiters)
  {
    return tokenize(token_string, delimiters);
  }

  public static void sort(Object array[], int left, int right, StringConverter converter)
  {
    quickSort(array, left, right, converter);
  }

  public static void sortByString(Object array[], int left, int right, StringConverter converter)
  {
    quickSort(array, left, right, converter);
  }

  public static void sort(Object array[], int left, int right, ItemComparator comparator)
  {
    quickSort(array, left, right, comparator);
  }

  public static void sort(String array[], int left, int right)
  {
    quickSort(array, left, right);
  }

  public static void sortStrings(String array[], int left, int right)
  {
    quickSort(array, left, right);
  }

  public static void reorder(long randomSeed, Object array[], int left, int right)
  {
    quickSort(randomSeed, array, left, right);
  }

  /**
   * Reads a text file's bytes (platform encoding, or already escaped) and hands them on in the
   * escaped Unicode form that the "EscUnicode" reader expects: characters from 0x80 on become
   * \\uXXXX escapes.
   */
  public static InputStream decodeStream(InputStream in) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The whole stream is read into memory in 4096-byte chunks. It is then closed here, so callers
    // must not use it afterwards.
    copyStream(in, bytes, 4096);
    in.close();
    // toString decodes the bytes with the platform's default charset.
    String text = escapeString(bytes.toString(), false, false, '\\');
    // Since every character from 0x80 on is already escaped, getBytes only sees characters below
    // 0x80.
    return new ByteArrayInputStream(text.getBytes());
  }

  /**
   * Turns the \\uXXXX escapes left in a text (an HTML file's text keeps them) into characters.
   */
  public static String normalizeText(String text)
  {
    // This undoes the escaping that decodeStream applies.
    return unescapeUnicode(text, '\\');
  }
}
