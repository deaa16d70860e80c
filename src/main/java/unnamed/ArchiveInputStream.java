package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive from a stream, entry by entry (java.util.zip.ZipInputStream), handing
 * out ZipEntry objects.
 */
public class ArchiveInputStream extends ZipInputStream {
	public ArchiveInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Moves to the next entry and returns it, or null after the last one.
	 */
	public ZipEntry getNextEntry() throws IOException {
		return (ZipEntry)super.getNextEntry();
	}

	/**
	 * ZipInputStream calls this for every entry, so each entry it returns is a ZipEntry and the
	 * cast in getNextEntry holds.
	 */
	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
