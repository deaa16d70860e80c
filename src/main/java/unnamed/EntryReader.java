package unnamed;

/**
 * Marks a stream that reads one entry's stored bytes straight from its ZipArchive
 * (ZipEntryStream2).
 */
public interface EntryReader {
}
