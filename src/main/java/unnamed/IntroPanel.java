/*
 * Builds the first step card: a heading, a bold centered label that starts empty, and a wrapped
 * block of fixed info text. createComponents must come before layoutComponents, which adds the
 * components it built.
 */
package unnamed;

import com.zerog.ia.uninstaller.UnInstaller;

import java.awt.Insets;
import java.awt.Label;

public class IntroPanel extends StepPanel
{
  public Label aboutLabel;
  public Label infoLabel;
  public WrappedLabel infoText;
  public static final String infoString = Messages.getString("UIntro.infoStr");

  public void createComponents() {
    aboutLabel = new Label(Messages.getString("UIntro.aboutLbl"));

    infoLabel = new Label("", 1);
    infoText = new WrappedLabel(infoString);

    infoLabel.setFont(UnInstaller.boldFont);

    infoText.setMargin(1);
    infoText.setLineSpacing(3);
  }

  public void layoutComponents()
  {
    int gap = 10;
    Insets defaultInsets = null;

    addComponent(aboutLabel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 0.0D);

    addComponent(infoLabel, 0, 1, 1, 1, 2, new Insets(gap, 0, 0, 0), 10, 1.0D, 0.0D);

    addComponent(infoText, 0, 2, 1, 1, 1, new Insets(gap, 0, gap, 0), 11, 1.0D, 1.0D);
  }

  /**
   * Changes only the centered bold label; the wrapped text keeps infoString.
   */
  public void setInfoText(String text)
  {
    infoLabel.setText(text);
  }
}
