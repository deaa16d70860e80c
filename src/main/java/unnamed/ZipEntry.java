package unnamed;

/**
 * An entry of a zip archive under the name the 001 half uses; the same thing as ArchiveEntry.
 */
public class ZipEntry extends ArchiveEntry {
	/**
	 * Adds nothing; name and fields all live in ArchiveEntry.
	 */
	public ZipEntry(String name) {
		super(name);
	}
}
