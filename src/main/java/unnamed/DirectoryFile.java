package unnamed;

/**
 * A directory whose listing has its percent escapes decoded; the same as DirectoryReader under
 * the name FileAction uses.
 */
public class DirectoryFile extends DirectoryReader {
	/**
	 * The path goes to DirectoryReader unchanged; this class adds nothing else.
	 */
	public DirectoryFile(String path) {
		super(path);
	}
}
