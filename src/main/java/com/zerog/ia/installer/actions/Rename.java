/*
 * Holds the settings of a file-rename action (the original file, an old name and a new name)
 * behind plain getters and setters. It also reports a fixed uninstall sequence number and a list
 * of property names for serialization. A static block registers the class with ClassInfoManager
 * when the class is loaded. canBeDisplayed always returns false.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

import unnamed.ClassInfoManager;

public class Rename extends FileAction {
    public String originalFile;

    public String newName;

    public String oldName;

    /** Construct a Rename
     */
    public Rename() {
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public String getNewName() {
        return newName;
    }
    
    public String getOldName() {
        return oldName;
    }
    
    public String getOriginalFile() {
        return originalFile;
    }
   
    /**
     * The value is static and the same for every instance, so all Rename actions share one
     * position in the uninstall sequence.
     */
    public static int getUninstallSequenceNum() {
        return 2030;
    }
    
    public void setNewName (String newName) {
        this.newName = newName;
    } 

    public void setOldName (String oldName) {
        this.oldName = oldName;
    }

    public void setOriginalFile (String originalFile) {
        this.originalFile = originalFile;
    }

    /**
     * Properties are named by string, so renaming one of the fields above without changing its
     * entry here leaves the list out of step with the class.
     */
    public static String[] getSerializableProperties() {
        return new String [] {"newName", 
                              "oldName", 
                              "unixPermissions", 
                              "sourceName", 
                              "description",  
                              "overrideUnixPermissions", 
                              "originalFile", 
                              "sourcePath", 
                              "shouldUninstall",
                              "destinationName"};
    }

    static {
        ClassInfoManager.register(Rename.class, "Rename", null);
    }
 }
