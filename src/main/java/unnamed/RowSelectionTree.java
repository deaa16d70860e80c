package unnamed;

import COM.neurondata.ui.grids.NdGrid;
import COM.neurondata.ui.grids.NdTree;

import java.awt.Cursor;

/**
 * A tree that remembers the last selected row.
 */
public class RowSelectionTree extends NdTree {

    /**
     * Set up the tree with grid type 6.
     */
    public RowSelectionTree() {
    super();
    setType( 6 );
    }

    /**
     * Return the last selected row.
     */
    public int getLastSelectedRow() {
        return selectedRow;
    }

    /**
     * Set the last selected row.
     * @param whatRow what row was last selected
     */
    public void setLastSelectedRow( int whatRow ) {
        selectedRow = whatRow;
    }

    /**
     * Select the node and remember its row as the last selected row
     */
    public synchronized void selectNode ( Object keyNode ) {
        super.selectNode( keyNode );
        // Read after super.selectNode so it reports the row of the node just selected.
        setLastSelectedRow( getSelectedRow() );
    }

    /**
     * Ignore any exception thrown while setting the cursor
     */
    public void setCursor( int cursorType ) {
        // Any exception from setting the cursor is discarded, and the caller gets no sign of
        // failure.
        try {
        super.setCursor( cursorType );
        } catch( Exception exp ) {}
    }

    /**
     * Ignore any exception thrown while setting the cursor
     */
    public void setCursor( Cursor cursor ) {
        try {
        super.setCursor( cursor );
        } catch( Exception exp ) {}
    }

    /**
     * -1 until a row is recorded.
     */
    public int selectedRow = -1;
}
