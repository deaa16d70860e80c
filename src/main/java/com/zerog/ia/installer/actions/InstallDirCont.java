/*
 * Packs the contents of a source folder, optionally filtered by extension, into the installer
 * archive at build time, and unpacks them at install time through the extraction inherited from
 * ExtractZip. zipTo lists the files with collectFiles, then a separate thread writes them as a
 * stored zip into a pipe while the calling thread feeds the pipe's other end to
 * zipLayer.addStream, and finally the writer thread is joined. Entry names are made relative by
 * stripping basePath, which zipTo sets before the writer starts. The class also reports its size
 * as the sum of the listed file lengths and works out a relative classpath entry for the folder.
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

import unnamed.ExtendedFile;
import unnamed.ActionRegistry;
import unnamed.ResourceUtil;
import unnamed.SpeedFilter;
import unnamed.ZipBeginEvent;
import unnamed.ArchiveOutputStream;
import unnamed.ZipEndEvent;
import unnamed.ZipEntry;

//-----------------------------------------------------------------------------
// InstallDirCont
//-----------------------------------------------------------------------------

/**
 * Allows the ability to install a directory including the directory
 * contents.
 */

public class InstallDirCont extends ExtractZip {

	public static Class installDirContClass;
    /**
     * Created on first use by writeCrc and reset for each file, so one instance serves every
     * entry.
     */
    public CRC32 crc = null;
    /**
     * basePath and basePathLength are set by zipTo before the writer thread starts and are read by
     * toRelativePath.
     */
    public int basePathLength;
    public String basePath;
    public boolean directoryChosen = false;
    public boolean useFilterExtensions = false;
    public boolean includeMode = false;
    public boolean ignoreCase = true;
    /**
     * Extension list given to SpeedFilter only when useFilterExtensions is true; getFilterV
     * creates it lazily.
     */
    public Vector filterV;

    /**
     * Priority given to the pipe writer thread in zipTo.
     */
    public static int threadPriority = Thread.NORM_PRIORITY;
    /**
     * Loaded on first use and shared by every instance.
     */
    public static Image classpathIcon = null;
    
    public static String[] getSerializableProperties() {
        String[] properties = {
            "useFilterExtensions", "filterV", 
            "expArchSize", 
            "unixPermissions", "sourceName", 
            "description", "overrideUnixPermissions", 
            "includeMode", "directoryChosen", 
            "ignoreCase", "sourcePath", 
            "shouldUninstall", "destinationName"
        };
        return properties;
    }

    public static boolean canBeDisplayed()
    {
        return Installer.featureIsEnabled(524288);
    }

    public boolean canBeInClasspath() {
    	return true;
    }
    
    public static int getUninstallSequenceNum()
    {
        return 2055;
    }

    /**
     * When true, writeZip writes STORED entries with the size and CRC worked out beforehand; when
     * false the stream keeps its default method and non-empty entries get neither set ahead.
     */
    public boolean storeSizes = true;


	/**
	 * Returns the classpath entry of this folder relative to the given action.
	 */
	public String getClasspathRelativeTo(FileAction fileAction) {
		// Folders installed to different destinations use the plain classpath.
		if (fileAction.getDestinationFolder() != getDestinationFolder()) {
			return getClasspath();
		}
		
		StringBuffer result = new StringBuffer();
		
		// One "../" is added per visual parent between the given action and its enclosing
		// GhostDirectory; for an action inside "lib", whose parent is the GhostDirectory, the
		// prefix is "../".
		if (!(fileAction instanceof GhostDirectory)) {
			FileAction fiz = (FileAction) fileAction.getVisualParent();
			while (!(fiz instanceof GhostDirectory)) {
				result.append("../");
				fiz = (FileAction) fiz.getVisualParent();
			}
		}
		
		StringBuffer partial = new StringBuffer();
		FileAction son = this;
		// Walks up from this folder prefixing each level's name, using the source name for
		// InstallDirCont levels and the destination name otherwise; for example "conf" inside
		// "etc" builds "/etc/conf", and dropping the leading slash gives "etc/conf" or
		// "../etc/conf" with the prefix.
		while (!(son instanceof GhostDirectory)) {
			if (son instanceof InstallDirCont) {
				partial.insert(0, "/" + son.getSourceName());
			} else {
				partial.insert(0, "/" + son.getDestinationName());
			}
			son = (FileAction) son.getVisualParent();
		}
			
		if (partial.length() > 0) {
			return result.append(partial.toString().substring(1)).toString();
		}
		
		// With no path segments, the "../" prefix alone is returned, or "." when that is empty
		// too.
		if (result.length() > 0) {
			return result.toString();
		}

		return ".";
	}


    public String getDestinationName() {
        // The source name is returned only in installer mode 1541; in any other mode the name is
        // empty.
        if (getInstaller().getMode() == 1541) {
            return getSourceName();
        } else {
            return "";
        }
    }

    public boolean getDirectoryChosen() {
        return directoryChosen;
    }

    public Vector getFilterV() {
        if (filterV == null)
            filterV = new Vector();
        return filterV;
    }
    
	/**
	 * This action is its own classpath root.
	 */
	public FileAction rootOfClasspath() {
		return this;
	}
    
    /**
     * An unset source name or a missing source folder yields an empty array, so zipping and sizing
     * add nothing instead of failing.
     */
    private String[] collectFiles() {
		if (sourceName == null) {
			System.err.println("InstDirContent: sourceName was null!");
			return new String[0];
		}

		// Unlike ExtractZip, a separator is inserted here between the source path and the folder
		// name.
		String sourceDir =
			getSourcePath() + ResourceUtil.fileSeparatorChar + getSourceName();

		String[] fileCollection;
		try {
			fileCollection =
				(new ExtendedFile(sourceDir)).listFiltered(
					true,
					getSpeedFilter());
		} catch (FileNotFoundException fnfe) {
			System.err.println(
				"InstDirContent: The source dir "
					+ sourceDir
					+ " was not found.");
			System.err.println(
				"                Nothing will be added to the installation archive.");
			return new String[0];
		}
		
		return fileCollection;
    }

    public boolean getIgnoreCase() {
        return ignoreCase;
    }

    public boolean getIncludeMode() {
        return includeMode;
    }

	public Image getInstanceIcon() {
		// Folders in the installer's classpath get a separate icon; others use the class icon.
		if (isInClasspath()) {
			if (classpathIcon == null) {
				classpathIcon = ResourceUtil.loadImage("com/zerog/ia/designer/images/dirContentCP.gif");
			}
			return classpathIcon;
		}
		return InstallPiece.getClassIcon(this);
	}
	
    public SpeedFilter getSpeedFilter() {
        // A null extension list turns extension filtering off; a new filter is built on each call,
        // so it reflects the current settings.
        return new SpeedFilter(getUseFilterExtensions() ? getFilterV() : null, getIncludeMode(), getIgnoreCase());
    }

    public boolean getUseFilterExtensions() {
        return useFilterExtensions;
    }

    public String getVisualNameSelf() {
        return getSourceName();
    }

	/**
	 * Returns whether this folder is in the installer's classpath.
	 */
	public boolean isInClasspath() {
		// Checks membership by the classpath root, which for this action is the action itself.
		return getInstaller().getClasspath().contains(rootOfClasspath());
	}

	/**
	 * Reads the whole file once to compute its CRC32, since a STORED zip entry needs its size and
	 * CRC before the data is written.
	 */
	private void writeCrc(ZipEntry zipEntry, File file) throws IOException {
		boolean quiet = false;
		if (crc == null) {
			crc = new CRC32();
		}
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		byte[] readBuffer = new byte[1024];
		int n;
		crc.reset();
		int cnt = 0;
		long entryLength = file.length();
		while ((n = is.read(readBuffer)) != -1) {
			cnt += n;
			crc.update(readBuffer, 0, n);
		}

		is.close();
		// A byte count that differs from file.length(), such as for a file changing while read,
		// makes the entry fail with an IOException.
		if (cnt != (int) entryLength) {
			throw new IOException("incorrect length while processing: " + file.getPath());
		}

       zipEntry.setCrc(crc.getValue());
	}

    public void setDirectoryChosen(boolean directoryChosen) {
        this.directoryChosen = directoryChosen;
    }

    public void setFilterV(Vector filterV) {
        this.filterV = filterV;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setIncludeMode(boolean includeMode) {
        this.includeMode = includeMode;
    }

    public void setUseFilterExtensions(boolean useFilterExtensions) {
        this.useFilterExtensions = useFilterExtensions;
    }
    
	public void updatePieceSelf() {

        String[] fileCollection = collectFiles();
		// Reset before summing, so the total always reflects the current file list.
		expArchSize = 0;

		for (int i = 0; i < fileCollection.length; i++) {
			ExtendedFile temporary = new ExtendedFile(fileCollection[i]);
			// Sums the on-disk lengths of the collected files, which is what extraction later
			// writes.
			expArchSize = expArchSize + temporary.length();
		}

		System.err.println("InstallDirCont: " + getVisualName() + ": " + expArchSize + " bytes");
	}

    static {
        ActionRegistry.register((installDirContClass == null ? (installDirContClass = class$("com.zerog.ia.installer.actions.InstallDirCont")) : installDirContClass), "SpeedFolder", "com/zerog/ia/designer/images/dirContent.gif");

    }
    
    /**
     * Loads a class by its name for the action registration.
     */
    public static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Writes a file or directory entry to the target stream 
	 */
	public void writeEntry(ArchiveOutputStream zos, File file) throws IOException {

		// The base folder itself maps to "" or "." and gets no entry.
		String path = toRelativePath(file.getPath());
		if (path.equals("") || path.equals(".")) {
			return;
		}

		final boolean isFile = !file.isDirectory();
		
		long fileLength = (isFile)?file.length():0;
		
		// Folder entries are named with a trailing "/", as zip folder entries are.
		if (!isFile && !path.endsWith("/")) {
			path = path + "/";
		}
		
		ZipEntry zipEntry = new ZipEntry(path);
		zipEntry.setTime(file.lastModified());

		// Folders and empty files are always STORED with size and CRC 0, which is the CRC of empty
		// data; non-empty files get a size and CRC only when storeSizes is set.
		if (fileLength == 0) {
			zipEntry.setMethod(0); // store
			zipEntry.setSize(0L);
			zipEntry.setCrc(0L);
		} else if (storeSizes) {
			zipEntry.setSize(fileLength);
			writeCrc(zipEntry, file);
		}
		zos.putNextEntry(zipEntry);

		// File data is copied in 1 KB chunks after the entry header; folder entries carry no data.
		if (isFile) {
			final byte[] buffer = new byte[1024];
			InputStream is = new BufferedInputStream(new FileInputStream(file));
			int n;
			while ((n = is.read(buffer, 0, buffer.length)) != -1) {
				zos.write(buffer, 0, n);
			}
			is.close();
		}
		zos.closeEntry();
	}
	
	/**
	 * Write a zip file
	 */
	public void writeZip(OutputStream out, String[] files) throws IOException {
		ArchiveOutputStream zos = new ArchiveOutputStream(out);

		if (storeSizes) {
			zos.setMethod(0); // tell zos to write as STORED, not DEFLATE
		}

		// Entries are written in the order collectFiles returned them.
		for (int i = 0; i < files.length; i++) {
			//need to create an entry now
			writeEntry(zos, new File(files[i]));
		}

		zos.close();
	}
	

	/**
	 * Example: basePath "/src/proj" and file "/src/proj/data/a.txt" give "/data/a.txt", then
	 * "data/a.txt", so entry names start with the folder's own name; paths not under basePath keep
	 * their full text.
	 */
	private String toRelativePath(String pathname) {
		if (pathname.startsWith(basePath)) {
			pathname = pathname.substring(basePathLength);
		}

		pathname = pathname.replace(File.separatorChar, '/');

		if (pathname.startsWith("/")) {
			pathname = pathname.substring(1);
		} else if (pathname.startsWith("./")) {
			pathname = pathname.substring(2);
		}
		
		return pathname;
	}

    /**
     * Zip all the files in this dir, including sub dirs, into the
     * installer archive.
     */
    public void zipTo(ZipLayer zipLayer) {
		// With feature 524288 off nothing is written and no begin or end event is sent.
		if (!Installer.featureIsEnabled(524288)) {
			return;
		}
		System.err.println("InstDirContent: zipTo()");
		processEvent(new ZipBeginEvent(this));

        // Set this up for use while writing the stream.
        basePath = getSourcePath();
        basePathLength = basePath.length();

        final String[] files = collectFiles();

        // Create a pipe to write the zip through.
        final PipedInputStream zippedIS = new PipedInputStream();
        PipedOutputStream zippedIS_zos;
        try {
            zippedIS_zos = new PipedOutputStream(zippedIS);
        } catch (IOException ioe) {
            System.err.println("InstDirContent: Unable to create pipe.");
            System.err.println("                Nothing will be added to the installation archive.");
            return;
        }

        final PipedOutputStream pos = zippedIS_zos;

        // We must use a sub-thread to do the writing or we'll get blocked on
        // the write.
        Thread zipperThread = new Thread() {
            public void run() {
                try {
                    writeZip(pos, files);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    System.err.println("InstDirContent: Problem creating zip of directory.  Closing pipe.");
                    try {
                        pos.close();
                        System.err.println("InstDirContent: Closed.");
                    } catch (java.io.IOException ioe2) {
                        System.err.println("InstDirContent: Couldn't close!");
                    }
                }
            }
        };

        zipperThread.setPriority(threadPriority);
        zipperThread.start();

        // Now read the piped zip into the installer archive.
		if (sourceName != null){
			try {
		        zipLayer.addStream(
		            getSourcePath(), zippedIS,
		            "sourcePath", 
		            getSourceName(), "sourceName",
		            this, 8);
			} catch (Exception e) {
				System.err.println("FileAction: Zipping a file action failed. (" + getVisualName() + ")");
				System.err.println("          : Source: " + getSourcePath() + getSourceName());
				System.err.println("          : Dest  : " + getDestinationPath() + getDestinationName());
				e.printStackTrace();
				// Closing the reading end on failure lets a writer blocked on a full pipe fail
				// out, so the join below can return.
				try {
					zippedIS.close();
				} catch (IOException ioe3) {
				}
			}
		}

        System.err.println("InstDirContents: joining pipe writing thread...");
        try {
        	// Waits for the writer thread to finish; an interruption is ignored and the method
        	// goes on to send the end event.
        	zipperThread.join();
        } catch (InterruptedException ie) {
        }
        System.err.println("InstDirContents: Finished.");
		processEvent(new ZipEndEvent(this));
    }
    
}
