/*
 * Shows one image in the area of a parent panel that the caption label does not cover, and sizes
 * itself from those two components. Each paint gets the image from loadImage and draws it into an
 * off-screen buffer. The image is centred on any axis where it fits and scaled down to the panel
 * on any axis where it does not. The buffer is then copied to the screen. setParentPanel and
 * setCaptionLabel must both run before the panel is sized or painted.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

/**
 * Draws an image centred in the space of the parent panel above the caption
 * label, using an off-screen buffer.
 */

public class ImagePanel extends ImagePanel2 {

  public Image image;
  public int imageX;
  public int imageY;
  public int drawWidth;
  public int drawHeight;
  public int panelWidth;
  public int panelHeight;
  public GridBagHelper parentPanel;
  public Label captionLabel;
  public Graphics offscreenGraphics;
  public Image offscreenImage;
  public Dimension lastSize;

  /**
   * All three size hints report the same computed size, so minimum, preferred and maximum always
   * agree.
   */
  public Dimension getMaximumSize()   {
     return getSize();
  }

  public Dimension getMinimumSize()   {
     return getSize();
  }

  public Dimension getPreferredSize() {
     return getSize();
  }

  public ImagePanel() {
    image = null;

    parentPanel = null;

    captionLabel = null;
  }

  /**
   * Parent height minus caption height: a 300-high parent with a 20-high label gives 280.
   */
  public Dimension getSize() {
    return(new Dimension(parentPanel.getSize().width, parentPanel.getSize().height - captionLabel.getSize().height));
  }


  public void paint(Graphics g) {

    final Dimension size = getSize();

    if (offscreenImage == null || size!=lastSize) {
      lastSize = size;
      offscreenImage = createImage(size.width,size.height);
      offscreenGraphics = offscreenImage.getGraphics();
    }

    panelWidth = getSize().width;
    panelHeight = getSize().height;

    imageY = 0;
    imageX = 0;

    image = null;
    image = loadImage();
    drawWidth = image.getWidth(this);
    drawHeight = image.getHeight(this);
    if(drawWidth > panelWidth) {
      drawWidth = panelWidth;
    }
    else {
      // Centres on this axis: a panel 400 wide and an image 100 wide give imageX = 200 - 50 = 150.
      imageX = panelWidth / 2 - drawWidth / 2;
    }

    if(drawHeight > panelHeight) {
      drawHeight = panelHeight;
    }
    else {
      imageY = panelHeight / 2 - drawHeight / 2;
    }
    offscreenGraphics.drawImage(image, imageX, imageY, drawWidth, drawHeight, this);
    offscreenGraphics.setClip(0, 0, size.width, size.height);
    g.drawImage(offscreenImage, 0, 0, null);
  }

  public void setParentPanel(GridBagHelper gridbaghelper) {
    parentPanel = gridbaghelper;
  }

  public void setCaptionLabel(Label label) {
    captionLabel = label;
  }

  /**
   * Skips the default update, which clears the background first, and paints straight from the
   * buffer.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
