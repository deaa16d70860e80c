/*
 * Unpacks a zip archive into the action's destination folder at install time, reading either the
 * matching entry of the installer's own archive or the action's source stream. installSelf sets up
 * one reusable progress event and the expected total size, then extractStream walks the entries
 * and extractEntry writes each file or creates each folder, refusing any path that resolves
 * outside the destination. Each extracted entry is logged with its byte count and absolute path as
 * uninstall data. At build time updatePieceSelf sums the entry sizes into expArchSize, which
 * drives both the reported size and the progress fraction, and zipTo copies the source archive
 * into the installer archive.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import unnamed.ActionRegistry;
import unnamed.ResourceUtil;
import unnamed.ZipBeginEvent;
import unnamed.ZipEndEvent;
import unnamed.ZipArchive;
import unnamed.ZipFormatException;
import unnamed.ProgressEvent;
import unnamed.ArchiveInputStream;
import unnamed.ZipEntry;

//-----------------------------------------------------------------------------
// ExtractZip
//-----------------------------------------------------------------------------

public class ExtractZip extends InstallFile {

	/**
	 * Cached Class object, set by the static block or on the first uninstall record, whichever
	 * comes first.
	 */
	public static Class extractZipClass;

	/**
	 * A single event object reused for every progress report during one extraction.
	 */
	public transient ProgressEvent progressEvent = null; 
	/**
	 * Float copy of expArchSize, used as the denominator in reportProgress.
	 */
	public transient float archiveSize;
	
	// Instrumenting code
	public int processedCount = 0;	

	// Interval for reporting progress during extraction (every X buffer reads)
    public static int progressInterval = 300;
   	/**
   	 * Static buffer shared by all instances; extractStream refreshes it from getBuffer and holds
   	 * its lock for the whole extraction, so concurrent extractions run one at a time on the same
   	 * buffer.
   	 */
   	public static transient byte[] copyBuffer;

    // Size of this archive (for the progress bar)
    public long expArchSize;

    public long getExpArchSize() {
        return expArchSize;
    }
    public void setExpArchSize(long expArchSize) {
        this.expArchSize = expArchSize;
    }
    /**
     * Names of the properties saved with the action; expArchSize is kept so the size survives
     * without rescanning the archive.
     */
    public static String[] getSerializableProperties() {
        String[] properties = {
            "expArchSize", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "sourcePath", 
            "shouldUninstall", "destinationName"
        };
        return properties ;
    }
    public static boolean canBeDisplayed() {
        return false;
    }
    public static int getUninstallSequenceNum() {
        return 2050;
    }
    /** Folders are logged before their files, so the entries are undone newest first. */
    public static boolean getUninstallReverse() {
        return true;
    }

    /**
     * Returns null because the action names no single destination file; each entry supplies its
     * own name under the destination path.
     */
    public String getDestinationName() {
        return null;
    }

    /**
     * Reports the sum computed by updatePieceSelf; it stays 0 until that runs.
     */
    public long getSizeSelf() {
        return expArchSize;
    }

    public String getVisualNameSelf() {
        return "Extract " + getSourceName();
    }

    public void installSelf() throws Exception {
        
        ZipArchive zipFile = null;
        String zipFilename = null;
        ZipEntry zipFileEntry = null;

        // Without a source stream, the archive is taken from the installer's own zip by the path
        // makeArchivePath builds.
        if (getSourceInputStream() == null) {
            zipFilename = makeArchivePath();
            zipFile = getInstaller().getZipFile();
            zipFileEntry = zipFile.getEntry(zipFilename);
        }

        InstallInfoManager infoManager = getInstaller().getInstallInfoManager();

        progressEvent = new ProgressEvent(this, 0.0F);

        // Example: with expArchSize 3,000,000, a report of 30,000 bytes becomes a gauge value of
        // 0.01.
        archiveSize = (float) (expArchSize);

		long start = System.currentTimeMillis();
        // zipFile is only set when getSourceInputStream() is null; otherwise the action's own
        // stream is extracted.
        ExtractZip.extractStream(zipFile != null ? zipFile.getInputStream(zipFileEntry) : getSourceInputStream(), makeDestinationPath(), infoManager, this);
        // processedCount counts progress reports, so the figure printed is reports per second over
        // the elapsed time.
        System.err.println("ExtractZip: " + processedCount/(((float)(System.currentTimeMillis() - start))/1000f) + " e/s");
    }

    //-------------------------------------------------------------------------
    // Constructing
    //-------------------------------------------------------------------------

    public ExtractZip() {
        super();
    }
    
    /**
     * Provides a fast means of extracting a zip file.
     */
    private static void extractStream(InputStream in, String destinationPath, InstallInfoManager infoManager, ExtractZip progressReporter) throws IOException {
              
        ArchiveInputStream zis = new ArchiveInputStream(in);

		copyBuffer = getBuffer();
		synchronized (copyBuffer) {
	  		ZipEntry zipEntry;
	  
	            // An IOException from one entry is printed and the loop moves on, so the rest of
	            // the archive still extracts; errors from getNextEntry itself propagate to the
	            // caller.
	            while ((zipEntry = zis.getNextEntry()) != null) {
					try {
						ExtractZip.extractEntry(zis, zipEntry, destinationPath, infoManager, progressReporter);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
	            }
		}
    }
    
    private static void extractEntry(ArchiveInputStream inputStream, ZipEntry entry, String destinationPath, InstallInfoManager infoManager, ExtractZip progressReporter) throws IOException {
   		
		// Example on Unix: destination "/opt/app/" and entry "lib/a.jar" give
		// "/opt/app/lib/a.jar"; the destination is concatenated directly, so it must end in a
		// separator.
		String fileSubPath = entry.getName().replace('/', File.separatorChar);
		String outfilePath = destinationPath + fileSubPath;
		File outfile = new File(ResourceUtil.stripTrailingSeparators(outfilePath));
		// An entry such as "../x" canonicalizes outside the destination; its data is skipped with
		// closeEntry and the IOException is caught and printed by extractStream.
		if (!isWithinFolder(destinationPath, outfile)) {
			inputStream.closeEntry();
			throw new IOException(entry.getName() + ": entry lies outside of " + destinationPath);
		}
        
		if (!entry.isDirectory()) {
			
			// Make the directories before we extract the file.
			if (outfile.getParent() != null) {
				File dirFile = new File(outfile.getParent());
				// Fails when the folder cannot be created or when something that is not a folder
				// already sits at that path.
				if ((!dirFile.exists() && !dirFile.mkdirs()) || !dirFile.isDirectory()) {
					throw new IOException(String.valueOf(dirFile) + ": could not create directory");
				}
			}
			
			// Open the output file.
			OutputStream fos = new FileOutputStream(outfile);
			
			// File-related setup
			long byteCount = 0;
			int bytesRead;
	   		int readCount = 0;
	   		int readsSinceReport = 0;
	   		int reportLimit = 0;
	   		
	   		// Report progress? (big files only)
	    	if (entry.getSize() > copyBuffer.length) {
	    		reportLimit = 1;
	    	}

			// Write the output file.
			while ((bytesRead = inputStream.read(copyBuffer, 0, copyBuffer.length)) != -1) {
				fos.write(copyBuffer,0, bytesRead);
				byteCount += bytesRead;
				readCount += bytesRead;

				// Report progress through this entry every progressInterval reads.
				if (progressReporter != null && reportLimit != 0 && ((readsSinceReport % progressInterval) == 0)) {
					progressReporter.reportProgress(readCount);
					readsSinceReport = 0;
					readCount = 0;
				}
				readsSinceReport++;
			}
			
			// Close the extract file.
			if (progressReporter != null && readCount != 0) {
				progressReporter.reportProgress(readCount);
			}
			inputStream.closeEntry();
			fos.close();
			
			// Store the undo size.
			if (infoManager != null) {
				// Each record is "<bytes> <absolute path>", for example "1024 /opt/app/lib/a.jar";
				// folders are recorded with a byte count of 0.
				infoManager.addUninstallDataForClass(
					extractZipClass != null
						? extractZipClass
						: (extractZipClass = class$("com.zerog.ia.installer.actions.ExtractZip")),
					byteCount + " " + ResourceUtil.collapseSeparators(outfile.getAbsolutePath()),
					true);
			}
    	} else {
    		
			// Create the dir.
			if ((!outfile.exists() && !outfile.mkdirs()) || !outfile.isDirectory()) {
	    		throw new IOException(String.valueOf(outfile) + ": could not create directory");
    		}
    		
    		// Store the undo size.
			if (infoManager != null) {
				infoManager.addUninstallDataForClass(
					extractZipClass != null
						? extractZipClass
						: (extractZipClass = class$("com.zerog.ia.installer.actions.ExtractZip")),
					"0 " + ResourceUtil.collapseSeparators(outfile.getAbsolutePath()),
					true);
			}
    	}
    }

	private static boolean isWithinFolder(String folderPath, File file) throws IOException {
		// An empty folder path means the current folder, and both sides are canonicalized so ".."
		// segments and links are resolved before comparing.
		String base = new File(folderPath.length() == 0 ? "." : folderPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		if (target.equals(base)) {
			return true;
		}
		// Adding the separator stops "/opt/app2/x" from matching a base of "/opt/app".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

	/**
	 * progress is the byte count since the last report, so the event carries this chunk's share of
	 * the archive rather than a running total.
	 */
	private void reportProgress(int progress) {
		processedCount++;
		float gauge = progress / archiveSize;
		progressEvent.setProgress(gauge);
		processEvent(progressEvent);
	}
	
    public void updatePieceSelf() {

        // Reset first so repeated updates do not add onto an earlier total.
        expArchSize = 0;
        ZipArchive zipFile = null;
        try {
            zipFile = new ZipArchive(getSourcePath() + getSourceName());
        } catch (ZipFormatException e) {
            System.err.println("ExtractZip: updatePieceSelf(): File not in ZIP format.");
        } catch (IOException e2) {
            System.err.println("ExtractZip: updatePieceSelf(): ZIP could not be opened.");
        }
        Enumeration enumeration = zipFile.entries();
        if (enumeration != null) {
        	while (enumeration.hasMoreElements()) {
            	ZipEntry entry = (ZipEntry) enumeration.nextElement();
            	// Uses each entry's uncompressed size, so the total tracks bytes written during
            	// extraction.
            	expArchSize += entry.getSize();
       		}
       	}
        System.err.println("ExtractZip: " + getVisualName() + ": " + expArchSize + " bytes");
        try {
            zipFile.close();
        } catch (IOException e3) {
            System.err.println("ExtractZip: updatePieceSelf(): ZIP could not be closed.");
        }
    }

	static {
		// Registers the action under "Extract Zip or JAR" with its icon when the class is first
		// initialized.
		ActionRegistry.register((extractZipClass == null ? (extractZipClass = class$("com.zerog.ia.installer.actions.ExtractZip")) : extractZipClass), "Extract Zip or JAR", "com/zerog/ia/designer/images/fileArchive.gif");
	}
	/**
	 * Loads a class by its name for the action registration.
	 */
	public static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	* Adds the source archive to the installer archive.
	*/
	public void zipTo(ZipLayer zipLayer) {
		// The begin and end events bracket the copy even when nothing is added or the copy fails.
		processEvent(new ZipBeginEvent(this));
		
		if (sourceName != null){
			try {
				String path = getSourcePath();
				String name = getSourceName();

				// The archive is added only when the path or the name is non-empty; a failure is
				// printed and zipping continues with the other actions.
				if ((path != null && path.length() != 0) || (name != null && name.length() != 0)) {
					zipLayer.addFile(getSourcePath(), "sourcePath", getSourceName(), "sourceName", this, 0);
				}
			} 
			catch (Exception e){
				System.err.println("FileAction: Zipping a file action failed. (" + getVisualName() + ")");
				System.err.println("          : Source: " + getSourcePath() + getSourceName());
				System.err.println("          : Dest  : " + getDestinationPath() + getDestinationName());
				e.printStackTrace();
			}
		}
		processEvent(new ZipEndEvent(this));
	}
    
}
