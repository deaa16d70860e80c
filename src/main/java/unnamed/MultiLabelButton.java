/*
 * A Button whose preferred size fits the widest and the tallest of its labels, so switching labels
 * does not resize it.
 */
package unnamed;

import java.awt.Button;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

public class MultiLabelButton extends Button
{
	public String label;
	public Vector alternateLabels;
	public Dimension maxSize;

	public MultiLabelButton (String label, Vector labels)
	{
		super(label);
		this.label = label;
		alternateLabels = labels;
	}

	public Dimension getPreferredSize ()
	{
		if (maxSize != null) {
			return maxSize;
		}
		maxSize = super.getPreferredSize();
		// Measures each alternate label by setting it for a moment, then restores the current
		// label; the result is kept in maxSize after the first call.
		for (Enumeration e=alternateLabels.elements(); e.hasMoreElements(); ) {
			super.setLabel((String) e.nextElement());
			maxSize.width = Math.max(maxSize.width,
						super.getPreferredSize().width);
			maxSize.height = Math.max(maxSize.height,
						super.getPreferredSize().height);
		}
		super.setLabel(label);
		return new Dimension(maxSize.width, maxSize.height);
	}

	public void setLabel (String label)
	{
		this.label = label;
		super.setLabel(label);
	}
}
