/*
 * Builds a small project of two install sets, two bundles and pieces in one ghost directory, then
 * checks each piece's evalInstallRules before and after one set gets a DoNotInstallRule. The
 * static Installer.instance is saved before each test and put back after, so whatever a test
 * leaves there does not reach other tests.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;

/**
 * Which pieces an install takes: those reached through a bundle from an install set whose rules
 * pass (choosing a set gives the others a DoNotInstallRule, as ChooseInstallSetUI does), and
 * nothing that carries a DoNotInstallRule itself.
 */
public class InstallRulesTest {
    private Installer oldInstance;

    @Before
    public void save() {
        oldInstance = Installer.instance;
    }

    @After
    public void restore() {
        Installer.instance = oldInstance;
    }

    /**
     * The file is always a visual child of the folder; it joins a bundle only when one is given,
     * so passing null gives a piece that no set reaches.
     */
    private static InstallFile file(GhostDirectory folder, InstallBundle bundle) {
        InstallFile file = new InstallFile();
        folder.addVisualChild(file);
        if (bundle != null)
            bundle.addInstallChild(file);
        return file;
    }

    @Test
    public void piecesInstallThroughAPassingSetAndBundleOnly() {
        Installer installer = new Installer();
        InstallSet typical = new InstallSet();
        InstallSet minimal = new InstallSet();
        InstallBundle app = new InstallBundle();
        InstallBundle docs = new InstallBundle();
        installer.addVisualChild(typical);
        installer.addVisualChild(minimal);
        installer.addInstallChild(typical);
        installer.addInstallChild(minimal);
        installer.addVisualChild(app);
        installer.addVisualChild(docs);
        // Typical reaches both bundles and Minimal only app, so their results differ once Typical
        // is ruled out.
        typical.addInstallChild(app);
        typical.addInstallChild(docs);
        minimal.addInstallChild(app);
        GhostDirectory folder = installer.getOrCreateGhostDirectory(155);
        InstallFile appFile = file(folder, app);
        InstallFile docFile = file(folder, docs);
        InstallFile inNoBundle = file(folder, null);
        InstallDirectory ruledOut = new InstallDirectory();
        folder.addVisualChild(ruledOut);
        docs.addInstallChild(ruledOut);
        ruledOut.addRule(new DoNotInstallRule());

        assertTrue(appFile.evalInstallRules() && docFile.evalInstallRules());
        // In the folder but in no bundle, so no set reaches it.
        assertFalse(inNoBundle.evalInstallRules());
        // Reached through docs and Typical, yet its own DoNotInstallRule fails it.
        assertFalse(ruledOut.evalInstallRules());

        // Minimal chosen: Typical is ruled out, and only what Minimal reaches stays.
        typical.addRule(new DoNotInstallRule());
        assertTrue(appFile.evalInstallRules());
        assertFalse(docFile.evalInstallRules());
        // Once Typical carries the rule, getInstallSets yields Minimal alone.
        assertEquals(Collections.singletonList(minimal), Collections.list(installer.getInstallSets()));
    }
}
