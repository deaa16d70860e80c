package unnamed;

/**
 * Error while writing or reading an archive (for example "duplicate entry: ..." from
 * ArchiveOutputStream, or a file a ZipLayer could not find); the same kind of error as
 * ZipFormatException, whose callers catch it too.
 */
public class ZipException extends ZipFormatException {
    /**
     * Carries only the message; no cause is kept.
     */
    public ZipException(String message) {
        super(message);
    }
}
