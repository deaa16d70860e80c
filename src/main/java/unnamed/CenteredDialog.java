/*
 * Gives AWT dialogs a shared look and placement. Every constructor applies black text on light
 * gray with a 12-point SansSerif font. Each show() positions the dialog over its parent frame
 * before displaying it. The static helpers also work on other dialogs and windows, and each one
 * centers on the screen instead when the parent frame is not visible.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class CenteredDialog extends Dialog {
	public static final Font defaultFont = new Font("SansSerif", Font.PLAIN, 12);

	public CenteredDialog(Frame parent) {
		this(parent, "", false);
	}

	public CenteredDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		CenteredDialog.applyDefaultStyle(this);
	}

	public CenteredDialog(Frame parent, boolean modal) {
		this(parent, "", modal);
	}

	public static void centerOnParent(Dialog dlg) {
		Frame parent = (Frame)dlg.getParent();
		if (!parent.isVisible()) {
			CenteredDialog.centerOnScreen((Window)dlg);
		} else {
			Point parentLoc;
			if (ResourceUtil.isMacOS) {
				parentLoc = parent.getLocationOnScreen();
			} else {
				parentLoc = parent.getLocation();
			}
			Dimension parentSize = parent.getSize();
			Dimension dlgSize = dlg.getSize();
			// Centers on the parent's bounds: a parent at (100, 50) sized 800x600 with a 400x200
			// dialog gives (300, 250). A dialog larger than its parent gets a negative offset and
			// overhangs it.
			dlg.setLocation(parentLoc.x+(parentSize.width-dlgSize.width)/2, parentLoc.y+(parentSize.height-dlgSize.height)/2);
		}
	}

	public static void centerOnParent(Window wind) {
		Frame parent = (Frame)wind.getParent();
		if (!parent.isVisible()) {
			CenteredDialog.centerOnScreen(wind);
		} else {
			Point parentLoc;
			if (ResourceUtil.isMacOS) {
				parentLoc = parent.getLocationOnScreen();
			} else {
				parentLoc = parent.getLocation();
			}
			Dimension parentSize = parent.getSize();
			Dimension windSize = wind.getSize();
			wind.setLocation(parentLoc.x+(parentSize.width-windSize.width)/2, parentLoc.y+(parentSize.height-windSize.height)/2);
		}
	}

	public static void centerOnScreen(Window pWind) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = pWind.getBounds();
		pWind.setLocation((screenSize.width-bounds.width)/2, (screenSize.height-bounds.height)/2);
	}

	public static void centerOnScreen(Frame pWind) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = pWind.getBounds();
		pWind.setLocation((screenSize.width-bounds.width)/2, (screenSize.height-bounds.height)/2);
	}

	public static void applyDefaultStyle( Dialog pDialog ) {
		pDialog.setForeground(Color.black);
		pDialog.setBackground(Color.lightGray);
		pDialog.setFont(defaultFont);
	}

	public void show() {
		// Centering uses the current size, so the dialog must be sized before show(). It runs
		// before super.show() so the dialog first appears already in place.
		CenteredDialog.centerOnParent(this);
		super.show();
	}
}
