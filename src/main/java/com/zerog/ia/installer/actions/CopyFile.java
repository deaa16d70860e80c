/*
 * Copies one file's bytes from a source to a destination for the installer. The String and File
 * overloads turn their arguments into File objects and funnel into copyFile(File, File). That
 * method wraps both files in ExtendedFile, allocates a static 200 kB buffer on first use, and
 * streams through ResourceUtil.copyStream while holding that buffer's lock. installSelf copies
 * originalFile to destinationFile.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ExtendedFile;
import unnamed.ClassInfoManager;
import unnamed.ResourceUtil;

public class CopyFile extends FileAction {

    public String originalFile;

    public String destinationFile;

    /**
     * Allocated once at 204800 bytes and shared by every CopyFile call; it is a different array
     * from CopyDirectory.buffer.
     */
    public static byte[] buffer;

    public static Class copyFileClass;

    static {
        ClassInfoManager.register((copyFileClass != null ? copyFileClass : (copyFileClass = classForName("com.zerog.ia.installer.actions.CopyFile"))), "Copy File", null);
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

    public static void copyFile(final File sourceFile, final File destinationFile) throws IOException {
        // Files that are already ExtendedFile instances are used as they are; other files are
        // wrapped.
        File Esrc = sourceFile instanceof ExtendedFile ? sourceFile : new ExtendedFile(sourceFile);
        File Edest = destinationFile instanceof ExtendedFile ? destinationFile : new ExtendedFile(destinationFile);
        if (buffer == null) {
            try {
                buffer = new byte[204800];
                if (buffer == null) {
                    throw new OutOfMemoryError();
                }
            }
            catch (OutOfMemoryError o) {
                System.err.println("Couldn't allocate the 200 kB buffer for CopyFile.");
                throw o;
            }
        }

        // The lock on the static buffer allows only one copy at a time across threads in this
        // class.
        synchronized (buffer) {
            FileOutputStream fileOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(Esrc);
                // FileOutputStream truncates an existing destination file. No parent folder is
                // created here, so opening the stream fails if the folder is missing.
                fileOutputStream = new FileOutputStream(Edest);
                ResourceUtil.copyStream(fileInputStream, fileOutputStream, buffer);
                fileOutputStream.close();
                fileInputStream.close();
            }
            catch (ThreadDeath death) {
                try {
                    fileOutputStream.close();
                }
                catch (Exception exc) {
                }
                try {
                    fileInputStream.close();
                }
                catch (Exception exc) {
                }
                throw death;
            }
        }
    }

    public static void copyFile(final File sourceFile, final String destinationFile) throws IOException {
        // Both String-accepting overloads wrap their paths in plain File objects, and
        // copyFile(File, File) later wraps those in ExtendedFile.
        com.zerog.ia.installer.actions.CopyFile.copyFile(sourceFile, new File(destinationFile));
    }

    public static void copyFile(final String originalFile, final String destinationFile) throws IOException {
        com.zerog.ia.installer.actions.CopyFile.copyFile(new File(originalFile), new File(destinationFile));
    }

    public String getDestinationFile() {
        return this.destinationFile;
    }

    public String getOriginalFile() {
        return this.originalFile;
    }

    public static String[] getSerializableProperties() {
        return new String[] { "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "originalFile", "sourcePath", "shouldUninstall", "destinationName", "destinationFile" };
    }

    public static int getUninstallSequenceNum() {
        return 2035;
    }

    public void installSelf() throws Exception {
        com.zerog.ia.installer.actions.CopyFile.copyFile(new File(this.originalFile), new File(this.destinationFile));
    }

    public void setDestinationFile(final String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public void setOriginalFile(final String originalFile) {
        this.originalFile = originalFile;
    }
}
