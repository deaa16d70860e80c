/*
 * Passes its upstream data through only when a condition over named Properties holds, and
 * otherwise reads and discards it. The condition is evaluated once, in the constructor, from a
 * list of names separated by commas or whitespace, each optionally prefixed by '!'. requestReorder
 * joins this link's neighbours to each other and then calls reorder on the requesting link.
 */
package com.zerog.util.webgen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.DebuggableLinkStream;
import unnamed.LinkedInputStream;
import unnamed.RemoveException;

public class ConditionFilterInputStream extends DebuggableLinkStream {

    public boolean conditionMet;
    public static byte[] skipBuffer = new byte[1024];

    /**
     * This constructor never sets conditionMet, so it stays false and all upstream data is
     * discarded.
     */
    public ConditionFilterInputStream(InputStream inputStream) {
	super(inputStream);
	linkTag  = "SUB";
	linkName = "Sub";
    }

    public ConditionFilterInputStream(InputStream inputStream, String propertyNames, Properties properties) {
	super(inputStream, propertyNames, properties);
	conditionMet = evaluateConditions(tokenize(propertyNames));
	linkTag  = "COND";
	linkName = "Cond";
    }

    private boolean evaluateConditions(String[] propertyNames) {
	boolean returnValue = false;
	// The names are ORed, and the loop stops at the first one that holds. Example: for "a, !b"
	// with a="false" and b="no", a fails, but b passes because "no" is not "true", so the result
	// is true. Missing properties are skipped, so a list with only missing names gives false.
	for (int i = 0; i < propertyNames.length && !returnValue; i++) {
	    boolean negative = false;
	    int firstCharPos = 0;
	    // Leading whitespace and any run of '!' are stripped, and each '!' flips negative, so
	    // "!!x" tests x plainly.
	    while (firstCharPos < propertyNames[i].length() &&
	    	   (Character.isWhitespace(propertyNames[i].charAt(firstCharPos)) ||
	    	    propertyNames[i].charAt(firstCharPos) == '!'
	    	   )
	    	  )
	    {
		if (propertyNames[i].charAt(firstCharPos) == '!') {
		    negative = !negative;
		}
		firstCharPos++;
	    }
	    String key = propertyNames[i].substring(firstCharPos);
	    if (properties.getProperty(key) != null) {
		if (negative) {
		    if (!properties.getProperty(key).toLowerCase().equals("true")) {
			returnValue = true;
		    }
		} else {
		    if (properties.getProperty(key).toLowerCase().equals("true")) {
			returnValue = true;
		    }
		}
	    } else {
		debugPrint("Property \"" + key + "\" not found. Ignoring.");
	    }
	}
	return returnValue;
    }

    private String[] tokenize(String propertyNames) {
	StringTokenizer st = new StringTokenizer(propertyNames, ", \t\n\r");
	Vector tokenVector = new Vector();
	while (st.hasMoreTokens()) {
	    tokenVector.addElement(st.nextToken());
	}
	String[] tokens = new String[tokenVector.size()];
	tokenVector.copyInto(tokens);
	return tokens;
    }

    public int read(byte buffer[], int off, int len) throws IOException {
	if (conditionMet) {
	    return stream.read(buffer, off, len);
	} else {
	    // Up to 1024 bytes are read into the static skipBuffer, which all instances share, and
	    // then dropped; 0 reports that no data was produced, and -1 is passed on only at upstream
	    // end.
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
