package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * This panel uses Java's grid bag layout to construct the GUI framework.  Panel conveniently
 * simplifies this by allowing us to rely on a single, class-wide GridBagConstraints instance.
 */
public class GridPanel extends Panel
{
    public GridBagLayout layout;
    public GridBagConstraints constraints = new GridBagConstraints();

    public GridPanel()
    {
        this.layout = new GridBagLayout();

        setLayout(layout);
    }

    public void addComponent(Component component,
        int column,
        int row,
        int width,
        int height,
        int fill,
        Insets spacer,
        int anchor,
        double horizontalWeight,
        double verticalWeight)
    {
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.fill = fill;
        constraints.insets = spacer;
        constraints.anchor = anchor;
        constraints.weightx = horizontalWeight;
        constraints.weighty = verticalWeight;

        // Constraints must be registered before add for the layout to apply them.
        layout.setConstraints(component, constraints);
        add(component);
    }

    /**
     * Adds a spanning component with insets: no fill, centered, no weights. (Taken over from the
     * other copy of GridPanel; null insets become zero insets in GridBagUtil.)
     */
    public void addComponent(Component tmpComp,
        int tmpX,
        int tmpY,
        int tmpWidth,
        int tmpHeight,
        Insets tmpInsets)
    {
        GridBagUtil.addComponent(this, tmpComp, tmpX, tmpY, tmpWidth, tmpHeight,
            0, 0, 0, tmpInsets, 10, 0, 0);
    }

}
