package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
 * The state images of an image button (ZGSkinButton, ZGTaskButton, ZGRadioButton), drawn in code.
 * Type 1 is a 100x30 push button: raised when normal, tinted on rollover, sunken when pressed or
 * selected. Type 2 is a 16x16 radio button: an empty ring, tinted on rollover, with a dot when
 * pressed or selected. Outside the shape the pixels are transparent.
 */
public class ButtonImageSet extends Component
{
    /** Face colors: plain, rollover tint, pressed. */
    public static final int FACE = 0xFFC0C0C0, TINT = 0xFFACE6FF, DARK = 0xFFA0A0A0, WHITE = 0xFFFFFFFF;

    public int type;
    public Image normalImage;
    public Image rolloverImage;
    public Image pressedImage;
    public Image pressedOutImage;
    public Image selectedImage;

    public ButtonImageSet(int type)
    {
        this.type = type;
        if (type == 2) {
            normalImage = makeImage(false, WHITE, false);
            rolloverImage = makeImage(false, TINT, false);
            pressedImage = makeImage(true, TINT, true);
            pressedOutImage = makeImage(true, WHITE, true);
            // A selected radio button shows the dot on a white face.
            selectedImage = pressedOutImage;
        } else {
            normalImage = makeImage(false, FACE, false);
            rolloverImage = makeImage(false, TINT, false);
            pressedImage = makeImage(true, DARK, false);
            // A push button that is held down while the pointer is outside it looks the same as
            // normal.
            pressedOutImage = normalImage;
            selectedImage = makeImage(true, TINT, false);
        }
        setSize(normalImage.getWidth(this), normalImage.getHeight(this));
    }

    public Image getNormalImage()
    {
        return normalImage;
    }

    public Image getRolloverImage()
    {
        return rolloverImage;
    }

    /** The rollover image. */
    public Image getHighlightImage()
    {
        return rolloverImage;
    }

    public Image getPressedImage()
    {
        return pressedImage;
    }

    /** The look of a button held down while the pointer is outside it. */
    public Image getPressedOutImage()
    {
        return pressedOutImage;
    }

    public Image getSelectedImage()
    {
        return selectedImage;
    }

    /**
     * Draws one state: a dark outline, a one-pixel bevel (light at top left when raised, dark when
     * sunken), the face, and for radio buttons an optional dot.
     */
    private Image makeImage(boolean sunken, int face, boolean dot)
    {
        int w = (type == 2) ? 16 : 100;
        int h = (type == 2) ? 16 : 30;
        // Sunken swaps light and shade, so the top-left edge darkens and the bottom-right edge
        // lightens.
        int light = sunken ? 0xFF6F6F6F : WHITE;
        int shade = sunken ? WHITE : 0xFF6F6F6F;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c;
                if (type == 2) {
                    // A centre of 7.5 lies between pixels 7 and 8, so the circle is symmetric in
                    // the 16x16 grid.
                    double dx = x - 7.5, dy = y - 7.5;
                    double d = Math.sqrt(dx * dx + dy * dy);
                    // Beyond radius 8 the pixel is 0, fully transparent. The ring from 7 to 8 is
                    // the outline, and 6 to 7 is the bevel, light where dx + dy < 0.
                    if (d > 8.0) c = 0;
                    else if (d > 7.0) c = 0xFF3F3F3F;
                    else if (d > 6.0) c = (dx + dy < 0) ? light : shade;
                    else if (dot && d < 3.0) c = 0xFF000000;
                    else c = face;
                } else {
                    // edgeX and edgeY are distances to the nearest side. Their sum is below 2 only
                    // at three pixels in each corner, which stay transparent to round the corners.
                    int edgeX = Math.min(x, w - 1 - x), edgeY = Math.min(y, h - 1 - y);
                    if (edgeX + edgeY < 2) c = 0;
                    else if (edgeX == 0 || edgeY == 0) c = 0xFF3F3F3F;
                    else if (edgeX == 1 || edgeY == 1) c = (x == 1 || y == 1) ? light : shade;
                    else c = face;
                }
                // Pixels go row by row, matching the scan width w passed to MemoryImageSource with
                // its default ARGB model.
                pixels[y * w + x] = c;
            }
        }
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pixels, 0, w));
    }
}
