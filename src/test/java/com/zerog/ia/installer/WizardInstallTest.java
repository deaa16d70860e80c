/*
 * Packs a small install project in one child JVM, then installs it through the wizard in a second,
 * driving the steps from code. Run.main serves both children: with "pack" it builds the project at
 * design time and writes installer.zip plus the locale files into the temp dir; with "wizard" it
 * builds the same project, starts StepMaster, sets the folders in the InstallDir and ShortcutLoc
 * step UIs and presses Next until InstallComplete. The static step fields carry the step objects
 * from project() to the wizard code. The JUnit test writes payload and resource files, runs pack
 * then wizard, and checks the installed files, link and log.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.io.*;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.DeleteFile;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ZipLayer;
import static com.zerog.ia.installer.TestFiles.*;

import unnamed.InstallDirUI;
import unnamed.LocaleInit;
import unnamed.ShortcutLocUI;

/**
 * The install job as a user runs it, behind the licence check: the wizard started as Main starts
 * it (minus prepareInstaller) in the second locale the installer carries, the install and link
 * folders chosen in their steps, Next pressed through to the end. Packing and installing each run in a child JVM, the installer reading its
 * installer.zip from the class path and ending in System.exit.
 */
public class WizardInstallTest {
    /**
     * Root of the payload, the packed archive, the children's working folder and both install
     * targets; set by the test and deleted in removeDir.
     */
    private File dir;

    /** The project, packed (args: pack, dir) or installed through the wizard (wizard, dir). */
    public static class Run {
        /**
         * Filled by project() and read later in main; static because main and its Runnables reach
         * them without an instance.
         */
        static InstallDir installDir;
        static ShortcutLoc shortcutLoc;
        static InstallComplete complete;

        public static void main(String[] args) throws Exception {
            // Packing runs at design time and the wizard at run time, so the locale override below
            // applies only to the wizard run.
            Beans.setDesignTime(args[0].equals("pack"));
            if (!Beans.isDesignTime() && Main.hasExternalProperties) {
                // German, as picked in Main's locale chooser.
                ExternalPropertyLoader.setOverrideLocale(Locale.GERMAN);
                LocaleInit.setLocale(Locale.GERMAN);
            }
            // Both modes build the project anew from the same dir, so the packed archive and the
            // wizard's tree agree; in the wizard run this also fills installDir, shortcutLoc and
            // complete.
            Installer installer = project(args[1]);
            if (args[0].equals("pack")) {
                ZipLayer layer = new ZipLayer(args[1] + "/installer.zip");
                installer.zipTo(layer);
                // Each file the test wrote under dir becomes an entry of the same relative name,
                // e.g. dir/locales/custom_de goes in as locales/custom_de.
                String[] strings = { "locales/custom_en", "locales/custom_de", "i18nresources/custom_en", "i18nresources/custom_de" };
                for (int i = 0; i < strings.length; i++)
                    layer.addEntry(args[1] + "/" + strings[i], 8, strings[i]);
                layer.close();
                // Ends here so pack mode never reaches the wizard; runJava expects exit value 0.
                System.exit(0);
            }
            installer.handleRulesResult(installer.checkRules());
            final StepMaster stepMaster = installer.stepMaster;
            stepMaster.go();
            stepMaster.setVisible(true);
            // Waits up to 100 × 100 ms = 10 s for the window; if it never shows, the run goes on
            // and the later checks fail.
            for (int i = 0; i < 100 && !stepMaster.isShowing(); i++)
                Thread.sleep(100);
            // Both differ from the defaults set in project(), so the test can tell the chosen
            // folders were used.
            final String chosen = args[1] + "/chosen app";
            final String links = args[1] + "/my links";
            // invokeAndWait runs the change on the event thread and blocks until it is done, so
            // the folder is set before Next is pressed.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    ((InstallDirUI) installDir.getStepUI()).setDirectory(chosen);
                }
            });
            // Leaves the install folder step for the link step.
            next(stepMaster);
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    ((ShortcutLocUI) shortcutLoc.getStepUI()).platform.setPath(links);
                }
            });
            // Leaves the link step; the install then runs in the progress step.
            next(stepMaster);
            // Polls up to 600 × 100 ms = 60 s for the install to reach the complete step, inside
            // runJava's 120 s limit.
            for (int i = 0; i < 600 && stepMaster.getCurrentStep() != complete; i++)
                Thread.sleep(100);
            // Done ends the installer through Installer.exitWith(0).
            next(stepMaster);
            Thread.sleep(10000);
            // Reached only if Done did not end the JVM; exit value 3 makes runJava report a wrong
            // exit value rather than a hang.
            System.exit(3);
        }

        /** Presses Next (the click reaches StepMaster as the button's action), then lets the steps' events run. */
        static void next(final StepMaster stepMaster) throws Exception {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    // Calls StepMaster's listener directly with the Next button as source, as a
                    // real click would.
                    stepMaster.actionPerformed(new ActionEvent(stepMaster.getNextBttn(), ActionEvent.ACTION_PERFORMED, ""));
                }
            });
            // This empty task runs only after the events the click posted ahead of it, so the next
            // step's UI is ready when the caller touches it.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }

        static Installer project(String dir) {
            Installer installer = new Installer();
            installer.setProductName("Wizard Demo");
            // The defaults the steps offer, left in the temp dir in case a choice is lost.
            installer.setInstallationDestinationAbsolute(true);
            installer.setInstallationDestinationPath(dir + "/default app");
            installer.setShortcutDestinationAbsoluteSolaris(true);
            installer.setShortcutDestinationPathSolaris(dir + "/default links");
            InstallBundle bundle = typical(installer);
            Billboard billboard = new Billboard();
            billboard.setImagePath("com/zerog/ia/installer/images/");
            billboard.setImageName("BillboardGen.jpg");
            installer.addVisualChild(billboard);
            bundle.addInstallChild(billboard);
            // Added in the order dir, links, progress, done, which is the order main's two Next
            // presses and its wait for complete rely on.
            step(installer, installDir = new InstallDir(), "dir");
            step(installer, shortcutLoc = new ShortcutLoc(), "links");
            step(installer, new InstallProgress(), "progress");
            step(installer, complete = new InstallComplete(), "done");
            // The files added under ghost directory 155 are the ones the test finds in the chosen
            // app folder.
            GhostDirectory installFolder = installer.getOrCreateGhostDirectory(155);
            add(installFolder, file(dir, "readme.txt"));
            InstallDirectory skipped = folder("skipped");
            add(installFolder, skipped);
            // The rule on the folder keeps it and skipped.txt out; the test checks that chosen
            // app/skipped does not exist.
            skipped.addRule(new DoNotInstallRule());
            add(skipped, file(dir, "skipped.txt"));
            InstallFile obsolete = file(dir, "obsolete.txt");
            add(installFolder, obsolete);
            // DeleteFile targets obsolete.txt and comes after it in the folder, so the file is
            // installed and then removed.
            DeleteFile delete = new DeleteFile();
            delete.setTargetAction(obsolete);
            add(installFolder, delete);
            // The test expects Demo.lax beside this launcher and the link to point at chosen
            // app/Demo.
            MakeExecutable launcher = new MakeExecutable();
            launcher.setDestinationName("Demo");
            launcher.setMainClass("demo.Main");
            add(installFolder, launcher);
            CreateShortcut link = new CreateShortcut();
            link.setTargetAction(launcher);
            link.setDestinationName("Demo Link");
            // The link goes under ghost directory 158, which the test finds in the link step's
            // folder as Demo_Link.
            add(installer.getOrCreateGhostDirectory(158), link);
            InstallDirectory uninstallerData = folder("UninstallerData");
            add(installFolder, uninstallerData);
            // The test expects uninstaller.jar, this executable and the moved install.log in
            // UninstallerData.
            InstallUninstaller uninstaller = new InstallUninstaller(true);
            uninstaller.setDestinationName("Uninstall Demo");
            add(uninstallerData, uninstaller);
            return installer;
        }

        static void step(Installer installer, Step step, String name) {
            // Binding the step to the installer's StepMaster and adding it as a visual child puts
            // it in the wizard.
            step.setStepMaster(installer.getStepMaster());
            step.setReferenceName(name);
            installer.addVisualChild(step);
        }

        static InstallDirectory folder(String name) {
            InstallDirectory folder = new InstallDirectory();
            folder.setDestinationName(name);
            return folder;
        }
    }

    private String run(String mode, String extraClassPath) throws Exception {
        File work = new File(dir, "work");
        work.mkdirs();
        // Both children run in dir/work, where the test checks no install.log.temp is left; the
        // extra class path is dir/resource for packing and installer.zip for installing.
        return runJava(work, extraClassPath, 120, Run.class.getName(), mode, dir.getPath());
    }

    @After
    public void removeDir() {
        delete(dir);
    }

    @Test
    public void theWizardInstallsIntoTheFoldersChosenInItsSteps() throws Exception {
        dir = tempDir("wizard");
        write(new File(dir, "payload/readme.txt"), "read me\n");
        write(new File(dir, "payload/skipped.txt"), "never installed\n");
        write(new File(dir, "payload/obsolete.txt"), "installed, then deleted\n");
        write(new File(dir, "resource/lax.jar"), "lax");
        write(new File(dir, "resource/uninstaller.jar"), "uninstaller");
        write(new File(dir, "locales/custom_en"), "");
        write(new File(dir, "locales/custom_de"), "");
        // The German strings override only the Next label; the English ones are copied from the
        // test class path.
        write(new File(dir, "i18nresources/custom_de"), "StepMaster.nextStr=Weiter\n");
        Files.copy(getClass().getResourceAsStream("/i18nresources/custom_en"), new File(dir, "i18nresources/custom_en").toPath());
        // The archive must exist before the wizard run; dir/resource, holding the lax.jar and
        // uninstaller.jar written above, is on the packing child's class path.
        run("pack", new File(dir, "resource").getPath());
        String printed = run("wizard", new File(dir, "installer.zip").getPath());

        File app = new File(dir, "chosen app");
        // The child's output is the failure message, so a failed check shows what the install
        // printed.
        assertEquals(printed, "read me\n", new String(Files.readAllBytes(new File(app, "readme.txt").toPath()), "ISO-8859-1"));
        assertFalse(new File(app, "skipped").exists());
        assertFalse(new File(app, "obsolete.txt").exists());
        assertTrue(new File(app, "Demo.lax").exists());
        // The link, in the folder chosen in the link step, starts the launcher.
        File link = new File(dir, "my links/Demo_Link");
        assertTrue(printed, Files.isSymbolicLink(link.toPath()));
        assertEquals(new File(app, "Demo").getPath(), Files.readSymbolicLink(link.toPath()).toString());
        // Neither default folder exists, so both choices made in the steps were taken.
        assertFalse(new File(dir, "default app").exists() || new File(dir, "default links").exists());
        // The log went from the working folder to the uninstaller, which is installed beside it.
        File uninstallerData = new File(app, "UninstallerData");
        assertFalse(new File(dir, "work/install.log.temp").exists());
        assertTrue(new File(uninstallerData, "uninstaller.jar").exists());
        assertTrue(new File(uninstallerData, "Uninstall Demo").canExecute());
        String log = new String(Files.readAllBytes(new File(uninstallerData, "install.log").toPath()), "ISO-8859-1");
        // The uninstaller gets the strings of the locale the install ran in, and the log names it.
        assertTrue(log, log.startsWith("com.zerog.ia.installer.Installer de Wizard Demo\n"));
        assertTrue(new File(uninstallerData, "resource/i18nresources/custom_de").exists());
        // A log line names the action class, then a number and then the installed path.
        assertTrue(log, log.contains("\ncom.zerog.ia.installer.actions.InstallFile 8 " + app + "/readme.txt\n"));
        assertTrue(log, log.contains("\ncom.zerog.ia.installer.actions.CreateShortcut " + link + "\n"));
    }
}
