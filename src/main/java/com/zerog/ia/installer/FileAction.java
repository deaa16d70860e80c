/*
 * Models one file operation in the installer's tree of pieces and builds that tree from a source
 * folder. addFile and addDir create InstallFile, InstallZipfile or InstallDirectory children.
 * fillDir lists a folder, from disk or from the installer's zip archive depending on the installer
 * mode, and recurses through addDir for subfolders. Destination paths are derived by climbing
 * visual parents, so moving a piece changes its path. Structural edits call contentsHaveChanged,
 * which marks this piece and its FileAction ancestors and flags the installer dirty for save and
 * build.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.util.ZipLayer;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;

import unnamed.ClassInfoManager;
import unnamed.ExtendedFile;
import unnamed.ResourceUtil;
import unnamed.TargetListener;
import unnamed.DirectoryFile;
import unnamed.PreZipEvent;
import unnamed.PostZipEvent;
import unnamed.PathUtil;

/**
 * FileAction
 * 
 * An InstallPiece which represents a 'file operation' like a folder copy,
 * a file copy, a file delete, etc.
 */
public class FileAction extends Action {

    public static final String sep = ResourceUtil.fileSeparator;
    /**
     * Starts true. The builders set it to false after filling, and contentsHaveChanged uses it to
     * stop propagating up the tree.
     */
    public transient boolean contentsChanged = true;

    public String sourcePath = null;
    public String sourceName = null;
    public String destinationName = null;
    /**
     * The Windows attribute flags are transient and are not listed in getSerializableProperties.
     */
    public transient boolean w32ReadOnly;
    public transient boolean w32Hidden;
    public transient boolean w32Archive;
    public transient boolean w32System;
    public boolean overrideUnixPermissions = false;
    public String unixPermissions;
    public transient Date modifiedDate;

    public FileAction() {
        super();
    }


    /**
     * Registration for this piece.
     */
    static {
        ClassInfoManager.register(FileAction.class, "File Action", null);
    }


    /**
     * Creates an InstallDirectory for file under parent and fills it with the folder's entries.
     * Returns null when fillDir reports failure, which happens only when the installer is missing
     * in archive mode. By then the directory has already been added to the tree.
     */
    public static InstallPiece addDir(InstallPiece parent, File file) {
        // Differs from addFile by special handling of 'fillDir'

        FileAction action = new InstallDirectory();

        String path;

        // Mode 1541 reads from the file system, otherwise from the archive.
        if (parent.getInstaller().getMode() == 1541) {
            path = file.getAbsolutePath();
            String name = file.getName();
            // Cuts the name off the absolute path, leaving the parent folder with its trailing
            // separator; for example, /src/lib with name lib gives /src/.
            path = path.substring(0, path.length() - name.length());
        } else {
            // Outside mode 1541, the source folder is the parent's own source path joined with its
            // name, so parent must be a FileAction here.
            FileAction p = (FileAction) parent;
            path = parent.getInstaller().joinNativePath(p.getSourcePath(), p.getSourceName());
        }

        // Cleared so that adding children does not stop at the early return in
        // contentsHaveChanged; fillDir sets it back to false once the folder is filled.
        action.contentsChanged = false;
        addFileOrFolder(parent, action, file, path);

        if (!fillDir(action, file)) {
            return null;
        }
        return action;
    }
    
    
    public static InstallPiece addFile(InstallPiece parent, File file) {
        int mode = parent.getInstaller().getMode();
        FileAction action = null; 
        
        // Lowercased so that names like A.ZIP or b.Jar also become InstallZipfile actions.
        String filename = file.getName().toLowerCase();
        if(filename.endsWith(".zip") || filename.endsWith(".jar"))
            action = new InstallZipfile();
        else
            action = new InstallFile();

        String path;
        if (mode == 1541) {
            path = ResourceUtil.getParentPath(file);
        } else {
            FileAction p = (FileAction) parent;
            path = parent.getInstaller().joinNativePath(p.getSourcePath(), p.getSourceName());
        }

        action.contentsChanged = false;
        addFileOrFolder(parent, action, file, path);
        return action;
    }

    
    /**
     * The source path is the folder the file came from and the source name is the file's own name.
     * The destination name starts out equal to the source name. The action is then appended as
     * parent's last visual child, which marks parent as changed, and is added to the install tree.
     */
    public static void addFileOrFolder(InstallPiece parent, FileAction action, File file, String sourcePath) {
        Installer installer = parent.getInstaller();

        action.setSourcePath(sourcePath);
        action.setSourceName(file.getName());
        action.setDestinationName(action.getSourceName());

        parent.addVisualChild(action);
        action.addToInstallTree();
    }
    
    
    /**
     * Besides registering the listener, marks the enclosing FileAction folder as changed.
     */
    public void addTargetListener(TargetListener listener) {
      super.addTargetListener(listener);

      InstallPiece myVertParent = getVisualParent();
      if (myVertParent != null && myVertParent instanceof FileAction)
        ((FileAction) myVertParent).contentsHaveChanged(); 
    }
    
        
    /**
     * Adds the classpath root (this piece, unless a subclass overrides rootOfClasspath) to the
     * installer's classpath only if it is not already there, and makes the installer listen to it.
     * The property-change event fires even when nothing was added.
     */
    public void addToClasspath() {
        FileAction rootOfCP = rootOfClasspath();
        if (rootOfCP != null && !rootOfCP.isInClasspath()) {
            getInstaller().getClasspath().addElement(rootOfCP);
            rootOfCP.addTargetListener(getInstaller());
        }

        getInstaller().propertyChanged(new PropertyChangeEvent(this, null, null, null));
    }


    public void addVisualChild(HierarchicalScriptObject newChild) {
        super.addVisualChild(newChild);
        contentsHaveChanged();
    }
    
    
    public void addVisualChild(HierarchicalScriptObject newChild, int index) throws ArrayIndexOutOfBoundsException {
        super.addVisualChild(newChild, index);
        contentsHaveChanged();
    }

    
    public boolean canBeInClasspath() {
        return false;
    }
    
    
    public boolean checkSourceExists() {
        return true;
    }


    /**
     * The early return on an already-set flag ends propagation at the first ancestor that is
     * already marked, which also prevents endless recursion. Each call that sets the flag marks
     * the installer dirty for both save and build.
     */
    public void contentsHaveChanged() {
        if (contentsChanged)
            return;
        else contentsChanged = true;

        InstallPiece myParent = getVisualParent();
        if (myParent != null && myParent instanceof FileAction)
            ((FileAction) myParent).contentsHaveChanged();

        // Watch out for infinite loops - should always have contentsChanged set to true.

        getInstaller().setSaveDirty(true);
        getInstaller().setBuildDirty(true);
    }

    /**
     * Copies the three names as new String objects and copies the Windows flags. A null name in
     * other leaves this piece's value unchanged. Unix permissions are not copied.
     */
    public void copyProperties(FileAction other) {
        if (other.sourcePath != null)
            sourcePath = new String(other.sourcePath);
        if (other.sourceName != null)
            sourceName = new String(other.sourceName);
        if (other.destinationName != null)
            destinationName = new String(other.destinationName);

        w32ReadOnly = other.w32ReadOnly;
        w32Hidden = other.w32Hidden;
        w32Archive = other.w32Archive;
        w32System = other.w32System;
    }
    
    
    /**
     * Adds one child action for each entry of directory, listed from disk in mode 1541 or from the
     * installer's zip archive otherwise. An entry becomes a folder through addDir when it is a
     * disk directory in mode 1541, or when its name ends in / in mode 56234; all other entries go
     * through addFile. Errors on single entries and other errors are printed, and the method still
     * returns true. It returns false only when the installer is missing in archive mode.
     */
    public static boolean fillDir(FileAction parent, File directory) {
        try {
            int mode = parent.getInstaller().getMode();

            // The requirement is to add all files in the folder...
            String[] names;
            File file;
            String parentPath;

            if (mode == 1541) {
                DirectoryFile df = new DirectoryFile(directory.getPath());
                names = df.list();
                if (names == null) {
                    System.out.println("FileAction.FileDir: BAD!");
                    System.exit(-1);
                }
                parentPath = directory.getAbsolutePath();
            } else {
                // grab zip file from our installer and grab a list of entries which are children of the parent
                Installer installer = parent.getInstaller();
                if (installer == null) {
                    System.err.println("FileAction: fillDir(): no Installer for " + parent);
                    Thread.dumpStack();
                    return false;
                }
                names = ResourceUtil.listZipDirectory(installer.joinPaths(parent.getSourcePath(), parent.getSourceName()), parent.getZipFile());
           
                parentPath = PathUtil.normalize(directory.getAbsolutePath());
            }

            int lm = names.length;
            if (lm != 0) {
                for (int i = 0; i < lm; i++) {
                    try {
                        String fileName = parentPath + sep + names[i];

                        // Trailing separators are stripped so the File gets a proper name, while
                        // fileName keeps the trailing / that the archive-mode folder test below
                        // relies on.
                        file = new ExtendedFile(ResourceUtil.stripTrailingSeparators(fileName));

                        if ((mode == 1541 && file.isDirectory()) || (mode == 56234 && fileName.endsWith("/"))) {
                            addDir(parent, file);
                        } else {
                            addFile(parent, file);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Reset after a successful fill so that later edits to this folder propagate again
            // through contentsHaveChanged.
            parent.contentsChanged = false;
        } catch (Exception ex) {
            System.err.println("Exception occured while trying to fill dir: " + directory.getAbsolutePath() + " for action " + parent);
            ex.printStackTrace();
        }

        return true;
    }


    public String getClasspath() {
        // getDestinationPath ends with a separator, so path /lib/ and name a.jar give /lib/a.jar.
        return getDestinationPath() + getDestinationName();
    }


    /**
     * When o and this piece share a destination folder, builds a path from o's folder to this
     * piece; otherwise returns the absolute classpath. One ../ is added for each FileAction
     * between o's parent and the GhostDirectory root, then this piece's names from the root down
     * are appended. Example: o at root/lib/x.jar and this at root/bin/y.jar gives ../bin/y.jar. If
     * this is the root and o sits directly under it, the result is a single dot. Both parent
     * chains are expected to reach a GhostDirectory.
     */
    public String getClasspathRelativeTo(FileAction o) {
        if (o.getDestinationFolder() != getDestinationFolder()) {
            return getClasspath();
        }

        StringBuffer defaultPath = new StringBuffer();
        if (!(o instanceof GhostDirectory)) {
            FileAction cursor = (FileAction) o.getVisualParent();
            while (!(cursor instanceof GhostDirectory)) {
                defaultPath.append("../");
                cursor = (FileAction) cursor.getVisualParent();
            }
        }

        StringBuffer myRelPath = new StringBuffer();

        if (!(this instanceof GhostDirectory)) {
            FileAction cursor = this;
            while (!(cursor instanceof GhostDirectory)) {
                myRelPath.insert(0, "/" + cursor.getDestinationName());
                cursor = (FileAction) cursor.getVisualParent();
            }
        }

        if (myRelPath.length() > 0) {
            return defaultPath.toString() + myRelPath.toString().substring(1);
        } else {
            if (defaultPath.length() > 0) {
                return defaultPath.toString();
            } else {
                return ".";
            }
        }
    }


    public int getDestinationFolder() {
        // Returns -1 at the top of the tree, where there is no parent or the parent is the
        // Installer; otherwise it returns whatever the parent reports.
        InstallPiece parent = getVisualParent();
        if (parent == null || (parent instanceof Installer)) {
            return -1;
        } else {
            return ((FileAction) parent).getDestinationFolder();
        }
    }

    public String getDestinationName() {
        return destinationName;
    }

    // Parent's path + parent's name + "/" if parent is a FileAction...
    public String getDestinationPath() {
        // Only InstallDirectory and GhostDirectory parents add to the path; any other parent gives
        // the bare separator. Example with separator /: a file inside InstallDirectory lib under a
        // root GhostDirectory named G gets /G/lib/.
        InstallPiece parent = getVisualParent();
        if ((parent instanceof InstallDirectory) || (parent instanceof GhostDirectory)) {
            FileAction parentFile = (FileAction) parent;
            return parentFile.getDestinationPath() + parentFile.getDestinationName() + sep;
        } else {
            return sep;
        }
    }

    public String getOriginalFile() {
        return getInstaller().joinNativePath(sourcePath, sourceName);
    }


    public boolean getOverrideUnixPermissions() {
        return overrideUnixPermissions;
    }

    /**
     * Normalises a mode string. Anything longer than 4 characters is cut to 4, anything shorter
     * than 3 is padded with 7s, and every character that is not an octal digit becomes 7. The
     * exception is the first character of a 4-character string, which becomes 0. Example: 8x is
     * padded to 8x7 and becomes 777; 9755 becomes 0755.
     */
    public static String getProperUnixPermissionString(String unixPermissions) {
        // No more than 4 digits
        String mode = unixPermissions;
        if (mode.length() > 4) {
            mode = mode.substring(0, 4);
        }
        // Less than 3 means pad by 7's till bigger than 3
        else if (mode.length() < 3) {
            while (mode.length() < 3) {
                mode += "7";
            }
        }
        // Get rid of silly numbers
        char[] chars = mode.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int unixValue = Character.getNumericValue(chars[i]);
            if (!Character.isDigit(chars[i]) || unixValue < 0 || unixValue > 7) {
                chars[i] = ((i == 0) && (chars.length == 4)) ? '0' : '7';
            }
        }
        return new String(chars);
    }


    /**
     * Property names listed for serialization; the transient Windows flags and modified date are
     * not among them.
     */
    public static String[] getSerializableProperties() {
        return new String[] {
            "unixPermissions",
            "sourceName",
            "description",
            "overrideUnixPermissions",
            "sourcePath",
            "shouldUninstall",
            "destinationName"
        };
    }


    public String getSourceName() {
        return sourceName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

  /**
   * Returns the UNIX permissions, defaulting to "777" when none are set.
   */
  public String getUnixPermissions()
  {
    // Stores the default in the field, so after the first read the piece holds 777 rather than
    // null.
    if(unixPermissions==null) unixPermissions="777";
    return unixPermissions;
  }

    public String getVisualNameSelf() {
        return getDestinationName();
    }


    public boolean getW32Archive() {
        return w32Archive;
    }

    public boolean getW32Hidden() {
        return w32Hidden;
    }

    public boolean getW32ReadOnly() {
        return w32ReadOnly;
    }

    public boolean getW32System() {
        return w32System;
    }


    public boolean haveContentsChanged() {
        return true;
    }
   
    
    /**
     * Checks whether rootOfClasspath() is in the classpath, which matches what addToClasspath and
     * removeFromClasspath add and remove.
     */
    public boolean isInClasspath() {
        return getInstaller().getClasspath().contains(rootOfClasspath());
    }
    
    
    public String makeArchivePath() {
        return getInstaller().joinPaths(getSourcePath(), getSourceName());
    }

    
    public String makeDestinationPath() {
        return getInstaller().joinWithSeparator(getDestinationPath(), getDestinationName());
    }


    public String makeSourcePath() {
        return getInstaller().joinNativePath(getSourcePath(), getSourceName());
    }
    
    
    /**
     * Walks all visual children depth first. Each InstallZipfile found at any depth is added to
     * the classpath, and its own children are still visited.
     */
    public static void parseAndAddToClasspath(InstallPiece action) {
        Enumeration e = action.getVisualChildren();
        if (e == null)
            return;

        while (e.hasMoreElements()) {
            InstallPiece actualChild = (InstallPiece) e.nextElement();

            if (actualChild instanceof InstallZipfile) {
                ((InstallZipfile) actualChild).addToClasspath();
            }
            parseAndAddToClasspath(actualChild);
        }
    }


    
    /**
     * Mirrors addToClasspath: removes the root and its installer listener only if the root is
     * present, and always fires the property-change event.
     */
    public void removeFromClasspath() {
        FileAction rootOfCP = rootOfClasspath();
        if (rootOfCP != null && rootOfCP.isInClasspath()) {
            getInstaller().getClasspath().removeElement(rootOfCP);
            rootOfCP.removeTargetListener(getInstaller());
        }

        getInstaller().propertyChanged(new PropertyChangeEvent(this, null, null, null));
    }

    
    public void removeVisualChild(HierarchicalScriptObject oldChild) {
        super.removeVisualChild(oldChild);
        contentsHaveChanged();
    }
    
    
    /**
     * Rebuilds children from the source. In mode 1541 it reads from disk, and only when
     * checkSourceExists allows it; otherwise it reads the archive entry named by makeArchivePath.
     */
    public void restoreContents() {
        // Don't restore from the file system if the source doesn't exist.
        if (getInstaller().getMode() == 1541) {
            if (!checkSourceExists()) {
                return;
            }
            String restorePath = ResourceUtil.collapseSeparators(makeSourcePath());
            if (restorePath != null) {
                fillDir(this, new File(restorePath));
            } else {
                System.err.println("FileAction: restoreContents(): null path.");
            }
        } else {
            fillDir(this, new File(makeArchivePath()));
        }
    }


    public FileAction rootOfClasspath() {
        return this;
    }


    public void setDestinationFolder(int q) {
        // Only changed if you're moving from one folder to another.
        if (q != getDestinationFolder()) {
            // If the old parent is a virtual directory left empty, remove it too.
            InstallPiece parent = getVisualParent();
            if (parent != null) {
                removeFromTrees();
                // Checked after removeFromTrees, so the count no longer includes this piece.
                if ((parent instanceof GhostDirectory) && (parent.getNumberVisualChildren() == 0)) {
                    parent.removeFromTrees();
                }
            }
            // The installer returns or creates the GhostDirectory for folder q, which becomes this
            // piece's new visual parent.
            FileAction host = (FileAction) getInstaller().getOrCreateGhostDirectory(q);
            host.addVisualChild(this);
        }
    }


    public void setDestinationName(String s) {
        destinationName = s;
    }


    public void setModified(long l) {
        // Currently does nothing.
    }


    public void setOverrideUnixPermissions(boolean b) {
        overrideUnixPermissions = b;
    }


    public void setSourceAbsolute(boolean absolute) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }


    public void setSourceName(String s) {
        sourceName = s;
    }


    public void setSourcePath(String s) {
        sourcePath = s;
    }


    public void setUnixPermissions(String permissionString) {
        unixPermissions = getProperUnixPermissionString(permissionString);
    }


    public void setW32Archive(boolean newVal) {
        w32Archive = newVal;
    }

    public void setW32Hidden(boolean newVal) {
        w32Hidden = newVal;
    }

    public void setW32ReadOnly(boolean newVal) {
        w32ReadOnly = newVal;
    }

    public void setW32System(boolean newVal) {
        w32System = newVal;
    }
    
    /**
     * Does nothing when checkSourceExists fails. Otherwise it fires PreZipEvent, writes this
     * piece's source pair, lets the superclass write the rest, then fires PostZipEvent. Exceptions
     * from either write are printed rather than thrown, so PostZipEvent still fires.
     */
    public void zipTo(ZipLayer layer) {
        if (!checkSourceExists()) {
            return;
        }
        processEvent(new PreZipEvent(this));
        // Directories are not saved here; their children save their own sources.
        if (!(this instanceof InstallDirectory) && (sourceName != null)) {
            try {
                // Only write the source path and name when at least one of them is non-empty.
                String localName = getSourcePath();
                String localValue = getSourceName();
                if((localName != null && localName.length() != 0) || (localValue != null && localValue.length() != 0)) {
                    layer.zipPathPair( getSourcePath(), "sourcePath", getSourceName(), "sourceName", this, 8 );
                }
            } catch (Exception ex) {
                System.err.println("FileAction: Zipping a file action failed. (" + getVisualName() + ")");
                System.err.println("          : Source: " + getSourcePath() + getSourceName());
                System.err.println("          : Dest  : " + getDestinationPath() + getDestinationName());
                ex.printStackTrace();
            }
        }
        try {
            super.zipTo(layer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        processEvent(new PostZipEvent(this));
    }

  
}
