/*
 * Creates a Windows shell link and sets its properties, sending each call either to a native
 * method or to the matching static Win32ShellLinkJD method. The choice comes from bit 8 of
 * Config's flags, read once at class load into the static useJD, so every instance takes the same
 * path. Each method returns the int result of whichever path it called.
 */
package com.zerog.util.nativelib.win32;

import java.io.IOException;

import unnamed.Config;
import unnamed.PathFile;

public class Win32ShellLink extends PathFile {
    public String linkPath;
    public String targetPath;
    public static boolean useJD = false;

    static {
	//check if we need to use JD instead.
	if ((Config.getFlags()&8)!=0) {
	    useJD=true;
	}
    }
    /**
     * The target is handed to the PathFile superclass and also kept in targetPath; linkPath and
     * targetPath are the arguments createLink passes to create.
     */
    public Win32ShellLink(String link,String target) {
	super(target);
	this.linkPath=link;
	this.targetPath=target;
    }
    public int createLink() throws IOException{
        return create(linkPath,targetPath);
    }
    public int create(String lnk,String target) throws IOException{
	return (useJD) ? Win32ShellLinkJD.create(lnk,target) : createJNI(lnk,target);
    }
    public native int createJNI(String lnk,String target) throws IOException;
    public int setArguments(String arg) throws IOException{
	return (useJD) ? Win32ShellLinkJD.setArguments(arg): setArgumentsJNI(arg);
    }
    private native int setArgumentsJNI(String arg) throws IOException;
    private native int setDescriptionJNI(String desc) throws IOException;
    private native int setHotKeyJNI(char letter,int mod) throws IOException;
    public int setIcon(String path, int index) throws IOException{
	return (useJD) ? Win32ShellLinkJD.setIcon(path,index): setIconJNI(path,index);
    }
    private native int setIconJNI(String path, int index) throws IOException;
    public int setShowCommand(int showCommand) throws IOException{
	return (useJD)? Win32ShellLinkJD.setShowCommand(showCommand) : setShowCommandJNI(showCommand);
    }
    private native int setShowCommandJNI(int showCommand) throws IOException;
    public int setWorkingDirectory(String dir) throws IOException{
	return (useJD)? Win32ShellLinkJD.setWorkingDirectory(dir):setWorkingDirectoryJNI(dir);
    }
    private native int setWorkingDirectoryJNI(String dir) throws IOException;
}
