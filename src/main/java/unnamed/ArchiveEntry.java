package unnamed;

/**
 * One entry of a zip archive: a java.util.zip.ZipEntry that also knows where its data lies in
 * the archive file. The 001 half knows it as ZipEntry (a subclass that adds only its
 * constructor); ZipArchive hands out ZipEntry objects, so either name fits them.
 */
public class ArchiveEntry extends java.util.zip.ZipEntry {
    /** Offset of the entry's local header from the start of the archive file. */
    public long localHeaderOffset;
    /** Number of bytes the entry's data takes in the archive file. */
    public long compressedSize;

    /**
     * Both offsets start at 0. This constructor sets only the name.
     */
    public ArchiveEntry(String name) {
        super(name);
    }
}
