/*
 * Tests CopyFile, CopyDirectory, DeleteFile and DeleteDirectory by calling installSelf directly on
 * files in a temp dir made before and deleted after each test. The local write puts text under tmp
 * and returns the file; assertThrows runs an action expecting a given exception class whose
 * message holds a given part. Each test reuses one action object, changing its paths between
 * calls.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.*;
import static com.zerog.ia.installer.TestFiles.*;

import java.io.*;
import java.nio.file.Files;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The copy and delete actions, and the errors their callers go by (InstallUninstaller moves the
 * install log with CopyFile; a failing action is reported by Installer.install).
 */
public class FileActionsTest {
    private File tmp;

    @Before
    public void makeDir() throws IOException {
        tmp = tempDir("fileactions");
    }

    @After
    public void removeDir() {
        delete(tmp);
    }

    private File write(String name, String text) throws IOException {
        File f = new File(tmp, name);
        com.zerog.ia.installer.TestFiles.write(f, text);
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so a missing throw escapes the
     * catch; the class is compared exactly, so a subclass of expected does not pass.
     */
    private static void assertThrows(Class expected, String messagePart, Action action) {
        try {
            action.installSelf();
            fail("no " + expected.getName());
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
            assertTrue(e.getMessage(), e.getMessage().contains(messagePart));
        }
    }

    @Test
    public void copiesCopyTheirFileOrFolderAndSayWhatIsMissing() throws Exception {
        File a = write("src/a.txt", "a");
        write("src/sub/b.txt", "b");
        CopyFile copyFile = new CopyFile();
        copyFile.setOriginalFile(a.getPath());
        // No folders are made for the copy.
        copyFile.setDestinationFile(tmp + "/out/a.txt");
        // The destination folder out does not exist yet, so the copy fails with a message naming
        // it; once out is made, the same action succeeds.
        assertThrows(FileNotFoundException.class, "out", copyFile);
        new File(tmp, "out").mkdir();
        copyFile.installSelf();
        assertEquals("a", read(new File(tmp, "out/a.txt")));
        copyFile.setOriginalFile(tmp + "/missing.txt");
        assertThrows(FileNotFoundException.class, "missing.txt", copyFile);

        CopyDirectory copyDirectory = new CopyDirectory();
        copyDirectory.setOriginalDirectory(tmp + "/src");
        copyDirectory.setDestinationDirectory(tmp + "/copy");
        copyDirectory.installSelf();
        assertEquals("a", read(new File(tmp, "copy/a.txt")));
        assertEquals("b", read(new File(tmp, "copy/sub/b.txt")));
        copyDirectory.setOriginalDirectory(tmp + "/missing");
        // A missing source and a file given as source both give FileNotFoundException and are told
        // apart only by their message text.
        assertThrows(FileNotFoundException.class, "not found", copyDirectory);
        copyDirectory.setOriginalDirectory(a.getPath());
        assertThrows(FileNotFoundException.class, "is not a directory", copyDirectory);
        // An empty folder makes no copy.
        new File(tmp, "empty").mkdir();
        copyDirectory.setOriginalDirectory(tmp + "/empty");
        copyDirectory.setDestinationDirectory(tmp + "/emptycopy");
        // Copying the empty folder succeeds without creating the destination folder.
        copyDirectory.installSelf();
        assertFalse(new File(tmp, "emptycopy").exists());
    }

    @Test
    public void deletesRemoveTheirFileOrWholeFolderOrFail() throws Exception {
        DeleteFile deleteFile = new DeleteFile();
        deleteFile.setFileToDelete(write("a.txt", "a").getPath());
        deleteFile.installSelf();
        assertFalse(new File(tmp, "a.txt").exists());
        // The second run, on the now deleted file, must throw IOException; this is how a failing
        // delete surfaces.
        assertThrows(IOException.class, "Couldn't delete", deleteFile);

        write("folder/sub/b.txt", "b");
        DeleteDirectory deleteDirectory = new DeleteDirectory();
        deleteDirectory.setFileToDelete(tmp + "/folder");
        // Removes the folder together with its subfolder and file.
        deleteDirectory.installSelf();
        assertFalse(new File(tmp, "folder").exists());
    }
}
