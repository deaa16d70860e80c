/*
 * Draws the bottom button bar with an etched line above the uninstall and cancel buttons. Both
 * buttons are built from the same three labels. CardsPanel and UninstallerFrame each read the
 * uninstall button and act on its current label. hideCancelButton removes the cancel button once
 * uninstalling starts, and createButtons must run before layoutButtons.
 */
package unnamed;

import java.awt.Button;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

public class NavigationPanel extends GridPanel2
{
  public MultiLabelButton uninstallButton;
  public MultiLabelButton cancelButton;
  public static final String uninstallLabel = Messages.getString("UnInstallerNavigator.uninstallStr");

  public static final String exitLabel = Messages.getString("UnInstallerNavigator.exitStr");

  public static final String cancelLabel = Messages.getString("UnInstallerNavigator.cancelStr");

  public void createButtons() {
    Vector buttons = new Vector(2);
    buttons.addElement(uninstallLabel);
    buttons.addElement(exitLabel);
    buttons.addElement(cancelLabel);
    uninstallButton = new MultiLabelButton(uninstallLabel, buttons);
    cancelButton = new MultiLabelButton(cancelLabel, buttons);
  }

  public Button getCancelButton() {
    return cancelButton;
  }

  public Button getUninstallButton()
  {
    return uninstallButton;
  }

  public void layoutButtons()
  {
    int gap = 10;
    Insets defaultInsets = null;

    addComponent(cancelButton, 0, 0, 1, 1, 0, new Insets(gap, gap, gap - 2, gap), 17, 1.0D, 0.0D);

    addComponent(uninstallButton, 1, 0, 1, 1, 0, new Insets(gap, gap, gap - 2, gap), 13, 1.0D, 0.0D);
  }

  public void paint(Graphics g)
  {
    int border = 10;
    // Width minus one is the last pixel column. With a width of 400, both lines run from x 10 to
    // 389: the darker one at y 0 and the brighter one at y 1.
    int width = getSize().width - 1;

    super.paint(g);

    // etched separator line along the top edge
    g.setColor(getBackground().darker());
    g.drawLine(border, 0, width - border, 0);

    g.setColor(getBackground().brighter());
    g.drawLine(border, 1, width - border, 1);
  }

  public void hideCancelButton() {
    remove(this.cancelButton);
  }

  public void update(Graphics gg)
  {
    // Calls paint directly, skipping the background clear that AWT's default update does first.
    paint(gg);
  }
}
