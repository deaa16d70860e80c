/*
 * Mutable tally that pairs a palette index and an RGB value with an occurrence count starting at
 * zero.
 */
package unnamed;

public class ColorCount
{
    public final int index;
    public final int rgb;
    public int count = 0;

    public ColorCount(int index, int rgb)
    {
        this.index = index;
        this.rgb = rgb;
    }

    public void increment()
    {
        count++;
    }

    public int getRgb()
    {
        return rgb;
    }

    public int getCount()
    {
        return count;
    }
}
