package unnamed;

import java.io.File;

/**
 * The file class of the 002 half; the same as ExtendedFile (separators collapsed,
 * listAbsolutePaths, createIfMissing and the rest), which it only names again.
 */
public class PathFile extends ExtendedFile {
    /**
     * An empty path, for subclasses used only for their static helpers (Win32File).
     */
    public PathFile() {
        super("");
    }

    /**
     * Every constructor passes its arguments to ExtendedFile unchanged, so paths are handled
     * exactly as ExtendedFile handles them.
     */
    public PathFile(File file) {
        super(file);
    }

    public PathFile(File dir, String name) {
        super(dir, name);
    }

    public PathFile(String path) {
        super(path);
    }

    public PathFile(String dir, String name) {
        super(dir, name);
    }
}
