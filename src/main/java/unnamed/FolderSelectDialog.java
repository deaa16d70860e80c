/*
 * Builds a folder-picking dialog on the inherited file-dialog machinery. It has a top row with a
 * path field and history, up, open and new-folder buttons, a scrolling file list, and a bottom bar
 * with the chosen path and OK and Cancel. List selections and activations flow through
 * itemStateChanged and actionPerformed into pathField3 and pathField, and activating a directory
 * loads it. New folders come from the nested NewFolderDialog, which the new-folder button and
 * loadDirectory(String) both show and then read back before creating the folder under currentDir.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

public class FolderSelectDialog extends FileDialog implements
  ItemListener
{
  /**
   * Localized labels are looked up once, when the class is initialised, and shared by every
   * dialog; the static getters hand them to the nested prompt.
   */
  public static String cancelText = LocaleInit.getString(
    "FolderSelectDialog.cancelStr");
  public static String folderText = LocaleInit.getString(
    "FolderSelectDialog.folderStr");
  public static String okText = LocaleInit.getString("FolderSelectDialog.okStr");
  public static String createText = LocaleInit.getString(
    "FolderSelectDialog.createStr");
  public static String nameText = LocaleInit.getString(
    "FolderSelectDialog.nameStr");
  /**
   * True only while loadDirectory(String) has its create-folder prompt open; during that time
   * further String loads return at once.
   */
  public boolean updating = false;
  public TextLabel titleLabel;
  /**
   * Bottom-bar label holding the path last picked from the list; capitalizeDriveLetter returns its
   * text unchanged.
   */
  public TextLabel pathField3;
  public ImageButton newFolderButton;


  /**
   * Callers construct this prompt, then pack and show it, and then read isConfirmed and
   * getFolderName. Only the OK path sets confirmed, so after any other close folderName still
   * holds the name passed in.
   */
  class NewFolderDialog extends AwtInit implements
    ActionListener
  {
    public PathField nameField;
    public Button okButton;
    public Button cancelButton;
    public boolean confirmed = false;
    public String folderName;

    public NewFolderDialog(Frame superParentFrame)
    {
      this(superParentFrame, "");
    }

    /**
     * oldName pre-fills the field and is also the initial folderName, so the one-argument
     * constructor starts both empty.
     */
    public NewFolderDialog(Frame superParentFrame, String oldName)
    {
      super(superParentFrame, FolderSelectDialog.getCreateText(),
            true);
      // One constraints object is reused for every add. GridBagLayout copies the constraints when
      // a component is added, so each change affects only later components, and fields are put
      // back to their defaults after each special case.
      GridBagConstraints c = new GridBagConstraints();
      setLayout(new GridBagLayout());
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 0;
      c.weighty = 0;

      //Add the label.
      c.gridx = 0;
      c.gridy = 0;
      c.insets = new Insets(5, 0, 0, 0);
      add(new TextLabel(FolderSelectDialog.getNameText()), c);
      c.insets = new Insets(5, 5, 5, 5);

      //Add the folder name field.
      nameField = new PathField(30);
      nameField.setText(oldName);
      folderName = oldName;
      nameField.addActionListener(this);
      // The name field spans columns 1 and 2 and takes all horizontal slack, so it lines up over
      // the Cancel and OK buttons in those columns on row 1.
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      c.gridwidth = 2;
      add(nameField, c);
      c.weightx = 0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;

      //Add a cancel button and the Ok button.
      cancelButton = new Button(FolderSelectDialog.getCancelText());
      cancelButton.addActionListener(this);
      c.gridx = 1;
      c.gridy = 1;
      add(cancelButton, c);
      okButton = new Button(FolderSelectDialog.getOkText());
      okButton.addActionListener(this);
      c.gridx = 2;
      c.gridy = 1;
      add(okButton, c);
      nameField.requestFocus();
    }

    public void actionPerformed(ActionEvent e)
    {
      Component eventSource = (Component) e.getSource();
      // Pressing Enter in the name field fires an action from the field; it is mapped to okButton
      // so it confirms exactly like clicking OK.
      if (eventSource == nameField)
      {
        eventSource = okButton;
      }
      if (eventSource == okButton)
      {
        // The text is read only on confirm, so edits made before Cancel never reach folderName.
        folderName = nameField.getText();
        confirmed = true;
        hide();
      } else if (eventSource == cancelButton)
      {
        hide();
      }
    }

    public String getFolderName()
    {
      return folderName;
    }

    public boolean isConfirmed()
    {
      return confirmed;
    }
  }

  public FolderSelectDialog(Frame parent, String addString,
                             String startDir)
  {
    super(parent, addString);
    GridBagConstraints c = new GridBagConstraints();
    setLayout(new GridBagLayout());

    // Fill the top of the window.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 0;
    c.weighty = 0;
    // The top row lives in its own GridBag panel: the label at column 0, the stretching path field
    // at column 1, then the history, up, open and new-folder buttons at columns 2 to 5.
    Container superPanel = new Panel();
    superPanel.setLayout(new GridBagLayout());
    c.gridx = 0;
    c.gridy = 0;

    c.insets = new Insets(0, 5, 0, 0);
    superPanel.add(new TextLabel(folderText), c);
    // Reset to the defaults
    c.insets = new Insets(5, 5, 5, 5);

    // historyMenu, pathField, the buttons and fileList are inherited fields built here. The dialog
    // registers itself as their listener, and actionPerformed hands every event to the superclass
    // first.
    historyMenu = new PopupMenu();
    add(historyMenu);

    pathField = new PathField(30);
    pathField.addActionListener(this);

    c.gridx = 1;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    superPanel.add(pathField, c);
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;

    Image homeImage = Config.loadImage(
      "com/zerog/ia/installer/images/disclosureTriUp.gif");
    Image homeImage2 = Config.loadImage(
      "com/zerog/ia/installer/images/disclosureTriDown.gif");
    historyButton = new ImageButton(homeImage, homeImage2, homeImage,
      homeImage);
    historyButton.addActionListener(this);
    c.gridx = 2;
    c.gridy = 0;
    superPanel.add(historyButton, c);

    Image dirOutImage = Config.loadImage(
      "com/zerog/ia/installer/images/dirOutUp.gif");
    Image dirOutImage2 = Config.loadImage(
      "com/zerog/ia/installer/images/dirOutDown.gif");
    upButton = new ImageButton(dirOutImage, dirOutImage2,
                                dirOutImage, dirOutImage);
    upButton.addActionListener(this);
    c.gridx = 3;
    c.gridy = 0;
    superPanel.add(upButton, c);

    Image dirIntoImage = Config.loadImage(
      "com/zerog/ia/installer/images/dirIntoUp.gif");
    Image dirIntoImage2 = Config.loadImage(
      "com/zerog/ia/installer/images/dirIntoDown.gif");
    openButton = new ImageButton(dirIntoImage, dirIntoImage2,
                                  dirIntoImage, dirIntoImage);
    historyButton.addMouseListener(this);
    openButton.addActionListener(this);
    c.gridx = 4;
    c.gridy = 0;
    superPanel.add(openButton, c);

    Image newFolderImage = Config.loadImage(
      "com/zerog/ia/installer/images/dirNewUp.gif");
    Image newFolderImage2 = Config.loadImage(
      "com/zerog/ia/installer/images/dirNewDown.gif");
    newFolderButton = new ImageButton(newFolderImage, newFolderImage2,
                                       newFolderImage, newFolderImage);
    newFolderButton.addActionListener(this);
    c.gridx = 5;
    c.gridy = 0;
    superPanel.add(newFolderButton, c);

    // Add it all
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    add(superPanel, c);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;

    // Scrollbars are always shown, and the unit increment is the list's rowHeight, so one arrow
    // click scrolls one row.
    ScrollPane filePane = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
    fileList = new FileListPanel(null, false, true, filePane);
    fileList.addActionListener(this);
    fileList.addItemListener(this);
    filePane.setSize(300, 200);
    filePane.setBackground(Color.white);
    filePane.add(fileList);
    filePane.getVAdjustable().setUnitIncrement(fileList.rowHeight);
    // Row 1 holds the file list and takes all extra width and height, so resizing the dialog grows
    // only the list.
    c.gridy = 1;

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    add(filePane, c);

    //Create the bottom bar.
    GridBagHelper containingPanel = new GridBagHelper();
    // In the bottom bar, titleLabel shows startDir at column 0, pathField3 stretches across column
    // 1, and the OK and Cancel pair sits at column 3.
    containingPanel.addComponent(titleLabel = new TextLabel(startDir), 0, 0, 1, 1,
                       new Insets(0, 5, 0, 0));
    pathField3 = new TextLabel("", 1);
    containingPanel.addComponent(pathField3, 1, 0, 1, 1,
                       GridBagConstraints.HORIZONTAL,
                       new Insets(5, 5, 5, 5),
                       GridBagConstraints.CENTER,
                       1, 0);
    okButton = new Button(FolderSelectDialog.getOkText());
    okButton.addActionListener(this);
    cancelButton = new Button(FolderSelectDialog.getCancelText());
    cancelButton.addActionListener(this);
    Container superBottom = new Panel();
    superBottom.setLayout(new GridLayout(1, 2, 5, 0));
    superBottom.add(okButton);
    superBottom.add(cancelButton);
    containingPanel.addComponent(superBottom, 3, 0, 1, 1,
                       GridBagConstraints.NONE,
                       new Insets(0, 0, 5, 5), GridBagConstraints.CENTER,
                       0, 0);
    c.gridx = 0;
    // Rows 2 to 4 hold nothing, and GridBagLayout gives empty rows no height, so gridy 5 places
    // the bar directly under the list.
    c.gridy = 5;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    add(containingPanel, c);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
  }

  public static String getCreateText()
  {
    return createText;
  }

  public static String getNameText()
  {
    return nameText;
  }

  public static String getCancelText()
  {
    return cancelText;
  }

  public static String getOkText()
  {
    return okText;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The superclass handles every event first; the branches below only add behaviour for the file
    // list and the new-folder button.
    super.actionPerformed(e);
    Component comp = (Component) e.getSource();
    if (comp == fileList)
    {
      File currentFile = fileList.getSelectedFile();
      // Event id 1002 opens the selected directory; other events only show its path.
      if (e.getID() == 1002)
      {
        // If null, nothing gets opened.
        if ((currentFile != null) &&
            (currentFile.isDirectory()))
        {
          loadDirectory(new PathFile(currentFile.getAbsolutePath()));
        }
      } else
      {
        //Just set the name.
        pathField3.setText( currentFile.getAbsolutePath() );
        pathField.setText( currentFile.getAbsolutePath() );
      }
    }
    else if (comp == newFolderButton)
    {
      // Initialize and show a new folder dialog.
      NewFolderDialog npfd = new NewFolderDialog(super.owner);
      // isConfirmed is read right after show returns, and only the prompt's OK path sets it.
      npfd.pack();
      npfd.show();
      // If a Create chosen, create the folder and load it:
      if (npfd.isConfirmed())
      {
        // Retrieve the string input.
        String createTxt = npfd.getFolderName();
        // Now set a File object with that thing
        File createThis = new PathFile(
            currentDir.getAbsolutePath() +
            System.getProperty("file.separator") +
            createTxt);
        // The name is appended to currentDir with the platform separator, so currentDir /a and
        // input new give /a/new. mkdirs also creates any missing intermediate folders, so input
        // x/y makes both levels.
        createThis.mkdirs();
        loadDirectory(createThis);
      }
      // The prompt is disposed on both outcomes, releasing its window.
      npfd.dispose();
    }
  }

  /**
   * Returns the bottom-bar path text exactly as it stands.
   */
  public String capitalizeDriveLetter()
  {
    return pathField3.getText();
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  public void itemStateChanged(ItemEvent evt)
  {
    Component who = (Component) evt.getSource();
    // Show the selected directory's path, or the current dir if no directory is selected.
    if (who == fileList)
    {
      File currentFile = fileList.getSelectedFile();
        if ((currentFile != null) && (currentFile.isDirectory()))
        {
          pathField3.setText(currentFile.getAbsolutePath());
        }
        else
        {
          pathField3.setText(super.currentDir.getAbsolutePath());
          // A plain file is never shown as the chosen folder: the label reverts to the directory
          // being listed, and the list is told to select index -1.
          fileList.selectIndex(-1);
        }
      }
    }

  public void loadDirectory(String path)
  {
    // A String load requested while the create prompt is up is dropped instead of opening a second
    // prompt.
    if (updating)
    {
      return;
    }
    // Otherwise do the regular thing.
    File loadFile = Config.findFile(path);
    // A null from Config.findFile is treated as a path that does not exist yet, which leads to the
    // create prompt below.
    if (loadFile == null)
    {
      // updating is set before the dialog opens. rootLength drops the current directory and one
      // separator, so with currentDir "/a/b" (length 4), "/a/b/new" proposes "new". Paths not
      // under that prefix propose an empty name.
      updating = true;
      // pop a dialog asking if you want to create it.
      int rootLength = super.currentDir.getAbsolutePath().length() + 1;
      // Initialize and show a new folder dialog.
      NewFolderDialog npfd = new NewFolderDialog(
          super.owner, (path.length() > rootLength
              && path.startsWith(super.currentDir.getAbsolutePath()))
              ? path.substring(rootLength, path.length()) : "");
      npfd.pack();
      npfd.show();
      // If a Create chosen, create the folder and load it:
      if (npfd.isConfirmed())
      {
        // Retrieve the string input.
        String createTxt = npfd.getFolderName();
        // Now set a File object with that thing.
        File createThis = new PathFile(
            currentDir.getAbsolutePath() +
            System.getProperty("file.separator") +
            createTxt);
        createThis.mkdirs();
        // Unlike the new-folder button path, this path sets the inherited forceReload flag before
        // handing the new folder to loadDirectory(File).
        forceReload = true;
        loadDirectory(createThis);
      }
      npfd.dispose();
      // updating is cleared only after the prompt is disposed, so String loads requested while it
      // was open stay ignored.
      updating = false;
    } else
    {
      // Really load the directory.
      loadDirectory(loadFile);
    }
  }
  /**
   * With AWT workarounds on, the dialog gets a fixed 500 by 400 size instead of one computed from
   * its contents; the nested prompt's pack is not affected.
   */
  public void pack() {
    if (Config.useAwtWorkarounds) {
      setSize(500, 400);
    } else {
      super.pack();
    }
  }
}
