package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Offset 83 holds the length of the fork returned by read(), and offset 87 the length returned by
 * readResourceFork(). Each fork is padded to 128 bytes in the stream.
 */
public class MacBinaryInputStream extends FilterInputStream {

	public BufferedInputStream bufferedIn;
	public byte[] header;
    	public byte[] finderInfo;


	public long paddedDataLength;
	public long dataForkLength;
	public long dataForkRead;
	public long paddedResourceLength;
	public long resourceForkLength;
	public long position;

	public byte forkMode; // 0 is data (default), 1 is resource
	public boolean dataForkDone = false; // For now, asserts that we've gotten to the end
	


	
	/**
	 * Uses header[1] as the name length, with the bytes at offset 2 decoded in the platform
	 * charset.
	 */
	public String getFileName() {
		return(new String(header,2,header[1]));
	}

        public void copyFinderInfo(byte[] fiBuffer) {
                System.arraycopy(finderInfo,0,fiBuffer,0,finderInfo.length);
        }

        /**
         * Bytes 65 to 72 go to 0 to 7, byte 73 to 9 and byte 101 to 8. Index 8 keeps only the bits
         * under mask 0xFC and index 9 those under 0xF8.
         */
        private void readFinderInfo() throws IOException {
                finderInfo = new byte[16];
		System.arraycopy(header,65,finderInfo,0,4);
		System.arraycopy(header,69,finderInfo,4,4);
		System.arraycopy(header,73,finderInfo,9,1);
		System.arraycopy(header,101,finderInfo,8,1);
		finderInfo[8] = (byte)(finderInfo[8] & 0xFC);
		finderInfo[9] = (byte)(finderInfo[9] & 0xF8);
        }


	/**
	 * The header must be read before validation and before the lengths are taken from it. Padded
	 * lengths round up, so 300 becomes 384.
	 */
	public MacBinaryInputStream(InputStream macin) throws IOException {
		super(macin);
		bufferedIn = new BufferedInputStream(macin);
		header = new byte[128];
		try {
			bufferedIn.read(header,0,header.length);	
		} catch (EOFException ex) {
			throw new IOException("MacBinary header truncated");
		}
		validateHeader();
		readFinderInfo();

	    // Use readUnsigned to extract length info from the header:
            dataForkLength = MacBinaryUtil.readUnsigned( header, 87, 4 );
    	    paddedDataLength = dataForkLength;
            if ( dataForkLength % (long)128 != 0 ) {
                paddedDataLength = dataForkLength / 128 + 1;
                paddedDataLength *= 128;
            }

            resourceForkLength = MacBinaryUtil.readUnsigned( header, 83, 4 );
    	    paddedResourceLength = resourceForkLength;
            if ( resourceForkLength % (long)128 != 0 ) {
                paddedResourceLength = resourceForkLength / 128 + 1;
                paddedResourceLength *= 128;
            }

	    dataForkRead = 0;
	    position = 0;
		forkMode = 0;

		if (bufferedIn.markSupported() == false) {
			throw new IOException("Mark not supported for MacBinary input stream.");
		}
	}

	/**
	 * Reports false because this stream uses the buffered stream's mark for switching forks
	 * itself.
	 */
	public boolean markSupported() {
		return false;
	}

	/* Calls readFork with dataMode, so will read the data fork by default*/
	public int read() throws IOException {
		byte[] one = new byte[1];
		int n = readFork(one,0,1,(byte)0);
		return (n == -1) ? -1 : (one[0] & 0xFF);
	}

	/* Calls readFork with dataMode, so will read the data fork by default*/
	public int read(byte[] b, int off, int len) throws IOException {
		return readFork(b,off,len,(byte)0);
	}

	private int readFork(byte[] b, int off, int len, byte dataMode) throws IOException {
		int bytesLeft = 0;
		int dataLeft = len;
		// readResourceFork is allowed only after read() has returned -1, which sets dataForkDone.
		if ((dataMode == 1) & !dataForkDone) {
			throw new IOException("For now, you must read all of the data fork before skipping to the resource fork");
		}
		// Reset as need be
		if (dataMode == 0) {	
			dataLeft = (int)(resourceForkLength - position);
			if (forkMode != 0) {
				// Reset buffered input to mark
				bufferedIn.reset(); 
				dataLeft = (int)(resourceForkLength - position);
			}
			forkMode = 0;
		}
		else { // dataMode == 1
			dataLeft = (int)(dataForkLength - dataForkRead);
			if (forkMode != 1) {
		 		// Set mark and skip over the data fork
				long  skipped = 0;
				// Marks and skips from the current position to the start of the second fork, past
				// the first fork's padding.
				long numToMark = paddedResourceLength + dataForkRead - position;
				long toSkip = numToMark;
				bufferedIn.mark((int)numToMark);
				while(((skipped = bufferedIn.skip(toSkip)) != -1) & (toSkip > 0)) {
					toSkip = toSkip - skipped;
				}
				dataLeft = (int)(dataForkLength - dataForkRead);
			}
			forkMode = 1; 
		}
		// Are we at the end of the current fork?
		if ((dataLeft == 0) & (len > 0)) {
			// If we're reading the data fork, we moved to the resource fork
			// If we're in the resource fork, we're at the end of the stream
			if (forkMode == 0) {
				long skipped = 0;
				int toSkip = (int)(paddedResourceLength - position);
				while((toSkip > 0) && ((skipped = bufferedIn.skip(toSkip)) > 0)) {
					toSkip = (int)(toSkip - skipped);
					position = position + skipped;
				}
				dataForkDone = true;
				return -1;
			}
			else {
				return -1;
			}
		}
		// Make sure requested length is not longer than the current fork
		if (len > dataLeft) {
			len = dataLeft;
		}
		int bytesRead = bufferedIn.read(b,off,len);
		if (bytesRead != -1) {
			// Track progress in the fork being read
			if (forkMode == 0) {
				position = position + bytesRead;
			}
			else {
				dataForkRead = dataForkRead + bytesRead;
			}
		}
		else {
			throw new IOException("Read past end of stream.");
		}
		return bytesRead;
	}

	public int readResourceFork(byte[] b, int off, int len) throws IOException {
		return readFork(b,off,len,(byte)1);

	}

	/**
	 * Skipping is not supported; this always returns -1.
	 */
	public long skip(long len) throws IOException {
		return -1;
	}

    private void validateHeader() throws IOException {
        // Bytes 0, 74 and 82 must be zero, and the version byte at 123 must be 129 or less.
        if ( header[ 0 ] != 0 || header[ 74 ] != 0 || header[ 82 ] != 0 ) {
            throw new IOException( "Invalid MacBinary header" );
        }
        short version = MacBinaryUtil.toUnsigned( header[ 123 ] );

        if ( version > 129 ) {
            Short s =  new Short( version );
            throw new IOException( "Macbinary version in file is: " + 
                                    s.toString() + "This decoder only supports 129" );
        }
    }
}
