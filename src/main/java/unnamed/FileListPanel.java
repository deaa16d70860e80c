/*
 * Shows a list of File rows on a double-buffered canvas inside a ScrollPane, one rowHeight-pixel
 * row per file, with an icon chosen by grouping, locked mode or the shared checkedFiles table.
 * Files come in through addFile, listDirectory, removeFile and clearFiles, each of which re-lays
 * out the enclosing scroll pane and repaints. Mouse presses and arrow or letter keys all move the
 * selection through selectIndex, which keeps the selected row scrolled into view. Item listeners
 * hear about list and selection changes. Action listeners fire on a double click or on Enter.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Canvas that lists files with icons, supports type-ahead selection
 * from the keyboard and fires an action on double click or Enter.
 */

public class FileListPanel extends Canvas implements ItemSelectable, MouseListener, KeyListener {
    /**
     * Rows in display order; selectedIndex, row hit-testing and painting all index into this
     * Vector.
     */
    public Vector files;
    /**
     * Back buffer for paint; set to null by invalidate and rebuilt whenever the painted size no
     * longer equals offscreenSize.
     */
    public Image offscreenImage = null;
    public Dimension offscreenSize = new Dimension( 0, 0 );

    public ActionListener actionListener = null;
    public ItemListener itemListener = null;

    public int rowHeight = 18;
    /**
     * -1 means no selection. Other values index into files.
     */
    public int selectedIndex = -1;
    public ScrollPane scrollPane;
    public ScrollPane parentScrollPane;

    /**
     * Position and time of the previous mouse press, compared against the next press to detect a
     * double click.
     */
    public Point lastClickPoint;
    public long lastClickTime;

    /**
     * Icons are static, so they are loaded by the first instance and shared by every later one.
     */
    public static Image folderIcon = null;
    public static Image fileIcon = null;
    public static Image folderCheckIcon = null;
    public static Image fileCheckIcon = null;
    public static Image folderLockIcon = null;
    public static Image fileLockIcon = null;
    public static Image grayFileIcon = null;

    /**
     * When true and folders are not grouped, every row gets a lock icon and the checked state is
     * ignored.
     */
    public boolean lockedMode;

    // Whether to list all directories before the files
    public boolean groupFolders = false;

    /**
     * When true, a second column shows each file's parent path, starting at parentColumnX, which
     * paint widens to fit the longest name drawn.
     */
    public boolean showParentColumn = false;
    public int parentColumnX = 0;

    /**
     * Keys are absolute paths; a file whose path is a key gets the check icon.
     */
    public Hashtable checkedFiles;


    /**
     * Type-ahead state: keys pressed within one second of lastKeyTime extend typeAhead instead of
     * restarting it.
     */
    public long lastKeyTime = 0l;
    public String typeAhead = "";

  /**
   * sp supplies the viewport size used for width, paint height and auto-scrolling; the listeners
   * are registered on this canvas itself.
   */
  public FileListPanel(Hashtable checked, boolean showParent, boolean group, ScrollPane sp) {
    super();
    scrollPane = sp;
    this.addKeyListener(this);
 
    files=new Vector();
    checkedFiles=checked;

    showParentColumn = showParent;
    groupFolders = group;

    // Each icon is loaded only while its static field is still null.
    if (folderIcon == null) {
      folderIcon = Config.loadImage( "com/zerog/ia/installer/images/folder.gif", this );
    }

    if (fileIcon == null) {
      fileIcon = Config.loadImage( "com/zerog/ia/installer/images/file.gif", this );
    }

    if  (folderCheckIcon == null) {
      folderCheckIcon = Config.loadImage( "com/zerog/ia/installer/images/folderCheck.gif", this );
    }

    if (fileCheckIcon == null) {
      fileCheckIcon = Config.loadImage( "com/zerog/ia/installer/images/fileCheck.gif", this );
    }

    if  (folderLockIcon == null) {
      folderLockIcon = Config.loadImage( "com/zerog/ia/installer/images/folderLock.gif", this );
    }

    if (fileLockIcon == null) {
      fileLockIcon = Config.loadImage( "com/zerog/ia/installer/images/fileLock.gif", this );
    }
  
    if (grayFileIcon == null) {
      grayFileIcon = Config.loadImage( "com/zerog/ia/installer/images/FileGrayIcon.gif", this );
    }
    this.addMouseListener(this);
  }


  /**
   * A null file is ignored. Otherwise the row is appended and the scroll pane re-laid out, because
   * getSize grows by rowHeight with each file.
   */
  public synchronized void addFile(File file) {
    
    if (file != null) {
      files.addElement(file);
      if (itemListener != null) {
        itemListener.itemStateChanged(new ItemEvent(this,
                                                    1,
                                                    null,
                                                    selectedIndex));
      }
      getParentScrollPane().doLayout();
      getParentScrollPane().doLayout();
      repaint();
    }
  }

    public void addActionListener( ActionListener listener ) {
        actionListener = AWTEventMulticaster.add( actionListener, listener );
    }

    /**
     * Appends the entries of dir, sorted by name, as full paths. With groupFolders every directory
     * is added before any plain file, which takes two passes over the same sorted names. The item
     * event is fired from the ungrouped branch.
     */
    public synchronized void listDirectory( File dir ) {
        if (dir != null) {
            // dir.list() yields null when dir is not a readable directory; nothing is added then,
            // but the layout and repaint below still run.
            String[] files2 = dir.list();

            if (files2 != null) {
              Config.sortStrings(files2, 0, files2.length-1);
              if (groupFolders == true) {
                for (int i=0; i<files2.length; i++) {
                  File aFile = new PathFile(dir.getAbsolutePath()+File.separator+files2[i]);
                  if (aFile.isDirectory() == true) {
                    files.addElement(aFile);
                  }
                }
                for (int i=0; i<files2.length; i++) {
                  File aFile = new PathFile(dir.getAbsolutePath()+File.separator+files2[i]);
                  if (aFile.isDirectory() != true) {
                    files.addElement(aFile);
                  }
                }
              }
              else {
                for (int i=0; i<files2.length; i++) {
                  files.addElement(new File(dir.getAbsolutePath()+File.separator+files2[i]));
                }
		if (itemListener != null) {
                  itemListener.itemStateChanged(new ItemEvent(this, 
							      1,
							      null,
							      selectedIndex));
		}
              }
            }

            getParentScrollPane().doLayout();
            getParentScrollPane().doLayout();
            repaint();
        }
    }

    public void addItemListener( ItemListener listener ) {
        itemListener = AWTEventMulticaster.add( itemListener, listener );
    }

    /**
     * Enumerates the live Vector, so changes made while enumerating show through.
     */
    public Enumeration getFiles() {
        return files.elements();
    }

    /**
     * Minimum and preferred sizes both follow getSize, so the scroll pane sizes the canvas to its
     * content height.
     */
    public Dimension getMinimumSize() {
        return getSize();
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Finds the nearest ScrollPane ancestor the first time it is needed and caches it; later calls
     * return the cached pane without searching again.
     */
    public ScrollPane getParentScrollPane() {
        if (parentScrollPane == null) {
            Component comp = getParent();
            while (!(comp instanceof ScrollPane)) {
                comp = comp.getParent();
            }
            parentScrollPane = (ScrollPane) comp;
            if (Config.grayBackgroundPlatform && Config.grayBackgroundEnabled) {
            	parentScrollPane.setBackground(Color.lightGray);
                setBackground(Color.white);
            }
        }
        return parentScrollPane;
    }

    /**
     * Returns null when nothing is selected, or when selectedIndex has fallen outside files and
     * elementAt throws.
     */
    public File getSelectedFile() {
      try { 
                if(selectedIndex!= -1) {
                    return (File)files.elementAt(selectedIndex); 
		}
                else return null;
      }
      catch(ArrayIndexOutOfBoundsException e) { 
                System.err.println("Selection problem");
                return null;
      }
    }

    public Object[] getSelectedObjects() {
        return null;
    }

    /**
     * Width follows the viewport and height is one row per file; for example 10 files at 18 pixels
     * give 180.
     */
    public Dimension getSize() {
        return new Dimension( scrollPane.getViewportSize().width, files.size() * rowHeight );
    }

    /**
     * Dropping the back buffer here makes the next paint allocate one at the current size.
     */
    public void invalidate() {
        offscreenImage = null;
        super.invalidate();
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Enter and the arrow keys are handled before anything else. Up stops at row 0 and Down stops
     * at the last row. Any other key feeds the type-ahead search unless the parent column is
     * shown.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == e.VK_ENTER) {
            if (actionListener != null) {
                actionListener.actionPerformed(new ActionEvent(this, 1002, null));
            }
            return;
        }

        if (e.getKeyCode() == e.VK_UP) {
            if (selectedIndex > 0) {
                selectIndex(selectedIndex - 1);
            }
            return;
        }

        if (e.getKeyCode() == e.VK_DOWN) {
            if (selectedIndex < files.size() - 1) {
                selectIndex(selectedIndex + 1);
            }
            return;
        }

        if (showParentColumn) {
            return;
        }

        char c = e.getKeyChar();

        if (e.getKeyCode() == e.VK_TAB) {
            return;
        }

        // A key within 1000 ms of the previous one extends the prefix, and Backspace shortens it.
        // After a longer pause a new key starts a fresh prefix, while Backspace leaves the old
        // prefix in place.
        if (e.getWhen() - 1000l < lastKeyTime) {
            if (e.getKeyCode() == e.VK_BACK_SPACE) {
                if (typeAhead.length() > 0) {
                    typeAhead = typeAhead.substring(0, typeAhead.length() - 1);
                }
            }
            else {
                typeAhead += c;
            }
        }
        else {
            if (e.getKeyCode() != e.VK_BACK_SPACE) {
                typeAhead = String.valueOf(c);
            }
        }
        typeAhead = typeAhead.toLowerCase();
        lastKeyTime = e.getWhen();

        // Scans in list order for the first name that sorts after the prefix. For example, with
        // apple, banana and cherry, the prefix "bz" stops at cherry, which does not start with
        // "bz", so banana (index 1) is selected. With "ba" the scan stops at banana itself.
        for (int i=0; i<files.size(); i++) {
            File file = (File) files.elementAt(i);
            String fileName = file.getName().toLowerCase();
            int compare = typeAhead.compareTo(fileName);
            if (compare < 0) {
                if (i > 0 && !fileName.startsWith(typeAhead)) {
                    selectIndex(i - 1);
                }
                else {
                    selectIndex(i);
                }
                break;
            }
            else if (compare == 0) {
                selectIndex(i);
                break;
            }
        }
        // Uses the cached parentScrollPane directly, so getParentScrollPane must already have run,
        // as it does in addFile, listDirectory, removeFile and clearFiles.
        parentScrollPane.doLayout();
        parentScrollPane.doLayout();
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    public void mouseClicked( MouseEvent e ) {

    }

    public void mouseEntered( MouseEvent e ) {
    }

    public void mouseExited( MouseEvent e ) {
    }

    synchronized public void mousePressed( MouseEvent e ) {
        long clickTime = e.getWhen();
        // Maps the press to a row; for example y=40 with 18-pixel rows is row 2. Presses below the
        // last row count as -1, which clears the selection.
        int index = e.getY() / rowHeight;
        if (index >= files.size()) {
            index = -1;
        }
        requestFocus();

        // Check double click
        if (clickTime - lastClickTime < 500L && index == lastClickPoint.y / rowHeight &&
                Math.abs(e.getX() - lastClickPoint.x) <= 5 && index != -1 && index < files.size()) {
            // A double click is a press within 500 ms of the previous one, on the same row, within
            // 5 pixels horizontally, on a real row. Storing a click time of 0 keeps a third quick
            // press from counting as another double click.
            clickTime = 0L;
            if (actionListener != null) {
                actionListener.actionPerformed(new ActionEvent(this, 1002, null));
            }
        }
        else {
            selectIndex(index);
            repaint();
            if (selectedIndex != -1 && itemListener != null) {
                itemListener.itemStateChanged(new ItemEvent(this,
                                                    1,
                                                    null,
                                                    selectedIndex));
            }
        }

        lastClickPoint = e.getPoint();
        lastClickTime = clickTime;
    }

    public void mouseReleased( MouseEvent e ) {

    }

    public void paint(Graphics g) {
      Dimension d = getSize();
      
      // Make sure canvas always fills the viewport
      int vpHeight = scrollPane.getViewportSize().height;
      // The buffer is at least as tall as the viewport, so a short list still paints over the
      // whole visible area.
      if (d.height < vpHeight) {
        d.height = vpHeight;
      }

      Graphics og;
      // Reuses the back buffer when the size is unchanged and only clears it; otherwise it
      // allocates a new one.
      if (offscreenImage == null || !offscreenSize.equals( d )) {
        offscreenImage = createImage( d.width, d.height );
        offscreenSize = d;
        og = offscreenImage.getGraphics();
      }
      else {
        og = offscreenImage.getGraphics();
        og.clearRect( 0, 0, offscreenSize.width, offscreenSize.height );
      }

      // Only rows that meet the clip are drawn. For example, clip y=36 and height 40 with 18-pixel
      // rows paints rows 2 to 4.
      Rectangle clipRect = g.getClipBounds();
      FontMetrics fontMetrics = g.getFontMetrics();

      // Draw files
      for (int i=clipRect.y/rowHeight; clipRect.y + clipRect.height > i*rowHeight && 
                                       i < files.size(); i++) {
        File file = (File) files.elementAt(i);
        // The selected row is filled from x=20, leaving the icon area unhighlighted, and its text
        // is drawn in the highlight text color.
        if (i == selectedIndex) {
          og.setColor( SystemColor.textHighlight );
          og.fillRect( 20, i*rowHeight+2, d.width, rowHeight );
          og.setColor( SystemColor.textHighlightText );
        }
        else {
          og.setColor( Color.black );
        }
        // With grouping, directories get the folder icon and files get the gray icon with gray
        // text. Otherwise lock icons win over check icons, which win over plain icons.
        if (groupFolders == true) {
          if (file.isDirectory() == true) {
            og.drawImage(folderIcon, 2, i*rowHeight+4, this);
          }
          else {
            og.drawImage(grayFileIcon, 3, i*rowHeight+2, this);
            og.setColor(Color.gray);
          }
        }
        else {
          if (lockedMode == true) {
            if (file.isDirectory() == true) {
              og.drawImage(folderLockIcon, 2, i*rowHeight+4, this);
            }
            else {
              og.drawImage(fileLockIcon, 3, i*rowHeight+2, this);
            }
          } 
          else {
            if (checkedFiles.containsKey(file.getAbsolutePath()) == true) {
              if (file.isDirectory() == true) {
                og.drawImage(folderCheckIcon, 2, i*rowHeight+4, this);
              }
              else {
                og.drawImage(fileCheckIcon, 3, i*rowHeight+2, this);
              }
            }
            else {
              if (file.isDirectory() == true) {
                og.drawImage(folderIcon, 2, i*rowHeight+4, this);
              }
              else {
                og.drawImage(fileIcon, 3, i*rowHeight+2, this);
              }
            }
          }
        }
        og.drawString( file.getName(), 22, i*rowHeight+16 );

        if (showParentColumn) {
          // parentColumnX only ever grows, so the parent column stays past the widest name painted
          // so far.
          parentColumnX = Math.max(parentColumnX, fontMetrics.stringWidth(file.getName()) + 32);
        }
      }

      int column2X = d.width / 3;

      // Draw parents of files
      if (showParentColumn) {
        for (int i=clipRect.y/rowHeight; clipRect.y + clipRect.height > i*rowHeight &&
                                         i != files.size(); i++) {
          if (i == selectedIndex) {
            og.setColor( SystemColor.textHighlightText );
          }
          else {
            og.setColor( Color.black );
          }
          og.drawString(((File) files.elementAt(i)).getParent(), parentColumnX, i*rowHeight+16);
        }
      }

      og.setColor( Color.black );
      og.dispose();
      // Draws the whole buffer in one step to avoid flicker.
      g.drawImage( offscreenImage, 0, 0, null );
    }
  
  public synchronized void removeFile(File file) {
    // Removing a row above the selection shifts selectedIndex up by one. The index is clamped
    // when it runs past the end, becoming -1 once the list is empty.
    try { int removed = files.indexOf(file);
	  files.removeElement(file);
	  if (removed != -1 && removed < selectedIndex) {
	    selectedIndex--;
	  }
	  // Moves the selection to the last entry if it has become out of bounds
	  if (selectedIndex >= files.size()) {
	    selectIndex(files.size()-1);
	  }
	  // The item event fires even when the file was not in the list.
	  if (itemListener != null) {
	    itemListener.itemStateChanged(new ItemEvent(this, 
							1,
							null,
							selectedIndex));
	  }
         
          getParentScrollPane().doLayout();
          repaint();
        }
    catch(ArrayIndexOutOfBoundsException e) {
      System.err.println("Selection problem");
    }
  }

    /**
     * Empties the list and clears the selection before notifying, so listeners see index -1.
     */
    public void clearFiles() {
      files.removeAllElements();
      selectIndex(-1);
      if (itemListener != null) {
        itemListener.itemStateChanged(new ItemEvent(this,
                                       1,
                                       null,
                                       selectedIndex));
      }

      getParentScrollPane().doLayout();
      repaint();
}
    public void removeItemListener( ItemListener listener ) {
        itemListener = AWTEventMulticaster.remove( itemListener, listener );
    }

    /**
     * Returns false without repainting when the index is already selected. Otherwise it scrolls
     * the new row to the top if it is above the viewport, or if the row after it would pass the
     * bottom edge. For example, at scroll y=0 in a 100-pixel pane, index 4 gives (4+2)*18=108 >
     * 100, so it scrolls to 72. Config.noAutoScroll turns scrolling off.
     */
    public boolean selectIndex(int index) {
        if (selectedIndex == index) {
            return false;
        }
        selectedIndex = index;
        if (!Config.noAutoScroll && (index != -1 && index*rowHeight < scrollPane.getScrollPosition().y ||
                (index+2)*rowHeight > scrollPane.getScrollPosition().y + scrollPane.getSize().height)) {
            scrollPane.setScrollPosition(0, index*rowHeight);
        }
        repaint();
        return true;
    }

    public boolean selectFile(File file) {
        if (file == null) {
            selectIndex(-1);
            return false;
        }
        // A file not in the list gives indexOf -1, which clears the selection.
        return selectIndex(files.indexOf(file));
    }

    /**
     * Skips the default background clear and paints straight from the back buffer.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
