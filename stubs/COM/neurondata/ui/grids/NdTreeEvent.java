/*
 * Stand-in for COM.neurondata.ui.grids.NdTreeEvent of the Neuron Data grid library, which is not
 * available here.
 */
package COM.neurondata.ui.grids;

import java.util.EventObject;

/**
 * An event from an NdTree, such as a change of the selected node.
 */
public class NdTreeEvent extends EventObject {
    public NdTreeEvent(NdTree source) {
        super(source);
    }
}
