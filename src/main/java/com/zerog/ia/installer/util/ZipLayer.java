package com.zerog.ia.installer.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ArchiveOutputStream;
import unnamed.Config;
import unnamed.PathNormalizer;
import unnamed.ZipException;

/**
 * The installer archive being built: zipTo(ZipLayer) on each piece adds the files the piece needs
 * at install time. A file given by a piece's path and name goes in under the entry name the
 * installer works out again from the same two values (Installer.joinPaths: both joined with '/'
 * and normalized), so the piece finds it later through ZipArchive.getEntry. The archive writing
 * is PathNormalizer's; finish() or close() ends the archive.
 */
public class ZipLayer extends PathNormalizer {

    /**
     * Starts the archive at outputZip. The stream is opened at once, so that addEntry(ZipEntry)
     * also works as the first call.
     */
    public ZipLayer(String outputZip) throws IOException {
        super(outputZip);
        // FileOutputStream replaces any file already at outputPath, so each ZipLayer starts a
        // fresh archive.
        zipStream = new ArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
    }

    /**
     * Adds the file at path under entryName. Problems are printed, not thrown.
     */
    public void addEntry(String path, int method, String entryName) {
        try {
            // Only IOException is printed; other exceptions from the stream or the writing still
            // propagate.
            addStreamEntry(path, Config.getInputStream(path), method, "", entryName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the file that path and name give, under the entry name the installer derives from
     * them. The property names and the owner only name the source in the error when the file
     * can't be found. Method 0 stores; any other value deflates.
     */
    public void addFile(String path, String pathProperty, String name, String nameProperty, Object owner, int method) throws IOException {
        // The source is read from the native-separator path, while the entry name uses '/'.
        addStream(path, Config.getInputStream(sourcePath(path, name)), pathProperty, name, nameProperty, owner, method);
    }

    /**
     * Adds what the stream holds under the entry name the installer derives from path and name.
     * With method 0 the data is opened again from path and name, so a stream that can't be
     * reopened (a pipe) needs a deflating method.
     */
    public void addStream(String path, InputStream in, String pathProperty, String name, String nameProperty, Object owner, int method) throws IOException {
        if (in == null) {
            // A null stream means the source was not found; nothing is added, and the exception
            // carries both property names and the owner.
            throw new ZipException("ZipLayer: couldn't find " + pathProperty + " \"" + path + "\" + " + nameProperty + " \"" + name + "\" of " + owner);
        }
        // For path "lib" and name "a.jar" the entry is "lib/a.jar"; a null or empty path gives
        // "/a.jar", and a null name leaves the path as it is.
        String entryName = (path == null) ? "" : path;
        if (name != null) {
            entryName = entryName + "/" + name;
        }
        // On Windows the source for the same pair is "lib\a.jar".
        addStreamEntry(sourcePath(path, name), in, method, "", entryName);
    }

    /** The same as addFile. */
    public void addEntry(String path, String pathProperty, String name, String nameProperty, Object owner, int method) throws IOException {
        addFile(path, pathProperty, name, nameProperty, owner, method);
    }

    /** The same as addFile. */
    public void zipPathPair(String path, String pathProperty, String name, String nameProperty, Object owner, int method) throws IOException {
        addFile(path, pathProperty, name, nameProperty, owner, method);
    }

    /** The same as addFile, for an image. */
    public void zipImage(String path, String pathProperty, String name, String nameProperty, Object owner, int method) throws IOException {
        addFile(path, pathProperty, name, nameProperty, owner, method);
    }

    /** The same as addFile, for a resource such as an icon. */
    public void addResourceFile(String path, String pathProperty, String name, String nameProperty, Object owner, int method) throws IOException {
        addFile(path, pathProperty, name, nameProperty, owner, method);
    }

    /**
     * Where the source is read from on this machine: path and name joined with the native
     * separator (doubled separators are collapsed when it is opened).
     */
    private static String sourcePath(String path, String name) {
        // An empty or null path gives name alone; with both null the result is null.
        if (path == null || path.length() == 0) {
            return name;
        }
        if (name == null) {
            return path;
        }
        return path + File.separator + name;
    }
}
