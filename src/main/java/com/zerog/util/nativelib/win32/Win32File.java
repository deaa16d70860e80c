/*
 * Converts a Windows path to its short form, sending each call to a native method or to
 * Win32FileJD according to bit 8 of Config's flags, read once at class load.
 */
package com.zerog.util.nativelib.win32;

import java.io.IOException;

import unnamed.Config;
import unnamed.PathFile;

public class Win32File extends PathFile {
    public static boolean useJD = false;

    static {
	//check if we need to use JD instead.
	if ((Config.getFlags()&8)!=0) {
	    useJD=true;
	}
    }

    private static native String getLongPathJNI(String path) throws IOException;
    public static String getShortPath(String path) throws IOException {
	return (useJD)? Win32FileJD.getShortPathJD(path): getShortPathJNI(path);
    }
    private static native String getShortPathJNI(String path) throws IOException;
}
