/*
 * Install action that removes a file or folder on the target system. installSelf() picks the path
 * from a linked target FileAction when one is set, else from an explicit fileToDelete, else from
 * this action's own destination. It then passes the path to the static delete(), which falls back
 * to recursive removal for folders. The target link is kept through TargetListener registration,
 * and any change notification from the target drops the link.
 */
package com.zerog.ia.installer;

import java.io.File;
import java.io.IOException;

import unnamed.ClassInfoManager;
import unnamed.ExtendedFile;
import unnamed.IndexEvent;
import unnamed.ResourceUtil;
import unnamed.TargetListener;

public class Delete extends FileAction implements TargetListener {
    public String fileToDelete;
    public FileAction targetAction;
    
    public Delete() {
        super();
    }

    public Delete(String file) {
        super();
        fileToDelete = file;
    }
    
    public Delete(File file) {
        this(file.getPath());
    }

    /**
     * Registration for this piece.
     */
    static {
        ClassInfoManager.register(Delete.class, "Delete File/Folder", null);
    }

    /**
     * Tries a plain delete first, and empties the tree recursively only when that fails and the
     * path is a directory. Any failure that remains becomes an IOException naming the path, so
     * callers handle files and folders the same way.
     */
    public static void delete(File file) throws IOException {
        File f;
        if (file instanceof ExtendedFile) {
            f = file;
        } else {
            f = new ExtendedFile(file);
        }
        if (!f.delete()) {
            if (f.isDirectory()) {
                if (!deleteDirectory(f)) {
                    throw new IOException("Couldn't delete " + f.getPath());
                }
            } else {
                throw new IOException("Couldn't delete " + f.getPath());
            }
        }
    }


    public static void delete(String file) throws IOException {
        delete(new ExtendedFile(file));
    }
    
    
    /**
     * Removes depth first, so each subdirectory is emptied before it is deleted. Returns false as
     * soon as a subdirectory cannot be removed, leaving later entries in place. The results of
     * deleting plain files are not checked; the final dir.delete() decides success.
     */
    public static boolean deleteDirectory(File dir) {
        String[] children = dir.list();

        // dir.list() returns null when dir is not a readable directory; it then counts as empty.
        int size = children == null ? 0 : children.length;

        for (int i = 0; i < size; i++) {
            File f = new File(dir.getPath() + ResourceUtil.fileSeparator + children[i]);
            if ((f.isDirectory()) && (!deleteDirectory(f)))
                return false;
            f.delete();
        }
        return dir.delete();
    }


    public String getFileToDelete() {
        return fileToDelete;
    }
    
    
    public static String[] getSerializableProperties() {
        return new String[] {
            "targetAction",
            "unixPermissions",
            "sourceName",
            "description",
            "overrideUnixPermissions",
            "fileToDelete",
            "sourcePath",
            "shouldUninstall",
            "destinationName"
        };
    }

    
    public FileAction getTargetAction() {
        return targetAction;
    }

    
    public static int getUninstallSequenceNum() {
        return 2070;
    }

    
    
    public void installSelf() throws IOException {
        // A target action, when set, decides which file is deleted.
        if (targetAction != null) {
             // The target's destination path already ends with a separator, so its name is
             // appended directly. This replaces any fileToDelete set earlier.
             fileToDelete = targetAction.getDestinationPath() + targetAction.getDestinationName();
        } else 
        // Without a target or explicit file, fall back to this action's own destination.
            if (fileToDelete == null) {
                fileToDelete = getDestinationPath() + getDestinationName();
            }

        File f = new File(fileToDelete);
        delete(f);
    }


    public void setFileToDelete(String s) {
        fileToDelete = s;
    }
    
    
    /**
     * Unregisters from the old target before registering with the new one, so this piece never
     * listens to two targets at once. Passing null simply clears the link.
     */
    public void setTargetAction(FileAction newTargetAction) {
        if (targetAction != null) {
            targetAction.removeTargetListener(this);
        }
        
        targetAction = newTargetAction;
        
        if (targetAction != null) {
            targetAction.addTargetListener(this);
        }
    }
    
    
    /**
     * Any change on the target clears the link, so a later installSelf falls back to fileToDelete
     * or this action's own destination.
     */
    public void targetChanged(IndexEvent event) {
        InstallPiece targetPiece = (InstallPiece)event.getSource();
        setTargetAction(null);
    }
}
