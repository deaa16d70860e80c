package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public
class GridBagUtil
{
	/**
	 * One instance is shared by every call. All its fields are rewritten before each add and the
	 * layout keeps a copy, so nothing carries over between calls.
	 */
	public static GridBagConstraints constraints = new GridBagConstraints();


	/**
	 * Add spanning component.
	 *
	 * @param tmpContainer the destination Containe to add the 
	 *        component.
	 * @param tmpComp the component to add
	 * @param tmpColumn the column of the first cell
	 * @param tmpRow the row of the first cell
	 * @param tmpWidth the number of cells this component extends 
	 *        horizontally
	 * @param tmpHeight the number of cells this component extends 
	 *        vertically
	 */
	public static
		void addComponent(
				Container tmpContainer,
				Component tmpComp, 
				int tmpColumn,  
				int tmpRow, 
				int tmpWidth, 
				int tmpHeight)
		{
			// Fill NONE, anchor CENTER (10), no padding, zero insets and zero weights.
			GridBagUtil.addComponent(
					tmpContainer,
					tmpComp,
					tmpColumn, 
					tmpRow,
					tmpWidth, 
					tmpHeight, 
					0, 0, 0, // fill, ipadx, ipady
					null, 
					10,      // anchor 
					0, 0);   // weightx, weighty
		}



	/**
	 * Add spanning component with anchor and weights.
	 *
	 * @param tmpContainer the destination Containe to add the 
	 *        component.
	 * @param tmpComp the component to add
	 * @param tmpColumn the column of the first cell
	 * @param tmpRow the row of the first cell
	 * @param tmpWidth the number of cells this component extends 
	 *        horizontally
	 * @param tmpHeight the number of cells this component extends 
	 *        vertically
	 * @param tmpFill how this component grows in the cell, if the 
	 *        cell is bigger than its mimimum size (one of the 
	 *        values: VERTICAL, HORIZONAL, BOTH or NONE)
	 * @param tmpAnchor where in the cell the component will be placed 
	 *        if it cannot fill the cell (one of the values: NORTH,
	 *        NORTHEAST, NORTHWEST, WEST, CENTER, EAST, SOUTHEAST 
	 *        SOUTH, SOUTHWEST)
	 * @param tmpWeightX Relative horizontal growth of this component
	 *        in its container
	 * @param tmpWeightY Relative vertical growth of this component
	 *        in its container.
	 */
	public static
		void addComponent(
				Container tmpContainer,
				Component tmpComp, 
				int tmpColumn, 
				int tmpRow, 
				int tmpWidth, 
				int tmpHeight, 
				int tmpFill, 
				int tmpAnchor,
				int tmpWeightX,
				int tmpWeightY)
		{
			// Insets end up zero because null is passed on.
			GridBagUtil.addComponent(
					tmpContainer,
					tmpComp,
					tmpColumn, 
					tmpRow,
					tmpWidth, 
					tmpHeight, 
					tmpFill, 
					0, 0, // ipadx, ipady
					null, 
					tmpAnchor,
					tmpWeightX,
					tmpWeightY);
		}


	/**
	 * Add spanning component with anchor, weights, insets, and
	 * padding.
	 *
	 * @param tmpContainer the destination Containe to add the 
	 *        component.
	 * @param tmpComp the component to add
	 * @param tmpColumn the column of the first cell
	 * @param tmpRow the row of the first cell
	 * @param tmpWidth the number of cells this component extends 
	 *        horizontally
	 * @param tmpHeight the number of cells this component extends 
	 *        vertically
	 * @param tmpFill How this component grows in the cell, if the 
	 *        cell is bigger than its mimimum size (one of the 
	 *        values: VERTICAL, HORIZONAL, BOTH or NONE).
	 * @param tmpIpadX A certain number of pixels to add to the minimum
	 *        width of this component.
	 * @param tmpIpadY A certain number of pixels to add to the minimum
	 *        height of this component.
	 * @param tmpWeightX Relative horizontal growth of this component
	 *        in its container
	 * @param tmpWeightY Relative vertical growth of this component
	 *        in its container.
	 * @param tmpInsets this components external padding, also known as 
	 *        inset from its cell edge.
	 * @param tmpAnchor where in the cell the component will be placed 
	 *        if it cannot fill the cell (one of the values: NORTH,
	 *        NORTHEAST, NORTHWEST, WEST, CENTER, EAST, SOUTHEAST 
	 *        SOUTH, SOUTHWEST).
	 */
	public static
		void addComponent(
				Container tmpContainer,
				Component tmpComp, 
				int tmpColumn,  
				int tmpRow, 
				int tmpWidth, 
				int tmpHeight, 
				int tmpFill, 
				int tmpIpadX,
				int tmpIpadY,
				Insets tmpInsets, 
				int tmpAnchor,
				int tmpWeightX,
				int tmpWeightY)
		{
			GridBagUtil.constraints.gridx      = tmpColumn;
			GridBagUtil.constraints.gridy      = tmpRow;
			GridBagUtil.constraints.gridwidth  = tmpWidth;
			GridBagUtil.constraints.gridheight = tmpHeight;
			GridBagUtil.constraints.fill       = tmpFill;
			GridBagUtil.constraints.ipadx      = tmpIpadX;
			GridBagUtil.constraints.ipady      = tmpIpadY;
			// The layout clones the insets when it stores the constraints, so null would fail
			// there; a fresh zero Insets is used instead.
			if (tmpInsets == null)
			{
				tmpInsets = new Insets(0, 0, 0, 0);
			}
			GridBagUtil.constraints.insets      = tmpInsets;
			GridBagUtil.constraints.anchor     = tmpAnchor; 
			// Int weights widen to double. A weight of 0 gives the component no share of spare
			// space.
			GridBagUtil.constraints.weightx    = tmpWeightX;
			GridBagUtil.constraints.weighty    = tmpWeightY;
			// tmpContainer must use GridBagLayout, since the component is added with
			// GridBagConstraints.
			tmpContainer.add(tmpComp, GridBagUtil.constraints);
		}


	/**
	 * Add spanning component with anchor and insets.
	 *
	 * @param tmpContainer the destination Containe to add the 
	 *        component.
	 * @param tmpComp the component to add
	 * @param tmpColumn the column of the first cell
	 * @param tmpRow the row of the first cell
	 * @param tmpWidth the number of cells this component extends 
	 *        horizontally
	 * @param tmpHeight the number of cells this component extends 
	 *        vertically
	 * @param tmpFill how this component grows in the cell, if the 
	 *        cell is bigger than its mimimum size (one of the 
	 *        values: VERTICAL, HORIZONAL, BOTH or NONE)
	 * @param tmpInsets this components external padding, also known as 
	 *        inset from its cell edge.
	 * @param tmpAnchor where in the cell the component will be placed 
	 *        if it cannot fill the cell (one of the values: NORTH,
	 *        NORTHEAST, NORTHWEST, WEST, CENTER, EAST, SOUTHEAST 
	 *        SOUTH, SOUTHWEST)
	 */
	public static
		void addComponent(
				Container tmpContainer,
				Component tmpComp, 
				int tmpColumn,  
				int tmpRow, 
				int tmpWidth, 
				int tmpHeight, 
				int tmpFill, 
				Insets tmpInsets, 
				int tmpAnchor)
		{
			// With weights of 0, the component keeps its cell size while weighted siblings take
			// the spare room.
			GridBagUtil.addComponent(
					tmpContainer,
					tmpComp,
					tmpColumn, 
					tmpRow,
					tmpWidth, 
					tmpHeight, 
					tmpFill,
					0, 0, // ipadx, ipady
					tmpInsets, 
					tmpAnchor,
					0, 0); // weightx, weighty
		}



	/**
	 * Add spacer.
	 *
	 * @param tmpContainer the destination Containe to add the
	 *        component.
	 */
	public static
		void addSpacer(Container tmpContainer, int tmpX, int tmpY)
		{
			// A span of 0 is GridBagConstraints.REMAINDER, so the spacer takes the rest of its row
			// and column. Fill BOTH with weights of 1 makes it absorb the leftover space.
			GridBagUtil.addComponent(
					tmpContainer, 
					new SpacerPanel(),
					tmpX, tmpY, // position 
					0, 0,      // span
					GridBagConstraints.BOTH, // fill
					GridBagConstraints.CENTER, // anchor 
					1, 1);  // weightx, weighty
		}
}
