/*
 * Creates and removes shortcuts that point at another file action's installed file. installSelf
 * gathers the shortcut folder and name, the target action's folder and name, an icon, a working
 * directory and arguments. createPlatformShortcut then picks a routine by platform: a shell link
 * plus an .ico file on Windows, an alias on Mac OS, a symbolic link on Unix-like systems, or a
 * "shadow" command on OS/2. The name that comes back becomes the destination name and is recorded
 * for uninstall, and receiveUninstallData deletes that path later. The shortcut listens to its
 * target action and drops it when the target changes.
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

import unnamed.ExtendedFile;
import unnamed.ClassInfoManager;
import unnamed.NameManager;
import unnamed.ResourceUtil;
import unnamed.IndexEvent;
import unnamed.TargetListener;
import unnamed.IcoEncoder;

public class CreateShortcut extends FileAction implements TargetListener {

    /**
     * These static fields hold the command process shared by the OS/2 path; writeShadowShortcut
     * sets initialized from initShell.
     */
    public static boolean initialized;

    public static Process shellProcess;

    public static InputStream processInput;

    public static OutputStream processOutput;

    /**
     * An explicitly chosen icon binding. When it is null, getShortcutIcon may derive an icon from
     * the target.
     */
    public BindingWin32 shortcutIconBinding;

    public FileAction targetAction;

    /**
     * Raw argument text; when the installer mode is 56234, getArgs returns it after variable
     * expansion.
     */
    public String args;

    /**
     * Raw working folder; getWorkingDir expands it when the installer mode is 56234 and falls back
     * to the target's folder when the result is empty.
     */
    public String workingDir;

    public static Class createShortcutClass;

    static {
        ClassInfoManager.register((createShortcutClass != null ? createShortcutClass : (createShortcutClass = classForName("com.zerog.ia.installer.actions.CreateShortcut"))), "Create Shortcut", null);
        CreateShortcut.initialized = false;
        CreateShortcut.shellProcess = null;
        CreateShortcut.processInput = null;
        CreateShortcut.processOutput = null;
    }

    public CreateShortcut() {
        // The constructor starts args and workingDir as empty strings rather than null, and clears
        // the inherited source name and path.
        this.args = "";
        this.workingDir = "";
        this.sourceName = null;
        this.sourcePath = null;
    }

    public static boolean canBeDisplayed() {
        // Whether the action can be shown depends on the installer feature flag 128.
        return Installer.featureIsEnabled(128);
    }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Creates the shortcut folder if needed, then makes the alias. An alias failure is only
     * logged, so the shortcut name is still returned. The same icon pixel array is passed as both
     * arguments to setIcon, and icon errors are only printed.
     */
    public static String createMacShortcut(final String shortcutDirectory, final String shortcutName, final String targetDirectory, final String targetName, final Image shortcutIcon, final String workingDirectory, final String args, final String shortcutFullName, final String targetFullName) throws IOException, FileNotFoundException {
        final ExtendedFile link = new ExtendedFile(shortcutFullName);
        final File dir = new File(shortcutDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            MacAliasMaker.makeAlias(new File(targetFullName), link);
        }
        catch (IOException ioe) {
            System.err.println("CreateShortcut: Mac Alias failed to be installed.");
            ioe.printStackTrace();
        }
        if (shortcutIcon != null) {
            System.err.println("Attempting to set icon");
            try {
                final int[] data = ResourceUtil.getImagePixels(shortcutIcon);
                final MacFile list = new MacFile(link);
                list.setIcon(data, data);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shortcutName;
    }

    /**
     * Starts the shell on the first call. The command is "shadow " followed by targetDirectory and
     * targetName joined with no separator, then a space and shortcutDirectory. For example,
     * "C:\App\" and "run.exe" give "shadow C:\App\run.exe C:\Desk". If initialization did not
     * succeed, nothing is written, but the name is still returned.
     */
    public static String writeShadowShortcut(final String shortcutDirectory, final String shortcutName, final String targetDirectory, final String targetName, final Image shortcutIcon, final String workingDirectory, final String args, final String shortcutFullName, final String targetFullName) throws IOException, FileNotFoundException {
        if (!CreateShortcut.initialized) {
            CreateShortcut.initialized = CreateShortcut.initShell();
            System.out.println("inside !initOk boolean great!");
        }
        System.out.println(new StringBuffer("initOk =").append(CreateShortcut.initialized).toString());
        if (CreateShortcut.initialized) {
            System.out.println("Initialized!");
            final String command = new StringBuffer("shadow ").append(targetDirectory).append(targetName).append(" ").append(shortcutDirectory).toString();
            CreateShortcut.processOutput.write(command.getBytes());
        }
        return shortcutName;
    }

    /**
     * In debug mode the method returns null and creates nothing. The platform checks run in order:
     * Windows, Mac OS, Unix-like, then OS/2. If none matches, the result stays null.
     */
    public static String createPlatformShortcut(final String shortcutDirectory, final String shortcutName, final String targetDirectory, final String targetName, final Image shortcutIcon, final String workingDirectory, final String args) throws IOException, FileNotFoundException {
        if (ResourceUtil.isDebug()) {
            return null;
        }
        final String fs = System.getProperty("file.separator");
        // The folder and name are joined with the system separator, so a folder that already ends
        // in a separator gives a doubled one before ResourceUtil.collapseSeparators is applied.
        final String shortcutFullName = ResourceUtil.collapseSeparators(new StringBuffer(String.valueOf(shortcutDirectory)).append(fs).append(shortcutName).toString());
        final String targetFullName = ResourceUtil.collapseSeparators(new StringBuffer(String.valueOf(targetDirectory)).append(fs).append(targetName).toString());
        System.out.println(new StringBuffer("CreateShortcut: shortcut = ").append(shortcutFullName).toString());
        System.out.println(new StringBuffer("                target = ").append(targetFullName).toString());
        String result = null;
        if (ResourceUtil.isWindows) {
            result = createWin32Shortcut(shortcutDirectory, shortcutName, targetDirectory, targetName, shortcutIcon, workingDirectory, args, shortcutFullName, targetFullName);
        }
        else if (ResourceUtil.isMacOS) {
            result = createMacShortcut(shortcutDirectory, shortcutName, targetDirectory, targetName, shortcutIcon, workingDirectory, args, shortcutFullName, targetFullName);
        }
        else if (ResourceUtil.isUnixLike) {
            result = createUnixShortcut(shortcutDirectory, shortcutName, targetDirectory, targetName, shortcutIcon, workingDirectory, args, shortcutFullName, targetFullName);
        }
        else if (ResourceUtil.isOS2) {
            System.out.println("inside OS2");
            result = writeShadowShortcut(shortcutDirectory, shortcutName, targetDirectory, targetName, shortcutIcon, workingDirectory, args, shortcutFullName, targetFullName);
        }
        return result;
    }

    public static String createUnixShortcut(final String shortcutDirectory, final String shortcutName, final String targetDirectory, final String targetName, final Image shortcutIcon, final String workingDirectory, final String args, final String shortcutFullName, final String targetFullName) throws IOException, FileNotFoundException {
        final File dir = new File(shortcutDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String safeDirectory = ResourceUtil.stripTrailingSeparators(shortcutDirectory);
        // The link name is NameManager.mungeName of the shortcut name. The removal below still
        // uses the unmunged full path.
        final String symlinkBaseFilename = NameManager.mungeName(shortcutName);
        String symlinkFilename = symlinkBaseFilename;
        // Removes any earlier link at the full, unmunged path before linking. The path goes as one
        // argument (no shell runs the command), so spaces in it survive.
        ResourceUtil.execCommand(new String[] { "rm", "-f", shortcutFullName }, true, "Removing link");
        final ExtendedFile tmp = new ExtendedFile(shortcutFullName);
        // if the old link could not be removed, use a prefixed name instead
        if (tmp.exists()) {
            // For example, a munged name "myapp" becomes "runmyapp".
            symlinkFilename = new StringBuffer("run").append(symlinkBaseFilename).toString();
        }
        // The link path is the shortcut folder with trailing separators stripped, then
        // FileAction.sep, then the chosen file name. That chosen name is returned and becomes the
        // destination name used for uninstall.
        final String fullFilename = ResourceUtil.collapseSeparators(new StringBuffer(String.valueOf(safeDirectory)).append(FileAction.sep).append(symlinkFilename).toString());
        ResourceUtil.execCommand(new String[] { "ln", "-s", targetFullName, fullFilename }, true, "Linking");
        return symlinkFilename;
    }

    /**
     * In debug mode the method returns the name without creating a link. The link gets the working
     * directory, show command 5 and any non-null arguments before its icon is set.
     */
    public static String createWin32Shortcut(final String shorcutDirectory, final String shortcutName, final String targetDirectory, final String targetName, final Image shortcutIcon, final String workingDirectory, final String args, final String shortcutFullName, final String targetFullName) throws IOException, FileNotFoundException {
        if (ResourceUtil.isDebug()) {
            return shortcutName;
        }
        final File sc = new ExtendedFile(shortcutFullName);
        final File dir = new File(shorcutDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final Win32ShellLink link = new Win32ShellLink(sc.getPath(), targetFullName);
        link.setWorkingDirectory(workingDirectory);
        link.setShowCommand(5);
        if (args != null) {
            link.setArguments(args);
        }
        if (shortcutIcon != null) {
            try {
                String iconFileName = null;
                // The icon file name replaces the target's last extension with ".ico": "setup.exe"
                // gives "setup.ico", and "README" gives "README.ico". Because the check is
                // dotIndex > 0, ".profile" gives ".profile.ico".
                final int dotIndex = targetName.lastIndexOf(".");
                if (dotIndex > 0) {
                    iconFileName = new StringBuffer(String.valueOf(targetName.substring(0, dotIndex))).append(".ico").toString();
                }
                else {
                    iconFileName = new StringBuffer(String.valueOf(targetName)).append(".ico").toString();
                }
                final File iconFile = new ExtendedFile(targetDirectory, iconFileName);
                // The icon file is registered for uninstall before it is written, so a partly
                // written icon is still listed.
                InstallInfoManager.getInstance().addUninstallDataForClass((createShortcutClass != null ? createShortcutClass : (createShortcutClass = classForName("com.zerog.ia.installer.actions.CreateShortcut"))), iconFile.getAbsolutePath(), true);
                final FileOutputStream fileOut = new FileOutputStream(iconFile.getPath());
                try {
                    // The image is scaled to 32×32 with hint 1 (Image.SCALE_DEFAULT). If encoding
                    // fails, setIcon is skipped and the link is created without this icon, while
                    // finally still closes the file.
                    IcoEncoder.encode(fileOut, shortcutIcon.getScaledInstance(32, 32, 1));
                    link.setIcon(iconFile.getPath(), 0);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    fileOut.flush();
                    fileOut.close();
                }
            }
            catch (IOException e2) {
                // An IOException from opening the icon file is only printed, and the link is still
                // created.
                e2.printStackTrace();
            }
        }
        else {
            // Without an icon image, the link gets an empty icon path and index 0.
            link.setIcon("", 0);
        }
        link.createLink();
        return shortcutName;
    }

    public boolean evalInstallRules() {
        // With a target, both the target's rules and this action's own rules must pass; without a
        // target, only this action's rules count.
        if (this.getTargetAction() != null) {
            return this.getTargetAction().evalInstallRules() && super.evalInstallRules();
        }
        return super.evalInstallRules();
    }

    public String getArgs() {
        if (this.getInstaller().getMode() == 56234) {
            return this.getInstaller().getVariableMGR().expand(this.args);
        }
        return this.args;
    }

    public String getDestinationName() {
        // With no stored name, and unless skipTargetDefaults is set, the name comes from the
        // target's visual name minus a trailing ".exe" ("Setup.exe" gives "Setup"). With no
        // target, the fallback is "Shortcut has no target".
        String replaceWith = super.getDestinationName();
        if (replaceWith == null && !this.getInstaller().skipTargetDefaults) {
            final InstallPiece target = this.getTargetAction();
            if (target != null) {
                String targetName = target.getVisualName();
                if (targetName.endsWith(".exe")) {
                    targetName = targetName.substring(0, targetName.length() - 4);
                }
                replaceWith = targetName;
            }
            else {
                replaceWith = "Shortcut has no target";
            }
        }
        // In mode 56234 on Windows, ".lnk" is appended unless it is already there, so "Setup"
        // becomes "Setup.lnk".
        if (this.getInstaller().getMode() == 56234 && ResourceUtil.isWindows && !replaceWith.endsWith(".lnk")) {
            return new StringBuffer(String.valueOf(replaceWith)).append(".lnk").toString();
        }
        return replaceWith;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "DestinationName" };
    }

    /**
     * Falls back to the class-wide icon when no small icon image can be loaded.
     */
    public Image getInstanceIcon() {
        final Image icon = this.getSmallIconImage();
        if (icon != null) {
            return icon;
        }
        return InstallPiece.getClassIcon(this);
    }

    public Image getLargeIconImage() {
        final BindingWin32 mfi = this.getShortcutIcon();
        if (mfi == null) {
            return null;
        }
        // Mode 56234 joins the icon path with joinPaths; other modes use joinNativePath.
        // getSmallIconImage follows the same rule.
        if (this.getInstaller().getMode() == 56234) {
            return ResourceUtil.loadImage(this.getInstaller().joinPaths(mfi.getLargeIconPath(), mfi.getLargeIconName()));
        }
        return ResourceUtil.loadImage(this.getInstaller().joinNativePath(mfi.getLargeIconPath(), mfi.getLargeIconName()));
    }

    public static String[] getSerializableProperties() {
        return new String[] { "targetAction", "unixPermissions", "sourceName", "description", "workingDir", "shortcutIcon", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName", "args" };
    }

    public BindingWin32 getShortcutIcon() {
        // With no explicit binding, an icon is derived only when skipTargetDefaults is clear and
        // the target is a MakeExecutable with an executable icon. That icon is copied into a new
        // binding tied to this installer on each call and never stored. In every other case the
        // method returns null.
        if (this.shortcutIconBinding == null) {
            if (this.getInstaller().skipTargetDefaults) {
                return null;
            }
            final FileAction tsc = this.getTargetAction();
            if (tsc != null && tsc instanceof MakeExecutable) {
                if (((MakeExecutable)tsc).getExecutableIcon() != null) {
                    final BindingWin32 execMFI = ((MakeExecutable)tsc).getExecutableIcon();
                    final BindingWin32 vmfi = new BindingWin32(execMFI.getLargeIconPath(), execMFI.getLargeIconName(), execMFI.getSmallIconPath(), execMFI.getSmallIconName());
                    vmfi.setInstaller(this.getInstaller());
                    return vmfi;
                }
            }
            else {
                return null;
            }
        }
        return this.shortcutIconBinding;
    }

    public Image getSmallIconImage() {
        final BindingWin32 mfi = this.getShortcutIcon();
        if (mfi == null) {
            return null;
        }
        if (this.getInstaller().getMode() == 56234) {
            return ResourceUtil.loadImage(this.getInstaller().joinPaths(mfi.getSmallIconPath(), mfi.getSmallIconName()));
        }
        return ResourceUtil.loadImage(this.getInstaller().joinNativePath(mfi.getSmallIconPath(), mfi.getSmallIconName()));
    }

    public FileAction getTargetAction() {
        return this.targetAction;
    }

    public String getTargetPath() {
        if (this.getTargetAction() == null) {
            System.err.println(new StringBuffer("Shortcut ").append(this).append(" has no target.").toString());
            return "";
        }
        // On Unix-like systems, when both actions hold the same destination-folder object (an
        // identity comparison), the path is relative to this shortcut. Otherwise it is the
        // target's destination path followed by its name.
        if (ResourceUtil.isUnixLike && this.getTargetAction().getDestinationFolder() == this.getDestinationFolder()) {
            return this.getTargetAction().getClasspathRelativeTo(this);
        }
        return new StringBuffer(String.valueOf(this.getTargetAction().getDestinationPath())).append(this.getTargetAction().getDestinationName()).toString();
    }

    /**
     * Returns the last component of the recorded path, so "/usr/bin/myapp" gives "myapp"; a null
     * path gives "".
     */
    public static String getUninstallDisplayName(final String f) {
        if (getUninstallFilePath(f) != null) {
            return new File(getUninstallFilePath(f)).getName();
        }
        return "";
    }

    public static String getUninstallFilePath(final String f) {
        return f;
    }

    public static int getUninstallSequenceNum() {
        return 4500;
    }

    public String getVisualNameSelf() {
        // Clears skipTargetDefaults while the superclass computes the name, so target-based
        // defaults apply, then sets it back if it was set.
        boolean wasHack = false;
        if (this.getInstaller().skipTargetDefaults) {
            wasHack = true;
            this.getInstaller().skipTargetDefaults = false;
        }
        final String result = super.getVisualNameSelf();
        if (wasHack) {
            this.getInstaller().skipTargetDefaults = true;
        }
        return result;
    }

    public String getWorkingDir() {
        if (this.getInstaller().getMode() == 56234) {
            String wd = this.getInstaller().getVariableMGR().expand(this.workingDir);
            // An empty expanded working folder falls back to the target action's destination path.
            if (wd.length() == 0) {
                wd = this.getTargetAction().getDestinationPath();
            }
            return wd;
        }
        return this.workingDir;
    }

    /**
     * Starts the command process and keeps its standard output in processInput. Each loop pass
     * writes a numbered line to a file, then reads process output until a chunk equals
     * "streamCreated = READY:". The method returns false at once if the process cannot start or
     * its output ends.
     */
    public static boolean initShell() throws IOException {
        boolean initOk = false;
        try {
            final String str = "cmd.exe /q /c c:\\testuser\\readwrite.cmd";
            CreateShortcut.shellProcess = Runtime.getRuntime().exec(ResourceUtil.parseCommandLine(str));
        }
        catch (IOException ioe) {
            CreateShortcut.shellProcess = null;
            System.out.println("inside catch statement");
            return initOk;
        }
        final byte[] inBuf = new byte[1024];
        final String command = new String();
        final String check = new String();
        final File theFile = new File("c:\\testuser", "test1");
        FileOutputStream fo = new FileOutputStream(theFile);
        CreateShortcut.processInput = CreateShortcut.shellProcess.getInputStream();
        for (int i = 0; i < 6000; ++i) {
            final String number = new StringBuffer("Testing Testing 1 2 ").append(i).append("\n").toString();
            try {
                fo = new FileOutputStream(theFile);
                System.out.println("creating and writing");
                fo.write(number.getBytes());
                fo.close();
            }
            catch (IOException ex) {
                System.out.println("whoops");
            }
            boolean incheck = false;
            while (!incheck) {
                final int length = CreateShortcut.processInput.read(inBuf);
                if (length != -1) {
                    System.out.println(new StringBuffer("length = ").append(length).toString());
                    final String inbuf = new String(inBuf, 0, length);
                    System.out.println(new StringBuffer("check = ").append(inbuf).toString());
                    incheck = inbuf.equals("streamCreated = READY:");
                }
                else {
                    return initOk;
                }
            }
        }
        fo.close();
        return false;
    }

    public void installSelf() throws IOException {
        // A missing target, or a destination path that is blank or only a separator, skips
        // installation with a log message and no deferral.
        if (this.getTargetAction() == null) {
            System.err.println(new StringBuffer("Shortcut ").append(this).append(" has no target: ignoring").toString());
            return;
        }
        if (this.getDestinationPath().trim().equals("") || this.getDestinationPath().equals(FileAction.sep)) {
            System.err.println(new StringBuffer("Shortcut ").append(this).append(" has no destination path: ignoring").toString());
            return;
        }
        String targetName = null;
        try {
            targetName = CreateShortcut.createPlatformShortcut(this.getDestinationPath(), this.getDestinationName(), this.getTargetAction().getDestinationPath(), this.getTargetAction().getDestinationName(), this.getLargeIconImage(), this.getWorkingDir(), this.getArgs());
            // The returned name, which may be the munged or "run"-prefixed Unix name, replaces the
            // destination name so later lookups see the real file.
            this.setDestinationName(targetName);
        }
        catch (Exception ioe) {
            System.err.println("Error while tying to create shortcut; defering...");
            ioe.printStackTrace();
            // On any exception the install is deferred; the uninstall entry is added by the retry.
            this.getInstaller().deferInstall((Installable) this);
            return;
        }
        // The uninstall path is the destination path concatenated directly with the returned name.
        // For example, "/usr/bin/" and "runmyapp" give "/usr/bin/runmyapp".
        this.getInstaller().getInstallInfoManager().addUninstallData(this, new StringBuffer(String.valueOf(this.getDestinationPath())).append(targetName).toString(), true);
    }

    /**
     * Returns the paths that could not be removed: an empty array means success, and a one-element
     * array holds the path that failed. Mac OS deletes through the file's FSSpec, Unix-like
     * systems run "rm -f", and other systems use File.delete.
     */
    public static String[] receiveUninstallData(final String shortcutFullName) {
        if (ResourceUtil.isMacOS) {
            try {
                final MacFile f = new MacFile(shortcutFullName);
                MacFile.FSpDelete(f.getFSSpec());
                return new String[0];
            }
            catch (IOException e) {
                return new String[] { shortcutFullName };
            }
        }
        if (ResourceUtil.isUnixLike) {
            if (!ResourceUtil.execCommand(new String[] { "rm", "-f", shortcutFullName }, true, "removing shortcut")) {
                return new String[] { shortcutFullName };
            }
        }
        else if (!new File(shortcutFullName).delete()) {
            return new String[] { shortcutFullName };
        }
        return new String[0];
    }

    public void setArgs(final String args) {
        this.args = args;
    }

    /**
     * This setter and the other empty setters below ignore their arguments, so those properties do
     * not change the shortcut.
     */
    public void setDescription(final String descr) {
    }

    public void setDestination(final String destination) {
    }

    public void setDirContainingTarget(final String d) {
    }

    public void setHotKey(final int charVal) {
    }

    public void setIcon(final String icon) {
    }

    public void setIconImage(final Image icon) {
    }

    public void setIconIndex(final int i) {
    }

    /**
     * A non-null binding is tied to this action's installer so its icon paths can be resolved.
     */
    public void setShortcutIcon(final BindingWin32 mfi) {
        this.shortcutIconBinding = mfi;
        if (this.shortcutIconBinding != null) {
            this.shortcutIconBinding.setInstaller(this.getInstaller());
        }
    }

    public void setShortcutName(final String n) {
    }

    public void setTarget(final String target) {
    }

    public void setTargetAction(final FileAction action) {
        // Unregisters from the old target before registering with the new one, so through this
        // method the shortcut listens to at most one target.
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }
        this.targetAction = action;
        if (this.targetAction != null) {
            this.targetAction.addTargetListener(this);
        }
    }

    public void setTargetName(final String n) {
    }

    public void setTargetRelativeTo(final int relativeTo) {
    }

    public void setWorkingDir(final String dir) {
        this.workingDir = dir;
    }

    public void targetChanged(final IndexEvent e) {
        final InstallPiece source = (InstallPiece)e.getSource();
        // Any change event from the target detaches it, after which installSelf skips this
        // shortcut and getTargetPath returns "".
        this.setTargetAction(null);
    }
}
