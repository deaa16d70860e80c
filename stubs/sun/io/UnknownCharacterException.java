/*
 * Stand-in for sun.io.UnknownCharacterException of the old JDK (JDK 1.1 to 1.7), which Java 17 no longer has.
 */
package sun.io;

import java.io.CharConversionException;

/**
 * Thrown when a converter met a character it has no mapping for.
 */
public class UnknownCharacterException extends CharConversionException {
}
