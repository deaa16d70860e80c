package unnamed;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import org.junit.Test;

/**
 * The install and link folder choosers (Flags.choose) take the folder only when the dialog was
 * not cancelled: the button labelled OK gives it, the one labelled Cancel doesn't, also after a
 * Cancel.
 */
public class FolderSelectDialogTest {

    private static void press(FolderSelectDialog dialog, String label) {
        // Picks the button by its label and fails if neither button carries it.
        Button button = dialog.okButton.getLabel().equals(label) ? dialog.okButton : dialog.cancelButton;
        assertEquals(label, button.getLabel());
        dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }

    @Test
    public void okGivesTheFolderAndCancelDoesNot() {
        Frame frame = new Frame();
        FolderSelectDialog dialog = new FolderSelectDialog(frame, "Select a Folder", "Selected:");
        // As Flags opens it.
        dialog.loadDirectory(System.getProperty("java.io.tmpdir"));
        try {
            press(dialog, FolderSelectDialog.getOkText());
            assertFalse(dialog.isCancelled());
            press(dialog, FolderSelectDialog.getCancelText());
            assertTrue(dialog.isCancelled());
            // OK after Cancel must clear the cancelled state again.
            press(dialog, FolderSelectDialog.getOkText());
            assertFalse(dialog.isCancelled());
        } finally {
            dialog.dispose();
            // Disposes both windows, so no AWT windows stay open after the test.
            frame.dispose();
        }
    }
}
