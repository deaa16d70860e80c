/*
 * A custom-painted check box: a square box when it has no group and a round button when it belongs
 * to a CheckBoxGroup. A press and release toggle it, fire a SELECTED or DESELECTED item event and
 * repaint. setChecked goes through the group, while applyChecked only stores the state and
 * repaints. That split lets CheckBoxGroup update boxes without calling back into itself.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ToggleCheckBox extends Component implements ItemSelectable {

	public String label;
	public boolean checked;
	/**
	 * This flag is separate from Component's; setEnabled below overrides the Component method and
	 * only changes this field.
	 */
	public boolean enabled = true;
	/**
	 * pressed is true from a press until the next release; hovered says whether the pointer is
	 * inside the bounds.
	 */
	public boolean pressed = false;
	public boolean hovered = false;
	public CheckBoxGroup group;
	/**
	 * Set when the enabled state changes, so that the next paint clears the area first.
	 */
	public boolean needsRepaint = false;

	public transient ItemListener itemListener;
	public transient MouseListener mouseListener;

	public ToggleCheckBox() {
		this("", false, null);
	}

	public ToggleCheckBox(String label) {
		this(label, false, null);
	}

	public ToggleCheckBox(String label, CheckBoxGroup group, boolean checked) {
		this(label, checked, group);
	}

	public ToggleCheckBox(String label, boolean state) {
		this(label, state, null);
	}

	public ToggleCheckBox(String label, boolean checked, CheckBoxGroup group) {
		this.label = label;
		this.checked = checked;
		this.group = group;
		if (getParent() != null) {
			setFont(getParent().getFont());
		}
		// A box created checked inside a group becomes the group's selection and unchecks any
		// earlier one.
		if (checked && group != null) {
			group.select(this);
		}
		// Enabling mouse events lets processMouseEvent receive them even with no listener
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		if (getFont() != null) {
			FontMetrics metrics = getFontMetrics(getFont());
			return new Dimension(metrics.stringWidth(label) + 30, 21);
		} else {
			return new Dimension(100, 21);
		}
	}

	public Object [] getSelectedObjects() {
		if (checked) {
			Object [] singletonTable = new Object [1];
			singletonTable[0] = label;
			return singletonTable;
		} else
			return null;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean updateHovered (MouseEvent e) {
		if ((e.getX() < 0) || (e.getX() > getSize().width) ||
			(e.getY() < 0) || (e.getY() > getSize().height)) {
			hovered = false;
		} else {
			hovered = true;
		}
		return hovered;
	}
	
	public void paint(Graphics g) {
		Color aqua, pewter, gray, turquoise;
		aqua = Color.white;
		pewter = Color.lightGray;
		gray = Color.gray;
		turquoise = Color.black;

		if (needsRepaint) {
			g.clearRect(0,0, getSize().width-1, getSize().height-1);
			needsRepaint = false;
		}
		
		if (group == null) {
			g.setColor(gray);
			g.fillRect(0,2,15,1);
			g.fillRect(0,2,1,15);
			g.setColor(aqua);
			g.fillRect(0,17,16,1);
			g.fillRect(15,2,1,16);
			g.setColor(turquoise);
			g.fillRect(1,3,13,1);
			g.fillRect(1,3,1,13);
			g.setColor(enabled ? pewter : gray);
			g.fillRect(14,3,1,14);
			g.fillRect(1,16,14,1);
			// The face is white when enabled, except while pressed with the pointer inside; a
			// disabled box shows light gray.
			if ((enabled && !pressed) || (enabled && pressed && !hovered)) {
				g.setColor(aqua);
			} else {
				g.setColor(pewter);
			}
			g.fillRect(2,4,12,12);
			if (checked) {
				g.setColor(turquoise);
				g.fillRect(5,8,1,3);
				g.fillRect(6,9,1,3);
				g.fillRect(7,10,1,3);
				g.fillRect(8,9,1,3);
				g.fillRect(9,8,1,3);
				g.fillRect(10,7,1,3);
				g.fillRect(11,6,1,3);
			}
		
		} else {
			g.setColor(gray);
			g.fillRect(3,14,1,1);
			g.fillRect(2,12,1,2);
			g.fillRect(1,7,1,6);
			g.fillRect(2,6,1,2);
			g.fillRect(3,5,1,1);
			g.fillRect(4,4,2,1);
			g.fillRect(5,3,6,1);
			g.fillRect(10,4,2,1);
			g.fillRect(12,5,1,1);
			g.setColor(pewter);
			g.fillRect(13,6,1,2);
			g.fillRect(14,7,1,6);
			g.fillRect(13,12,1,2);
			g.fillRect(12,14,1,1);
			g.fillRect(10,15,2,1);
			g.fillRect(5,16,6,1);
			g.fillRect(4,15,2,1);
			g.setColor(turquoise);
			g.fillRect(3,12,1,2);
			g.fillRect(2,8,1,4);
			g.fillRect(3,6,1,2);
			g.fillRect(4,5,2,1);
			g.fillRect(6,4,4,1);
			g.fillRect(10,5,2,1);
			g.setColor(gray);
			g.fillRect(12,6,1,2);
			g.fillRect(13,8,1,4);
			g.fillRect(12,12,1,2);
			g.fillRect(10,14,2,1);
			g.fillRect(6,15,4,1);
			g.fillRect(4,14,2,1);

			if ((enabled && !pressed) || (enabled && pressed && !hovered)) {
				g.setColor(aqua);
			} else {
				g.setColor(pewter);
			}
			g.fillRect(6,5,4,10);
			g.fillRect(3,8,3,4);
			g.fillRect(10,8,3,4);
			g.fillRect(4,6,2,2);
			g.fillRect(10,6,2,2);
			g.fillRect(4,12,2,2);
			g.fillRect(10,12,2,2);
			if (checked) {
				g.setColor(turquoise);
				g.fillRect(6,7,4,6);
				g.fillRect(5,8,1,4);
				g.fillRect(10,8,1,4);
			}	
		}

		Font f = getFont();
		if (f != null) {
			FontMetrics fm = getFontMetrics(f);
			g.setFont(f);
			// Disabled text is drawn twice: a white copy one pixel down and right, then the gray
			// text over it.
			if (enabled) {
				g.setColor(getForeground());
				g.drawString(label, 20, 14);
			} else {
				g.setColor(Color.white);
				g.drawString(label, 21, 15);
				g.setColor(Color.gray);
				g.drawString(label, 20, 14);
			}
		}
	}

	public String paramString() {
		String param = super.paramString();
		String labelStr = label;
		if (labelStr != null) {
			param += ",label=" + labelStr;
		}
		return param + ",state=" + checked;
		
	}

	public void processEvent (AWTEvent e) {
		// Item events go straight to the listeners and mouse events to processMouseEvent; other
		// events get Component's handling.
		if (e instanceof ItemEvent) {
			fireItemEvent((ItemEvent) e);
			return;
		} else if (e instanceof MouseEvent) {
			processMouseEvent((MouseEvent) e);
			return;
		}
		super.processEvent(e);
	}	

	public void fireItemEvent (ItemEvent e) {
		if (itemListener != null) {
			itemListener.itemStateChanged(e);
		}
	}

	public void processMouseEvent (MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_RELEASED:
			// A release counts only after a press on this box. It toggles only if the pointer is
			// still inside and the box is enabled; releasing outside just repaints to drop the
			// pressed look.
			if (pressed) {
				pressed = false;
				if (updateHovered(e)) {
					if (enabled) {
						if (mouseListener != null) {
							mouseListener.mouseClicked(e);
						}
						// In a group, setChecked refuses to uncheck the selected box, so checked
						// stays true and a SELECTED event is fired again.
						setChecked(!checked);
						if (checked) {
							fireItemEvent(new ItemEvent(this,
								ItemEvent.ITEM_STATE_CHANGED,
								this, ItemEvent.SELECTED));
						} else {
							fireItemEvent(new ItemEvent(this,
								ItemEvent.ITEM_STATE_CHANGED,
								this, ItemEvent.DESELECTED));
						}

						updateHovered(e);
						repaint();
					}
				} else {
					repaint();
				}
			}

			break;


		case MouseEvent.MOUSE_PRESSED:
			requestFocus();
			pressed = true;
			updateHovered(e);
			repaint();
			break;

		case MouseEvent.MOUSE_DRAGGED:
			if (hovered != updateHovered(e)) {
				repaint();
			}
			break;
		}

		// Passed on so that Component delivers the event to MouseListeners added through
		// addMouseListener.
		super.processMouseEvent(e);
	}

	public void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public void setGroup(CheckBoxGroup g) {
		CheckBoxGroup oldGroup;
		if ((oldGroup = group) != null) {
			// Leaving a group clears that group's selection, which unchecks whichever box held it.
			oldGroup.select(null);
		}
		synchronized (this) {
			this.group = g;
		}
	}

	public void setEnabled(boolean enabledf) {
		this.enabled = enabledf;
		if (isVisible()) {
			needsRepaint = true;
			repaint();
		}
	}

	public void setChecked(boolean state) {	
		CheckBoxGroup theGroup;
		// Checking goes through select, which unchecks the previous selection; unchecking the
		// selected box keeps it checked, so setChecked alone cannot empty a group's selection.
		if ((theGroup = group) != null) {
			if (state) {
				theGroup.select(this);
			} else if (theGroup.getSelectedBox() == this) {
				state = true;
			}
		}
		applyChecked(state);
	}

	/**
	 * Skips the group entirely; CheckBoxGroup calls this directly so it does not re-enter select.
	 */
	public synchronized void applyChecked (boolean state) {
		this.checked = state;
		if (isVisible()) {
			repaint();
		}
	}
}
