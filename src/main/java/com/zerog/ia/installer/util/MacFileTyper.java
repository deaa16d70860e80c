package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.util.nativelib.macos.MacFile;

import java.io.File;
import java.io.IOException;

/**
 * Gives the files an installer writes on Mac OS their Finder file type by extension (".txt",
 * ".html", ".log" and the like are TEXT, ".jar" and ".zip" ZIP), so that the Finder knows them;
 * files of other extensions keep the type they have.
 */
public class MacFileTyper
{
    public static final String[] extensions = { ".txt", ".text", ".html", ".htm", ".log", ".properties", ".lax", ".jar", ".zip" };
    /**
     * Parallel to extensions by position. Each type must be exactly four characters, hence "ZIP "
     * with a trailing space; a shorter one makes charAt throw.
     */
    public static final String[] fileTypes = { "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "ZIP ", "ZIP " };
    public Installer installer;

    public MacFileTyper(Installer installer)
    {
        this.installer = installer;
    }

    /**
     * A typer for the files of this installer, or null without an installer.
     */
    public static MacFileTyper forInstaller(Installer installer)
    {
        if (installer == null) {
            return null;
        }
        return new MacFileTyper(installer);
    }

    /**
     * Types the files the installer writes for itself: its install log.
     */
    public void apply()
    {
        File log = installer.getInstallLog();
        if (log != null) {
            try {
                applyFileType(log);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the Finder type of an existing file from its extension.
     */
    public void applyFileType(File file) throws IOException
    {
        // Lower-cased first, so "README.TXT" also matches ".txt".
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // Once the file exists, only the first matching extension counts; a missing file is
            // skipped without error.
            if (name.endsWith(extensions[i]) && file.exists()) {
                MacFile macFile = new MacFile(file);
                byte[] finderInfo = macFile.getFinderInfo();
                for (int j = 0; j < 4; j++) {
                    // The cast keeps the low 8 bits of each char, so type codes must be ASCII.
                    finderInfo[MacFile.FinderInfo_Off_Type + j] = (byte) fileTypes[i].charAt(j);
                }
                macFile.setFinderInfo(finderInfo);
                return;
            }
        }
    }
}
