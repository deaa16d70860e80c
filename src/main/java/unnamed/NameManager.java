/*
 * Turns any text into a Java identifier and hands out unique names for registered objects. The
 * static helpers turn spaces and dots into underscores, strip other characters, and then prefix an
 * underscore for a reserved word or a leading digit. registerObject uses them and appends _1, _2,
 * ... until the name is free in the markers table. Each registered name maps to a marker that
 * holds the object and an enabled flag, which callers read, set and clear by name.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.util.Enumeration;
import java.util.Hashtable;

public class NameManager
{
	/** Words that may not be used as identifiers. */
	public static final Hashtable reservedWords = new Hashtable(59);

	static {
		// All entries share one placeholder value; only the presence of a key is checked.
		Object OBJECT = new Object();
		reservedWords.put("abstract", OBJECT);
		reservedWords.put("boolean", OBJECT);
		reservedWords.put("break", OBJECT);
		reservedWords.put("byte", OBJECT);				
		reservedWords.put("byvalue", OBJECT);				
		reservedWords.put("case", OBJECT);
		reservedWords.put("cast", OBJECT);
		reservedWords.put("default", OBJECT);
		reservedWords.put("do", OBJECT);
		reservedWords.put("double", OBJECT);
		reservedWords.put("else", OBJECT);
		reservedWords.put("extends", OBJECT);
		reservedWords.put("false", OBJECT);
		reservedWords.put("final", OBJECT);
		reservedWords.put("goto", OBJECT);
		reservedWords.put("if", OBJECT);
		reservedWords.put("implements", OBJECT);
		reservedWords.put("import", OBJECT);
		reservedWords.put("inner", OBJECT);				
		reservedWords.put("instanceof", OBJECT);
		reservedWords.put("int", OBJECT);
		reservedWords.put("operator", OBJECT);				
		reservedWords.put("outer", OBJECT);
		reservedWords.put("package", OBJECT);
		reservedWords.put("private", OBJECT);
		reservedWords.put("protected", OBJECT);
		reservedWords.put("public", OBJECT);
		reservedWords.put("rest", OBJECT);
		reservedWords.put("synchronized", OBJECT);
		reservedWords.put("this", OBJECT);
		reservedWords.put("throw", OBJECT);
		reservedWords.put("throws", OBJECT);
		reservedWords.put("transient", OBJECT);				
		reservedWords.put("true", OBJECT);
		reservedWords.put("try", OBJECT);
		reservedWords.put("catch", OBJECT);
		reservedWords.put("char", OBJECT);
		reservedWords.put("class", OBJECT);
		reservedWords.put("const", OBJECT);
		reservedWords.put("continue", OBJECT);
		reservedWords.put("finally", OBJECT);
		reservedWords.put("float", OBJECT);
		reservedWords.put("for", OBJECT);
		reservedWords.put("future", OBJECT);				
		reservedWords.put("generic", OBJECT);				
		reservedWords.put("interface", OBJECT);
		reservedWords.put("long", OBJECT);
		reservedWords.put("native", OBJECT);
		reservedWords.put("new", OBJECT);
		reservedWords.put("null", OBJECT);
		reservedWords.put("return", OBJECT);
		reservedWords.put("short", OBJECT);
		reservedWords.put("static", OBJECT);
		reservedWords.put("super", OBJECT);
		reservedWords.put("switch", OBJECT);
		reservedWords.put("var", OBJECT);				
		reservedWords.put("void", OBJECT);
		reservedWords.put("volatile", OBJECT);
		reservedWords.put("while", OBJECT);
	}

	/**
	 * Maps each registered name to its ObjectMarker; the keys are the unique names that
	 * registerObject produces.
	 */
	public Hashtable markers = new Hashtable();


	public Object getObject(String name)
	{
		ObjectMarker om = (ObjectMarker) markers.get(name);
		if (om != null)
			return om.value;
		return null;
	}

	public boolean isEnabled(String name)
	{
		// An unknown name logs a message and reads as disabled.
		ObjectMarker om = (ObjectMarker) markers.get(name);
		if (om != null)
			return om.enabled;
		else
			System.err.println("NameManager: No object for name " + name);
		return false;
	}

	public void setEnabled(String name, boolean enabled)
	{
		ObjectMarker om = (ObjectMarker) markers.get(name);
		if (om != null)
			om.enabled = enabled;
		else
			System.err.println("NameManager: No object for name " + name);
	}

	/**
	 * Provide a way to turn any text into a perfectly good java class or
	 * variable name.
	 */
	public static String mungeName(String name)
	{
		return mungeNameWithCase(name, false);
	}

	public static String mungeNameWithCase(String name, boolean lowerCase)
	{
		// This path always turns dots into underscores.
		return mungeIdentifier(name, lowerCase, true);
	}

	/**
	 * Provide a way to turn any text into a perfectly good java class or
	 * variable name (or part thereof).
	 */
	public static String mungeIdentifier(String name, boolean lowerCase,
										boolean mungeDots)
	{
		try {
			// Spaces become underscores before the scan, so they survive it.
			name = name.replace(' ', '_');
			if (mungeDots) {
				name = name.replace('.', '_');
			}
			// Scans from the end so that deleting a character never shifts the indices still to be
			// visited.
			for (int i = name.length()-1; i >= 0; i--) {
				// A character outside [A-Za-z0-9_] is removed, but with mungeDots false '.' and
				// '-' are kept. E.g. "my-app.v2!" gives "my-app.v2" with mungeDots false and
				// "myapp_v2" with true.
				char ch = name.charAt(i);

				// Remove all non-alphanumeric characters.
				if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_".indexOf(ch) == -1 &&
					(mungeDots || (ch != '.' && ch != '-'))) {
					// If we're removing the first character then don't call it
					// part of the substring.
					if (i == 0)
						name = name.substring(i+1);
					// If we're taking off the last character then don't call
					// it part of the substring.
					else if (i == name.length()-1)
						name = name.substring(0,i);
					// Otherwise, shave it off in the middle.
					else
						name = name.substring(0,i) + name.substring(i+1);
				}
			}
			// If stripping leaves an empty string, charAt(0) here or below throws; the catch logs
			// it and the empty name is returned.
			if (lowerCase) {
				name = Character.toLowerCase(name.charAt(0)) +
					name.substring(1);
			}
			// The reserved-word check runs after lowercasing, so "Class" with lowerCase true
			// becomes "_class".
			if (reservedWords.get(name) != null ||
				"0123456789".indexOf(name.charAt(0)) != -1) {
				name = "_" + name;
			}

		} catch (Exception e) {
			System.err.println("Error in munge while trying to munge " + name);
			e.printStackTrace();
		}

		return name;
	}

	public Enumeration getAllNames()
	{
		return markers.keys();
	}

	public void clearAllFlags()
	{
		// Disables every registered name by walking the table's keys.
		for (Enumeration names = getAllNames(); names.hasMoreElements(); ) {
			setEnabled((String) names.nextElement(), false);
		}
	}

	/**
	 *   Returns a unique name for an object based on the suggestedName.
	 */
	public String registerObject(String suggestedName, Object value)
	{
		// An empty suggestion becomes "unnamed"; the first character is lowercased only when the
		// value is an InstallPiece.
		if (suggestedName.length() < 1) {
			suggestedName = "unnamed";
		}
		String name = mungeNameWithCase(suggestedName,
						value instanceof InstallPiece);
		String finalValue = name;
		// E.g. with "foo" and "foo_1" taken, index goes 1 and then 2, and the result is "foo_2".
		// New markers start disabled.
		if (markers.containsKey(name)) {
			int index = 1;
			do {
				finalValue = name + "_" + index;
				index++;
			} while (markers.containsKey(finalValue));
		}
		markers.put(finalValue, new ObjectMarker(value, false));
		return finalValue;
	}

	public Object removeObject(String name) {
		// Frees the name for reuse and returns the stored object, or null if the name was unknown.
		ObjectMarker om = (ObjectMarker) markers.remove(name);
		if (om != null) {
			return om.value;
		}
		return null;
	}

	/**
	 * Here's where we choose to stash our data.
	 */
	class ObjectMarker {
		public final NameManager owner;
		public Object value;
		public boolean enabled;

		public ObjectMarker(Object value, boolean enabled)
		{
			owner = NameManager.this;
			this.value = value;
			this.enabled = enabled;
		}
	}
}
