/*
 * Stand-in for com.apple.mrj.MRJOSType of Apple's Mac OS Runtime for Java (MRJ), which is not
 * available here.
 */
package com.apple.mrj;

/**
 * A Mac OS four-character code (OSType), such as a file type "TEXT", held as the 32-bit value
 * made of its four characters.
 */
public class MRJOSType {
    public int type;

    public MRJOSType(String code) {
        for (int i = 0; i < 4; i++) {
            type = (type << 8) | (i < code.length() ? (code.charAt(i) & 0xFF) : ' ');
        }
    }
}
