/*
 * An empty Container that GridBagUtil.addSpacer places in a grid cell.
 */
package unnamed;

import java.awt.Container;

public
class SpacerPanel
extends Container
{
  /** Constructor */
  public SpacerPanel()
  {
	  super();
  }
  
}
