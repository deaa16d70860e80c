/*
 * Wraps an input stream opened on an archive entry and forwards every read, skip, mark and reset
 * call to it. Closing it also calls release() on the owning archive. Without a wrapped stream,
 * each data call throws IOException, while mark does nothing and markSupported reports false.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

	public class ZipEntryStream extends InputStream {
		public InputStream stream;
		public ZipArchive archive;

		public ZipEntryStream(ZipArchive pArchive, InputStream pStream) {
			archive = pArchive;
			stream = pStream;
		}

		public int available() throws IOException {
			if (stream != null) {
				return stream.available();
			}
			// Like read and skip, this fails rather than reporting zero when there is no stream.
			throw new IOException("ZGZipInputStream: is == null");
		}

		public void close() throws IOException {
			if (stream != null) {
				stream.close();
				// release() runs only after the wrapped stream closes without throwing, and is
				// skipped when no archive was given.
				if (archive != null) {
					archive.release();
				}
				return;
			}
			throw new IOException("ZGZipInputStream: is == null");
		}

		public synchronized void mark(int pLimit) {
			if (stream != null) {
				stream.mark(pLimit);
			}
		}

		public boolean markSupported() {
			if (stream != null) {
				return stream.markSupported();
			}
			return false;
		}

		public int read() throws IOException {
			if (stream != null) {
				return stream.read();
			}
			throw new IOException("ZGZipInputStream: is == null");
		}

		public int read(byte[] pBuf) throws IOException {
			if (stream != null) {
				return stream.read(pBuf);
			}
			throw new IOException("ZGZipInputStream: is == null");
		}

		public int read(byte[] pBuf, int pStart, int pLim) throws IOException {
			if (stream != null) {
				return stream.read(pBuf, pStart, pLim);
			}
			throw new IOException("ZGZipInputStream: is == null");
		}

		public synchronized void reset() throws IOException {
			if (stream != null) {
				stream.reset();
				return;
			}
			throw new IOException("ZGZipInputStream: is == null");
		}

		public long skip(long pNum) throws IOException {
			if (stream != null) {
				return stream.skip(pNum);
			}
			throw new IOException("ZGZipInputStream: is == null");
		}
	}
