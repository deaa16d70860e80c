package unnamed;

import java.util.Vector;

/**
 * The SpeedFolder extension filter under the name the 002 copy of InstallDirCont uses; the same
 * as SpeedFilter.
 */
public class ArchiveFileFilter extends SpeedFilter {
    /**
     * The arguments pass to SpeedFilter unchanged.
     */
    public ArchiveFileFilter(Vector extensions, boolean includeMode, boolean ignoreCase) {
        super(extensions, includeMode, ignoreCase);
    }
}
