/*
 * Stand-in for Win32FolderDialogJD, the J/Direct (Microsoft VM) binding of the Windows folder
 * browser (SHBrowseForFolder), which is not available here. The project's own AWT folder chooser
 * is shown in its place.
 */
package com.zerog.util.nativelib.win32;

import unnamed.FolderSelectDialog;

/**
 * Lets the user choose a folder.
 */
public class Win32FolderDialogJD {
    /**
     * Shows the chooser at startDirectory and puts the chosen folder into result. Returns false
     * when none was chosen or its path does not fit in maxLength chars.
     */
    public static boolean getDirectory(String startDirectory, boolean allowNewFolder, String title,
                                       String label, int maxLength, StringBuffer result) {
        FolderSelectDialog dialog = new FolderSelectDialog(null, title, label);
        dialog.newFolderButton.setVisible(allowNewFolder);
        if (startDirectory != null) {
            dialog.loadDirectory(startDirectory);
        }
        dialog.pack();
        dialog.show();
        // read back the way Flags reads this dialog: the choice counts unless the dialog was cancelled
        String chosen = dialog.isCancelled() ? null : dialog.capitalizeDriveLetter();
        dialog.dispose();
        if (chosen == null || chosen.length() == 0 || chosen.length() >= maxLength) {
            return false;
        }
        result.setLength(0);
        result.append(chosen);
        return true;
    }
}
