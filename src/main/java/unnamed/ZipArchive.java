package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * A zip archive opened from a path and read by entry name. The central directory is read once
 * when the archive opens; entry data is read at absolute offsets (ZipEntryStream2) and inflated
 * with java.util.zip.Inflater. getEntry gives null for a name that is not in the archive.
 */
public class ZipArchive {
	public String name;
	public RandomAccessFile file;
	/** Length of the archive file in bytes. */
	public long length;
	public Vector entryList = new Vector();
	public Hashtable table = new Hashtable();

	/**
	 * Opens the archive. A missing file gives an IOException, a file that is not a zip archive
	 * a ZipFormatException.
	 */
	public ZipArchive(String pName) throws IOException {
		name = pName;
		file = new RandomAccessFile(pName, "r");
		// Close the file if the directory can't be read, so a failed open doesn't hold it.
		try {
			readCentralDirectory();
		}
		catch (IOException e) {
			file.close();
			throw e;
		}
	}

	private void readCentralDirectory() throws IOException {
		length = file.length();
		// The end record (22 bytes) sits at the end of the file, followed only by a comment of
		// at most 65535 bytes.
		int tail = (int)Math.min(length, 22 + 65535);
		byte[] buf = new byte[tail];
		if (readBytes(length - tail, buf, 0, tail) != tail) { throw new ZipFormatException("error reading zip file"); }
		int end = -1;
		for (int i = tail - 22; i >= 0; i--) {
			// 0x06054B50 is the end of central directory signature.
			if (get32(buf, i) == 0x06054B50L) {
				end = i;
				break;
			}
		}
		if (end == -1) { throw new ZipFormatException("zip END header not found"); }
		int count = get16(buf, end + 10);
		long dirSize = get32(buf, end + 12);
		long dirOffset = get32(buf, end + 16);
		// The directory's bounds are checked before its buffer is allocated.
		if (dirOffset + dirSize > length) { throw new ZipFormatException("invalid END header"); }

		byte[] dir = new byte[(int)dirSize];
		if (readBytes(dirOffset, dir, 0, dir.length) != dir.length) { throw new ZipFormatException("error reading zip file"); }
		int pos = 0;
		for (int i = 0; i < count; i++) {
			// 0x02014B50 is the central directory file header signature.
			if (pos + 46 > dir.length || get32(dir, pos) != 0x02014B50L) { throw new ZipFormatException("invalid CEN header signature"); }
			int method = get16(dir, pos + 10);
			int nameLength = get16(dir, pos + 28);
			int extraLength = get16(dir, pos + 30);
			int commentLength = get16(dir, pos + 32);
			// Only the name must fit. Extra and comment lengths are just skipped; an overrun is
			// caught by the next entry's check.
			if (pos + 46 + nameLength > dir.length) { throw new ZipFormatException("invalid CEN header"); }
			if (method != ZipEntry.STORED && method != ZipEntry.DEFLATED) { throw new ZipFormatException("invalid CEN header (unsupported compression method " + method + ")"); }

			// Names are always decoded as UTF-8.
			ZipEntry entry = new ZipEntry(new String(dir, pos + 46, nameLength, "UTF8"));
			entry.setMethod(method);
			entry.setTime(dosToJavaTime(get32(dir, pos + 12)));
			entry.setCrc(get32(dir, pos + 16));
			entry.compressedSize = get32(dir, pos + 20);
			entry.setCompressedSize(entry.compressedSize);
			entry.setSize(get32(dir, pos + 24));
			// Entry data is located from this local header offset.
			entry.localHeaderOffset = get32(dir, pos + 42);
			entryList.addElement(entry);
			// With duplicate names, entries keeps both but getEntry finds only the last one.
			table.put(entry.getName(), entry);
			pos += 46 + nameLength + extraLength + commentLength;
		}
	}

	/**
	 * DOS years count from 1980 and Date's from 1900, hence +80. Months are stored from 1, hence
	 * -1. Seconds are stored halved, so a field of 15 gives 30 seconds. The result is read in the
	 * local time zone.
	 */
	private static long dosToJavaTime(long dosTime) {
		Date date = new Date((int)(((dosTime >> 25) & 0x7f) + 80),
		                     (int)(((dosTime >> 21) & 0x0f) - 1),
		                     (int)((dosTime >> 16) & 0x1f),
		                     (int)((dosTime >> 11) & 0x1f),
		                     (int)((dosTime >> 5) & 0x3f),
		                     (int)((dosTime << 1) & 0x3e));
		return date.getTime();
	}

	public String getName() {
		return name;
	}

	/**
	 * The entries in the order of the central directory; each is a ZipEntry (and so an
	 * ArchiveEntry).
	 */
	public Enumeration entries() {
		return entryList.elements();
	}

	/**
	 * Returns the entry with exactly this name, or null if the archive has none.
	 */
	public ZipEntry getEntry(String pName) {
		return (ZipEntry)table.get(pName);
	}

	/**
	 * Returns a stream of the entry's uncompressed bytes.
	 */
	public InputStream getInputStream(ArchiveEntry pEntry) throws IOException {
		InputStream stored = new ZipEntryStream2(this, (ZipEntry)pEntry);
		if (pEntry.getMethod() == ZipEntry.STORED) {
			return stored;
		}
		// Inflater(true) reads raw deflate data with no zlib header.
		return new InflaterInputStream(stored, new Inflater(true), 4096) {
			boolean eof = false;

			// The raw deflate data may need one dummy byte after its end.
			protected void fill() throws IOException {
				// The dummy byte is given only once. Another fill after it means the deflate data
				// ended early.
				if (eof) { throw new EOFException("Unexpected end of ZLIB input stream"); }
				len = in.read(buf, 0, buf.length);
				if (len == -1) {
					buf[0] = 0;
					len = 1;
					eof = true;
				}
				inf.setInput(buf, 0, len);
			}

			public void close() throws IOException {
				super.close();
				// InflaterInputStream.close ends only an inflater it created itself, so this one
				// is ended here to free its native memory.
				inf.end();
			}
		};
	}

	/**
	 * Reads one byte at an absolute offset; -1 past the end of the file.
	 */
	public synchronized int readByte(long pOffset) throws IOException {
		// Seek and read must run as one step, because every entry stream shares this one file
		// position.
		file.seek(pOffset);
		return file.read();
	}

	/**
	 * Reads up to pLen bytes at an absolute offset, as many as the file holds; -1 when nothing is
	 * left at that offset.
	 */
	public synchronized int readBytes(long pOffset, byte[] pBuf, int pStart, int pLen) throws IOException {
		file.seek(pOffset);
		int total = 0;
		while (total < pLen) {
			int n = file.read(pBuf, pStart + total, pLen - total);
			if (n == -1) {
				break;
			}
			total += n;
		}
		// A zero-length request gives 0, never -1.
		return (total == 0 && pLen > 0) ? -1 : total;
	}

	/**
	 * Releases the archive once a stream that held it (ZipEntryStream) is closed.
	 */
	public void release() throws IOException {
		// This closes the whole file, so other open streams on this archive fail afterwards.
		close();
	}

	public void close() throws IOException {
		file.close();
	}

	/** Little-endian unsigned 16-bit value at pOffset. */
	public static int get16(byte[] pBuf, int pOffset) {
		// Masking with 0xff undoes Java's signed bytes.
		return (pBuf[pOffset] & 0xff) | ((pBuf[pOffset + 1] & 0xff) << 8);
	}

	/** Little-endian unsigned 32-bit value at pOffset. */
	public static long get32(byte[] pBuf, int pOffset) {
		// Bytes 50 4B 05 06 give 0x06054B50.
		return (get16(pBuf, pOffset) | ((long)get16(pBuf, pOffset + 2) << 16)) & 0xffffffffL;
	}
}
