/*
 * Supplies the license agreement step. It loads the license text from the file named by path and
 * fileName, caches it in licenseText, and records whether the agreement starts accepted.
 * getLicenseText opens an entry stream in mode 56234 and a file stream otherwise, and decodes it
 * with Config.decodeStream. It converts .html or .htm files with HtmlToText, reads other files as
 * characters, and then normalizes the text. zipTo packs the license file between start and end zip
 * events and passes any failure on to its caller.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import unnamed.ActionRegistry;
import unnamed.Config;
import unnamed.ZipStartEvent;
import unnamed.ZipEndEvent;
import unnamed.HtmlToText;
import unnamed.LicenseAgrUI;
import unnamed.LocaleInit;

public class LicenseAgr extends Step {

    /**
     * Defaults to false, so the agreement starts unaccepted unless this is set.
     */
    public boolean agreeWithLicenseByDefault = false;
    public String path;
    public String fileName;
    /**
     * Transient. Empty means not yet loaded, which makes getLicenseText read the file; no setter
     * exists, so only that read fills it.
     */
    public transient String licenseText = "";
    public static int readBufferSize;

    public LicenseAgr() {
        super(InstallPiece.getClassDescription(LicenseAgr.class));
    }

    public boolean getAgreeWithLicenseByDefault() {
        return agreeWithLicenseByDefault;
    }

    public String[] getExternalizedProperties() {
        String[] names = new String[3];
        names[0] = "Title";
        names[1] = "Path";
        names[2] = "FileName";
        return names;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The file is read again whenever the mode is 1541 or nothing is cached yet. In any other mode
     * with text already cached, this returns the cached text.
     */
    public synchronized String getLicenseText() {
        // Return the text for the license agreement file.
        int installerMode = getInstaller().getMode();
        // Outside mode 1541 the file is read once and later calls reuse the cache. In mode 1541
        // every call reads it again.
        if ((installerMode == 1541) || (licenseText.length() == 0)) {
            InputStream rawInputStream = null;
            try {
                if (installerMode == 56234) {
                    rawInputStream = Config.decodeStream(getInstaller().openEntryStream(path, fileName));
                } else {
                    rawInputStream = Config.decodeStream(getInstaller().openFileStream(path, fileName));
                }

                // The suffix check is case-insensitive, so LICENSE.HTML is converted as HTML.
                if (fileName.toLowerCase().endsWith(".html") || fileName.toLowerCase().endsWith(".htm")) {
                    licenseText = HtmlToText.htmlToText(rawInputStream);
                } else {
                    // Plain text is read through the EscUnicode charset.
                    Reader fileReader = null;
                    fileReader = new InputStreamReader(rawInputStream, "EscUnicode");
                    rawInputStream = null;
                    char[] inputChars = new char[readBufferSize];
                    int i = 0;
                    // Cleared before reading so that a reread replaces the old text. A 70000-char
                    // file may come in as 34816, 34816 and 368 chars, appended in turn.
                    licenseText = "";
                    while ((i = fileReader.read(inputChars)) != -1) {
                        licenseText += new String(inputChars, 0, i);
                    }
                    fileReader = null;
                }
                licenseText = Config.normalizeText(licenseText);
            } catch (Exception e) {
                // On any exception the localized no-file message is returned, and it is not stored
                // in licenseText.
                return LocaleInit.getString("LicenseAgrUI.noFileText");
            }
        }
        return licenseText;
    }

    public String getPath() {
        return path;
    }

    public static String[] getSerializableProperties() {
        // Lists agreeWithLicenseByDefault, path and fileName with three inherited properties.
        // licenseText is not listed.
        String[] names = new String[6];
        names[0] = "path";
        names[1] = "agreeWithLicenseByDefault";
        names[2] = "enabled";
        names[3] = "title";
        names[4] = "description";
        names[5] = "fileName";
        return names;
    }

    public synchronized StepUI getStepUI() {
        if (stepUI == null) {
            stepUI = new LicenseAgrUI(this);
        }
        return super.getStepUI();
    }

    public void setAbsolute(boolean state) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    /**
     * Does nothing.
     */
    public void setAgreeText(String newAgreeText) {
    }

    public void setAgreeWithLicenseByDefault(boolean agreeWithLicenseByDefault) {
        this.agreeWithLicenseByDefault = agreeWithLicenseByDefault;
    }

    public void setFileName(String msg) {
        fileName = msg;
    }

    /**
     * Does nothing.
     */
    public void setHeader(String msg) {
    }

    public void setPath(String msg) {
        path = msg;
    }

    public void zipTo(ZipLayer zipFile) throws Exception {
        processEvent(new ZipStartEvent(this));
        if (fileName != null) {
            try {
                // Zip the license file.
                zipFile.addFile(path, "path", fileName, "fileName", this, 8);
            } catch (Exception e) {
                // Rethrowing lets the caller see the failure. ZipEndEvent is then not sent for
                // this step.
                throw e;
            }
        }
        processEvent(new ZipEndEvent(this));
    }

    static {
        // Registers the step under its display name when the class is first loaded.
        ActionRegistry.register(LicenseAgr.class, "License Agreement", null);

        // Sizes the char buffer for each read of a plain-text license.
        readBufferSize = 34816;
    }
}
