/*
 * Stand-in for com.apple.NativeObject of Apple's Mac OS Runtime for Java (MRJ), which is not
 * available here.
 */
package com.apple;

/**
 * Marks a class whose native methods MRJ links against the Mac OS shared libraries the class
 * names in its static field kNativeLibraryNames.
 */
public interface NativeObject {
}
