/*
 * Displays a single image at exactly its natural size, loading it on demand from a resource name
 * or taking it directly. Every size query reports the image dimensions, or 0x0 without an image,
 * so layouts cannot stretch it. On macOS, painting goes through a cached offscreen image, and
 * repaint() draws at once instead of queuing a repaint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageComponent extends Component {
	public String imageName = null;
	public Image image = null;
	public static final boolean useOffscreen = ResourceUtil.isMacOS;  
	public Image offscreen;

	public Image getImage() {
		if (image == null) {
			image = ResourceUtil.loadImage(imageName, this);
		}
		return image;
	}

	public Dimension getMaximumSize() {
		return getSize();
	}

	public Dimension getMinimumSize() {
		return getSize();
	}

	public Dimension getPreferredSize() {
		return getSize();
	}

	public Dimension getSize() {
		if (image == null) {
			return new Dimension(0, 0);
		}
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}

	public void paint(Graphics g) {
		if(image == null) {
			super.paint(g);
		} else {
			if(useOffscreen) {
				if(offscreen == null) {
					// Created once at the first painted size and reused on every later paint.
					offscreen = createImage(getSize().width, getSize().height);
				}
				Graphics offscreenG = offscreen.getGraphics();
				offscreenG.setClip(0, 0, getSize().width, getSize().height);
				offscreenG.drawImage(image, 0, 0, this);
				super.paint(offscreenG);
				g.drawImage(offscreen, 0, 0, null);
				offscreenG.dispose();
			} else {
				g.clearRect(0, 0, getSize().width, getSize().height);
				g.drawImage(image, 0, 0, this);
				super.paint(g);
			}
		}
	}

	public void repaint() {
		if (useOffscreen && isShowing()) {
			paint(getGraphics());
		} else {
			super.repaint();
		} 
	}

	public void setImage(Image image) {
		this.image = image;
		if (this.image != null) {
			setSize(new Dimension(0,0));
			repaint();
		}
	}

	public void setImageName(String imageName) {
		if (imageName == null) {
			return;
		}

		// A failed load leaves both image and imageName null.
		image = ResourceUtil.loadImage(imageName, this);
		if (image != null) {
			this.imageName = imageName;
		}else {
			this.imageName = null;
		}
		setSize(new Dimension(0, 0));
		repaint();
	}

	/**
	 * The argument is ignored and the size is taken from the image, which is why callers here pass
	 * a throwaway 0x0.
	 */
	public void setSize(Dimension d) {
		d = getSize();
		super.setSize(d);
	}

	public void update(Graphics g) {
		paint(g);
	}
}
