/*
 * A Container with its own GridBagLayout and one GridBagConstraints object that is reused for
 * every added component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public
class GridBagPanel
extends  Container
{
  public GridBagLayout         layout;
  public GridBagConstraints    constraints;
  
  
  public
  GridBagPanel()
  {
    this.constraints = new GridBagConstraints();
    
    this.layout = new GridBagLayout();
    setLayout(this.layout);
  }
  
  
  public void
  addComponent(
    Component  tmpComp,
    int        tmpX,
    int        tmpY,
    int        tmpWidth,
    int        tmpHeight,
    int        tmpFill,
    Insets     tmpInsets,
    int        tmpAnchor,
    double     tmpWeightX,
    double     tmpWeightY)
  {
    this.constraints.gridx     = tmpX;
    this.constraints.gridy     = tmpY;
    this.constraints.gridwidth = tmpWidth;
    this.constraints.gridheight= tmpHeight;
    this.constraints.fill      = tmpFill;
    this.constraints.insets    = tmpInsets;
    this.constraints.anchor    = tmpAnchor; 
    this.constraints.weightx   = tmpWeightX;
    this.constraints.weighty   = tmpWeightY;
    
    // GridBagLayout.setConstraints stores a copy, so overwriting the shared constraints for the
    // next component leaves earlier ones unchanged. ipadx and ipady are never set here and keep
    // their defaults.
    this.layout.setConstraints(tmpComp, this.constraints);
    
    add(tmpComp);
  }
}
