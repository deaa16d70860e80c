/*
 * Installer action that creates a destination folder, installs the pieces nested under it, and
 * removes that folder again on uninstall. install() checks the install rules, fires a selection
 * event, creates the folder through installSelf, fires a placement event, then installs each
 * Installable child in order. installSelf records uninstall data as the preexisting flag, a space
 * and the full path. receiveUninstallData splits that record at the first space and passes the
 * flag and the path to deleteRecursively. The static initializer registers the class with a
 * display name and an icon path.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.io.File;
import java.util.Enumeration;

import unnamed.ExtendedFile;
import unnamed.ClassInfoManager;
import unnamed.SourceLocator;
import unnamed.ResourceUtil;
import unnamed.SelectionEvent;
import unnamed.PlacementEvent;
import unnamed.ZipEntry;

public class InstallDirectory
extends FileAction {
    /**
     * Icon shared by all instances, loaded on first use by getInstanceIcon and used only while the
     * folder is in the classpath.
     */
    public static Image folderCpIcon = null;
    /**
     * Written as the leading flag of this folder's uninstall record; receiveUninstallData reads
     * that flag back as whether plain files inside the folder are deleted.
     */
    public boolean preexisting;
    public boolean pending = false;
    public static Class installDirectoryClass;

    public InstallDirectory() {
        this.expanded = false;
        this.preexisting = false;
    }

    static {
        // Caches the Class in installDirectoryClass on first use, then registers it under its
        // display name and icon path.
        ClassInfoManager.register(installDirectoryClass != null ? installDirectoryClass : (installDirectoryClass = InstallDirectory.class$("com.zerog.ia.installer.actions.InstallDirectory")), "Install Folder", "com/zerog/ia/installer/images/folder.gif");
    }

    public boolean canBeInClasspath() {
        return true;
    }

    public boolean checkSourceExists() {
        String string = this.makeSourcePath();
        // An empty source path counts as present, so a folder with no source on disk passes the
        // check.
        if (string.length() == 0) {
            return true;
        }
        String collapsedPath = ResourceUtil.collapseSeparators(string);
        File file = new File(collapsedPath);
        if (file.exists()) {
            return true;
        }
        // Falls back to SourceLocator when the collapsed path is not found directly; any non-null
        // result counts as found.
        if (SourceLocator.locateDirectory(file, this.getInstaller()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Wraps Class.forName and turns a missing class into NoClassDefFoundError, so the static
     * initializer needs no checked-exception handling.
     */
    public static Class class$(String string) {
        Class<?> class_;
        try {
            class_ = Class.forName(string);
            return class_;
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Example: the record "true /opt/app/lib" gives the path "/opt/app/lib" and the display name
     * "lib".
     */
    public static String getUninstallDisplayName(String string) {
        String filePath = InstallDirectory.getUninstallFilePath(string);
        if (filePath != null) {
            File file = new File(filePath);
            return file.getName();
        }
        return "";
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    public Image getInstanceIcon() {
        if (this.isInClasspath()) {
            if (folderCpIcon == null) {
                InstallDirectory.folderCpIcon = ResourceUtil.loadImage("com/zerog/ia/designer/images/folderCP.gif");
            }
            return folderCpIcon;
        }
        return InstallPiece.getClassIcon(this);
    }

    public static String[] getSerializableProperties() {
        String[] stringArray = new String[]{"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
        return stringArray;
    }

    // Uninstall data has the form "<flag> <path>".
    public static String getUninstallFilePath(String string) {
        long size = -1;
        String path = null;
        // The record is split at the first space only, so a path that itself contains spaces stays
        // whole.
        int separator = string.indexOf(" ");
        string.substring(0, separator);
        path = string.substring(separator + 1);
        return path;
    }

    public static int getUninstallSequenceNum() {
        return 8600;
    }

    public String getUnixPermissions() {
        // Defaults to 775 when no permissions were set, and stores the default so later calls
        // return the same string.
        if (this.unixPermissions == null) {
            this.unixPermissions = "775";
        }
        return this.unixPermissions;
    }

    public boolean haveContentsChanged() {
        return this.contentsChanged;
    }

    public void install() throws Exception {
        if (this.evalInstallRules()) {
            InstallPiece installPiece;
            this.processEvent(new SelectionEvent(this));
            this.installSelf();
            this.processEvent(new PlacementEvent(this));
            Enumeration enumeration = this.getVisualChildren();
            // A folder with no children is finished once it has been created.
            if (enumeration == null) return;
            while (enumeration.hasMoreElements()) {
                installPiece = (InstallPiece)enumeration.nextElement();
                if (installPiece == null) continue;
                if (!(installPiece instanceof Installable)) continue;
                // A failing child is logged and skipped so that its siblings still install; the
                // exception does not reach the caller.
                try {
                    ((Installable)installPiece).install();
                }
                catch (Exception e) {
                    System.err.println("exception occurred while installing");
                    e.printStackTrace();
                    continue;
                }
            }
            return;
        }
    }

    public void installSelf() throws Exception {
        String string = new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString();
        ExtendedFile extendedFile = new ExtendedFile(string);
        // An existing folder is reused, and only a failed mkdirs on a missing path aborts with an
        // exception.
        if (!extendedFile.exists()) {
            boolean created = false;
            created = extendedFile.mkdirs();
            if (!created) throw new Exception(new StringBuffer().append("Failed to create directory ").append(string).toString());
        }
        if (ResourceUtil.isUnixLike) {
            String permissions = this.getUnixPermissions();
            // chmod runs only on Unix-like systems, only when overriding is enabled, and only when
            // the comparison with the installer's umask string passes.
            if (this.getOverrideUnixPermissions() && permissions != this.getInstaller().getUnixUmask()) {
                String[] stringArray = new String[]{"chmod", permissions, string};
                ResourceUtil.execCommand(stringArray, true, "");
            }
        }
        // Records "<preexisting> <path>", for example "false /opt/app/lib", for
        // receiveUninstallData, together with the shouldUninstall setting.
        this.getInstaller().getInstallInfoManager().addUninstallData(this, new StringBuffer().append(this.preexisting).append(" ").append(string).toString(), this.getShouldUninstall());
    }

    public static String[] receiveUninstallData(String string) {
        int count = 0;
        Object value = null;
        int separator = string.indexOf(" ");
        // Only the exact text "true" sets deleteFiles; any other flag leaves plain files in place.
        boolean deleteFiles = string.substring(0, separator).equals("true");
        String path = string.substring(separator + 1);
        File file = new File(path);
        // A path that is already gone yields an empty array, and a failed delete returns the path
        // so that the caller can report it.
        if (!file.exists()) {
            String[] stringArray = new String[]{};
            return stringArray;
        }
        boolean deleted = InstallDirectory.deleteRecursively(file, deleteFiles);
        if (!deleted) {
            String[] stringArray = new String[]{path};
            return stringArray;
        }
        String[] stringArray = new String[]{};
        return stringArray;
    }

    // Plain files are only removed when deleteFiles is set; directories are always attempted.
    public static boolean deleteRecursively(File file, boolean deleteFiles) {
        boolean deleted = false;
        // Children are deleted first because File.delete removes a directory only when it is
        // empty; the children's results are ignored, so the directory's own delete decides the
        // return value.
        if (file.isDirectory()) {
            String[] stringArray = file.list();
            if (stringArray != null && stringArray.length > 0) {
                for (int index = 0; index < stringArray.length; ++index) {
                    InstallDirectory.deleteRecursively(new File(file, stringArray[index]), deleteFiles);
                }
            }
            deleted = file.delete();
        } else {
            if (deleteFiles) {
                deleted = file.delete();
            }
            deleted = false;
        }
        return deleted;
    }

    public void setSingleItem(boolean singleItem) {
    }

    public void zipTo(ZipLayer zipLayer) {
        // The entry name ends in "/" and has size zero, which is the zip convention for a folder
        // entry.
        ZipEntry zipEntry = new ZipEntry(new StringBuffer().append(this.makeArchivePath()).append("/").toString());
        zipEntry.setSize(0L);
        // The folder entry is added only when a source name is set, but the superclass zipTo runs
        // in every case.
        if (this.getSourceName() != null && this.getSourceName().length() > 0) {
            zipLayer.addEntry(zipEntry);
        }
        super.zipTo(zipLayer);
    }
}
