/*
 * Rotates an image a quarter turn counter-clockwise. loadImage waits for the image to load, grabs
 * its pixels and passes them to rotatePixels. It then builds a new image with width and height
 * swapped.
 */
package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class ImageUtil {

    /**
        Returns the image rotated a quarter turn counter-clockwise,
        or null if its pixels could not be grabbed.
    */
    public static Image loadImage(Image im, Component component) {
        Image mim = null;
        MediaTracker mt = new MediaTracker(component);
        mt.addImage(im, 0);
        try {
            mt.waitForAll();
            int w = im.getWidth(component);
            int h = im.getHeight(component);
            int[] pixels = new int[ w * h ];
            PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, pixels, 0, w);
            if (pg.grabPixels()) {
                pixels = rotatePixels(pixels, w, h);
                // The rotated buffer is h wide and w tall, hence the swapped dimensions and scan
                // width h.
                mim = component.createImage(new MemoryImageSource(h, w, pixels, 0, h));
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return mim;
    }

    /**
     * Walks the source columns from right to left, and each column becomes one output row. For
     * example, a 2x1 image [A,B] becomes [B,A], one pixel wide with B on top. Returns null when
     * the array length does not equal w*h.
     */
    public static int[] rotatePixels(int[] pixels, int w, int h) {
        int[] retPixels = null;
        if (w * h == pixels.length) {
            retPixels = new int[w*h];
            int pos = 0;
            for (int i=w-1; i>=0; i--) {
                for (int j=0; j<h; j++) {
                    retPixels[pos++] = pixels[j*w+i];
                }
            }
        }
        return retPixels;
    }
}
