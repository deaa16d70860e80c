/*
 * Percent-encodes a string. Letters, digits and - _ . * / pass through, and a space becomes +
 * except on macOS. Every other character is written as %XX for each byte of its UTF-8 form, with
 * uppercase hex.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

	public class ShellQuoter {
		public static BitSet safeChars = new BitSet(256);
		
		static {
			for (int i = 'a'; i <= 'z'; i++) {
				safeChars.set(i);
			}
			for (int i = 'A'; i <= 'Z'; i++) {
				safeChars.set(i);
			}
			for (int i = '0'; i <= '9'; i++) {
				safeChars.set(i);
			}
			
			// On macOS the space is left out of the set, so it is encoded as %20 instead of +.
			if (!ResourceUtil.isMacOS) {
				safeChars.set(' ');
			}
			safeChars.set('-');
			safeChars.set('_');
			safeChars.set('.');
	        safeChars.set('*');
			safeChars.set('/');
		}
		
		public static String encode(String pString) {
			int bufSize = 10;
			ByteArrayOutputStream buf = new ByteArrayOutputStream(pString.length());
			
			ByteArrayOutputStream utf8Buf = new ByteArrayOutputStream(bufSize);
			OutputStreamWriter utf8Writer = new OutputStreamWriter(utf8Buf, StandardCharsets.UTF_8);
			for (int i = 0; i < pString.length(); i++) {
				char ch = pString.charAt(i);
				if (safeChars.get(ch)) {
					if (ch == ' ') {
						ch = '+';
					}
					buf.write(ch);
				} else {
					try {
						utf8Writer.write(ch);
						utf8Writer.flush();
					} catch (IOException ex) {
						// A character that cannot be written is dropped from the output.
						utf8Buf.reset();
						continue;
					}
					// For example, é encodes to the bytes C3 A9 and is written as %C3%A9.
					byte[] utf8Bytes = utf8Buf.toByteArray();
					for (int j = 0; j < utf8Bytes.length; j++) {
						char escaped1 = Character.forDigit((utf8Bytes[j]>>4)&0xf, 16);
						char escaped2 = Character.forDigit(utf8Bytes[j]&0xf, 16);
						// forDigit yields lowercase a to f, and subtracting 32 turns them into
						// uppercase.
						if (Character.isLetter(escaped1)) {
							escaped1 -= 32;
						}
						if (Character.isLetter(escaped2)) {
							escaped2 -= 32;
						}
						buf.write('%');
						buf.write(escaped1);
						buf.write(escaped2);
					}
					utf8Buf.reset();
				}
			}
			return buf.toString();
		}
	}
