package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Filters the files of a SpeedFolder (InstallDirCont) by extension. Each element of the list is
 * an extension such as "txt", ".txt" or "*.txt". In include mode only files with one of the
 * extensions pass; otherwise those files are left out. A null list lets every file pass.
 * The name given to accept may be a whole path; only its end is compared.
 */
public class SpeedFilter implements FilenameFilter {
	public Vector extensions;
	public boolean includeMode;
	public boolean ignoreCase;

	public SpeedFilter(Vector pExtensions, boolean pIncludeMode, boolean pIgnoreCase) {
		extensions = pExtensions;
		includeMode = pIncludeMode;
		ignoreCase = pIgnoreCase;
	}

	public boolean accept(File pDir, String pName) {
		if (extensions == null) {
			return true;
		}
		String name = ignoreCase ? pName.toLowerCase() : pName;
		boolean matches = false;
		for (int i = 0; i < extensions.size() && !matches; i++) {
			// String.valueOf lets non-String elements compare by their text.
			String extension = String.valueOf(extensions.elementAt(i)).trim();
			if (extension.startsWith("*")) {
				extension = extension.substring(1);
			}
			// A bare "*" or a blank entry matches nothing and is skipped.
			if (extension.length() == 0) {
				continue;
			}
			// The dot is added so "txt" needs ".txt" at the end, and "atxt" does not match.
			if (!extension.startsWith(".")) {
				extension = "." + extension;
			}
			if (ignoreCase) {
				extension = extension.toLowerCase();
			}
			matches = name.endsWith(extension);
		}
		// In exclude mode a list of only blank entries lets every file pass.
		return includeMode ? matches : !matches;
	}
}
