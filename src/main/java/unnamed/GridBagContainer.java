/*
 * A Container laid out by GridBagLayout; its addComponent overloads forward to GridBagUtil, which
 * fills its single static GridBagConstraints and adds the component with it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public
class GridBagContainer
extends  Container
implements Spacings
{
  public GridBagConstraints constraints = null;
  
  public
  GridBagContainer()
  {
    this.setLayout(new GridBagLayout());
  }
  
  
  /** add spanning component. */
  public
  void addComponent(
    Component tmpComponent,
    int tmpGridx,
    int tmpGridy,
    int tmpGridwidth,
    int tmpGridheight,
    int tmpFill,
    Insets tmpInsets,
    int tmpAnchor)
  {
    // Weights and internal padding are passed as zero, so the component gets no share of extra
    // space; GridBagUtil turns null insets into zero insets.
    GridBagUtil.addComponent(
      this,
      tmpComponent,
      tmpGridx,
      tmpGridy,
      tmpGridwidth,
      tmpGridheight,
      tmpFill,
      tmpInsets,
      tmpAnchor);
  }
    
  
  /** add a component. */
  public
  void addComponent(
    Component tmpComponent,
    int tmpGridx,
    int tmpGridy,
    int tmpGridwidth,
    int tmpGridheight,
    int tmpFill,
    Insets tmpInsets,
    int tmpAnchor, 
    int tmpWeightx,
    int tmpWeighty)
  {
    // Passes explicit weights, so this overload lets the component take part of the extra space.
    GridBagUtil.addComponent(
      this,
      tmpComponent,
      tmpGridx,
      tmpGridy,
      tmpGridwidth,
      tmpGridheight,
      tmpFill,
      0, // ipadx
      0, // ipady
      tmpInsets,
      tmpAnchor,
      tmpWeightx,
      tmpWeighty);
  }
}
