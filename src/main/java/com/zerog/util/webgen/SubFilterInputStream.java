/*
 * Replaces the content of its upstream stream with the value of one named property. read first
 * emits the value's chars as bytes, then drains the upstream in 1024-byte chunks, returning 0
 * until the upstream ends. When the property is missing, or the one-argument constructor was used,
 * replacement is null, so no bytes are produced but the upstream is still drained.
 */
package com.zerog.util.webgen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.DebuggableLinkStream;
import unnamed.LinkedInputStream;
import unnamed.RemoveException;

public class SubFilterInputStream extends DebuggableLinkStream {

    public int position = 0;
    public char[] replacement;
    public static byte[] skipBuffer = new byte[1024];

    public SubFilterInputStream(InputStream inputStream) {
	super(inputStream);
	linkTag  = "SUB";
	linkName = "Sub";
    }

    public SubFilterInputStream(InputStream inputStream, String propertyName, Properties properties) {
	super(inputStream, propertyName, properties);
	String value = properties.getProperty(propertyName);
	if (value != null) {
	    replacement = value.toCharArray();
	} else {
	    debugPrint("Property \"" + propertyName + "\" not found. Ignoring.");
	    replacement = null;
	}
	linkTag  = "SUB";
	linkName = "Sub";
    }

    public int read(byte buffer[], int off, int len) throws IOException {
	if (replacement != null) {
	    if (position < replacement.length) {
		// At most len chars are copied per call, starting at position. Example: a 10-char value
		// read with len 4 yields 4, 4, then 2; after that, position equals the length and the
		// upstream is drained.
		int bytesRead = Math.min(len, replacement.length - position);
		for (int i = 0; i < bytesRead; i++) {
		    buffer[i + off] = (byte) replacement[i + position];
		}
		position += bytesRead;
		return bytesRead;
	    } else {
		// The upstream is read only after the whole value has been emitted, so its content never
		// reaches the caller.
		if (stream.read(skipBuffer) == -1) {
		    return -1;
		} else {
		    return 0;
		}
	    }
	} else {
	    if (stream.read(skipBuffer) == -1) {
		return -1;
	    } else {
		return 0;
	    }
	}
    }

    public void requestReorder(LinkedInputStream source) throws RemoveException {
	if (getSecondary() != null && secondaryIsChained) {
	    ((LinkedInputStream) getSecondary()).setStream(stream);
	    if (streamIsChained) {
		((LinkedInputStream) getStream()).setSecondary(secondary);
	    }
	}
	source.reorder();
    }
}
