/*
 * Represents a top-level destination folder identified by the number in destinationFolder rather
 * than by a source file. FileAction's upward path walks stop at it. Its destination path comes
 * from the installer's special-folder lookup, is cached once the installer's go count is non-zero,
 * and is empty in mode 1541. Installing it creates the folder if missing, records uninstall data,
 * and on Unix can run chmod with its permissions.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.StandardFolder;

import java.awt.Image;
import java.io.File;

import unnamed.PathFile;
import unnamed.ActionRegistry;
import unnamed.Config;

public class GhostDirectory extends FileAction
{    
    /**
     * This number is passed to getSpecialFolderPath and StandardFolder.
     */
    public int destinationFolder;
	/**
	 * Transient cache for the special-folder path; setDestinationFolder clears it so the next read
	 * looks it up again.
	 */
	public transient String destinationPath;
    /**
     * Loaded once on first need and shared by every instance shown as in the classpath.
     */
    public static Image cpIcon;

    static
    {
        ActionRegistry.register(class$("com.zerog.ia.installer.GhostDirectory"), "Magic Folder", "com/zerog/ia/designer/images/folderGhost.gif");
    }

    public GhostDirectory()
    {
        super();
        destinationName = null;
        destinationPath = null;

        sourceName = null;
        sourcePath = null;

    }
    

    public static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException notFound)
        {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
    
    public boolean evalInstallRules()
    {
        // Returns false only when destinationFolder is 993 and StandardFolder.isVarOnPlatform is
        // false for the platform value plus 131072. Every other folder number gives true. Since
        // 993 differs from 158, the shortcut-path term is true whenever the first test holds.
        return ! ((destinationFolder == 993)
                && ((destinationFolder != 158)
                    || ((getInstaller().getShortcutDestinationPath() != null)
                        && (getInstaller().getShortcutDestinationPath().trim().length() >= 1)))
                && ! StandardFolder.isVarOnPlatform(getDestinationFolder(), Config.getPlatform() + 131072));
    }

    public int getDestinationFolder()
    {
        return destinationFolder;
    }

    public String getDestinationName()
    {
        // The name is empty, or null when the installer's omitGhostNames is set, so a child path
        // adds no folder name for this level.
        if (getInstaller().omitGhostNames)
        {
            return null;
        }
        else
        {
            return "";
        }
    }

    public String getDestinationPath()    
	{    
	    if (getInstaller().getMode() == 1541)    
	    {    
	        return "";    
	    }    
	    else
	    {    
	        // Before go has run, every call looks up the path again; afterwards the first lookup
	        // is reused until setDestinationFolder resets it.
	        if (getInstaller().getTimesInstallerGoCalled() == 0)    
	        {    
	            return getInstaller().getSpecialFolderPath(destinationFolder);    
	        }    
	        else    
	        {    
				if (destinationPath == null)
				{
	            	destinationPath = getInstaller().getSpecialFolderPath(destinationFolder);    
				}
				return destinationPath;
	        }    
	    }    
	}    
    
    public Image getInstanceIcon() {
        // The classpath icon is used only while this folder is in the installer's classpath;
        // otherwise the class icon is returned.
        if (isInClasspath()) {
            if (cpIcon == null) {
                cpIcon = Config.loadImage("com/zerog/ia/designer/images/folderGhostCP.gif");
            }
            return cpIcon;
        } else {
            return InstallPiece.getClassIcon(this);
        }
    }
    
    public static String[] getSerializableProperties()
    {
    	return new String[] { "destinationFolder", "unixPermissions", "sourceName", "description", 
    	    "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName" };
    }
    
    public String getUnixPermissions()
    {
        // The default here is "775", not FileAction's "777".
        if (unixPermissions == null)
            unixPermissions = "775";
        return unixPermissions;
    }
    
    public String getVisualNameSelf()
    {
        return StandardFolder.getStringFromNumber(destinationFolder);
    }

    public boolean haveContentsChanged()
    {
        // Unlike FileAction, this reports the real change flag.
        return contentsChanged;
    }
    
    public void installSelf() throws Exception
    {
        String destPath = getDestinationPath();
        
        // A null or empty path, as in mode 1541, means nothing is created or changed.
        if ((destPath != null) &&
            (destPath.length() > 0))
        {
            File destFile = new PathFile(destPath);
    
            if (! destFile.exists() )
            {
                // Uninstall data is recorded only for folders this call creates, and never for
                // folder 155. A folder that already exists skips creation but can still get chmod
                // below.
                boolean success = destFile.mkdirs();
                if (success == true) 
                {
                    if (getDestinationFolder() != 155)
                    {
                        getInstaller().getInstallInfoManager().addUninstallDataForClass(class$("com.zerog.ia.installer.actions.InstallDirectory"), "false " + destPath, getShouldUninstall());
                    }
                } 
                else 
                {
                    // A failed mkdirs aborts the install of this piece with an exception.
                    throw new Exception("Failed to create installDir " + destPath);
                }
            }
            if (Config.isUnix)
            {
                String unixPerms = getUnixPermissions();
                // This is a unix install, see if the override is checked, and
                // that the value is not the current umask value.  If this is the
                // case, then set the new permissions with chmod.
                if (getOverrideUnixPermissions() && (unixPerms != getInstaller().getUnixUmask()))
                {
                    // Valid usage for chmod is 'chmod mode file'
                    String[] commandAndArgs = new String[] { "chmod", unixPerms, destPath };
                    Config.runCommand(commandAndArgs, true, "");
                }
            }
        }
    }

    public void setDestinationFolder(int val)
    {
        // Stores the number without moving the piece in the tree, unlike FileAction's version, and
        // drops the cached path.
        destinationFolder = val;
        destinationPath = null;
    }    
    
}
