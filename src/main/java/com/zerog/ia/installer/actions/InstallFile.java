/*
 * Installer action that copies one file to its destination, either from a stream given to
 * setSourceInputStream or from the matching entry of the installer's zip archive. installSelf
 * moves the bytes through a shared static 200 kB buffer and reports progress as ValueEvents for
 * large archive entries. It then records "<length> <path>" as uninstall data and applies Unix
 * permissions or a Mac file type. receiveUninstallData later parses that record and deletes the
 * file. State listeners are merged into one composite that processEvent calls before passing
 * events to the superclass, and rootOfClasspath walks up from a .class file to its classpath root
 * folder.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.MacFileTyper;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventListener;

import unnamed.ExtendedFile;
import unnamed.ClassInfoManager;
import unnamed.SourceLocator;
import unnamed.ResourceUtil;
import unnamed.SourcedEvent;
import unnamed.RemovalEvent;
import unnamed.StateEvent;
import unnamed.ZipArchive;
import unnamed.CompositeListener;
import unnamed.StateListener;
import unnamed.ListenerException;
import unnamed.ValueEvent;
import unnamed.ClassFileReader;
import unnamed.ZipEntry;

public class InstallFile
extends FileAction {
    /**
     * Stream that the next installSelf copies from; when it is null, installSelf opens the archive
     * entry instead, and the field is cleared after a completed copy.
     */
    public transient InputStream sourceInputStream;
    public transient Installer installer = null;
    /**
     * Archive entry size cached by getSizeSelf; -1 means not yet read.
     */
    public transient long cachedSize = -1;
    /**
     * Composite of every StateListener added through addListener, or null when none has been
     * added.
     */
    public transient StateListener listener;
    /**
     * Single copy buffer shared by every instance and allocated on first use by getBuffer.
     */
    public static byte[] buffer;
    public static Class installFileClass;

    static {
        ClassInfoManager.register(installFileClass != null ? installFileClass : (installFileClass = InstallFile.class$("com.zerog.ia.installer.actions.InstallFile")), "Install File", "com/zerog/ia/installer/images/file.gif");
        buffer = null;
    }

    public void addListener(EventListener eventListener) throws ListenerException {
        if (eventListener instanceof StateListener) {
            // StateListeners are merged into the local composite and not passed up; all other
            // listener types go to the superclass.
            this.listener = CompositeListener.combineStates(this.listener, (StateListener)eventListener);
            return;
        }
        super.addListener(eventListener);
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public boolean checkSourceExists() {
        String string = this.makeSourcePath();
        string = ResourceUtil.collapseSeparators(string);
        File file = new File(string);
        if (file.exists()) {
            return true;
        }
        if (SourceLocator.locateFile(file, this.getInstaller()) != null) {
            return true;
        }
        return false;
    }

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
     * Allocates 204800 bytes (200 × 1024) once; an allocation failure is logged and rethrown.
     */
    public static byte[] getBuffer() {
        if (buffer == null) {
            try {
                InstallFile.buffer = new byte[204800];
                if (buffer == null) throw new OutOfMemoryError();
            }
            catch (OutOfMemoryError e) {
                System.err.println("Couldn't allocate the 200 kB buffer for InstallFile.");
                throw e;
            }
        }
        return buffer;
    }

    // Walks up one parent per segment of the class name to reach the classpath root.
    public FileAction findPackageParent(String string) {
        // Example: destination path "/app/lib/com/x/" and name "Foo.class" give
        // "/app/lib/com/x/Foo" after the 6-character ".class" suffix is dropped, and that must end
        // with a class name such as "com/x/Foo".
        String path = this.getDestinationPath().replace('\\', '/');
        path = new StringBuffer().append(path).append(this.getDestinationName().substring(0, this.getDestinationName().length() - 6)).toString();
        if (path.endsWith(string)) {
            int levels = 1;
            int position = 0;
            // Counts one level for each '/' plus one: "com/x/Foo" gives 3, so the walk goes from
            // this file up to x, then com, then the root folder.
            while ((position = string.indexOf(47, position + 1)) != -1) {
                ++levels;
            }
            FileAction fileAction = this;
            while (levels > 0) {
                fileAction = (FileAction)fileAction.getVisualParent();
                --levels;
            }
            return fileAction;
        }
        // A mismatch is logged and returns null instead of a root folder.
        System.err.println(new StringBuffer().append("InstallFile: File package doesn't match destination path:\n  Path: ").append(path).append("\n  Package: ").append(string).toString());
        return null;
    }

    public static String[] getSerializableProperties() {
        String[] stringArray = new String[]{"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
        return stringArray;
    }

    /**
     * Looks up this file's entry in the installer's zip archive; a NullPointerException while
     * reading the entry size gives 0, and any other failure is logged and also leaves 0.
     */
    private long readArchiveSize() {
        long size = 0;
        try {
            ZipArchive zipArchive = this.getInstaller().getZipFile();
            String string = this.makeArchivePath();
            if (string == null) {
                System.err.println("InstallFile: no archive path not found.");
            }
            try {
                ZipEntry entry = zipArchive.getEntry(string);
                size = entry.getSize();
            }
            catch (NullPointerException e) {
                size = 0;
            }
        }
        catch (Exception e) {
            System.err.println(new StringBuffer().append("InstallFile: exception in Install File ").append(this.getSourcePath()).append(this.getSourceName()).toString());
            e.printStackTrace();
        }
        return size;
    }

    public long getSizeSelf() {
        // The archive is read on the first call only, and any result is cached, including 0 from a
        // failed read.
        if (this.cachedSize != -1) {
            return this.cachedSize;
        }
        this.cachedSize = this.readArchiveSize();
        return this.cachedSize;
    }

    public InputStream getSourceInputStream() {
        return this.sourceInputStream;
    }

    public static String getUninstallDisplayName(String string) {
        String filePath = InstallFile.getUninstallFilePath(string);
        if (filePath != null) {
            File file = new File(filePath);
            return file.getName();
        }
        return "";
    }

    // Uninstall data has the form "<size> <path>".
    public static String getUninstallFilePath(String string) {
        long size = -1;
        String path = null;
        // Only the text after the first space is used here; the leading size is not parsed.
        int separator = string.indexOf(" ");
        string.substring(0, separator);
        path = string.substring(separator + 1);
        return path;
    }

    public static int getUninstallSequenceNum() {
        return 2040;
    }

    public String getUnixPermissions() {
        if (this.unixPermissions == null) {
            // Files default to 664, whereas InstallDirectory defaults to 775.
            this.unixPermissions = "664";
        }
        return this.unixPermissions;
    }

    public void installSelf() throws Exception {
        OutputStream bufferedOutputStream = null;
        ZipArchive zipArchive = null;
        ZipEntry zipEntry = null;
        this.installer = this.getInstaller();
        // The archive entry is looked up only when no stream was supplied; otherwise zipEntry
        // stays null, and that null selects the stream-based branches below.
        if (this.getSourceInputStream() == null) {
            String string = this.makeArchivePath();
            zipArchive = this.installer.getZipFile();
            zipEntry = zipArchive.getEntry(string);
        }
        int bytesRead = 0;
        int chunk = 0;
        int totalRead = 0;
        long length = 0;
        try {
            if (this.getSourceInputStream() == null) {
                this.setSourceInputStream(zipArchive.getInputStream(zipEntry));
            }
            try {
                // If the open fails with FileNotFoundException, the destination folder is created
                // and the open is retried once; a second failure goes to the outer catch.
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString()), 4096);
            }
            catch (FileNotFoundException e) {
                File file = null;
                file = new ExtendedFile(this.getDestinationPath());
                file.mkdirs();
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString()), 4096);
            }
            // The expected length is the entry size for an archive entry, or the stream's
            // available() count for a supplied stream.
            length = zipEntry == null ? (long)this.getSourceInputStream().available() : zipEntry.getSize();
            // An empty archive entry skips the copy and leaves an empty file; a supplied stream
            // always enters the copy and asks for at least 1 byte on the first read.
            if (length != 0 && zipEntry != null || zipEntry == null) {
                byte[] bytes = InstallFile.getBuffer();
                chunk = (int)length;
                if (chunk > bytes.length) {
                    chunk = bytes.length;
                }
                if (chunk == 0 && zipEntry == null) {
                    chunk = 1;
                }
                bytesRead = this.getSourceInputStream().read(bytes, 0, chunk);
                totalRead = bytesRead;
                if (bytesRead != -1) {
                    ValueEvent valueEvent = new ValueEvent(this, 0.0f);
                    boolean reportProgress = false;
                    float total = length;
                    // Progress events are sent only for archive entries of at least 205824 bytes;
                    // for example, a 1048576-byte entry sends a first event of 204800/1048576 ≈
                    // 0.195.
                    if (zipEntry != null && length >= 205824) {
                        reportProgress = true;
                        valueEvent = new ValueEvent(this, (float)bytesRead / total);
                        this.processEvent(valueEvent);
                    }
                    int iterations = 0;
                    int sinceLastEvent = 0;
                    while (bytesRead != -1) {
                        bufferedOutputStream.write(bytes, 0, bytesRead);
                        // For an archive entry the next request is the bytes still expected
                        // (length minus totalRead), capped at the buffer size; for a stream it is
                        // available(), and zero there means a plain read into the whole buffer.
                        chunk = zipEntry != null ? (int)(length - (long)totalRead) : this.getSourceInputStream().available();
                        if (chunk > bytes.length) {
                            chunk = bytes.length;
                        }
                        if (chunk == 0 && zipEntry == null) {
                            bytesRead = this.getSourceInputStream().read(bytes);
                        } else {
                            bytesRead = this.getSourceInputStream().read(bytes, 0, chunk);
                        }
                        totalRead += bytesRead;
                        sinceLastEvent += bytesRead;
                        // An event fires on the first pass and then every 160 passes, carrying the
                        // fraction read since the previous event, so the values are increments and
                        // not running totals.
                        if (reportProgress && iterations % 160 == 0) {
                            valueEvent.setValue((float)sinceLastEvent / total);
                            this.processEvent(valueEvent);
                            sinceLastEvent = 0;
                            iterations = 0;
                        }
                        // A zip entry is done once nothing remains to be read.
                        if (zipEntry != null && bytesRead == 0) {
                            bytesRead = -1;
                        }
                        // A supplied stream that returns 0 bytes is polled again after a 100 ms
                        // sleep.
                        if (zipEntry == null && bytesRead == 0) {
                            try {
                                Thread.currentThread();
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        ++iterations;
                    }
                }
            }
            // Both streams are closed and the source stream is cleared, so a later installSelf
            // reopens the archive entry.
            this.getSourceInputStream().close();
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            this.setSourceInputStream(null);
            // The record is "<length> <path>", for example "1048576 /opt/app/lib/a.jar"; for a
            // supplied stream, length is its first available() count.
            this.installer.getInstallInfoManager().addUninstallData(this, new StringBuffer().append(length).append(" ").append(this.getDestinationPath()).append(this.getDestinationName()).toString(), this.getShouldUninstall());
            if (ResourceUtil.isUnixLike) {
                String string;
                String permissions = this.getUnixPermissions();
                if (this.getOverrideUnixPermissions() && permissions != (string = this.getInstaller().getUnixUmask())) {
                    string = new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString();
                    String[] stringArray = new String[]{"chmod", permissions, string};
                    ResourceUtil.execCommand(stringArray, true, "");
                }
            } else if (ResourceUtil.isMacOS) {
                MacFileTyper macFileTyper = null;
                macFileTyper = MacFileTyper.forInstaller(this.installer);
                if (macFileTyper != null) {
                    ExtendedFile extendedFile = new ExtendedFile(new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString());
                    macFileTyper.applyFileType(extendedFile);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (ThreadDeath death) {
            if (this.getSourceInputStream() != null) {
                this.getSourceInputStream().close();
            }
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            throw death;
        }
    }

    public boolean isInClasspath() {
        return false;
    }

    /**
     * Removal and state events reach the local composite listener first, and every event then goes
     * to the superclass.
     */
    public void processEvent(SourcedEvent sourcedEvent) {
        if (this.listener != null) {
            if (sourcedEvent instanceof RemovalEvent) {
                this.listener.onRemoval((RemovalEvent)sourcedEvent);
            } else if (sourcedEvent instanceof StateEvent) {
                this.listener.onState((StateEvent)sourcedEvent);
            }
        }
        super.processEvent(sourcedEvent);
    }

    public static String[] receiveUninstallData(String string) {
        // Deletes only this single file: a missing file gives an empty array, and a failed delete
        // returns its path.
        String filePath = InstallFile.getUninstallFilePath(string);
        File file = new File(filePath);
        if (!file.exists()) {
            String[] stringArray = new String[]{};
            return stringArray;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            String[] stringArray = new String[]{filePath};
            return stringArray;
        }
        String[] stringArray = new String[]{};
        return stringArray;
    }

    public void removeListener(EventListener eventListener) throws ListenerException {
        if (eventListener instanceof StateListener) {
            // Takes the listener out of the composite built by addListener; other listener types
            // go to the superclass.
            this.listener = CompositeListener.uncombineStates(this.listener, (StateListener)eventListener);
            return;
        }
        super.removeListener(eventListener);
    }

    public void setSourceInputStream(InputStream inputStream) {
        this.sourceInputStream = inputStream;
    }

    public FileAction rootOfClasspath() {
        // Only .class destinations have a package root, and the class name is read from the source
        // file's bytes rather than from its path.
        if (this.getDestinationName().endsWith(".class")) {
            String className = ClassFileReader.readClassName(new DataInputStream(ResourceUtil.getResourceStream(this.makeSourcePath())));
            return this.findPackageParent(className);
        }
        return null;
    }

    public void setW32BoundToExecutable(InstallFile installFile) {
    }
}
