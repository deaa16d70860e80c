/*
 * Modal AWT dialog for browsing to a directory. loadDirectory fills the FileListPanel, writes the
 * path into the path field, rebuilds the popup menu of ancestor directories and stores the
 * directory in Settings.lastDirectory. The Up button, the Open button, Enter in the path field and
 * history menu items all go through actionPerformed into loadDirectory, and updateButtonStates
 * then enables or disables Up and Open. OK and Cancel hide the dialog and set the flag that
 * isCancelled reports. fileList, pathField, historyMenu and the buttons must be set before any
 * load or action, because every path through the code dereferences them.
 */
package unnamed;

import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FileDialog extends AwtInit implements ActionListener, MouseListener
{
    public File currentDir = null;
    public File previousDir = null;
    public int maxEntries = 60;
    public boolean cancelled = false;
    public boolean approved;
    /**
     * When true, the next loadDirectory goes ahead even if Config.canOpen rejects the directory,
     * and the flag is then cleared.
     */
    public boolean forceReload = false;
    /**
     * Maps a directory to the file that was selected in it when the user left it, so that a later
     * return to that directory can restore the selection.
     */
    public Hashtable lastDirs = new Hashtable();
    public boolean menuAction;
    public Frame owner;
    /**
     * One static frame shared by every dialog built without an owner; only dialogs with ownsFrame
     * set show and hide it.
     */
    public static Frame sharedFrame = new Frame();
    public boolean ownsFrame = false;
    public FileListPanel fileList;
    public PopupMenu historyMenu;
    public Button cancelButton;
    public Button okButton;
    public ImageButton historyButton;
    public ImageButton openButton;
    public ImageButton upButton;
    public PathField pathField;

    public FileDialog(Frame frame, String title)
    {
        // The owner must be chosen inline because the super call has to come first, so the null
        // check is repeated below to record ownership.
        super(frame != null ? frame : sharedFrame, title, true);

        if(frame == null)
        {
            ownsFrame = true;
            frame = sharedFrame;
        }
        owner = frame;
        setResizable(true);
    }
    
    public void actionPerformed(ActionEvent actionevent)
    {
    // menuAction is true only after a history menu navigation; every other action leaves it false.
    menuAction = false;
    updateButtonStates();
    if(actionevent.getSource() instanceof MenuItem)
    {
    // The action command is the full absolute path stored when loadDirectory built the menu item,
    // not the indented label.
    loadDirectory(new PathFile(((MenuItem)actionevent.getSource()).getActionCommand()));
    menuAction = true;
    updateButtonStates();
    return;
    }
    Component component = (Component)actionevent.getSource();
    if(component==upButton)
    {
        // getParent is null at a root, so Up does nothing there; a parent that no longer exists on
        // disk is also ignored.
        String currentPath = currentDir.getParent();
        if(currentPath!=null && (new File(currentPath)).exists())
        {
            loadDirectory(Config.toFile(currentPath));
        }
    }
    else if(component==openButton)
    {
        File selectedFile = fileList.getSelectedFile();
        if(selectedFile != null && selectedFile.isDirectory())
        {
            loadDirectory(new PathFile(
                selectedFile.getAbsolutePath()));
        }
    }
    else if(component==pathField)
    {
        capitalizeDriveLetter();
        String enteredPath;
        // A trailing separator is appended before conversion, e.g. typed "c:\temp" becomes
        // "C:\temp" and then "C:\temp\"; loadDirectory strips it again unless it is a drive root.
        if((enteredPath = pathField.getText()).length() > 0 && enteredPath.charAt(
           enteredPath.length() - 1) != Config.separatorChar)
        {
            enteredPath = enteredPath + Config.separatorChar;
        }
        File newDirectory = Config.toFile(enteredPath);
        if(newDirectory != null)
        {
            loadDirectory(newDirectory);
        } 
        else
        {
            // If the typed path can't be turned into a File, the String overload falls back to the
            // last remembered directory.
            loadDirectory(pathField.getText());
        }
    } 
    else if(component==cancelButton)
    {
            // Cancel sets the flag read by isCancelled and OK clears it, so callers tell the two
            // apart by this flag.
            cancelled = true;
            hide();
            return;
        } 
    else if(component==okButton)  
    {
        cancelled = false;
        hide();
        return;
    }
    // Reached only by Up, Open and the path field; OK and Cancel return early, and menu items
    // refresh their own state.
    updateButtonStates();
}

    public void notifyPathChanged(String s)
    {
    }
    
    public void hide()
    {
    if(ownsFrame) 
    {
        sharedFrame.setVisible(false);
    }
    super.hide();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void loadDefaultDirectory()
    {
        loadDirectory(Config.toFile(Settings.lastDirectory));
    }

    public void loadDirectory(File directory)
    {
        // With the directory reader enabled, every directory is rewrapped as a DirectoryReader
        // before use, including the trimmed path below.
        if(Config.useDirectoryReader)
        {
            directory = new DirectoryReader(directory.getPath());
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A bare drive such as "C:" becomes "C:\" so that it names the drive root rather than a
        // relative path.
        if(directory.getAbsolutePath().endsWith(":") && Config.windowsPaths)
        {
            directory = new File(directory.getAbsolutePath() + File.separator);
        }
        String absolutePath = directory.getAbsolutePath();
        // A trailing separator is removed except on a drive root or a one-character path, e.g.
        // "/home/" becomes "/home" while "/" and "C:\" stay as they are.
        if(absolutePath.endsWith(File.separator) && !absolutePath.endsWith(":\\") && absolutePath.length() > 1)
        {
            if(Config.useDirectoryReader)
            {
                directory = new DirectoryReader(absolutePath.substring(0, absolutePath.length() - 1));
            }
            else
            {
                directory = new File(absolutePath.substring(0, absolutePath.length() - 1));
            }
        }
        // The selection is recorded under the directory being left, before currentDir changes, so
        // that the directory can later restore it.
        File selectedFile = fileList.getSelectedFile();
        if(selectedFile != null)
        {
            lastDirs.put(currentDir, selectedFile);
        }
        // Loading stops if the directory is null, or if Config.canOpen rejects it and no reload is
        // forced; currentDir and the list are then left unchanged.
        if(directory == null || !Config.canOpen(directory) && !forceReload)
        {
            return;
        }
        forceReload = false;
        currentDir = directory;
        fileList.clearFiles();
        fileList.listDirectory(directory);

        File recentFile = (File)lastDirs.get(currentDir);
        // The remembered selection is restored only when Windows paths are off; otherwise, or with
        // nothing remembered, the first entry is selected.
        if(recentFile != null && !Config.windowsPaths)
        {
            fileList.selectFile(recentFile);
        } 
        else
        {
            fileList.selectIndex(0);
        }

        String dirPath = directory.getAbsolutePath();
        notifyPathChanged(dirPath);
        pathField.setText(directory.getAbsolutePath());
        capitalizeDriveLetter();
        historyMenu.removeAll();
        // i ends up as the number of collected levels, and the label loop below counts it back
        // down to build each indent.
        int i = 0;
        Vector paths = new Vector();
        // Walk up from the directory to the root, collecting each level for the history menu
        File pathDir = directory;
        while(pathDir != null)
        {
            if(Config.normalizePaths)
            {
                String path = pathDir.getAbsolutePath();
                if(!path.endsWith(":\\"))
                {
                    pathDir = new File(Config.normalizePath(path));
                }
            }
            paths.addElement(pathDir.getAbsolutePath());
            i++;
            String parentPath = Config.parentPath(pathDir);
            if(parentPath == null)
            {
                break;
            }
            if(Config.useDirectoryReader && parentPath.equals("/"))
            {
                parentPath = "/";
            }
            else
            {
                parentPath = Config.normalizePath(parentPath);
            }
            try{
                pathDir = Config.toFile(parentPath);
            }
            catch(Exception exception)
            {
                break;
            }
            fileList.repaint();
        }
        String indent = "                                                                                      ";
        for(Enumeration enumeration = paths.elements(); enumeration.hasMoreElements();)
        {
            String entryPath = (String)enumeration.nextElement();
            File entryFile = new PathFile(entryPath);
            String entryName = entryFile.getName();
            if(entryName.length() == 0)
            {
                entryName = entryFile.getAbsolutePath();
            }
            // Deeper levels get more indent: for /a/b the paths are "/a/b", "/a", "/" with i=3,
            // giving "b" an indent of 4 spaces, "a" 2 and the root 0.
            String entryLabel = new String(indent.substring(0, --i * 2) + entryName);
            if(entryLabel.endsWith(":") && Config.windowsPaths)
            {
                entryLabel = entryLabel + File.separator;
            }
            MenuItem menuitem = new MenuItem(entryLabel);
            menuitem.setActionCommand(entryPath);
            menuitem.addActionListener(this);
            // Inserting each item at position 0 reverses the deepest-first order, so the root ends
            // up at the top of the menu and the current directory at the bottom.
            historyMenu.insert(menuitem, 0);
        }

        // The directory is remembered only after a successful load, so that loadDefaultDirectory
        // and the String overload return here next time.
        Settings.lastDirectory = dirPath;
        setCursor(Cursor.getDefaultCursor());
        if(Config.useDirectoryReader)
        {
            fileList.scrollPane.setScrollPosition(0, 0);
        }
    }

    public void loadDirectory(String s)
    {
        System.out.println("Inside ZGFiles loadDirectory");
        // An empty or null path falls back to the last directory, and a path that can't be
        // converted falls back to it again through loadDefaultDirectory.
        if(s == null || s.length() == 0)
        {
            s = Settings.lastDirectory;
        }
        File directory = Config.toFile(s);
        if(directory != null)
        {
            loadDirectory(directory);
        } else
        {
            loadDefaultDirectory();
        }
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
    }

    public void mouseEntered(MouseEvent mouseevent)
    {
    }

    public void mouseExited(MouseEvent mouseevent)
    {
    }

    public void mousePressed(MouseEvent mouseevent)
    {
        // The popup opens just below the history button, at its left edge and at a y offset equal
        // to the button height.
        historyMenu.show(historyButton, 0, historyButton.getSize().height);
        // Send a release to the button so it does not stay drawn as pressed while the menu is open
        historyButton.processMouseEvent(new MouseEvent(historyButton, 502, 0L, 0, 0, 0, 0, false));
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
    }

    public void updateButtonStates()
    {
        File dir = currentDir;   
        // The root "/" has no Up target, and in that case the Open state and the layout are left
        // untouched.
        if(dir.toString().equals("/"))
        {

            upButton.setEnabled(false);
        } else
        {       
            if(dir != null)
            {
                if(dir.getParent() == null)
                {
                    upButton.setEnabled(false);
                } else
                {
                    upButton.setEnabled(true);
                }
            }
            File selectedFile = fileList.getSelectedFile();
            // Open stays enabled when nothing is selected or a directory is selected, and it is
            // disabled only for a plain file.
            if(selectedFile != null && !selectedFile.isDirectory())
            {
                openButton.setEnabled(false);
            } else
            {
                openButton.setEnabled(true);
            }
            if(fileList.scrollPane != null)
            {
                fileList.scrollPane.doLayout();
                fileList.scrollPane.doLayout();
            }
        }

    }

    private void capitalizeDriveLetter()
    {
        String text = pathField.getText();
        // Only a lowercase letter followed by a colon is changed, e.g. "d:\x" becomes "D:\x"; the
        // text is written back even when it is unchanged.
        if(text.length() > 1 && text.charAt(1) == ':' && Character.isLowerCase(text.charAt(0)))
        {
            text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
        pathField.setText(text);
    }
    public void show()
    {
        if(ownsFrame)
        {
            // The shared frame is prepared and made visible before the modal dialog opens, because
            // only dialogs that own the frame need it on screen.
            AwtInit.prepareFrame(sharedFrame);
            sharedFrame.setVisible(true);
    
        }
    super.show();
    }

}
