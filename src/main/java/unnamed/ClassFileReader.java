package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the name of the class a class file defines, in its internal form with '/' between the
 * package parts (for example "com/foo/Bar").
 */
public class ClassFileReader {

	/**
	 * Reads the class file from the stream and closes it. Gives null, after printing the
	 * problem, when the stream is missing or is not a class file.
	 */
	public static String readClassName(DataInputStream in) {
		try {
			// 0xCAFEBABE starts every class file.
			if (in.readInt() != 0xCAFEBABE) {
				throw new IOException("not a class file");
			}
			in.readUnsignedShort(); // minor version
			in.readUnsignedShort(); // major version
			// The pool count is one more than the number of entries, and index 0 is never used.
			// The loop starts at 1, and the arrays are sized by count so that pool indices can be
			// used directly.
			int count = in.readUnsignedShort();
			String[] utf8 = new String[count];
			int[] classNameIndex = new int[count];
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				switch (tag) {
					case 1: // Utf8
						// readUTF reads a two-byte length followed by modified UTF-8, which is the
						// encoding of a class file Utf8 entry.
						utf8[i] = in.readUTF();
						break;
					case 7: // Class
						classNameIndex[i] = in.readUnsignedShort();
						break;
					case 8: case 16: case 19: case 20: // String, MethodType, Module, Package
						in.skipBytes(2);
						break;
					case 15: // MethodHandle
						in.skipBytes(3);
						break;
					// Integer, Float, the three member references, NameAndType and the two dynamic
					// entries each carry four bytes.
					case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
						in.skipBytes(4);
						break;
					case 5: case 6: // Long and Double take two slots
						in.skipBytes(8);
						// The extra step skips the unusable second slot, which keeps later entries
						// at their pool index.
						i++;
						break;
					default:
						throw new IOException("bad constant pool tag " + tag);
				}
			}
			in.readUnsignedShort(); // access flags
			int thisClass = in.readUnsignedShort();
			// this_class points to a Class entry, and that entry's name index points to the Utf8
			// entry holding the name.
			return utf8[classNameIndex[thisClass]];
		}
		catch (Exception e) {
			System.err.println("ClassFileReader: couldn't read the class name.");
			e.printStackTrace();
			return null;
		}
		finally {
			// This runs on both success and failure. An error from close is swallowed, so it never
			// replaces the result.
			try {
				in.close();
			}
			catch (Exception e) { }
		}
	}
}
