/*
 * Writes a zip archive to outputPath, whose stream is opened on the first write by appendArchive,
 * addStreamEntry or addFileWithComment. Every copy goes through one shared 100000-byte buffer, so
 * an instance must not be used by two threads at once. STORED entries (method 0) need their size
 * and CRC before any data, so the source is read once for the CRC and then opened again by name
 * through Config.getInputStream for the copy. ZipExceptions for a duplicate entry are skipped only
 * when failOnError is false. Each ThreadDeath handler closes the open streams and then rethrows,
 * so the stopped thread is still ended.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

public class PathNormalizer {

    public ArchiveOutputStream zipStream = null;
    public String outputPath;
    public boolean failOnError = true;
    /**
     * Every read is capped at this length.
     */
    public byte[] copyBuffer=new byte[100000];
    public static String fileSeparator = System.getProperty("file.separator");
    public Vector entries = null;

    /**
     * Only creates the parent directories; the archive file itself is opened on the first write. A
     * bare file name has no parent, so nothing is created.
     */
    public PathNormalizer(String outputZip) {
        outputPath = outputZip;
        String parent = new File(outputPath).getParent();
        if (parent != null) new File(parent).mkdirs();
    }


    /**
     * Copies each entry of another archive into the output, passing only the entry name to the new
     * ArchiveEntry; errors other than ThreadDeath are printed and the method returns.
     */
    public void appendArchive(String appendedZip) {

        InputStream    inputStream = null;
        ZipArchive      zipfile     = null;

        // sizes of the previously copied entry, reported when an entry fails
        long lastTotal = 0;
        // Sizes from the previously copied entry, printed when a later entry fails.
        long lastWritten = 0;
        long lastAvailable = 0;

        try {
            if (zipStream == null) {
                try { zipStream = new ArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath))); } catch (IOException e) {e.printStackTrace();}
            }
            Enumeration e;
            try {
                zipfile = new ZipArchive(appendedZip);
                e = zipfile.entries();
                while(e.hasMoreElements()) {
                    ArchiveEntry zap = (ArchiveEntry)e.nextElement();
                    inputStream = zipfile.getInputStream(zap);
                    long total = zap.getSize();
                    long written = 0;
                    // Reads at most one buffer; for example, with total 250000 the reads ask for
                    // 100000, 100000 and then 50000 bytes.
                    int length = (int)total;
                    if (length>copyBuffer.length) length=copyBuffer.length;
                    int bytesread=inputStream.read(copyBuffer,0,length);
                    try {
                        ArchiveEntry ze = new ArchiveEntry(zap.getName());
                        zipStream.putNextEntry(ze);
                        while(bytesread != -1) {
                            zipStream.write(copyBuffer,0,bytesread);
                            zipStream.flush();
                            written += bytesread;
                            long bytesLeft = total - written;
                            // The next request is the remaining byte count, capped at the buffer
                            // size.
                            length = (int)bytesLeft;
                            if (length>copyBuffer.length) length=copyBuffer.length;
                            bytesread=inputStream.read(copyBuffer,0,length);
                            // The loop ends as soon as written equals total, after a further read
                            // has already been issued.
                            if (written == total) break;
                        }
                    }
                    catch(ZipException ex) {
                        // Duplicate-entry errors are skipped silently; any other ZipException is
                        // printed along with the previous entry's sizes.
                        if (!((ex.getMessage()).indexOf("duplicate entry") != -1)) {
                            ex.printStackTrace();
                            System.err.println("ZipEngine: total on last entry = "+lastTotal);
                            System.err.println("ZipEngine: written on last entry = "+lastWritten);
                            System.err.println("ZipEngine: available left on last entry = "+lastAvailable);
                        }
                    }
                    // These are recorded after each entry so that the next error report can show
                    // them.
                    lastAvailable = inputStream.available();
                    inputStream.close();
                    lastTotal = total;
                    lastWritten = written;
                }
                zipfile.close();
            }
            catch(Exception exp) { exp.printStackTrace();}
        } catch (ThreadDeath tdx) {
            // On ThreadDeath, each close is tried separately so one failure does not block the
            // others, and the thread is then rethrown.
            try { zipStream.close(); } catch (Exception ex) {System.err.println("ZipEngine: unable to close zipStream");}
            try { zipfile.close(); } catch (Exception ex) {System.err.println("ZipEngine: unable to close zipfile");}
            try { inputStream.close(); } catch (Exception ex) {System.err.println("ZipEngine: unable to close inputStream");}
            throw tdx;
        }
    }

    public boolean finish() throws IOException {
        // Reports failure as false instead of throwing.
        try { zipStream.close(); return true; }
        catch (Exception ioe) { return false; }
    }

    public void close() throws IOException {
        // Closes the output; if ThreadDeath interrupts the close, it is tried once more and the
        // ThreadDeath is rethrown.
        try { zipStream.close(); } catch (ThreadDeath tdx) { try { zipStream.close(); }
                catch (Exception ex) { System.err.println("ZipEngine: couldn't close zipstream"); } throw tdx; }
    }

    /**
     * Turns backslashes into slashes, collapses repeated slashes and trims slashes from both ends;
     * for example, "\dir\\sub\file.txt\" becomes "/dir//sub/file.txt/" and then
     * "dir/sub/file.txt". Null or empty input gives "", and an input such as "/" prints the
     * messages and returns "".
     */
    public static String makeZipName(String abstractPath) {
        String translated = null;
        try {
            if (abstractPath==null || abstractPath.length()==0) return("");
            translated = abstractPath.replace('\\','/');
            int slashslash = translated.indexOf("//");
            // Each pass removes one slash from the first "//", so "a///b" becomes "a//b" and then
            // "a/b".
            while (slashslash != -1) { translated = translated.substring(0,slashslash) + translated.substring(slashslash+1); slashslash = translated.indexOf("//"); }
            while (translated.charAt(0) == '/') translated = translated.substring(1);
            while (translated.charAt(translated.length()-1) == '/') translated = translated.substring(0,translated.length()-1);
        }
        catch(Exception ex) {
            // The exception is printed instead of thrown, and the partly translated name is
            // returned.
            System.err.println("Problem in makeNameZipCompatable()");
            System.err.println("Name:  "+ abstractPath);
        }
        return translated;
    }

    /**
     * Starts an entry but writes no data, and does not open the stream itself, so an earlier write
     * must have opened it.
     */
    public void addEntry(ArchiveEntry source){try { zipStream.putNextEntry(source); } catch (IOException e) {e.printStackTrace();}}

    public void setFailOnError(boolean status) { failOnError = status; }
    /**
     * Each wrapper in this chain ends in addStreamEntry; this one and addStream pass the same name
     * for lookup and entry, while addResourceWithComment uses specificZipName for the entry.
     */
    public void addResource(String resourceName, int method) throws ZipException, IOException { addStream(resourceName, Config.getInputStream(resourceName), method); }
    public void addResourceWithComment(String resourceName, int method, String entryComment, String specificZipName) throws ZipException, IOException { addStreamEntry(resourceName, Config.getInputStream(resourceName), method, entryComment, specificZipName); }
    public void addStream(String fileName, InputStream inputStream, int method) throws ZipException, IOException { addStreamWithComment(fileName, inputStream, method, ""); }
    public void addStreamWithComment(String fileName, InputStream inputStream, int method, String entryComment) throws ZipException, IOException { addStreamEntry(fileName, inputStream, method, entryComment, fileName); }

    /**
     * specificName is used to look up the data and in error messages, while entryName, after
     * makeZipName, becomes the name of the zip entry.
     */
    public void addStreamEntry(String specificName, InputStream inputStream, int method, String fileComment, String entryName) throws ZipException, IOException {
        try {
            if (zipStream == null) {
                try { zipStream = new ArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath))); } catch (IOException e) { e.printStackTrace(); }
            }
            // A missing source is always an error, even when failOnError is false.
            if (inputStream==null) { throw new ZipException("ZGUtil.getInputStream() couldn't find: "+specificName); }
            if (method == 0) { //STORED
                try {
                    // size and CRC are needed before the data, so the resource is read twice
                    ArchiveEntry ze = new ArchiveEntry(makeZipName(entryName));
                    // The size comes from available(), so the stream must report its whole length
                    // here.
                    long available = inputStream.available();
                    ze.setSize(available);
                    ze.setMethod(0);
                    if (fileComment != null && fileComment != "") ze.setComment(fileComment);
                    CRC32 crc = new CRC32();
                    int bytesRead = 0;
                    while ((bytesRead=inputStream.read(copyBuffer)) != -1) crc.update(copyBuffer,0,bytesRead);
                    long theCrc = crc.getValue();
                    ze.setCrc(theCrc);
                    try {
                        // The first stream was used up by the CRC pass, so the data is opened
                        // again by name before the entry is started.
                        inputStream = Config.getInputStream(specificName);
                        if (inputStream==null) { throw new ZipException("ZGUtil.getInputStream() couldn't find: "+specificName); }
                        zipStream.putNextEntry(ze);
                        int bytesread=inputStream.read(copyBuffer);
                        while(bytesread != -1) {
                            zipStream.write(copyBuffer,0,bytesread);
                            zipStream.flush();
                            bytesread=inputStream.read(copyBuffer);
                        }
                    } catch (ZipException exc) {
                        // When failOnError is true, every ZipException is rethrown; otherwise only
                        // duplicate-entry errors are swallowed.
                        if (failOnError == true) throw exc;
                        if (! ((exc.getMessage()).indexOf("duplicate entry") != -1)) throw exc;
                    }
                }
                catch(ZipException x){throw x;}
                catch(Exception x){x.printStackTrace();}
            } else { //DEFLATED
                // DEFLATED entries need no size or CRC in advance, so the data is copied in a
                // single pass.
                ArchiveEntry ze = new ArchiveEntry(makeZipName(entryName));
                try {
                    zipStream.putNextEntry(ze);
                    int bytesread=inputStream.read(copyBuffer);
                    while(bytesread != -1) {
                        zipStream.write(copyBuffer,0,bytesread);
                        zipStream.flush();
                        bytesread=inputStream.read(copyBuffer);
                    }
                } catch (ZipException zipe) {
                    // The stream is closed before a rethrow; a swallowed duplicate reaches the
                    // close below as well.
                    inputStream.close();
                    if (failOnError == true) throw zipe;
                    if (! ((zipe.getMessage()).indexOf("duplicate entry") != -1)) throw zipe;
                }
            }
            inputStream.close();
        } catch (ThreadDeath tdx) {
            // Closes both streams before the ThreadDeath is rethrown.
            try { inputStream.close();
            } catch (IOException e) { System.err.println("ZipEngine: couldn't close inputstream in"); }
            try { zipStream.close();
            } catch (IOException ex) { System.err.println("ZipEngine: couldn't close zipoutputstream zipStream"); }
            throw tdx;
        }
    }

    /**
     * Uses DEFLATED as the method.
     */
    public void addFileAs(String specificName, String asWhat) throws ZipException, IOException {try { addFileWithMethod(specificName, asWhat, ZipOutputStream.DEFLATED);}catch (ThreadDeath tdx) {try { zipStream.close();} catch (IOException ex) { System.err.println("ZipEngine: couldn't close zipstream");}throw tdx;}}

    /**
     * Adds an empty comment; like addFileAs, it closes the output on ThreadDeath.
     */
    public void addFileWithMethod(String specificName, String inputName, int method) throws ZipException, IOException {try { addFileWithComment(specificName, inputName, method, "");} catch (ThreadDeath tdx) { try { zipStream.close(); }catch (IOException ex) { System.err.println("ZipEngine: couldn't close zipstream"); } throw tdx; }}

    /**
     * entryName is the path that is read, and specificName is a prefix removed from it to form the
     * zip name; for example, "/tmp/build" and "/tmp/build/lib/a.jar" give "lib/a.jar". If no
     * stream is found, nothing is written and no error is raised.
     */
    public void addFileWithComment(String specificName, String entryName, int method, String fileComment) throws ZipException, IOException {
        InputStream stream=null;
        try {
            stream = Config.getInputStream(entryName);
            String name = entryName;
            String baseName = makeZipName(entryName.substring(specificName.length()));
            if (zipStream == null) {
                try { zipStream = new ArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
                } catch (IOException e) { e.printStackTrace(); } }
            if (stream != null){
                if (method == 0) { //STORED
                    try {
                        // size and CRC are needed before the data, so the file is read twice
                        ArchiveEntry ze = new ArchiveEntry(baseName);
                        // Size from available(), as in addStreamEntry.
                        long available = stream.available();
                        ze.setSize(available);
                        ze.setMethod(0);
                        if (fileComment != null && fileComment != "") ze.setComment(fileComment);
                        CRC32 crc = new CRC32();
                        int bytesRead = 0;
                        while ((bytesRead=stream.read(copyBuffer)) != -1) crc.update(copyBuffer,0,bytesRead);
                        long theCrc = crc.getValue();
                        ze.setCrc(theCrc);
                        // Reopened by path after the CRC pass used up the first stream, before the
                        // entry is started.
                        stream = Config.getInputStream(name);
                        if (stream==null) { throw new ZipException("ZGUtil.getInputStream() couldn't find: "+name); }
                        zipStream.putNextEntry(ze);
                        int bytesread=stream.read(copyBuffer);
                        while(bytesread != -1) {
                            zipStream.write(copyBuffer,0,bytesread);
                            zipStream.flush();
                            bytesread=stream.read(copyBuffer);
                        }
                    }
                    catch(ZipException x){
                        // The same duplicate-entry rule as the other add methods; an IOException
                        // is printed and rethrown only when failOnError is true.
                        if (failOnError == true) throw x;
                        if (! ((x.getMessage()).indexOf("duplicate entry") != -1)) throw x;
                    }
                    catch(IOException x){x.printStackTrace(); if (failOnError == true) throw x;}
                    catch(Exception x){x.printStackTrace();}
                } else {
                    ArchiveEntry ze = new ArchiveEntry(baseName);
                    try {
                        zipStream.putNextEntry(ze);
                        int bytesread=stream.read(copyBuffer);
                        while(bytesread != -1) {
                            zipStream.write(copyBuffer,0,bytesread);
                            zipStream.flush();
                            bytesread=stream.read(copyBuffer);
                        }
                    } catch (ZipException zipe) {
                        // Closed before any rethrow; a swallowed duplicate also reaches the close
                        // that follows.
                        stream.close();
                        if (failOnError == true)   { throw zipe; }
                        if (! ((zipe.getMessage()).indexOf("duplicate entry") != -1))  { throw zipe; }
                    }
                }
                stream.close();
            }
        } catch (ThreadDeath tdx) {
            // Closes both streams and then rethrows ThreadDeath.
            try { stream.close(); } catch (IOException ex) { System.err.println("ZipEngine: couldn't close stream in"); }
            try { zipStream.close();} catch (IOException ex) {System.err.println("ZipEngine: couldn't close zipOutputstream out");}
            throw tdx;
        }
    }
}
