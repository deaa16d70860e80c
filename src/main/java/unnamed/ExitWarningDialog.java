package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepMaster;
import com.zerog.ia.installer.StepUI;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal exit warning. Either button closes it, and only the cancel button exits the installer.
 */
public class ExitWarningDialog extends Dialog implements ActionListener {
    
    public Button okButton;
    public Button cancelButton;
    public Label messageLabel;
    public StepMaster master;
    
    public ExitWarningDialog(StepMaster aMaster) {
    
        super(aMaster, LocaleInit.getString("StepUI.dialog.warnTitle"), true);

        // master is assigned before createComponents, which reads its screen location.
        // getLocationOnScreen needs master to be showing.
        this.master = aMaster;
        
        // Create the components.
        createComponents();
        
        // Layout the components.
        layoutComponents();
        
        // Add the action listeners...
        addListeners();
    }

    public void actionPerformed(ActionEvent ev) {
         
        Component comp = (Component)ev.getSource();
        // The dialog is disposed before acting, for either button.
        dispose();

        // Cancel ?
        if (comp == cancelButton)
        {
            Installer.exitWith(0);

            // Pause briefly afterwards; interruptions are ignored.
            try { Thread.sleep(500); }
            catch (Exception e) {/* Never mind */}
        }
    }

    /**
     * Puts action listeners on the components.
     */
    private void addListeners() {
    
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Creates the components in the dialog.
     */
    private void createComponents() {
    
 
        // Set the location of this dialog:
        setLocation(master.getLocationOnScreen().x + 75, master.getLocationOnScreen().y + 70);

       messageLabel = new Label(
            LocaleInit.getString("StepUI.dialog.exitLbl"),
            Label.CENTER);
        okButton = new Button(LocaleInit.getString(
            "StepUI.dialog.okButton"));
        cancelButton = new Button(LocaleInit.getString(
            "StepUI.dialog.cancelButton"));
            
        messageLabel.setFont(StepUI.baseFont);
    }

    /**
     * Lays out the created components on the dialog.
     */
    private void layoutComponents() {

        // Create the bottom panel.
        Container bottomContainer = new Panel(
            new GridLayout(1, 2, 10, 0));
        // Cancel is added first, so it sits to the left of OK.
        bottomContainer.add(cancelButton);    
        bottomContainer.add(okButton);

        // Create a grid panel...
        GridPanel gPanel = new GridPanel();
        
        // 10 px around the label and the buttons. The label has no bottom inset because the button
        // panel's top inset supplies the gap.
        int insetSize = 10;

        // Add the top label.
        gPanel.addComponent(messageLabel, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL,
                new Insets(insetSize, insetSize, 0, insetSize),
                GridBagConstraints.CENTER,
                1.0, 1.0);
                
        // Add the bottom panel.
        gPanel.addComponent(bottomContainer, 0, 1, 1, 1,
                GridBagConstraints.NONE,
                new Insets(insetSize, insetSize, insetSize, insetSize),
                GridBagConstraints.SOUTH,
                0.0, 1.0);

        add(gPanel);

        // pack sizes the dialog to its contents and keeps the location set in createComponents.
        pack();
    }
}
