/*
 * Maps each class to a piece holding a description, an icon path, a button name and a lazily
 * loaded image. Pieces are registered once per class, and a class that was never registered falls
 * back along its superclass chain. Every lookup goes through getPiece, which keeps only the last
 * class asked for in shared static fields, and then through lookupPiece when the cache misses. The
 * image getter takes the superclass image when the class has none, and finally a shared default
 * icon.
 */
package unnamed;

import java.awt.Image;
import java.util.Hashtable;

public class ClassInfoManager
{
	
	/**
	 * Holds registered and derived pieces keyed by Class; register never replaces an entry that is
	 * already there.
	 */
	public static Hashtable cache = new Hashtable();
	/**
	 * lastClass and currentPiece keep the result of the most recent getPiece call.
	 */
	public static Class lastClass = null;
	public static InfoPiece currentPiece = null;
	public static String iconPath =
		"com/zerog/ia/designer/images/actionIcon.gif";
	public static Image defaultIcon = null;

	
	/**
	 * On a miss this walks up the superclass chain to the first registered piece; reaching the top
	 * of the chain yields a "No info" piece. With useCurrentClass false that piece is returned
	 * without caching it; with it true the class gets a piece of its own, named after the class
	 * with the inherited icon, and cached.
	 */
	public static InfoPiece lookupPiece (Class klass, Class searchClass,
											boolean useCurrentClass)
	{
		InfoPiece piece = (InfoPiece) cache.get(klass);
		if (piece == null) {
			System.err.println("Class " + klass.getName() + " is " +
				"not registered with the ClassInfoManager. " +
				"It should be done in the static initializer.");
			Class superClass = klass.getSuperclass();
			if (superClass != null) {
				piece = lookupPiece(superClass, searchClass,
									useCurrentClass);
			} else {
				piece = new InfoPiece("No info", null);
			}

			// Only the class first asked for gets a cached piece of its own; ancestors passed on
			// the way stay unregistered. E.g. for an unregistered C that extends a registered B
			// with icon P, C gets a piece named "C" with icon P.
			if (useCurrentClass && klass == searchClass) {
				String className = klass.getName();
				// Drops the package part: "a.b.C" gives index 3 and the name "C"; with no dot, -1
				// + 1 keeps the whole name.
				int pericopeIndex = className.lastIndexOf('.');
				piece = new InfoPiece(className.substring(pericopeIndex + 1),
											piece.iconPath);
				cache.put(klass, piece);
			}
		}
		return piece;
	}

	public static String getButtonName (Class klass)
	{
		String buttonName = null;
		InfoPiece piece = getPiece(klass, true);
		if (piece != null) {
			buttonName = piece.buttonName;
		}
		return buttonName;
	}

	public static String getClassDescription (Class klass)
	{
		String desc = "";
		InfoPiece piece = getPiece(klass, true);
		if (piece != null) {
			desc = piece.description;
		} else {
			String className = klass.getName();
			System.err.println("No classDescription for " + className);
			int lastDotIndex = className.lastIndexOf('.');
			desc = className.substring(lastDotIndex + 1);
		}
		return desc;
	}

	public static Image getClassImage (Class klass)
	{
		InfoPiece piece = getPiece(klass, true);
		Image title = piece.getImage();
		// Without an image of its own, the piece gets its superclass's image copied in so that
		// later calls reuse it. If that is also missing, the default icon is returned.
		if (title == null) {
			Class superClass = klass.getSuperclass();
			if (superClass != null) {
				InfoPiece superPiece = getPiece(superClass, false);
				piece.setImage(superPiece.getImage());
			}
		}
		if (piece.getImage() != null) {
			title = piece.getImage();
		} else {
			title = getDefaultImage();
		}
		return title;
	}

	public static Image getDefaultImage ()
	{
		if (defaultIcon == null) {
			defaultIcon = ResourceUtil.loadImage(iconPath);
		}
		return defaultIcon;
	}

	public static InfoPiece getPiece (Class klass, boolean useCurrentClass)
	{
		// A repeated call for the same class returns the remembered piece without a new lookup,
		// whatever useCurrentClass is.
		if (klass != lastClass) {
			lastClass = klass;
			currentPiece = lookupPiece(klass, klass, useCurrentClass);
		}
		return currentPiece;
	}

	public static void setButtonName (Class klass, String buttonName)
	{
		// With false, an unregistered class that is not cached yet resolves to its nearest
		// registered ancestor's piece, so the name is set on that shared piece.
		InfoPiece piece = getPiece(klass, false);
		if (piece != null) {
			piece.buttonName = buttonName;
		} else {
			System.err.println("Class: " + klass.getName() + " not registered " +
								"yet! Cannot set button name!");
		}
	}

	public static void register (Class klass, String description, String path)
	{
		if (cache.get(klass) != null) {
			System.err.println("Class " + klass + " has already been "+
								"registered. Ignoring.");
		} else {
			InfoPiece piece = new InfoPiece(description, path);
			cache.put(klass, piece);
		}
	}

	static class InfoPiece {
		public String description;
		public String iconPath;
		public String buttonName;
		public Image image;

		public InfoPiece (String description, String iconPath)
		{
			this.description = description;
			this.iconPath = iconPath;
		}

		public Image getImage ()
		{
			// Loads the image on first use and keeps it; with a null path the result stays null.
			if (image == null && iconPath != null) {
				image = ResourceUtil.loadImage(iconPath);
			}				
			return image;
		}

		public void setImage (Image image)
		{
			this.image = image;
		}
	}
}
