/*
 * Shows the last step card, reporting whether every file was removed. createCompleteLabel and
 * layoutCompleteLabelation set up the heading. setFiles later sets the message label and, when
 * files remain, adds a list of them below it.
 */
package unnamed;

import com.zerog.ia.uninstaller.UnInstaller;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;

public class FinalPanel extends StepPanel
{
  public Label completeLabel;
  public Label filesLabel;
  public List fileList;
  public static final String allFilesText = Messages.getString("UFinal.allFilesStr");

  public static final String someFilesText = Messages.getString("UFinal.someFilesStr");

  public String[] files;
  public final int spacing = 10;

  public GridBagConstraints gridConstraints = null;

  /**
   * Chooses layout arguments by comparing the text with allFilesText. Any other text is laid out
   * like the some-files case, which leaves room for the file list that createFileList adds.
   */
  public void showMessage(String message)
  {
    filesLabel.setText(message);
    if (message.equals(allFilesText))
      addComponent(filesLabel, 0, 1, 1, 1, 0, new Insets(10, 0, 0, 0), 11, 1.0D, 1.0D);
    else
      addComponent(filesLabel, 0, 1, 1, 1, 0, new Insets(10, 0, 0, 0), 17, 1.0D, 0.0D);
  }

  public void createFileList()
  {
    // The list's visible row count equals the number of files, so three files give three rows.
    fileList = new List(files.length);

    Font listFont = new Font(UnInstaller.plainFont.getName(), UnInstaller.plainFont.getStyle(), 11);

    fileList.setFont(listFont);

    for (int i = 0; i < files.length; i++) {
      fileList.addItem(files[i]);
    }
    addComponent(fileList, 0, 2, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
  }

  public void createCompleteLabel()
  {
    completeLabel = new Label(Messages.getString("UFinal.completeLbl"));
    filesLabel = new Label();

    Font bigFont = UnInstaller.boldFont;

    // The heading uses the bold font two points larger, so a 12-point font becomes 14.
    completeLabel.setFont(new Font(bigFont.getName(), bigFont.getStyle(), bigFont.getSize() + 2));
  }

  public void layoutCompleteLabelation()
  {
    addComponent(completeLabel, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 10, 0.0D, 0.0D);
  }

  // lists the files that could not be removed, if any
  public void setFiles(String[] files)
  {
    // files must not be null. An empty array shows only the all-files message and adds no list.
    this.files = files;
    if (files.length > 0) {
      showMessage(someFilesText);
      createFileList();
    } else {
      showMessage(allFilesText);
    }
  }
}
