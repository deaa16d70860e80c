/*
 * Wraps the AWT file dialog so every instance opens in the directory of the last successful
 * choice. That directory is shared through the static lastDirectory, which starts at the working
 * directory.
 */
package unnamed;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;

public class Settings extends FileDialog {
  public static String lastDirectory = System.getProperty("user.dir");

  public Settings(Frame parent, String text)
  {
    this(parent, text, FileDialog.LOAD);
  }

  public Settings(Frame parent, String text, int mode)
  {
    super(parent, text, mode);
    setDirectory(lastDirectory);
  }

  /**
   * On Microsoft VMs, places the dialog just below and right of the
   * parent frame's corner.
   */
  public void adjustForMicrosoftVm()
  {
    String vendor = System.getProperty("java.vendor");
    if (vendor.toLowerCase().startsWith("microsoft"))
    {
      Point oldPoint = ( (Frame) getParent()).getLocation();
      setLocation(oldPoint.x + 3, oldPoint.y + 25);
    }
  }

  public void show()
  {
    adjustForMicrosoftVm();
    super.show();
    // A null file means the user cancelled, so the remembered directory changes only after a real
    // choice.
    if (getFile() != null)
    {
      if (Config.useAwtWorkarounds)
      {
        // Decode the returned filename & directory.
        setFile(DirectoryReader.decodePercent(getFile()));
        setDirectory(DirectoryReader.decodePercent(getDirectory()));
      }
      lastDirectory = getDirectory();
    }
  }
}
