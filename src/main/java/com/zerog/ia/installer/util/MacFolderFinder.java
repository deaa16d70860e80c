package com.zerog.ia.installer.util;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.IOException;

/**
 * Finds the Mac OS special folders (through MRJ's folder lookup) for the standard folder
 * numbers: desktop (16), startup items (7), programs (159, the Applications folder), system (254),
 * Apple menu items (999), control panels (998) and extensions (997).
 */
public class MacFolderFinder
{
    public static final int[] folderIDs = { 16, 7, 159, 254, 999, 998, 997 };
    /**
     * Matched to folderIDs by position, so both arrays must keep the same order; each entry is a
     * four-character OS type code.
     */
    public static final String[] folderTypes = { "desk", "strt", "apps", "macs", "amnu", "ctrl", "extn" };

    /**
     * The path of the folder, or null when the number is not a Mac OS special folder.
     */
    public static String getSpecialFolder(int id) throws IOException
    {
        for (int i = 0; i < folderIDs.length; i++) {
            if (folderIDs[i] == id) {
                return MRJFileUtils.findFolder(new MRJOSType(folderTypes[i])).getAbsolutePath();
            }
        }
        // Any other number, INSTALL_DIR's 155 among them, returns null.
        return null;
    }
}
