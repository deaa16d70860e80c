/*
 * Shows the license text of a LicenseAgr step in a read-only area with accept and decline
 * checkboxes that share one CheckboxGroup, so only one of them is selected. The initial selection
 * follows the step's agree-by-default setting. Next is disabled when decline is chosen or when the
 * step is shown with decline selected, and only selecting accept enables it again.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.LicenseAgr;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * StepUI for the LicenseAgr step.
 */
public class LicenseAgrUI extends StepUI implements ItemListener {

  public TextArea licenseText;

  public Label aboveLabel;

  public Label belowLabel;

  public Checkbox declineBox;

  public Checkbox acceptBox;

  public boolean accepted = false;

  public LicenseAgrUI(LicenseAgr licenseagr) {
    super(licenseagr);
    CheckboxGroup checkboxgroup = new CheckboxGroup();
    aboveLabel = new Label(LocaleInit.getMessage("LicenseAgrUI.aboveLbl"));
    // Scrollbar mode 1 is TextArea.SCROLLBARS_VERTICAL_ONLY, so long lines wrap instead of
    // scrolling sideways.
    licenseText = new TextArea("", 0, 0, 1);
    belowLabel = new Label(LocaleInit.getMessage("LicenseAgrUI.belowLbl"));
    declineBox = new Checkbox(LocaleInit.getMessage("LicenseAgrUI.noCb"), checkboxgroup, true);
    acceptBox = new Checkbox(LocaleInit.getMessage("LicenseAgrUI.yesCb"), checkboxgroup, false);
    aboveLabel.setFont(new Font(baseFont.getName(), 1, baseFont.getSize()));
    licenseText.setEditable(false);
    licenseText.setBackground(Color.white);
    declineBox.addItemListener(this);
    acceptBox.addItemListener(this);
    buildUI();
  }

  public void CustomizeAfterInstallerKnown() {
    licenseText.setText(((LicenseAgr)getOwnerStep()).getLicenseText());
    // The two states are set as opposites so the group's selection matches the default.
    declineBox.setState(!((LicenseAgr)getOwnerStep()).getAgreeWithLicenseByDefault());
    acceptBox.setState(((LicenseAgr)getOwnerStep()).getAgreeWithLicenseByDefault());
    super.CustomizeAfterInstallerKnown();
  }

  public void buildUI() {
    // One row and two columns with a horizontal gap of buf; accept is added first, so it sits on
    // the left.
    Panel panel = new Panel(new GridLayout(1, 2, buf, 0));
    panel.add(acceptBox);
    panel.add(declineBox);
    mainPanel.addComponent(aboveLabel, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1, 0);
    mainPanel.addComponent(licenseText, 0, 1, 0, 1, 1, new Insets(buf, 0, 0, 0), 10, 1, 1);
    mainPanel.addComponent(belowLabel, 0, 2, 1, 1, 0, new Insets(buf, 0, 0, 0), 10, 0, 0);
    mainPanel.addComponent(panel, 0, 3, 1, 1, 0, new Insets(0, 0, 0, 0), 10, 0, 0);
  }

  public void componentShown(ComponentEvent componentevent) {
    // Only ever disables Next; with accept selected the button keeps whatever state it had.
    if(declineBox.getState())
      setNextEnabled(false);
    super.componentShown(componentevent);
  }

  public void itemStateChanged(ItemEvent itemevent) {
    if((Component)itemevent.getSource()==(Component)declineBox) {
      if(declineBox.getState())
        setNextEnabled(false);
      // The dialog opens for every item event from the decline box, whatever its state.
      LicenseAgreementDialog licenseagreementdialog = new LicenseAgreementDialog(Config.getFrame(this));
      licenseagreementdialog.setVisible(true);
    }
    else if((Component)itemevent.getSource()==(Component)acceptBox && acceptBox.getState())
      setNextEnabled(true);
  }

  public void setNextEnabled(boolean flag) {
    stepMaster.getNextBttn().setEnabled(flag);
  }
}
