package unnamed;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a 32x32 image as a Windows .ico file. It is ImageEncoder under the name the shortcut
 * action uses, with write also offered as encode.
 */
public class IcoEncoder extends ImageEncoder
{
    /** Same as ImageEncoder.write: the image must be 32x32. */
    public static void encode(OutputStream stream, Image image) throws IllegalArgumentException, IOException
    {
        // Exceptions, and the silent return when pixel grabbing fails, pass through from write
        // unchanged.
        write(stream, image);
    }
}
