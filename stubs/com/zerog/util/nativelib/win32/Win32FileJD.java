/*
 * Stand-in for Win32FileJD, the J/Direct (Microsoft VM) binding of the Windows call
 * GetShortPathName, which is not available here.
 */
package com.zerog.util.nativelib.win32;

import java.io.IOException;

import unnamed.ExtendedFile;

/**
 * Gives the short (8.3) form of a path, as ExtendedFile's own conversion makes it.
 */
public class Win32FileJD {
    public static String getShortPathJD(String path) throws IOException {
        return ExtendedFile.toShortPath(path, false);
    }
}
