/*
 * Decodes bytes into chars. A backslash followed by 'u' and four hex digits becomes that code
 * unit, a doubled backslash becomes one backslash, and any other byte becomes one char. convert
 * runs a three-state machine (plain text, after a backslash, reading hex digits) over the input.
 * recordChar writes each output char, advances both offsets and drops back to plain text. The
 * state, the partial code and the digit count live in fields, so an escape may span convert calls.
 * reset clears them, while flush only zeroes the offsets. A malformed escape is written back out
 * as text rather than rejected.
 */
package sun.io;

/**
 * Converts \\u-escaped Unicode to Java chars.
 */
public class ByteToCharEscUnicode extends ByteToCharConverter {

    /**
     * The state, the partly built character in formedUnicodeCharacter and its digit count stay
     * in the object between convert calls, so an escape may be split across calls. Only reset()
     * clears them.
     */
    static final byte state_NORMAL             = 0;
    static final byte state_ESCAPED            = 1;
    static final byte state_UNICODE_ESCAPING   = 2;

    /**
     * Set by the switch in convert and by recordChar, which returns it to state_NORMAL after every
     * char it writes.
     */
    byte state = state_NORMAL;
    /**
     * Accumulates hex digits most significant first, four bits per digit, until four have arrived.
     */
    int formedUnicodeCharacter = 0;
    byte currentNumberInEscapedCode = 0;

    /**
     * Resets the offsets. A part-read escape stays held in the state for the next call, so
     * nothing is written to the output buffer.
     */
    public int flush(char [] outputBuffer, int outStart, int outEnd)  {
        charOff = byteOff = 0;
        return 0;
    }
    
    /**
     * Returns the historical name of the encoding used to convert from bytes to
     * Unicode characters.
     */
    public String getCharacterEncoding() {
        return "EscUnicode";
    }

    /**
     * Converts bytes to Unicode characters.
     */
    public int convert(byte[] inputBuffer, int inStart, int inEnd,
               char[] outputBuffer, int outStart, int outEnd)
                throws ConversionBufferFullException,
                UnknownCharacterException {

        char achar;

        // origin keeps outStart so the return value is the number of chars written in this call
        // alone.
        int origin = charOff = outStart;
        byteOff = inStart;

        int current;
        for (current = inStart; current < inEnd; current++) {
            // Checked before every input byte, even a backslash that writes nothing, so a full
            // output array raises the exception with charOff and byteOff showing progress so far.
            if (charOff >= outEnd) {
                // outputBuffer full
                throw new ConversionBufferFullException ();
            }
            achar = (char) inputBuffer[current];
            switch (state) {
                case state_NORMAL :
                    if (achar == '\\' )
                        state = state_ESCAPED;
                    else
                        recordChar (achar, outputBuffer, charOff, outEnd, 1);
                    break;

                case state_ESCAPED :
                    switch (achar) {
                        case '\\' :
                            // byteCount 2 accounts for both backslashes consumed to produce one.
                            recordChar('\\', outputBuffer, charOff, outEnd, 2); 
                            break;

                        case 'u' :
                            state = state_UNICODE_ESCAPING;
                            // The accumulator is already zero here, because completing an escape,
                            // the error branch and reset all clear it.
                            currentNumberInEscapedCode = 0;
                            break;

                            
                        default:  // Wrong unicode escape sequence - recover
                            recordChar('\\', outputBuffer, charOff, outEnd, 1);
                            recordChar(achar, outputBuffer, charOff, outEnd, 1);
                    }
                    break;
                
                case state_UNICODE_ESCAPING :
                    switch (achar) {
                        case '0' :
                        case '1' :
                        case '2' :
                        case '3' :
                        case '4' :
                        case '5' :
                        case '6' :
                        case '7' :
                        case '8' :
                        case '9' :
                            formedUnicodeCharacter = (formedUnicodeCharacter << 4) + (achar - '0');
                            currentNumberInEscapedCode++;
                            break;
                            
                        case 'A' :
                        case 'B' :
                        case 'C' :
                        case 'D' :
                        case 'E' :
                        case 'F' :
                            // 'C' adds 10 + 2 = 12; the lowercase branch below uses the same
                            // arithmetic.
                            formedUnicodeCharacter = (formedUnicodeCharacter << 4) + 10 + (achar - 'A');
                            currentNumberInEscapedCode++;
                            break;

                        case 'a' :
                        case 'b' :
                        case 'c' :
                        case 'd' :
                        case 'e' :
                        case 'f' :
                            formedUnicodeCharacter = (formedUnicodeCharacter << 4) + 10 + (achar - 'a');
                            currentNumberInEscapedCode++;
                            break;

                            
                        default :  // Wrong unicode escape sequence - recover
                            // The digit count is saved before clearing, because it decides how
                            // many chars the loop below writes.
                            byte number = currentNumberInEscapedCode;
                            currentNumberInEscapedCode = 0;
                            formedUnicodeCharacter = 0;
                            recordChar('\\', outputBuffer, charOff, outEnd, 1);
                            recordChar ('u', outputBuffer, charOff, outEnd, 1);
                            for (int increment = 0; increment < number; increment++)
                                recordChar ((char)inputBuffer[byteOff], outputBuffer, charOff, outEnd, 1);
                            // The char that broke the escape is read as in state_NORMAL.
                            if (achar == '\\')
                                state = state_ESCAPED;
                            else
                                recordChar (achar, outputBuffer, charOff, outEnd, 1);
                            break;
                    }
                    
                    // Only digit branches raise the count, so this fires on the fourth digit and
                    // never after an error.
                    if (currentNumberInEscapedCode == 4) {
                        // byteCount 6 covers the backslash, the 'u' and four digits; four hex
                        // digits fit exactly in a char, up to 0xFFFF.
                        recordChar((char) formedUnicodeCharacter, outputBuffer, charOff, outEnd, 6);
                        formedUnicodeCharacter = 0;
                        currentNumberInEscapedCode = 0;
                    }
                        
            }   // switch
        }   // for
        
        // When the loop ends normally, current equals inEnd, so byteOff reports the whole input as
        // consumed, including bytes held in a pending escape.
        if (current >= inEnd) {
            byteOff = current;
        }        
        return (charOff - origin);
    }

    /**
     * bufOff is always the current charOff, so each call writes at the next free slot; bufLen is
     * outEnd.
     */
    private void recordChar ( char achar, char buf[], int bufOff, int bufLen, int byteCount) 
        throws ConversionBufferFullException {
        if (bufOff < bufLen) {
            buf [bufOff] = achar;
            charOff++;
            byteOff += byteCount;
            state = state_NORMAL;
        } else {
            // buffer full.
            throw new ConversionBufferFullException ();
        }
    }

    /**
     * Reset the state of the converter.
     */
    public void reset() {
        charOff = byteOff = 0;
        state = state_NORMAL;
        // Clearing the digits drops any half-read escape, so the next convert starts in plain
        // text.
        formedUnicodeCharacter = 0;
        currentNumberInEscapedCode = 0;
    }
}
