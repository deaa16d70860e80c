package com.zerog.ia.installer;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.ZipLayer;
import static com.zerog.ia.installer.TestFiles.*;

import unnamed.ByteReadEvent;
import unnamed.InstallFinishedEvent;
import unnamed.InstallStartedEvent;
import unnamed.InstallerListener;

/**
 * One install of a small project, run as the installer runs it (Installer.install, in a child JVM
 * whose working folder is a temp dir, since the installer writes install.log.temp there).
 */
public class InstallerTest {
    static File dir, app;
    static String installed;
    static Properties lax = new Properties();

    /** The install project, as an install script builds it; args: pack|install, dir. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            Installer installer = project(args[1]);
            if (args[0].equals("pack")) {
                // The designer's part: each piece packs what it needs into installer.zip.
                ZipLayer layer = new ZipLayer(args[1] + File.separator + "installer.zip");
                installer.zipTo(layer);
                layer.finish();
            } else {
                listen(installer);
                installer.install();
            }
            // An explicit exit ends the child even if the installer left other threads running.
            System.exit(0);
        }

        static Installer project(String dir) {
            Installer installer = installer("Demo 2", dir + File.separator + "app");
            GhostDirectory installDir = installer.getOrCreateGhostDirectory(155);
            add(installDir, file(dir, "hello.txt"));
            add(installDir, file(dir, "big.dat"));
            MakeExecutable launcher = new MakeExecutable();
            launcher.setDestinationName("Demo");
            launcher.setMainClass("demo.Main");
            // $USER_INSTALL_DIR$ is filled in at install time; $CMD_LINE_ARGUMENTS$ is unknown to
            // the installer and stays as written.
            launcher.setPropertyList(new PropertyData("lax.class.path", "$USER_INSTALL_DIR$/lib/demo.jar", "", installer));
            launcher.setPropertyList(new PropertyData("lax.command.line.args", "-home=$CURRENT_JAVA_HOME$ $CMD_LINE_ARGUMENTS$", "", installer));
            add(installDir, launcher);
            addUninstaller(installDir);
            return installer;
        }

        /** Listeners joined as InstallProgressUI joins them; each event is printed. */
        static void listen(Installer installer) throws Exception {
            // The count is reset at each start, so each file's total stands alone. Progress is
            // summed as fractions of the file: big.dat reaches 1.0 and prints 100, while
            // hello.txt, smaller than the buffer, reports none and prints 0.
            installer.addListenerToPiecesOfType(InstallFile.class, new InstallerListener() {
                float read;
                public void onInstallStarted(InstallStartedEvent e) {
                    read = 0;
                    System.out.println("started " + ((InstallPiece) e.getPiece()).getVisualName());
                }
                public void onByteRead(ByteReadEvent e) {
                    read += e.getBytesRead();
                }
                public void onInstallFinished(InstallFinishedEvent e) {
                    System.out.println("finished " + ((InstallPiece) e.getSource()).getVisualName() + " read " + Math.round(read * 100));
                }
            });
            // Every action is Installable, so this listener hears the files as well as the folder,
            // launcher and uninstaller.
            installer.addListenerToPiecesOfType(Installable.class, new InstallerListener() {
                public void onInstallStarted(InstallStartedEvent e) {
                    System.out.println("status " + ((InstallPiece) e.getPiece()).getVisualName());
                }
            });
            installer.addListener(new InstallerListener() {
                public void onInstallFinished(InstallFinishedEvent e) {
                    System.out.println("installer finished");
                }
            });
        }
    }

    static String run(String mode, File workDir) throws Exception {
        // installer.zip goes on the class path as on the installer's.
        return runJava(workDir, new File(dir, "installer.zip").getPath(), 60,
                "-Duser.language=en", "-Duser.country=", Run.class.getName(), mode, dir.getPath());
    }

    @BeforeClass
    public static void install() throws Exception {
        dir = tempDir("installer");
        app = new File(dir, "app");
        write(new File(dir, "payload/hello.txt"), "hello\n".getBytes("ISO-8859-1"));
        // Bigger than InstallFile's buffer, so that it reports progress.
        write(new File(dir, "payload/big.dat"), new byte[300000]);
        // The designer's support files, which go into installer.zip for the launchers and the
        // uninstaller.
        write(new File(dir, "resource/lax.jar"), "lax".getBytes("ISO-8859-1"));
        write(new File(dir, "resource/uninstaller.jar"), "uninstaller".getBytes("ISO-8859-1"));
        // Packing must come first, because the install run reads installer.zip from its class
        // path.
        run("pack", dir);
        // The install run's printed output is kept for the listener test.
        installed = run("install", dir);
        InputStream in = new FileInputStream(new File(app, "Demo.lax"));
        lax.load(in);
        in.close();
    }

    @AfterClass
    public static void removeDir() {
        delete(dir);
    }

    /** The printed lines that match the pattern, in order. */
    static String lines(String printed, String pattern) {
        StringBuilder b = new StringBuilder();
        for (String line : printed.split("\n"))
            if (line.matches(pattern))
                b.append(line).append('\n');
        return b.toString();
    }

    @Test
    public void listenersHearEachPieceInstall() {
        // Files are heard by the file listener (the big one's progress adding up to the whole
        // file) and by the Installable one, as every action is; the installer's own listener
        // hears its finish last, after the uninstaller it installs itself.
        assertEquals("status Install Folder\n"
                + "started hello.txt\nstatus hello.txt\nfinished hello.txt read 0\n"
                + "started big.dat\nstatus big.dat\nfinished big.dat read 100\n"
                + "status Demo\nstatus Uninstall\nstatus Uninstall Demo\nstatus Uninstall Demo\n"
                + "installer finished\n",
                lines(installed, "(status|started|finished|installer finished)\\b.*"));
    }

    @Test
    public void launcherPropertiesGetTheirVariablesOnInstall() {
        // Only the variable is replaced; the rest, forward slash included, stays as written.
        assertEquals(app.getPath() + "/lib/demo.jar", lax.getProperty("lax.class.path"));
        // A variable the installer doesn't know stays for the launcher to fill in.
        assertEquals("-home=" + System.getProperty("java.home") + " $CMD_LINE_ARGUMENTS$", lax.getProperty("lax.command.line.args"));
    }
}
