package unnamed;

import javax.swing.UIManager;
import com.zerog.util.QuotedStreamTokenizer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Platform detection, resource loading and string helpers.
 */

public class ResourceUtil
{
  public  static boolean quiet = false;

  public static int      featureFlags = -1;
  public static final String fileSeparator;
  public static final char fileSeparatorChar;
  public static final String pathSeparator;
  public static final String osName;
  public static final String javaVersion;
  public static String       classPath;
  public static String       jarPathCache;
  public static String       zipPathCache;
  public static String       dirPathCache;
  public static Hashtable    imageCache;
  public static Hashtable    dirExistsCache;
  public static final String unixOsNames[] = {"unix", "irix", "bsd", "aix", "dg/ux", "dgux", "linux", "machten", "nextstep",
          "rhapsody", "hp-ux", "hpux", "sunos", "solaris"};
  public static int          osType;
  public static int          osFamily;
  public static boolean      isWindows95;
  public static boolean      isWindowsNT;
  public static boolean      isMacOS;
  public static boolean      isSolaris;
  public static boolean      isOS2;
  public static boolean      isWindows;
  public static boolean      isUnixLike;
  public static int          vendorId;
  public static boolean      isSunVM;
  public static boolean      isMicrosoftVM;
  public static int          compilerId;
  public static boolean      javacAvailable;
  public static boolean      javacMissing;
  public static boolean      isMacOSJava113;
  public static boolean      isJava12;
  public static int          platformFlags = 0;
  public static final boolean        javaVersionAtLeast117;
  public static boolean              needsTrailingSeparator;
  public static Boolean              cachedFlag = null;
  // shared read buffer for readImage
  public static byte[]               copyBuffer = new byte[131072];
  public static boolean              busy = false;

  //////////////////////////////////////////////////////////////////////////////
  // Code for static init block of ZGUtil
  //////////////////////////////////////////////////////////////////////////////
  static {
    fileSeparator = System.getProperty("file.separator");
    fileSeparatorChar = fileSeparator.charAt(0);
    pathSeparator = System.getProperty("path.separator");
    osName = System.getProperty("os.name");
    javaVersion = System.getProperty("java.version");
    imageCache = new Hashtable(163, 0.8F);
    dirExistsCache = new Hashtable(20, 0.8F);
    // The version is compared as a string in dictionary order. Example: "1.10" sorts before
    // "1.1.7".
    javaVersionAtLeast117 = javaVersion.compareTo("1.1.7") >= 0;
    // hasFlag reads platformFlags, which is still 0 here because initPlatformFlags runs further
    // down. So this test gives false in this block.
    needsTrailingSeparator = javaVersion.compareTo("1.1.6") >= 0 && hasFlag(4);

    String OS_NAME = osName.toLowerCase();
    String OS_VENDOR = System.getProperty("java.vendor").toLowerCase();
    if (OS_NAME.equals("windows 95")) {
      osType = 1;
      isWindows95 = true;
      isWindowsNT = false;
      isMacOS = false;
      isSolaris = false;
      isOS2 = false;
    }
    else if (OS_NAME.equals("windows nt")) {
      osType = 2;
      isWindows95 = false;
      isWindowsNT = true;
      isMacOS = false;
      isSolaris = false;
      isOS2 = false;
    }
    else if (OS_NAME.equals("macos") || OS_NAME.equals("mac os")) {
      osType = 3;
      isWindows95 = false;
      isWindowsNT = false;
      isMacOS = true;
      isSolaris = false;
      isOS2 = false;
    }
    else if (OS_NAME.indexOf("solaris") >= 0 || OS_NAME.indexOf("sun") >= 0) {
      osType = 4;
      isWindows95 = false;
      isWindowsNT = false;
      isMacOS = false;
      isSolaris = true;
      isOS2 = false;
    }
    else if (OS_NAME.equals("os/2")) {
      osType = 5;
      isWindows95 = false;
      isWindowsNT = false;
      isMacOS = false;
      isSolaris = false;
      isOS2 = true;
    }
    else {
      osType = 0;
      isWindows95 = false;
      isWindowsNT = false;
      isMacOS = false;
      isSolaris = false;
      isOS2 = false;
    }
    // Only the two Windows names recognized above count as Windows. Any other Windows version
    // falls through to the Unix check and then to family 0.
    if (isWindows95 || isWindowsNT) {
      osFamily = 1;
      isWindows = true;
      isUnixLike = false;
    }
    else {
      boolean unixLike = false;
      // The match is a substring test on the lower-cased name. Example: "Linux" and "HP-UX" both
      // match.
      for (int i = 0; i < unixOsNames.length; i++) {
        if (OS_NAME.indexOf(unixOsNames[i]) != -1) {
          unixLike = true;
          break;
        }
      }
      if (unixLike) {
        osFamily = 2;
        isWindows = false;
        isUnixLike = true;
      }
      else {
        osFamily = 0;
        isWindows = false;
        isUnixLike = false;
      }
    }
    isMacOSJava113 = isMacOS && javaVersion.equals("1.1.3");
    if (System.getProperty("java.version").startsWith("1.2"))
      isJava12 = true;
    else
      isJava12 = false;
    // "sun" and "symantec" vendors are both put in the Sun VM group.
    if (OS_VENDOR.indexOf("sun") != -1 || OS_VENDOR.indexOf("symantec") != -1) {
      vendorId = 1;
      isSunVM = true;
      isMicrosoftVM = false;
    }
    else if (OS_VENDOR.indexOf("microsoft") != -1) {
      vendorId = 2;
      isSunVM = false;
      isMicrosoftVM = true;
    }
    else {
      vendorId = 0;
      isSunVM = false;
      isMicrosoftVM = false;
    }
    // The check is whether the javac class can be loaded. Any Throwable, including a LinkageError,
    // counts as missing.
    boolean hasJavac = true;
    try {
      Class.forName("sun.tools.javac.Main");
    }
    catch (Throwable t) {
      hasJavac = false;
    }
    if (hasJavac == true) {
      compilerId = 1;
      javacAvailable = true;
      javacMissing = false;
    }
    else {
      compilerId = 2;
      javacAvailable = false;
      javacMissing = true;
    }
    // initPlatformFlags must run after osName is set. It must also run before any hasFlag call
    // that should see real platform bits.
    initPlatformFlags();
    if (System.getProperty("file.separator").length() != 1)
      System.err.println("ZGUtil: ASSERTION FAILED: file.separator is longer than one char.");
    String tempClassPath = "";
    StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), pathSeparator);
    do {
      if (!st.hasMoreElements())
        break;
      String str = (String)st.nextElement();
      // Class path entries are compared in lower case with '/' separators and no trailing
      // separator. So each suffix test matches both separator styles.
      String lowerCaseStr = stripTrailingSeparators(str.replace('\\', '/').toLowerCase());
      // Entries ending in these runtime and toolkit archive names are left out. So are entries
      // that do not exist. The resource search below then looks only at the remaining entries.
      if (!lowerCaseStr.endsWith("lib/classes.zip") && !lowerCaseStr.endsWith("lib/classes.jar")
              && !lowerCaseStr.endsWith("trustlib/tclasses.zip") && !lowerCaseStr.endsWith("java/trustlib")
              && !lowerCaseStr.endsWith("java/classes") && !lowerCaseStr.endsWith("classes/classes.zip")
              && !lowerCaseStr.endsWith("lib/rt.jar") && !lowerCaseStr.endsWith("lib/i18n.jar")
              && !lowerCaseStr.endsWith("ndeditors.zip") && !lowerCaseStr.endsWith("ndlicense.zip")
              && !lowerCaseStr.endsWith("ndmisc.zip") && !lowerCaseStr.endsWith("ndui.zip") && !lowerCaseStr.endsWith("swing.jar")
              && !lowerCaseStr.endsWith("support.jar") && !lowerCaseStr.endsWith("support1.jar")
              && !lowerCaseStr.endsWith("windows.jar") && !lowerCaseStr.endsWith("jlf.jar") && !lowerCaseStr.endsWith("motif.jar")
              && !lowerCaseStr.endsWith("mac.jar") && !lowerCaseStr.endsWith("classes.ms.zip")
              && !lowerCaseStr.endsWith("mrjclasses.zip") && !lowerCaseStr.endsWith("jdkclasses.zip")
              && !lowerCaseStr.endsWith("jreclasses.zip") && (new File(str)).exists())
        tempClassPath = (new StringBuffer(String.valueOf(tempClassPath))).append(str).append(pathSeparator).toString();
    } while (true);
    // The last character cut off is the path separator appended after the final kept entry.
    classPath = tempClassPath.length() > 0 ? tempClassPath.substring(0, tempClassPath.length() - 1) : tempClassPath;
    // hasFlag(33) checks bits 1 and 32, meaning Mac OS or a Unix-like name. On those systems "/"
    // is put in the cache as an existing directory up front.
    if (hasFlag(33))
      dirExistsCache.put("/", new Boolean(true));
    // featureFlags starts at -1 (all bits set). Each platform block clears it to 0 and then sets
    // its own bits, so a later matching block replaces an earlier one.
    if (hasFlag(1)) {
      featureFlags &= 0;
      featureFlags |= 1;
      featureFlags |= 2;
      featureFlags |= 0x10;
    }
    if (hasFlag(2)) {
      featureFlags &= 0;
      featureFlags |= 1;
      featureFlags |= 0x40;
    }
    // Bit 4 is the Windows 95 / Windows NT bit set in initPlatformFlags.
    if (hasFlag(4)) {
      featureFlags &= 0;
      featureFlags |= 0x40;
      if (System.getProperty("java.vendor").indexOf("Microsoft") != -1) {
        featureFlags |= 4;
        featureFlags |= 8;
      }
      if (System.getProperty("java.vendor").indexOf("Sun") != -1)
        featureFlags |= 1;
      if (System.getProperty("java.vendor").indexOf("Symantec") != -1)
        featureFlags |= 1;
    }
    // This thread walks from user.dir up to the root through resolveFile. That fills
    // dirExistsCache for each parent directory. The walk stops at the first path without a parent
    // or the first lookup that throws.
    Thread thread = new Thread() {

      public void run() {
        try {
          for (File dir = new ExtendedFile(System.getProperty("user.dir")); dir != null;) {
            if (ResourceUtil.needsTrailingSeparator) {
              String absPath = dir.getAbsolutePath();
              // The "X:\" form of a drive root is kept whole. Stripping it would give "X:", which
              // names the drive's current directory.
              if (!absPath.endsWith(":\\"))
                dir = new File(ResourceUtil.stripTrailingSeparators(absPath));
            }
            String dirPath = ResourceUtil.getParentPath(dir);
            if (dirPath == null)
              break;
            // On Mac OS a parent of "/" stays as it is. Everywhere else the trailing separator is
            // removed before lookup.
            if (!ResourceUtil.isMacOS || !dirPath.equals("/"))
              dirPath = ResourceUtil.stripTrailingSeparators(dirPath);
            try {
              dir = ResourceUtil.resolveFile(dirPath);
            }
            catch (Exception e) {
              break;
            }
          }
        }
        catch (Exception _ex) { }
      }

    };
    // Priority 1 is the lowest thread priority. The walk is only there to warm up the cache.
    thread.setPriority(1);
    thread.setName("DirectoryPrewalker");
    // The static initializer does not wait for this thread. Cache lookups can race with it, and
    // both sides write to the synchronized Hashtable.
    thread.start();
  }

  /**
   * Appends Strings to an ExtendedFile. Puts a given separator after each
   * String.
   *
   * @param f the File to append to
   * @param separator the separator to write after each String
   * @param theStrings the Strings to append to the file
   * @exception IOException IO exception is thrown when the destination
   *   file may not be written.
   * @exception FileNotFoundException File not found exception is thrown when
   *   the destination file can not be found.
   */
  public static void appendToFile(ExtendedFile f, byte separator[], String theStrings[])
          throws IOException, FileNotFoundException
  {
    // Outside Mac OS, a FileOutputStream in append mode is used. On Mac OS, RandomAccessFile seeks
    // to the end instead. Both write each string's default-charset bytes followed by the
    // separator.
    if (!isMacOS) {
      FileOutputStream fs = new FileOutputStream(f.getAbsolutePath(), true);
      for (int i = 0; i < theStrings.length; i++) {
        fs.write(theStrings[i].getBytes());
        fs.write(separator);
      }
      fs.flush();
      fs.close();
      return;
    }
    RandomAccessFile fs = new RandomAccessFile(f, "rw");
    fs.seek(fs.length());
    for (int i = 0; i < theStrings.length; i++) {
      fs.write(theStrings[i].getBytes());
      fs.write(separator);
    }
    fs.close();
  }

  // Block until the image has been loaded, waiting at most five seconds.
  private static void blockUntilLoaded(Image image, Component watchThis)
  {
    if (image == null)
      return;
    MediaTracker tracker = new MediaTracker(watchThis);
    // Holding the tracker's lock keeps the add, wait and remove steps together as one unit.
    synchronized (tracker) {
      tracker.addImage(image, 0);
      try {
        // The wait is bounded at 5000 ms. A slow image is returned without being fully loaded, and
        // with no error.
        tracker.waitForID(0, 5000L);
      }
      catch (InterruptedException interruptedexception) {
        System.err.println("ZGUtil.blockUntilLoaded(), INTERRUPTED while loading Image:");
        interruptedexception.printStackTrace();
        image = null;
      }
      tracker.removeImage(image, 0);
    }
  }

  /**
   * Copies two files into one. First, the head is copied into the
   * destination file, followed by the tail.
   *
   * @param to the destination file
   * @param head the file that goes in front
   * @param tail the file that goes behind
   * @return the length of the resulting file
   * @exception IOException IO exception is thrown when the destination
   *   file may not be written.
   * @exception FileNotFoundException File not found exception is thrown when
   *   the destination file can not be found.
   */
  public static long concatenateFiles(ExtendedFile to, ExtendedFile head, ExtendedFile tail)
          throws IOException, FileNotFoundException
  {
    return concatenateFiles(to, head, tail, 65536);
  }

  /**
   * Copies two files into one. First, the head is copied into the
   * destination file, followed by the tail.
   *
   * @param destination the destination file
   * @param head the file that goes in front
   * @param tail the file that goes behind
   * @param buf_size the size of the copy buffer to use
   * @return the length of the resulting file
   * @exception IOException IO exception is thrown when the destination
   *   file may not be written.
   * @exception FileNotFoundException File not found exception is thrown when
   *   the destination file can not be found.
   */
  public static long concatenateFiles(ExtendedFile destination, ExtendedFile head, ExtendedFile tail, int buf_size)
          throws IOException, FileNotFoundException
  {
    return concatenateFiles(destination, head, tail, new byte[buf_size]);
  }

  /**
   * Copies two files into one. First, the head is copied into the
   * destination file, followed by the tail.
   *
   * @param destination the destination file
   * @param head the file that goes in front
   * @param tail the file that goes behind
   * @param buffer the buffer to use
   * @return the length of the resulting file
   * @exception IOException IO exception is thrown when the destination
   *   file may not be written.
   * @exception FileNotFoundException File not found exception is thrown when
   *   the destination file can not be found.
   */
  public static long concatenateFiles(ExtendedFile destination, ExtendedFile head, ExtendedFile tail, byte buffer[])
          throws IOException, FileNotFoundException
  {
    FileOutputStream resultStream = new FileOutputStream(destination);
    FileInputStream headStream = new FileInputStream(head);
    FileInputStream tailStream = new FileInputStream(tail);
    // The total is the bytes of the head plus the bytes of the tail, which is the size of the new
    // file. The destination is overwritten, not appended to.
    long sizeOfHeader = copyStream(headStream, resultStream, buffer);
    headStream.close();
    sizeOfHeader += copyStream(tailStream, resultStream, buffer);
    tailStream.close();
    resultStream.close();
    return sizeOfHeader;
  }

  /**
   * Removes a specified char from a String
   *
   * @param input the String to operate on
   * @param chr_delete the char to remove from the String
   * @return the resulting String
   */
  public static String removeChar(String input, char chr_delete)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < input.length(); i++)
      if (input.charAt(i) != chr_delete)
        buffer.append(input.charAt(i));

    return buffer.toString();
  }

  /**
   * Converts escaped Unicode codes in a String (the escape char, a 'u' and
   * four hex digits) to real characters. Escapes with invalid hex digits are
   * left unchanged.
   *
   * @param original the String containing the escaped Unicodes
   * @param escapeChar the char that identifies an escaped Unicode
   * @return the String containing real Unicodes
   */
  public static String unescapeUnicode(String original, char escapeChar)
  {
    StringBuffer output = null;
    int lengthLessFourPlusU = original.length();
    int old_pos = 0;
    int i;
    for (i = 0; i < lengthLessFourPlusU; i++)
      if (original.charAt(i) == escapeChar && i + 5 < lengthLessFourPlusU
              && (int)original.charAt(i + 1) == 117) {
        if (output == null)
          output = new StringBuffer(original.substring(old_pos, i));
        else
          output.append(original.substring(old_pos, i));
        int chr_as_int = 0;
        int j = 2;
        parseDigits:
        do {
          // After four digits, i is moved past the escape and copying starts again right after it.
          if (j >= 6) {
            output.append((char)chr_as_int);
            i += 5;
            old_pos = i + 1;
            break;
          }
          switch (original.charAt(i + j)) {
          case 48: // '0'
          case 49: // '1'
          case 50: // '2'
          case 51: // '3'
          case 52: // '4'
          case 53: // '5'
          case 54: // '6'
          case 55: // '7'
          case 56: // '8'
          case 57: // '9'
            chr_as_int = (chr_as_int << 4) + ((int)original.charAt(i + j) - 48);
            break;

          case 65: // 'A'
          case 66: // 'B'
          case 67: // 'C'
          case 68: // 'D'
          case 69: // 'E'
          case 70: // 'F'
            chr_as_int = (chr_as_int << 4) + (10 + ((int)original.charAt(i + j) - 65));
            break;

          case 97: // 'a'
          case 98: // 'b'
          case 99: // 'c'
          case 100: // 'd'
          case 101: // 'e'
          case 102: // 'f'
            chr_as_int = (chr_as_int << 4) + (10 + ((int)original.charAt(i + j) - 97));
            break;

          default:
            // not a valid escape: its text is copied unchanged later on
            old_pos = i;
            break parseDigits;
          }
          j++;
        } while (true);
      }

    if (output != null) {
      // The tail after the last escape is appended. Nothing is appended when the escape ended
      // exactly at the end.
      if (old_pos != i)
        output.append(original.substring(old_pos, i));
      return new String(output);
    } else {
      return original;
    }
  }

  // helper method for initialization of this class
  private static void initPlatformFlags()
  {
    // Platform bits: 1 Mac OS, 2 Solaris, 4 either Windows, 8 Windows 95, 16 Windows NT, 256 OS/2.
    // Exact os.name matches are used here, unlike the lower-case checks in the static block.
    platformFlags = 0;
    if (osName.equals("MacOS") || osName.equals("Mac OS"))
      platformFlags++;
    if (osName.equals("Solaris"))
      platformFlags += 2;
    if (osName.equals("Windows 95") || osName.equals("Windows NT"))
      platformFlags += 4;
    if (osName.equals("Windows 95"))
      platformFlags += 8;
    if (osName.equals("Windows NT"))
      platformFlags += 16;
    if (osName.equals("OS/2"))
      platformFlags += 256;
    // Bits 64 and 128 are set only on Windows. 64 is a Microsoft VM and 128 a Sun or Symantec VM.
    if ((platformFlags & 4) == 4)
      if (System.getProperty("java.vendor").indexOf("Microsoft") != -1)
        platformFlags += 64;
    if (((platformFlags & 4) == 4)
            && (System.getProperty("java.vendor").toLowerCase().indexOf("sun") != -1 || System.getProperty("java.vendor")
            .toLowerCase().indexOf("symantec") != -1))
      platformFlags += 128;
    // Exactly one of 512 (javac loadable) or 1024 (not loadable) is always set.
    try {
      Class.forName("sun.tools.javac.Main");
      platformFlags += 512;
    }
    catch (Throwable t) {
      platformFlags += 1024;
    }
    String lcOsName = osName.toLowerCase();
    // Bit 32 marks a Unix-like OS name. The match is on substrings of the lower-cased name.
    if (lcOsName.indexOf("unix") != -1 || lcOsName.indexOf("irix") != -1 || lcOsName.indexOf("netbsd") != -1
            || lcOsName.indexOf("freebsd") != -1 || lcOsName.indexOf("bsdi") != -1 || lcOsName.indexOf("bsd") != -1
            || lcOsName.indexOf("unixware") != -1 || lcOsName.indexOf("aix") != -1 || lcOsName.indexOf("dg/ux") != -1
            || lcOsName.indexOf("dgux") != -1 || lcOsName.indexOf("linux") != -1 || lcOsName.indexOf("machten") != -1
            || lcOsName.indexOf("nextstep") != -1 || lcOsName.indexOf("rhapsody") != -1 || lcOsName.indexOf("hp-ux") != -1
            || lcOsName.indexOf("hpux") != -1 || lcOsName.indexOf("sunos") != -1 || lcOsName.indexOf("solaris") != -1)
      platformFlags += 32;
  }

  /**
   * Converts characters in a String to a four digit code preceded by a
   * specified escape character and a 'u'. If a string contains no characters
   * that should be escaped, the same object is returned, otherwise a new
   * object with the modifications will be returned. Characters from 0x80 on
   * are always escaped; the two flags add more characters.
   *
   * @param original The String object to escape Unicodes in.
   * @param useEscapeCodes if true, the escape char itself is escaped too
   * @param escapeNonprinting if true, newline, carriage return, tab, form
   *   feed and quote characters are also escaped
   * @param escapeChar The char to put in front of the 'u' and the four-digit
   * code that represents a Unicode.
   * @return the modified String
   */
  public static String escapeString(String original, boolean useEscapeCodes, boolean escapeNonprinting, char escapeChar)
  {
    StringBuffer output = null;
    int old_pos = 0;
    int orig_len = original.length();
    int i;
    for (i = 0; i < orig_len; i++) {
      char chr_ascii = original.charAt(i);
      // A character is copied as it is only if it is below 0x80, is not one of the chosen control
      // or quote characters, and is not the escape character when that is to be escaped.
      if (chr_ascii < '\200'
              && (!escapeNonprinting || chr_ascii != '\n' && chr_ascii != '\r' && chr_ascii != '\t' && chr_ascii != '\f'
              && chr_ascii != '"' && chr_ascii != '\'') && (!useEscapeCodes || chr_ascii != escapeChar))
        continue;
      // Unchanged runs are copied in bulk from old_pos. The buffer is only created at the first
      // escape, so a string needing no escapes is returned as the same object.
      if (output == null)
        output = new StringBuffer(original.substring(old_pos, i));
      else
        output.append(original.substring(old_pos, i));
      output.append(escapeChar);
      output.append('u');
      int chr_char = 0xf000 & chr_ascii;
      chr_char >>= 12;
      output.append(hexDigit(chr_char));
      chr_char = 0xf00 & chr_ascii;
      chr_char >>= 8;
      output.append(hexDigit(chr_char));
      chr_char = 240 & chr_ascii;
      chr_char >>= 4;
      output.append(hexDigit(chr_char));
      chr_char = 15 & chr_ascii;
      output.append(hexDigit(chr_char));
      old_pos = i + 1;
    }

    if (output != null) {
      if (old_pos != i)
        output.append(original.substring(old_pos, i));
      return new String(output);
    } else {
      return original;
    }
  }

  /**
   * Escapes all backslashes by preceding them with another backslash. Once
   * escaped, the returned String can safely be used as an argument to the
   * constructor of StringTokenizer.
   *
   * @param orig the String to operate on
   * @return the resulting String
   */
  public static String escapeBackslashes(String orig)
  {
    StringBuffer buffer = new StringBuffer();
    int orig_len = orig.length();
    for (int i = 0; i < orig_len; i++)
      if (orig.charAt(i) == '\\')
        buffer.append("\\\\");
      else
        buffer.append(orig.charAt(i));
    return buffer.toString();
  }

  /**
   * Executes a command
   *
   * @param command the command to execute (a string which is passed to
   *   Runtime.exec())
   * @param want_wait if true, this function will only return after the com-
   *   mand has finished executing
   * @return false if the execution failed, true otherwise
   */
  public static boolean execCommand(String command, boolean want_wait)
  {
    return execCommand(command, want_wait, "Exec ");
  }

  /**
   * Executes a command
   *
   * @param command the command to execute (a string which is passed to
   *   Runtime.exec())
   * @param want_wait if true, this function will only return after the com-
   *   mand has finished executing
   * @param p lines from the pipes will be preceded with this string
   * @return false if the execution failed, true otherwise
   */
  public static boolean execCommand(String command, boolean want_wait, String p)
  {
    String args[] = parseCommandLine(command);
    return execCommand(args, want_wait, p);
  }

  public static boolean execCommand(String args[], boolean want_wait, String p)
  {
    Process proc = null;
    try {
      System.err.println("Arguments to exec");
      for (int i = 0; i < args.length; i++)
        System.err.println((new StringBuilder("Arg ")).append(i).append(": ").append("|").append(args[i]).append("|").toString());

      // With nullEnvAllowed set, the child inherits this process's environment. Otherwise it gets
      // an environment made of one empty string.
      if (shouldUseNullEnv()) {
        System.err.println("EXEC NULL ------------------------- BEGIN");
        proc = Runtime.getRuntime().exec(args, null);
      }
      else {
        System.err.println("EXEC STRINGARGS ------------------- BEGIN");
        proc = Runtime.getRuntime().exec(args, new String[] {""});
      }
    }
    catch (IOException ioe) {
      System.err.println("EXEC ------------------------------ ERROR");
      ioe.printStackTrace();
      System.err.println("EXEC ------------------------------ END");
      return false;
    }
    (new PipePrinter(proc.getErrorStream(), System.err, (new StringBuilder(String.valueOf(p))).append("ExecFile.execFile: ERR: ")
            .toString())).start();
    (new PipePrinter(proc.getInputStream(), System.err, (new StringBuilder(String.valueOf(p))).append("ExecFile.execFile: OUT: ")
            .toString())).start();
    // On Mac OS the call never waits, even when want_wait is set.
    if (want_wait && !isMacOS) {
      try {
        proc.waitFor();
      }
      catch (InterruptedException ie) {
        System.err.println("EXEC ------------------------------ ERROR");
        ie.printStackTrace();
        System.err.println("EXEC ------------------------------ END");
      }
    }
    System.err.println("EXEC ------------------------------ END");
    // true means only that the process started. The exit code is never checked.
    return true;
  }

  /**
   * Finds the root that contains a specified resource. The cached ZIP, JAR
   * and directory roots are tried first, then the class path is searched for
   * a ZIP file, a JAR file and a directory that contains the resource.
   *
   * @param specifier the path to the file to open, either using file.separator
   *   or '/', relative to the root of the tree to search in.
   * @return if found, the root followed by a '/'; this string concatenated
   *   with the specifier denotes the resource. null if not found.
   */
  public static String findResourceRoot(String specifier)
  {
    return findResourceRoot(specifier, (String)null);
  }

  /**
   * Finds the root that contains a specified resource. If zipFileName points
   * to a ZIP file that contains the resource, this file is used.
   *
   * @param specifier the path to the file to open, either using file.separator
   *   or '/', relative to the root of the tree to search in.
   * @param zipFileName a ZIP file to try first, or null
   * @return if found, the root followed by a '/'; this string concatenated
   *   with the specifier denotes the resource. null if not found.
   */
  public static synchronized String findResourceRoot(String specifier, String zipFileName)
  {
    boolean checkedForZipFile = false;
    boolean checkedForJarFile = false;
    boolean checkedForDirectory = false;
    boolean checkedForZipDuringDirSearch = false;
    boolean checkedForJarDuringDirSearch = false;
    boolean checkedForDirDuringDirSearch = false;
    // A caller-given ZIP is tried first, and a hit replaces zipPathCache.
    if (zipFileName != null && zipContainsPath(zipFileName, specifier)) {
      zipPathCache = zipFileName;
      return withTrailingSlash(zipFileName, specifier);
    }
    // The three cached roots are tried in the order ZIP, JAR, directory. The checked flags stop
    // the same search from running again below.
    if (zipPathCache != null) {
      checkedForZipFile = true;
      if (zipContainsPath(zipPathCache, specifier))
        return withTrailingSlash(zipPathCache, specifier);
    }
    if (jarPathCache != null) {
      checkedForJarFile = true;
      if (zipContainsEntry(jarPathCache, specifier))
        return withTrailingSlash(jarPathCache, specifier);
    }
    if (dirPathCache != null) {
      checkedForDirectory = true;
      if (dirContainsFile(dirPathCache, specifier))
        return withTrailingSlash(dirPathCache, specifier);
    }
    // If every class path entry is already one of the cached roots, the fresh search is skipped.
    // The code then goes to the fallback section, which runs only the kinds not searched here.
    if (!classPathCoveredByCache()) {
      String zipPath;
      if (!checkedForZipFile) {
        zipPath = findZipContaining(specifier);
        checkedForZipDuringDirSearch = true;
        if (zipPath != null) {
          // The trailing separator is removed before caching so that the stored root matches
          // classPathCoveredByCache's stripped entries.
          zipPathCache = stripTrailingSeparators(zipPath);
          return withTrailingSlash(zipPathCache, specifier);
        }
      }
      String jarPath;
      if (!checkedForJarFile) {
        jarPath = findJarContaining(specifier);
        checkedForJarDuringDirSearch = true;
        if (jarPath != null) {
          jarPathCache = stripTrailingSeparators(jarPath);
          return withTrailingSlash(jarPathCache, specifier);
        }
      }
      if (!checkedForDirectory) {
        String dirPath = findDirContaining(specifier);
        checkedForDirDuringDirSearch = true;
        if (dirPath != null) {
          dirPathCache = stripTrailingSeparators(dirPath);
          return withTrailingSlash(dirPathCache, specifier);
        }
      }
    }
    // These run only for kinds that were not searched in the block above. That block is skipped
    // when the class path is fully covered. So each kind is searched through the class path at
    // most once per call.
    if (!checkedForZipDuringDirSearch) {
      String zipPath = findZipContaining(specifier);
      if (zipPath != null) {
        zipPathCache = stripTrailingSeparators(zipPath);
        return withTrailingSlash(zipPathCache, specifier);
      }
    }
    String jarPath;
    if (!checkedForJarDuringDirSearch) {
      jarPath = findJarContaining(specifier);
      if (jarPath != null) {
        jarPathCache = stripTrailingSeparators(jarPath);
        return withTrailingSlash(jarPathCache, specifier);
      }
    }
    if (!checkedForDirDuringDirSearch) {
      String dirPath = findDirContaining(specifier);
      if (dirPath != null) {
        dirPathCache = stripTrailingSeparators(dirPath);
        return withTrailingSlash(dirPathCache, specifier);
      }
    }
    return null;
  }

  /**
   * Finds the enclosing Frame of a Component
   *
   * @param comp the Component to find the enclosing Frame for
   * @return the Frame enclosing comp
   */
  public static Frame getParentFrame(Component comp)
  {
    Component parent;
    // The walk goes up through parents until it reaches a Frame. It starts at comp's parent, so
    // comp itself is never returned.
    for (parent = comp.getParent(); !(parent instanceof Frame); parent = parent.getParent())
      ;

    return (Frame)parent;
  }

  private static String findZipContaining(String specifier)
  {
    String path_list = classPath;
    StringTokenizer st = new StringTokenizer(path_list, pathSeparator, false);
    do {
      if (!st.hasMoreTokens())
        break;
      String currentZipFileName = st.nextToken();
      try {
        currentZipFileName = (new File(currentZipFileName)).getCanonicalPath();
      }
      catch (IOException ioe) {
        currentZipFileName = (new File(currentZipFileName)).getAbsolutePath();
      }
      currentZipFileName = stripTrailingSeparators(currentZipFileName);
      // The test is on the file name only: a ".zip" suffix, case-insensitive, before the archive
      // is opened.
      if (currentZipFileName.toLowerCase().endsWith(".zip") && zipContainsPath(currentZipFileName, specifier))
        return currentZipFileName;
    } while (true);
    return null;
  }

  private static String findJarContaining(String specifier)
  {
    String path_list = classPath;
    StringTokenizer st = new StringTokenizer(path_list, pathSeparator, false);
    do {
      if (!st.hasMoreTokens())
        break;
      String currentJarFileName = st.nextToken();
      try {
        currentJarFileName = (new File(currentJarFileName)).getCanonicalPath();
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
      currentJarFileName = stripTrailingSeparators(currentJarFileName);
      // If canonicalization fails here, the raw class path token is used as it is.
      if (currentJarFileName.toLowerCase().endsWith(".jar") && zipContainsEntry(currentJarFileName, specifier))
        return currentJarFileName;
    } while (true);
    return null;
  }

  private static String findDirContaining(String specifier)
  {
    // Separators are turned into '/' before tokenizing. This is harmless because pathSeparator is
    // a different character.
    String path_list = classPath.replace(fileSeparatorChar, '/');
    StringTokenizer st = new StringTokenizer(path_list, pathSeparator, false);
    do {
      if (!st.hasMoreTokens())
        break;
      String currentDirName = st.nextToken();
      try {
        currentDirName = (new File(currentDirName)).getCanonicalPath();
      }
      catch (IOException ioe) {
        currentDirName = (new File(currentDirName)).getAbsolutePath();
      }
      currentDirName = stripTrailingSeparators(currentDirName);
      // The directory must exist before the specifier file is tested under it.
      if (isExistingDirectory(new File(currentDirName)) && dirContainsFile(currentDirName, specifier))
        return currentDirName;
    } while (true);
    return null;
  }

  /**
   * Splits a command line into its arguments and quotes them as the
   * platform requires.
   *
   * @param commandToParse the command to parse
   * @return an array containing the separate arguments.
   */
  public static String[] parseCommandLine(String commandToParse)
  {
    String args[] = tokenizeCommand(commandToParse);
    quoteArguments(args);
    return args;
  }

  /**
   * If the arguments in a String array contain spaces, leaves them as they
   * are (on Unix, where exec runs no shell), quotes them for the shell (on
   * Mac OS), or puts them in quotation marks (on Windows)
   *
   * @param arguments the array containing the arguments to process
   */
  public static void quoteArguments(String arguments[])
  {
    // The platform checks run in order. Mac OS is not in the Unix list, so it uses the shell
    // quoter. Unrecognized platforms leave the arguments untouched.
    if (isUnixLike) {
      // The array goes to exec with no shell, so a backslash would reach the program as it is.
    }
    else if (isMacOS) {
      for (int i = 0; i < arguments.length; i++)
        arguments[i] = ShellQuoter.encode(arguments[i]);

    }
    else if (isWindowsNT) {
      // On NT an .exe gets every argument that contains a space wrapped in quotes. This includes
      // the program path itself.
      if (arguments[0].toLowerCase().endsWith(".exe")) {
        for (int i = 0; i < arguments.length; i++)
          if (arguments[i].indexOf(" ") != -1)
            arguments[i] = (new StringBuffer("\"")).append(arguments[i]).append("\"").toString();

      }
      else if (arguments[0].toLowerCase().endsWith(".bat")) {
        boolean hasSpaces = false;
        // For a .bat on NT, arguments after the program are quoted first. If any of them had
        // spaces, a program path with spaces is switched to its short form instead of being
        // quoted.
        for (int i = arguments.length - 1; i > 0; i--)
          if (arguments[i].indexOf(" ") != -1) {
            hasSpaces = true;
            arguments[i] = (new StringBuffer("\"")).append(arguments[i]).append("\"").toString();
          }

        if (arguments[0].indexOf(" ") != -1)
          if (hasSpaces)
            arguments[0] = ExtendedFile.shortName(arguments[0]);
          else
            arguments[0] = (new StringBuffer("\"")).append(arguments[0]).append("\"").toString();
      }
    }
    else if (isWindows95)
      if (arguments[0].toLowerCase().endsWith(".exe")) {
        // On Windows 95 the program path is always changed to its short form before quoting.
        arguments[0] = ExtendedFile.shortName(arguments[0]);
        for (int i = 0; i < arguments.length; i++)
          if (arguments[i].indexOf(" ") != -1)
            arguments[i] = (new StringBuffer("\"")).append(arguments[i]).append("\"").toString();

      }
      else if (arguments[0].toLowerCase().endsWith(".bat")) {
        for (int i = arguments.length - 1; i > 0; i--)
          if (arguments[i].indexOf(" ") != -1)
            arguments[i] = (new StringBuffer("\"")).append(arguments[i]).append("\"").toString();

        arguments[0] = ExtendedFile.shortName(arguments[0]);
      }
    System.err.println();
  }

  /**
   * Splits a command string into its tokens with a QuotedStreamTokenizer.
   *
   * @param commandLine the command to tokenize
   * @return an array of Strings
   */
  public static String[] tokenizeCommand(String commandLine)
  {
    Vector cl_vector = new Vector();
    QuotedStreamTokenizer st = new QuotedStreamTokenizer(new StringReader(commandLine));
    try {
      String flag;
      while ((flag = st.nextToken()) != null)
        if (st.getTokenType() == -10)
          cl_vector.addElement(flag);
        else if (st.getTokenType() == -11)
          cl_vector.addElement(flag);
        else if (st.getTokenType() == -12)
          cl_vector.addElement(flag);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String cl[] = new String[cl_vector.size()];
    cl_vector.copyInto(cl);
    return cl;
  }

  /**
   * Returns the flags describing the platform we are running on.
   */
  public static int getPlatformFlags()
  {
    return platformFlags;
  }

  /**
   * Concatenates a vector of Strings to a single string by appending a
   * specified separator after each of them.
   *
   * @param strings the Strings to join
   * @param separator the separator to insert
   * @return the resulting string that contains the Strings and separator(s)
   */
  public static String joinStrings(Vector strings, String separator)
  {
    String stringArray[] = new String[strings.size()];
    strings.copyInto(stringArray);
    return joinStrings(stringArray, separator);
  }

  /**
   * Concatenates an array of Strings into one big String by appending the
   * specified separator after each of the array's elements.
   *
   * @param strings the Strings to join
   * @param separator the separator to insert
   * @return the resulting string that contains the Strings and separator(s),
   *         or null for a null or empty array
   */
  public static String joinStrings(String strings[], String separator)
  {
    // Null and empty arrays both give null, not "". The separator is also appended after the last
    // element, so {"a","b"} with "," gives "a,b,".
    if (strings == null)
      return null;
    if (strings.length == 0)
      return null;
    int lp1length = 0;
    // The first guess sizes every element like strings[0]. ensureCapacity then grows the buffer
    // with the running total.
    StringBuffer finalString = new StringBuffer((strings[0].length() + separator.length()) * strings.length);
    for (int i = 0; i < strings.length; i++) {
      lp1length += strings[i].length() + separator.length();
      finalString.ensureCapacity(lp1length);
      finalString.append(strings[i]);
      finalString.append(separator);
    }

    return finalString.toString();
  }

  /**
   * Loads an image from a ZIP or JAR file. The image is <B>not</B> cached.
   *
   * @param zipFile a ZipArchive object to get the image from.
   * @param specifier a relative path to the image in the ZIP file.
   * @return the image in the ZIP file
   * @exception IOException if the entry can't be found or read
   */
  public static Image readZipImage(ZipArchive zipFile, String specifier)
          throws IOException
  {
    return loadZipImage(zipFile, specifier);
  }

  /**
   * Loads an image from a ZIP or JAR file. The image is <B>not</B> cached.
   *
   * @param zipFile a ZipArchive object to get the image from.
   * @param specifier a relative path to the image in the ZIP file.
   * @return the image in the ZIP file
   * @exception IOException if the entry can't be found or read
   */
  public static Image loadZipImage(ZipArchive zipFile, String specifier)
          throws IOException
  {
    long size = ResourceUtil.getZipEntrySize(zipFile, specifier);
    return readImage(ResourceUtil.getZipEntryStream(zipFile, specifier), size);
  }

  /**
   * Extracts an array of pixels from an Image. This function blocks until the
   * pixels have been grabbed. An exception will be thrown if grabbing is
   * interrupted or aborted.
   *
   * @param source the Image to extract the pixels from
   * @return an array of pixels in RGB encoding.
   */
  public static int[] getImagePixels(Image source) throws Exception
  {
    int width = source.getWidth(null);
    int height = source.getHeight(null);
    // getWidth and getHeight are read without an observer. An image still loading gives -1 and a
    // bad array size.
    int pixels[] = new int[width * height];
    PixelGrabber grabber = new PixelGrabber(source, 0, 0, width, height, pixels, 0, width);
    try {
      grabber.grabPixels();
    }
    catch (InterruptedException ie) {
      throw new Exception("PixelGrabber interrupted while getting pixels for Image");
    }
    // 0x80 is ImageObserver.ABORT.
    if ((grabber.getStatus() & 0x80) != 0)
      throw new Exception("PixelGrabber aborted while getting pixels for Image");
    else
      return pixels;
  }

  /**
   * Gets an input stream for a resource. The specifier may be a file path,
   * a path into a ZIP or JAR file, or a path relative to a root found on the
   * class path. Problems are reported on System.err.
   *
   * @param inputStreamSpecifier the resource to open
   * @return an InputStream for the resource, or null if it could not be
   *         opened
   */
  public static InputStream getResourceStream(String inputStreamSpecifier)
  {
    return getResourceStream(inputStreamSpecifier, true);
  }

  /**
   * Gets an input stream for a resource. The specifier may be a file path,
   * a path into a ZIP or JAR file, or a path relative to a root found on the
   * class path.
   *
   * @param inputStreamSpecifier the resource to open
   * @param complain if true, problems are reported on System.err
   * @return an InputStream for the resource, or null if it could not be
   *         opened
   */
  public static InputStream getResourceStream(String inputStreamSpecifier, boolean complain)
  {
    String filePath = "";
    InputStream inputStreamToReturn = null;
    inputStreamSpecifier = inputStreamSpecifier.trim();
    inputStreamSpecifier = collapseSeparators(inputStreamSpecifier);
    // Trimming, collapsing and the switch to '/' all happen before any lookup. Equivalent
    // spellings of a path therefore resolve alike.
    inputStreamSpecifier = inputStreamSpecifier.replace('\\', '/');
    try {
      try {
        String inputStreamSpecifier_orig = inputStreamSpecifier;
        // isFlagSet(35) checks bits 1, 2 or 32 (Mac OS, Solaris, Unix-like) and gives false in
        // debug mode. On those systems a relative specifier is first tried as an absolute path by
        // putting a separator in front.
        if (isFlagSet(35) && inputStreamSpecifier.charAt(0) != fileSeparatorChar)
          inputStreamSpecifier_orig = (new StringBuffer(String.valueOf(fileSeparatorChar))).append(inputStreamSpecifier_orig).toString();
        boolean filePathValid = false;
        // On OS/2 a drive-letter path on any drive other than C is not checked for existence. It
        // goes straight to the archive or class path branches.
        if (isOS2 && isAbsoluteDrivePath(inputStreamSpecifier)
                && !inputStreamSpecifier.toLowerCase().startsWith("c"))
          System.err.println("skip");
        else
          filePathValid = (new File(inputStreamSpecifier_orig)).exists();
        if (filePathValid) {
          inputStreamToReturn = new FileInputStream(inputStreamSpecifier_orig);
        }
        else if (inputStreamSpecifier.toLowerCase().indexOf(".zip") != -1) {
          String zipFileName = inputStreamSpecifier.substring(0, inputStreamSpecifier.lastIndexOf(".zip") + 4);
          String entrySpecifier = inputStreamSpecifier.substring(inputStreamSpecifier.lastIndexOf(".zip") + 4);
          inputStreamToReturn = openZipStream(zipFileName, entrySpecifier);
          if (inputStreamToReturn == null)
            throw new IOException((new StringBuffer("ZGUtil.getInputStream: couldn't load from ZIP: ")).append(zipFileName).append("*").append(entrySpecifier)
                    .toString());
        }
        else if (inputStreamSpecifier.toLowerCase().indexOf(".jar") != -1) {
          String zipFileName = inputStreamSpecifier.substring(0, inputStreamSpecifier.lastIndexOf(".jar") + 4);
          String entrySpecifier = inputStreamSpecifier.substring(inputStreamSpecifier.lastIndexOf(".jar") + 4);
          inputStreamToReturn = openZipStream(zipFileName, entrySpecifier);
          if (inputStreamToReturn == null)
            throw new IOException((new StringBuffer("ZGUtil.getInputStream: couldn't load from JAR: ")).append(zipFileName).append("*")
                    .append(entrySpecifier).toString());
        }
        else {
          filePath = findResourceRoot(inputStreamSpecifier);
          if (filePath == null)
            throw new IOException((new StringBuffer("ZGUtil.getInputStream: findDirectory couldn't find a path for: ")).append(inputStreamSpecifier)
                    .toString());
          // findResourceRoot returns a root ending in '/'. A ".zip/" or ".jar/" ending marks the
          // root as an archive.
          if (filePath.toLowerCase().endsWith(".zip/"))
            inputStreamToReturn = openZipStream(filePath, inputStreamSpecifier);
          else if (filePath.toLowerCase().endsWith(".jar/"))
            inputStreamToReturn = openZipStream(filePath, inputStreamSpecifier);
          else if (isExistingDirectory(new File(filePath)))
            inputStreamToReturn = new FileInputStream((new StringBuffer(String.valueOf(filePath))).append(inputStreamSpecifier)
                    .toString());
          else
            throw new IOException((new StringBuffer("ZGUtil.getInputStream: can't load this kind of thing: ")).append(filePath).append("*")
                    .append(inputStreamSpecifier).toString());
        }
      }
      catch (Exception exc) {
        if (complain == true) {
          System.err.println((new StringBuffer("ZGUtil.getInputStream(): ")).append(exc.getMessage()).toString());
          exc.printStackTrace();
        }
        inputStreamToReturn = null;
      }
    }
    catch (Throwable throwable) { }
    return inputStreamToReturn;
  }

  /**
   * Gets an input stream for an entry of an open ZIP or JAR file.
   *
   * @param zipFile a ZipArchive object to get the input stream from.
   * @param specifier a relative path to the input stream in the ZIP file.
   * @return the input stream for the specified zip entry
   * @exception IOException if the entry can't be found or opened
   */
  public static InputStream getZipEntryStream(ZipArchive zipFile, String specifier)
          throws IOException
  {
    InputStream inputStreamToReturn = null;
    String entryPath = stripLeadingSeparators(specifier);
    ZipEntry ze = zipFile.getEntry(entryPath);
    if (ze != null) {
      try {
        inputStreamToReturn = zipFile.getInputStream(ze);
      }
      catch (IOException ioe) {
        throw new IOException((new StringBuffer("ZGUtil.getInputStreamFromZipEntry (a): couldn't get InputStream for ")).append(zipFile.getName())
                .append("*").append(entryPath).toString());
      }
      if (inputStreamToReturn == null)
        throw new IOException((new StringBuffer("ZGUtil.getInputStreamFromZipEntry (b): couldn't get InputStream for ")).append(zipFile.getName())
                .append("*").append(entryPath).toString());
      return inputStreamToReturn;
    }
    else {
      throw new IOException((new StringBuffer("ZGUtil.getInputStreamFromZipEntry: ")).append(entryPath).append(" is not in ")
              .append(zipFile.getName()).toString());
    }
  }

  /**
   * Opens the named ZIP or JAR file and returns a stream for one of its
   * entries.
   *
   * @param zipFileName the name of the ZIP file to get the input stream
   * from.
   * @param entryName a relative path to the input stream in the ZIP file.
   * @return the input stream for the specified zip entry
   * @exception IOException if the file or the entry can't be opened
   */
  public static ZipEntryStream openZipStream(String zipFileName, String entryName)
          throws IOException
  {
    InputStream inputStreamToReturn = null;
    ZipArchive zipFile = openZipFile(zipFileName);
    String entryPath = stripLeadingSeparators(entryName);
    // The entry is looked up with leading separators removed, because archive entry names here
    // have none.
    ZipEntry ze = zipFile.getEntry(entryPath);
    if (ze != null) {
      try {
        inputStreamToReturn = zipFile.getInputStream(ze);
      }
      catch (IOException ioe) {
        throw new IOException((new StringBuffer("ZGUtil.getInputStreamFromZipEntryX (a): couldn't get InputStream for ")).append(zipFile.getName())
                .append("*").append(entryPath).toString());
      }
      if (inputStreamToReturn == null)
        throw new IOException((new StringBuffer("ZGUtil.getInputStreamFromZipEntryX (b): couldn't get InputStream for ")).append(zipFile.getName())
                .append("*").append(entryPath).toString());
      // The returned stream holds the ZipArchive, so the archive is tied to the stream's lifetime
      // rather than closed here.
      return new ZipEntryStream(zipFile, inputStreamToReturn);
    }
    else {
      throw new IOException((new StringBuffer("ZGUtil.getInputStreamFromZipEntryX: ")).append(entryPath).append(" is not in ")
              .append(zipFile.getName()).toString());
    }
  }

  /**
   * Gets the fully qualified pathname to the Java executable.
   *
   * @return the path and java executable name
   */
  public static String getJavaHomeExecutable()
  {
    String javaExecutableFileName = "";
    String javaHome = System.getProperty("java.home");
    // A separator is added only if java.home does not already end with one.
    if (!javaHome.endsWith(fileSeparator))
      javaHome = (new StringBuffer(String.valueOf(javaHome))).append(fileSeparator).toString();
    javaExecutableFileName = (new StringBuffer(String.valueOf(javaHome))).append(getJavaBinaryName()).toString();
    return javaExecutableFileName;
  }

  /**
   * Returns the platform-specific path from java.home directory to the java
   * binary file.
   */
  public static String getJavaBinaryName()
  {
    return javaBinaryNameFor(getPlatformFlags());
  }

  /**
   * Returns the platform-specific path from java.home directory to the java
   * binary file.
   *
   * @param pf_flags the platform flags to use to determine platform-specifics
   */
  public static String javaBinaryNameFor(int pf_flags)
  {
    String xtnd = new String("");
    // Bits tested: 0x20 Unix-like, 2 Solaris, 0x80 Sun or Symantec VM on Windows, 0x40 Microsoft
    // VM on Windows, 0x200 javac found, 0x400 javac missing. The first match wins.
    if ((pf_flags & 0x20) == 32 && isJava12)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("java").toString();
    else if ((pf_flags & 2) == 2 && isJava12)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("java").toString();
    else if ((pf_flags & 0x80) == 128 && isJava12)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("java.exe").toString();
    else if ((pf_flags & 0x280) == 640)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("java.exe").toString();
    else if ((pf_flags & 0x480) == 1152)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("jre.exe").toString();
    else if ((pf_flags & 0x40) != 0)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("jview.exe").toString();
    else if ((pf_flags & 0x400) != 0)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("jre").toString();
    else if ((pf_flags & 0x200) != 0)
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("java").toString();
    else
      xtnd = (new StringBuffer("bin")).append(fileSeparator).append("java").toString();
    return xtnd;
  }

  public static int getFeatureFlags()
  {
    return featureFlags;
  }

  /**
   * Gets the parent directory of a File as a string containing the full
   * path.
   *
   * @param file the File to get path to parent directory for
   * @return the full path to the parent, with a trailing separator
   *         ("" for a null file, null if the file has no name)
   */
  public static String getParentPath(File file)
  {
    // A null file gives "", but a file with an empty name gives null. The directory walker stops
    // on null.
    if (file == null)
      return "";
    String parentPath = file.getAbsolutePath();
    int lengthOfParent = file.getName().length();
    if (lengthOfParent == 0)
      return null;
    // The name is cut off the absolute path, so the separator before it stays. Example: "/a/b"
    // gives "/a/".
    parentPath = parentPath.substring(0, parentPath.length() - lengthOfParent);
    return parentPath;
  }

  // debug value
  public static boolean debug = false;

  /**
   * Returns true if running in debug mode.
   *
   * @return true if running in debug mode
   */
  public static boolean isDebug()
  {
    return debug;
  }

  // returns the size of a zip's entry
  private static long getZipEntrySize(ZipArchive zipFile, String specifier)
          throws IOException
  {
    long sizeToReturn = 0L;
    String entryPath = stripLeadingSeparators(specifier);
    ZipEntry ze = zipFile.getEntry(entryPath);
    if (ze != null)
      sizeToReturn = ze.getSize();
    else
      throw new IOException((new StringBuffer("ZGUtil.getSizeOfZipEntry: ")).append(entryPath).append(" is not in ")
              .append(zipFile.getName()).toString());
    return sizeToReturn;
  }

  /**
   * Divides a String into tokens that have a specified delimiter between
   * them. Performs the same function as StringTokenizer, but returns an
   * array of Strings instead.
   *
   * @param token_string the String to tokenize
   * @param delimiters the delimiters between the tokens in the String
   * @return the tokenized String in an array of Strings, or null for a null
   * String
   */
  public static String[] tokenize(String token_string, String delimiters)
  {
    // Null input gives null, not an empty array. Runs of delimiters give no empty tokens.
    Vector temp_vector = new Vector(4, 4);
    if (token_string == null)
      return null;
    StringTokenizer st = new StringTokenizer(token_string, delimiters);
    while (st.hasMoreElements())
      temp_vector.addElement(st.nextToken());
    String returnStrings[] = new String[temp_vector.size()];
    temp_vector.copyInto(returnStrings);
    return returnStrings;
  }

  /**
   * Loads an image from an input stream. The stream is closed afterwards.
   *
   * @param inStream the InputStream to load the image from
   * @param inStreamSize the number of bytes to fetch from the InputStream
   * @return the image in the InputStream
   * @exception IOException if reading the stream fails
   */
  public static Image readImage(InputStream inStream, long inStreamSize)
          throws IOException
  {
    // The caller's stream is closed through the wrapper, even though only the given size was read.
    BufferedInputStream bis = new BufferedInputStream(inStream, 65536);
    // copyBuffer is a single shared static buffer. Two threads calling readImage at once would
    // overwrite each other's bytes.
    byte[] buf = copyBuffer;
    // The whole entry is held in memory at its declared size. A size of -1 makes this allocation
    // throw.
    byte[] iconArray = new byte[(int)inStreamSize];
    int offset = 0;
    boolean streamEnded = false;
    do {
      // The loop ends at end of stream even if fewer bytes than inStreamSize came. The unread tail
      // of the array stays zero.
      if (streamEnded || (int)inStreamSize - offset <= 0)
        break;
      int requestedSize = (int)inStreamSize - offset;
      // Each read asks for no more than the buffer size or the bytes still missing, whichever is
      // smaller. So iconArray is never overrun.
      int readThisTime = bis.read(buf, 0, requestedSize > buf.length ? buf.length : requestedSize);
      if (readThisTime == -1) {
        streamEnded = true;
      }
      else {
        System.arraycopy(buf, 0, iconArray, offset, readThisTime);
        offset += readThisTime;
      }
    } while (true);
    bis.close();
    return Toolkit.getDefaultToolkit().createImage(iconArray);
  }

  private static boolean isAbsoluteDrivePath(String thePath)
  {
    boolean isAbsoluteDrivePath = false;
    if (thePath == null)
      isAbsoluteDrivePath = false;
    else if (thePath.length() > 1 && thePath.charAt(1) == ':')
      isAbsoluteDrivePath = true;
    return isAbsoluteDrivePath;
  }

  /**
   * Checks if a File represents a directory, <I>and actually exists</I>.
   * Both the path and the absolute path are tried.
   *
   * @param dir the File to check
   * @return true if the File represents an existing directory, false if
   *         not.
   */
  public static boolean isExistingDirectory(File dir)
  {
    boolean dirDoesExist = false;
    String dirName = dir.getPath();
    // The path is tried as given first. Only if that fails is the absolute form tried, so both
    // keys can end up in the cache.
    dirDoesExist = isDirectoryPath(dir, dirName);
    if (dirDoesExist == true)
      return true;
    dirName = dir.getAbsolutePath();
    dirDoesExist = isDirectoryPath(dir, dirName);
    return dirDoesExist;
  }

  private static boolean isDirectoryPath(File dir, String dirName)
  {
    boolean result;
    // With bit 1 set (Mac OS), the existence check is skipped and only the cache or dir.list()
    // decides. Elsewhere a path ending in ':' is accepted only if it is exactly two characters,
    // such as "C:".
    if (hasFlag(1) || dir.exists() && (!dirName.endsWith(":") || dirName.length() == 2)) {
      Boolean dirExists = null;
      boolean dirDoesExist = false;
      // Once cached, a path's answer is kept for good. A directory created or removed later is not
      // seen.
      if ((dirExists = (Boolean)dirExistsCache.get(dirName)) != null) {
        dirDoesExist = dirExists.booleanValue();
      }
      else {
        // list() returning non-null is taken to mean the path is a readable directory.
        String contents[] = dir.list();
        if (contents != null)
          dirDoesExist = true;
        else
          dirDoesExist = false;
      }
      result = dirDoesExist;
    }
    else {
      result = false;
    }
    // Negative answers are cached as well. Every call writes its result, even one that came from
    // the cache.
    dirExistsCache.put(dirName, new Boolean(result));
    return result;
  }

  private static boolean classPathCoveredByCache()
  {
    boolean missingEntries = false;
    String path_list = classPath.replace(fileSeparatorChar, '/');
    StringTokenizer st = new StringTokenizer(path_list, pathSeparator, false);
    while (st.hasMoreTokens()) {
      String currentZipFileName = st.nextToken();
      try {
        currentZipFileName = (new File(currentZipFileName)).getCanonicalPath();
      }
      catch (IOException ioe) {
        currentZipFileName = (new File(currentZipFileName)).getAbsolutePath();
      }
      currentZipFileName = stripTrailingSeparators(currentZipFileName);
      // The class path counts as covered only if every entry equals one of the three cached roots.
      // One unmatched entry sends findResourceRoot on to a full search.
      if (!currentZipFileName.equals(zipPathCache) && !currentZipFileName.equals(jarPathCache)
              && !currentZipFileName.equals(dirPathCache)) {
        missingEntries = true;
        break;
      }
    }
    if (missingEntries)
      return false;
    else
      return true;
  }

  private static boolean zipContainsEntry(String zipFileName, String specifier)
  {
    return zipContainsPath(zipFileName, specifier);
  }

  private static boolean dirContainsFile(String dirName, String specifier)
  {
    dirName = dirName.replace(fileSeparatorChar, '/');
    // The directory name is made to end in '/' so that specifier can be appended directly.
    if (dirName.charAt(dirName.length() - 1) != '/')
      dirName = dirName.concat("/");
    File f = new File((new StringBuffer(String.valueOf(dirName))).append(specifier).toString());
    if (f.exists())
      return true;
    else
      return false;
  }

  private static boolean zipContainsPath(String zipFileName, String path)
  {
    // On Windows the archive is opened with '/' in its name.
    zipFileName = zipFileName.replace(fileSeparatorChar, '/');
    ZipArchive zipFile = null;
    try {
      zipFile = new ZipArchive(zipFileName);
    }
    catch (IOException ioe) {
      return false;
    }
    // An exact entry name counts as a match first. After that, an entry whose name or parent
    // directory equals the path also counts, so directory paths can match.
    if (zipFile.getEntry(path) != null) {
      try {
        zipFile.close();
      }
      catch (IOException ioe) { }
      return true;
    }
    Enumeration entries = zipFile.entries();
    do {
      if (!entries.hasMoreElements())
        break;
      String currentEntryName = ((ZipEntry)entries.nextElement()).getName();
      // Entry names are changed to '/' and have leading separators removed before the comparison.
      currentEntryName = stripLeadingSeparators(currentEntryName.replace('\\', '/'));
      // An entry with no '/' is matched against the whole path. Otherwise only its parent
      // directory is compared with the path.
      if (currentEntryName.lastIndexOf('/') == -1) {
        if (stripTrailingSeparators(path).equals(currentEntryName)) {
          try {
            zipFile.close();
          }
          catch (IOException ioe) { }
          return true;
        }
      }
      else if (stripTrailingSeparators(path).equals(currentEntryName.substring(0, currentEntryName.lastIndexOf('/')))) {
        try {
          zipFile.close();
        }
        catch (IOException ioe) { }
        return true;
      }
    } while (true);
    try {
      zipFile.close();
    }
    catch (IOException ioe) { }
    return false;
  }

  public static boolean hasJavaCompiler()
  {
    boolean hasJavaCompiler = true;
    String java_compiler_sysprop = System.getProperty("java.compiler");
    String lax_java_compiler_sysprop = System.getProperty("lax.java.compiler");
    // The lax compiler property takes part only when it differs from java.compiler, ignoring case.
    boolean laxPropIsJaJC = lax_java_compiler_sysprop == null ? false : lax_java_compiler_sysprop
            .equalsIgnoreCase(java_compiler_sysprop);
    // A missing or empty java.compiler, or one of the off words, means no compiler.
    if (java_compiler_sysprop == null || java_compiler_sysprop.equals("") || java_compiler_sysprop.equals("none")
            || java_compiler_sysprop.equals("disabled") || java_compiler_sysprop.equals("off"))
      hasJavaCompiler = false;
    // On Mac OS with Java 1.1.3, an off word in lax.java.compiler also turns the compiler off.
    if (!laxPropIsJaJC && isMacOSJava113 && lax_java_compiler_sysprop != null
            && (lax_java_compiler_sysprop.equals("none") || lax_java_compiler_sysprop.equals("disabled") || lax_java_compiler_sysprop
            .equals("off")))
      hasJavaCompiler = false;
    return hasJavaCompiler;
  }

  /**
   * Returns the names of the files and directories directly inside a
   * directory of a ZIP file.
   *
   * @param dirPath the path to the directory within the ZIP file
   * @param zipFile the ZIP file to get the directory from
   * @return an array of Strings that point to files or directories in that
   *         tree
   */
  public static String[] listZipDirectory(String dirPath, ZipArchive zipFile)
  {
    Vector tempCharArray = new Vector();
    Enumeration entries = zipFile.entries();
    int dirPathLength_lp1 = dirPath.length();
    String withSlash = (new StringBuffer(String.valueOf(dirPath))).append("/").toString();
    do {
      if (!entries.hasMoreElements())
        break;
      String entryName = ((ZipEntry)entries.nextElement()).getName();
      // Only entries deeper than "dirPath/" count. Example: dirPath "img" with entry "img/a/"
      // gives "a/", and "img/a/b.gif" is left out.
      if (entryName.length() > dirPathLength_lp1 + 1 && entryName.startsWith(withSlash)) {
        entryName = entryName.substring(dirPathLength_lp1 + 1);
        // The last character is ignored in the '/' test, so a direct subdirectory keeps its
        // trailing '/' and is still listed.
        if (entryName.substring(0, entryName.length() - 1).indexOf('/') == -1)
          tempCharArray.addElement(entryName);
      }
    } while (true);
    String realFileTable[] = new String[tempCharArray.size()];
    for (int i = 0; i < tempCharArray.size(); i++)
      realFileTable[i] = (String)tempCharArray.elementAt(i);

    return realFileTable;
  }

  /**
   * Loads an image from a file name.
   *
   * @param specifier the file name of the file to load
   * @return the image specified, or null if it could not be loaded.
   */
  public static Image loadImage(String specifier)
  {
    return loadImage(specifier, new DummyComponent());
  }

  /**
   * Loads an image from a file name.
   *
   * @param specifier the file name of the file to load
   * @param component a Component to associate the Image with for the
   * ImageObserver
   * @return the image specified, or null if it could not be loaded.
   */
  public static Image loadImage(String specifier, Component component)
  {
    // Null and empty specifiers return null at once, with a stack dump.
    if (specifier == null || specifier.length() < 1) {
      System.err.println("### null or length 0 string passed to ZGUtil.loadImage()");
      Thread.dumpStack();
      return null;
    }
    boolean forVM = true;
    specifier = specifier.trim();
    specifier = collapseSeparators(specifier);
    specifier = specifier.replace('\\', '/');
    // The cache is checked with the normalized specifier. Images loaded from an archive path are
    // stored under the entry part only, so a later lookup by the full path misses the cache.
    Image actualImage = (Image)imageCache.get(specifier);
    if (actualImage != null)
      return actualImage;
    String filePath = "";
    try {
      try {
        String specifier_orig = specifier;
        // As in getResourceStream, a separator is put in front on Mac OS, Solaris and Unix-like
        // systems, except in debug mode.
        if (isFlagSet(35) && specifier.charAt(0) != fileSeparatorChar)
          specifier_orig = (new StringBuffer(String.valueOf(fileSeparatorChar))).append(specifier_orig).toString();
        boolean filePathValid = false;
        if (isOS2 && isAbsoluteDrivePath(specifier)
                && !specifier.toLowerCase().startsWith("c"))
          System.err.println("skip");
        else
          filePathValid = (new File(specifier_orig)).exists();
        if (filePathValid) {
          actualImage = Toolkit.getDefaultToolkit().getImage(specifier_orig);
          // The image has to finish loading before cacheImage reads its size. Otherwise width and
          // height can still be -1.
          blockUntilLoaded(actualImage, component);
          cacheImage(specifier_orig, actualImage, component);
        }
        else if (specifier.toLowerCase().indexOf(".zip") != -1) {
          String zipFileName = specifier.substring(0, specifier.lastIndexOf(".zip") + 4);
          String entrySpecifier = specifier.substring(specifier.lastIndexOf(".zip") + 4);
          ZipArchive zipFile = openZipFile(zipFileName);
          actualImage = loadZipImage(zipFile, entrySpecifier);
          blockUntilLoaded(actualImage, component);
          if (actualImage == null)
            throw new IOException((new StringBuffer("ZGUtil.loadImage: couldn't load from ZIP: ")).append(zipFileName).append("*").append(entrySpecifier)
                    .toString());
          cacheImage(entrySpecifier, actualImage, component);
          // The archive is closed after the image bytes have been read fully into memory by
          // readImage.
          closeZipFile(zipFile);
        }
        else if (specifier.toLowerCase().indexOf(".jar") != -1) {
          String zipFileName = specifier.substring(0, specifier.lastIndexOf(".jar") + 4);
          String entrySpecifier = specifier.substring(specifier.lastIndexOf(".jar") + 4);
          ZipArchive zipFile = openZipFile(zipFileName);
          actualImage = loadZipImage(zipFile, entrySpecifier);
          blockUntilLoaded(actualImage, component);
          if (actualImage == null)
            throw new IOException((new StringBuffer("ZGUtil.loadImage: couldn't load from JAR: ")).append(zipFileName).append("*").append(entrySpecifier)
                    .toString());
          cacheImage(entrySpecifier, actualImage, component);
          closeZipFile(zipFile);
        }
        else {
          filePath = findResourceRoot(specifier);
          if (filePath == null)
            throw new FileNotFoundException((new StringBuffer("ZGUtil.loadImage: findDirectory couldn't find a path for: ")).append(specifier)
                    .toString());
          if (filePath.toLowerCase().endsWith(".zip/")) {
            ZipArchive zipFile = openZipFile(filePath.substring(0, filePath.length() - 1));
            actualImage = loadZipImage(zipFile, specifier);
            blockUntilLoaded(actualImage, component);
            cacheImage(specifier, actualImage, component);
            closeZipFile(zipFile);
          }
          else if (filePath.toLowerCase().endsWith(".jar/")) {
            ZipArchive zipFile = openZipFile(filePath.substring(0, filePath.length() - 1));
            actualImage = readZipImage(zipFile, specifier);
            blockUntilLoaded(actualImage, component);
            cacheImage(specifier, actualImage, component);
            closeZipFile(zipFile);
          }
          else if (isExistingDirectory(new File(filePath))) {
            actualImage = Toolkit.getDefaultToolkit().getImage((new StringBuffer(String.valueOf(filePath))).append(specifier).toString());
            blockUntilLoaded(actualImage, component);
            cacheImage(specifier, actualImage, component);
          }
          else {
            throw new IOException((new StringBuffer("ZGUtil.loadImage: can't load this kind of specifier: ")).append(filePath).append("*")
                    .append(specifier).toString());
          }
        }
        if (actualImage == null)
          throw new IOException((new StringBuffer("ZGUtil.loadImage: loading failed for ")).append(filePath).append("*").append(specifier).toString());
      }
      catch (Exception e) {
        e.printStackTrace();
        actualImage = null;
      }
    }
    catch (Throwable throwable) { }
    return actualImage;
  }

  /**
   * Loads an image from a file name and fits it into the given size,
   * keeping its proportions and centering it.
   *
   * @param specifier the file name of the file to load
   * @param component a Component to associate the Image with for the
   * ImageObserver
   * @return the image specified, or null if it could not be loaded.
   */
  public static Image loadScaledImage(String specifier, Component component, int maxWidth, int maxHeight)
  {
    try {
      int newImageHeight;
      int newImageWidth;
      int yOffset;
      Image finalImage;
      Image gotImage = loadImage(specifier, component);
      if (gotImage == null)
        return null;
      int imgWidth = gotImage.getWidth(component);
      int imgHeight = gotImage.getHeight(component);
      // If either side already matches the box exactly, the original image is returned. It is not
      // scaled, even if the other side overflows.
      if (imgWidth == maxWidth || imgHeight == maxHeight)
        return gotImage;
      // A smaller image keeps its size and is centered on a canvas of maxWidth by maxHeight.
      if (imgWidth <= maxWidth && imgHeight <= maxHeight) {
        newImageWidth = imgWidth;
        newImageHeight = imgHeight;
        int xOffset = (maxWidth - newImageWidth) / 2;
        yOffset = (maxHeight - newImageHeight) / 2;
        // createImage on a component that is not displayable returns null. The exception that
        // follows is caught below and gives null.
        finalImage = component.createImage(maxWidth, maxHeight);
        if (!finalImage.getGraphics().drawImage(gotImage, xOffset, yOffset, newImageWidth, newImageHeight, component))
          blockUntilLoaded(finalImage, component);
        return finalImage;
      }
      // The larger of the two ratios decides the scaling. Example: 400x100 into 200x100 gives
      // zoomW 2 and zoomH 1. The image is scaled by width to 200x50 and placed at y offset 25.
      float zoomW = (float)imgWidth / maxWidth;
      float zoomH = (float)imgHeight / maxHeight;
      boolean scaleByWidth = false;
      if (zoomW > zoomH)
        scaleByWidth = true;
      else
        scaleByWidth = false;
      if (scaleByWidth) {
        newImageWidth = maxWidth;
        newImageHeight = (int)((float)imgHeight / zoomW);
        yOffset = (maxHeight - newImageHeight) / 2;
        finalImage = component.createImage(maxWidth, maxHeight);
        if (!finalImage.getGraphics().drawImage(gotImage, 0, yOffset, newImageWidth, newImageHeight, component))
          blockUntilLoaded(finalImage, component);
        return finalImage;
      }
      else {
        newImageHeight = maxHeight;
        newImageWidth = (int)((float)imgWidth / zoomH);
        int xOffset = (maxWidth - newImageWidth) / 2;
        // debug
        System.out.println((new StringBuffer("loaded image: ")).append(specifier).append(". size: ")
                .append(maxWidth).append(" -- ").append(maxHeight).toString());
        finalImage = component.createImage(maxWidth, maxHeight);
        System.out.println(finalImage);
        if (!finalImage.getGraphics().drawImage(gotImage, xOffset, 0, newImageWidth, newImageHeight, component))
          blockUntilLoaded(finalImage, component);
        return finalImage;
      }
    }
    catch (Exception e) {
      System.err.println((new StringBuffer("ZGUtil.loadImage(scale): ")).append(e.getMessage()).toString());
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Resolves a path to an existing directory. Tries the path with and
   * without a trailing separator.
   *
   * @param resolveThisPath the path to resolve to a directory
   * @return the File object for the resolved path, or null
   */
  public static File resolveFile(String resolveThisPath)
  {
    File dir = null;
    // Trying the path with a separator first matches drive roots and directories on VMs that need
    // the trailing separator.
    if (needsTrailingSeparator) {
      try {
        dir = new ExtendedFile((new StringBuffer(String.valueOf(resolveThisPath))).append(fileSeparatorChar)
                .toString());
        if (isExistingDirectory(dir))
          return dir;
        dir = null;
      }
      catch (NullPointerException npe) {
        dir = null;
      }
    }
    try {
      dir = new ExtendedFile(resolveThisPath);
      if (isExistingDirectory(dir))
        return dir;
      dir = null;
    }
    catch (NullPointerException npe) {
      dir = null;
    }
    try {
      // The path is tried again without its last character, to drop a trailing separator. An empty
      // path goes to the StringIndexOutOfBounds branch, which tries "/".
      dir = new ExtendedFile(resolveThisPath.substring(0, resolveThisPath.length() - 1));
      if (isExistingDirectory(dir))
        return dir;
      dir = null;
    }
    catch (NullPointerException npe) {
      dir = null;
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      // For an empty path the root "/" is tried as a last resort.
      dir = new File("/");
      if (isExistingDirectory(dir))
        return dir;
      dir = null;
    }
    try {
      dir = new ExtendedFile((new StringBuffer(String.valueOf(resolveThisPath))).append(fileSeparatorChar)
              .toString());
      if (isExistingDirectory(dir))
        return dir;
      dir = null;
    }
    catch (NullPointerException npe) {
      dir = null;
    }
    return dir;
  }

  // Thread that copies a stream to a PrintStream, putting a prefix in front
  // of each line.
  static class PipePrinter extends Thread
  {

    public void run()
    {
      // Bytes are scanned in chunks of 512. Line ends are looked for only inside the current
      // chunk.
      byte nearlyBuffer[] = new byte[512];
      int read = 0;
      boolean someThingsPrinted = false;
      try {
        while ((read = input.read(nearlyBuffer)) != -1) {
          int lastPos = 0;
          int j = 0;
          do {
            if (j >= read)
              break;
            // A line ends after CR LF, after a lone CR or after a lone LF. At each end, the prefix
            // and the bytes since lastPos are written out. The check runs only while a prefix is
            // set.
            if (prefix != null && (j > 1 && nearlyBuffer[j - 2] == 13 && nearlyBuffer[j - 1] == 10 || j > 0
                    && (nearlyBuffer[j - 1] == 13 || nearlyBuffer[j - 1] == 10))) {
              output.print(prefix);
              output.write(nearlyBuffer, lastPos, j - lastPos);
              lastPos = j;
            }
            j++;
          } while (true);
          // Bytes after the last line end in this chunk are written with a new prefix. A line
          // split across two reads therefore gets the prefix twice.
          if (lastPos < read - 1) {
            output.print(prefix);
            output.write(nearlyBuffer, lastPos, read - lastPos);
          }
          someThingsPrinted = true;
        }
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
      // The closing marker is printed only if the stream gave at least one chunk. A process with
      // no output prints nothing here.
      if (someThingsPrinted == true)
        output.println((new StringBuffer(String.valueOf(prefix))).append("done reading").toString());
    }

    public InputStream  input;
    public PrintStream  output;
    public String       prefix;

    public PipePrinter(InputStream in, PrintStream out, String prefix)
    {
      input = in;
      output = out;
      this.prefix = prefix;
    }
  }

  private static void closeZipFile(ZipArchive zipFile)
          throws IOException
  {
    try {
      zipFile.close();
    }
    catch (IOException ioe) {
      // A failure on close is turned into an IOException that names the archive.
      throw new IOException((new StringBuffer("ZGUtil.closeZipFile: couldn't close ")).append(zipFile.getName()).toString());
    }
  }

  /**
   * Only the root plus '/' is returned. The specifier argument is not used, and callers append it
   * themselves.
   */
  private static String withTrailingSlash(String zipFileName, String specifier)
  {
    return (new StringBuffer(String.valueOf(zipFileName))).append("/").toString();
  }

  /**
   * Copies all data from one stream to another, using a new buffer of the
   * given size.
   *
   * @param inStream the InputStream to fetch the data from
   * @param outStream the OutputStream to put the data in
   * @param buffer_size the size of the buffer to use for copying data
   * @return the number of bytes copied
   */
  public static long copyStream(InputStream inStream, OutputStream outStream, int buffer_size)
          throws IOException
  {
    long charsRead = copyStream(inStream, outStream, new byte[buffer_size]);
    Object obj = null;
    return charsRead;
  }

  /**
   * Copies all data from one stream to another and flushes the output.
   *
   * @param inStream the InputStream to fetch the data from
   * @param outStream the OutputStream to put the data in
   * @param buffer the buffer to use for copying data
   * @return the number of bytes read
   */
  public static long copyStream(InputStream inStream, OutputStream outStream, byte buffer[])
          throws IOException
  {
    int charsReadThisTime = 0;
    long charsRead = 0L;
    // The buffer may be filled partly on each read. Only the bytes read are written, and the loop
    // ends at -1.
    charsReadThisTime = inStream.read(buffer, 0, buffer.length);
    while (charsReadThisTime != -1) {
      outStream.write(buffer, 0, charsReadThisTime);
      charsRead += charsReadThisTime;
      charsReadThisTime = inStream.read(buffer, 0, buffer.length);
    }
    // Output is flushed but not closed. The caller owns both streams.
    outStream.flush();
    return charsRead;
  }

  /**
   * Sets the look and feel based on the platform flags.
   */
  public static void setLookAndFeel()
  {
    // Mac OS gets the Mac look and feel and Windows the Windows one. Every other platform falls
    // back to Motif.
    try {
      if (hasFlag(1))
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.mac.MacLookAndFeel");
      else if (hasFlag(4))
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      else
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
    }
    catch (Exception exc) {
      System.err.println(exc);
    }
  }

  /**
   * Enables or disables debug mode.
   *
   * @param nuValue true if in debug, false if not
   */
  public static synchronized void setDebug(boolean nuValue)
  {
    debug = nuValue;
  }

  /**
   * Returns total size of all files in a folder
   *
   * @param path the path to the folder to get contents
   * @return the number of bytes in the folder
   */
  public static long getTotalFileSize(String path)
  {
    long totalFileSize = 0L;
    try {
      // listAbsolutePaths(true) walks subfolders as well. A missing folder gives a total of 0.
      String fileList[] = (new ExtendedFile(path)).listAbsolutePaths(true);
      for (int i = 0; i < fileList.length; i++) {
        ExtendedFile f = new ExtendedFile(fileList[i]);
        totalFileSize += f.length();
      }

    }
    catch (FileNotFoundException fnfe) { }
    return totalFileSize;
  }

  /**
   * Resolves double-dotted paths
   *
   * @param path the path to resolve
   * @return the path
   */
  public static String resolvePath(String path)
  {
    return resolvePath(path, "", 0);
  }

  /**
   * Resolves double-dotted paths
   *
   * @param path the path to resolve
   * @param tailPath the tail
   * @param level the depth of the path -- 1, for example, specifies that the
   *   path must be completed by appending the last element to <I>tail</I> and
   *   the result to <I>path</I>.
   * @return the path
   * @exception StringIndexOutOfBoundsException if your depth is too high
   */
  public static String resolvePath(String path, String tailPath, int level)
  {
    String delimiter = new String("\\");
    // The delimiter is '/' only on Unix-like systems and '\' everywhere else, Mac OS included.
    if (isUnixLike)
      delimiter = new String("/");
    // A path ending in ".." is cut back by three characters, which removes the separator and "..".
    // The level then counts one more parent still to drop.
    if (path.endsWith(".."))
      return resolvePath(path.substring(0, path.length() - 3), tailPath, ++level);
    // Each pending level drops the last path element. Example: "/a/b/c/.." becomes "/a/b/c" at
    // level 1, and then "/a/b".
    if (level > 0)
      return resolvePath(path.substring(0, path.lastIndexOf(delimiter)), tailPath, --level);
    // At this point level is 0 and the path does not end in "..". Only an inner ".." can remain.
    int toResolveTheDot = path.lastIndexOf("..");
    // A ".." inside the path is handled by moving everything after it into tailPath and resolving
    // the front part. The tail is put back in place at the end.
    if (toResolveTheDot > -1)
      return resolvePath(path.substring(0, toResolveTheDot + 2), (new StringBuffer(String.valueOf(path.substring(toResolveTheDot + 3, path.length())))).append(tailPath.equals("") ? "" : (new StringBuffer(String.valueOf(delimiter))).append(tailPath).toString())
              .toString(), level);
    return tailPath.equals("") ? path : (new StringBuffer(String.valueOf(path))).append(delimiter).append(tailPath).toString();
  }

  /**
   * Finds a system property whose lower-cased name equals the given name.
   *
   * @param sysPropName The system property to find, in lower case
   * @return the value of the property, <i>null</i> if not found
   */
  public static String findSystemProperty(String sysPropName)
  {
    for (Enumeration keys = System.getProperties().propertyNames(); keys.hasMoreElements();) {
      String who = (String)keys.nextElement();
      // Only the property's name is lower-cased, so sysPropName must already be lower case to
      // match.
      if (who.toLowerCase().equals(sysPropName))
        return System.getProperty(who);
    }

    return null;
  }

  /**
   * Removes duplicate separators from a path. '/' and '\' count as the same
   * separator; the remaining separators are kept as they are.
   *
   * @param path a file path containing duplicate separators
   * @return a file path containing no duplicate separators
   */
  public static String collapseSeparators(String path)
  {
    if (path == null || path.length() == 0)
      return path;
    if (path.length() < 2) {
      return path;
    }
    else {
      String newPath = path;
      String slashPath = newPath.replace('\\', '/');
      int subStringTwoChars;
      // lastIndexOf works on the slash-normalized copy, so "\/", "/\" and "\\" count as doubles
      // too. Both strings drop the same index, which keeps their positions in step. The original
      // separator style is kept in newPath.
      while ((subStringTwoChars = slashPath.lastIndexOf("//")) != -1) {
        // Example: "a\\b//c" becomes "a\b/c". The first character of each doubled pair is the one
        // removed.
        newPath = (new StringBuffer(String.valueOf(newPath.substring(0, subStringTwoChars))))
                .append(newPath.substring(subStringTwoChars + 1)).toString();
        slashPath = (new StringBuilder(String.valueOf(slashPath.substring(0, subStringTwoChars))))
                .append(slashPath.substring(subStringTwoChars + 1)).toString();
      }
      return newPath;
    }
  }

  /**
   * Removes leading file separators from a file path. A path made of
   * separators only keeps one of them.
   *
   * @param path a file path containing at least one leading file separator
   * @return a file path containing no leading file separators, or null for
   * a null or empty path
   */
  public static String stripLeadingSeparators(String path)
  {
    // Callers that pass "" get null back, not "".
    if (path == null || path.length() == 0)
      return null;
    // A single separator is returned unchanged, so the root "/" survives stripping.
    if (path.length() == 1 && (path.charAt(0) == '/' || path.charAt(0) == '\\'))
      return path;
    String newPath = path;
    char subStringOneChar;
    // The loop stops while one character is still left. So "///" becomes "/" and never becomes
    // empty.
    while (((subStringOneChar = newPath.charAt(0)) == '/' || subStringOneChar == '\\') && newPath.length() > 1)
      newPath = newPath.substring(1);
    return newPath;
  }

  /**
   * Removes trailing file separators from a file path. A path made of
   * separators only keeps one of them.
   *
   * @param path a file path Strings containing at least one trailing file
   * separator
   * @return a file path containing no trailing file separators, or null for
   * a null or empty path
   */
  public static String stripTrailingSeparators(String path)
  {
    // Null or empty input gives null. Chained calls such as toLowerCase then throw, and the
    // callers' catch blocks treat that as a failure.
    if (path == null || path.length() == 0)
      return null;
    if (path.length() == 1 && (path.charAt(0) == '/' || path.charAt(0) == '\\'))
      return path;
    String newPath = path;
    char subStringOneChar;
    // Example: "dir//" becomes "dir", and "//" becomes "/".
    while (((subStringOneChar = newPath.charAt(newPath.length() - 1)) == '/' || subStringOneChar == '\\')
            && newPath.length() > 1)
      newPath = newPath.substring(0, newPath.length() - 1);
    return newPath;
  }

  public static boolean isFlagSet(int flag_to_check)
  {
    return checkFlag(flag_to_check, true);
  }

  // helper method to do real flag checking
  private static boolean checkFlag(int flag_to_check, boolean respect_debug)
  {
    // isFlagSet goes through here with respect_debug on, so in debug mode every flag reads as
    // unset. hasFlag always reads the real bits.
    if (respect_debug && isDebug())
      return false;
    return (flag_to_check & platformFlags) != 0;
  }

  public static boolean isPlatform(String platfName)
  {
    // "MacOS" is treated as another name for "Mac OS". Any other name must match os.name exactly,
    // case included.
    if (platfName.equals("MacOS"))
      platfName = "Mac OS";
    return platfName.equals(osName);
  }

  public static boolean hasFlag(int flag_to_check)
  {
    return checkFlag(flag_to_check, false);
  }

  public static boolean shouldUseNullEnv()
  {
    return nullEnvAllowed;
  }

  // Caches images whose area is at most 3000 pixels
  private static synchronized void cacheImage(String name, Image image, Component component)
  {
    if (image == null)
      return;
    int imageWidth = image.getWidth(component);
    int imageHeight = image.getHeight(component);
    // Only small images are cached, those with an area of at most 3000 pixels. Example: 50x60 =
    // 3000 is cached and 60x60 is not. A size still unknown (-1) gives a negative area and is
    // cached.
    if (imageWidth * imageHeight <= 3000)
      imageCache.put(name, image);
  }

  private static ZipArchive openZipFile(String pathName)
          throws IOException
  {
    String orig = pathName;
    try {
      pathName = stripTrailingSeparators(pathName);
      return new ZipArchive(pathName);
    }
    catch (IOException ioe) {
      // The message names the path as the caller passed it, before any trailing separator was
      // removed.
      throw new IOException((new StringBuffer("ZGUtil.openZipFile(): Couldn't open ")).append(orig).toString());
    }
  }

  // whether commands are executed with a null environment
  public static boolean nullEnvAllowed = true;

  /**
   * Shuffles a part of an array in an order given by a seeded PRNG.
   *
   * @param randomSeed the seed to use for the PRNG
   * @param array the array to shuffle
   * @param left the left border bound for the shuffle
   * @param right the right border bound for the shuffle
   */
  public static void quickSort(long randomSeed, Object array[], int left, int right)
  {
    if (left > right)
      return;
    Object newField[] = new Object[array.length];
    // With the same seed and the same range, the order comes out the same every time. That makes
    // the shuffle repeatable.
    Random generator = new Random(randomSeed);
    // Example: for left 2 and right 5 there are 4 slots, and newField[0..3] is copied back to
    // array[2..5].
    int sizeOfDomain = right - left + 1;
    boolean usedPosition[] = new boolean[sizeOfDomain];
    int positionsToFill = sizeOfDomain;
    while (positionsToFill > 0) {
      // Math.abs of Integer.MIN_VALUE is still negative.
      int nextChoice = Math.abs(generator.nextInt());
      boolean positionFilled = false;
      do {
        if (positionFilled)
          break;
        if (!usedPosition[nextChoice % sizeOfDomain]) {
          // Elements are taken from the range in index order, since right + 1 - positionsToFill
          // runs from left up to right. Each one is placed at a random free slot of newField.
          // newField is filled from index 0, not from left.
          newField[nextChoice % sizeOfDomain] = array[-positionsToFill + right + 1];
          usedPosition[nextChoice % sizeOfDomain] = true;
          positionFilled = true;
          positionsToFill--;
        }
        else {
          // On a collision the candidate moves on by 23. Math.abs keeps the value non-negative
          // before the modulo, except for Integer.MIN_VALUE.
          nextChoice = Math.abs(nextChoice + 23);
        }
        // If the shifted slot is also taken, a fresh random number is drawn instead. So a crowded
        // run of slots does not have to be stepped through 23 at a time.
        if (usedPosition[nextChoice % sizeOfDomain])
          nextChoice = Math.abs(generator.nextInt());
      } while (true);
    }
    // newField holds the shuffled range starting at index 0
    for (int i = left; i <= right; i++)
      array[i] = newField[i - left];

  }

  /**
   * Quicksort implemented with an ItemComparator
   *
   * @param array the array to sort
   * @param left the left border bound for the sort
   * @param right the right border bound for the sort
   * @param comparator the ItemComparator specifying how to sort
   */
  public static void quickSort(Object array[], int left, int right, ItemComparator comparator)
  {
    if (left >= right)
      return;
    Object pivot = array[left];
    int lo = left;
    int hi = right;
    while (lo < hi) {
      // Both scans are bounded by the range ends, so they stop at the edges even when every
      // element is on one side of the pivot.
      for (; lo <= right && comparator.compare(array[lo], pivot) <= 0; lo++) { }
      for (; hi >= left && comparator.compare(array[hi], pivot) > 0; hi--) { }
      if (lo < hi) {
        Object temp = array[lo];
        array[lo] = array[hi];
        array[hi] = temp;
      }
    }
    // hi ends on the last element no greater than the pivot. Swapping the pivot there puts it in
    // its final place.
    int older = hi;
    Object oldie = array[left];
    array[left] = array[older];
    array[older] = oldie;
    quickSort(array, left, older - 1, comparator);
    quickSort(array, older + 1, right, comparator);
  }

  /**
   * Quicksort implemented with a StringConverter; keys are compared ignoring
   * case.
   *
   * @param array the array to sort
   * @param left the left border bound for the sort
   * @param right the right border bound for the sort
   * @param keyEx the StringConverter specifying how to sort
   */
  public static void quickSort(Object array[], int left, int right, StringConverter keyEx)
  {
    if (left >= right)
      return;
    // Keys are lower-cased before comparison, so the order ignores case but still compares by
    // character code.
    String pivot = keyEx.convert(array[left]).toLowerCase();
    int lo = left;
    int hi = right;
    while (lo < hi) {
      for (; lo <= right && keyEx.convert(array[lo]).toLowerCase().compareTo(pivot) <= 0; lo++) { }
      for (; hi >= left && keyEx.convert(array[hi]).toLowerCase().compareTo(pivot) > 0; hi--) { }
      if (lo < hi) {
        Object temp = array[lo];
        array[lo] = array[hi];
        array[hi] = temp;
      }
    }
    int older = hi;
    Object oldie = array[left];
    array[left] = array[older];
    array[older] = oldie;
    quickSort(array, left, older - 1, keyEx);
    quickSort(array, older + 1, right, keyEx);
  }

  /**
   * Quicksort algorithm for sorting Strings, ignoring case.
   *
   * @param array the String array to sort
   * @param left the leftmost index to sort off of
   * @param right the rightmost inex to sort off of
   */
  public static void quickSort(String array[], int left, int right)
  {
    if (left >= right)
      return;
    String pivot = array[left].toLowerCase();
    int lo = left;
    int hi = right;
    while (lo < hi) {
      // Strings are compared after lower-casing. Equal-when-lowered strings can come out in any
      // order.
      for (; lo <= right && array[lo].toLowerCase().compareTo(pivot) <= 0; lo++) { }
      for (; hi >= left && array[hi].toLowerCase().compareTo(pivot) > 0; hi--) { }
      if (lo < hi) {
        String temp = array[lo];
        array[lo] = array[hi];
        array[hi] = temp;
      }
    }
    int older = hi;
    String dude = array[left];
    array[left] = array[older];
    array[older] = dude;
    quickSort(array, left, older - 1);
    quickSort(array, older + 1, right);
  }

  public static char hexDigits[] = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'A', 'B', 'C', 'D', 'E', 'F'
  };

  private static char hexDigit(int theChar_unmasked)
  {
    return hexDigits[theChar_unmasked & 0xf];
  }

}
