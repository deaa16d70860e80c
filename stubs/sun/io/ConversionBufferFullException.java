/*
 * Stand-in for sun.io.ConversionBufferFullException of the old JDK (JDK 1.1 to 1.7), which Java 17 no longer has.
 */
package sun.io;

import java.io.CharConversionException;

/**
 * Thrown when the output buffer of a converter is full.
 */
public class ConversionBufferFullException extends CharConversionException {
}
