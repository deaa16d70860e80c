package unnamed;

import COM.neurondata.ui.grids.NdGrid;
import COM.neurondata.ui.grids.NdTree;
import COM.neurondata.ui.grids.NdTreeEvent;
import COM.neurondata.ui.grids.NdTreeListener;

/**
 * Tree listener that remembers the last selected row and restores it
 * when the tree loses its selection.
 */
public abstract class GridTreeListener implements NdTreeListener {

    public RowSelectionTree tree;


    /**
     * The tree is an NdGrid and an NdTree too, which onTreeEvent casts it to.
     */
    public GridTreeListener(RowSelectionTree tree){
        this.tree = tree;
    }

    /**
     * This method is final so the selection bookkeeping always runs. Subclasses react in
     * handleSelectionEvent, which is called only after any lost selection has been restored.
     */
    public final void onTreeEvent(NdTreeEvent event){

        if ( ((NdGrid) tree).getSelectedRow() >= 0){
            tree.setLastSelectedRow(((NdGrid) tree).getSelectedRow());
        }
        //If selection is out of our view, then reselect tree
        else if ( tree.getLastSelectedRow() != -1){
            ((NdGrid) tree).deselectAll();
            ((NdGrid) tree).selectRow(tree.getLastSelectedRow());
            ((NdTree) tree).bind();
        }
        handleSelectionEvent(event);
    }

    public abstract void handleSelectionEvent(NdTreeEvent event);

}
