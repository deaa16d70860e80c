package com.zerog.ia.installer.util;

import static org.junit.Assert.*;
import static com.zerog.ia.installer.TestFiles.*;

import java.io.*;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zerog.ia.installer.Main;

import unnamed.LocaleInit;

/**
 * The locales an installer carries, as Main finds them before its first splash (a chooser only
 * for more than one), and the strings of the locale chosen. Each class path is a child JVM's,
 * since the resource roots are found once and kept.
 */
public class ExternalPropertyLoaderTest {
    private File dir;

    /** What Main does with the locales: decide on the chooser, then take the chosen one's strings. */
    public static class Run {
        public static void main(String[] args) {
            // true with [en, de] means Main shows the chooser; a single locale or none means it
            // does not.
            System.out.println("chooser " + Main.hasExternalProperties + " " + Arrays.asList(ExternalPropertyLoader.getLocalesFromZip()));
            // Picks German as a user would; the next string then comes from
            // i18nresources/custom_de.
            LocaleInit.setLocale(new Locale("de", ""));
            System.out.println("next " + LocaleInit.getString("StepMaster.nextStr"));
        }
    }

    @Before
    public void makeDir() throws IOException {
        dir = tempDir("locales");
    }

    @After
    public void removeDir() {
        delete(dir);
    }

    private String run(File extra) throws Exception {
        // The archive or folder goes on the child's class path; a fresh JVM per test, since the
        // resource roots are kept once found.
        return runJava(null, extra.getPath(), 60, Run.class.getName());
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("ISO-8859-1"));
        zip.closeEntry();
    }

    @Test
    public void twoLocalesInTheInstallerArchiveBringTheChooserAndTheChosenStrings() throws Exception {
        File archive = new File(dir, "installer.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        put(zip, "locales/custom_en", "Intro.Title=Introduction\n");
        put(zip, "locales/custom_de", "Intro.Title=Einf\\u00fchrung\n");
        put(zip, "i18nresources/custom_en", "StepMaster.nextStr=Next\n");
        put(zip, "i18nresources/custom_de", "StepMaster.nextStr=Weiter\n");
        zip.close();
        String printed = run(archive);
        assertTrue(printed, printed.contains("chooser true [en, de]\nnext Weiter\n"));
    }

    @Test
    public void localesFoundOutsideAnArchiveAreNoneInsteadOfStoppingMain() throws Exception {
        // A project folder on the class path, as when the example folder is.
        File project = new File(dir, "project");
        // A loose file in a folder, not in an archive: expected to yield no locales and no
        // chooser.
        write(new File(project, "locales/custom_de"), "Intro.Title=Einf\\u00fchrung\n");
        String printed = run(project);
        assertTrue(printed, printed.contains("chooser false []\n"));
    }
}
