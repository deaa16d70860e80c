/*
 * Draws a horizontal progress bar from four images: a left cap, an empty track, a filled track and
 * a right cap. They are chosen per platform and shared by all instances, and they fix the bar's
 * size. Each frame is composed in an offscreen buffer created in addNotify. setPercent clamps the
 * value and paints directly, at most once per minIntervalMillis.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ProgressBar extends Component {
	public static Image fullImage = null;
	public static Image emptyImage = null;
	public static Image leftImage = null;
	public static Image rightImage = null;
	public Image buffer = null;
	public Graphics bufferGraphics = null;
	public int width = 0;
	public int height = 0;
	public int percent = 0;
	public int leftWidth, rightWidth, fullWidth;
	public long lastPaintTime = 0L;
	public int minIntervalMillis = 66;

	public ProgressBar() {
		if (fullImage == null || emptyImage == null || leftImage == null || rightImage == null) {
			String fullString = "ZGProgressFull.gif";
			String emptyString = "ZGProgressEmpty.gif";
			String leftString = "ZGProgressLeft.gif";
			String rightString = "ZGProgressRight.gif";
			if (ResourceUtil.isMacOS) {
				fullString = "macProgressFull.gif";
				emptyString = "macProgressEmpty.gif";
				leftString = "macProgressLeft.gif";
				rightString = "macProgressRight.gif";
			}
			fullImage = ResourceUtil.loadImage("com/zerog/util/images/"+fullString, this);
			emptyImage = ResourceUtil.loadImage("com/zerog/util/images/"+emptyString, this);
			leftImage = ResourceUtil.loadImage("com/zerog/util/images/"+leftString, this);
			rightImage = ResourceUtil.loadImage("com/zerog/util/images/"+rightString, this);
		}
		leftWidth = leftImage.getWidth(this);
		rightWidth = rightImage.getWidth(this);
		fullWidth = fullImage.getWidth(this);
		width = fullWidth + leftWidth + rightWidth;
		height = fullImage.getHeight(this);
		setSize(width, height);
	}

	public void addNotify() {
		super.addNotify();
		buffer = createImage(getSize().width, getSize().height);
		bufferGraphics = buffer.getGraphics();
		// Shifting the origin by the left cap width makes x = 0 the start of the track, so the
		// left cap is drawn at -leftWidth and the right cap at fullWidth.
		bufferGraphics.translate(leftWidth, 0);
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
		return new Dimension(width, height);
	}

	public void paint(Graphics g) {
		// Width of the filled part: fullWidth 200 at 25 percent gives 50.
		int emptyWidth = fullWidth * percent / 100;
		try {
			bufferGraphics.drawImage(leftImage, -leftWidth, 0, this);
			bufferGraphics.drawImage(emptyImage, 0, 0, fullWidth, height, 0, 0, fullWidth, height, this);
			// Copies the rightmost emptyWidth columns of the filled image (150 to 200 in that
			// example) over the start of the track, leaving the empty image visible beyond them.
			bufferGraphics.drawImage(fullImage, 0, 0, emptyWidth, height, fullWidth-emptyWidth, 0, fullWidth, height, this);
			bufferGraphics.drawImage(rightImage, fullWidth, 0, this);
			g.drawImage(buffer, 0, 0, this);
		} catch (Exception e) {
			// painting errors are ignored
		}
		super.paint(g);
	}

	public void setPercent(int pPercent) {
		if (pPercent > 100) {
			pPercent = 100;
		} else if (pPercent < 0) {
			pPercent = 0;
		}
		int oldPercent = percent;
		percent = pPercent;
		// Also paints when the value stays 0, so a reset to zero still triggers a paint attempt.
		if (oldPercent != percent || percent == 0) {
			paintThrottled(getGraphics());
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	private void paintThrottled(Graphics g) {
		long currentTimeMillis = System.currentTimeMillis();
		// Calls within minIntervalMillis of the last paint are dropped, so a change made in that
		// window shows only at a later paint.
		if (currentTimeMillis - lastPaintTime > minIntervalMillis) {
			lastPaintTime = currentTimeMillis;
			paint(g);
		}
	}
}
