/*
 * Builds and runs the uninstaller's main window. The constructor creates and lays out the content
 * panel, adds it, fetches the navigation buttons, packs the frame, then centers it. Registering
 * listeners needs the buttons made during content creation, and centering must follow pack because
 * it reads the packed size. The cancel button, the window's close box and the uninstall button
 * while it shows the exit label all end in exitApplication.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class UninstallerFrame extends Frame
        implements ActionListener, ComponentListener, WindowListener
{
  /**
   * The minimum size is 484 by 350 when ResourceUtil.isUnixLike is true, and 470 by 336 otherwise.
   */
  public static final int minWidth = ResourceUtil.isUnixLike ? 484 : 470;

  public static final int minHeight = ResourceUtil.isUnixLike ? 350 : 336;

  public static final String titleText = Messages.getString("UnInstallerFrame.titleStr");

  public Button uninstallButton;
  public Button cancelButton;
  public ContentPanel contentPanel;

  public UninstallerFrame()
  {
    super(titleText);

    initContent();

    addContent();

    registerListeners();

    pack();

    Image iconImage = ResourceUtil.loadImage("com/zerog/ia/designer/images/IAIconSmall.gif", this);

    setIconImage(iconImage);
    setBackground(Color.lightGray);
    centerWindow(this);
  }

  public void actionPerformed(ActionEvent evt)
  {
    Component sourceObj = (Component)evt.getSource();

    // The uninstall button exits only while it shows the exit label. Under the uninstall label,
    // CardsPanel also listens to it and starts the run instead.
    if ((sourceObj == this.cancelButton) || ((sourceObj == this.uninstallButton) && (this.uninstallButton.getLabel().equals(NavigationPanel.exitLabel))))
    {
      exitApplication();
    }
  }

  private void registerListeners() {
    addWindowListener(this);

    this.uninstallButton = this.contentPanel.getNavigationPanel().getUninstallButton();

    this.cancelButton = this.contentPanel.getNavigationPanel().getCancelButton();

    this.uninstallButton.addActionListener(this);
    this.cancelButton.addActionListener(this);
  }

  public static void centerWindow(Window w) {
    Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();
    // Uses integer halves of the leftover space: a 470 by 336 window on a 1024 by 768 screen goes
    // to 277, 216. A window larger than the screen gets negative coordinates.
    w.setLocation((bounds.width - w.getSize().width) / 2, (bounds.height - w.getSize().height) / 2);
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  public void componentMoved(ComponentEvent e)
  {
  }

  // keeps the frame from shrinking below its minimum size
  public void componentResized(ComponentEvent evt)
  {
    // Each side below its minimum is raised on its own. On a non-Unix system, 400 by 300 becomes
    // 470 by 336, and 500 by 300 becomes 500 by 336.
    if (getSize().width < minWidth) if (getSize().height < minHeight) setSize(minWidth, minHeight);
      else
        setSize(minWidth, getSize().height);
    else if (getSize().height < minHeight) setSize(getSize().width, minHeight);
  }

  public void componentShown(ComponentEvent e)
  {
  }

  private void initContent() {
    this.contentPanel = new ContentPanel();
    this.contentPanel.createChildren();
  }

  public void exitApplication()
  {
    // The window is hidden and disposed before UninstallManager.exit2 runs, and System.exit(0)
    // ends the process afterwards.
    setVisible(false);
    dispose();

    UninstallManager.exit2();
    System.exit(0);
  }

  public ContentPanel getContentPanel() {
    return this.contentPanel;
  }

  private void addContent() {
    this.contentPanel.layoutChildren();
    add("Center", this.contentPanel);
  }

  public void windowActivated(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e) {
    exitApplication();
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }
}
