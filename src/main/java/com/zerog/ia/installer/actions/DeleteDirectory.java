/*
 * Registers a hidden "Delete Folder" action type built on Delete. It adds only its registration,
 * serializable property names and uninstall ordering value 2060, so all deletion behaviour comes
 * from Delete.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Delete;

import unnamed.ClassInfoManager;

public class DeleteDirectory extends Delete {

    public static Class deleteDirectoryClass;

    static {
        ClassInfoManager.register((deleteDirectoryClass != null ? deleteDirectoryClass : (deleteDirectoryClass = classForName("com.zerog.ia.installer.actions.DeleteDirectory"))), "Delete Folder", null);
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public static String[] getSerializableProperties() {
        // "fileToDelete" is the entry that names what is removed; the other names are shared with
        // the file-action classes.
        return new String[] { "targetAction", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "fileToDelete", "sourcePath", "shouldUninstall", "destinationName" };
    }

    public static int getUninstallSequenceNum() {
        return 2060;
    }
}
