package com.zerog.ia.installer.util;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A plain AWT tree with a check box on each node, standing in for a Neuron Data tree. The nodes
 * come from a FakeNdTreeProvider and are all shown expanded, one row each, indented by depth. A
 * box is ticked when the provider's hasChildren says so, so rebuild() after a change shows which
 * pieces are chosen. Clicking a box sends an ItemEvent whose item is the node; clicking the text
 * of a node selects it and sends an ActionEvent whose source is the node.
 */
public class FakeNdTree extends Canvas implements ItemSelectable {

	public static final int ROW_HEIGHT = 18;
	public static final int INDENT = 16;
	public static final int BOX_SIZE = 11;
	/**
	 * Pixel sizes for the row layout and the check box.
	 */
	public static final int MARGIN = 2;

	public FakeNdTreeProvider provider;
	/** The shown nodes in display order, and the depth of each (an Integer) at the same index. */
	public Vector rows = new Vector();
	/**
	 * Always the same length as rows. Both are refilled together only in rebuild.
	 */
	public Vector depths = new Vector();
	public Object selectedNode;
	public transient ActionListener actionListener;
	public transient ItemListener itemListener;

	public FakeNdTree() {
		// Enabling mouse events makes AWT call processMouseEvent even when no MouseListener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Nothing is read from the provider until the next rebuild().
	 */
	public void setProvider(FakeNdTreeProvider provider) {
		this.provider = provider;
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public Object[] getSelectedObjects() {
		if (selectedNode == null) {
			return null;
		}
		// ItemSelectable expects null, not an empty array, when nothing is selected.
		return new Object[] { selectedNode };
	}

	/**
	 * Reads the whole tree from the provider again, resizes to fit and repaints.
	 */
	public void rebuild() {
		rows.removeAllElements();
		depths.removeAllElements();
		if (provider != null) {
			// Depth-first preorder: each node is followed by its whole subtree before its next
			// sibling.
			addRows(provider.getFirstRootNode(), 0);
		}
		setSize(getPreferredSize());
		invalidate();
		if (getParent() != null) {
			getParent().validate();
		}
		repaint();
	}

	private void addRows(Object node, int depth) {
		for (; node != null; node = provider.getNextSibling(node)) {
			rows.addElement(node);
			depths.addElement(new Integer(depth));
			addRows(provider.getFirstChild(node), depth + 1);
		}
	}

	/**
	 * Column 0 holds the indent, the box and the name; the other columns follow it.
	 */
	public Dimension getPreferredSize() {
		int width = 0;
		if (provider != null) {
			for (int col = 0; col < provider.getColCount(); col++) {
				width += provider.getColumnWidth(col);
			}
		}
		// Example: columns 150 and 100 wide with 3 rows give 254 by 58.
		return new Dimension(width + 2 * MARGIN, rows.size() * ROW_HEIGHT + 2 * MARGIN);
	}

	public void paint(Graphics g) {
		if (provider == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		for (int row = 0; row < rows.size(); row++) {
			Object node = rows.elementAt(row);
			// Example: depth 2 puts the box at x = 2 + 32 = 34.
			int x = MARGIN + ((Integer) depths.elementAt(row)).intValue() * INDENT;
			int y = MARGIN + row * ROW_HEIGHT;
			// Centres the box in the row: (18 - 11) / 2 = 3 pixels down.
			int boxY = y + (ROW_HEIGHT - BOX_SIZE) / 2;
			int textX = x + BOX_SIZE + 5;
			int baseline = y + (ROW_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;

			g.setColor(Color.white);
			g.fillRect(x, boxY, BOX_SIZE, BOX_SIZE);
			g.setColor(Color.black);
			g.drawRect(x, boxY, BOX_SIZE, BOX_SIZE);
			if (provider.hasChildren(node)) {
				// A tick: down from the left, then up to the right.
				g.drawLine(x + 2, boxY + 5, x + 4, boxY + 8);
				g.drawLine(x + 4, boxY + 8, x + 9, boxY + 3);
				g.drawLine(x + 2, boxY + 6, x + 4, boxY + 9);
				g.drawLine(x + 4, boxY + 9, x + 9, boxY + 4);
			}

			String name = provider.getText(node, 0);
			// Compared by identity, so the provider must return the same node objects on each
			// walk.
			if (node == selectedNode) {
				g.setColor(new Color(0, 0, 128));
				g.fillRect(textX - 2, y + 1, fm.stringWidth(name) + 4, ROW_HEIGHT - 2);
				g.setColor(Color.white);
			}
			g.drawString(name, textX, baseline);
			g.setColor(Color.black);

			// The other columns start after column 0's width and do not move with the indent.
			int colX = MARGIN + provider.getColumnWidth(0);
			for (int col = 1; col < provider.getColCount(); col++) {
				g.drawString(provider.getText(node, col), colX, baseline);
				colX += provider.getColumnWidth(col);
			}
		}
	}

	/**
	 * A press on a box toggles that node through the item listeners, who change the model and
	 * rebuild; a press elsewhere on a row selects the node.
	 */
	public void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && provider != null) {
			int row = (e.getY() - MARGIN) / ROW_HEIGHT;
			// Integer division truncates toward zero, so a press above MARGIN would still give row
			// 0 without the y check.
			if (e.getY() >= MARGIN && row < rows.size()) {
				Object node = rows.elementAt(row);
				int x = MARGIN + ((Integer) depths.elementAt(row)).intValue() * INDENT;
				if (e.getX() >= x && e.getX() <= x + BOX_SIZE) {
					// The state sent is the new one: pressing a ticked box sends DESELECTED.
					int state = provider.hasChildren(node) ? ItemEvent.DESELECTED : ItemEvent.SELECTED;
					if (itemListener != null) {
						itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, node, state));
					}
					// paint asks hasChildren on each call, so a tick changed by the listener shows
					// without rebuild. The rows themselves are not refreshed.
					repaint();
				} else if (e.getX() > x + BOX_SIZE) {
					selectedNode = node;
					repaint();
					if (actionListener != null) {
						// The event's source is the node, not this component.
						actionListener.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, provider.getText(node, 0)));
					}
				}
			}
		}
		// Passing the event on lets registered MouseListeners still receive it.
		super.processMouseEvent(e);
	}
}
