package unnamed;

import java.awt.Image;

/**
 * Component that shows one image at the image's own size. It is ImageComponent, with the image
 * also given by resource path (setImagePath) and read back through loadImage.
 */
public class ImagePanel2 extends ImageComponent
{
	/** Loads the image at the given resource path and shows it; see ImageComponent.setImageName. */
	public void setImagePath(String path)
	{
		// The path goes to setImageName unchanged; this class adds no lookup of its own.
		setImageName(path);
	}

	/** Returns the image shown, loading it from its path first if needed. */
	public Image loadImage()
	{
		return getImage();
	}
}
