package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes the install log that the uninstaller's UninstallManager reads back. The first line is
 * "com.zerog.ia.installer.Installer &lt;locale&gt; &lt;info&gt;"; every later line is the class
 * name of an installed piece, one space, and the piece's uninstall data, in the order the pieces
 * report it. Entries whose shouldUninstall flag is false are not written.
 */
public class InstallInfoManager
{
	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
	 * obtain it.
	 */
	public static InstallInfoManager instance = null;
	public BufferedWriter writer = null;

	private InstallInfoManager()
	{
	}

	public static synchronized InstallInfoManager getInstance()
	{
		if (instance == null) {
			instance = new InstallInfoManager();
		}
		return instance;
	}

	/**
	 * Sets the stream the log is written to. An earlier stream is dropped as it is, since it may
	 * point at the same file that the new stream has just truncated.
	 */
	public synchronized void setOutputStream(OutputStream out)
	{
		// The writer encodes with the platform default charset, since OutputStreamWriter is given
		// none.
		writer = new BufferedWriter(new OutputStreamWriter(out));
	}

	/**
	 * Writes the installer line; info is the locale, a space, and the installer's own text.
	 */
	public void open(Installer installer, String info, boolean shouldUninstall)
	{
		writeLine(Installer.class.getName(), info, shouldUninstall);
	}

	public void addUninstallData(InstallPiece piece, String data, boolean shouldUninstall)
	{
		// The runtime class is written, so a subclass of a piece is logged under its own name.
		writeLine(piece.getClass().getName(), data, shouldUninstall);
	}

	public void addUninstallDataForClass(Class pieceClass, String data, boolean shouldUninstall)
	{
		writeLine(pieceClass.getName(), data, shouldUninstall);
	}

	public synchronized void flush()
	{
		if (writer == null) {
			return;
		}
		try {
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized void writeLine(String className, String data, boolean shouldUninstall)
	{
		// Skipped entries return before the writer check, so they never print the lost-entry
		// message.
		if (!shouldUninstall) {
			return;
		}
		if (writer == null) {
			System.err.println("InstallInfoManager: no log stream, entry lost: " + className + " " + data);
			return;
		}
		try {
			// A line break inside data would split one entry across two log lines.
			writer.write(className + " " + data);
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
