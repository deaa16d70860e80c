/*
 * Stand-in for COM.neurondata.ui.grids.NdTreeTableNodeListener of the Neuron Data grid library,
 * which is not available here.
 */
package COM.neurondata.ui.grids;

import java.awt.AWTEvent;
import java.util.EventListener;

/**
 * Receives the mouse events of a tree table's column headers and node cells.
 */
public interface NdTreeTableNodeListener extends EventListener {
    void onColHeaderEvent(int header_index, AWTEvent event);

    void onNodeCellEvent(Object node, int header_index, AWTEvent event);
}
