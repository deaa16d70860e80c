/*
 * Checks how UninstallManager reads an install log and what it reports when it cannot remove
 * things. The test writes a small tree and a log that lists it, then drives the manager's own
 * calls in order: initialize, parse the header, uninstall each category, clean up. It then checks
 * the parsed locale and product, the class for each log line, the category names and the messages.
 * The manager singleton and UnInstaller.progress are static, so both are reset in finally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.None;
import com.zerog.ia.uninstaller.UnInstaller;

/** The rules the uninstaller reads an install log by, and what it reports as not removed. */
public class UninstallManagerTest {

    @Test
    public void classesMapToCategoriesAndWhatStaysIsReportedButNotTheHomeFolders() throws Exception {
        File dir = Files.createTempDirectory("uninstallmanager").toFile().getCanonicalFile();
        File app = new File(dir, "app"), lib = new File(app, "lib");
        new File(app, "Uninstall").mkdirs();
        lib.mkdirs();
        new FileWriter(new File(app, "a.txt")).close();
        // Put there after the install: its folder can't go.
        new FileWriter(new File(lib, "mine.txt")).close();
        File log = new File(dir, "install.log");
        Writer w = new FileWriter(log);
        // The header gives the installer class, locale fr_CA and product text "Demo Product 2".
        // Each later line gives a class name and then its data.
        w.write("com.zerog.ia.installer.Installer fr_CA Demo Product 2\n"
                + "com.example.Gone 1 x\n"
                + "com.zerog.ia.installer.actions.CopyFile 2 y\n"
                + "com.zerog.ia.installer.actions.InstallFile 0 " + app + "/a.txt\n"
                + "com.zerog.ia.installer.actions.InstallDirectory false " + lib + "\n"
                + "com.zerog.ia.installer.actions.InstallDirectory false " + app + "\n"
                + "com.zerog.ia.installer.actions.InstallUninstaller 1 0 1 " + app + "/Uninstall\n");
        w.close();
        // The panel needs its components created before the manager runs. It is held in the static
        // UnInstaller.progress, which is cleared in finally.
        ProgressPanel progress = new ProgressPanel();
        progress.createComponents();
        UnInstaller.progress = progress;
        UninstallManager manager = UninstallManager.getInstance();
        try {
            manager.initialize2(log);
            manager.parseInstallerInfo2();
            assertEquals(new Locale("fr", "CA"), manager.getLocale());
            assertEquals("Demo Product 2", manager.getInstallerInfo());
            // Not loadable, or without receiveUninstallData: the None action.
            assertEquals(None.class, ((UninstallManager.UninstallClass) manager.classMap.get("com.example.Gone")).targetClass);
            assertEquals(None.class, ((UninstallManager.UninstallClass) manager.classMap.get("com.zerog.ia.installer.actions.CopyFile")).targetClass);
            assertEquals(InstallFile.class, ((UninstallManager.UninstallClass) manager.classMap.get("com.zerog.ia.installer.actions.InstallFile")).targetClass);
            // There are two categories, files and then folders. They are uninstalled by index in
            // that order.
            assertEquals(Arrays.asList("Removing files...", "Removing folders..."), manager.getCategoryNames());

            manager.uninstallCategory(0);
            manager.uninstallCategory(1);
            assertFalse(new File(app, "a.txt").exists());
            // The app folder stays too, but it holds the uninstaller's, so it is not listed.
            assertEquals(Arrays.asList("Unable to remove folder: " + lib), manager.getMessages());
            manager.cleanUp2();
        } finally {
            // getInstance hands back this instance until it is reset, so a later test would
            // otherwise reuse this log's state.
            UninstallManager.instance = null;
            UnInstaller.progress = null;
            // Children come before their folders, because File.delete removes only empty folders.
            for (File f : new File[] {new File(lib, "mine.txt"), lib, new File(app, "Uninstall"), app, log, dir})
                f.delete();
        }
    }
}
