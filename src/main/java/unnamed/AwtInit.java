package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * The installer's name for CenteredDialog: a dialog with the default colours and font that
 * centres itself on its parent, plus the static helpers the installer calls under other names.
 */
public class AwtInit extends CenteredDialog
{
  public AwtInit(Frame parent)
  {
    super(parent);
  }

  /**
   * The title and modality pass to CenteredDialog unchanged.
   */
  public AwtInit(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
  }

  /**
   * Gives a frame the default colours and font of the dialogs.
   */
  public static void init(Frame frame)
  {
    frame.setForeground(Color.black);
    frame.setBackground(Color.lightGray);
    // defaultFont is the static font inherited through CenteredDialog, so frames and dialogs share
    // one font.
    frame.setFont(defaultFont);
  }

  /**
   * Places a packed dialog over the middle of its parent.
   */
  public static void initDialog(Dialog dialog)
  {
    centerOnParent(dialog);
  }

  /**
   * Centres a helper frame on the screen before it is shown.
   */
  public static void prepareFrame(Frame frame)
  {
    centerOnScreen(frame);
  }
}
