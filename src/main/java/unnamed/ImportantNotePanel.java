/*
 * Displays a read-only, vertically scrolling text area under a bold heading label; the note text
 * is loaded from the step in CustomizeAfterInstallerKnown, not in the constructor, so the area
 * starts empty.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ImportantNote;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;

public class ImportantNotePanel extends StepUI {
    public Label aboveLabel;
    public TextArea noteArea;
    public ImportantNote noteStep;

    public ImportantNotePanel(ImportantNote inStep) {
        super(inStep);
        noteStep=inStep;
        aboveLabel=new Label(LocaleInit.getString("ImportantNoteUI.aboveLbl"));
        //text,rows,cols,which scrollbars to show (vertical only)
        noteArea=new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
        aboveLabel.setFont(new Font(baseFont.getName(), Font.BOLD, baseFont.getSize()));
        // Read-only, but given a white background.
        noteArea.setBackground(Color.white);noteArea.setEditable(false);
        mainPanel.addComponent(aboveLabel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1, 0);
        mainPanel.addComponent(noteArea, 0, 1, 1, 1, 1, new Insets(buf, 0, buf, 0), 10, 1, 1);
    }

    public void CustomizeAfterInstallerKnown() {
        // Reads the text at this point because the step's note is only fetched once the installer
        // is known.
        noteArea.setText(((ImportantNote)getOwnerStep()).getNoteText());
        super.CustomizeAfterInstallerKnown();
    }

}
