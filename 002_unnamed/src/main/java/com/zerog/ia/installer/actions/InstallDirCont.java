/*
 * Packages the files under a source directory into an archive and reports their total size and
 * their classpath location relative to other file actions. listSourceFiles builds the filtered
 * file list, which updatePieceSelf uses to total the size. zipTo uses the same list, sets basePath
 * and basePathLength first, and starts a writer thread on one end of a pipe while the zip layer
 * reads the other end. writeArchive, addEntry and setChecksum turn each file into one entry with
 * its path made relative to basePath. The shared crc field is reset for each file.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;
import java.util.zip.CRC32;

import unnamed.ActionRegistry;
import unnamed.ArchiveEntry;
import unnamed.ArchiveFileFilter;
import unnamed.ArchiveOutputStream;
import unnamed.Config;
import unnamed.PathFile;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

public class InstallDirCont extends ExtractZip {
    /**
     * Filter entries passed to ArchiveFileFilter, but only while useFilterExtensions is true.
     * getFilterV creates the list on first use, so callers never see null from it.
     */
    public Vector filterV;
    /**
     * When true, writeArchive sets the stream's method to 0 and addEntry sets the size and CRC of
     * each non-empty file before putNextEntry.
     */
    public boolean computeCrc = true;
    public CRC32 crc = null;
    public String basePath;
    /**
     * Cached length of basePath that toArchivePath uses to cut the base prefix off each path.
     */
    public int basePathLength;
    public boolean useFilterExtensions = false;
    public boolean includeMode = false;
    public boolean ignoreCase = true;
    public boolean directoryChosen = false;
    public static Image classpathIcon = null;
    /**
     * Priority given to the archive-writing thread; 5 equals Thread.NORM_PRIORITY.
     */
    public static int threadPriority = 5;

    public String getVisualNameSelf() {
        return this.getSourceName();
    }

    public String getDestinationName() {
        // Only in installer mode 1541 does the destination name mirror the source name; in every
        // other mode it is empty.
        if (this.getInstaller().getMode() == 1541) {
            return this.getSourceName();
        }
        return "";
    }

    /**
     * Skips an empty or "." relative path, which is what the base directory itself maps to.
     * Directories get a trailing slash and are written with no data.
     */
    public void addEntry(ArchiveOutputStream archiveOutputStream, File file) throws IOException {
        String s = this.toArchivePath(file.getPath());
        if (!s.equals("") && !s.equals(".")) {
            long size = 0L;
            boolean directory = file.isDirectory();
            if (!directory) {
                size = file.length();
            }
            if (directory && !s.endsWith("/")) {
                s = String.valueOf(String.valueOf(s)).concat(String.valueOf("/"));
            }
            ArchiveEntry archiveEntry = new ArchiveEntry(s);
            archiveEntry.setTime(file.lastModified());
            // Directories and empty files both reach this branch with size 0, so they are stored
            // with size 0 and CRC 0 and need no read pass.
            if (size == 0L) {
                archiveEntry.setMethod(0);
                archiveEntry.setSize(0L);
                archiveEntry.setCrc(0L);
            } else {
                if (this.computeCrc) {
                    archiveEntry.setSize(size);
                    // This costs a full extra read of the file before putNextEntry, because the
                    // size and CRC must be known before the data is written.
                    this.setChecksum(archiveEntry, file);
                }
            }
            archiveOutputStream.putNextEntry(archiveEntry);
            if (!directory) {
                byte[] data = new byte[1024];
                InputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                int n;
                while ((n = bufferedInputStream.read(data, 0, data.length)) != -1) {
                    archiveOutputStream.write(data, 0, n);
                }
                bufferedInputStream.close();
            }
            archiveOutputStream.closeEntry();
        }
    }

    /**
     * Reads the whole file once through the shared CRC32, which is reset first so the value from
     * an earlier file does not leak in.
     */
    private void setChecksum(ArchiveEntry archiveEntry, File file) throws IOException {
        if (this.crc == null) {
            this.crc = new CRC32();
        }
        InputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        byte[] data = new byte[1024];
        this.crc.reset();
        final int offset = 0;
        int total = 0;
        final long length = file.length();
        int read;
        while ((read = bufferedInputStream.read(data)) != -1) {
            total += read;
            this.crc.update(data, 0, read);
        }
        bufferedInputStream.close();
        // If the bytes read differ from the length reported at the start, for example because the
        // file changed during the read, this throws instead of recording a CRC that does not match
        // the data.
        if (total != (int) length) {
            throw new IOException(new StringBuffer("incorrect length while processing: ").append(file.getPath()).toString());
        }
        archiveEntry.setCrc(this.crc.getValue());
    }

    /**
     * Each path in the array becomes one entry in array order, and closing the archive stream
     * finishes it. basePath must already be set, as zipTo does, because toArchivePath reads it.
     */
    public void writeArchive(OutputStream outputStream, String[] array) throws IOException {
        final ArchiveOutputStream archiveOutputStream = new ArchiveOutputStream(outputStream);
        if (this.computeCrc) {
            archiveOutputStream.setMethod(0);
        }
        for (int i = 0; i < array.length; ++i) {
            this.addEntry(archiveOutputStream, new File(array[i]));
        }
        archiveOutputStream.close();
    }

    /**
     * Example with basePath "/src": "/src/dir/a.txt" becomes "/dir/a.txt" after the prefix is cut,
     * then "dir/a.txt" once the leading slash is dropped. Separators are turned into "/" before
     * that check, so Windows paths come out the same way.
     */
    private String toArchivePath(String s) {
        if (s.startsWith(this.basePath)) {
            s = s.substring(this.basePathLength);
        }
        s = s.replace(File.separatorChar, '/');
        if (s.startsWith("/")) {
            s = s.substring(1);
        } else {
            if (s.startsWith("./")) {
                s = s.substring(2);
            }
        }
        return s;
    }

    public String getClasspathRelativeTo(FileAction fileAction) {
        // The folders are compared by reference; when they differ, the classpath from getClasspath
        // is returned unchanged.
        if (fileAction.getDestinationFolder() != this.getDestinationFolder()) {
            return this.getClasspath();
        }
        final StringBuffer sb = new StringBuffer();
        // Adds one "../" for each ancestor of fileAction that lies below the GhostDirectory root.
        // For example, if fileAction's parent is folder F and F's parent is the root, this gives
        // "../".
        if (!(fileAction instanceof GhostDirectory)) {
            for (FileAction fileAction2 = (FileAction) fileAction.getVisualParent(); !(fileAction2 instanceof GhostDirectory); fileAction2 = (FileAction) fileAction2.getVisualParent()) {
                sb.append("../");
            }
        }
        final StringBuffer sb2 = new StringBuffer();
        // Builds the path from the root down to this action, using source names for InstallDirCont
        // nodes and destination names for others. Example: with parent "lib" and this "docs", the
        // path is "/lib/docs", and the leading slash is removed below.
        for (FileAction fileAction3 = this; !(fileAction3 instanceof GhostDirectory); fileAction3 = (FileAction) fileAction3.getVisualParent()) {
            if (fileAction3 instanceof InstallDirCont) {
                sb2.insert(0, "/" + fileAction3.getSourceName());
            } else {
                sb2.insert(0, "/" + fileAction3.getDestinationName());
            }
        }
        if (sb2.length() > 0) {
            return sb.toString() + sb2.toString().substring(1);
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        // Both parts are empty when this action and fileAction sit at the same level directly
        // under the root.
        return ".";
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(524288);
    }

    public boolean canBeInClasspath() {
        return true;
    }

    public boolean isInClasspath() {
        // rootOfClasspath returns this, so the check is whether this action itself is in the
        // installer's classpath.
        return this.getInstaller().getClasspath().contains(this.rootOfClasspath());
    }

    public FileAction rootOfClasspath() {
        return this;
    }

    public Image getInstanceIcon() {
        if (this.isInClasspath()) {
            // The classpath icon is loaded once and shared by every instance through the static
            // field.
            if (InstallDirCont.classpathIcon == null) {
                InstallDirCont.classpathIcon = Config.loadImage("com/zerog/ia/designer/images/dirContentCP.gif");
            }
            return InstallDirCont.classpathIcon;
        }
        return InstallPiece.getClassIcon(this);
    }

    public void updatePieceSelf() {
        final String[] listSourceFiles = this.listSourceFiles();
        // The total is reset before summing so that repeated updates don't add up across calls.
        super.expArchSize = 0L;
        for (int i = 0; i < listSourceFiles.length; ++i) {
            super.expArchSize += new PathFile(listSourceFiles[i]).length();
        }
        System.err.println(new StringBuffer("InstallDirCont: ").append(this.getVisualName()).append(": ").append(super.expArchSize).append(" bytes").toString());
    }

    private String[] listSourceFiles() {
        // With no source name there is no directory to scan, so an empty list is returned. A
        // missing directory below gives the same result.
        if (this.sourceName == null) {
            System.err.println("InstDirContent: sourceName was null!");
            return new String[0];
        }
        final String string = String.valueOf(String.valueOf(this.getSourcePath())) + Config.fileSeparator + this.getSourceName();
        try {
            return new PathFile(string).listFiles(true, this.getSpeedFilter());
        } catch (FileNotFoundException ex) {
            System.err.println(new StringBuffer("InstDirContent: The source dir ").append(string).append(" was not found.").toString());
            System.err.println("                Nothing will be added to the installation archive.");
            return new String[0];
        }
    }

    public static String[] getSerializableProperties() {
        return new String[]{"useFilterExtensions", "filterV", "expArchSize", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "includeMode", "directoryChosen", "ignoreCase", "sourcePath", "shouldUninstall", "destinationName"};
    }

    public Vector getFilterV() {
        if (this.filterV == null) {
            this.filterV = new Vector();
        }
        return this.filterV;
    }

    public void setFilterV(Vector filterV) {
        this.filterV = filterV;
    }

    public boolean getUseFilterExtensions() {
        return this.useFilterExtensions;
    }

    public void setUseFilterExtensions(boolean useFilterExtensions) {
        this.useFilterExtensions = useFilterExtensions;
    }

    public boolean getIncludeMode() {
        return this.includeMode;
    }

    public void setIncludeMode(boolean includeMode) {
        this.includeMode = includeMode;
    }

    public boolean getIgnoreCase() {
        return this.ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public ArchiveFileFilter getSpeedFilter() {
        // Passing null as the filter list when extensions are off keeps the saved filterV while
        // the filter ignores it.
        return new ArchiveFileFilter(this.getUseFilterExtensions() ? this.getFilterV() : null, this.getIncludeMode(), this.getIgnoreCase());
    }

    public static int getUninstallSequenceNum() {
        return 2055;
    }

    public void zipTo(ZipLayer zipLayer) {
        // When feature 524288 is off, nothing is added and neither start nor end event fires.
        // canBeDisplayed uses the same flag.
        if (!Installer.featureIsEnabled(524288)) {
            return;
        }
        System.err.println("InstDirContent: zipTo()");
        this.processEvent(new ZipStartEvent(this));
        // Must be set before the writer thread starts, because the thread's entry paths are made
        // relative to it.
        this.basePath = this.getSourcePath();
        this.basePathLength = this.basePath.length();
        final String[] listSourceFiles = this.listSourceFiles();
        final PipedInputStream pipedInputStream = new PipedInputStream();
        PipedOutputStream pipedOutputStream = null;
        try {
            pipedOutputStream = new PipedOutputStream(pipedInputStream);
        } catch (IOException ex) {
            System.err.println("InstDirContent: Unable to create pipe.");
            System.err.println("                Nothing will be added to the installation archive.");
            return;
        }
        // a separate thread writes the archive into the pipe while the zip layer reads from it
        final Thread thread = new InstallDirCont$1(listSourceFiles, pipedOutputStream, this);
        thread.setPriority(InstallDirCont.threadPriority);
        thread.start();
        if (this.sourceName != null) {
            try {
                // The zip layer reads the pipe here while the writer thread fills it. It is
                // skipped when sourceName is null, in which case listSourceFiles has also returned
                // an empty list.
                zipLayer.addStream(this.getSourcePath(), pipedInputStream, "sourcePath", this.getSourceName(), "sourceName", this, 8);
            } catch (Exception ex2) {
                try {
                    // Closing the reading end makes the writer's later pipe writes fail rather
                    // than block, so the join below can finish.
                    pipedInputStream.close();
                } catch (IOException ex4) {
                }
                System.err.println(new StringBuffer("FileAction: Zipping a file action failed. (").append(getVisualName()).append(")").toString());
                System.err.println(new StringBuffer("          : Source: ").append(this.getSourcePath()).append(this.getSourceName()).toString());
                System.err.println(new StringBuffer("          : Dest  : ").append(this.getDestinationPath()).append(this.getDestinationName()).toString());
                ex2.printStackTrace();
            }
        }
        System.err.println("InstDirContents: joining pipe writing thread...");
        try {
            // Waits for the writer to finish so that the end event fires only after the archive
            // stream is done. An interrupt just ends the wait early.
            thread.join();
        } catch (InterruptedException ex3) {
        }
        System.err.println("InstDirContents: Finished.");
        this.processEvent(new ZipEndEvent(this));
    }

    public boolean getDirectoryChosen() {
        return this.directoryChosen;
    }

    public void setDirectoryChosen(boolean directoryChosen) {
        this.directoryChosen = directoryChosen;
    }

    static {
        // Registers the class with its designer label and icon when the class is loaded.
        ActionRegistry.register(InstallDirCont.class, "SpeedFolder", "com/zerog/ia/designer/images/dirContent.gif");
    }
}
