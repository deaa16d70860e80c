package com.zerog.ia.installer;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallUninstaller;

/**
 * What the tests share: a temp dir and its files, a child JVM, and the skeleton of an install
 * project (an installer with a set "Typical" holding a bundle "Application"). Not a test.
 */
public class TestFiles {

    /** A new temp dir, by its canonical path. */
    public static File tempDir(String prefix) throws IOException {
        // Canonical, so paths built from it match paths the child JVM resolves and writes to the
        // log, even where the temp dir is reached through a symlink.
        return Files.createTempDirectory(prefix).toFile().getCanonicalFile();
    }

    /** Deletes f and all below it. */
    public static void delete(File f) {
        // listFiles gives null for a plain file or an unreadable folder, and the loop then does
        // nothing. Children go first because File.delete fails on a folder that is not empty.
        // Failures are ignored.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        f.delete();
    }

    public static void write(File f, byte[] b) throws IOException {
        // Parents are made first, so callers can name a file deep in a fresh temp dir. f must have
        // a parent folder.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), b);
    }

    public static void write(File f, String text) throws IOException {
        // ISO-8859-1 turns each char below 256 into exactly one byte, so text written here and
        // read back with the same charset matches.
        write(f, text.getBytes("ISO-8859-1"));
    }

    /**
     * Runs java with args (options, main class, its args) in workDir (null: this one), on this
     * JVM's class path made absolute plus extraClassPath, and returns what it printed. Fails if it
     * does not end within the seconds given, or ends with other than 0.
     */
    public static String runJava(File workDir, String extraClassPath, int seconds, String... args) throws Exception {
        return runJava(0, workDir, extraClassPath, seconds, args);
    }

    /** As above, for a child that must end with exitValue. */
    public static String runJava(int exitValue, File workDir, String extraClassPath, int seconds, String... args) throws Exception {
        StringBuilder classPath = new StringBuilder();
        // Entries are made absolute because the child may run in another workDir, where relative
        // ones would point elsewhere. extraClassPath is added as given.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            classPath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        classPath.append(extraClassPath);
        List<String> command = new ArrayList<String>();
        // The child runs on the same Java installation as this JVM.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(classPath.toString());
        command.addAll(Arrays.asList(args));
        // Error output is merged in, so the returned text and the failure messages hold everything
        // the child printed.
        final Process p = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is drained on its own thread while waiting. A child that fills the pipe would
        // otherwise block and look hung. On an IOException, whatever was read so far stays in out.
        Thread reader = new Thread() {
            public void run() {
                try {
                    p.getInputStream().transferTo(out);
                } catch (IOException e) {
                }
            }
        };
        reader.start();
        boolean ended = p.waitFor(seconds, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        reader.join();
        String printed = out.toString("ISO-8859-1");
        // The hang is checked before the exit value, because a killed child's exit value says
        // nothing.
        assertTrue("child JVM hung: " + printed, ended);
        assertEquals(printed, exitValue, p.exitValue());
        return printed;
    }

    /** An installer of productName into the absolute destination, with set and bundle as typical() adds them. */
    public static Installer installer(String productName, String destination) {
        Installer installer = new Installer();
        installer.setProductName(productName);
        installer.setInstallationDestinationAbsolute(true);
        installer.setInstallationDestinationPath(destination);
        typical(installer);
        return installer;
    }

    /** Adds a set "Typical" holding a bundle "Application" to the installer; returns the bundle. */
    public static InstallBundle typical(Installer installer) {
        InstallSet set = new InstallSet();
        set.setInstallSetName("Typical");
        InstallBundle bundle = new InstallBundle();
        bundle.setBundleName("Application");
        // Set and bundle are siblings under the installer in the visual tree. In the install tree
        // the bundle sits inside the set.
        installer.addVisualChild(set);
        installer.addVisualChild(bundle);
        installer.addInstallChild(set);
        set.addInstallChild(bundle);
        return bundle;
    }

    /** Installs name from dir/payload under the same name. */
    public static InstallFile file(String dir, String name) {
        InstallFile f = new InstallFile();
        f.setSourcePath(dir + "/payload");
        f.setSourceName(name);
        f.setDestinationName(name);
        return f;
    }

    /** Puts piece under parent, as the designer does. */
    public static void add(InstallPiece parent, InstallPiece piece) {
        parent.addVisualChild(piece);
        piece.addToInstallTree();
    }

    /** Puts the uninstaller, "Uninstall Demo", into a folder "Uninstall" under parent. */
    public static void addUninstaller(InstallPiece parent) {
        InstallDirectory uninstallDir = new InstallDirectory();
        uninstallDir.setDestinationName("Uninstall");
        add(parent, uninstallDir);
        InstallUninstaller uninstaller = new InstallUninstaller(true);
        uninstaller.setDestinationName("Uninstall Demo");
        add(uninstallDir, uninstaller);
    }
}
