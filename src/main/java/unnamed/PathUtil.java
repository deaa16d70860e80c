package unnamed;

/**
 * Path helper under the name FileAction uses; its work is done by PathNormalizer.
 */
public class PathUtil {
	/**
	 * The path as an archive entry name: '/' separators, no doubled, leading or trailing ones
	 * (PathNormalizer.makeZipName).
	 */
	public static String normalize(String path) {
		// Null or empty gives "". "\a\\b\" gives "a/b".
		return PathNormalizer.makeZipName(path);
	}
}
