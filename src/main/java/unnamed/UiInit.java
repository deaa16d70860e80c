package unnamed;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Sets up the Swing look and feel of the platform (ResourceUtil.setLookAndFeel) for a frame and
 * what it holds.
 */
public class UiInit
{
  public static void init(Frame frame)
  {
    ResourceUtil.setLookAndFeel();
    // Components built before the look and feel was set keep the old look until this call.
    SwingUtilities.updateComponentTreeUI(frame);
  }
}
