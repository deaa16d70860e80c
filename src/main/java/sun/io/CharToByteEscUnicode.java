package sun.io;

/**
 * Internal class for converting Java unicode to 'EscUnicode'.
 */
public class CharToByteEscUnicode extends CharToByteConverter {
    // longest possible byte sequence for one character
    private static final int MAX_BYTES_PER_CHAR = 6;
    
    // stores the escaped byte sequence of the last character read
    private byte[] lastChar = new byte[MAX_BYTES_PER_CHAR]; 
    
    // points to current byte
    private byte begin = 0;
    
    // points to first byte that isn't used 
    private byte end = 0;

    // checks if the buffer lastChar contains bytes that havn't been flushed
    private boolean bufferEmpty() {
        // begin and end are bytes, which is enough because the buffer holds at most
        // MAX_BYTES_PER_CHAR bytes.
        return (begin >= end);
    }
    
    // can convert everything, since every char can be written as an escape
    public boolean canConvert(char theChar) { 
        return true;
    }    
   
    /**
     * Encodes a range of Unicode characters into EscUnicode.
     */
    public int convert(char[] input, int inStart, int inEnd, byte[] output,
            int outStart, int outEnd) throws MalformedInputException,
        UnknownCharacterException, ConversionBufferFullException {

        charOff = inStart;
        int inputSize;
        byteOff = outStart;
        // used by flushBuffer() to return the number of bytes it processed
        int[] byteSize = new int[1];                    
        
        
        // output buffer still has room and input buffer still has unconverted chars
        while (charOff < inEnd && byteOff < outEnd) {
            // Bytes left over from a character that did not fit last time are written first, so
            // the output stays in input order.
            if (!bufferEmpty()) {
                /* this block is only accessed if lastChar was not entirely
                 * flushed during last call */

                // try to flush everything possible
                inputSize = flushBuffer(output, byteOff, outEnd, byteSize);

                byteOff += inputSize;
                // charOff advances only when the last byte of the buffered sequence has been
                // written.
                charOff += byteSize[0];
            } else {
                /* else the buffer is empty and we have more room in output,
                 * so we fill the buffer with another bites and then try to
                 * flush it out */
            
                if (input[charOff] > 0x7F || input[charOff] == '\\') {
                    // the character exceeds 0x7F or is the escape character itself
                    fillBuffer(input[charOff]);

                    // If fewer than six bytes fit, the rest stays in lastChar, charOff does not
                    // move, and the next call drains it first.
                    inputSize = flushBuffer(output, byteOff, outEnd, byteSize);

                    byteOff += inputSize;
                    charOff += byteSize[0];
                } else {
                    // Other characters 0x00..0x7F are copied as a single byte each.
                    output[byteOff++] = (byte) input[charOff++];
                }
            }
        }
 
        if (charOff < inEnd) {
            throw new ConversionBufferFullException();
        }

        return byteOff - outStart;        
    }
    
    public boolean fillBuffer(char c) {
        // reset buffer
        begin = end = 0;
    
        switch(c) {
        case '\\':
            // A backslash becomes two backslashes, which the decoder reads back as one.
            lastChar[end++] = (byte) '\\';
            lastChar[end++] = (byte) '\\';
            break;
        default:
                lastChar[end++] = (byte) '\\';
                lastChar[end++] = (byte) 'u';
            lastChar[end++] = (byte) toHex((c>>12)&0xf);
            lastChar[end++] = (byte) toHex((c>>8)&0xf);
            lastChar[end++] = (byte) toHex((c>>4)&0xf);
            lastChar[end++] = (byte) toHex((c>>0)&0xf);
            break;
        }
        return true;
    }
    
    // flush what fits from the buffer and return the number of flushed bytes
    public int flush(byte[] output, int outStart, int outEnd)
            throws MalformedInputException {
        // the number of bytes in the input chunk processed out of  the buffer   
        int[] byteSize = new int[1];
        
        // Writes whatever pending bytes fit. Anything that does not fit stays in lastChar for a
        // later call.
        byteOff = charOff = 0;
        
        return flushBuffer(output, outStart, outEnd, byteSize);
    }

    /**
     * Tries to flush out lastChar.
     * 
     * @param output where to output bytes
     * @param byteSize set to the number of input chars consumed out of the
     * buffer
     * @return the number of output bytes used to flush the buffer
     */
    private int flushBuffer(byte[]output, int offset, int outEnd, int[] byteSize) 
            throws MalformedInputException{
        int start = offset;
        int outputSize = 0;
        
        // flush out the buffer content as long as there's room left 
        while (begin < end && offset < outEnd) {
            output[offset++] = lastChar[begin++];
        }
                
        outputSize = offset - start;
        
        // if all parts of character have been flushed out of the buffer,
        // the input char counts as consumed
        if (begin >= end && outputSize > 0) {

            // reset the now empty buffer
            begin = 0;
            end = 0; 
            // outputSize > 0 stops an already empty buffer from counting as a consumed character.
            byteSize[0] = 1;
            
        } else {
            byteSize[0] = 0;
        }

        // the number of bytes flushed from the buffer
        return outputSize;
    }
    
    /**
     * Returns the name of this encoding.
     */
    public String getCharacterEncoding() {
        return "EscUnicode";
    }

    /**
     * Returns the maximum possible number of bytes per character.
     */
    public int getMaxBytesPerChar() {
        return MAX_BYTES_PER_CHAR;
    }

    /**
     * Reset the state of the converter.
     */
    public void reset() {
        begin = 0;
        end = 0;
        byteOff = 0;
        charOff = 0;
    }
    
    /* values to translate a value to a hex digit */
    private static char[] hexDigit =
    {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F' };
    
    private static char toHex(int nibble) {
    // The mask keeps the index within 0..15.
    return hexDigit[(nibble & 0xF)];
    }
}
