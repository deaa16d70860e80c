package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A Container class that uses the GridBagLayout 
 * layout manager for convenience in making layout code more compact.
 * the method addComponent encapsulates much rather tedious setup code.
 */

public
class GridPanel
extends  Panel
implements Spacings
{
  public GridBagConstraints constraints = null;
  
  /** Constructor */
  public
  GridPanel()
  {
    super();
    // GridBagUtil adds children with GridBagConstraints, which this layout accepts.
    this.setLayout(new GridBagLayout());
  }
  
  
  /** add an unexpanding component. */
  public
  void addComponent(
    Component tmpComp,
    int tmpColumn,
    int tmpRow)
  {
    // One cell, no fill, centered, with zero insets and weights.
    GridBagUtil.addComponent(this, tmpComp, tmpColumn, tmpRow, 1, 1);
  }
  
  
  /** add spanning component. */
  public
  void addComponent(
    Component tmpComp,
    int tmpX,
    int tmpY,
    int tmpWidth,
    int tmpHeight)
  {
    // Fill 0 is NONE and anchor 10 is CENTER. Null insets become zero insets in GridBagUtil.
    GridBagUtil.addComponent(
      this,
      tmpComp,
      tmpX, 
      tmpY,
      tmpWidth, 
      tmpHeight, 
      0, 0, 0,
      null, 
      10,
      0, 0);
  }
  
  
  /** add spanning component with anchor. */
  public
  void addComponent(
    Component tmpComp,
    int tmpX,
    int tmpY,
    int tmpWidth,
    int tmpHeight,
    int tmpFill,
    int tmpAnchor)
  {
    GridBagUtil.addComponent(
      this,
      tmpComp,
      tmpX, 
      tmpY,
      tmpWidth, 
      tmpHeight, 
      tmpFill, 
      0, 0,
      null, 
      tmpAnchor,
      0, 0);
  }
  
  
  /** add spanning component with anchor and weights. */
  public
  void addComponent(
    Component tmpComp,
    int tmpX,
    int tmpY,
    int tmpWidth,
    int tmpHeight,
    int tmpFill,
    int tmpAnchor,
    int tmpWeightX,
    int tmpWeightY)
  {
    // Int weights widen to double. A weight of 0 takes no share of spare space.
    GridBagUtil.addComponent(
      this,
      tmpComp,
      tmpX, 
      tmpY,
      tmpWidth, 
      tmpHeight, 
      tmpFill, 
      0, 0,
      null, 
      tmpAnchor,
      tmpWeightX, tmpWeightY);
  }
  
  
  /** add spanning component with Insets. */
  public
  void addComponent(
    Component tmpComp,
    int tmpX,
    int tmpY,
    int tmpWidth,
    int tmpHeight,
    int tmpFill,
    Insets tmpInsets,
    int tmpAnchor)
  {
    // Weights stay 0, so extra space goes to other components.
    GridBagUtil.addComponent(
      this,
      tmpComp,
      tmpX, 
      tmpY,
      tmpWidth, 
      tmpHeight, 
      tmpFill, 
      tmpInsets, 
      tmpAnchor);
  }
  
  /** add spanning component with insets, anchor and weights. */
  public
  void addComponent(
    Component tmpComp,
    int tmpX,
    int tmpY,
    int tmpWidth,
    int tmpHeight,
    int tmpFill,
    Insets tmpInsets,
    int tmpAnchor,
    int tmpWeightX,
    int tmpWeightY)
  {
    GridBagUtil.addComponent(
      this,
      tmpComp,
      tmpX, 
      tmpY,
      tmpWidth, 
      tmpHeight, 
      tmpFill, 
      0, 0,
      tmpInsets, 
      tmpAnchor,
      tmpWeightX, tmpWeightY);
  }
  
  
  /** add spanning component with insets. */
  public
  void addComponent(
    Component tmpComp,
    int tmpX,
    int tmpY,
    int tmpWidth,
    int tmpHeight,
    Insets tmpInsets)
  {
    // Same defaults as the plain spanning add, but with the given insets.
    GridBagUtil.addComponent(
      this,
      tmpComp,
      tmpX, 
      tmpY,
      tmpWidth, 
      tmpHeight, 
      0, 0, 0, 
      tmpInsets, 
      10,
      0, 0);
  }
  
  
  /** add spacer. */
  public
  void addSpacer(int tmpX, int tmpY)
  {
    // The spacer fills the rest of its row and column, with weight 1 on both axes.
    GridBagUtil.addSpacer(this, tmpX, tmpY);
  }
}
