package unnamed;

import java.awt.Insets;

/**
 * An assembly of elements which can be used to give the appearence of (left and
 * top) margins. A nice touch instead of cluttering the designer with the
 * charming task of specifying which Insets in which form the containers use.
 *
 */
public interface Margins {

    /**
     * Universal insets for margins. May be used in by any of the containers
     * intended to be used with the graphical designer.
     */
    public static Insets topInset = new Insets(5, 0, 0, 0);  // top, left, bottom, right. 
    /**
     * A five-pixel left margin only.
     */
    public static Insets leftInset = new Insets(0, 5, 0, 0);

}
