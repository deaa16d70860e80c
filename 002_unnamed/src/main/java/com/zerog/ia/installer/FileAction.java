/*
 * Models one file or folder entry in the install tree: its source location, destination name,
 * Windows attribute flags and Unix permissions. The static builders turn a File into an
 * InstallDirectory, InstallZipfile or InstallFile and attach it under a parent. fillDir lists a
 * directory, from disk in mode 1541 or from archive entries otherwise, and calls the builders for
 * each entry, so folders fill recursively. Structural edits call contentsHaveChanged, which marks
 * this piece and its FileAction ancestors and flags the installer dirty for save and build.
 * Destination paths are built by walking visual parents up to a GhostDirectory, and zipTo writes
 * the source into a ZipLayer between start and end events.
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
import java.util.zip.ZipEntry;

import unnamed.PathFile;
import unnamed.ActionRegistry;
import unnamed.Config;
import unnamed.TargetListener;
import unnamed.DirectoryReader;
import unnamed.ZipStartEvent;
import unnamed.ZipEndEvent;
import unnamed.PathNormalizer;

public class FileAction extends Action 
{    
    /**
     * Separator from Config, set in the static initializer; it joins destination path segments and
     * directory entry paths.
     */
    public static final String sep;

    /**
     * Transient, so it is not persisted. The constructor and contentsHaveChanged set it; addDir,
     * addFile and a finished fillDir clear it.
     */
    public transient boolean contentsChanged;
    public String sourcePath;
    public String sourceName;
    public String destinationName;
    public transient boolean w32ReadOnly;
    public transient boolean w32Hidden;
    public transient boolean w32Archive;
    public transient boolean w32System;
    public boolean overrideUnixPermissions;
    /**
     * Null until set; setUnixPermissions stores only normalized strings, and getUnixPermissions
     * fills in "777" when it is still null.
     */
    public String unixPermissions;
    public transient Date modifiedDate;
    
    static
    {
        // Runs once on class load and registers the class under the display name "File Action"
        // with no icon path.
        ActionRegistry.register(class$("com.zerog.ia.installer.FileAction"),"File Action", null);
        sep = Config.separator;
    }
    
    public boolean canBeInClasspath()
    {
        return false;
    }
    
    /**
     * zipTo and restoreContents return early when this is false; here it is always true.
     */
    public boolean checkSourceExists()
    {
        return true;
    }
    
    public void contentsHaveChanged()
    {
        // The early return stops the climb at the first ancestor already marked, so repeated edits
        // do not walk the whole chain again.
        if (contentsChanged == true)
            return;
        
        contentsChanged = true;
        InstallPiece parent = (InstallPiece) getVisualParent();
        // Propagation stops at the first parent that is not a FileAction, for example the
        // Installer.
        if ((parent != null) && (parent instanceof FileAction))
            ((FileAction) parent).contentsHaveChanged();
        
        // The piece must be attached to an installer here, or this call chain fails on a null
        // installer.
        Installer installer = getInstaller();
        installer.setSaveDirty(true);
        installer.setBuildDirty(true);
    }
    
    public FileAction()
    {
        // New actions start marked changed; addDir and addFile clear this on the pieces they build
        // before attaching them.
        contentsChanged = true;
        sourcePath = null;
        sourceName = null;
        destinationName = null;
        overrideUnixPermissions = false;
    }
    
    /**
     * Creates an InstallDirectory for newChild, attaches it and fills it from the directory's
     * entries. Returns null only when fillDir fails, which happens only when no installer is
     * found; the piece stays attached in that case.
     */
    public static InstallPiece addDir(InstallPiece parent, File newChild)
    {
        Installer installer = parent.getInstaller();
        int buildType = installer.getMode();
        InstallPiece newPiece = new InstallDirectory();
        String path = null;

        // In mode 1541 the source path is the absolute path minus the name, e.g. "/src/app/lib"
        // with name "lib" gives "/src/app/". Otherwise parent must be a FileAction, and its
        // resolved source file path is used.
        if (buildType == 1541)
        {
            String absPath = newChild.getAbsolutePath();
            path = absPath.substring(0, absPath.length() - newChild.getName().length());
        }
        else
        {
            FileAction fileAction = (FileAction) parent;
            path = installer.getSourceFilePath(fileAction.getSourcePath(), fileAction.getSourceName());
        }
        
        ((FileAction) newPiece).contentsChanged = false;
        addFileOrFolder(parent, (FileAction) newPiece, newChild, path);
        
        // fillDir calls back into addDir for subfolders, so the whole tree below newChild is built
        // depth-first before this returns.
        if (fillDir((FileAction) newPiece, newChild))
            return newPiece;
        return null;
    }

    public static InstallPiece addFile(InstallPiece parent, File newChild)
    {
        InstallPiece dest = null;
        Installer installer = parent.getInstaller();
        int buildType = installer.getMode();
        // The suffix test ignores case: "Lib.JAR" lowercases to "lib.jar" and becomes an
        // InstallZipfile, while any other name becomes an InstallFile.
        String name = newChild.getName().toLowerCase();
        if ((name.endsWith(".zip")) || (name.endsWith(".jar")))
        {
	        dest = new InstallZipfile();
        }
        else
        {
        	dest = new InstallFile();
        }
        String path;

        if (buildType == 1541)
        {
            path = Config.getParentPath(newChild);
        }
        else
        {
            FileAction fileAction = (FileAction) parent;
            path = installer.getSourceFilePath(fileAction.getSourcePath(), fileAction.getSourceName());
        }
        ((FileAction) dest).contentsChanged = false;
        addFileOrFolder(parent, (FileAction) dest, newChild, path);
        return dest;
    }
    
    /**
     * The destination name starts equal to the source name. The child is attached to parent before
     * addToInstallTree runs on it.
     */
    public static void addFileOrFolder(InstallPiece parent, FileAction child, File newChild, String path)
    {
        Installer installer = parent.getInstaller();
        child.setSourcePath(path);
        child.setSourceName(newChild.getName());
        child.setDestinationName(child.getSourceName());
        // When parent is a FileAction, its addVisualChild override marks parent as changed.
        parent.addVisualChild(child);
        child.addToInstallTree();
    }
    
    public void addTargetListener(TargetListener listener)
    {
        // Adding a listener marks the parent as changed, not this piece.
        super.addTargetListener(listener);
        InstallPiece parent = (InstallPiece) getVisualParent();
        if ((parent != null) && (parent instanceof FileAction))
            ((FileAction) parent).contentsHaveChanged();
    }
    
    public void addToClasspath()
    {
        // Acts on whatever rootOfClasspath returns, this piece by default. The isInClasspath check
        // keeps the classpath list free of duplicates, and the installer becomes a target listener
        // of the root.
        FileAction root = rootOfClasspath();
        if ((root != null) && (! root.isInClasspath()))
        {
            getInstaller().getClasspath().addElement(root);
            root.addTargetListener(getInstaller());
        }
        // Fires even when nothing was added; the null property name and values make it a general
        // refresh notice.
        getInstaller().firePropertyChange(new PropertyChangeEvent(this, null, null, null));
    }

    public void addVisualChild(HierarchicalScriptObject child, int index)
        throws ArrayIndexOutOfBoundsException
    {
        // The superclass call runs first; if it throws for a bad index, this piece is not marked
        // changed.
        super.addVisualChild(child, index);
        contentsHaveChanged();
    }
    
    public void addVisualChild(HierarchicalScriptObject child)
    {
        super.addVisualChild(child);
        contentsHaveChanged();
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so static
     * initializers can call it without checked-exception handling.
     */
    public static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException notFound)
        {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

    /**
     * Copies from the argument into this object. Null strings in the argument leave this object's
     * value untouched, and non-null ones are copied as new String instances. The four Windows
     * flags are always overwritten, and Unix permissions are not copied.
     */
    public void copyProperties(FileAction destination)
    {
        if (destination.sourcePath != null)
            this.sourcePath = new String(destination.sourcePath);
        if (destination.sourceName != null)
            this.sourceName = new String(destination.sourceName);
        if (destination.destinationName != null)
            this.destinationName = new String(destination.destinationName);
        this.w32ReadOnly = destination.w32ReadOnly;
        this.w32Hidden = destination.w32Hidden;
        this.w32Archive = destination.w32Archive;
        this.w32System = destination.w32System;
    }

    // Adds an action for every entry of the given directory.
    public static boolean fillDir(FileAction newDir, File dirFile)
    {
        try
        {
            // The mode picks the listing source: in mode 1541 the real directory is read with
            // DirectoryReader; otherwise the entries come from the installer's archive.
            int mode = newDir.getInstaller().getMode();
            String[] children;
            String rawParent;

            if (mode == 1541)
            {
                DirectoryReader reader = new DirectoryReader(dirFile.getPath());
                children = reader.list();

                // A null listing prints a message and ends the process with status -1.
                if (children == null)
                {
                    System.out.println("FileAction.FileDir: BAD!");
                    System.exit(-1);
                }

                rawParent = dirFile.getAbsolutePath();
            }
            else
            {
                Installer installer = newDir.getInstaller();
                if (installer == null)
                {
                    System.err.println("FileAction: fillDir(): no Installer for " + newDir);
                    Thread.dumpStack();
                    return false;
                }
                
                // rawParent first holds the archive path used to list entries. It is then replaced
                // by dirFile's normalized absolute path, which the child paths are built on.
                rawParent = installer.getArchiveFilePath(newDir.getSourcePath(), newDir.getSourceName());
                children = Config.listEntries(rawParent, newDir.getZipFile());
                rawParent = PathNormalizer.normalize(dirFile.getAbsolutePath());
            }

            int childrenCount = children.length;
            for (int index = 0; index < childrenCount; index++)
            {
                try 
                {
                    // E.g. rawParent "/a/b", sep "/" and entry "c/" give "/a/b/c/". In mode 56234
                    // the trailing slash sends it to addDir; in mode 1541 the file system's
                    // isDirectory decides; in any other mode every entry goes to addFile.
                    String newPath = rawParent + sep + children[index];
                    // The joined path passes through Config.convertPath before it becomes a
                    // PathFile.
                    File newChild = new PathFile(Config.convertPath(newPath));
                    if (((mode == 1541) && newChild.isDirectory()) || 
                        ((mode == 56234) && (newPath.endsWith("/"))))
                        FileAction.addDir(newDir, newChild);
                    else
                        FileAction.addFile(newDir, newChild);
                } 
                catch (Exception e) 
                {
                	// A failure on one entry is printed and the loop moves on, so the remaining
                	// entries are still added.
                	e.printStackTrace();
                }
            }
        	// Cleared only after the loop, because each add marked this directory changed through
        	// addVisualChild. An exception that escapes to the outer catch leaves the flag set.
        	newDir.contentsChanged = false;
        } 
        catch (Exception e)
        {
            System.err.println("Exception occured while trying to fill dir: " + dirFile.getAbsolutePath() + " for action " + newDir);
            e.printStackTrace();
        }
        
        // Returns true even after the outer catch has handled an exception; only the
        // missing-installer case returns false.
        return true;
    }
    
    public String getClasspath()
    {
        // E.g. a parent destination path "/lib/" and the name "x.jar" give "/lib/x.jar".
        return getDestinationPath() + getDestinationName();
    }
    
    public String getClasspathRelativeTo(FileAction father)
    {
        // Pieces under different destination folders cannot be related by a relative path, so the
        // absolute classpath is returned.
        if (father.getDestinationFolder() != getDestinationFolder())
            return getClasspath();

        // Adds one "../" for each ancestor of father below its GhostDirectory, father excluded.
        // E.g. for Ghost > lib > father, it visits lib and gives "../".
        StringBuffer ancestorStrain = new StringBuffer();
        if (! (father instanceof GhostDirectory))
        {
            FileAction child = (FileAction) father.getVisualParent();
            while (! (child instanceof GhostDirectory))
            {
                ancestorStrain.append("../");
                child = (FileAction) child.getVisualParent();
            }
        }
        
        // Prepends "/name" for this piece and each ancestor below the GhostDirectory. E.g. Ghost >
        // ext > a.jar gives "/ext/a.jar", and the substring(1) below drops the leading slash.
        StringBuffer lineage = new StringBuffer();
        if (! (this instanceof GhostDirectory))
        {
            // Both walks cast every ancestor to FileAction, so the chain must reach a
            // GhostDirectory through FileActions only.
            FileAction grandChild = this;
            while (! (grandChild instanceof GhostDirectory))
            {
                lineage.insert(0, new StringBuffer("/").append(grandChild.getDestinationName()).toString());
                grandChild = (FileAction) grandChild.getVisualParent();
            }
        }
        
        // Combined example: "../" plus "ext/a.jar" gives "../ext/a.jar". When this piece is the
        // GhostDirectory, only the "../" chain is returned, and "." when both chains are empty.
        if (lineage.length() > 0)
            return new StringBuffer(ancestorStrain.toString()).append(lineage.toString().substring(1)).toString();
        if (ancestorStrain.length() > 0)
            return ancestorStrain.toString();
        return ".";
    }
    
    public int getDestinationFolder()
    {
        // Recurses upward until a GhostDirectory answers with its stored number. A chain ending at
        // null or at the Installer gives -1.
        InstallPiece parent = (InstallPiece) getVisualParent();
        if ((parent == null) || (parent instanceof Installer))
            return -1;
        return ((FileAction) parent).getDestinationFolder();
    }
    
    public String getDestinationName()
    {
        return destinationName;
    }

    public String getDestinationPath()
    {
        InstallPiece parent = (InstallPiece) getVisualParent();
        if ((parent instanceof InstallDirectory) || (parent instanceof GhostDirectory))
        {
            // Each InstallDirectory or GhostDirectory parent contributes its own path, its name
            // and sep. E.g. a ghost at "/opt/app" with name "" gives "/opt/app/", and a file
            // inside "lib" under it gets "/opt/app/lib/".
            StringBuffer path = new StringBuffer(String.valueOf(((FileAction) parent).getDestinationPath())).append(((FileAction) parent).getDestinationName());
            path.append(sep);
            return path.toString();
        }
        // Any other parent, including none, gives just the separator.
        return sep;
    }
    
    public String getOriginalFile()
    {
        // Gives the same result as makeSourcePath.
        return getInstaller().getSourceFilePath(sourcePath, sourceName);
        
    }
    
    public boolean getOverrideUnixPermissions()
    {
        return overrideUnixPermissions;
    }
    
    public static String getProperUnixPermissionString(String permissionString)
    {
        // Longer strings keep only the first four characters; strings shorter than three are
        // padded with '7' up to three, so "75" becomes "757" and "" becomes "777". A null input
        // throws.
        if (permissionString.length() > 4)
            permissionString = permissionString.substring(0, 4);
    	else if (permissionString.length() < 3)
        {   
            for (int numMissingDigits = permissionString.length(); numMissingDigits < 3; numMissingDigits++)
                permissionString = new StringBuffer(permissionString).append("7").toString();
        }
        
        char[] chars = permissionString.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int digit = Character.getNumericValue(chars[index]);
            // Characters that are not digits 0–7 become '7', except the first of a four-character
            // string, which becomes '0'. E.g. "8a5" gives "775", and "x7550" is cut to "x755" and
            // gives "0755".
            if (! Character.isDigit(chars[index]) || (digit < 0) || (digit > 7))
            {
                if ((index == 0) && (chars.length == 4))
                    chars[index] = '0';
                else
                    chars[index] = '7';
            }
        }
        return new String(chars);
    }
    
    public static String[] getSerializableProperties()
    {
    	// The Windows flags and modifiedDate are transient and are not in this list.
    	return new String[] { 
    	    "unixPermissions", "sourceName", "description", "overrideUnixPermissions", 
    	    "sourcePath", "shouldUninstall", "destinationName" };
    }
    
    public String getSourceName()
    {
        return sourceName;
    }

    public String getSourcePath()
    {
        return sourcePath;
    }
    
    public String getUnixPermissions()
    {
        // The "777" default is stored in the field, so afterwards it is indistinguishable from a
        // value that was set.
        if (unixPermissions == null)
            unixPermissions = "777";
        return unixPermissions;
    }
    
    public String getVisualNameSelf()
    {
        return getDestinationName();
    }
    
    public boolean getW32Archive()
    {
        return w32Archive;
    }
    
    public boolean getW32Hidden()
    {
        return w32Hidden;
    }
    
    public boolean getW32ReadOnly()
    {
        return w32ReadOnly;
    }
    
    public boolean getW32System()
    {
        return w32System;
    }
    
    // Always reported as changed.
    public boolean haveContentsChanged()
    {
        // The constant answer ignores the contentsChanged flag that contentsHaveChanged maintains.
        return true;
    }
    
    public boolean isInClasspath()
    {
        // Tests membership of rootOfClasspath in the installer's classpath list using contains.
        return getInstaller().getClasspath().contains(rootOfClasspath());
    }

    public String makeArchivePath()
    {
        return getInstaller().getArchiveFilePath(getSourcePath(), getSourceName());
    }
    
    public String makeDestinationPath()
    {
        // Unlike the two source-side methods, this uses the path derived from the parent chain
        // rather than a stored field.
        return getInstaller().getDestinationFilePath(getDestinationPath(), getDestinationName());
    }

    public String makeSourcePath()
    {
        return getInstaller().getSourceFilePath(getSourcePath(), getSourceName());
    }
    
    public static void parseAndAddToClasspath(InstallPiece parent)
    {
        // Walks the visual tree depth-first and adds every InstallZipfile found. It also descends
        // into a zip file's own children, and a null enumeration ends that branch.
        Enumeration kids = parent.getVisualChildren();
        if (kids != null)
        {
            while (kids.hasMoreElements())
            {
                InstallPiece kid = (InstallPiece) kids.nextElement();
                if (kid instanceof InstallZipfile)
                {
                    ((InstallZipfile) kid).addToClasspath();
                }
                parseAndAddToClasspath(kid);
            }
        }
    }
    
    public void removeFromClasspath()
    {
        // Mirrors addToClasspath: it removes the root and its installer listener only if present,
        // and it still fires the refresh event.
        FileAction root = rootOfClasspath();
        if ((root != null) && (root.isInClasspath()))
        {
            getInstaller().getClasspath().removeElement(root);
            root.removeTargetListener(getInstaller());
        }
        getInstaller().firePropertyChange(new PropertyChangeEvent(this, null, null, null));
    }
    
    public void removeVisualChild(HierarchicalScriptObject child)
    {
        super.removeVisualChild(child);
        contentsHaveChanged();
    }
    
    public void restoreContents()
    {
        // Rebuilds children through fillDir. Mode 1541 resolves the source path on disk first and
        // only prints when that gives null; other modes list the archive path.
        if (getInstaller().getMode() == 1541)
        {
            if (! checkSourceExists())
                return;
            
            String srcPath = makeSourcePath();
            String path = Config.resolvePath(srcPath);
            
            if (path != null)
                fillDir(this, new File(path));
            else
                System.err.println("FileAction: restoreContents(): null path.");
        }
        else
        {
            fillDir(this, new File(makeArchivePath()));
        }
    }

    public FileAction rootOfClasspath()
    {
        // addToClasspath, removeFromClasspath and isInClasspath all act on the piece returned
        // here.
        return this; 
    }
    
    public void setDestinationFolder(int destFolder)
    {
        // Moves this piece only when the number really changes. It is removed from the trees
        // first, a GhostDirectory parent left empty is removed too, and then the piece is attached
        // under the installer's GhostDirectory for destFolder.
        if (destFolder != getDestinationFolder())
        {
            InstallPiece parent = (InstallPiece) getVisualParent();
            if (parent != null)
            {
                removeFromTrees();
                if (parent instanceof GhostDirectory)
                {
                    if (parent.getNumberVisualChildren() == 0)
                        parent.removeFromTrees();
                }
            }
            
            Installer installer = getInstaller();
            GhostDirectory newParent = installer.getGhostDirectory(destFolder);            
            // A piece with no parent skips the removal but is still attached here, since its
            // folder reads as -1.
            newParent.addVisualChild(this);
        }
    }
    
    public void setDestinationName(String destName)
    {
        destinationName = destName;
    }

    /**
     * The body is empty, so the timestamp is discarded.
     */
    public void setModified(long newModifiedDate)
    {
    }
    
    public void setOverrideUnixPermissions(boolean overrideOn)
    {
        overrideUnixPermissions = overrideOn;
    }
    
    public void setSourceAbsolute(boolean absolute)
    {
        // Prints a notice and a stack trace but changes no state.
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    public void setSourceName(String name)
    {
        sourceName = name;
    }
    
    public void setSourcePath(String path)
    {
        sourcePath = path;
    }
    
    public void setUnixPermissions(String permissionString)
    {
        // E.g. "75" is stored as "757".
        permissionString = getProperUnixPermissionString(permissionString);
        unixPermissions = permissionString;
    }
    
    public void setW32Archive(boolean archive)
    {
        w32Archive = archive;
    }
    
    public void setW32Hidden(boolean hidden)
    {
        w32Hidden = hidden;
    }
    
    public void setW32ReadOnly(boolean readOnly)
    {
        w32ReadOnly = readOnly;
    }
    
    public void setW32System(boolean system)
    {
        w32System = system;
    }

    public void zipTo(ZipLayer layer)
    {
        // Returns before the start event, so no zip events fire for such a piece.
        if (! checkSourceExists())
            return;

        processEvent(new ZipStartEvent(this));
        // Directory pieces add no entry of their own here; only super.zipTo runs for them.
        if (! (this instanceof InstallDirectory))
        {
            try
            {
                if (sourceName != null)
                {
                    String path = getSourcePath();
                    String name = getSourceName();
                    // A non-null sourceName is required, plus a non-empty path or name; otherwise
                    // no entry is written.
                    if (((path != null) && (path.length() != 0)) ||
                        ((name != null) && (name.length() != 0)))
                    {
                        layer.addEntry(getSourcePath(), "sourcePath", getSourceName(), "sourceName", this, ZipEntry.DEFLATED);
                    }
                }
            }
            catch (Exception e)
            {
                System.err.println("FileAction: Zipping a file action failed. (" + getVisualName() + ")");
                System.err.println("          : Source: " + getSourcePath() + getSourcePath());
                System.err.println("          : Dest  : " + getDestinationPath() + getDestinationName());
                e.printStackTrace();
            }
        }
        // Any exception from the entry step or from the superclass is printed, so the end event at
        // the bottom still fires.
        try
        {
            super.zipTo(layer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        processEvent(new ZipEndEvent(this));
    }
}
