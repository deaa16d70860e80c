/*
 * Stand-in for COM.neurondata.ui.grids.NdTree of the Neuron Data grid library, which is not
 * available here.
 */
package COM.neurondata.ui.grids;

import java.util.Vector;

/**
 * A grid that shows a tree of nodes, one node per row.
 */
public class NdTree extends NdGrid {
    /** The grid type, which sets how the tree draws its rows. */
    public int type;

    /** The nodes shown, in row order. */
    public Vector rows = new Vector();

    public void setType(int type) {
        this.type = type;
        repaint();
    }

    /**
     * Selects the row that shows the node; with no such row nothing is selected.
     */
    public synchronized void selectNode(Object node) {
        selectRow(rows.indexOf(node));
    }

    /**
     * Brings the display up to date with the tree and its selection.
     */
    public void bind() {
        invalidate();
        repaint();
    }
}
