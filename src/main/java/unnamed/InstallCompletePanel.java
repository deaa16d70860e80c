/*
 * Shows the step's completion text in a bordered panel in an 18-point font, and can replace the
 * navigation bar with a single done button.
 */
package unnamed;

import com.zerog.ia.installer.StepMaster;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.InstallComplete;

import java.awt.Font;
import java.awt.Insets;

public class InstallCompletePanel extends StepUI {
    public InstallComplete completeStep;

    public InstallCompletePanel(InstallComplete inStep) {
        super(inStep);
        completeStep=inStep;
        BorderedPanel bp=new BorderedPanel(completeStep.getDisplayText(), 1, 4);
        bp.setFont(new Font(baseFont.getName(), Font.PLAIN, 18));
        mainPanel.addComponent(bp, 0, 0, 1,1,1, new Insets(0,10,10,10), 10, 1, 1);
    }

    /**
     * Removes every navigation component, relabels the Next button with the done text and adds it
     * back alone; doLayout and repaint are needed because the panel's children change after it has
     * been laid out.
     */
    public void showDoneButton() {
        GridBagPanel navigationPanel=stepMaster.getNavPanel();
        navigationPanel.removeAll();
        ChoiceButton doneButton=stepMaster.getNextBttn();
        doneButton.setLabel(StepMaster.doneStr);
        navigationPanel.addComponent(doneButton, 0, 1, 1, 1, 0, new Insets(0, 0, 0, 0), 13, 1.0, 0.0);
        navigationPanel.doLayout();
        navigationPanel.repaint();
    }

}
