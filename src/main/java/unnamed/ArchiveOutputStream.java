package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive to a stream (java.util.zip.ZipOutputStream). Its zip errors come as
 * unnamed.ZipException, so callers can tell them (for example "duplicate entry: ...") from
 * other IOExceptions.
 */
public class ArchiveOutputStream extends ZipOutputStream {
    public ArchiveOutputStream(OutputStream out) {
        super(out);
    }

    public void putNextEntry(java.util.zip.ZipEntry entry) throws IOException {
        // IOExceptions other than java.util.zip.ZipException pass through unchanged.
        try {
            super.putNextEntry(entry);
        } catch (java.util.zip.ZipException e) {
            // Only the message is carried over. The original exception is not attached as the
            // cause.
            throw new ZipException(e.getMessage());
        }
    }

    public void closeEntry() throws IOException {
        try {
            super.closeEntry();
        } catch (java.util.zip.ZipException e) {
            throw new ZipException(e.getMessage());
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        try {
            super.write(b, off, len);
        } catch (java.util.zip.ZipException e) {
            throw new ZipException(e.getMessage());
        }
    }

    /**
     * finish writes the archive's central directory, and errors from it are converted in the same
     * way.
     */
    public void finish() throws IOException {
        try {
            super.finish();
        } catch (java.util.zip.ZipException e) {
            throw new ZipException(e.getMessage());
        }
    }
}
