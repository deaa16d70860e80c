/*
 * Represents the step where the user picks the installation folder. The chosen folder is held in
 * otherText, and UpdateInstaller copies it to the Installer and marks the destination absolute.
 * getDefaultText builds a suggested folder from the installer's full destination: it converts
 * separators, normalizes the path and makes it absolute. It caches the result in defaultText.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.io.File;

import unnamed.ActionRegistry;
import unnamed.Config;
import unnamed.InstallDirUI;

public class InstallDir extends Step {

    public transient String defaultText = "";
    public String otherText;

    public InstallDir() {
        super(InstallPiece.getClassDescription(InstallDir.class));
    }

    public void UpdateInstaller() {
        // otherText is passed on unchanged even when it has never been set, and the destination is
        // always flagged absolute.
        getInstaller().setInstallationDestinationPath(getInstallationDirectory());
        getInstaller().setInstallationDestinationAbsolute(true);
    }

    public String getDefaultText() {
        // A non-blank cached value is returned directly. A blank value, including one made only of
        // spaces, causes a rebuild.
        if (!defaultText.trim().equals("")) {
            return defaultText;
        }

        Installer installer = getInstaller();
        // When there is no installer, defaultText keeps its blank value and goes through the same
        // conversions.
        if (installer != null) {
            defaultText = installer.getFullInstallationDestination();
        }

        // Every separator of the other style becomes the local one. On a '/' system, a\b\c becomes
        // a/b/c; on Windows, a/b becomes a\b.
        if (File.separatorChar == '/') {
            defaultText = defaultText.replace('\\', File.separatorChar);
        } else {
            defaultText = defaultText.replace('/', File.separatorChar);
        }

        defaultText = Config.normalizePath(defaultText);

        File defaultLoc = new File(defaultText);
        // A relative path is resolved against the JVM's working directory at the time of this
        // call.
        defaultText = defaultLoc.getAbsolutePath();

        return defaultText;
    }

    public String[] getExternalizedProperties() {
        String[] names = new String[1];
        names[0] = "Title";
        return names;
    }

    public String getInstallationDirectory() {
        return otherText;
    }

    public String getOtherText() {
        return otherText;
    }

    /**
     * Lists otherText with three inherited properties. defaultText is not listed.
     */
    public static String[] getSerializableProperties() {
        String[] names = new String[4];
        names[0] = "enabled";
        names[1] = "title";
        names[2] = "description";
        names[3] = "otherText";
        return names;
    }

    public synchronized StepUI getStepUI() {
        // The UI is created lazily on first request.
        if (stepUI == null) {
            stepUI = new InstallDirUI(this);
        }
        return super.getStepUI();
    }

    /**
     * Does nothing.
     */
    public void setAboveCaption(String s) {
    }

    public void setDefaultText(String msg) {
        defaultText = msg;
    }

    public void setOtherText(String msg) {
        otherText = msg;
    }

    static {
        ActionRegistry.register(InstallDir.class, "Choose Install Folder", null);

    }
}
