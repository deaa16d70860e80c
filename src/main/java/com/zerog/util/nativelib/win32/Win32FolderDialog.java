/*
 * Shows a folder-chooser dialog and returns the chosen path, or null. The constructors fill the
 * public fields, defaulting to Settings.lastDirectory with new folders allowed and the default
 * title and label; chooseDirectory passes those fields to showDialog. That method uses a native
 * call when bit 1 of Config's flags is set, otherwise Win32FolderDialogJD filling a buffer.
 */
package com.zerog.util.nativelib.win32;

import unnamed.Config;
import unnamed.Settings;

public class Win32FolderDialog {
    public String directory;
    public boolean allowNewFolder;
    public static String defaultTitle="Select a folder";
    public static String defaultLabel="Selected:";
    public String title;
    public String label;
    public Win32FolderDialog() {
	this(Settings.lastDirectory);
    }
    public Win32FolderDialog(String directory) {
	this(directory,true,defaultTitle,defaultLabel);
    }
    public Win32FolderDialog(String directory, boolean allowNewFolder,String title,String label) {
        this.directory=directory;
        this.allowNewFolder=allowNewFolder;
	this.title=title;
	this.label=label;
    }
    public String chooseDirectory() {
	return showDialog(directory,allowNewFolder,title,label);
    }
    public String showDialog(String defaultDir, boolean allowNewFolder, String title,String label) {
	if ((Config.getFlags()&1)!=0) {
	    return getDirectoryJNI(defaultDir,allowNewFolder,title,label);
	} else {
	    // The JD call is given the buffer's capacity, 4096, as its size limit; when it returns
	    // false the result is null rather than whatever the buffer holds.
	    StringBuffer sb=new StringBuffer(4096);
	    if (Win32FolderDialogJD.getDirectory(defaultDir,allowNewFolder,title,label,sb.capacity() , sb)) {
		return sb.toString();
	    } else {
		return null;
	    }	    
	}
    }
    public void setDirectory(String directory) {
        this.directory=directory;
    }
    private native String getDirectoryJNI(String startDirectory,boolean allowNewFolder,String title,String label);
}
