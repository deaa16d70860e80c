package com.zerog.ia.installer.actions;

import static org.junit.Assert.*;
import static com.zerog.ia.installer.TestFiles.*;

import java.io.*;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZipLayer;

import unnamed.ResourceUtil;

/**
 * A folder packed by an action's zipTo into the installer archive comes out the same when the
 * action installs it from that archive, as at install time.
 */
public class ArchiveActionsTest {

    private File tmp;
    private String oldClassPath;
    private Installer oldInstance;
    private Installer installer;
    private File dest;
    private InstallBundle bundle;

    @Before
    public void setUp() throws IOException {
        tmp = tempDir("archiveactions");
        dest = new File(tmp, "installed");
        // Both are statics that pack changes. They are restored after each test so later tests see
        // them as before.
        oldClassPath = ResourceUtil.classPath;
        oldInstance = Installer.instance;
    }

    @After
    public void tearDown() throws IOException {
        // The archive opened during install is closed before the temp dir goes, because an open
        // file can stop its deletion on some systems.
        if (installer != null && installer.zipFile != null)
            installer.zipFile.close();
        ResourceUtil.classPath = oldClassPath;
        Installer.instance = oldInstance;
        delete(tmp);
    }

    /** A folder with a big file (several buffers), a small one, an empty one and an empty sub folder. */
    private File makeFolder(String name) throws IOException {
        File folder = new File(tmp, "build/" + name);
        new File(folder, "Docs/empty").mkdirs();
        // 450007 is not a multiple of a power of two, so the last buffer read is a partial one.
        // Seed 1 gives the same bytes every run.
        byte[] big = new byte[450007];
        new Random(1).nextBytes(big);
        write(new File(folder, "lib/App.jar"), big);
        write(new File(folder, "Docs/ReadMe.txt"), "Read me.\n".getBytes("ISO-8859-1"));
        // A zero-length file, which becomes an entry with no data.
        write(new File(folder, "Docs/install.log"), new byte[0]);
        return folder;
    }

    /**
     * Puts the action in an install project (an installer with a bundle, and a magic folder for
     * the install directory dest), packs it into installer.zip with its own zipTo, and puts that
     * archive on the class path where the installer finds it at install time. Returns the
     * magic folder, whose install() installs the action.
     */
    private GhostDirectory pack(FileAction action) throws Exception {
        installer = new Installer();
        installer.setInstallationDestinationAbsolute(true);
        installer.setInstallationDestinationPath(dest.getPath());
        bundle = new InstallBundle();
        // Here the bundle hangs straight under the installer, with no install set.
        installer.addInstallChild(bundle);
        GhostDirectory installDir = new GhostDirectory();
        installDir.setDestinationFolder(155);
        installer.addVisualChild(installDir);
        installDir.addVisualChild(action);
        bundle.addInstallChild(action);

        String zip = tmp.getPath() + File.separator + "installer.zip";
        ZipLayer layer = new ZipLayer(zip);
        action.zipTo(layer);
        assertTrue(layer.finish());
        // The archive goes ahead of the old path, so its entries are found first at install time.
        ResourceUtil.classPath = zip + File.pathSeparator + oldClassPath;
        return installDir;
    }

    /** Both trees hold the same names, folders and file contents. */
    static void assertSameTree(File expected, File actual) throws IOException {
        assertTrue(actual + " missing", actual.exists());
        assertEquals(actual.getPath(), expected.isDirectory(), actual.isDirectory());
        if (expected.isDirectory()) {
            String[] names = expected.list();
            // list() gives no set order, so both lists are sorted before comparing.
            java.util.Arrays.sort(names);
            String[] got = actual.list();
            java.util.Arrays.sort(got);
            assertArrayEquals(actual.getPath(), names, got);
            for (int i = 0; i < names.length; i++)
                assertSameTree(new File(expected, names[i]), new File(actual, names[i]));
        } else {
            assertArrayEquals(actual.getPath(), readFile(expected), readFile(actual));
        }
    }

    static byte[] readFile(File f) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        // The int cast limits this to files under 2 GB, far above the sizes used here.
        byte[] b = new byte[(int) f.length()];
        in.readFully(b);
        in.close();
        return b;
    }

    /** A zip of the folder's contents, with folder entries, as a user hands it to ExtractZip. */
    static void zipFolder(File folder, String prefix, ZipOutputStream out) throws IOException {
        String[] names = folder.list();
        for (int i = 0; i < names.length; i++) {
            File f = new File(folder, names[i]);
            if (f.isDirectory()) {
                // Folder entries end in "/". They carry empty folders such as Docs/empty, which no
                // file entry would create.
                out.putNextEntry(new java.util.zip.ZipEntry(prefix + names[i] + "/"));
                zipFolder(f, prefix + names[i] + "/", out);
            } else {
                out.putNextEntry(new java.util.zip.ZipEntry(prefix + names[i]));
                out.write(readFile(f));
            }
        }
    }

    @Test
    public void extractZipRoundTripsAFolder() throws Exception {
        File folder = makeFolder("payload");
        File payloadZip = new File(tmp, "build/payload.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(payloadZip));
        zipFolder(folder, "", out);
        out.close();

        ExtractZip action = new ExtractZip();
        action.setSourcePath(payloadZip.getParent() + File.separator);
        action.setSourceName(payloadZip.getName());
        pack(action).install();
        assertSameTree(folder, dest);
    }

    /**
     * SpeedFolders (feature 524288) are not in this runtime's edition, so InstallDirCont packs
     * nothing; what it would pack, its filtered file list, is counted by updatePieceSelf.
     */
    @Test
    public void speedFolderFilterLeavesOutTheNamedExtensions() throws Exception {
        File folder = makeFolder("app");
        InstallDirCont action = new InstallDirCont();
        action.setSourcePath(folder.getParent() + File.separator);
        action.setSourceName(folder.getName());
        action.updatePieceSelf();
        long all = action.getExpArchSize();
        // install.log was 0 bytes when all was counted; now it is 100. Leaving it out keeps the
        // size at all, while counting it would give all + 100. The lower-case file matches
        // "*.LOG".
        write(new File(folder, "Docs/install.log"), new byte[100]);
        Vector extensions = new Vector();
        extensions.addElement("*.LOG");
        action.setFilterV(extensions);
        action.setUseFilterExtensions(true);
        action.updatePieceSelf();
        assertEquals(all, action.getExpArchSize());
        assertFalse(Installer.featureIsEnabled(524288));
    }

    @Test
    public void missingEntryGivesTheErrorsCallersExpect() throws Exception {
        File readme = new File(makeFolder("app"), "Docs/ReadMe.txt");
        String path = readme.getParent() + File.separator;
        InstallFile packed = new InstallFile();
        packed.setSourcePath(path);
        packed.setSourceName("ReadMe.txt");
        packed.setDestinationName("ReadMe.txt");
        GhostDirectory installDir = pack(packed);
        // The packed size is the source file's length.
        assertEquals(readme.length(), packed.getSizeSelf());

        // the licence and note steps read their file through openEntryStream
        try {
            installer.openEntryStream(path, "license.txt");
            fail("a missing entry must not open");
        } catch (FileNotFoundException e) {
            // The message is the joined path of the missing entry.
            assertEquals(installer.joinPaths(path, "license.txt"), e.getMessage());
        }
        // InstallFile counts a missing entry as size 0, and its install reports it and writes nothing
        InstallFile file = new InstallFile();
        file.setSourcePath(path);
        file.setSourceName("license.txt");
        file.setDestinationName("license.txt");
        installDir.addVisualChild(file);
        bundle.addInstallChild(file);
        assertEquals(0L, file.getSizeSelf());
        file.install();
        assertFalse(new File(dest, "license.txt").exists());
        // ExtractZip fails its install, which the installer reports before going on
        ExtractZip extract = new ExtractZip();
        extract.setSourcePath(path);
        extract.setSourceName("other.zip");
        installDir.addVisualChild(extract);
        bundle.addInstallChild(extract);
        try {
            extract.install();
            fail("an ExtractZip without its archive entry must fail");
        } catch (Exception e) {
        }
    }
}
