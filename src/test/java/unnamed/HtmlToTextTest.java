package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** An HTML licence or note, as LicenseAgr and ImportantNote show it: turned into plain text. */
public class HtmlToTextTest {

    /** Character references give their characters, and a tag cut off by the end of the file ends the text. */
    @Test(timeout = 10000)
    public void characterReferencesAndATagCutOffAtTheEnd() throws Exception {
        String html = "<p>Caf&#233; &amp; Cr&#xE8;me</p>Done <b";
        // The <p> tag gives two line breaks, and the "<b" cut off by the end of input is dropped,
        // leaving only the space before it.
        assertEquals("\n\nCaf\u00e9 & Cr\u00e8meDone ",
                HtmlToText.htmlToText(new ByteArrayInputStream(html.getBytes("ISO-8859-1"))));
    }
}
