/*
 * IOException subtype signalling a malformed archive, such as a bad local header.
 */
package unnamed;

import java.io.IOException;

	public class ZipFormatException extends IOException {
		public ZipFormatException() {
			super();
		}

		public ZipFormatException(String pMessage) {
			super(pMessage);
		}
	}
