/*
 * Stand-in for COM.neurondata.ui.grids.NdGrid of the Neuron Data grid library, which is not
 * available here.
 */
package COM.neurondata.ui.grids;

import java.awt.Cursor;
import java.awt.Panel;

/**
 * A grid component whose rows can be selected, one at a time; -1 means no row is selected.
 */
public class NdGrid extends Panel {
    protected int currentRow = -1;

    public int getSelectedRow() {
        return currentRow;
    }

    public void selectRow(int row) {
        currentRow = row;
        repaint();
    }

    public void deselectAll() {
        selectRow(-1);
    }

    /**
     * Sets one of the predefined cursors, by its java.awt.Cursor type.
     */
    public void setCursor(int cursorType) {
        setCursor(Cursor.getPredefinedCursor(cursorType));
    }
}
