/*
 * Abstract base for lightweight AWT buttons that track mouse state for subclasses to paint. It
 * enables mouse and focus events, sets pressed on press and clears it on release, sets hovered on
 * enter, and clears both on exit, repainting on each change before passing the event to Component.
 * update calls paint directly, and getFont prefers the font stored by setFont.
 */
package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class ZGButton extends java.awt.Component {
    public Font font;

    // 2 draws from the image set, 1 paints the icon component
    public int displayMode = 2;
    public String text;
    public ZGButton()
    {
	this("");
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }
    public ZGButton(String title)
    {
	text = title;
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	// Captures the inherited font at construction; getFont falls back to super.getFont only while
	// this field is null.
	font = super.getFont();
    }
    public Font getFont()
    {
	if (font != null)
	  return font;
	else
	  return super.getFont();
    }
    public synchronized String getText()
    {
	return text;
    }
    public Dimension getMinimumSize()
    {
	return super.getMinimumSize();
    }
    public Dimension getPreferredSize()
    {
	return super.getPreferredSize();
    }
    public void invalidate()
    {
	super.invalidate();
    }
    public void paint(Graphics g)
    {
	super.paint(g);
    }
    public void processEvent(AWTEvent anAWTEvent)
    {
	// The order of checks matters, because FocusEvent, MouseEvent and KeyEvent are all
	// ComponentEvents. Mouse events, including motion events, go to the overridable
	// processMouseEvent, so subclass overrides see them; events of any other type are not
	// processed.
	if (anAWTEvent instanceof FocusEvent)
	  super.processFocusEvent((FocusEvent)anAWTEvent);
	else
	  if (anAWTEvent instanceof MouseEvent)
	    processMouseEvent((MouseEvent)anAWTEvent);
	  else
	    if (anAWTEvent instanceof KeyEvent)
	      super.processKeyEvent((KeyEvent)anAWTEvent);
	    else
	      if (anAWTEvent instanceof ComponentEvent)
		super.processComponentEvent((ComponentEvent)anAWTEvent);
    }
    public void processMouseEvent(MouseEvent e)
    {
	switch(e.getID())
	  {
	    case MouseEvent.MOUSE_PRESSED:
            pressed = true;
            repaint();
            break;

	    case MouseEvent.MOUSE_RELEASED:
            if (pressed)
            {
		pressed = false;
		repaint();
	    }
            break;
	    case MouseEvent.MOUSE_ENTERED:
            hovered = true;
            repaint();
            break;

	    case MouseEvent.MOUSE_EXITED:
            // Leaving the button clears both flags and repaints once for each flag that changes.
            if (pressed)
            {
		pressed = false;
		repaint();
            }
            if (hovered)
            {
		hovered = false;
		repaint();
            }
            break;
	    case MouseEvent.MOUSE_CLICKED:
            default:
            break;
	  }
	super.processMouseEvent(e);
    }
    public void setFont(Font f)
    {
	font = f;
	super.setFont(f);
    }
    public void update(Graphics g)
    {
	paint(g);
    }
    public boolean armed;
    public boolean pressed = false;
    public boolean hovered = false;
    /**
     * Holds the component painted in display mode 1; ZGTaskButton also casts it to ButtonImageSet
     * in mode 2.
     */
    public Component icon = null;
}
