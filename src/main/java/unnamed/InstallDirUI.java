/*
 * Lets the user pick the installation directory for an InstallDir step and passes each choice to
 * the step through setDirectory, which updates the text field, the step's other text and, on a
 * Mac, the volume and folder labels. On a Next press, the handler creates and deletes a probe file
 * in the nearest existing ancestor of the target, and stops with a message dialog if that fails.
 * The choose button needs customizeAfterFrameKnown to have created the directory chooser first. On
 * a Mac, setDirectory appends defaultDirName to every path it gets once useDefault has been
 * cleared.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.util.StandardFolder;

import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public class InstallDirUI extends StepUI implements ActionListener {

  public Label aboveLabel;

  public PathField directoryField;

  public Button chooseButton;

  public Button defaultButton;

  public Label macIntoLabel;

  public Label macOnLabel;

  public String volumeName;

  public String defaultDirName;

  public String folderName;

  public InstallDir installDir;

  public boolean choosing;

  public Flags directoryChooser;

  public boolean useDefault;

  public InstallDirUI(InstallDir installdir) {
    super(installdir);
    choosing = false;
    directoryChooser = null;
    useDefault = true;
    installDir = installdir;
    buildUI();
  }

  /**
   * On a Mac the into label shows the destination path with each slash turned into a colon, so
   * "Apps/Tool" reads "Apps:Tool". The setDirectory call below runs while useDefault is still
   * true, so the default text is used as given.
   */
  public void CustomizeAfterInstallerKnown() {
    if(Config.isMac) {
      defaultDirName = installDir.getInstaller().getInstallationDestinationPath();
      if(defaultDirName != null && !defaultDirName.trim().equals(""))
        macIntoLabel.setText((new StringBuffer(String.valueOf(LocaleInit.getMessage("InstallDirUI.macIntoLbl")))).append(" \"").append(defaultDirName.replace("/".charAt(0), ":".charAt(0))).append("\"").toString());
    }
    setDirectory(installDir.getDefaultText());
    super.CustomizeAfterInstallerKnown();
  }

  public void actionPerformed(ActionEvent actionevent) {
    String startPath = null;
    // Only a Next press is checked for writability; each branch that does not return early ends in
    // super.actionPerformed.
    if((Component)actionevent.getSource()==(Component)stepMaster.getNextBttn()) {
      String dirName = ((InstallDir)getOwnerStep()).getInstallationDirectory().trim();

      // walk up to the nearest existing parent directory
      File file = new File(dirName);
      // Strips one trailing element per pass until an existing directory is found: for
      // "/opt/app/sub" with only "/opt" present, file ends as "/opt". A path with no separator
      // left stops the loop even if it does not exist.
      while(file.exists()==false) {
        String path = file.getPath();
        int i = path.lastIndexOf(Config.fileSeparator);
        if(i > -1)
          file = new File(file.getPath().substring(0, i));
        else
          break;
      }

      // Has an effect only when the loop stopped on a path that is not there; an existing
      // directory is left as it is.
      file.mkdirs();

      boolean writable = true;

      // check that the directory is writable by writing a test file
      try {
        File testFile = new File((new StringBuffer(String.valueOf(file.getPath()))).append(Config.fileSeparator).append("test").toString());
        int suffix = 1;
        // Picks a probe name that does not clash with an existing file: "test", then "test1",
        // "test2" and so on.
        while(testFile.exists()) {
          testFile = new File((new StringBuffer(String.valueOf(file.getPath()))).append(Config.fileSeparator).append("test").append(suffix).toString());

          suffix++;
        }

        PrintStream printstream = new PrintStream(new FileOutputStream(testFile));

        printstream.println("I can write here!");
        printstream.close();
        testFile.delete();
      }
      catch(Exception exception) {
        // Any exception while creating or writing the probe counts as not writable.
        writable = false;
      }
      if(writable == false) {
        (new MessageDialog(Config.getFrame(this), LocaleInit.getMessage("InstallDirUI.alertDialog.text"))).setVisible(true);

        // Returning here skips super.actionPerformed, so the Next press is not passed on.
        return;
      }
    }
    else {
        if((Component)actionevent.getSource()==(Component)chooseButton) {
      // Stops a second chooser from opening while one is open; the button is also disabled for
      // that time.
      if(choosing) {
        return;
      }
      choosing = true;


      // The start path falls back from the typed folder, if it exists, to the programs folder,
      // then to "/".
      File typedFolder = new File(directoryField.getText());
      if(typedFolder.exists()) {
        startPath = directoryField.getText();
      }
      else {
        try {
          // If this lookup fails, startPath stays null and "/" is used instead.
          startPath = getOwnerStep().getInstaller().getSpecialFolderPath(StandardFolder.PROGRAMS_DIRECTORY);
        }
        catch(Exception exception1) {
          System.err.println("InstallDirUI: Couldn't resolve PROGRAMS_DIRECTORY.");
          exception1.printStackTrace();
        }
      }

      if(startPath == null) {
        startPath = "/";
      }
      chooseButton.setEnabled(false);
      // directoryChooser is created in customizeAfterFrameKnown, so this branch needs that call to
      // have run.
      directoryChooser.setPath(startPath);
      String chosenPath = directoryChooser.choose();
      chooseButton.setEnabled(true);
      // A null or blank result leaves the current directory unchanged.
      if(chosenPath != null && !chosenPath.trim().equals(""))
        setDirectory(chosenPath);

      choosing = false;
    }
    else        {
      if((Component)actionevent.getSource()==(Component)defaultButton) {
        // Setting useDefault makes the next setDirectory use the default text without appending
        // defaultDirName.
        if(Config.isMac == true) {
           useDefault = true;
        }
        setDirectory(installDir.getDefaultText());
      }
      else {
        if((Component)actionevent.getSource()==(Component)directoryField) {
          setDirectory(directoryField.getText());
        }
    }
    }
  }
    super.actionPerformed(actionevent);
  }

  public void customizeAfterFrameKnown() {
    super.customizeAfterFrameKnown();
    directoryChooser = new Flags(Config.getFrame(this));
  }

  private void buildUI() {
    aboveLabel = new Label(LocaleInit.getMessage("InstallDirUI.aboveLbl"));
    directoryField = new PathField(20);
    macIntoLabel = new Label();
    macOnLabel = new Label();
    chooseButton = new Button(LocaleInit.getMessage("InstallDirUI.chooseDirBttn"));
    defaultButton = new Button(LocaleInit.getMessage("InstallDirUI.defaultBttn"));
    // Style 1 is Font.BOLD, so the heading is a bold copy of the base font.
    aboveLabel.setFont(new Font(baseFont.getName(), 1, baseFont.getSize()));
    directoryField.addActionListener(this);
    chooseButton.addActionListener(this);
    defaultButton.addActionListener(this);
    // Registers this object for the Next button so actionPerformed can run the writability check.
    stepMaster.addNextBttnListener(getOwnerStep().getReferenceName(), this);
    mainPanel.addComponent(aboveLabel, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1, 0);
    // On a Mac the path is shown only through the two labels; the text field is added only on
    // other systems.
    if(Config.isMac) {
      mainPanel.addComponent(macIntoLabel, 0, 1, 0, 1, 2, new Insets(buf, buf, 0, 0), 10, 1, 0);
      mainPanel.addComponent(macOnLabel, 0, 2, 0, 1, 2, new Insets(buf / 2, buf, 0, 0), 11, 1, 0);
    }
    else {
      mainPanel.addComponent(directoryField, 0, 1, 0, 1, 2, new Insets(buf, buf, 0, 0), 10, 1, 0);
    }
    mainPanel.addComponent(defaultButton, 0, 3, 1, 1, 0, new Insets(buf, 0, 0, 0), 13, 1, 0);
    mainPanel.addComponent(chooseButton, 1, 3, 1, 1, 0, new Insets(buf, buf, 0, 0), 10, 0, 0);
    mainPanel.addComponent(new ContentPanel(), 0, 4, 0, 1, 1, new Insets(0, 0, 0, 0), 10, 1, 1);
  }

  private void updateMacLabel(String s) {
    // The default folder name is cut off only when it starts after the first character: with s
    // "/HD/Apps/Tool" and defaultDirName "Tool", s becomes "/HD/Apps/".
    int i = defaultDirName == null ? -1 : s.lastIndexOf(defaultDirName);
    if(i > 0) {
      s = s.substring(0, i);
    }
    folderName = "";
    // the first path element is the volume, the last one the folder
    StringTokenizer stringtokenizer = new StringTokenizer(s, "/");
    // Continuing the example, volumeName is "HD" and folderName "Apps"; with a single element
    // folderName stays empty and the label shows only the on text with the volume.
    volumeName = stringtokenizer.nextToken();
    while(stringtokenizer.hasMoreTokens())
      folderName = stringtokenizer.nextToken();

    if(folderName != null && !folderName.trim().equals(""))
      folderName = (new StringBuffer(String.valueOf(LocaleInit.getMessage("InstallDirUI.macInsideStr")))).append(" \"").append(folderName).append("\" ").toString();
    folderName = (new StringBuffer(String.valueOf(folderName))).append(LocaleInit.getMessage("InstallDirUI.macOnStr")).append(" \"").append(volumeName).append("\"").toString();

    macOnLabel.setText(folderName);
  }

  public void setDirectory(String s) {
    // Once useDefault is false, a Mac path gets defaultDirName appended: "/HD/Apps" with "Tool"
    // becomes "/HD/Apps/Tool".
    if(useDefault == false && Config.isMac == true) {
      s = (new StringBuffer(String.valueOf(s))).append("/").append(defaultDirName).toString();
    }
    directoryField.setText(s);
    installDir.setOtherText(s);
    if(Config.isMac && !s.trim().equals(""))
      updateMacLabel(s);
    // Cleared after every call, so the append is skipped only on the first call after construction
    // or after the default button.
    useDefault = false;
  }
}
