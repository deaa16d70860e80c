package unnamed;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Insets;

/**
 * A CardLayout that sets the bounds of every component to fill the
 * container, less the insets and gaps.
 *
 */

public class BoundsCardLayout extends CardLayout {

    public BoundsCardLayout(){
      super();
    }

    /**
     * Every card, not only the visible one, gets the full area less the insets and a gap on each
     * side. Width 200 with hgap 5 and insets of 2 on each side leaves 200 - 10 - 4 = 186.
     */
    public void layoutContainer(Container arg_parent){
        // Holds the AWT tree lock so the component list cannot change during layout.
        synchronized(arg_parent.getTreeLock()){
          Insets insets = arg_parent.getInsets();
          int n_components = arg_parent.getComponentCount();

          for (int i = 0; i < n_components; i++){
              arg_parent.getComponent(i)
                  .setBounds(getHgap() + insets.left,
                             getVgap() + insets.top,
                             arg_parent.getSize().width - 2 * getHgap() -insets.left - insets.right,
                             arg_parent.getSize().height - 2* getVgap() - insets.top - insets.bottom);

          }
        }
    }
}
