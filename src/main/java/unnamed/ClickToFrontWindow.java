/*
 * Keeps this borderless window above its owner frame. Showing it registers the window as a mouse
 * listener on the owner and, recursively, on the owner's children; hiding it removes every
 * listener it added. A click, press or mouse entry on any tracked component then raises the
 * window, but only while the window is visible.
 */
package unnamed;

import javax.swing.JWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

// Brings this window to the front when the owner frame or its
// components receive mouse events.
public class ClickToFrontWindow extends JWindow implements MouseListener {
    public boolean includeHidden;
    public Frame owner;
    /**
     * Holds every component that was given this listener, so removeListeners can undo exactly
     * those registrations; null means nothing is registered.
     */
    public Vector trackedComponents;

    public ClickToFrontWindow(Frame owner, boolean includeHidden) {
        super(owner);
        this.owner = owner;
        this.includeHidden = includeHidden;
    }

    private void addListenersRecursively(Component baseComponent) {
        baseComponent.addMouseListener(this);

        if (trackedComponents == null) {
            trackedComponents = new Vector();
        }
        trackedComponents.addElement(baseComponent);

        // current component is a container
        if (baseComponent instanceof Container &&
            (includeHidden || baseComponent.isVisible()) ) {
            // This runs only when includeHidden is set or the container is visible, so a hidden
            // container is itself tracked but its children are not.
            Container cont = (Container)baseComponent;
            Component[] components = cont.getComponents();
            for (int i = 0; i < components.length; i++) {
                addListenersRecursively( components[i] );
            }
        }
    }

    private void bringToFront(MouseEvent evt) {
	if (isVisible()) {
            toFront();
	}
    }

    public void mouseClicked(MouseEvent evt) {
        bringToFront(evt);
    }

    public void mouseEntered(MouseEvent evt) {
        bringToFront(evt);
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
        bringToFront(evt);
    }

    public void mouseReleased(MouseEvent evt) {
    }

    private void removeListeners() {
        if (trackedComponents == null) {
            return;
        }

        for (Enumeration e = trackedComponents.elements() ; e.hasMoreElements() ;) {
            Component tComp = (Component) e.nextElement();
            tComp.removeMouseListener(this);
        }
        trackedComponents = null;
    }

    public void setVisible(boolean visibility) {
        if (visibility) {
            // The tree is walked when the window is shown, so components added to the owner
            // afterwards are not tracked until the next show.
            addListenersRecursively(owner);
        }
        else {
            removeListeners();
        }
        super.setVisible(visibility);
    }

}
