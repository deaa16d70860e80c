/*
 * Panel laid out by GridBagLayout, whose addComponent sets grid position, span, fill, insets,
 * anchor and weights in one call and then adds the component.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class GridPanel2 extends Panel {
	public GridBagLayout layout;
	public GridBagConstraints constraints;

	public GridPanel2() {
		constraints = new GridBagConstraints();
		layout = new GridBagLayout();
		setLayout(layout);
	}

	public void addComponent(Component comp, int gridx, int gridy, int gridwidth, int gridheight, int fill, Insets insets, int anchor, double weightx, double weighty) {
		//Set the constraints for the component and add the component to the container
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.fill = fill;
		constraints.insets = insets;
		constraints.anchor = anchor;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		// One constraints object is reused for every call, and setConstraints stores a copy, so
		// later calls do not change earlier components. Fields not set here, such as ipadx, keep
		// whatever the public constraints object holds.
		layout.setConstraints(comp, constraints);
		add(comp);
	}
}
