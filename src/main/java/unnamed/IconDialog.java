package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * The IconDialog presents an icon banner with an optional info panel.
 */
public class IconDialog extends Window
{
    /**
     * One owner frame is shared by every IconDialog, and its icon is set by each constructor.
     */
    public static Frame ownerFrame = new Frame();

    public Image image;
    public ImagePanel2 imagePanel;
    public InfoPanel infoPanel;
    public GridPanel contentPanel;
    public GridPanel extraPanel;
    public boolean showExtra;
    public boolean useHelperFrame;

    public int width = 0;
    public int height = 0;

    public boolean initialized = false;

    public IconDialog(Image icon)
    {
        this(icon, false, false);
    }

    public IconDialog(Image icon, boolean showExtra)
    {
        this(icon, showExtra, false);
    }

    public IconDialog(Image icon, boolean showExtra, boolean useHelperFrame)
    {
        super(ownerFrame);

        this.image = icon;
        this.showExtra = showExtra;
        this.useHelperFrame = useHelperFrame;

        if (useHelperFrame)
            checkColorModel();

        Image otherIcon = Config.loadImage("com/zerog/ia/installer/images/installIcon.gif", this);
        ownerFrame.setIconImage(otherIcon);

        setBackground(Color.lightGray);

        // Subclasses override this and it runs before their constructors finish, so overrides can
        // see only state set here.
        layoutComponents();
        this.add("Center", contentPanel);

        // width and height are the estimates computed by layoutComponents. Subclasses may pack
        // later.
        setSize(width, height);
    }

    public void centerOnScreen()
    {
        Dimension screen = getToolkit().getScreenSize();
        Dimension size = getSize();
        // Example: a 1024x768 screen and a 300x200 window give (362, 284).
        setLocation((screen.width / 2) - (size.width / 2), (screen.height / 2) - (size.height / 2));
    }

    /**
     * Override this method if you want to replace the content panel with some customized
     * subclass.
     */
    public GridPanel createContentPanel()
    {
        GridPanel newContentPanel = new GridPanel()
        {
            public void paint(Graphics g)
            {
                super.paint(g);

                // Draw the three-tone border
                int width = getSize().width - 1;
                int height = getSize().height - 1;

                g.setColor(Color.lightGray);
                g.drawRect(0, 0, width, height);
                g.setColor(Color.gray);
                g.drawRect(1, 1, width - 2, height - 2);
                g.setColor(Color.darkGray);
                g.drawRect(2, 2, width - 4, height - 4);
            }

            // Paints without the default background clear that Component.update performs.
            public void update(Graphics g)
            {
                paint(g);
            }
        };

        return newContentPanel;
    }

    public InfoPanel getInfoPanel()
    {
        return infoPanel;
    }

    public void layoutComponents()
    {
        // Initialize the content panel (which will eventually contain all of the
        // other panels.
        contentPanel = createContentPanel();

        // Create an image panel holding our icon.
        imagePanel = new ImagePanel2();
        imagePanel.setImage(image);

        // The image is placed at (0,0) with weights (0,0) [non-resizable]
        int space = 3;
        Insets colInsets = null;

        // Add the image panel
        contentPanel.addComponent(imagePanel,
            0, 0, 1, 1,
            GridBagConstraints.NONE,
            new Insets(space, space, space, space),
            GridBagConstraints.CENTER,
            0.0d, 0.0d);

        // Update the suggested size, calculated from the image size.
        width = imagePanel.getSize().width + 2 * space;
        height = imagePanel.getSize().height + 2 * space;

        if (showExtra) {
            // Create the Info panel holder
            extraPanel = new GridPanel();

            // Create the info panel.
            infoPanel = new InfoPanel();

            extraPanel.addComponent(infoPanel,
                0, 0, 1, 1,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.CENTER,
                0.0d, 0.0d);

            // Add the extraPanel (holding the info panel)
            contentPanel.addComponent(extraPanel,
                0, 1, 1, 1,
                GridBagConstraints.NONE,
                new Insets(0, 0, space, 0),
                GridBagConstraints.CENTER,
                0.0d, 1.0d);

            // Update the suggested size, this time taking the info panel dimensions into account.
            int otherWidth = infoPanel.getSize().width + 2 * space;
            // Example: a 200x50 info panel gives 206 wide and 68 tall.
            int otherHeight = infoPanel.getSize().height + 6 * space;
            if (otherWidth > width)
                width = otherWidth;

            height += otherHeight;
        }
    }

    /**
     * Checks whether the current ColorModel is an indexed one with at most
     * 256 colors.  If so, the useHelperFrame flag is set to false.
     */
    private void checkColorModel()
    {
        ColorModel cm = Toolkit.getDefaultToolkit().getColorModel();

        // Only indexed displays with at most 256 colors drop the helper frame.
        if (cm instanceof IndexColorModel&& (((IndexColorModel) cm).getMapSize() <= 256)) {
            // The color model in use is an indexed color model and its number
            // of possible colors is smaller than or equal to 256
            this.useHelperFrame = false;
        }
    }

    /**
     * If b is true, then the component is brought to the front of its
     * z order and made visible. Conversely, if b is false, the component
     * is hidden.  This method overrides setVisible() because it does some
     * other stuff before showing.
     *
     * @param b true to display this component; otherwise false
     */
    public void setVisible(boolean b)
    {
        if (b) {
            // Recentred every time the dialog is shown.
            centerOnScreen();

            // Pull up the helper frame, if we think we need it
            if (useHelperFrame) {
                // The owner frame is shown before the dialog itself.
                ownerFrame.setSize(30, 50);
                AwtInit.prepareFrame(ownerFrame);
                ownerFrame.setVisible(true);
            }

            super.setVisible(true);
        }
        else {
            super.setVisible(false);

            // Destroy the helper frame, if it's still around
            if (ownerFrame != null && ownerFrame.isVisible()) {
                ownerFrame.setVisible(false);
                ownerFrame.dispose();
            }
        }
    }
}
