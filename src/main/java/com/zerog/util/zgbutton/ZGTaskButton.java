/*
 * A toggle button that belongs to a ZGButtonGroup, drawn either from a ButtonImageSet held in icon
 * or from drawn borders, with its text overlaid. A press inside the minimum-size area sets
 * pressed, and a release there flips selection through setSelected and then notifies item and
 * action listeners. setSelected asks the group to select this button and turns a deselect into a
 * select while the group still names this button. paint chooses among many looks from enabled,
 * pressed, hovered and selected, and can set selected back to true from the group while drawing.
 * Buttons built without an explicit group share defaultGroup.
 */
package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.ButtonImageSet;
import unnamed.ZGButtonGroup;
import unnamed.ZGSkinButton;

public class ZGTaskButton extends ZGSkinButton implements ItemSelectable {


    /**
     * Multicaster chain maintained by addItemListener and removeItemListener; null while no
     * listener is registered.
     */
    public transient ItemListener itemListener;
    public boolean active = true;
    public boolean selected = false;
    /**
     * Static and shared by every button built with the first two constructors.
     */
    public static ZGButtonGroup defaultGroup = new ZGButtonGroup();
    public ZGButtonGroup group;
    public ZGTaskButton() {
	this("",new ButtonImageSet(1),defaultGroup);
    }
    public ZGTaskButton(String title, ButtonImageSet images) {
	this(title,images,defaultGroup);
    }

    public ZGTaskButton(String title, ButtonImageSet images, ZGButtonGroup group)
    {
	super(title,images);
	this.group=group;
        if(selected && group != null)
          group.select(this);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.ITEM_EVENT_MASK);
	// A press requests keyboard focus, in addition to the pressed-state handling in
	// processMouseEvent.
	addMouseListener(new MouseAdapter()
	  {
	      public void mousePressed(MouseEvent mouseevent)
	      {
		  requestFocus();
	      }
	  }
	);
    }
    public synchronized void addItemListener(ItemListener itemListener_)
    {
	itemListener = AWTEventMulticaster.add(itemListener,itemListener_);
	enableEvents(AWTEvent.ITEM_EVENT_MASK);
	return;
    }

    public Dimension getPreferredSize()
    {
	// In mode 2 the size comes from the selected image, or 100x30 when there is no image set. In
	// other modes it comes from the text: text 60 px wide in a font 14 px high gives 61x16. width
	// and height are fields, not locals, so when there is no font the previous values are
	// returned.
	if(displayMode == 2)
	  {
	      // icon is cast to ButtonImageSet, so in mode 2 it must hold one or be null, or the cast
	      // throws ClassCastException.
	      ButtonImageSet imgs=(ButtonImageSet)icon;
	      if(imgs != null)
		{
		    height = imgs.getSelectedImage().getHeight(this);
		    width = imgs.getSelectedImage().getWidth(this);
		}
	      else
		{
		    width = 100;
		    height = 30;
		}
	  } else
	  {
	      FontMetrics fontmetrics = null;
	      Font font = getFont();
	      if(font != null)
		fontmetrics = getFontMetrics(getFont());
	      if(fontmetrics != null)
	      {
		  width = fontmetrics.stringWidth(text) + 1;
		  height = fontmetrics.getHeight() + 2;
	      }
	  }
	return new Dimension(width, height);
    }

    /**
     * When selected, returns a one-element array holding the text, not the button; otherwise
     * returns null.
     */
    public Object[] getSelectedObjects()
    {
	if(selected)
	  {
	      Object aobj[] = new Object[1];
	      aobj[0] = text;
	      return aobj;
	  } else
	  {
	      return null;
	  }
    }

    public synchronized boolean isSelected()
    {
	return selected;
    }

    public void paint(Graphics g)
    {
	// i and j start as the last pixel column and row. In mode 2 with images, they are replaced by
	// the selected image's full width and height, which then size the inner fill and position the
	// text.
	int i = getSize().width - 1;
	int j = getSize().height - 1;
	Color color8 = new Color(63, 63, 63);
	Color color7 = new Color(172, 230, 255);
	Color color3 = new Color(111, 111, 111);
	FontMetrics fontmetrics = null;
	Font font = getFont();
	// Every drawString call below uses fontmetrics without a check, so those branches need a
	// non-null font.
	if(font != null)
	    fontmetrics = getFontMetrics(getFont());
	if(displayMode == 2)
	    {
		ButtonImageSet imgs=(ButtonImageSet)icon;
		if(imgs != null)
		    {
			j = imgs.getSelectedImage().getHeight(this);
			i = imgs.getSelectedImage().getWidth(this);
		    }
		if(!isEnabled())
		    {
			if(imgs != null)
			    {
				g.drawImage(imgs.getNormalImage(), 0, 0, this);
				g.setColor(Color.white);
				// The baseline centres the text vertically. Example: j=30, font height 16 and max
				// descent 4 give 15+8-4+1 = 20.
				g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
			    } else
			    {
				drawOuterBorder(color8, g);
				drawCorners(color3, g);
				drawHighlight(Color.lightGray, g);
				drawInnerBorder(color3, g);
			    }
			g.setColor(Color.lightGray);
		    } else
		  {
		      // The background is set to lightGray on every enabled paint, and the non-transparent
		      // fills below paint with that color.
		      setBackground(Color.lightGray);
		      // Four cases follow: pressed and hovered, pressed only, hovered only, and neither.
		      // Each then splits on selected and on whether an image set exists.
		      if(pressed)
			  {
			      if(hovered)
				  {
				      if(selected)
					  {
					      if(imgs != null)
						  {
						      g.drawImage(imgs.getSelectedImage(), 0, 0, this);
						      if(transparent == false)
							  {
							      g.setColor(getBackground());

							      // Unless transparent is set, a rounded rectangle inset 3 px on
							      // each side covers the image's interior in the background color.
							      // A 120x30 image is filled from (3,3) at 114x24.
							      g.fillRoundRect(3, 3, i - 6, j - 6, 3, 3);
							  }
						      g.setColor(Color.white);
						      // Selected looks draw the text at x 18, and here one pixel lower;
						      // unselected looks draw it at x 15.
						      g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
						  }
					      else
						  {
						      drawOuterBorder(new Color(0, 238, 0), g);
						      drawCorners(new Color(5, 162, 5), g);
						      drawHighlight(new Color(111, 111, 111), g);
						      drawInnerBorder(color7, g);
						      g.setColor(Color.white);
						      g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
						  }
					  } else
					      {
						  if(imgs != null)
						      {
							  g.drawImage(imgs.getSelectedImage(), 0, 0, this);
							  g.setColor(Color.white);
							  g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
						      } else
							  {
							      drawOuterBorder(new Color(0, 238, 0), g);
							      drawCorners(new Color(5, 162, 5), g);
							      drawHighlight(new Color(111, 111, 111), g);
							      drawInnerBorder(color7, g);
							      g.setColor(Color.white);
							      g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
							  }
						  // While an unselected look is drawn, selected is set back to true if the
						  // group still names this button, so the next paint shows the selected
						  // look.
						  if(group.getSelectedButton() == this)
						      selected = true;
					      }
				  } else if(selected)
				      {
					  if(imgs != null)
					      {
						  g.drawImage(imgs.getSelectedImage(), 0, 0, this);
						  if(transparent == false)
						      {
							  g.setColor(getBackground());

							  g.fillRoundRect(3, 3, i - 6, j - 6, 3, 3);
						      }
						  g.setColor(Color.white);
						  g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
					      } else
						  {
						      drawOuterBorder(new Color(63, 63, 63), g);
						      Color color1 = new Color(111, 111, 111);
						      drawCorners(color1, g);
						      drawHighlight(color1, g);
						      drawInnerBorder(color7, g);
						      g.setColor(Color.white);
						      g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
						  }
				      } else
					  {
					      // Pressed but not hovered and not selected: the pressed image, or dark
					      // borders without images.
					      if(imgs != null)
						  {
						      g.drawImage(imgs.getPressedImage(), 0, 0, this);
						      g.setColor(Color.white);
						      g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
						  } else
						      {
							  drawOuterBorder(new Color(63, 63, 63), g);
							  Color color2 = new Color(111, 111, 111);
							  drawCorners(color2, g);
							  drawHighlight(color2, g);
							  drawInnerBorder(color7, g);
							  g.setColor(Color.white);
							  g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
						      }
					      if(group.getSelectedButton() == this)
						  selected = true;
					  }
			  }
		      else
			  if(hovered)
			      {
				  if(selected)
				      {
					  if(imgs != null)
					      {
						  g.drawImage(imgs.getSelectedImage(), 0, 0, this);
						  if(transparent == false)
						      {
							  g.setColor(getBackground());

							  g.fillRoundRect(3, 3, i - 6, j - 6, 3, 3);
						      }
						  g.setColor(Color.white);
						  g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
					      } else
						  {
						      drawOuterBorder(new Color(0, 187, 0), g);
						      drawCorners(new Color(34, 147, 3), g);
						      drawHighlight(new Color(172, 230, 255), g);
						      drawInnerBorder(new Color(111, 111, 111), g);
						      g.setColor(Color.white);
						      g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
						  }
				      } else
					  {
					      if(imgs != null)
						  {
						      // Hovered only and not selected: the rollover image.
						      g.drawImage(imgs.getRolloverImage(), 0, 0, this);
						      g.setColor(Color.white);
						      g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
						  } else
						  {

						      drawOuterBorder(new Color(0, 238, 0), g);
						      drawCorners(new Color(5, 162, 5), g);
						      drawHighlight(new Color(111, 111, 111), g);
						      drawInnerBorder(color7, g);
						      g.setColor(Color.white);
						      g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
						  }
					      if(group.getSelectedButton() == this)
						  selected = true;
					  }
			      } else if(selected)
				  {
				      if(imgs != null)
					  {
					      g.drawImage(imgs.getSelectedImage(), 0, 0, this);
					      if(transparent == false)
						  {
						      g.setColor(getBackground());

						      g.fillRoundRect(3, 3, i - 6, j - 6, 3, 3);
						  }
					      g.setColor(Color.white);
					      g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
					  } else
					      {
						  drawOuterBorder(new Color(63, 63, 63), g);
						  Color color5 = new Color(111, 111, 111);
						  drawCorners(color5, g);
						  drawHighlight(new Color(170, 230, 255), g);
						  drawInnerBorder(color5, g);
						  g.setColor(Color.white);
						  g.drawString(text, 18, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 2);
					      }
				  } else
				      if(imgs != null)
					  {
					      // Neither pressed nor hovered, and not selected: the normal image.
					      g.drawImage(imgs.getNormalImage(), 0, 0, this);
					      g.setColor(Color.white);
					      g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
					  } else
					      {
						  drawOuterBorder(new Color(63, 63, 63), g);
						  Color color4 = new Color(111, 111, 111);
						  drawCorners(color4, g);
						  drawHighlight(color4, g);
						  drawInnerBorder(color7, g);
						  g.setColor(Color.white);
						  g.drawString(text, 15, j / 2 + fontmetrics.getHeight() / 2 - fontmetrics.getMaxDescent() + 1);
					      }
		  }
	    } else
	    if(displayMode == 1)
		icon.paint(g);
    }
    /**
     * Delivers the event on the calling thread to every registered item listener through the
     * multicaster; does nothing when no listener is registered.
     */
    public void fireItemStateChanged(ItemEvent itemevent)
    {
	if(itemListener != null)
	    itemListener.itemStateChanged(itemevent);
	return;
    }

    public void processMouseEvent(MouseEvent mouseevent)
    {
	MouseEvent mouseevent1 = null;
	switch(mouseevent.getID())
	    {
	    case MouseEvent.MOUSE_PRESSED:
		// The hit test uses the minimum size, not the current size, and strict bounds, so a press
		// at column 0 or row 0 is ignored here.
		if(mouseevent.getX() < getMinimumSize().width && mouseevent.getX() > 0 && mouseevent.getY() > 0 && mouseevent.getY() < getMinimumSize().height) {
		    pressed = true;
		    repaint();
		}
		break;
	    // A release inside toggles selection and fires ITEM_STATE_CHANGED with DESELECTED or
	    // SELECTED, then ACTION_PERFORMED carrying the text. A release outside leaves pressed set.
	    case MouseEvent.MOUSE_RELEASED:
		if(mouseevent.getX() < getMinimumSize().width && mouseevent.getX() > 0 && mouseevent.getY() > 0 && mouseevent.getY() < getMinimumSize().height) {
		    pressed = false;
		    if(isSelected())
			{
			    setSelected(false);
			    fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
			} else
			    {
				setSelected(true);
				fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
			    }
		    if(actionListener != null)
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text));
		}
		repaint();
		break;
	    case MouseEvent.MOUSE_ENTERED:
		// Enter sets hovered only for a point strictly inside the minimum-size area; exit clears
		// it only for a point outside that area.
		if(mouseevent.getX() < getMinimumSize().width && mouseevent.getX() > 0 && mouseevent.getY() > 0 && mouseevent.getY() < getMinimumSize().height)
		    hovered = true;
		repaint();
		break;
	    case MouseEvent.MOUSE_EXITED:
		if(mouseevent.getX() > getMinimumSize().width || mouseevent.getX() < 0 || mouseevent.getY() < 0 || mouseevent.getY() > getMinimumSize().height)
		    hovered = false;
		repaint();
		break;
	    case MouseEvent.MOUSE_DRAGGED:
		// Drag uses inclusive bounds, unlike press and release. Drag events reach this method
		// because ZGButton.processEvent routes every MouseEvent here.
		if(mouseevent.getX() <= getMinimumSize().width && mouseevent.getX() >= 0 && mouseevent.getY() >= 0 && mouseevent.getY() <= getMinimumSize().height) {
		    hovered = true;
		} else {
		    hovered = false;
		}
		repaint();
		break;
	    case MouseEvent.MOUSE_MOVED:
	    case MouseEvent.MOUSE_CLICKED:
	    default:
		break;
	    }
	// Superclass handling still runs after these state updates.
	super.processMouseEvent(mouseevent);
    }
    public synchronized void removeItemListener(ItemListener itemlistener)
    {
	itemListener = AWTEventMulticaster.remove(itemListener, itemlistener);
	return;
    }

    /**
     * Selecting goes through group.select. Deselecting is turned back into selecting while the
     * group names this button as its selection. Without a group, the flag is stored as given.
     */
    public synchronized void setSelected(boolean flag)
    {
        if (group !=  null) {
	    if(flag)
		group.select(this);
	    else
		if(group.getSelectedButton() == this)
		    flag = true;
        }
	setSelectedState(flag);
	repaint();
    }

    /**
     * Stores the flag without consulting the group or repainting, unlike setSelected.
     */
    public synchronized void setSelectedState(boolean flag)
    {
	selected = flag;
    }

}
