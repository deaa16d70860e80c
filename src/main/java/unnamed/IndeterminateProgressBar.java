/*
 * Draws an endlessly moving bar from three images: a fixed left cap, a scrolling center strip and
 * a right cap. The first paint starts a thread that shifts the offset every 200 ms and repaints
 * until the component stops showing. Later paints build each frame offscreen and then copy it to
 * the screen. The size is fixed by the image widths.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class IndeterminateProgressBar extends Component implements Runnable
{
	public boolean initialized = false;
	public boolean started = false;
	public Image leftImage, centerImage, rightImage;
	public int leftWidth, centerWidth, rightWidth, totalWidth;
	public int height;
	public int overlap;
	public int offset;
	public int step;
	public Graphics offscreenGraphics = null;
	public Image offscreenImage = null;


	public IndeterminateProgressBar()
	{
		overlap = 16;
		// run lowers the offset by step each frame and wraps below zero to overlap - step, so with
		// 16 and 2 it goes 14, 12, ..., 0, 14.
		offset = overlap;
		step = 2;

		if (!initialized) {
			initialized = true;
			leftImage = ResourceUtil.loadImage(
					"com/zerog/util/images/unknownProgressLeft.gif",
					this);
			if(ResourceUtil.isMacOS) {
	       		centerImage = ResourceUtil.loadImage(
	           			"com/zerog/util/images/unknownMacProgressCenter.gif",
	           			this);
			} else {
	       		centerImage = ResourceUtil.loadImage(
	           			"com/zerog/util/images/unknownProgressCenter.gif",
	           			this);
			}
			rightImage = ResourceUtil.loadImage(
					"com/zerog/util/images/unknownProgressRight.gif",
					this);

			leftWidth = leftImage.getWidth(this);
			centerWidth = centerImage.getWidth(this);
			rightWidth = rightImage.getWidth(this);
			totalWidth = leftWidth + centerWidth + rightWidth;
			height = leftImage.getHeight(this);
		}

		setSize(getSize());
	}

	public Dimension getMaximumSize()
	{
		return getSize();
	}

	public Dimension getMinimumSize()
	{
		return getSize();
	}

	public Dimension getPreferredSize()
	{
		return getSize();
	}

	public Dimension getSize ()
	{
		// The width drops overlap because the right cap is drawn overlap pixels into the center
		// area.
		return new Dimension(totalWidth - overlap, height);
	}


	public void paint (Graphics g) {
		if (!started) {
			started = true;
			Thread t = new Thread(this);
			t.start();			
			super.paint(g);

		} else {

			// We keep a reusable offscreen image and graphics
			if (offscreenImage == null) {
				offscreenImage = createImage(getSize().width, getSize().height);
				offscreenGraphics = offscreenImage.getGraphics();
			}

			offscreenGraphics.setClip(0,0, getSize().width, getSize().height);
			offscreenGraphics.drawImage(leftImage, 0, 0, this);
			offscreenGraphics.drawImage(rightImage, leftWidth+centerWidth-overlap, 0, this); 
			// Copies a window of the center image, centerWidth - overlap wide and starting at
			// offset, so a changing offset scrolls the pattern.
			offscreenGraphics.drawImage(centerImage, leftWidth, 0, leftWidth+centerWidth-overlap,
				height, offset, 0, centerWidth-overlap+offset, height, this);
			g.drawImage(offscreenImage, 0, 0, null);
		
			super.paint(g);
		}
	}

	public void run () {
		Graphics g = null;
		while (true) {
			// The thread ends once the bar is off screen; started stays true, so a later paint
			// does not start another thread.
			if (!isShowing()) {
				break;
			} else {
				g = getGraphics();
			}
			
			offset -= step;
			if (offset < 0) {
				offset = overlap - step;
			}

			if (g != null) {
				paint(g);
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}			
	}


	public void update(Graphics g) {
		paint(g);
	}
}
