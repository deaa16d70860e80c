/*
 * Extends a FileOutputStream on a Mac file so that the same file's resource fork is also opened
 * through native toolbox calls. The fork's reference number is kept in refNum. writeRF sends bytes
 * to that fork in chunks, and close closes the fork before the data stream. Native calls return
 * result codes, which are passed to MacOSError.CheckResult, and the open call hands back the
 * reference through the one-element refNumPtr array.
 */
package com.zerog.util.nativelib.macos;

import com.apple.MacOS.MacOSError;
import com.apple.NativeObject;

import java.io.FileOutputStream;
import java.io.IOException;

public class HFSFileOutputStream extends FileOutputStream implements NativeObject {
    public MacFile fileReference;
    /**
     * Zero means no fork is open; close relies on this so it does not close the fork twice.
     */
    public short refNum = 0;
    public static final byte kPermReadWrite = 3;
    public short[] refNumPtr = new short[1];

    /**
     * A byte carried between calls of writeRFWithEvenBufferCheck; lastPassHadOddByte records that
     * slot 0 holds one.
     */
    public byte[] oddByte = new byte[2];
    public boolean lastPassHadOddByte = false;

    public static final boolean debug = false;

    public static String[] kNativeLibraryNames = {(new String("InterfaceLib"))};

    public HFSFileOutputStream(MacFile fileReference) throws IOException {
        super(fileReference);
        this.fileReference = fileReference;

        MacOSError.CheckResult(FSpOpenRF(this.fileReference.getFSSpec(), kPermReadWrite, refNumPtr));
        refNum = refNumPtr[0];
    }

    private static native short FSpOpenRF(int spec, byte write, short[] ref);

    public void close() throws IOException {
        // Resetting to 0 makes a second close skip FSClose and only call super.close.
        if (refNum != 0) {
            MacOSError.CheckResult(FSClose(refNum));
            refNum = 0;
        }
        super.close();
    }

    private static native short FSClose(short ref);

    /**
     * Copies from b starting at off and writes up to 100 KB per native call. For len 250000 the
     * chunks are 102400, 102400 and 45200 bytes.
     */
    public void writeRF(byte b[], int off, int len) throws IOException {
        // Write through a fixed buffer in chunks of at most 100 KB
        int max = 100 * 1024;
        int count[] = new int[1];
        int size = len;
        short[] ref = new short[1];
        byte[] buff = new byte[max];
        int written = 0;

        while (size > 0) {
            int toWrite = max;
            if (size < max) {
                toWrite = size;
            }
            // Each chunk is copied to the start of buff, because the native call takes the whole
            // array and a byte count.
            System.arraycopy(b, off + written, buff, 0, toWrite);

            count[0] = toWrite;

            
            // count goes in as the number of bytes requested and comes back as the number written.
            // A short write raises an IOException, so the loop never retries a partial chunk.
            MacOSError.CheckResult(FSWrite(refNum, count, buff));

            if (count[0] < toWrite) {
                throw new IOException("Problem writing MacBinary to resource fork");
            }
            size -= count[0];
            written += count[0];
        }
    }

    private native static short FSWrite(short ref, int count[], byte buff[]);

    private void writeRFWithEvenBufferCheck(byte b[], int off, int len) throws IOException {
        if ((len & 1) == 1) { // if len is odd, handle last byte
            if (lastPassHadOddByte) {
                //store to rear of oddByte[] and write it.
                oddByte[1] = b[off];
                off++;
                len--;
                lastPassHadOddByte = false;

                writeRF(oddByte, 0, oddByte.length);
            } else {
                //store to front of oddByte[]
                oddByte[0] = b[off + len];
                off++;
                len--;
                lastPassHadOddByte = true;
            }
        } else { // if len is even, handle first byte
            if (lastPassHadOddByte) {
                //store to rear of oddByte[] write it.
                oddByte[1] = b[off];
                off++;
                len--;

                writeRF(oddByte, 0, oddByte.length);

                //store to front of oddByte[]
                oddByte[0] = b[off + len];
                off++;
                len--;
            }
        }
        writeRF(b, off, len);
    }

}
