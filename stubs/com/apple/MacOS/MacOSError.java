/*
 * Stand-in for com.apple.MacOS.MacOSError of Apple's Mac OS Runtime for Java (MRJ), which is not
 * available here.
 */
package com.apple.MacOS;

/**
 * A Mac OS Toolbox error: a nonzero OSErr result code.
 */
public class MacOSError extends RuntimeException {
    public MacOSError(int errorCode) {
        super("Mac OS error " + errorCode);
    }

    /**
     * Throws a MacOSError for a nonzero result code; 0 (noErr) passes.
     */
    public static void CheckResult(int result) {
        if (result != 0) {
            throw new MacOSError(result);
        }
    }
}
