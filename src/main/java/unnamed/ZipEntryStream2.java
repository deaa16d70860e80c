/*
 * Reads an entry's stored bytes straight from the archive by absolute position, without
 * decompressing them. The constructor parses the local header to find where the data starts. After
 * that, offset and remaining advance together on every read or skip until remaining reaches zero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

	public class ZipEntryStream2 extends InputStream implements EntryReader {
		public ZipArchive archive;
		public ZipEntry entry;
		public long offset;
		public long remaining;

		public ZipEntryStream2(ZipArchive pArchive, ZipEntry pEntry) throws IOException {
			archive = pArchive;
			entry = pEntry;
			readLocalHeader();
		}

		public int available() {
			return (int)Math.min(remaining, Integer.MAX_VALUE);
		}

		public int read() throws IOException {
			if (remaining == 0L) {
				return -1;
			}

			int b = archive.readByte(offset);
			// An archive that ends before remaining reaches zero is reported as a format error,
			// not as end of stream.
			if (b == -1) { throw new ZipFormatException("premature EOF"); }
			++offset;
			--remaining;
			return b;
		}

		public int read(byte[] pBuf, int pStart, int pLen) throws IOException {
			if (remaining == 0L) {
				return -1;
			}
			if (pLen > remaining) {
				pLen = (int)Math.min(remaining, Integer.MAX_VALUE);
			}

			int count = archive.readBytes(offset, pBuf, pStart, pLen);
			if (count == -1) { throw new ZipFormatException("premature EOF"); }
			offset += count;
			remaining -= count;
			return count;
		}

		private void readLocalHeader() throws IOException {
			byte[] buf = new byte[30];
			archive.readBytes(entry.localHeaderOffset, buf, 0, buf.length);

			// The fixed 30-byte local header must start with the ZIP local file header signature.
			if (ZipArchive.get32(buf, 0) != 67324752L) { throw new ZipFormatException("invalid LOC header signature"); }

			remaining = entry.compressedSize;
			// Data follows the header, the file name (length at 26) and the extra field (length at
			// 28). A header at 1000 with an 8-byte name and no extra field puts the data at 1038.
			offset = entry.localHeaderOffset + 30L + ZipArchive.get16(buf, 26) + ZipArchive.get16(buf, 28);
			if (offset + remaining > archive.length) { throw new ZipFormatException("invalid LOC header format"); }
		}

		public long skip(long pNum) {
			if (pNum > remaining) {
				pNum = remaining;
			}
			offset += pNum;
			remaining -= pNum;
			return pNum;
		}
	}
