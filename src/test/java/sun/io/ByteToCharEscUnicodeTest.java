package sun.io;

import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

import unnamed.Config;

/** The "EscUnicode" charset that LicenseAgr and ImportantNote read their texts through. */
public class ByteToCharEscUnicodeTest {

    /** Reads the way LicenseAgr.getLicenseText does: a plain InputStreamReader, 34816 chars a go. */
    private static String read(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, "EscUnicode");
        // The same buffer size LicenseAgr uses.
        char[] chars = new char[34816];
        StringBuilder text = new StringBuilder();
        int n;
        while ((n = reader.read(chars)) != -1) {
            text.append(chars, 0, n);
        }
        return text.toString();
    }

    private static InputStream bytes(String s) throws IOException {
        return new ByteArrayInputStream(s.getBytes("ISO-8859-1"));
    }

    @Test
    public void decodesEscapesThroughAPlainReader() throws IOException {
        // 7-byte units, so escapes straddle the reader's 8192-byte chunks.
        StringBuilder escaped = new StringBuilder();
        StringBuilder plain = new StringBuilder();
        // 3000 units of 7 bytes make 21000 bytes; 8192 = 1170 * 7 + 2, so the first chunk ends 2
        // bytes into a unit.
        for (int i = 0; i < 3000; i++) {
            escaped.append("a\\u00e9");
            plain.append("a\u00e9");
        }
        // Hex digits in either case decode, and a doubled backslash gives one.
        assertEquals("caf\u00e9 \u4e2d a\\b", read(bytes("caf\\u00E9 \\u4e2d a\\\\b")));
        assertEquals(plain.toString(), read(bytes(escaped.toString())));
        // Non-ASCII text goes through Config.decodeStream first, as the license text does.
        assertEquals("\u00c9t\u00e9 \u00e0 Z\u00fcrich",
                read(Config.decodeStream(new ByteArrayInputStream("\u00c9t\u00e9 \u00e0 Z\u00fcrich".getBytes()))));
    }

    @Test
    public void aBackslashThatStartsNoEscapeIsKeptAsWritten() throws IOException {
        assertEquals("C:\\temp\\users\\Tim", read(bytes("C:\\temp\\users\\Tim")));
        // A bad hex digit leaves the escape as written.
        assertEquals("x\\u12G y", read(bytes("x\\u12G y")));
        // A short escape stays as text, and the full one after it still decodes.
        assertEquals("\\u12\u00e9", read(bytes("\\u12\\u00e9")));
    }
}
