/*
 * Collects the whole content of its upstream stream as a string and, at end of input, stores it in
 * the shared Properties under the key given at construction. read never fills the caller's buffer
 * and returns 0 until the upstream gives -1 or 0. Storing happens only after requestReorder has
 * set target and pending, and it ends by calling target.reorder().
 */
package com.zerog.util.webgen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.DebuggableLinkStream;
import unnamed.LinkedInputStream;
import unnamed.RemoveException;

public class AssignFilterInputStream extends DebuggableLinkStream {
    public StringBuffer value = new StringBuffer();
    public String key;
    public LinkedInputStream target;
    public boolean pending = false;

    public byte[] readBuffer = new byte[512];

    /**
     * This constructor leaves key null, so there is no property name for storeProperty to use.
     */
    public AssignFilterInputStream(InputStream inputStream) {
	super(inputStream);
	linkTag  = "ASS";
	linkName = "Ass";
    }

    public AssignFilterInputStream(InputStream inputStream, String propertyNames, Properties properties) {
	super(inputStream, propertyNames, properties);
	linkTag  = "ASS";
	linkName = "Ass";
	key = propertyNames;
    }

    public int read(byte buffer[], int off, int len) throws IOException {
	int bytesRead = stream.read(readBuffer);
	if (bytesRead == -1 || bytesRead == 0) {
	    if (pending) {
		storeProperty();
	    }
	    return bytesRead;
	} else {
	    for (int i = 0; i < bytesRead; i++) {
		// Each byte becomes one char with no charset decoding.
		value.append((char) readBuffer[i]);
	    }
	    return 0;
	}
    }

    private void storeProperty() throws RemoveException {
	properties.put(key, value.toString());
	debugPrint("Adding new property: KEY=|" + key + "| VALUE=|" + value.toString() + "|");
	// Before reorder, the secondary link is given this link's upstream stream, and a chained
	// upstream is given this link's secondary, joining the two neighbours directly.
	if (getSecondary() != null && secondaryIsChained) {
	    ((LinkedInputStream) getSecondary()).setStream(stream);
	    if (streamIsChained) {
		((LinkedInputStream) getStream()).setSecondary(secondary);
	    }
	}
	target.reorder();
    }

    public void requestReorder(LinkedInputStream source) throws RemoveException {
	target = source;
	pending = true;
    }
}
