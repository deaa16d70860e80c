/*
 * Copies a folder tree for the installer. Three copyDirectory overloads all lead to the
 * File/String version. That version checks the source, creates the destination folder, copies each
 * plain file through one static 200 kB buffer, and recurses into subfolders. installSelf copies
 * originalDirectory into destinationDirectory. The buffer is allocated on first use and locked for
 * each file copy, so copies running in the same JVM take turns using it.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ExtendedFile;
import unnamed.ClassInfoManager;
import unnamed.ResourceUtil;

public class CopyDirectory extends FileAction {

    /**
     * Shared by every copy in this class and allocated lazily at 204800 bytes (200 × 1024). It is
     * separate from CopyFile's buffer.
     */
    public static byte[] buffer;

    public String destinationDirectory;

    public String originalDirectory;

    public static Class copyDirectoryClass;

    static {
        // Registers the class under "Copy Folder" once, when it loads; canBeDisplayed below
        // returns false for this class.
        ClassInfoManager.register((copyDirectoryClass != null ? copyDirectoryClass : (copyDirectoryClass = classForName("com.zerog.ia.installer.actions.CopyDirectory"))), "Copy Folder", null);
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

    public static void copyDirectory(final File sourceDirectory, final File destinationDirectory) throws IOException {
        com.zerog.ia.installer.actions.CopyDirectory.copyDirectory(sourceDirectory, destinationDirectory.getAbsolutePath());
    }

    /**
     * Wraps a plain File in ExtendedFile before any check. A missing source, or a source that is
     * not a directory, raises FileNotFoundException before anything is written.
     */
    public static void copyDirectory(final File f, final String destinationDirectory) throws IOException {
        File sourceDirectory;
        if (!(f instanceof ExtendedFile)) {
            sourceDirectory = new ExtendedFile(f);
        }
        else {
            sourceDirectory = f;
        }
        if (!sourceDirectory.exists()) {
            throw new FileNotFoundException(new StringBuffer("CopyDirectory: sourceDirectory ").append(sourceDirectory).append(" not found.").toString());
        }
        if (!sourceDirectory.isDirectory()) {
            throw new FileNotFoundException(new StringBuffer("CopyDirectory: sourceDirectory ").append(sourceDirectory).append(" is not a directory.").toString());
        }
        final String[] fileNames = sourceDirectory.list();
        // File.list returns null when the folder cannot be listed, and that case is treated as
        // zero entries.
        final int n = fileNames == null ? 0 : fileNames.length;
        // An empty or unreadable source folder returns before the destination is touched, so empty
        // folders are not created at the target.
        if (n == 0) {
            return;
        }
        File destDir = new ExtendedFile(destinationDirectory);
        // If the folder neither exists nor can be created, the loop is skipped and the "(1)"
        // IOException at the end is thrown.
        if (destDir.exists() || destDir.mkdirs()) {
            for (int i = 0; i < n; ++i) {
                // Each child path is the source path, the system file separator and the listed
                // name. For example, "/src" and "a.txt" give "/src/a.txt".
                final File sourceFile = new ExtendedFile(new StringBuffer(String.valueOf(sourceDirectory.getPath())).append(System.getProperty("file.separator")).append(fileNames[i]).toString());
                if (!sourceFile.isDirectory()) {
                    if (buffer == null) {
                        try {
                            buffer = new byte[204800];
                            if (buffer == null) {
                                throw new OutOfMemoryError();
                            }
                        }
                        catch (OutOfMemoryError o) {
                            System.err.println("Couldn't allocate the 200 kB buffer for CopyDirectory.");
                            throw o;
                        }
                    }
                    // Locking the static buffer means only one thread at a time runs this copy
                    // block.
                    synchronized (buffer) {
                        FileInputStream in = null;
                        FileOutputStream out = null;
                        try {
                            // The destination folder is checked again before every file, and a
                            // failure here reports as "(2)".
                            if (!destDir.exists() && !destDir.mkdirs()) {
                                throw new IOException(new StringBuffer("(2) Couldn't make directory ").append(destDir.getAbsolutePath()).toString());
                            }
                            in = new FileInputStream(sourceFile);
                            try {
                                // A FileNotFoundException while opening the output file is
                                // rethrown as an IOException with the "(3)" message. The output
                                // name is the destination path plus the source file's own name.
                                out = new FileOutputStream(new StringBuffer(String.valueOf(destDir.getPath())).append(ResourceUtil.fileSeparator).append(sourceFile.getName()).toString());
                            }
                            catch (FileNotFoundException e) {
                                throw new IOException(new StringBuffer("(3) Couldn't make directory ").append(destDir.getAbsolutePath()).toString());
                            }
                            ResourceUtil.copyStream(in, out, buffer);
                            out.close();
                            in.close();
                        }
                        catch (ThreadDeath death) {
                            try {
                                out.close();
                            }
                            catch (Exception exc) {
                            }
                            try {
                                in.close();
                            }
                            catch (Exception exc) {
                            }
                            throw death;
                        }
                    }
                }
                else {
                    // A subfolder recurses with a destination of the same name under destDir. If
                    // that subfolder is empty, the early return means no matching folder is
                    // created.
                    com.zerog.ia.installer.actions.CopyDirectory.copyDirectory(sourceFile, new StringBuffer(String.valueOf(destDir.getPath())).append(ResourceUtil.fileSeparator).append(sourceFile.getName()).toString());
                }
            }
            return;
        }
        throw new IOException(new StringBuffer("(1) Couldn't create directory ").append(destDir.getAbsolutePath()).toString());
    }

    /**
     * The String overload wraps the source path in ExtendedFile and delegates to the File/String
     * version.
     */
    public static void copyDirectory(final String originalDirectory, final String destinationDirectory) throws IOException {
        com.zerog.ia.installer.actions.CopyDirectory.copyDirectory(new ExtendedFile(originalDirectory), destinationDirectory);
    }

    public String getDestinationDirectory() {
        return this.destinationDirectory;
    }

    public String getOriginalDirectory() {
        return this.originalDirectory;
    }

    public static String[] getSerializableProperties() {
        return new String[] { "destinationDirectory", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "originalDirectory", "sourcePath", "shouldUninstall", "destinationName" };
    }

    public static int getUninstallSequenceNum() {
        return 8400;
    }

    public void installSelf() throws IOException {
        // Passes a plain File, which the File/String overload wraps in ExtendedFile.
        com.zerog.ia.installer.actions.CopyDirectory.copyDirectory(new File(this.originalDirectory), this.destinationDirectory);
    }

    public void setDestinationDirectory(final String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public void setOriginalDirectory(final String originalDirectory) {
        this.originalDirectory = originalDirectory;
    }
}
