package unnamed;

import COM.neurondata.ui.grids.NdGrid;
import COM.neurondata.ui.grids.NdTreeTableNodeListener;

import java.awt.AWTEvent;

/**
 * Tree table listener that remembers the last selected row and restores it
 * when the table loses its selection.
 */
public abstract class GridTableListener implements NdTreeTableNodeListener {

    public RowSelectionTree tree;


    /**
     * The tree is an NdGrid too, which the cell handler casts it to.
     */
    public GridTableListener(RowSelectionTree tree){
        this.tree = tree;
    }
    /** Method fired when mouse event occurred in a column header. 
     * @param header_index   index of the selected column.
     * @param event          contains event information.
     */
    public void onColHeaderEvent(int header_index, AWTEvent event){
        System.out.print(event);
        handleColHeaderEvent(header_index, event);
    }

    /** Method fired when the mouse event occurred in a node cell. 
     * @param node        user defined node object.
     * @param header_index   index of the selected column.
     * @param event          contains event information.
     */
    public void onNodeCellEvent(Object node, int header_index, AWTEvent event){
        //If a new row has been selected then lastSelected has to be changed
        if ( ((NdGrid) tree).getSelectedRow() != -1){
            // A new selection becomes the remembered row, and is then selected alone after
            // deselectAll. With no selection, the remembered row is selected again unless it is
            // -1, which means none has been recorded.
            tree.setLastSelectedRow(((NdGrid) tree).getSelectedRow());
            ((NdGrid) tree).deselectAll();
            ((NdGrid) tree).selectRow(tree.getLastSelectedRow());
        }
        //If selection is out of our view, then reselect table
        else if ( tree.getLastSelectedRow() != -1){
            ((NdGrid) tree).selectRow(tree.getLastSelectedRow());
        }
        // The subclass handler sees the event only after the selection has been restored.
        handleNodeCellEvent(node, header_index, event);
    }

    public abstract void handleColHeaderEvent(int header_index, AWTEvent event);

    public abstract void handleNodeCellEvent(Object node, int header_index, AWTEvent event);

}
