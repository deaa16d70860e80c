/*
 * Defines an install action that creates a shortcut to the file installed by another file action
 * (its target), and removes that shortcut again on uninstall. installSelf gathers the destination
 * folder and name, the target's destination path and name, the large icon, the working directory
 * and the arguments, then passes them to createPlatformShortcut. That method joins the paths and,
 * based on the Config platform flags, makes a Windows shell link, a Mac alias, a Unix symbolic
 * link through shell commands, or takes the OS/2 branch. The icon, arguments, working directory
 * and destination name are resolved on each call, and installer variables are substituted only in
 * mode 56234. The action listens to its target and drops the target when it is told the target
 * changed.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.util.nativelib.macos.MacAliasMaker;
import com.zerog.util.nativelib.macos.MacFile;
import com.zerog.util.nativelib.win32.Win32ShellLink;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.PathFile;
import unnamed.ActionRegistry;
import unnamed.NameManager;
import unnamed.Config;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.ImageEncoder;

/**
 * Each instance points at one target FileAction; the static members hold the OS/2 helper process
 * state, which all instances share.
 */
public class CreateShortcut extends FileAction implements TargetListener
{
    /**
     * Shared by all instances; createOs2Shortcut runs checkReadWriteStream again on each call
     * while this is false.
     */
    public static boolean initOk = false;
    /**
     * Set by checkReadWriteStream from Runtime.exec, or set to null when exec throws; processInput
     * is that process's output stream.
     */
    public static Process process = null;
    public static InputStream processInput = null;
    public static OutputStream processOutput = null;

    /**
     * Icon assigned explicitly; when null, getShortcutIcon falls back to a copy of the target's
     * executable icon.
     */
    public BindingWin32 shortcutIcon;
    /**
     * Change this only through setTargetAction, so that listener registration on the old and new
     * targets stays paired.
     */
    public FileAction targetAction;
    /**
     * Raw arguments text; getArgs substitutes installer variables in it only in mode 56234.
     */
    public String args = "";
    public String workingDir = "";
    static
    {
        // Runs once when the class loads, registering it under the display name Create Shortcut.
        ActionRegistry.register(class$("com.zerog.ia.installer.actions.CreateShortcut"),"Create Shortcut",null);

    }

    /**
     * Leaves the inherited source name and path null; the shortcut's file is produced by
     * createPlatformShortcut rather than copied from a source.
     */
    public CreateShortcut()
    {
        sourceName = null;
        sourcePath = null;
    }

    public static boolean canBeDisplayed()
    {
        return Installer.featureIsEnabled(128);
    }
    public boolean evalInstallRules()
    {
        // The shortcut installs only if its own rules pass and, when a target is set, the target's
        // rules pass too; a target excluded by its rules therefore also excludes the shortcut.
        if (getTargetAction()!=null)
        {
            return (getTargetAction().evalInstallRules() && super.evalInstallRules());
        }
        return super.evalInstallRules();
    }
    public static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex)
        {
            // Turns the checked exception into an error, so callers such as the static initializer
            // need no try block.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Creates the export folder if needed, then makes an alias at shortcutPath that points at
     * targetPathAndName. Failures of the alias or the icon are printed and not rethrown, so
     * shortcutName is returned even when nothing was made.
     */
    public static String createMacShortcut(String shortcutExportPath, String shortcutName, String targetPath, String targetName, Image icon, String workingDir, String argsString, String shortcutPath, String targetPathAndName) throws IOException, FileNotFoundException
    {
        PathFile sf = new PathFile(shortcutPath);
        File shortcutExportDir = new File(shortcutExportPath);
        if (!(shortcutExportDir.exists()))
        {
            shortcutExportDir.mkdirs();

        }
        File targetFile = new File(targetPathAndName);
        try
        {
            MacAliasMaker.makeAlias(targetFile, sf);
        }
        catch (IOException ioe)
        {
            System.err.println("CreateShortcut: Mac Alias failed to be installed.");
            ioe.printStackTrace();
        }

        if (icon != null)
        {

            System.err.println("Attempting to set icon");
            try
            {
                int[] buffer1 = Config.getIconPixels(icon);
                // The same pixel array is passed for both icon arguments of setIcon.
                int[] buffer2 = buffer1;
                MacFile macFile = new MacFile(sf);
                macFile.setIcon(buffer1, buffer2);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        return shortcutName;
    }

    public static String createOs2Shortcut(String shortcutExportPath, String shortcutName, String targetPath, String targetName, Image icon, String workingDir, String argsString, String shortcutPath, String targetPathAndName) throws IOException, FileNotFoundException
    {
        if(!(initOk))
        {
             initOk = checkReadWriteStream();
             System.out.println("inside !initOk boolean great!");
        }

        System.out.println((new StringBuilder("initOk =")).append(initOk).toString());
        if(initOk)
        {
            System.out.println("Initialized!");
            // The command is shadow, then the target directory and name joined with no separator,
            // a space, and the export path.
            String temp1 = (new StringBuilder("shadow ")).append(targetPath).append(targetName).append(" ").append(shortcutExportPath).toString();
            byte data[] = temp1.getBytes();
            processOutput.write(data);
        }

        return shortcutName;
    }

    /**
     * The entry point for every platform. Returns null in a dry run or on an unrecognised
     * platform; otherwise returns the name the shortcut was saved under, which installSelf stores
     * as the destination name.
     */
    public static String createPlatformShortcut(String shortcutDir, String shortcutName, String targetDir, String targetName, Image icon, String workingDir, String argsString) throws IOException, FileNotFoundException
    {
        if(Config.isDryRun())
            return null;
        String prop = System.getProperty("file.separator");
        // For example, shortcutDir /opt/app and name Run give /opt/app/Run before normalizePath;
        // the target path is built the same way.
        String shortcutPath = Config.normalizePath((new StringBuilder(String.valueOf(shortcutDir))).append(prop).append(shortcutName).toString());
        String targetPathAndName = Config.normalizePath((new StringBuilder(String.valueOf(targetDir))).append(prop).append(targetName).toString());
        System.out.println((new StringBuilder("CreateShortcut: shortcut = ")).append(shortcutPath).toString());
        System.out.println((new StringBuilder("                target = ")).append(targetPathAndName).toString());
        // The flags are tested in this order, so only the first matching platform branch runs.
        if(Config.isWindows)
            return createWin32Shortcut(shortcutDir, shortcutName, targetDir, targetName, icon, workingDir, argsString, shortcutPath, targetPathAndName);
        if(Config.isMacOS)
            return createMacShortcut(shortcutDir, shortcutName, targetDir, targetName, icon, workingDir, argsString, shortcutPath, targetPathAndName);
        if(Config.isUnix)
            return createUnixShortcut(shortcutDir, shortcutName, targetDir, targetName, icon, workingDir, argsString, shortcutPath, targetPathAndName);
        if(Config.isOS2)
        {
            System.out.println("inside OS2");
            return createOs2Shortcut(shortcutDir, shortcutName, targetDir, targetName, icon, workingDir, argsString, shortcutPath, targetPathAndName);
        } else
        {
            return null;
        }
    }

    /**
     * Makes a symbolic link with shell commands and returns the link's file name. That name comes
     * from NameManager.toSafeName, so it can differ from shortcutName.
     */
    public static String createUnixShortcut(String shortcutExportPath, String shortcutName, String targetPath, String targetName, Image icon, String workingDir, String argsString, String shortcutPath, String targetPathAndName) throws IOException, FileNotFoundException
    {
        File shortcutExportDir = new File(shortcutExportPath);
        if (!(shortcutExportDir.exists()))
        {
            shortcutExportDir.mkdirs();

        }
        String linkLoc = Config.resolvePath(shortcutExportPath);
        String project = NameManager.toSafeName(shortcutName);
        // Quoting the path keeps names that contain spaces intact when the shell runs the command.
        String delCommand = (new StringBuilder("rm -f \"")).append(shortcutPath).append("\"").toString();
        Config.runCommand(delCommand, true, "Removing link");
        // if the old link could not be removed, use a different name
        if (new PathFile(shortcutPath).exists())
        {
            project = (new StringBuilder("run")).append(project).toString();
        }
        // The link goes in the resolved export folder, under the possibly prefixed name rather
        // than the raw shortcutPath.
        String linkFile = Config.normalizePath(new StringBuilder(String.valueOf(linkLoc)).append(FileAction.sep).append(project).toString());
        String command = (new StringBuilder("ln -s \"")).append(targetPathAndName).append("\" \"").append(linkFile).append("\"").toString();
        Config.runCommand(command, true, "Linking");
        return project;
    }

    /**
     * Writes a shell link file. In a dry run this returns shortcutName, whereas
     * createPlatformShortcut itself returns null before ever getting here.
     */
    public static String createWin32Shortcut(String shortcutExportPath, String shortcutName, String targetPath, String targetName, Image icon, String workingDir, String argsString, String shortcutPath, String targetPathAndName) throws IOException, FileNotFoundException
    {
        if (Config.isDryRun())
            return shortcutName;

        File sf = new PathFile(shortcutPath);
        File shortcutExportDir = new File(shortcutExportPath);
        if (!(shortcutExportDir.exists()))
        {
          shortcutExportDir.mkdirs();

        }
        Win32ShellLink ByteBuffer = new Win32ShellLink(targetPathAndName, sf.getPath());
        ByteBuffer.setWorkingDirectory(workingDir);
        ByteBuffer.setShowCommand(5);
        // A null argsString leaves the link's arguments unset; an empty string is still passed
        // through.
        if (argsString != null)
        {
            ByteBuffer.setArguments(argsString);
        }

        if (icon != null)
        {
            try
            {
                // The icon file takes the target's name with its last extension replaced by .ico.
                // For example, app.exe gives app.ico and app gives app.ico, while .profile (dot at
                // index 0) gives .profile.ico.
                int dotIndex = targetName.lastIndexOf(".");
                String fileName = "";
                if (dotIndex > 0) {
                    fileName = targetName.substring(0, dotIndex);
                    fileName +=  ".ico";
                } else {
                    fileName = targetName +  ".ico";
                }
                PathFile iconFile = new PathFile(targetPath, fileName);
                // The icon file is recorded as an install entry of this class before it is
                // written.
                InstallInfoManager.getInstance().addClassInstallEntry(class$("com.zerog.ia.installer.actions.CreateShortcut"), iconFile.getAbsolutePath(), true);
                FileOutputStream fileoutputstream = new FileOutputStream(iconFile.getPath());
                try
                {
                    // The image is scaled to 32 by 32 pixels before encoding. If encoding throws,
                    // the icon location is not set, and the finally block still flushes and closes
                    // the stream.
                    Image image1 = icon.getScaledInstance(32, 32, 1);
                    ImageEncoder.encode(fileoutputstream, image1);
                    ByteBuffer.setIconLocation(iconFile.getPath(), 0);

                }
                catch (Exception exception)
                {
                    exception.printStackTrace();

                }
                finally
                {
                    fileoutputstream.flush();
                    fileoutputstream.close();
                }
            }
            catch (IOException exception)
            {
                exception.printStackTrace();

            }
        }
        else
        {
            ByteBuffer.setIconLocation("", 0);
        }
        // The link is written to disk only here, after every property has been set.
        ByteBuffer.save();
        return shortcutName;
    }

    public String getArgs()
    {
        // In mode 56234 installer variables in args are substituted; in any other mode the raw
        // text is returned.
        if (getInstaller().getMode() == 56234)
        {
            return getInstaller().getVariableMGR().substitute(args);

        }
        return args;
    }

    public String getDestinationName()
    {

        // With no explicit name, the target's visual name is used with a trailing .exe dropped.
        // For example, Setup.exe becomes Setup, and in mode 56234 on Windows that becomes
        // Setup.lnk.
        String destinationName = super.getDestinationName();
        if (destinationName == null && !getInstaller().suppressTargetInfo)
        {

            InstallPiece target = getTargetAction();
            if (target != null)
            {
                destinationName = target.getVisualName();
                if (destinationName.endsWith(".exe")) destinationName = destinationName.substring(0, destinationName.length() - 4);

            }
            else
            {
                destinationName = "Shortcut has no target";

            }
        }
        if ((getInstaller().getMode() == 56234) && (Config.isWindows) && !destinationName.endsWith(".lnk"))
        {
            destinationName = destinationName + ".lnk";
        }
        return destinationName;

    }

    public String[] getExternalizedProperties()
    {

        return new String[]{"DestinationName"};

    }

    public Image getInstanceIcon()
    {

        // Prefers the small shortcut icon and falls back to the class-level icon when none
        // resolves.
        Image icon = getSmallIconImage();
        if (icon != null)
        {
            return icon;

        }
        return InstallPiece.getClassIcon(this);
    }

    public Image getLargeIconImage()
    {

        Image image = null;
        BindingWin32 bi = getShortcutIcon();
        if (bi != null)
        {
            // Install mode loads the icon from install resources; any other mode loads it from
            // design resources. getSmallIconImage does the same.
            if (getInstaller().getMode() == 56234)
            {
                image = Config.toImage(getInstaller().loadInstallResource(bi.getLargeIconPath(), bi.getLargeIconName()));
            }
            else
            {

                image = Config.toImage(getInstaller().loadDesignResource(bi.getLargeIconPath(), bi.getLargeIconName()));

            }

        }
        return image;
    }

    public static String[] getSerializableProperties()
    {

        // The list also names properties handled by FileAction, such as unixPermissions and
        // sourcePath, besides this class's own fields.
        return new String[]{"targetAction", "unixPermissions", "sourceName", "description", "workingDir",
                "shortcutIcon", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName", "args"};
    }

    public BindingWin32 getShortcutIcon()
    {

        // With no icon set, each call returns a new BindingWin32 copied from a MakeExecutable
        // target's executable icon and bound to this installer. The copy is not stored in
        // shortcutIcon, so later changes to the target's icon are seen.
        if (this.shortcutIcon == null)
        {
            // While target info is suppressed, the target fallback is skipped and null is
            // returned.
            if (getInstaller().suppressTargetInfo)
            {
                return null;
            }
            InstallPiece target = getTargetAction();
            if (target != null && target instanceof MakeExecutable)
            {
                if (((MakeExecutable)target).getExecutableIcon() != null)
                {

                    BindingWin32 executableIcon = ((MakeExecutable)target).getExecutableIcon();
                    BindingWin32 iconCopy = new BindingWin32(executableIcon.getLargeIconPath(), executableIcon.getLargeIconName(), executableIcon.getSmallIconPath(), executableIcon.getSmallIconName());
                    iconCopy.setInstaller(getInstaller());
                    return iconCopy;
                }
                return null;

            }
            return null;

        }
        return this.shortcutIcon;
    }

    public Image getSmallIconImage()
    {

        Image image = null;
        BindingWin32 bi = getShortcutIcon();
        if (bi == null)
        {
            return null;

        }
        if (getInstaller().getMode() == 56234)
        {
            image = Config.toImage(getInstaller().loadInstallResource(bi.getSmallIconPath(), bi.getSmallIconName()));
        }
        else
        {

            image = Config.toImage(getInstaller().loadDesignResource(bi.getSmallIconPath(), bi.getSmallIconName()));

        }
        return image;
    }

    public FileAction getTargetAction()
    {

        return this.targetAction;

    }

    public String getTargetPath()
    {

        if (getTargetAction() == null)
        {
            System.err.println((new StringBuilder("Shortcut ")).append(this).append(" has no target.").toString());
            return "";

        }
        // On Unix, when the target and the shortcut share the same destination folder object
        // (compared by reference), a path relative to this action is returned.
        if ((Config.isUnix) && (getTargetAction().getDestinationFolder() == getDestinationFolder()))
        {
            return getTargetAction().getClasspathRelativeTo(this);

        }
        // Destination path and name are joined directly; for example, /opt/app/ and run.sh give
        // /opt/app/run.sh.
        return (new StringBuilder(String.valueOf(getTargetAction().getDestinationPath()))).append(getTargetAction().getDestinationName()).toString();
    }

    public static String getUninstallDisplayName(String path)
    {

        // Returns the last path component: for example, /usr/bin/app gives app, and a null path
        // gives an empty string.
        String filePath = getUninstallFilePath(path);
        if (filePath != null)
        {
            return (new File(filePath)).getName();

        }
        return "";

    }

    public static String getUninstallFilePath(String path)
    {

        return path;

    }

    public static int getUninstallSequenceNum()
    {

        return 4500;

    }

    public String getVisualNameSelf()
    {

        // Target info is turned on only while the superclass builds the visual name, and the saved
        // flag is restored afterwards. This way the suppressTargetInfo checks in this class take
        // the target-based branches if they are reached during that call.
        boolean flag = getInstaller().suppressTargetInfo;
        getInstaller().suppressTargetInfo = false;
        String visualName = super.getVisualNameSelf();
        getInstaller().suppressTargetInfo = flag;
        return visualName;

    }

    public String getWorkingDir()
    {

        if (getInstaller().getMode() == 56234)
        {

            String dir = getInstaller().getVariableMGR().substitute(workingDir);
            // An empty working directory after substitution falls back to the target's destination
            // path.
            if (dir.length() == 0) dir = getTargetAction().getDestinationPath();
            return dir;

        }
        return workingDir;

    }

    // Starts the helper command and, for each test write, waits until it answers with the ready message.
    public static boolean checkReadWriteStream() throws IOException
    {
        try
        {
            process = Runtime.getRuntime().exec(Config.parseCommand("cmd.exe /q /c c:\\jdoe\\readwrite.cmd"));
        }
        catch(IOException ioexception)
        {
            process = null;
            System.out.println("inside catch statement");
            return false;
        }

        byte buffer[] = new byte[1024];
        String message = new String();
        String message1 = new String();

        File file = new File("c:\\jdoe", "test1");
        FileOutputStream fileoutputstream = new FileOutputStream(file);
        processInput = process.getInputStream();
        int i;
        // On each of 6000 passes, a numbered line overwrites the test file. Process output is then
        // read until a single read returns exactly the ready message, and end of stream ends the
        // check with false.
        for(i=0; i<6000; i++)
        {
            String message2 = (new StringBuilder("Testing Testing 1 2 ")).append(i).append("\n").toString();
            try{
                fileoutputstream =  new FileOutputStream(file);
                System.out.println("creating and writing");
                fileoutputstream.write(message2.getBytes());
                fileoutputstream.close();
            }
            catch(IOException ioexception1)
            {
                System.out.println("whoops");
            }
            boolean flag = false;
            while(!flag)
            {
                int k = processInput.read(buffer);
                if(k != -1)
                {
                    System.out.println((new StringBuilder("length = ")).append(k).toString());
                    message1 = new String(buffer, 0, k);
                    System.out.println((new StringBuilder("check = ")).append(message1).toString());
                    // The whole chunk from one read is compared, so a ready message that is split
                    // across reads, or joined with other output in one read, does not match.
                    flag = message1.equals("streamCreated = READY:");
                }
                else
                {
                    fileoutputstream.close();
                    return false;
                }
            }
        }

        fileoutputstream.close();
        return false;
    }

    public void installSelf() throws IOException
    {
        // A missing target, or a destination path that is blank or only a separator, is logged and
        // skipped without being deferred.
        if (getTargetAction() == null)
        {
            System.err.println((new StringBuilder("Shortcut ")).append(this).append(" has no target: ignoring").toString());
            return;
        }
        else
        if (getDestinationPath().trim().equals("") || getDestinationPath().equals(sep))
        {
            System.err.println((new StringBuilder("Shortcut ")).append(this).append(" has no destination path: ignoring").toString());
            return;
        }
        String name = null;
        try
        {
            // Any exception during creation hands this action to deferInstallable instead of
            // stopping the install.
            name = createPlatformShortcut(getDestinationPath(), getDestinationName(), getTargetAction().getDestinationPath(), getTargetAction().getDestinationName(), getLargeIconImage(), getWorkingDir(), getArgs());
            // The returned name replaces the destination name; on Unix it may carry the run
            // prefix.
            setDestinationName(name);
        }
        catch (Exception exception)
        {
            System.err.println("Error while tying to create shortcut; defering...");
            exception.printStackTrace();
            getInstaller().deferInstallable((Installable) this);
        }
        // The install entry is the destination path followed by the name returned from creation.
        getInstaller().getInstallInfoManager().addInstallEntry(this, (new StringBuilder(String.valueOf(getDestinationPath()))).append(name).toString(), true);
    }
    /**
     * Returns the paths that could not be removed, so an empty array means the removal succeeded.
     * Mac uses FSpDelete, Unix runs rm -f, and other platforms use File.delete.
     */
    public static String[] receiveUninstallData(String path)
    {
        if(Config.isMacOS)
            try
            {
                MacFile.FSpDelete((new MacFile(path)).getFSSpec());
            }
            catch(IOException e)
            {
                return (new String[] {
                    path
                });
            }
        else
        {
            if(Config.isUnix)
            {
                // The Unix branch reports a failure only when runCommandArgs returns false.
                if(!Config.runCommandArgs(new String[] {
                    "rm", "-f", path
                }, true, "removing shortcut"))
                    return (new String[] {
                        path
                    });
            }

            else
            if(!(new File(path)).delete())
                return (new String[] {
                    path
                });
        }
        return new String[0];
    }

    public void setArgs(String s)
    {

        args = s;

    }

    /**
     * This setter and the other empty ones below accept a value and discard it, so setting those
     * properties changes nothing.
     */
    public void setDescription(String s)
    {

    }

    public void setDestination(String s)
    {

    }

    public void setDirContainingTarget(String s)
    {

    }

    public void setHotKey(int i)
    {

    }

    public void setIcon(String s)
    {

    }

    public void setIconImage(Image image)
    {

    }

    public void setIconIndex(int i)
    {

    }

    public void setShortcutIcon(BindingWin32 bi)
    {

        // Binds the icon to this action's installer, as getShortcutIcon does for the copies it
        // makes; null clears the icon, so the target fallback applies again.
        shortcutIcon = bi;
        if (shortcutIcon != null)
        {
            shortcutIcon.setInstaller(getInstaller());

        }
    }

    public void setShortcutName(String s)
    {

    }

    public void setTarget(String s)
    {

    }

    public void setTargetAction(FileAction fileaction)
    {

        // The old target stops notifying this shortcut before the new one is registered, so only
        // one target ever holds this listener.
        if (targetAction != null) targetAction.removeTargetListener(this);
        targetAction = fileaction;
        if (targetAction != null) targetAction.addTargetListener(this);

    }

    public void setTargetName(String s)
    {

    }

    public void setTargetRelativeTo(int i)
    {

    }

    public void setWorkingDir(String s)
    {

        workingDir = s;

    }

    public void targetChanged(TargetEvent targetevent)
    {

        InstallPiece source = (InstallPiece)targetevent.getSource();
        // Any change event from the target detaches it. The shortcut then has no target until
        // setTargetAction is called again, and installSelf skips it in the meantime.
        setTargetAction(null);
    }
}
