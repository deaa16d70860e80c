/*
 * Immutable color that holds its alpha, red, green and blue channels as separate fields alongside
 * the packed ARGB int. It can be built from a packed value, from an alpha plus a packed RGB, or
 * from four separate channels. distanceTo compares colors by Euclidean RGB distance.
 */
package unnamed;

public class ArgbColor
{
    public final int alpha;
    public final int red;
    public final int green;
    public final int blue;
    public final int argb;

    public ArgbColor(int argb)
    {
        // The shift sign-extends, so the mask is needed to keep 0..255: for example, 0xFF000000 >>
        // 24 is -1, and -1 & 0xFF gives 255.
        this.alpha = (argb >> 24) & 0xFF;
        this.red   = (argb >> 16) & 0xFF;
        this.green = (argb >> 8) & 0xFF;
        this.blue  = (argb) & 0xFF;
        this.argb = argb;
    }

    /**
     * The high byte of argb is ignored and alpha replaces it. For example, alpha 0 with 0xFF112233
     * gives argb 0x00112233.
     */
    public ArgbColor(int alpha, int argb)
    {
        this.alpha = alpha;
        this.red   = (argb >> 16) & 0xFF;
        this.green = (argb >> 8) & 0xFF;
        this.blue  = (argb) & 0xFF;

        this.argb = (argb & 0x00FFFFFF) | ((alpha << 24) & 0xFF000000);
    }

    public ArgbColor(int a, int r, int g, int b)
    {
        // The packed value masks each channel to 8 bits, while the fields below keep the arguments
        // unmasked.
        argb = (((a & 0xFF) << 24) + ((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF));
        alpha = a;
        red = r;
        green = g;
        blue = b;
    }

    public int getAlpha()
    {
        return alpha;
    }

    public int getArgb()
    {
        return argb;
    }

    public int getBlue()
    {
        return blue;
    }

    /**
     * Alpha is ignored, so the result ranges from 0 to about 441.7, which is sqrt(3 * 255 * 255).
     */
    public double distanceTo(ArgbColor c)
    {
        double dr = c.getRed()   - getRed();
        double dg = c.getGreen() - getGreen();
        double db = c.getBlue()  - getBlue();
        return Math.sqrt(dr*dr + dg*dg + db*db);
    }

    public int getGreen()
    {
        return green;
    }

    public int hashCode()
    {
        // Clearing the sign bit keeps the hash non-negative, even for colors whose alpha is 128 or
        // more.
        return (argb & 0x7FFFFFFF);
    }

    public int getRed()
    {
        return red;
    }

    public String toString()
    {
        return "color: "+getAlpha()+"a "+getRed()+"r "+getGreen()+"g "+getBlue()+"b ";
    }
}
