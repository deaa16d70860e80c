/*
 * Creates a Finder alias through a native call. makeAlias passes the source file as both target
 * and source. makeFinderAlias first checks that the target exists, then hands the three paths to
 * the native routine and returns a MacFile built from aliasDirectory.
 */
package com.zerog.util.nativelib.macos;

import com.apple.MacOS.MacOSError;
import com.apple.NativeObject;

import java.io.File;
import java.io.IOException;

public class MacAliasMaker implements NativeObject {
	public static String aliasSuffix = new String(" alias");
	public MacAliasMaker() {
	}
	public static File makeAlias(File sourceFile, File aliasDirectory) throws IOException {
		return makeFinderAlias(sourceFile, sourceFile, aliasDirectory);
	}
	public static MacFile makeFinderAlias(File targetFile, File sourceFile, File aliasDirectory) throws IOException {
		MacFile finderAliasFile = null;
		if ( targetFile.exists() ) {
			try{
				MacOSError.CheckResult(nativeCreateFinderAlias(targetFile.getPath(), sourceFile.getPath(), aliasDirectory.getPath()));
			} catch (Throwable t) {
				t.printStackTrace();
				// Catching Throwable turns both failure result codes and Errors, such as a missing
				// native library, into an IOException.
				throw new IOException("Couldn't create alias at " + aliasDirectory.getPath());
			}
			finderAliasFile = new MacFile(aliasDirectory);
			return finderAliasFile;
		}else {
			throw new IOException("Source file does not exist!");
		}
	}
	private static native int nativeCreateFinderAlias(String where, String what, String aliasFileName);
}
