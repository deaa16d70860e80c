package unnamed;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The .ico that CreateShortcut writes through IcoEncoder.encode decodes back to the image it was given. */
public class IcoEncoderTest {
    /**
     * System.err as it was before the test, put back by restore.
     */
    private PrintStream err;

    /**
     * Anything printed to System.err during a test is swallowed so that it does not clutter the
     * run.
     */
    @Before
    public void quiet() {
        err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void restore() {
        System.setErr(err);
    }

    /** Encodes as CreateShortcut does: the icon scaled to 32x32 with Image.SCALE_DEFAULT. */
    static byte[] encode(Image icon) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 1 is Image.SCALE_DEFAULT.
        IcoEncoder.encode(out, icon.getScaledInstance(32, 32, 1));
        return out.toByteArray();
    }

    /**
     * Little-endian: bytes 0x20 0x01 give 0x0120, which is 288.
     */
    static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    static int le32(byte[] b, int off) {
        // The high half is shifted into bits 16 to 31, so only values below 2^31 come out
        // positive; the sizes and offsets read here are far smaller.
        return le16(b, off) | le16(b, off + 2) << 16;
    }

    /**
     * Checks the ICO header and returns the icon's colour bitmap, decoded by javax.imageio from the
     * entry's DIB (with its height halved to leave out the AND mask) behind a BMP file header.
     */
    static BufferedImage decodeColors(byte[] ico) throws IOException {
        // The 6-byte ICONDIR is reserved 0, type 1 (icon) and a count of 1. The 16-byte entry that
        // follows holds the width at 6, the height at 7, the image size at 14 and the image offset
        // at 18.
        assertEquals("reserved, type icon, one entry", "0 1 1", le16(ico, 0) + " " + le16(ico, 2) + " " + le16(ico, 4));
        assertEquals("32x32", 32, ico[6] & 0xFF);
        assertEquals(32, ico[7] & 0xFF);
        int size = le32(ico, 14), offset = le32(ico, 18);
        // The image must run exactly to the end of the file, with nothing after it.
        assertEquals("file is header, entry and image", ico.length, offset + size);
        // biBitCount sits at offset 14 of the 40-byte BITMAPINFOHEADER. biHeight at offset 8 is
        // 64, twice 32, because an icon counts the colour rows and the mask rows together.
        assertEquals("8 bits per pixel", 8, le16(ico, offset + 14));
        assertEquals("colour bitmap and mask", 64, le32(ico, offset + 8));

        // The header is 40 bytes, the palette is 256 entries of 4 bytes (1024), and the pixels are
        // 32x32 at one byte each (1024), so 2088 in all. The AND mask that follows is not copied.
        int dibLength = 40 + 1024 + 1024;
        byte[] head = new byte[14];
        head[0] = 'B';
        head[1] = 'M';
        // bfSize is 14 + 2088 = 2102.
        putLe32(head, 2, 14 + dibLength);
        // bfOffBits is 14 + 40 + 1024 = 1078, where the pixel bytes begin.
        putLe32(head, 10, 14 + 40 + 1024);
        byte[] dib = new byte[dibLength];
        System.arraycopy(ico, offset, dib, 0, dibLength);
        // The height goes back to 32 so that ImageIO reads only the colour rows and not the mask.
        putLe32(dib, 8, 32);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(head);
        file.write(dib);
        BufferedImage colors = ImageIO.read(new ByteArrayInputStream(file.toByteArray()));
        assertNotNull("colour bitmap is a readable 8-bit DIB", colors);
        return colors;
    }

    static void putLe32(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++)
            b[off + i] = (byte) (v >> 8 * i);
    }

    /** True where the AND mask marks pixel (x, y) (top-down) transparent. */
    static boolean masked(byte[] ico, int x, int y) {
        // The mask starts right after the header, palette and pixels, at offset + 2088.
        int mask = le32(ico, 18) + 40 + 1024 + 1024;
        // Rows are stored bottom-up, so top-down row y is stored row 31 - y. Each row is 32 bits,
        // 4 bytes, already a multiple of 4. The high bit is the leftmost pixel: x = 10 reads byte
        // 1 with bit 0x20.
        int b = ico[mask + (31 - y) * 4 + x / 8] & 0xFF;
        return (b & (0x80 >> (x % 8))) != 0;
    }

    @Test
    public void iconDecodesToTheImagesPixelsAndTransparency() throws IOException {
        BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        int[] palette = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, 0xFF808040 };
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                icon.setRGB(x, y, palette[(x / 4 + y / 3) % palette.length]);
        // a transparent corner (one half-transparent pixel), and a see-through white pixel
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 7; x++)
                icon.setRGB(x, y, 0x00000000);
        // Alpha 0x7F (127) must be masked while alpha 0x80 (128) next to it is not, which pins the
        // threshold.
        icon.setRGB(10, 20, 0x7FFF0000);
        icon.setRGB(11, 20, 0x80FF0000);
        icon.setRGB(31, 31, 0x00FFFFFF);

        byte[] ico = encode(icon);
        BufferedImage colors = decodeColors(ico);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) {
                int src = icon.getRGB(x, y);
                // Alpha of 127 or less counts as transparent.
                boolean transparent = (src >>> 24) <= 127;
                assertEquals("mask at " + x + "," + y, transparent, masked(ico, x, y));
                // a masked pixel must be black so that the screen shows through unchanged
                int want = transparent ? 0 : src & 0xFFFFFF;
                assertEquals("colour at " + x + "," + y, Integer.toHexString(want),
                        Integer.toHexString(colors.getRGB(x, y) & 0xFFFFFF));
            }
    }

    /**
     * With more than 256 colours the 256 most used make the palette and every other colour takes
     * the nearest palette entry, the last one included.
     */
    @Test
    public void rareColoursTakeTheNearestPaletteColour() throws IOException {
        BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        // 255 colours x 3 pixels is 765, plus 2 grey pixels makes 767, plus 257 single pixels
        // fills all 1024.
        int p = 0;
        // 255 dark colours, 3 pixels each
        for (int i = 0; i < 255; i++)
            for (int n = 0; n < 3; n++, p++)
                icon.setRGB(p % 32, p / 32, 0xFF000000 | (i % 16) * 4 << 8 | (i / 16) * 4);
        // one light grey, 2 pixels: the 256th palette entry
        for (int n = 0; n < 2; n++, p++)
            icon.setRGB(p % 32, p / 32, 0xFFC8C8C8);
        // 257 more light colours, one pixel each, all close to that grey
        for (int i = 1; p < 1024; i++, p++)
            icon.setRGB(p % 32, p / 32, 0xFF000000 | (200 + i % 17) << 16 | (200 + i / 17) << 8 | 200);

        BufferedImage colors = decodeColors(encode(icon));
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) {
                int src = icon.getRGB(x, y), got = colors.getRGB(x, y);
                double dist = 0;
                // s = 0, 8 and 16 take blue, green and red, so alpha is ignored.
                for (int s = 0; s < 24; s += 8) {
                    int d = (src >> s & 0xFF) - (got >> s & 0xFF);
                    dist += d * d;
                }
                assertTrue("pixel " + x + "," + y + " " + Integer.toHexString(src) + " came out "
                        + Integer.toHexString(got), Math.sqrt(dist) < 30);
            }
    }

    /** An image that cannot load, or one of the wrong size, is refused with nothing written. */
    @Test(timeout = 20000)
    public void brokenOrWrongSizedImagesAreRefused() throws IOException {
        // Four bytes that are no image format, so loading fails and encode must throw IOException.
        Image broken = Toolkit.getDefaultToolkit().createImage(new byte[] { 1, 2, 3, 4 });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IcoEncoder.encode(out, broken.getScaledInstance(32, 32, 1));
            fail("a broken image was encoded");
        } catch (IOException expected) {
        }
        // Nothing may be written before the failure shows.
        assertEquals(0, out.size());
        try {
            // Only 32x32 is accepted; the size is refused with an IllegalArgumentException.
            IcoEncoder.encode(out, new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            fail("a 16x16 image was encoded");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, out.size());
    }
}
