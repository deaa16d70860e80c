/*
 * Stand-in for sun.io.CharToByteConverter of the old JDK (JDK 1.1 to 1.7), which Java 17 no longer
 * has. Only what the project's converters and EscUnicodeCharsetProvider use.
 */
package sun.io;

/**
 * Base class of a char to byte converter. A convert call fills the output from outStart on and
 * leaves charOff and byteOff at the next char to read and byte to write.
 */
public abstract class CharToByteConverter {

    /** Index of the next char to read in the input of the last call. */
    protected int charOff;

    /** Index of the next byte to write in the output of the last call. */
    protected int byteOff;

    /**
     * Converts chars input[inStart..inEnd) into output from outStart, not past outEnd. Returns
     * the number of bytes written.
     */
    public abstract int convert(char[] input, int inStart, int inEnd,
                                byte[] output, int outStart, int outEnd)
        throws MalformedInputException, UnknownCharacterException,
               ConversionBufferFullException;

    /**
     * Writes out what the converter still holds. Returns the number of bytes written.
     */
    public abstract int flush(byte[] output, int outStart, int outEnd)
        throws MalformedInputException, ConversionBufferFullException;

    /** Resets the converter to its first state. */
    public abstract void reset();

    /** Returns the largest number of bytes one char can take. */
    public abstract int getMaxBytesPerChar();

    /** Returns the index of the next char to read, as left by the last call. */
    public int nextCharIndex() {
        return charOff;
    }

    /** Returns the index of the next byte to write, as left by the last call. */
    public int nextByteIndex() {
        return byteOff;
    }
}
