package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A frame that makes it easy to place components in a set of rows and columns
 * at specified positions using a <code>GridBagLayout</code>.
 */
public class GridBagFrame extends Frame  {
    /**
     * The grid bag layout manager of this frame.
     */
    public GridBagLayout layout;

    /**
     * Costraint object for setting up the grid layout.
     */
    public GridBagConstraints constraints = new GridBagConstraints();

    /**
     * Same as calling <code>GridBagFrame( "" )</code>.
     */
    public GridBagFrame() {
        // A frame with an empty title.
        this( "" );
    }

    /**
     * Create the frame and its layout manager.
     * <ul>
     * <li> <code>label</code> - the title of the frame </li>
     * </ul>
     */
    public GridBagFrame( String label ) {
        super ( label );
        // Kept in a field so addComponent can set constraints on it directly.
        layout = new GridBagLayout();
        setLayout( layout );
    }

    /**
     * Add the component to the grid bag.
     * <ul>
     * <li><code>aComponent</code>- the component to add to the grid
     * <li><code>xPosition</code>- the position along the x axis (starts at 0)
     * <li><code>yPosition</code>- the position along the y axis (starts at 0)
     * <li><code>occupiedColumns</code>- the number of occupied columns
     * <li><code>occupiedRows</code>- the number of occupied rows
     * <li><code>alignment</code>- how the component fills the cell
     *     fill: <strong>HORIZONTAL</strong>, <strong>VERTICAL</strong>, <strong>BOTH</strong>
     * <li><code>padding</code>- the padding around the component
     * <li><code>justify</code>- how the component is justified in the cell
     *     horizontal justify: <strong>EAST</strong>, <strong>CENTER</strong>, <strong>WEST</strong>
     *     vertical justify: <strong>NORTH</strong>, <strong>CENTER</strong>, <strong>SOUTH</strong>
     * <li> <code>weightx</code> - How much extra room is given to the x direction (0 is default)
     * <li> <code>weighty</code> - How much extra room is given in the y direction (0 is default)
     * </ul>
     * @param aComponent The component to place in the bag
     * @param xPosition The X placement of the component in the bag.
     * @param yPosition The Y placement of the component in the bag.
     * @param occupiedColumns The number of columns that this component occupies
     * @param occupiedRows The number of rows the component occupies.
     * @param alignment How the component fills it's space.
     * @param padding The padding around the component.
     * @param justify How the component is justified in it's space.
     * @param weightx How much extra width is given to the component.
     * @param weighty How much extra height is given to the component.
     */
    public void addComponent( Component aComponent, int xPosition, int yPosition,
                              int occupiedColumns, int occupiedRows, int alignment, Insets padding,
                              int justify, double weightx, double weighty ) {

        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a clone, so changing it for the next component does not affect earlier ones.
        // ipadx and ipady are not set here, so they keep whatever the public constraints field
        // holds.
        constraints.gridx = xPosition;
        constraints.gridy = yPosition;
        constraints.gridwidth = occupiedColumns;
        constraints.gridheight = occupiedRows;
        constraints.fill = alignment;
        constraints.insets = padding;
        constraints.anchor = justify;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        // Constraints are registered before add, which supplies none of its own.
        layout.setConstraints( aComponent, constraints );
        add( aComponent );
    }
}
