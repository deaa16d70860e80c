/*
 * Builds the example installer's whole object tree in one call. That tree holds the product
 * settings, two install sets that share bundles, the wizard steps in sequence, and file actions
 * placed under ghost folders. Most pieces are attached twice: addVisualChild puts them under a
 * folder or the installer, and addInstallChild ties them to the bundle or install set they belong
 * to. The helpers addStep, installFile and folder do that pairing for the common cases. Actions
 * that act on another action, such as the run, link and delete actions, take the target object
 * itself, so the target is always built before them.
 */
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.actions.Comment;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.DeleteDirectory;
import com.zerog.ia.installer.actions.DeleteFile;
import com.zerog.ia.installer.actions.ExecFile;
import com.zerog.ia.installer.actions.ExtractZip;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.actions.Move;
import com.zerog.ia.installer.actions.None;
import com.zerog.ia.installer.actions.Rename;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.ChooseJavaVM;
import com.zerog.ia.installer.steps.ImportantNote;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.PropertyData;

import java.util.Vector;

import unnamed.Config;

/**
 * The install script of the example project, as the designer writes it: loadScript() builds the
 * Installer of "Example App" with its install sets, bundles, steps and actions. The installer's
 * Main loads it by name; BuildInstaller loads it to pack installer.zip.
 */
public class InstallScript
{
    /**
     * The example folder on the machine the installer is built on, which build.sh writes in:
     * like the designer's, the source paths are absolute, and the installer finds each file in
     * installer.zip under its source path and name.
     */
    static final String PROJECT = "@PROJECT@";

    /**
     * Each call returns a new Installer. Config.showVMChoiceOnUnix is a static flag, though, so it
     * stays set for the rest of the process.
     */
    public static Installer loadScript()
    {
        Installer installer = new Installer();
        installer.setProductName("Example App");
        installer.setInstallerName("install");
        installer.setInstallerWindowName("Example App");
        installer.setInstallationDestinationRelativeTo(159);
        installer.setInstallationDestinationPath("ExampleApp");
        installer.setShortcutDestinationRelativeToSolaris(994);
        installer.setShortcutDestinationPathSolaris("ExampleApp Links");
        installer.setShortcutDestinationRelativeToWin32(2);
        installer.setShortcutDestinationPathWin32("Example App");
        installer.setShortcutDestinationRelativeToMacOS(16);
        installer.setUnixUmask("002");
        installer.setAllowCustomizeInstallSets(true);
        // BuildInstaller reads this list back through getLocalesToBuild and packs
        // locales/custom_en and locales/custom_de. For each locale it also packs an
        // i18nresources/custom_<locale> entry, using the English file when the example has none
        // for that locale.
        Vector locales = new Vector();
        locales.addElement("en");
        locales.addElement("de");
        installer.setLocalesToBuild(locales);
        // The Java VM step is offered on Unix too.
        Config.showVMChoiceOnUnix = true;

        // Install sets and bundles
        InstallSet typical = new InstallSet();
        typical.setInstallSetName("Typical");
        typical.setShortName("Typical");
        typical.setDescription("The application and its documentation.");
        typical.setImageName("typicalIcon.gif");
        InstallSet minimal = new InstallSet();
        minimal.setInstallSetName("Minimal");
        minimal.setShortName("Minimal");
        minimal.setDescription("The application only.");
        minimal.setImageName("minimalIcon.gif");
        InstallBundle app = new InstallBundle();
        app.setBundleName("Application");
        app.setShortName("Appl.");
        app.setDescription("The application, its launcher and its link.");
        InstallBundle docs = new InstallBundle();
        docs.setBundleName("Documentation");
        docs.setShortName("Docs");
        docs.setDescription("The guide and the samples.");
        // Both sets go into the installer's visual and install trees, but the bundles are only
        // visual children of the installer. A bundle reaches installation through the sets:
        // Typical holds app and docs, while Minimal holds only app, so with Minimal every piece
        // tied only to docs is left out.
        installer.addVisualChild(typical);
        installer.addVisualChild(minimal);
        installer.addInstallChild(typical);
        installer.addInstallChild(minimal);
        installer.addVisualChild(app);
        installer.addVisualChild(docs);
        typical.addInstallChild(app);
        typical.addInstallChild(docs);
        minimal.addInstallChild(app);
        installer.setDefaultInstallSet(typical);

        Billboard billboard = new Billboard();
        billboard.setImagePath("com/zerog/ia/installer/images/");
        billboard.setImageName("BillboardGen.jpg");
        installer.addVisualChild(billboard);
        // The billboard is tied to both bundles, so it belongs to each install set, including
        // Minimal, which holds only app.
        app.addInstallChild(billboard);
        docs.addInstallChild(billboard);

        // Steps
        Intro intro = new Intro();
        intro.setExternalID("Intro");
        intro.setDisplayText("This installer puts Example App on your computer.\n\n"
                + "Click Next to go on, Previous to go back, or Exit to quit the installer.");
        LicenseAgr license = new LicenseAgr();
        license.setExternalID("LicenseAgr");
        license.setPath(PROJECT + "/resources");
        license.setFileName("license.txt");
        ImportantNote note = new ImportantNote();
        note.setExternalID("ImportantNote");
        note.setPath(PROJECT + "/resources");
        note.setFileName("note.txt");
        ChooseInstallSet chooseSet = new ChooseInstallSet();
        InstallDir installDir = new InstallDir();
        ShortcutLoc shortcutLoc = new ShortcutLoc();
        ChooseJavaVM chooseVM = new ChooseJavaVM();
        chooseVM.setCanUseJDK(true);
        chooseVM.setCanUseJRE(true);
        chooseVM.setUserHasVMChoice(true);
        InstallProgress progress = new InstallProgress();
        InstallComplete complete = new InstallComplete();
        complete.setExternalID("InstallComplete");
        // Every step gets its reference name and the installer's step master through addStep. Only
        // intro, license, note and complete also get an external ID.
        addStep(installer, intro, "intro");
        addStep(installer, license, "license");
        addStep(installer, note, "note");
        addStep(installer, chooseSet, "chooseSet");
        addStep(installer, installDir, "setDir");
        addStep(installer, shortcutLoc, "shortcut");
        addStep(installer, chooseVM, "vm");
        addStep(installer, progress, "progress");
        addStep(installer, complete, "complete");
        chooseVM.setEnabled(true);

        // Files into the install folder ($USER_INSTALL_DIR$)
        GhostDirectory installFolder = installer.getOrCreateGhostDirectory(155);
        installFile(installFolder, PROJECT + "/payload", "readme.txt", app);
        // A null source path makes folder() leave the source unset, so lib has only a destination
        // name.
        InstallDirectory lib = folder(installFolder, null, "lib", app);
        // app.jar comes from build/payload, not payload. Placed under lib, its destination is
        // lib/app.jar, which is the value the launcher's lax.class.path gives below.
        InstallZipfile appJar = new InstallZipfile();
        appJar.setSourcePath(PROJECT + "/build/payload");
        appJar.setSourceName("app.jar");
        appJar.setDestinationName("app.jar");
        lib.addVisualChild(appJar);
        app.addInstallChild(appJar);
        // Unlike lib, this folder gets a source path, so folder() also sets its source name to
        // docs.
        InstallDirectory docsFolder = folder(installFolder, PROJECT + "/payload", "docs", docs);
        installFile(docsFolder, PROJECT + "/payload/docs", "guide.txt", docs);
        InstallDirectory samples = folder(installFolder, null, "samples", docs);
        // samples.zip is tied to docs, so the Minimal set leaves it out together with the samples
        // folder.
        ExtractZip extract = new ExtractZip();
        extract.setSourcePath(PROJECT + "/build/payload");
        extract.setSourceName("samples.zip");
        samples.addVisualChild(extract);
        docs.addInstallChild(extract);

        // MakeExecutable writes the ExampleApp start script, ExampleApp.lax with
        // lax.main.class=Hello, and lax.jar into its destination folder. setPropertyList replaces
        // a property of the same name, so each of the three names below appears once in the .lax
        // file.
        MakeExecutable launcher = new MakeExecutable();
        launcher.setDestinationName("ExampleApp");
        launcher.setMainClass("Hello");
        launcher.setPropertyList(new PropertyData("lax.main.method", "main", "", installer));
        // The launcher resolves relative entries against its own folder. lib/app.jar becomes
        // <install folder>/lib/app.jar, and "." for lax.user.dir becomes the install folder
        // itself; lax.jar is then appended to the class path.
        launcher.setPropertyList(new PropertyData("lax.class.path", "lib/app.jar", "the application's class path", installer));
        launcher.setPropertyList(new PropertyData("lax.user.dir", ".", "", installer));
        installFolder.addVisualChild(launcher);
        app.addInstallChild(launcher);

        // Runs the launcher once installed, where the edition allows it (Installer.featureIsEnabled).
        ExecFile exec = new ExecFile();
        // The target is the launcher action object, not a path.
        exec.setTargetAction(launcher);
        exec.setWaitForProcess(true);
        installFolder.addVisualChild(exec);
        app.addInstallChild(exec);

        MakeRegEntry regEntry = new MakeRegEntry();
        // The doubled backslashes are Java string escapes; the stored key has single backslashes
        // between its parts.
        regEntry.setKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\Example App");
        regEntry.setValueName("InstallDir");
        regEntry.setValue("$USER_INSTALL_DIR$");
        installFolder.addVisualChild(regEntry);
        app.addInstallChild(regEntry);

        // A file and a folder that are installed and then deleted again
        InstallFile obsolete = installFile(installFolder, PROJECT + "/payload", "obsolete.txt", app);
        DeleteFile deleteFile = new DeleteFile();
        // DeleteFile targets the InstallFile action returned by installFile rather than naming a
        // path.
        deleteFile.setTargetAction(obsolete);
        installFolder.addVisualChild(deleteFile);
        app.addInstallChild(deleteFile);
        // scratch has no source, so only its destination name is set before DeleteDirectory
        // targets it.
        InstallDirectory scratch = folder(installFolder, null, "scratch", app);
        DeleteDirectory deleteDirectory = new DeleteDirectory();
        deleteDirectory.setTargetAction(scratch);
        installFolder.addVisualChild(deleteDirectory);
        app.addInstallChild(deleteDirectory);

        // Never installed (DoNotInstallRule): actions whose paths are fixed when the script is
        // written, so they can't follow the folder the user chooses, and the SpeedFolder, which
        // this runtime's edition doesn't pack.
        InstallDirectory extras = folder(installFolder, null, "extras", docs);
        extras.addRule(new DoNotInstallRule());
        CopyFile copyFile = new CopyFile();
        // The original is an absolute path on the build machine, while the destination is a bare
        // relative name.
        copyFile.setOriginalFile(PROJECT + "/payload/readme.txt");
        copyFile.setDestinationFile("readme-copy.txt");
        CopyDirectory copyDirectory = new CopyDirectory();
        copyDirectory.setOriginalDirectory(PROJECT + "/payload/docs");
        copyDirectory.setDestinationDirectory("docs-copy");
        // Move and Rename act on the outputs of the two copies: readme-copy.txt becomes
        // readme-moved.txt, and docs-copy becomes docs-renamed.
        Move move = new Move();
        move.setOriginalFile("readme-copy.txt");
        move.setDestinationFile("readme-moved.txt");
        Rename rename = new Rename();
        rename.setOriginalFile("docs-copy");
        rename.setOldName("docs-copy");
        rename.setNewName("docs-renamed");
        InstallDirCont speedFolder = new InstallDirCont();
        speedFolder.setSourcePath(PROJECT + "/payload");
        speedFolder.setSourceName("samples");
        // These five actions are only visual children of extras and are given to no bundle,
        // whereas extras itself is tied to docs through folder().
        extras.addVisualChild(copyFile);
        extras.addVisualChild(copyDirectory);
        extras.addVisualChild(move);
        extras.addVisualChild(rename);
        extras.addVisualChild(speedFolder);

        // A link to the launcher in the link folder ($USER_SHORTCUTS$)
        GhostDirectory shortcutFolder = installer.getOrCreateGhostDirectory(158);
        CreateShortcut shortcut = new CreateShortcut();
        // Like ExecFile, the link points at the launcher action object.
        shortcut.setTargetAction(launcher);
        shortcut.setDestinationName("Example App");
        shortcutFolder.addVisualChild(shortcut);
        app.addInstallChild(shortcut);

        Comment comment = new Comment();
        // The comment piece and the None action are added only to the installer's visual tree,
        // never to a bundle or install set.
        comment.setVisualNameSelf("Example project: two install sets, two bundles.\nMade by hand.");
        installer.addVisualChild(comment);
        installer.addVisualChild(new None());

        // The uninstaller
        InstallDirectory uninstallerData = folder(installFolder, null, "UninstallerData", app);
        // folder() has already tied UninstallerData to app; adding it to docs as well ties it to
        // both bundles.
        docs.addInstallChild(uninstallerData);
        InstallUninstaller uninstaller = new InstallUninstaller(true);
        uninstaller.setDestinationName("Uninstall Example App");
        uninstallerData.addVisualChild(uninstaller);
        // The uninstaller is not handed to a bundle here, unlike the other actions.
        // addToInstallTree is called only after it has been placed under its parent folder.
        uninstaller.addToInstallTree();
        return installer;
    }

    /**
     * The step master must come from the same installer the step is added to. The reference name
     * is the only per-step value this helper sets.
     */
    private static void addStep(Installer installer, Step step, String referenceName)
    {
        step.setStepMaster(installer.getStepMaster());
        step.setReferenceName(referenceName);
        installer.addVisualChild(step);
    }

    /**
     * The destination name always equals the source name. The action is returned so a caller can
     * target it, as DeleteFile does with obsolete.txt.
     */
    private static InstallFile installFile(FileAction parent, String sourcePath, String name, InstallBundle bundle)
    {
        InstallFile file = new InstallFile();
        file.setSourcePath(sourcePath);
        file.setSourceName(name);
        file.setDestinationName(name);
        parent.addVisualChild(file);
        bundle.addInstallChild(file);
        return file;
    }

    /**
     * The parent is typed FileAction, so either a GhostDirectory such as the install folder or
     * another InstallDirectory can hold the new folder. A null sourcePath gives an empty folder
     * with only a destination name; otherwise the source name is the same as the destination name.
     */
    private static InstallDirectory folder(FileAction parent, String sourcePath, String name, InstallBundle bundle)
    {
        InstallDirectory folder = new InstallDirectory();
        if (sourcePath != null) {
            folder.setSourcePath(sourcePath);
            folder.setSourceName(name);
        }
        folder.setDestinationName(name);
        parent.addVisualChild(folder);
        bundle.addInstallChild(folder);
        return folder;
    }
}
