/*
 * Wraps native platform calls for finding files, listing hard drives, looking up special folders
 * and starting processes. Each public method tests bit 0x08 of ResourceUtil.getFeatureFlags().
 * When the bit is set it calls the matching SysJD method, otherwise a JNI native method declared
 * here. Multi-value results come back as one string separated by the \001 character and are split
 * with ResourceUtil.tokenize.
 */
package com.zerog.ia.platform;

import unnamed.ExtendedFile;
import unnamed.ResourceUtil;

/***
* Java routines that call native platform APIs, either through JNI or through SysJD.
*/

public class Sys {
   private static native String find( String path, String filter, boolean recurse);
	/**
	 * Returns null, not an empty array, when the native search yields no string.
	 */
	public static String[] findFiles( String path, String filter, boolean recurse) throws Exception{

      String filterString = null;
		// The path parameter is reassigned with a trailing backslash, so "C:\dir" is searched as
		// "C:\dir\" and a path already ending in one is left as is.
		if( !path.endsWith("\\"))
			path = path.concat("\\");
		
      if ((ResourceUtil.getFeatureFlags() & 0x08) != 0) {
         filterString = SysJD.find(path, filter, recurse);
      } else {
         filterString = Sys.find(path, filter, recurse);
      }

		if( filterString != null) {
			// A result such as "a.txt\001b.txt" becomes the two-element array {"a.txt", "b.txt"}.
			return ResourceUtil.tokenize( filterString, "\001");
		}
		else {
			// we return null to indicate it didn't find anything
			return null;
		}

   }
   private static native String getAllHardDrivesJNI();
   public static String[] getAllHardDrives(){

      String driveString = null;
      if ((ResourceUtil.getFeatureFlags() & 0x08) != 0) {
         driveString = SysJD.getAllHardDrives();
      } else {
         driveString = Sys.getAllHardDrivesJNI();
      }

		if( driveString != null) {
			return ResourceUtil.tokenize( driveString, "\001");
		}else {
			return null;
        }

   }
   /**
    * Unlike the other lookups, the result is returned as one string without tokenizing.
    */
   public static String getSpecialFolder( int folderID){

      if ((ResourceUtil.getFeatureFlags() & 0x08) != 0) {
         return SysJD.getSpecialFolder(folderID);
      } else {
         return getSpecialFolderJNI(folderID);
      }
   }

   private static native String getSpecialFolderJNI(int folderID);

   private static native void startProcessJNI(String executable, String commandline, String directory, boolean wait);

   /**
    * The parameters are joined into one string with \001 between them, so {"-a", "b"} is passed as
    * "-a\001b". The executable is passed by its absolute path.
    */
   public static void startProcess( ExtendedFile _exe, String[] _params, String _dir, boolean _wait) {

      String	pcommandline = null;
      char[]      cdelimiters = { '\001'};
      String       delimiters = new String( cdelimiters);

      pcommandline = ResourceUtil.joinStrings( _params, delimiters);

	  String path = _exe.getAbsolutePath();

      if ((ResourceUtil.getFeatureFlags() & 0x08) != 0) {
         SysJD.startProcessJD(path, pcommandline, _dir, _wait);
      } else {
         startProcessJNI(path, pcommandline, _dir, _wait);
      }
   }



}
