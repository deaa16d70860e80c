/*
 * Stand-in for SysJD, the J/Direct (Microsoft VM) binding of the Windows calls behind Sys
 * (LoadLibrary, FindFirstFile/FindNextFile, GetLogicalDriveStrings, SHGetSpecialFolderPath,
 * CreateProcess), which is not available here. The work is done in Java.
 */
package com.zerog.ia.platform;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import unnamed.ResourceUtil;

/**
 * Windows system calls for Sys. Lists come back as one string with the items separated by
 * \001, or null when there are none.
 */
public class SysJD {

   /**
    * Special folders by id (the Windows CSIDL numbers, plus 254 for the system folder and 255
    * for the Windows folder): the environment variable the folder is under and its path below
    * that.
    */
   static final Object[][] FOLDERS = {
      { new Integer(0), "USERPROFILE", "Desktop" },
      { new Integer(2), "APPDATA", "Microsoft\\Windows\\Start Menu\\Programs" },
      { new Integer(5), "USERPROFILE", "Documents" },
      { new Integer(6), "USERPROFILE", "Favorites" },
      { new Integer(7), "APPDATA", "Microsoft\\Windows\\Start Menu\\Programs\\Startup" },
      { new Integer(8), "APPDATA", "Microsoft\\Windows\\Recent" },
      { new Integer(9), "APPDATA", "Microsoft\\Windows\\SendTo" },
      { new Integer(11), "APPDATA", "Microsoft\\Windows\\Start Menu" },
      { new Integer(16), "USERPROFILE", "Desktop" },
      { new Integer(19), "APPDATA", "Microsoft\\Windows\\Network Shortcuts" },
      { new Integer(21), "APPDATA", "Microsoft\\Windows\\Templates" },
      { new Integer(22), "ProgramData", "Microsoft\\Windows\\Start Menu" },
      { new Integer(23), "ProgramData", "Microsoft\\Windows\\Start Menu\\Programs" },
      { new Integer(24), "ProgramData", "Microsoft\\Windows\\Start Menu\\Programs\\Startup" },
      { new Integer(25), "PUBLIC", "Desktop" },
      { new Integer(26), "APPDATA", "" },
      { new Integer(38), "ProgramFiles", "" },
      { new Integer(254), "SystemRoot", "System32" },
      { new Integer(255), "SystemRoot", "" },
   };

   /**
    * Checks that the library (name plus ".dll", relative names taken from the current folder)
    * is there. The calls of this class are made in Java, so it is not linked in.
    */
   public static void loadLibrary(String name) {
      File library = new File(name.toLowerCase().endsWith(".dll") ? name : name + ".dll");
      if (!library.isFile()) {
         throw new UnsatisfiedLinkError("no " + library.getPath());
      }
   }

   /**
    * Finds the files below path whose names match filter (with * and ?, case ignored), in
    * subfolders too if recurse is set. Returns their full paths, or null if none match.
    */
   public static String find(String path, String filter, boolean recurse) {
      File dir = new File(path);
      if (!dir.isDirectory() && (path.endsWith("\\") || path.endsWith("/"))) {
         dir = new File(path.substring(0, path.length() - 1));
      }
      Vector found = new Vector();
      find(dir, filter.toLowerCase(), recurse, found);
      return ResourceUtil.joinStrings(found, "\001");
   }

   static void find(File dir, String filter, boolean recurse, Vector found) {
      String[] names = dir.list();
      if (names == null) {
         return;
      }
      for (int i = 0; i < names.length; i++) {
         File file = new File(dir, names[i]);
         if (matches(names[i].toLowerCase(), 0, filter, 0)) {
            found.addElement(file.getPath());
         }
         if (recurse && file.isDirectory()) {
            find(file, filter, recurse, found);
         }
      }
   }

   /** Wildcard match of name from n against filter from f. */
   static boolean matches(String name, int n, String filter, int f) {
      if (f == filter.length()) {
         return n == name.length();
      }
      char c = filter.charAt(f);
      if (c == '*') {
         for (int i = n; i <= name.length(); i++) {
            if (matches(name, i, filter, f + 1)) {
               return true;
            }
         }
         return false;
      }
      return n < name.length() && (c == '?' || c == name.charAt(n)) && matches(name, n + 1, filter, f + 1);
   }

   /**
    * The roots of the drives that are there, such as "C:\".
    */
   public static String getAllHardDrives() {
      File[] roots = File.listRoots();
      Vector drives = new Vector();
      for (int i = 0; roots != null && i < roots.length; i++) {
         if (roots[i].exists()) {
            drives.addElement(roots[i].getPath());
         }
      }
      return ResourceUtil.joinStrings(drives, "\001");
   }

   /**
    * The path of a special folder, from the user's environment; null for an id it does not know.
    */
   public static String getSpecialFolder(int folderID) {
      for (int i = 0; i < FOLDERS.length; i++) {
         if (((Integer) FOLDERS[i][0]).intValue() == folderID) {
            String base = environment((String) FOLDERS[i][1]);
            String below = ((String) FOLDERS[i][2]).replace('\\', File.separatorChar);
            return below.length() == 0 ? base : base + File.separator + below;
         }
      }
      return null;
   }

   /** An environment variable, or the usual Windows value when it is not set. */
   static String environment(String name) {
      String value = System.getenv(name);
      if (value != null && value.length() > 0) {
         return value;
      }
      String sep = File.separator;
      if (name.equals("USERPROFILE")) {
         return System.getProperty("user.home");
      } else if (name.equals("APPDATA")) {
         return environment("USERPROFILE") + sep + "AppData" + sep + "Roaming";
      } else if (name.equals("SystemRoot")) {
         return "C:" + sep + "WINDOWS";
      } else if (name.equals("ProgramFiles")) {
         return "C:" + sep + "Program Files";
      } else if (name.equals("ProgramData")) {
         return "C:" + sep + "ProgramData";
      } else {
         return "C:" + sep + "Users" + sep + "Public";
      }
   }

   /**
    * Starts a program with the parameters in commandline (separated by \001) in directory, and
    * waits for it to end if wait is set.
    */
   public static void startProcessJD(String executable, String commandline, String directory, boolean wait) {
      String[] params = ResourceUtil.tokenize(commandline, "\001");
      String[] args = new String[1 + (params == null ? 0 : params.length)];
      args[0] = executable;
      if (params != null) {
         System.arraycopy(params, 0, args, 1, params.length);
      }
      ProcessBuilder builder = new ProcessBuilder(args).inheritIO();
      if (directory != null && directory.length() > 0) {
         builder.directory(new File(directory));
      }
      try {
         Process process = builder.start();
         if (wait) {
            process.waitFor();
         }
      } catch (IOException e) {
         System.err.println("SysJD: couldn't start " + executable + ": " + e.getMessage());
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }
}
