package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Delete;

import unnamed.ClassInfoManager;

public class DeleteFile extends Delete {

	public static Class deleteFileClass;
	
    public static String[] getSerializableProperties() {
        String[] properties = {
            "targetAction", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "fileToDelete", 
            "sourcePath", "shouldUninstall", "destinationName"
        };
        return properties;
    }
    public static boolean canBeDisplayed() {
        return false;
    }
    public static int getUninstallSequenceNum() {
        return 2065;
    }

    static {
    	// The static block runs on first use of the class, so it registers itself with
    	// ClassInfoManager under the label "Delete File"; the null check only loads the Class object
    	// once.
    	ClassInfoManager.register((deleteFileClass == null ? 
        	(deleteFileClass = class$("com.zerog.ia.installer.actions.DeleteFile"))
        	 : deleteFileClass), "Delete File", null);
    }

	/**
	 * Loads a class by its name for the action registration.
	 */
	public static Class class$(String className) {
		// A missing class surfaces as NoClassDefFoundError, an unchecked error, so static
		// initialisers can call this without a try block.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
