package com.zerog.ia.installer.actions;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.util.nativelib.win32.Registry;
import static com.zerog.ia.installer.TestFiles.*;

import unnamed.ResourceUtil;
import unnamed.UninstallManager;

/**
 * MakeRegEntry on Windows: the installer writes the value, the uninstaller removes the keys it
 * added. ResourceUtil reads the platform once, when it loads, so this runs in a child JVM that
 * shows it Windows with the Microsoft VM (feature flag 8: the registry goes through RegistryJD).
 */
public class MakeRegEntryTest {
    static File dir;
    static String printed;

    /** Installs two registry entries, then uninstalls them with the uninstaller. */
    public static class WindowsRun {
        public static void main(String[] args) throws Exception {
            String os = System.getProperty("os.name");
            String vendor = System.getProperty("java.vendor");
            System.setProperty("os.name", "Windows NT");
            System.setProperty("java.vendor", "Microsoft Corp.");
            // Loading the class here runs its static setup while the faked os.name and java.vendor
            // are visible; it must happen before they are put back.
            Class.forName(ResourceUtil.class.getName());
            // Back to the real values, which the JDK's own AWT needs.
            System.setProperty("os.name", os);
            System.setProperty("java.vendor", vendor);
            // Stops the child at once if the faked platform did not select RegistryJD, instead of
            // writing the registry some other way.
            if (!Registry.useJsDirect) throw new AssertionError("not on the RegistryJD path");
            // SOFTWARE exists before the install, so the uninstaller must keep it; the test
            // expects it as the one segment left under HKLM.
            Registry.createSubkey(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE", false);

            Installer installer = new Installer();
            installer.setProductName("T1 Demo");
            // $APP$ in the first key resolves to T1Demo, which is why the key is opened below as
            // SOFTWARE\T1Demo\Settings.
            installer.getVariableMGR().putObjectVariable("APP", "T1Demo");
            // The chosen install set holds a bundle that holds the two actions.
            InstallSet set = new InstallSet();
            InstallBundle bundle = new InstallBundle();
            installer.addInstallChild(set);
            set.addInstallChild(bundle);
            MakeRegEntry[] entries = {entry("HKEY_LOCAL_MACHINE\\SOFTWARE\\$APP$\\Settings", "Version", "2.0"),
                    entry("HKEY_CURRENT_USER\\T1Demo", null, "kept")};
            for (int i = 0; i < entries.length; i++) {
                bundle.addInstallChild(entries[i]);
                installer.addVisualChild(entries[i]);
            }
            installer.install();
            // What InstallUninstaller adds to the log and where it puts it.
            InstallInfoManager log = installer.getInstallInfoManager();
            log.addUninstallDataForClass(InstallUninstaller.class, "1 0 0 " + new File("").getAbsolutePath(), true);
            log.flush();
            // flush leaves the log as install.log.temp, but the uninstaller reads ./install.log.
            new File("install.log.temp").renameTo(new File("install.log"));

            int key = Registry.openKey(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\T1Demo\\Settings", Registry.KEY_READ);
            System.out.println("installed: " + Registry.getStringValue(key, "Version"));
            Registry.closeKey(key);
            key = Registry.openKey(Registry.HKEY_CURRENT_USER, "T1Demo", Registry.KEY_READ);
            System.out.println("default: " + Registry.getKeyValue(key));
            Registry.closeKey(key);
            // The application adds a key of its own below one of them.
            Registry.createSubkey(Registry.HKEY_CURRENT_USER, "T1Demo\\Recent", false);

            new UnInstaller(UninstallManager.getInstance());
            UnInstaller.runUninstall();
            // Waits at most 30 s; on a timeout the counts are still printed and the assertions
            // fail instead of hanging.
            long end = System.currentTimeMillis() + 30000;
            while (!UnInstaller.getController().getFinalPanel().isShowing() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // Counts existing segments below the hive: 1 of SOFTWARE\T1Demo\Settings means
            // SOFTWARE alone is left.
            System.out.println("left of HKLM key: " + Registry.countExistingKeySegs("HKEY_LOCAL_MACHINE\\SOFTWARE\\T1Demo\\Settings"));
            System.out.println("left of HKCU key: " + Registry.countExistingKeySegs("HKEY_CURRENT_USER\\T1Demo\\Recent"));
            System.out.println("not removed: " + UninstallManager.getInstance().getMessages());
            // Ends the child explicitly, since the uninstaller's AWT windows would keep the JVM
            // running.
            System.exit(0);
        }

        static MakeRegEntry entry(String key, String valueName, String value) {
            MakeRegEntry entry = new MakeRegEntry();
            entry.setKey(key);
            entry.setValueName(valueName);
            entry.setValue(value);
            return entry;
        }
    }

    @BeforeClass
    public static void installAndUninstall() throws Exception {
        dir = tempDir("makeregentry");
        // The child runs in the temp dir, since the uninstaller reads ./install.log.
        printed = runJava(dir, "", 60, "-Dregistryjd.file=" + new File(dir, "registry.properties").getPath(),
                WindowsRun.class.getName());
    }

    @AfterClass
    public static void removeDir() {
        delete(dir);
    }

    @Test
    public void theValueIsFoundAndIsGoneAfterUninstallLeavingKeysThatWereThere() {
        assertTrue(printed, printed.contains("installed: 2.0\n"));
        // SOFTWARE was there before the install; T1Demo\Settings was not.
        assertTrue(printed, printed.contains("left of HKLM key: 1\n"));
    }

    @Test
    public void aKeyThatGainedSubkeysStaysAndIsReported() {
        assertTrue(printed, printed.contains("default: kept\n"));
        assertTrue(printed, printed.contains("left of HKCU key: 2\n"));
        // The message list must name HKEY_CURRENT_USER\T1Demo as a key that was not removed.
        assertTrue(printed, printed.matches("(?s).*not removed: \\[[^\\]]*HKEY_CURRENT_USER\\\\T1Demo\\].*"));
        // SOFTWARE was there before the install, so it must never be reported.
        assertFalse(printed, printed.matches("(?s).*not removed: \\[[^\\]]*SOFTWARE.*"));
    }
}
