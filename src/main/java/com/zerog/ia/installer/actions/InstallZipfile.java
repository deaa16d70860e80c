/*
 * Installs an archive as a kind of file that can also sit on the installer's classpath. The
 * designer icon depends on whether the installer's classpath holds the entry given by
 * rootOfClasspath, which is this archive itself.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;

import java.awt.Image;

import unnamed.ClassInfoManager;
import unnamed.ResourceUtil;

/**
 * Installs an archive file, which can be put on the classpath.
 */

public class InstallZipfile extends InstallFile
{

	static {
		ClassInfoManager.register(InstallZipfile.class, "Install Archive", "com/zerog/ia/designer/images/folderArchive.gif");
	}

	/**
	 * Shared by every instance, loaded on the first call that needs it and reused after that.
	 */
	public static Image classpathIcon;

	public boolean singleItem;

	public static boolean canBeDisplayed()
	{
		return false;
	}

	public boolean canBeInClasspath()
	{
		return true;
	}

	/**
	 * Returns the classpath icon if this archive is in the classpath, else the class icon.
	 */
	public Image getInstanceIcon()
	{
		if (isInClasspath())
		{
			if (classpathIcon == null)
			{
				classpathIcon = ResourceUtil.loadImage("com/zerog/ia/designer/images/folderArchiveCP.gif");
			}
			return classpathIcon;
		}
		else
		{
			return InstallPiece.getClassIcon(this);
		}
	}

	public static String[] getSerializableProperties()
	{
		return new String[] {"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "singleItem",
				"sourcePath", "shouldUninstall", "destinationName"};
	}

	public boolean getSingleItem()
	{
		return singleItem;
	}

	public static int getUninstallSequenceNum()
	{
		return 2045;
	}

	public boolean isInClasspath()
	{
		// Tests rootOfClasspath() rather than this directly, so a subclass can override that
		// method to check a different entry.
		return (getInstaller().getClasspath().contains(rootOfClasspath()));
	}

	public FileAction rootOfClasspath()
	{
		return this;
	}

	public void setSingleItem(boolean singleItem)
	{
		this.singleItem = singleItem;
	}
}
