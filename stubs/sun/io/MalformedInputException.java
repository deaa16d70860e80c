/*
 * Stand-in for sun.io.MalformedInputException of the old JDK (JDK 1.1 to 1.7), which Java 17 no longer has.
 */
package sun.io;

import java.io.CharConversionException;

/**
 * Thrown when the input of a converter is not legal in its encoding.
 */
public class MalformedInputException extends CharConversionException {
}
