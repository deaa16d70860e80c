package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Writes one 32x32 image as a single-entry .ico file: an 8-bit paletted XOR bitmap with 256
 * palette slots, followed by a 1-bit AND mask.
 */
public class ImageEncoder
{
    /**
     * Maps 128..255 onto -128..-1, so 200 becomes -56. OutputStream.write(int) writes the same low
     * 8 bits either way.
     */
    private static byte toSignedByte(int val)
    {
        if (val > 127)
            return (byte) (val - 256);
        else
            return (byte) val;
    }

    /**
     * Byte offset of an image's data: 6 bytes of ICONDIR plus 16 bytes per ICONENTRY, plus 2216
     * bytes for each earlier image. With one entry, entry 0 starts at 6 + 16 = 22.
     */
    private static int entryOffset(short numEntries, short currentEntry)
    {
        int offset = 6;

        offset += (16 * numEntries);

        // at this point, we're just past the end of the .ico header.
        // next, we'll find the offset from the beginning of the file to
        // the beginning of the image data we're interested in.

        for (int i = 0; i < currentEntry; i++) {
            // 2216 = 40 (header) + 1024 (256 palette ints) + 1024 (32x32 index bytes) + 128 (32
            // rows of 4 mask bytes). This must match dwBytesInRes and the bytes written per image.
            offset += 2216;
        }

        return offset;
    }

    /**
     * Linear scan over colorArray[0..numColors). Ties keep the earlier index because the
     * comparison is strict. Returns 0 if numColors is 0 or less.
     */
    private static int nearestColorIndex(ArgbColor color, int[] colorArray, int numColors)
    {
        int closestIndex = 0;
        // Larger than any RGB distance, whose maximum is sqrt(3 * 255^2), about 441.7. The first
        // candidate therefore always replaces it.
        double minDist = 100000000;

        for (int i = 0; i < numColors; i++) {
            double dist = color.distanceTo(new ArgbColor(colorArray[i]));
            if (dist < minDist) {
                minDist = dist;
                closestIndex = i;
            }
        }
        return closestIndex;
    }

    /**
     * Polls getHeight until it returns a non-negative value. Throws once the tracker reports
     * failure.
     */
    private static int getImageHeight(Image img) throws IOException
    {
        ImageLoadTracker tracker = new ImageLoadTracker();

        int height = -1;
        do {
            if (height >= 0)
                return height;

            height = img.getHeight(tracker);
        } while (!tracker.isFailed());

        throw new IOException("ImageObserver got ABORT waiting for the image to load.");
    }

    /**
     * Grabs only the top-left 32x32 region in the default ARGB model, row-major with scansize 32,
     * so pixel (x, y) is at y * 32 + x.
     */
    private static int[] grabPixels(Image img) throws Exception
    {
        int[] pixels = new int[32 * 32];

        PixelGrabber grabber = new PixelGrabber(img, 0, 0, 32, 32, pixels, 0, 32);
        try {
            grabber.grabPixels();
        }
        catch (InterruptedException e) {
            throw new Exception("PixelGrabber interrupted while getting pixels for Image");
        }

        if ((grabber.getStatus() & ImageObserver.ABORT) != 0)
            throw new Exception("PixelGrabber aborted while getting pixels for Image");

        return pixels;
    }

    /**
     * Same polling as getImageHeight, using getWidth.
     */
    private static int getImageWidth(Image img) throws IOException
    {
        ImageLoadTracker tracker = new ImageLoadTracker();

        int width = -1;
        do {
            if (width >= 0)
                return width;

            width = img.getWidth(tracker);
        } while (!tracker.isFailed());

        throw new IOException("ImageObserver got ABORT waiting for the image to load.");
    }

    /**
     * colorPalette needs at least 256 entries. colorIndices holds 1024 top-down row-major palette
     * indices. Only the low bit of each of the 1024 transparencyMask bytes is read, and 1 marks a
     * transparent pixel.
     */
    public static void writeIconData(OutputStream outputStream, int[] colorPalette, int[] colorIndices, byte[] transparencyMask) throws IllegalArgumentException, IOException
    {
        int i;

        // Every size and offset below assumes exactly one 2216-byte image.
        int NUM_ENTRIES = 1;

        if (outputStream == null)
            throw new IllegalArgumentException("the OutputStream was null");

        PrimitiveEncoder encoder = new LittleEndianEncoder();

        // write the ICONDIR (*.ico file header)
        writeHeader(outputStream, (short) NUM_ENTRIES);

        // write the ICONENTRY structures for each icon
        // in the *.ico file
        for (i = 0; i < NUM_ENTRIES; i++) {

            int bWidth         = 32;
            int bHeight        = 32;
            // 0 stands for a full 256-color palette at 8 bits per pixel.
            int bColorCount    = 0;
            int bReserved      = 0;
            int wPlanes        = 1;
            int wBitCount      = 8;
            int dwBytesInRes   = 2216;
            // 22 for the single entry, the first byte after the header and directory.
            int dwImageOffset  = entryOffset((short) NUM_ENTRIES, (short) i);

            outputStream.write(encoder.encodeByte((byte) bWidth));
            outputStream.write(encoder.encodeByte((byte) bHeight));
            outputStream.write(encoder.encodeByte((byte) bColorCount));
            outputStream.write(encoder.encodeByte((byte) bReserved));
            outputStream.write(encoder.encodeShort((short) wPlanes));
            outputStream.write(encoder.encodeShort((short) wBitCount));
            outputStream.write(encoder.encodeInt(dwBytesInRes));
            outputStream.write(encoder.encodeInt(dwImageOffset));
            outputStream.flush();
        }

        // write the BMPINFOHEADER, palette, and image data for each icon!
        for (i = 0; i < NUM_ENTRIES; i++) {

            int biSize 			= 40;
            int biWidth			= 32;
            int biHeight		= 32 * 2; //*2 because its an XOR and AND image
            int biPlanes		= 1;//always 1
            int biBitCount		= 8;
            int biCompression	= 0; //uncompressed
            int biSizeImage		= 0; //0 is ok if biCompression = BI_RGB
            int biXPelsPerMeter = 0;
            int biYPelsPerMeter = 0;
            int biClrUsed		= 0;
            int biClrImportant	= 0;

            int[] palette = colorPalette;
            int[] imgData = colorIndices;

            //write BMPINFOHEADER
            outputStream.write(encoder.encodeInt(biSize));
            outputStream.write(encoder.encodeInt(biWidth));
            outputStream.write(encoder.encodeInt(biHeight));
            outputStream.write(encoder.encodeShort((short) biPlanes));
            outputStream.write(encoder.encodeShort((short) biBitCount));
            outputStream.write(encoder.encodeInt(biCompression));
            outputStream.write(encoder.encodeInt(biSizeImage));
            outputStream.write(encoder.encodeInt(biXPelsPerMeter));
            outputStream.write(encoder.encodeInt(biYPelsPerMeter));
            outputStream.write(encoder.encodeInt(biClrUsed));
            outputStream.write(encoder.encodeInt(biClrImportant));

            // write 256-entry color palette
            for (int t = 0; t < 256; t++) {
                // Each entry occupies 4 bytes. write passes colors with the top byte masked to 0.
                outputStream.write(encoder.encodeInt(palette[t]));
            }

            //write image data, flipped vertically
            for (int tr = 0; tr < 32; tr++) {
                for (int trr = 0; trr < 32; trr++) {
                    outputStream.write(toSignedByte(imgData[((32 - 1) - tr)*32+trr]));
                }
            }

            // the ICO file format specifies that the 1-bit BMP mask comes
            // directly after the XOR color map.

            // the total size of the ICO image data is therefore:
            // sizeof(BMPINFOHEADER) + sizeof(palette) + sizeof(XOR bitmap) + sizeof (AND (mask) bitmap)

            // The AND (mask) bitmap is a single-color version of the image -- "1" == transparent pixels.
            // Of each group of 8 pixels, the leftmost one goes into the high bit.
            // The rows are also flipped upside-down just like the XOR map (above).

            int transBit = 0;
            int transB = 0;

            // Each 32-pixel row packs into exactly 4 bytes (32 bits), so again no row padding is
            // needed.
            for (int nRow = 31; nRow >= 0; nRow--) {
                for (int nBit = 0; nBit < 4; nBit++) {
                    int base = nRow * 32 + nBit * 8;
                    // Example: mask bits 1,0,0,0,0,0,0,1 for pixels base..base+7 give 0x81 = 129,
                    // which is written as -127.
                    int b = (transparencyMask[base + 7] & 1) |
                          ((transparencyMask[base + 6] & 1) << 1) |
                          ((transparencyMask[base + 5] & 1) << 2) |
                          ((transparencyMask[base + 4] & 1) << 3) |
                          ((transparencyMask[base + 3] & 1) << 4) |
                          ((transparencyMask[base + 2] & 1) << 5) |
                          ((transparencyMask[base + 1] & 1) << 6) |
                          ((transparencyMask[base] & 1) << 7);

                    outputStream.write(toSignedByte(b));
                }
            }
        }

        outputStream.flush();
    }

    /**
     * Three 2-byte fields: reserved 0, type 1 (icon) and the entry count. These 6 bytes are the
     * base that entryOffset starts from.
     */
    private static void writeHeader(OutputStream outputStream, short numEntries) throws IllegalArgumentException, IOException
    {
        if (outputStream == null)
            throw new IllegalArgumentException("the outputstream was null");

        if (numEntries < 1)
            throw new IllegalArgumentException("the number of entries was less than 1");

        PrimitiveEncoder encoder = new LittleEndianEncoder();
        outputStream.write(encoder.encodeShort((short) 0));
        outputStream.write(encoder.encodeShort((short) 1));
        outputStream.write(encoder.encodeShort(numEntries));
        outputStream.flush();
    }

    public static void write(OutputStream stream, Image image) throws IllegalArgumentException, IOException
    {
        // perform input validation
        if (getImageWidth(image) != 32 || getImageHeight(image) != 32)
            throw new IllegalArgumentException("the image is not 32x32.  Can't write ico file.");

        if (stream == null)
            throw new IllegalArgumentException("the OutputStream is null.  Can't write ico file.");

        // First, retrieve all of the pixel data into an integer array.
        // The returned array will be automatically converted into a RGB array if the image is indexed.
        int[] p = null;
        // A failed grab prints the trace and returns without writing anything or throwing.
        try {
            p = grabPixels(image);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //
        // extract full color palette
        //
        Hashtable uniqueColors = new Hashtable(1024); //1024 = 32 * 32
        int[] uniqueColorList = new int[1024];
        int numColors = 0;

        // Transparent black always takes index 0. Keys are toString of the color with alpha
        // cleared, so opaque pure black shares this key and never adds its own entry.
        ArgbColor transparent = new ArgbColor(0x00, 0x00, 0x00, 0x00);//black and transparent
        uniqueColors.put(transparent.toString(), new Integer(0));
        uniqueColorList[0] = transparent.getArgb();
        numColors++;
        for (int i = 0; i < 1024; i++) {
            // Colors differing only in alpha merge into one key.
            ArgbColor act = new ArgbColor(0x00, p[i]);//the pixel's color with the alpha cleared
            if (uniqueColors.get(act.toString()) == null) {
                Integer in =  new Integer(numColors);
                uniqueColors.put(act.toString(),in);
                uniqueColorList[in.intValue()] = act.getArgb();
                numColors++;
            }
        }
        System.err.println("IcoFile: Image had "+numColors+" colors.");
        //
        // choose top 256 colors and build color palette
        //
        //-get # of occurrences of each color
        ColorCount[] colorCounter = new ColorCount[numColors];
        for (int i = 0; i < numColors; i++) {
            colorCounter[i] = new ColorCount(i,uniqueColorList[i]);
        }
        for (int i = 0; i < 1024; i++) {
            // Every pixel's key was added by the loop above, so this lookup is never null.
            colorCounter[((Integer) uniqueColors.get(new ArgbColor(0x00, p[i]).toString())).intValue()].increment();
        }
        Config.reorder(5127771L,colorCounter,0,numColors - 1);
        // sort by number of occurrences, most frequent first
        Config.sort(colorCounter,0,numColors - 1, new ItemComparator()
        {
            public int compare(Object first, Object second)
            {
                ColorCount firstCount = (ColorCount)first;
                ColorCount secondCount = (ColorCount)second;
                // Counts are at most 1024, so the subtraction cannot overflow. A positive result
                // puts the more frequent color first.
                return secondCount.getCount() - firstCount.getCount();
            }
        });
        Hashtable hashTopColors = new Hashtable(256);
        int[] ti = new int[256];
        // ti is zero-filled past nTopLength, so all 256 palette slots are still written.
        int nTopLength = numColors >= 256 ? 256 : numColors;
        for (int i = 0; i < nTopLength; i++) {
            hashTopColors.put(new ArgbColor(0x00, colorCounter[i].getRgb()).toString(), new Integer(i));
            ti[i] = colorCounter[i].getRgb() & 0xFFFFFF;
        }

        int[] ti2 = new int[1024];
        Object transparency = null;
        for (int i = 0; i < 1024; i++) {
            ArgbColor act = new ArgbColor(p[i]);
            // The alpha threshold of 127 must match the mask loop below, or a pixel could be both
            // indexed as opaque and masked as transparent.
            if (act.getAlpha() > 127) {
                ArgbColor act2 = new ArgbColor(0x00, p[i]);
                Integer in = (Integer) hashTopColors.get(act2.toString());
                if (in != null) {//... if it is one of the top colors
                    ti2[i] = in.intValue();
                }
                else {//... or find closest match
                    ti2[i] = nearestColorIndex(act2,ti,nTopLength);
                }
            }
            else {//... transparent pixels take the index of transparent black
                // ArgbColor(0x00) yields the same key as the transparent entry added first; if that
                // entry is not among the top colors, the closest one is used.
                Integer tin = (Integer) hashTopColors.get(new ArgbColor(0x00).toString());
                ti2[i] = tin != null ? tin.intValue() : nearestColorIndex(new ArgbColor(0x00), ti, nTopLength);
            }
        }
        byte[] transparentBitMap = new byte[1024];
        for (int i = 0; i < 1024; i++) {
            ArgbColor act = new ArgbColor(p[i]);
            if (act.getAlpha() > 127) {
                transparentBitMap[i] = 0;
            }
            else {
                // -1 has its low bit set, which marks the pixel transparent in the AND mask.
                transparentBitMap[i] = (byte)-1;
            }
        }

        writeIconData(stream,ti,ti2,transparentBitMap);
        stream.flush();
    }
}
