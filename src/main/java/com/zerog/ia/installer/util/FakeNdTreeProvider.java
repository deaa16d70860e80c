package com.zerog.ia.installer.util;

/**
 * Supplies the nodes of a FakeNdTree: the roots and children in display order, the text of each
 * column, the column widths, and whether a node is ticked. hasChildren is the tick: the tree draws
 * a node's check box ticked when it returns true (the customize step answers whether the bundle
 * belongs to the chosen install set). Children are always walked through getFirstChild, which
 * returns null for a leaf.
 */
public interface FakeNdTreeProvider {

	public int getColCount();

	public int getColumnWidth(int col);

	public Object getFirstChild(Object parent);

	public Object getFirstRootNode();

	public Object getNextSibling(Object node);

	/**
	 * A true result draws the node's box ticked, and a press on a ticked box sends DESELECTED.
	 */
	public boolean hasChildren(Object node);

	public String getText(Object node, int col);
}
