/*
 * Stand-in for Win32ShellLinkJD, the J/Direct (Microsoft VM) binding of the Windows shell link
 * interface (IShellLink, IPersistFile::Save), which is not available here. The link file is
 * written in Java, in the Windows shell link (.lnk) format.
 */
package com.zerog.util.nativelib.win32;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes Windows shortcuts. As with the one IShellLink object of the native library, the
 * setters fill in the next link, and create writes it and starts a new one. Each call returns
 * 0 (S_OK).
 */
public class Win32ShellLinkJD {
    public static String arguments = "";
    public static String workingDirectory = "";
    public static String iconPath = "";
    public static int iconIndex = 0;
    /** SW_SHOWNORMAL until set. */
    public static int showCommand = 1;

    public static synchronized int setArguments(String arg) {
        arguments = (arg == null) ? "" : arg;
        return 0;
    }

    public static synchronized int setWorkingDirectory(String dir) {
        workingDirectory = (dir == null) ? "" : dir;
        return 0;
    }

    public static synchronized int setIcon(String path, int index) {
        iconPath = (path == null) ? "" : path;
        iconIndex = index;
        return 0;
    }

    public static synchronized int setShowCommand(int command) {
        showCommand = command;
        return 0;
    }

    /**
     * Writes the link file lnk pointing at target, with what the setters gave, then clears them.
     */
    public static synchronized int create(String lnk, String target) throws IOException {
        File targetFile = new File(target);
        ByteArrayOutputStream link = new ByteArrayOutputStream();
        int flags = 0x02 | 0x80;                                // HasLinkInfo, IsUnicode
        if (workingDirectory.length() > 0) flags |= 0x10;       // HasWorkingDir
        if (arguments.length() > 0) flags |= 0x20;              // HasArguments
        if (iconPath.length() > 0) flags |= 0x40;               // HasIconLocation

        // header
        writeInt(link, 0x4C);
        writeInt(link, 0x00021401);                             // CLSID 00021401-0000-0000-C000-000000000046
        writeShort(link, 0);
        writeShort(link, 0);
        link.write(new byte[] { (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
        writeInt(link, flags);
        writeInt(link, targetFile.isDirectory() ? 0x10 : 0x80); // FILE_ATTRIBUTE_DIRECTORY or _NORMAL
        // Left zero here, while the shell copies the target's own times into the link.
        link.write(new byte[24]);                               // creation, access and write times
        writeInt(link, (int) targetFile.length());
        writeInt(link, iconIndex);
        // a link holds SW_SHOWMAXIMIZED or SW_SHOWMINNOACTIVE; any other command shows normally
        writeInt(link, (showCommand == 3 || showCommand == 7) ? showCommand : 1);
        writeShort(link, 0);                                    // no hot key
        link.write(new byte[10]);                               // reserved

        // link info: a local path on a fixed drive, in ANSI and in Unicode
        byte[] ansiPath = (target + "\0").getBytes("ISO-8859-1");
        int volumeIdOffset = 0x24;
        int volumeIdSize = 0x11;
        int pathOffset = volumeIdOffset + volumeIdSize;
        int suffixOffset = pathOffset + ansiPath.length;
        int unicodePathOffset = suffixOffset + 1;
        int unicodeSuffixOffset = unicodePathOffset + 2 * (target.length() + 1);
        writeInt(link, unicodeSuffixOffset + 2);                // LinkInfoSize
        writeInt(link, 0x24);                                   // LinkInfoHeaderSize
        writeInt(link, 1);                                      // VolumeIDAndLocalBasePath
        writeInt(link, volumeIdOffset);
        writeInt(link, pathOffset);
        writeInt(link, 0);                                      // no network path
        writeInt(link, suffixOffset);
        writeInt(link, unicodePathOffset);
        writeInt(link, unicodeSuffixOffset);
        writeInt(link, volumeIdSize);
        // Always a fixed drive with serial 0, where the shell records the real type and serial of
        // the target's volume.
        writeInt(link, 3);                                      // DRIVE_FIXED
        writeInt(link, 0);                                      // serial number
        writeInt(link, 0x10);                                   // offset of the (empty) label
        link.write(0);
        link.write(ansiPath);
        link.write(0);                                          // empty common path suffix
        writeUnicode(link, target + "\0");
        writeUnicode(link, "\0");

        // string data
        if (workingDirectory.length() > 0) writeCountedString(link, workingDirectory);
        if (arguments.length() > 0) writeCountedString(link, arguments);
        if (iconPath.length() > 0) writeCountedString(link, iconPath);
        writeInt(link, 0);                                      // terminal block

        FileOutputStream out = new FileOutputStream(lnk);
        try {
            link.writeTo(out);
        } finally {
            out.close();
        }
        arguments = workingDirectory = iconPath = "";
        iconIndex = 0;
        showCommand = 1;
        return 0;
    }

    static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    static void writeUnicode(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            writeShort(out, s.charAt(i));
        }
    }

    static void writeCountedString(ByteArrayOutputStream out, String s) {
        writeShort(out, s.length());
        writeUnicode(out, s);
    }
}
