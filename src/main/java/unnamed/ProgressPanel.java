/*
 * Shows the progress step card: two fixed wait lines, six status lines, a status label and a
 * progress bar. createComponents must run before layoutComponents, setMessages or advanceStep,
 * because all of them use the labels it makes. setMessages fills the status lines. advanceStep
 * then highlights them one at a time, driven by a static step counter that every instance shares.
 */
package unnamed;

import com.zerog.ia.uninstaller.UnInstaller;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.util.Vector;

public class ProgressPanel extends StepPanel
{
  public Label[] waitLabels;
  public Label[] statusLabels;
  public Label statusLabel;
  public ProgressBar progressBar;
  public Vector messages;
  public static final String[] waitStrings = { Messages.getString("UProgress.waitArr.0"), Messages.getString("UProgress.waitArr.1") };

  /**
   * Because it is static, every ProgressPanel instance shares it, and createComponents never
   * resets it.
   */
  public static int currentStep = 0;

  public void createComponents() {
    this.waitLabels = new Label[waitStrings.length];
    this.statusLabels = new Label[6];
    this.statusLabel = new Label();
    this.progressBar = new ProgressBar();

    this.waitLabels[0] = new Label(waitStrings[0]);
    this.waitLabels[1] = new Label(waitStrings[1]);

    for (int i = 0; i < this.statusLabels.length; i++) {
      this.statusLabels[i] = new Label();
    }

    Font subLabelFont = new Font(UnInstaller.plainFont.getName(), UnInstaller.plainFont.getStyle(), 10);

    this.statusLabel.setFont(subLabelFont);
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }

  private void showMessages() {
    int index = 0;
    for (int i = 0; i < messages.size(); i++) {
      String message = (String)messages.elementAt(i);
      if (message != null) {
        statusLabels[(index++)].setText(message);
      }
    }
  }

  public void layoutComponents()
  {
    int gap = 10;
    Insets defaultInsets = null;

    GridPanel2 statusPanel = new GridPanel2();

    int i = 0;
    // i is declared outside the loop, so it is 5 when the loop ends, pointing at the last of the
    // six status lines.
    for (i = 0; i < statusLabels.length - 1; i++) {
      statusPanel.addComponent(statusLabels[i], 0, i, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 1.0D, 0.0D);
    }

    // the last label takes the remaining vertical space
    statusPanel.addComponent(statusLabels[i], 0, i, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 1.0D, 1.0D);

    addComponent(waitLabels[0], 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 1.0D, 0.0D);

    addComponent(waitLabels[1], 0, 1, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 1.0D, 0.0D);

    addComponent(statusPanel, 0, 2, 1, 1, 1, new Insets(gap, gap * 2, 0, 0), 10, 1.0D, 1.0D);

    addComponent(statusLabel, 0, 3, 1, 1, 2, new Insets(gap, 0, 0, 0), 17, 1.0D, 0.0D);

    addComponent(progressBar, 0, 4, 1, 1, 0, new Insets(0, 0, 0, 0), 10, 0.0D, 0.0D);
  }

  public void setMessages(Vector msgs)
  {
    this.messages = msgs;
    showMessages();
  }

  public void setProgress(int progress) {
    progressBar.setPercent(progress);
  }

  public void setStatus(String pkgName) {
    statusLabel.setText(pkgName);
  }

  // highlights the current step and greys out the previous one
  public void advanceStep()
  {
    if ((currentStep < 0) || (currentStep > statusLabels.length)) {
      return;
    }
    if (currentStep < statusLabels.length) {
      statusLabels[currentStep].setForeground(new Color(0, 0, 64));
      statusLabels[currentStep].setFont(UnInstaller.boldFont);
    }

    if (currentStep > 0) {
      statusLabels[(currentStep - 1)].setEnabled(false);
      statusLabels[(currentStep - 1)].setFont(UnInstaller.plainFont);
    }
    currentStep += 1;
  }
}
