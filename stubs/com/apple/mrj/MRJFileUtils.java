/*
 * Stand-in for com.apple.mrj.MRJFileUtils of Apple's Mac OS Runtime for Java (MRJ), which is not
 * available here.
 */
package com.apple.mrj;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Mac OS file utilities of MRJ: the default file type (the type MRJ gives files that Java code
 * creates) and the special folders of the startup disk, laid out as on Mac OS.
 */
public class MRJFileUtils {
    public static MRJOSType defaultFileType = new MRJOSType("TEXT");

    /** Folder types and their paths on the startup disk. */
    static final String[][] FOLDERS = {
        { "desk", "Desktop Folder" },
        { "apps", "Applications" },
        { "macs", "System Folder" },
        { "strt", "System Folder" + File.separator + "Startup Items" },
        { "amnu", "System Folder" + File.separator + "Apple Menu Items" },
        { "ctrl", "System Folder" + File.separator + "Control Panels" },
        { "extn", "System Folder" + File.separator + "Extensions" },
    };

    public static void setDefaultFileType(MRJOSType type) {
        defaultFileType = type;
    }

    /**
     * Finds the special folder of the given type; throws FileNotFoundException when the type is
     * unknown or the folder is not there.
     */
    public static File findFolder(MRJOSType folderType) throws FileNotFoundException {
        File startupDisk = File.listRoots()[0];
        for (int i = 0; i < FOLDERS.length; i++) {
            if (new MRJOSType(FOLDERS[i][0]).type == folderType.type) {
                File folder = new File(startupDisk, FOLDERS[i][1]);
                if (folder.isDirectory()) {
                    return folder;
                }
                throw new FileNotFoundException(folder.getPath());
            }
        }
        throw new FileNotFoundException("no folder of type " + folderType.type);
    }
}
