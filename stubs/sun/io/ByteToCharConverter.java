/*
 * Stand-in for sun.io.ByteToCharConverter of the old JDK (JDK 1.1 to 1.7), which Java 17 no longer
 * has. Only what the project's converters and EscUnicodeCharsetProvider use.
 */
package sun.io;

/**
 * Base class of a byte to char converter. A convert call fills the output from outStart on and
 * leaves charOff and byteOff at the next char and byte to use.
 */
public abstract class ByteToCharConverter {

    /** Index of the next char to write in the output of the last call. */
    protected int charOff;

    /** Index of the next byte to read in the input of the last call. */
    protected int byteOff;

    /**
     * Converts bytes inputBuffer[inStart..inEnd) into outputBuffer from outStart, not past
     * outEnd. Returns the number of chars written.
     */
    public abstract int convert(byte[] inputBuffer, int inStart, int inEnd,
                                char[] outputBuffer, int outStart, int outEnd)
        throws MalformedInputException, UnknownCharacterException,
               ConversionBufferFullException;

    /**
     * Writes out what the converter still holds and resets it. Returns the number of chars
     * written.
     */
    public abstract int flush(char[] outputBuffer, int outStart, int outEnd)
        throws MalformedInputException, ConversionBufferFullException;

    /** Resets the converter to its first state. */
    public abstract void reset();

    /** Returns the index of the next char to write, as left by the last call. */
    public int nextCharIndex() {
        return charOff;
    }

    /** Returns the index of the next byte to read, as left by the last call. */
    public int nextByteIndex() {
        return byteOff;
    }
}
