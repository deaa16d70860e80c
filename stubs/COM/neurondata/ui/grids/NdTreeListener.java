/*
 * Stand-in for COM.neurondata.ui.grids.NdTreeListener of the Neuron Data grid library, which is
 * not available here.
 */
package COM.neurondata.ui.grids;

import java.util.EventListener;

/**
 * Receives the events of an NdTree.
 */
public interface NdTreeListener extends EventListener {
    void onTreeEvent(NdTreeEvent event);
}
