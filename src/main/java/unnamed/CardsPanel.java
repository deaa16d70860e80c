/*
 * Holds the uninstaller's three step screens as cards in a CardLayout and switches between them.
 * The owning ContentPanel calls createPanels first and buildLayout second, because buildLayout
 * uses the layout and panels that createPanels makes. buildLayout also registers this panel on the
 * navigation panel's uninstall button, so those buttons must already exist. A click while that
 * button shows the uninstall label moves to the progress card and starts the uninstall.
 */
package unnamed;

import com.zerog.ia.uninstaller.UnInstaller;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CardsPanel extends Panel
  implements ActionListener
{
  public IntroPanel introPanel;
  public ProgressPanel progressPanel;
  public FinalPanel finalPanel;
  public CardLayout cardLayout;
  public ContentPanel parentPanel;
  public Button actionButton;

  public CardsPanel(ContentPanel parent)
  {
    this.parentPanel = parent;
  }

  /**
   * Acting only on the uninstall label leaves the exit label to the frame's own listener on the
   * same button. The cancel button is removed and this button disabled before the run starts, so
   * neither can be pressed during it.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (actionButton.getLabel().equals(NavigationPanel.uninstallLabel)) {
      parentPanel.getNavigationPanel().hideCancelButton();
      this.actionButton.setEnabled(false);
      showPanel(getProgressPanel());
      getProgressPanel().getProgressBar().requestFocus();
      UnInstaller.runUninstall();
    }
  }

  private void registerListener() {
    actionButton = parentPanel.getNavigationPanel().getUninstallButton();
    actionButton.addActionListener(this);
  }

  public void createPanels() {
    cardLayout = new CardLayout();

    introPanel = new IntroPanel();
    progressPanel = new ProgressPanel();
    finalPanel = new FinalPanel();

    introPanel.createComponents();
    progressPanel.createComponents();
    finalPanel.createCompleteLabel();
  }

  public FinalPanel getFinalPanel() {
    return finalPanel;
  }

  public IntroPanel getIntroPanel() {
    return introPanel;
  }

  public ProgressPanel getProgressPanel() {
    return progressPanel;
  }

  public Button getActionButton() {
    return actionButton;
  }

  public void buildLayout() {
    setLayout(cardLayout);

    introPanel.layoutComponents();
    progressPanel.layoutComponents();
    finalPanel.layoutCompleteLabelation();

    add(introPanel.getName(), introPanel);
    add(progressPanel.getName(), progressPanel);
    add(finalPanel.getName(), finalPanel);

    showPanel(introPanel);
    registerListener();
  }

  /**
   * Cards are keyed by each panel's getName() when buildLayout adds them, so a panel's name must
   * not change after it is added.
   */
  public void showPanel(StepPanel pnl) {
    cardLayout.show(this, pnl.getName());
  }
}
