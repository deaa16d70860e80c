/*
 * Stand-in for DesktopJD, the J/Direct (Microsoft VM) binding of the Windows calls that list the
 * Start menu's program groups, which is not available here. The work is done in Java.
 */
package com.zerog.ia.platform.win32;

import com.zerog.ia.platform.SysJD;

import java.io.File;
import java.util.Vector;

import unnamed.ResourceUtil;

/**
 * Lists the program groups: the folders in the user's and the common Programs folder of the
 * Start menu.
 */
public class DesktopJD {
    /**
     * Returns the group names separated by \001, or null when there are none.
     */
    public static String getProgramGroups() {
        Vector groups = new Vector();
        int[] programFolders = { 2, 23 };   // CSIDL_PROGRAMS, CSIDL_COMMON_PROGRAMS
        for (int i = 0; i < programFolders.length; i++) {
            String path = SysJD.getSpecialFolder(programFolders[i]);
            String[] names = (path == null) ? null : new File(path).list();
            for (int j = 0; names != null && j < names.length; j++) {
                if (new File(path, names[j]).isDirectory() && !groups.contains(names[j])) {
                    groups.addElement(names[j]);
                }
            }
        }
        return ResourceUtil.joinStrings(groups, "\001");
    }
}
