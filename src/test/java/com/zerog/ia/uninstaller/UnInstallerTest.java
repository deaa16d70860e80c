/*
 * Runs a real install and uninstall end to end in three child JVMs. One packs a small project into
 * installer.zip, one installs it, and one starts the uninstaller in the folder the install made
 * and presses its buttons. Each child gets that installer.zip as its class path, so the pack run
 * writes the archive the later runs load from. The main test snapshots the folder tree after
 * packing and requires the same tree after uninstalling. ErrorRun covers the error dialog for a
 * missing log and for a log that lacks the uninstaller's own line, and the test checks the printed
 * output in each case.
 */
package com.zerog.ia.uninstaller;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import com.zerog.ia.installer.*;
import com.zerog.ia.installer.actions.*;
import com.zerog.ia.installer.util.ZipLayer;
import static com.zerog.ia.installer.TestFiles.*;

/**
 * The uninstaller run as its user runs it: UnInstaller's main in the folder where the install put
 * it, its buttons pressed as a user presses them. Each run is a child JVM, since the uninstaller
 * reads ./install.log and ends in System.exit.
 */
public class UnInstallerTest {

    /** args: pack|install dir, or uninstall (in the uninstaller's folder). */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // The uninstall mode takes no folder and works from the working directory the test
            // gives the child.
            if (args[0].equals("uninstall")) {
                uninstall();
            } else {
                Installer installer = project(args[1]);
                if (args[0].equals("pack")) {
                    // Writes the archive to the very path that run passes as the child's class
                    // path, so the later install and uninstall runs load from it.
                    ZipLayer layer = new ZipLayer(args[1] + "/installer.zip");
                    installer.zipTo(layer);
                    layer.finish();
                } else {
                    installer.install();
                }
                // Only pack and install end here; the uninstall path ends through the Done button
                // or its own exit.
                System.exit(0);
            }
        }

        /**
         * A file, a folder with a file, a zip extracted with a folder in it, a link to the first
         * file, a launcher and the uninstaller.
         */
        static Installer project(String dir) {
            // Demo is the name the uninstaller's intro panel is later expected to show, and
            // dir/app is where the test looks for the installed files.
            Installer installer = installer("Demo", dir + "/app");
            // Every piece goes under this ghost directory, and the checks after installing find
            // them directly in dir/app.
            GhostDirectory app = installer.getOrCreateGhostDirectory(155);
            InstallFile hello = file(dir, "hello.txt");
            add(app, hello);
            InstallDirectory lib = new InstallDirectory();
            lib.setDestinationName("lib");
            add(app, lib);
            add(lib, file(dir, "data.txt"));
            ExtractZip images = new ExtractZip();
            // The test builds this zip under payload with img/ and img/a.png, so extracting it
            // gives app/img/a.png.
            images.setSourcePath(dir + "/payload");
            images.setSourceName("img.zip");
            add(app, images);
            CreateShortcut link = new CreateShortcut();
            // Targets the hello.txt action, so the install makes app/hello as a symbolic link,
            // which the test checks.
            link.setTargetAction(hello);
            link.setDestinationName("hello");
            add(app, link);
            MakeExecutable launcher = new MakeExecutable();
            // Named Demo, the launcher shows up as app/Demo.lax; demo.Main is never started in
            // this test.
            launcher.setDestinationName("Demo");
            launcher.setMainClass("demo.Main");
            add(app, launcher);
            // The uninstaller goes in app/Uninstall, where the install must also leave the
            // install.log that the uninstall run reads.
            addUninstaller(app);
            return installer;
        }

        /** Intro, Uninstall, the final panel, Done (which ends the program). */
        static void uninstall() throws Exception {
            UnInstaller.main(new String[0]);
            // main has returned with the intro panel up, so its label can be read straight away.
            System.out.println("intro " + UnInstaller.getController().getIntroPanel().infoLabel.getText());
            // The test compares these step labels with the four removal steps it expects, in
            // order.
            System.out.println("steps " + UnInstaller.getItems());
            // The first press on the action button starts the removal.
            press(UnInstaller.getController().getActionButton());
            // Waits up to 30 seconds for the final panel. If the panel never shows, the loop just
            // ends, the lines below still print, and the test's checks decide.
            long end = System.currentTimeMillis() + 30000;
            while (!UnInstaller.getController().getFinalPanel().isShowing() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // The final panel's files are those left behind, and the test expects none.
            System.out.println("not removed " + Arrays.asList(UnInstaller.getController().getFinalPanel().files));
            // Pressed again, the same button is Done, which ends the program; the sleep and status
            // 3 are reached only if it does not.
            press(UnInstaller.getController().getActionButton());
            Thread.sleep(10000);
            System.exit(3);
        }

        static void press(final Button b) throws Exception {
            // invokeLater queues the event on the AWT event thread and returns at once, so callers
            // must wait for its effect themselves.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
                }
            });
        }
    }

    /** UnInstaller's main, then OK pressed on the error dialog once it shows. */
    public static class ErrorRun {
        public static void main(String[] args) throws Exception {
            // main runs on its own thread, so this one keeps polling for the dialog even if main
            // does not return.
            new Thread() {
                public void run() {
                    UnInstaller.main(new String[0]);
                }
            }.start();
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // Window.getWindows lists every window of this JVM, and the first showing Dialog
                // is taken as the error dialog.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof Dialog && windows[i].isShowing()) {
                        System.out.println("dialog shown");
                        Run.press(button((Container) windows[i]));
                        // Status 3 only if the press did not end the program within ten seconds.
                        Thread.sleep(10000);
                        System.exit(3);
                    }
                }
                Thread.sleep(100);
            }
            // Status 4 means no dialog showed within 20 seconds.
            System.exit(4);
        }

        /**
         * Searches nested containers depth first and returns the first Button met, or null when
         * there is none.
         */
        static Button button(Container c) {
            Component[] children = c.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof Button) return (Button) children[i];
                if (children[i] instanceof Container && button((Container) children[i]) != null)
                    return button((Container) children[i]);
            }
            return null;
        }
    }

    /**
     * The child's class path is dir/installer.zip and its working directory is workDir; mode and
     * the folder path become the child's args.
     */
    static String run(Class main, String mode, File dir, File workDir) throws Exception {
        return runJava(workDir, new File(dir, "installer.zip").getPath(), 60, main.getName(), mode, dir.getPath());
    }

    /**
     * Every path under top, the top included, in sorted order so that two trees compare with
     * equals.
     */
    static TreeSet<String> tree(File top) throws IOException {
        TreeSet<String> paths = new TreeSet<String>();
        Files.walk(top.toPath()).forEach(p -> paths.add(p.toString()));
        return paths;
    }

    @Test
    public void theUninstallerRemovesWhatTheInstallPutThereAndEnds() throws Exception {
        File dir = tempDir("uninstaller");
        try {
            write(new File(dir, "payload/hello.txt"), "hello\n");
            write(new File(dir, "payload/data.txt"), "data\n");
            // A zip with a folder entry and a ten-byte a.png for the ExtractZip piece to unpack.
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(new File(dir, "payload/img.zip")));
            zip.putNextEntry(new java.util.zip.ZipEntry("img/"));
            zip.putNextEntry(new java.util.zip.ZipEntry("img/a.png"));
            zip.write(new byte[10]);
            zip.close();
            // Written before packing, so they are part of the before snapshot, like the packed
            // archive.
            write(new File(dir, "resource/lax.jar"), "lax");
            write(new File(dir, "resource/uninstaller.jar"), "uninstaller");
            run(Run.class, "pack", dir, dir);
            // Taken after packing but before installing, so after the uninstall everything the
            // install added, the app folder included, must be gone.
            TreeSet<String> before = tree(dir);
            String installed = run(Run.class, "install", dir, dir);
            File uninstallDir = new File(dir, "app/Uninstall");
            assertTrue(installed, new File(uninstallDir, "install.log").exists());
            assertTrue(Files.isSymbolicLink(new File(dir, "app/hello").toPath()));
            assertTrue(new File(dir, "app/Demo.lax").exists());
            assertTrue(new File(dir, "app/img/a.png").exists());

            // Uses the Uninstall folder as working directory, so the uninstaller finds install.log
            // there.
            String printed = run(Run.class, "uninstall", dir, uninstallDir);
            assertTrue(printed, printed.contains("\nintro Demo\n"));
            assertTrue(printed, printed.contains("\nsteps [Removing files..., Removing shortcuts and links..., "
                    + "Removing launchers..., Removing folders...]\n"));
            assertTrue(printed, printed.contains("\nnot removed []\n"));
            // Equal trees also mean install.log and the Uninstall folder itself were removed.
            assertEquals(before, tree(dir));
        } finally {
            delete(dir);
        }
    }

    @Test
    public void aMissingOrBrokenLogShowsTheErrorAndEnds() throws Exception {
        File dir = tempDir("uninstaller");
        try {
            // dir has no install.log yet, and the mode is empty because ErrorRun reads no args.
            String printed = run(ErrorRun.class, "", dir, dir);
            assertTrue(printed, printed.contains("dialog shown"));
            assertTrue(printed, printed.contains("LogException: log doesn't exist at "));
            // A log without the uninstaller's own line.
            write(new File(dir, "install.log"), "com.zerog.ia.installer.Installer en Demo\n"
                    + "com.zerog.ia.installer.actions.InstallFile 5 " + dir + "/a.txt\n");
            // Same folder, now with that log, so only the error message differs.
            printed = run(ErrorRun.class, "", dir, dir);
            assertTrue(printed, printed.contains("dialog shown"));
            assertTrue(printed, printed.contains("LogException: Uninstaller data not found in log"));
        } finally {
            delete(dir);
        }
    }
}
