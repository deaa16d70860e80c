package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Properties;

import org.junit.Test;

/** A template read through WebGenInputStream comes out with its zgw tags processed by their filters. */
public class WebGenInputStreamTest {

    /** Reads the stream as its callers do: each read gives at most one byte, 0 while nothing is ready. */
    static String read(String template, Properties keys) throws IOException {
        InputStream in = new WebGenInputStream(new ByteArrayInputStream(template.getBytes("ISO-8859-1")), keys);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[64];
        int n;
        // Only -1 ends the loop. A read that returns 0 just goes round again.
        while ((n = in.read(b, 0, b.length)) != -1)
            out.write(b, 0, n);
        return out.toString("ISO-8859-1");
    }

    @Test
    public void assignsConditionsAndSubstitutes() throws IOException {
        // Assign stores its body under the key and prints nothing. Sub replaces its body with the
        // key's value. Condition keeps its body only when the key is "true", and "!" inverts that.
        String template = "<zgw Assign=product>Widget 2.0</zgw><h1>Install <zgw Sub=product>name</zgw></h1>\n"
                + "<zgw Condition=showNote><p>Read the notes.</p></zgw><zgw Condition=!showNote><p>No notes.</p></zgw>\n"
                + "<p>Size < 2 MB</p>";
        Properties keys = new Properties();
        keys.put("showNote", "true");
        assertEquals("<h1>Install Widget 2.0</h1>\n<p>Read the notes.</p>\n<p>Size < 2 MB</p>", read(template, keys));
        // Assign writes into the very Properties that were passed in.
        assertEquals("Widget 2.0", keys.getProperty("product"));
        keys.put("showNote", "false");
        // "product" is still set from the first read.
        assertTrue(read(template, keys).contains("<p>No notes.</p>\n"));
    }

    /** Byte 0xFF is text, not the end, and a tag still open at the end comes out as text. */
    @Test(timeout = 10000)
    public void byteFFAndATagLeftOpenAtTheEndPassThrough() throws IOException {
        // As a signed byte, 0xFF is -1, the end-of-stream value, so it has to pass through as
        // data.
        String template = "Caf\u00ff <\u00ff <zgw Sub=product";
        assertEquals(template, read(template, new Properties()));
    }

    @Test
    public void aTagThatNamesNoFilterClassPassesItsTextThroughAndSaysSo() throws IOException {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so the message is in the buffer by the time it is checked.
        System.setErr(new PrintStream(printed, true));
        try {
            assertEquals("Before middle after", read("Before <zgw Nosuch=x>middle</zgw> after", new Properties()));
        } finally {
            System.setErr(err);
        }
        // The filter class name is built from the tag: com.zerog.util.webgen. + "Nosuch" +
        // FilterInputStream.
        assertTrue(printed.toString().contains("Could not find instance of com.zerog.util.webgen.NosuchFilterInputStream"));
    }
}
