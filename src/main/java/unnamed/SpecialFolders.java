/*
 * Static wrappers that pass straight through to the platform library, returning desktop program
 * group names or a numbered special folder's path.
 */
package unnamed;

import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.win32.Desktop;

public class SpecialFolders {

    
    static public String[] getDesktopNames() throws Exception {
        return Desktop.listProgramGroups();
    }
    
    static public String getSystemValue(int which) throws Exception {
        return Sys.getSpecialFolder(which);
    }
 
}
