/*
 * Builds a small installer archive through ZipLayer with the same calls the installer's pieces
 * make. It then opens the archive with ZipArchive and checks each entry's name, order, size,
 * method and bytes against the source files. The sources are random bytes from a seeded Random, so
 * each run writes the same data. A second test gives ZipLayer a missing source and a duplicate
 * name, and checks that the archive still finishes with only the good entry. It also checks that
 * ZipArchive tells a file that is not a zip apart from a file that is missing.
 */
package com.zerog.ia.installer.util;

import static org.junit.Assert.*;
import static com.zerog.ia.installer.TestFiles.*;

import java.io.*;
import java.util.Enumeration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zerog.ia.installer.InstallerTest;

import unnamed.PathNormalizer;
import unnamed.ResourceUtil;
import unnamed.ZipArchive;
import unnamed.ZipEntry;
import unnamed.ZipException;
import unnamed.ZipFormatException;

/** The installer archive: what ZipLayer writes, ZipArchive reads back under the installer's entry names. */
public class ZipLayerTest {

    /**
     * A fresh folder for each test, holding both the sources and the archive, deleted after each
     * test.
     */
    private File tmp;

    @Before
    public void setUp() throws IOException {
        tmp = tempDir("ziplayer");
    }

    @After
    public void tearDown() {
        delete(tmp);
    }

    /** Writes n bytes that do not compress much (so big entries take several buffers) and returns them. */
    static byte[] write(File f, int n) throws IOException {
        byte[] b = new byte[n];
        // Seeding with n makes the bytes depend only on the size, so every run writes the same
        // data.
        new Random(n).nextBytes(b);
        com.zerog.ia.installer.TestFiles.write(f, b);
        return b;
    }

    /**
     * Reads the stream to its end in chunks of up to 1000 bytes, then closes it, so callers need
     * not close what they pass in.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1000];
        int n;
        while ((n = in.read(b)) != -1)
            out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The entry name the installer looks a piece's file up by (Installer.joinPaths). */
    static String entryName(String path, String name) {
        // Expected names are built by the normalizer rather than written out, so they hold
        // whatever form it gives on this platform.
        return PathNormalizer.makeZipName(path + "/" + name);
    }

    @Test
    public void archiveWrittenByZipLayerReadsBackEntryByEntry() throws IOException {
        String src = tmp.getPath() + File.separator + "src" + File.separator;
        byte[] big = write(new File(src, "big.bin"), 250007);
        byte[] small = write(new File(src, "sub/small.txt"), 12);
        byte[] empty = write(new File(src, "empty.txt"), 0);
        String zip = tmp.getPath() + "/out/installer.zip";

        // the calls the pieces make in their zipTo
        ZipLayer layer = new ZipLayer(zip);
        // The trailing slash marks a directory entry, which isDirectory later confirms; its size
        // is zero because it has no bytes.
        ZipEntry dir = new ZipEntry(entryName(src, "sub") + "/");
        dir.setSize(0L);
        layer.addEntry(dir);                                                            // InstallDirectory
        layer.addFile(src, "sourcePath", "big.bin", "sourceName", this, 0);             // ExtractZip: stored
        layer.zipPathPair(src + "sub", "sourcePath", "small.txt", "sourceName", this, 8); // InstallFile: deflated
        layer.zipPathPair(src, "sourcePath", "empty.txt", "sourceName", this, 8);
        // The same big.bin goes in again under a name given outright. That name differs from the
        // first, so it is no duplicate, and this copy is deflated where the first was stored.
        layer.addEntry(src + "big.bin", 8, "uninstaller/big.bin");                      // InstallUninstaller
        assertTrue(layer.finish());

        ZipArchive archive = new ZipArchive(zip);
        // Listed in the order the entries were added, because the enumeration must give them back
        // in that order.
        String[] names = { entryName(src, "sub") + "/", entryName(src, "big.bin"), entryName(src + "sub", "small.txt"),
                entryName(src, "empty.txt"), "uninstaller/big.bin" };
        byte[][] contents = { new byte[0], big, small, empty, big };
        Enumeration entries = archive.entries();
        for (int i = 0; i < names.length; i++) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            assertEquals(names[i], entry.getName());
            // Lookup by name must hand back the very entry object the enumeration gave, not an
            // equal copy.
            assertSame(entry, archive.getEntry(names[i]));
            assertEquals(contents[i].length, entry.getSize());
            assertArrayEquals(names[i], contents[i], read(archive.getInputStream(entry)));
        }
        // Exactly the five entries added, nothing more.
        assertFalse(entries.hasMoreElements());
        assertTrue(archive.getEntry(names[0]).isDirectory());
        assertEquals(ZipEntry.STORED, archive.getEntry(names[1]).getMethod());
        assertEquals(ZipEntry.DEFLATED, archive.getEntry(names[4]).getMethod());
        archive.close();
        // a resource read from inside the archive by path, as ResourceUtil opens it (ZipEntryStream)
        assertArrayEquals(big, read(ResourceUtil.getResourceStream(zip + "/uninstaller/big.bin")));
    }

    @Test
    public void missingSourcesDuplicatesAndBadArchivesGiveTheirErrors() throws IOException {
        // Ends in a separator, so the source file and the archive both sit directly in tmp.
        String src = tmp.getPath() + File.separator;
        write(new File(src, "a.txt"), 5);
        String zip = src + "installer.zip";
        ZipLayer layer = new ZipLayer(zip);
        layer.addFile(src, "sourcePath", "a.txt", "sourceName", "piece", 8);
        try {
            // gone.txt was never written, and the error must name the missing file.
            layer.addFile(src, "sourcePath", "gone.txt", "sourceName", "piece", 8);
            fail("a missing source file must be reported");
        } catch (ZipException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("gone.txt") != -1);
        }
        try {
            // Same folder and name as the first call, so the same entry name; only the message is
            // checked.
            layer.addFile(src, "sourcePath", "a.txt", "sourceName", "piece", 8);
            fail("a second entry of the same name must be refused");
        } catch (ZipException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("duplicate entry") != -1);
        }
        // The two refused calls leave the layer able to finish the archive.
        assertTrue(layer.finish());

        ZipArchive archive = new ZipArchive(zip);
        // The failed add wrote no entry, and the good one kept all five of its bytes.
        assertNull(archive.getEntry(entryName(src, "gone.txt")));
        assertEquals(5, read(archive.getInputStream(archive.getEntry(entryName(src, "a.txt")))).length);
        archive.close();
        // With false as the second argument, a missing entry inside the archive gives null rather
        // than a stream.
        assertNull(ResourceUtil.getResourceStream(zip + "/gone.txt", false));
        try {
            // a.txt holds five random bytes, so the zip format check fails.
            new ZipArchive(src + "a.txt");
            fail("a file that is not a zip must be refused");
        } catch (ZipFormatException e) {
        }
        try {
            new ZipArchive(src + "none.zip");
            fail("a missing archive must be refused");
        } catch (IOException e) {
            // A missing file must give a plain IOException, so callers can tell a missing archive
            // from a corrupt one.
            assertFalse(e instanceof ZipFormatException);
        }
    }
}
