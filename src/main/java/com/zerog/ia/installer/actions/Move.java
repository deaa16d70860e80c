/*
 * Holds the two names a move needs: the original file with its path and the destination file name.
 * Both are saved with the inherited file properties, and the action is hidden from the designer.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

import unnamed.ClassInfoManager;

/**
 * Holds an original file and the destination file it is moved to.
 */
public class Move extends FileAction
{

	static {
		ClassInfoManager.register(Move.class, "Move", null);
	}

	/**
	 * Both are kept as plain strings, with no resolving or checking here.
	 */
	public String originalFile;
	public String destinationFile;

	public static boolean canBeDisplayed()
	{
		return false;
	}

	public String getDestinationFile()
	{
		return destinationFile;
	}

	public String getOriginalFile()
	{
		return originalFile;
	}

	public static String[] getSerializableProperties()
	{
		return new String[] {"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "originalFile",
				"sourcePath", "shouldUninstall", "destinationName", "destinationFile"};
	}

	public static int getUninstallSequenceNum()
	{
		return 2025;
	}

	public void setDestinationFile(String newNameWithoutPath)
	{
		this.destinationFile = newNameWithoutPath;
	}

	public void setOriginalFile(String filenameWithPath)
	{
		this.originalFile = filenameWithPath;
	}

}
