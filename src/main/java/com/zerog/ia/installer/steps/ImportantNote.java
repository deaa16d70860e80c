/*
 * Supplies the text of an informational note step, read from the file named by path and fileName
 * and cached in noteText. getNoteText opens an entry stream in mode 56234 and a file stream in any
 * other mode, and passes it through Config.decodeStream. It converts files ending in .html or .htm
 * with HtmlToText, reads any other file as characters, and then normalizes the result. zipTo packs
 * the same file between a start event and an end event, and getStepUI builds an ImportantNotePanel
 * once.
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
import unnamed.ImportantNotePanel;
import unnamed.HtmlToText;
import unnamed.LocaleInit;

public class ImportantNote extends Step {

    public String path;
    public String fileName;
    /**
     * Transient. An empty string means no text is cached, and getNoteText treats that as the
     * signal to read the file.
     */
    public transient String noteText = "";
    /**
     * The static block sets this to 34816. It sizes the char buffer for each read; it does not
     * limit the file's length.
     */
    public static int readBufferSize;

    public ImportantNote() {
        super(InstallPiece.getClassDescription(ImportantNote.class));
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
    public synchronized String getNoteText() {
        // Return the text for the note.

        int installerMode = getInstaller().getMode();
        // Outside mode 1541, only an empty cache triggers a read. Text given through setNoteText
        // is therefore returned as it is, unless that text is empty.
        if ((installerMode == 1541) || noteText.length() == 0) {
            InputStream rawInputStream = null;
            try {
                if (installerMode == 56234) {
                    rawInputStream = Config.decodeStream(getInstaller().openEntryStream(path, fileName));
                } else {
                    rawInputStream = Config.decodeStream(getInstaller().openFileStream(path, fileName));
                }

                // The suffix test is case-insensitive, so NOTE.HTM goes to HtmlToText and
                // notes.txt goes to the reader.
                if (fileName.toLowerCase().endsWith(".html") || fileName.toLowerCase().endsWith(".htm")) {
                    noteText = HtmlToText.htmlToText(rawInputStream);
                } else {
                    // Plain text is read through the EscUnicode charset.
                    Reader fileReader = null;
                    fileReader = new InputStreamReader(rawInputStream, "EscUnicode");
                    rawInputStream = null;
                    char[] inputChars = new char[readBufferSize];
                    int i = 0;
                    // Cleared before appending so that a reread in mode 1541 replaces the old
                    // text. For example, a 50000-char file may arrive as 34816 chars and then
                    // 15184.
                    noteText = "";
                    while ((i = fileReader.read(inputChars)) != -1) {
                        noteText = noteText + new String(inputChars, 0, i);
                    }
                    fileReader = null;
                }
                noteText = Config.normalizeText(noteText);
            } catch (Exception e) {
                // The localized message is returned but never stored in noteText.
                return LocaleInit.getString("ImportantNote.noFileText");
            }
        }
        return noteText;
    }

    public String getPath() {
        return path;
    }

    /**
     * Lists path and fileName with three inherited properties. The transient noteText is not
     * listed.
     */
    public static String[] getSerializableProperties() {
        String[] names = new String[5];
        names[0] = "path";
        names[1] = "enabled";
        names[2] = "title";
        names[3] = "description";
        names[4] = "fileName";
        return names;
    }

    public StepUI getStepUI() {
        // The panel is built only on the first call and reused afterwards. The base class's
        // getStepUI supplies the returned value.
        if (stepUI == null) {
            stepUI = new ImportantNotePanel(this);
        }
        return super.getStepUI();
    }

    public void setAbsolute(boolean state) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    public void setFileName(String msg) {
        fileName = msg;
    }

    public void setHeader(String msg) {
    }

    public void setNoteText(String text) {
        // Set the object text for the important note.
        noteText = text;
    }

    public void setPath(String msg) {
        path = msg;
    }

    public void zipTo(ZipLayer zipFile) {
        processEvent(new ZipStartEvent(this));
        // When fileName is null nothing is added, but both zip events still fire. A failure inside
        // addFile is printed to standard error and is not rethrown.
        if (fileName != null) {
            try {
                // Zip the note file.
                zipFile.addFile(path, "path", fileName, "fileName", this, 8);
            } catch (Exception e) {
                System.err.println("ImportantNote: zipTo(): file not found to zip.");
            }
        }
        processEvent(new ZipEndEvent(this));
    }

    static {
        // Registers the step under its display name when the class is first loaded, before any
        // instance exists.
        ActionRegistry.register(ImportantNote.class, "Important Information", null);
        readBufferSize = 34816;

    }
}
