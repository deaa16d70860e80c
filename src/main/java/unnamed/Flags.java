/*
 * Chooses one folder chooser at construction: the macOS native dialog, the Win32 native dialog, or
 * an AWT FolderSelectDialog, based on Config platform flags and two static switches. choose() then
 * shows whichever one was created, and setPath() retargets it. The constructor sets exactly one of
 * the three dialog fields, and the other methods test them in the same order: mac, then Win32,
 * then AWT.
 */
package unnamed;

import com.zerog.util.nativelib.macos.MacFolderDialog;
import com.zerog.util.nativelib.win32.Win32FolderDialog;

import java.awt.Frame;
import java.beans.Beans;

public class Flags
{
    // Platform-specific directory chooser to use (if true)
    public static boolean useMacNative = false;
    /**
     * These switches are read only by the constructor, so changing them affects only instances
     * created afterwards. With both left false, the AWT dialog is used.
     */
    public static boolean useWin32Native = false;

    public String path;
    public boolean allowCreate;

    // Which dialog to use
    public MacFolderDialog macDialog = null;
    public Win32FolderDialog win32Dialog = null;
    public FolderSelectDialog layerDialog = null;

    public Flags(Frame param)
    {
        // Starts from Settings.lastDirectory and allows folder creation.
        this(param, Settings.lastDirectory, true);
    }

    public Flags(Frame param, String myPath, boolean myAllowCreate)
    {
        this.path = myPath;
        this.allowCreate = myAllowCreate;

        boolean dialogSet = false;

        if (Config.isMac && useMacNative) {
            System.err.println("Opening MacOS native folder chooser");

            // The macOS branch is not given myAllowCreate.
            macDialog = new MacFolderDialog(param, myPath);
            dialogSet = true;
        }

        // The dialogSet check keeps the Win32 branch from also creating a dialog once the macOS
        // one exists.
        if (!dialogSet && (Config.isWindows && useWin32Native)) {
            System.err.println("Creating Win32 native folder chooser");

            win32Dialog = new Win32FolderDialog(
                myPath,
                myAllowCreate,
                "Select a folder",
                "Selected:");
            dialogSet = true;
        }

        if (!dialogSet) {
            String selectFolderStr;
            String selectedStr;

            // At design time, fixed English labels replace the LocaleInit lookups.
            if (Beans.isDesignTime()) {
                selectFolderStr = "Select a Folder";
                selectedStr = "Selected:";
            }
            else {
                selectFolderStr = LocaleInit.getString("FolderDialogLayer.selectFolderStr");
                selectedStr = LocaleInit.getString("FolderDialogLayer.selectedStr");
            }

            layerDialog = new FolderSelectDialog(param, selectFolderStr, selectedStr);

            // The starting directory is loaded into the AWT dialog here, before any call to
            // choose().
            layerDialog.loadDirectory(myPath);
        }
    }

    // Shows the dialog in use and returns the selected folder, or null.
    public String choose()
    {
        String value = null;

        // Mac native directory chooser
        if (macDialog != null) {
            System.err.println("Showing MacOS native dialog");
            value = macDialog.showDialog();
            System.err.println("Selected: " + value);
        }

        // Win32 native directory chooser
        else if (win32Dialog != null) {
            System.err.println("Showing Windows native dialog");
            value = win32Dialog.chooseDirectory();
            System.err.println("Selected: " + value);
        }

        // AWT directory chooser
        else {
            // Packing before showing sizes the dialog for its current contents.
            layerDialog.pack();
            layerDialog.show();
            // A cancelled dialog leaves value null, which choose() returns as is.
            if (!layerDialog.isCancelled()) {
                value = layerDialog.capitalizeDriveLetter();
            }
        }

        return value;
    }

    // Sets the path and passes it on to the dialog in use.
    public void setPath(String param)
    {
        // The path field is updated even when no dialog field is set.
        this.path = param;
        if (macDialog != null)
            macDialog.setDirectory(param);
        else if (win32Dialog != null)
            win32Dialog.setDirectory(param);
        else if (layerDialog != null)
            layerDialog.loadDirectory(param);
    }
}
