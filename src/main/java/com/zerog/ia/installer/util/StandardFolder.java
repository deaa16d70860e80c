/*
 * Keeps a fixed set of standard install-folder choices in three parallel arrays (display names,
 * variable names and folder IDs) and resolves a folder ID to a path on the running platform. In
 * most methods a "number" is a position in those arrays and an "index" is a folder ID, so lookups
 * first find the position and then read another array there. getPathFromNumber and
 * getStringFromNumber take a folder ID, whatever their names say. getStandardFolderVector picks
 * display names for a platform bit mask, and the fill methods load them into a combo box.
 */
package com.zerog.ia.installer.util;

import javax.swing.JComboBox;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.Config;
import unnamed.DirectoryChoice;
import unnamed.SpecialFolders;

public class StandardFolder {

  /**
   * Platform bit flags; callers OR them into a mask, and each group of names is chosen by testing
   * its own bit.
   */
  public static final int GENERIC = 0x20000;
  public static final int WIN32 = 4;
  public static final int MACOS = 1;
  public static final int SOLARIS = 32;
  public static final int OS2 = 0x100;
  /**
   * OS2 is part of ALL, but getStandardFolderVector adds no group for it.
   */
  public static final int ALL = GENERIC | WIN32 | MACOS | SOLARIS | OS2;

  public static final int INSTALL_DIR = 155;
  public static final int PROGRAMS_DIRECTORY = 159;

  public static final int USER_SELECTED_SHORTCUTS_DIR = 158;

  public static final int INSTALL_DRIVE_ROOT = 156;
  public static final int SYSTEM_DRIVE_ROOT = 157;
    
  public static final int JAVA_HOME = 996;

  public static final int MAC_APPLE_MENU_ITEMS = 999;
  public static final int MAC_CONTROL_PANELS = 998;
  public static final int MAC_EXTENSIONS = 997;
    
  public static final int SOLARIS_USR_LOCAL_BIN = 995;
  public static final int SOLARIS_USR_HOME = 994;

  public static final int DO_NOT_INSTALL = 993;

  /**
   * Position i here matches position i in varNames and folderIDs; all three arrays hold 18 entries
   * and must keep the same order, since the list builder and isVarOnPlatform rely on fixed
   * positions.
   */
  public static String[] names = new String[] {
    "Install Folder",
    "Programs Folder (Platform Default)",
    "Shortcuts",

    "System",
    "Desktop",
    "Startup",
    "Installation drive root",
    "Boot drive root",

    "Java Home",
    "Windows",
    "Start Menu",
    "Programs menu",

    "Apple Menu Items",
    "Control Panels",
    "Extensions",

    "usr/local/bin",
    "Home Directory",

    "Do not install"
  };

  public static String[] varNames = new String[] {
    "INSTALL_DIR",
    "PROGRAMS_DIR",
    "USER_SHORTCUTS",
    "WIN_SYSTEM",
    "WIN_DESKTOP",
    "WIN_STARTUP",
    "INSTALL_DRIVE_ROOT",
    "SYS_DRIVE_ROOT",

    "JAVA_HOME",
    "WIN_WINDOWS",
    "WIN_START_MENU",
    "WIN_PROGRAMS_MENU",

    "MAC_APPLE_MENU_ITEMS",
    "MAC_CONTROL_PANELS",
    "MAC_EXTENSIONS",

    "SUN_USR_LOCAL_BIN",
    "SUN_USR_HOME",
    "DO_NOT_INSTALL"
  };

  /**
   * Folder IDs by position: 0–8 generic, 9–11 Windows, 12–14 Mac, 15–16 Solaris, 17
   * do-not-install.
   */
  public static int[] folderIDs = new int[] {
    INSTALL_DIR,
    PROGRAMS_DIRECTORY,
    USER_SELECTED_SHORTCUTS_DIR,
    254,
    16,
    7,
    INSTALL_DRIVE_ROOT,
    SYSTEM_DRIVE_ROOT,

    JAVA_HOME,
    255,
    11,
    2,

    MAC_APPLE_MENU_ITEMS,
    MAC_CONTROL_PANELS,
    MAC_EXTENSIONS,

    SOLARIS_USR_LOCAL_BIN,
    SOLARIS_USR_HOME,
    DO_NOT_INSTALL
  };

  public static void fill(JComboBox box) { 
    fill(box, GENERIC);
  }

  public static void fill(JComboBox box, int platform) { 
    // Clears the box first, so calling fill twice does not repeat entries; the divider strings go
    // in as ordinary items.
    box.removeAllItems();
    Enumeration folders = getStandardFolderVector(platform).elements();
    while (folders.hasMoreElements()) {
      box.addItem(folders.nextElement());
    }
  }

  public static void fill(DirectoryChoice comboBox) {
    fill(comboBox, GENERIC);
  }

  public static void fill(DirectoryChoice comboBox, int platform) {
    comboBox.removeAll();
    Enumeration folders = getStandardFolderVector(platform).elements();
    while (folders.hasMoreElements()) {
      comboBox.addItem((String)folders.nextElement());
    }
  }

  public static int getCount() { 
    return names.length;
  }

  public static int getIndexFromNumber(int i) {
    // Takes an array position and returns its folder ID, for example 0 gives 155.
    return folderIDs[i];
  }

  public static int getIndexFromString(String name) {
    // A name that is not in the list gives -1, and reading folderIDs[-1] throws
    // ArrayIndexOutOfBoundsException.
    return folderIDs[getNumberFromString(name)];
  }

  public static int getNumberFromIndex(int index) {
    for (int i = 0; i < folderIDs.length; i++) {
      if (folderIDs[i] == index) {
	return i;
      }
    }

    // An unknown ID is logged with a stack trace, then treated as INSTALL_DIR, so the result is
    // position 0 rather than an error.
    System.err.println("Bad Standard Folder index " + index);
    Thread.dumpStack();
    return getNumberFromIndex(INSTALL_DIR);
  }

  public static int getNumberFromString(String name) {
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(name)) {
	return i;
      }
    }
    System.err.println("Bad Standard Folder name");
    // Callers get -1 on a miss and must check for it before using it as an array position.
    return -1;
  }

  public static String getPathFromNumber(int number) {
    String javaHome = System.getProperty("java.home");
    String fileSeparator = System.getProperty("file.separator");
    String rootDirectory;

    // The root is the part of java.home before a separator: on Mac the search starts at offset 2,
    // and on Windows it takes the first separator, so "C:\Java\jre" gives "C:".
    if (Config.isMacOS) {
      rootDirectory = javaHome.substring(0, javaHome.indexOf(fileSeparator, 2));
    } else if (Config.isWin32) {
      rootDirectory = javaHome.substring(0, javaHome.indexOf(fileSeparator));
    } else if (Config.isSolaris) {
      rootDirectory = fileSeparator;
    } else if (Config.isUnix) {
      rootDirectory = fileSeparator;
    } else {
      rootDirectory = javaHome + fileSeparator;
    }

    return getPathFromNumber(number, rootDirectory);
  }

  public static String getPathFromNumber(int number, String rootDirectory) {
    String fileSeparator = System.getProperty("file.separator");
    String userDirectory = System.getProperty("user.dir");
    String returnValue = null;

    // At design time no platform lookup runs and the result is always an empty string.
    if (!Beans.isDesignTime()) {
      try {
	switch (number) {	  
	// Uses the system folder path up to its first separator, so on Windows "C:\Windows\System32"
	// gives "C:"; on unknown platforms it gives a placeholder under rootDirectory.
	case 157: // boot drive root, derived from the system folder
	  if (Config.isMacOS) {
	    String systemFolder = MacFolderFinder.getSpecialFolder(254);
	    returnValue = systemFolder.substring(0, systemFolder.indexOf(fileSeparator, 2));
	  } else if (Config.isWin32) {
	    String systemFolder = SpecialFolders.getSystemValue(254);
	    returnValue = systemFolder.substring(0, systemFolder.indexOf(fileSeparator));
	  } else if (Config.isSolaris) {
	    returnValue = fileSeparator;
	  } else if (Config.isUnix) {
	    returnValue = fileSeparator;
	  } else {
	    returnValue = rootDirectory + "INTO_SYSTEMROOT";
	  }
	  break;
	case SOLARIS_USR_LOCAL_BIN:
	  if (Config.isSolaris) {
	    returnValue = "/usr/local/bin";
	  } else if (Config.isUnix) {
	    returnValue = "/usr/local/bin";
	  } else {
	    returnValue = rootDirectory + "INTO_USER_LOCAL_BIN";
	  }
	  break;
	case SOLARIS_USR_HOME:
	  if (Config.isSolaris) {
	    returnValue = System.getProperty("user.home");
	  } else if (Config.isUnix) {
	    returnValue = System.getProperty("user.home");
	  } else {
	    returnValue = rootDirectory + "INTO_USR_HOME";
	  }
	  break;
	case 254:
	  if (Config.isMacOS) {
	    returnValue = MacFolderFinder.getSpecialFolder(254);
	  } else if (Config.isWin32) {
	    returnValue = SpecialFolders.getSystemValue(254);
	  } else if (Config.isSolaris) {
	    returnValue = "/usr/local/bin";
	  } else if (Config.isUnix) {
	    returnValue = "/usr/local/bin";
	  } else {
	    returnValue = rootDirectory + "INTO_SYSTEM";
	  }
	  break;
	case 7:
	  if (Config.isMacOS) {
	    returnValue = MacFolderFinder.getSpecialFolder(7);
	  } else if (Config.isWin32) {
	    returnValue = SpecialFolders.getSystemValue(7);
	  } else {
	    returnValue = rootDirectory + "INTO_STARTUP";
	  }
	  break;
	case DO_NOT_INSTALL:
	  // An empty string here marks "do not install", unlike null, which means no path was found.
	  returnValue = "";
	  break;
	default:
	  // Only Mac and Windows resolve the remaining IDs, and only when isVarOnPlatform accepts
	  // them; on other platforms, or for IDs outside folderIDs, the result stays null.
	  returnValue = null;

	  if (Config.isMacOS) {
	    if (isVarOnPlatform(number, MACOS | GENERIC)) {
	      returnValue = MacFolderFinder.getSpecialFolder(number);
	      if (returnValue == null) {
		// getStringFromNumber returns the display name, so a failed lookup of 155 gives
		// rootDirectory + "INTO_Install Folder".
		String variableName = getStringFromNumber(number);
		if (variableName != null) {
		  returnValue = rootDirectory + "INTO_" + variableName;
		}
		else {
		  variableName = getWin32VarName(number);
		  if (variableName != null) {
		    returnValue = rootDirectory + "INTO_" + variableName;
		  }
		  else {
		    returnValue = rootDirectory + "INTO_LOCATION_" + number;
		  }
		}
	      }
	    }
	  } else if (Config.isWin32) {
	    if (isVarOnPlatform(number, WIN32 | GENERIC)) {
	      returnValue = SpecialFolders.getSystemValue(number);
	      if (returnValue == null) {
		// Fall back to a placeholder built from the folder's name
		String variableName = getStringFromNumber(number);
		if (variableName != null) {
		  returnValue = rootDirectory + "INTO_" + variableName;
		} else {
		  variableName = getWin32VarName(number);
		  if (variableName != null) {
		    returnValue = rootDirectory + "INTO_" + variableName;
		  } else {
		    returnValue = rootDirectory + "INTO_LOCATION_" + number;
		  }
		}
	      }
	    }
	  }
	  break;
	}
      } catch (Throwable e) {
	// Any failure in a platform lookup or substring turns into a null path instead of an
	// exception.
	return null;
      }
      return returnValue;
    }
    return "";
  }

  public static Vector getStandardFolderVector(int platform) {

    Vector v = new Vector();
    int index = 0;

    String divider = "------";

    // The generic group adds positions 0–8, which includes Java Home; the later groups find where
    // they start by looking up a name.
    if ((platform & GENERIC) == GENERIC) {
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
    }

    if ((platform & WIN32) == WIN32) {
      index = getNumberFromString("Windows");
      // A divider goes in only when something is already listed and the last entry is not a
      // divider. So WIN32 alone gives Windows, Start Menu, Programs menu, divider, Do not install,
      // and GENERIC|WIN32 gives 15 entries.
      if (v.size() != 0 && !((String)v.elementAt(v.size() - 1)).equals(divider)) {
	v.addElement(divider);
      }
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
    }

    if ((platform & MACOS) == MACOS) {

      index = getNumberFromString("Apple Menu Items");
      if (v.size() != 0 && !((String)v.elementAt(v.size() - 1)).equals(divider)) {
	v.addElement(divider);
      }
      v.addElement(names[index++]);
      v.addElement(names[index++]);
      v.addElement(names[index++]);
    }

    if ((platform & SOLARIS) == SOLARIS) {
      index = getNumberFromString("usr/local/bin");
      if (v.size() != 0 && !((String)v.elementAt(v.size() - 1)).equals(divider)) {
	v.addElement(divider);
      }
      v.addElement(names[index++]);
      v.addElement(names[index++]);
    }

    // "Do not install" is added for every mask, even zero, and then it is the only entry.
    index = getNumberFromString("Do not install");
    if (v.size() != 0 && !((String)v.elementAt(v.size() - 1)).equals(divider)) {
      v.addElement(divider);
    }
    v.addElement(names[index++]);

    return v;
  }

  public static String getStringFromIndex(int index) {
    // An unknown ID falls back through getNumberFromIndex, so it returns "Install Folder".
    return names[getNumberFromIndex(index)];
  }
    
  public static String getStringFromNumber(int number) {
    int index;
    for (index = 0; index < folderIDs.length; index++) {
      if (folderIDs[index] == number) {
	break;
      }
    }
    // After a full scan with no match, index equals the array length, which marks "not found".
    if (index >= folderIDs.length) {
      System.err.println("bad folder id");
      return null;
    }
    return names[index];
  }

  public static String getVarNameFromIndex(int index) {
    return varNames[getNumberFromIndex(index)];
  }

  public static String getWin32VarName(int number) {
    // Covers more IDs than folderIDs holds; any ID not listed returns null.
    switch (number) {
    case 16:
      return "WIN32_DESKTOP";
    case 6:
      return "WIN32_FAVORITES";
    case 19:
      return "WIN32_NETHOOD";
    case 8:
      return "WIN32_RECENT";
    case 9:
      return "WIN32_SENDTO";
    case 7:
      return "Sys.WIN32_STARTUP";
    case 11:
      return "WIN32_START_MENU";
    case 2:
      return "WIN32_PROGRAMS";
    case 25:
      return "WIN32_COMMON_DESKTOP";
    case 22:
      return "WIN32_COMMON_STARTMENU";
    case 23:
      return "WIN32_COMMON_PROGRAMS";
    case 24:
      return "WIN32_COMMON_STARTUP";
    case 21:
      return "WIN32_SHELLNEW";
    case 255:
      return "WIN32_WINDOWS";
    case 254:
      return "WIN32_SYSTEM";
    }
    return null;
  }

  public static boolean isVarOnPlatform(int index, int platform) {
    int varIndex;
    for (varIndex = 0; varIndex < folderIDs.length; varIndex++) {
      if (folderIDs[varIndex] == index) {
	break;
      }
    }
    // An ID that is not found leaves varIndex at 18, which no range matches, so the result is
    // false.
    if (varIndex >= 0 && varIndex <= 8) {
      return (platform & GENERIC) == GENERIC;
    } else if (varIndex >= 9 && varIndex <= 11) {
      // The IDs at positions 9–11 (255, 11, 2) each have a Win32 variable name, so this range
      // returns true whatever the mask is.
      if ((platform & WIN32) == WIN32) {
	return true;
      }
      else if (getWin32VarName(index) != null) {
	return true;
      }
    } else if (varIndex >= 12 && varIndex <= 14) {
      return (platform & MACOS) == MACOS;
    } else if (varIndex >= 15 && varIndex <= 16) {
      return (platform & SOLARIS) == SOLARIS;
    } else if (varIndex == 17) {
      return false;
    }

    return false;
  }
}
