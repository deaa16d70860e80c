package unnamed;

import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.util.FakeNdInstallPieceProvider;
import com.zerog.ia.installer.util.FakeNdTree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Step UI that lets the user customize an install set by checking
 * bundles in a tree.
 *
 */
public class CustomizeInstallSetUI extends StepUI implements ActionListener,
                                                             ComponentListener,
                                                             ItemListener
{

    public FakeNdTree tree;
    public BundleTreeProvider treeProvider;
    /**
     * currentSet is the customized set, listed under the custom name. selectedSet is the set whose
     * contents the tree shows. After an edit they are the same object until another set is chosen.
     */
    public InstallSet currentSet;
    public InstallSet selectedSet;
    public DirectoryChoice setChoice;
    public Label currentSetLabel;
    public Label totalSpaceValue;
    public Label totalSpaceLabel;
    public GridPanel leftPanel;
    public GridPanel treePanel;
    public GridPanel spacePanel;
    public ScrollPane scrollPane;
    public BorderedPanel treeHolder;
    public ChooseInstallSetUI stepManager;
    public final String kiloByteSuffix = LocaleStrings.get("CustomizeUI.kiloByteStr"); 

    public CustomizeInstallSetUI(Step ownerStep, ChooseInstallSetUI csui)
    {
        super(ownerStep);
        this.stepManager = csui;
        this.leftPanel = new GridPanel();

        this.currentSetLabel = new Label(LocaleStrings.get("CustomizeUI.currentISLbl"));
        this.setChoice = new DirectoryChoice();
        // 0 is ScrollPane.SCROLLBARS_AS_NEEDED.
        this.scrollPane = new ScrollPane(0);
        this.tree = new FakeNdTree();
        this.treePanel = new GridPanel();
        this.treeHolder = createBorderedPanel();
        this.spacePanel = new GridPanel();
        this.totalSpaceLabel = new Label(LocaleStrings.get("CustomizeUI.totalSpaceLbl"));
        // 0 is Label.LEFT.
        this.totalSpaceValue = new Label(LocaleStrings.get("CustomizeUI.totalSpace"), 0);
        Font boldFont = new Font(StepUI.baseFont.getName(), Font.BOLD, StepUI.baseFont.getSize());

        this.currentSetLabel.setFont(boldFont);
        this.treeHolder.setFont(boldFont);
        this.totalSpaceLabel.setFont(boldFont);
        this.totalSpaceValue.setFont(new Font(StepUI.baseFont.getName(), Font.BOLD, 12));

        for (Enumeration e = ownerStep.getInstaller().installSets.elements();
            e.hasMoreElements();  )
        {
            InstallSet aSet = (InstallSet) e.nextElement();

            // Only sets whose rules pass are listed. itemStateChanged maps a choice index into
            // stepManager.getInstallSets2(), so that list must hold the same sets in the same
            // order.
            if (aSet.checkRules())
                this.setChoice.addItem(aSet.getVisualName());
        }

        this.scrollPane.setBackground(Color.white);
        this.treePanel.setBackground(Color.white);

        // Showing this panel rebuilds the tree and refreshes the total; see componentShown.
        this.addComponentListener(this);
        this.setChoice.addItemListener(this);


        this.leftPanel.addComponent(this.currentSetLabel, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0),
                                    GridBagConstraints.CENTER, 0.0, 0.0);
        this.leftPanel.addComponent(this.setChoice, 1, 0, 1, 1, 0, new Insets(0, buf, 0, 0),
                                    GridBagConstraints.WEST, 1.0, 0.0);
        this.scrollPane.add(this.tree);
        this.treePanel.addComponent(this.treeHolder,
                                    0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                                    GridBagConstraints.CENTER, 1.0, 1.0);
        this.spacePanel.addComponent(this.totalSpaceLabel, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0),
                                     GridBagConstraints.CENTER, 0.0, 0.0);
        this.spacePanel.addComponent(this.totalSpaceValue, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, buf, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);


        // A grid width of 0 is GridBagConstraints.REMAINDER, so the panel spans the rest of the
        // row.
        this.mainPanel.addComponent(this.leftPanel,
                                    0, 0, 0, 1, 0, new Insets(0, 0, 0, 0),
                                    GridBagConstraints.WEST, 1, 0);
        // With Platform.percentEscapes set, the scroll pane also grows sideways. Otherwise it
        // fills only vertically and takes no extra width.
        this.mainPanel.addComponent(this.scrollPane,
                                    0, 1, 1, 1,
                                    Platform.percentEscapes ? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL,
                                    new Insets(buf, 0, 0, 0),
                                    GridBagConstraints.CENTER,
                                    Platform.percentEscapes ? 1 : 0, 1);

        this.mainPanel.addComponent(this.treePanel,
                                    1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(buf, buf / 2, 0, 0),
                                    GridBagConstraints.CENTER,
                                    1, 1);

        this.mainPanel.addComponent(this.spacePanel,
                                    0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(buf / 2, 0, 0, 0),
                                    GridBagConstraints.WEST, 1, 0);
    }

    /**
     * Runs once the installer is known, because the provider needs its bundles. The tree must
     * already be in the scroll pane, since its parent receives fixed bounds here.
     */
    public void CustomizeAfterInstallerKnown()
    {
        this.treeProvider = new BundleTreeProvider(this.getOwnerStep().getInstaller().installBundles);
        this.tree.setProvider(this.treeProvider);
        this.tree.addActionListener(treeProvider);
        this.tree.addItemListener(treeProvider);
        this.tree.getParent().setBounds(30, 35, 215, 150);
        super.CustomizeAfterInstallerKnown();
        // Resets the installer's size reading and reads it again, so the totals reflect the
        // current bundles.
        this.getOwnerStep().getInstaller().resetSizeRead();
        this.getOwnerStep().getInstaller().getSize();
    }

    /**
     * Lets the tree provider reach the private formatSize.
     */
    public static String formatPieceSize (CustomizeInstallSetUI csui, InstallPiece ip)
    {
        return csui.formatSize(ip);
    }

    /**
     * actionPerformed
     */

    public void actionPerformed(ActionEvent ae)
    {
        // This is the Next handler, registered in customizeNextButton. When previousStepLocked is
        // set, every set other than selectedSet gets a DoNotInstallRule and selectedSet becomes the
        // set to install. Rules are only added here, never removed. The base handler runs last,
        // after these changes.
        if (((ChooseInstallSet) this.getOwnerStep()).previousStepLocked)
        {
            /*
             *  user must have hit next - they wanted to use customized install set
             */

            Enumeration installsets = this.getOwnerStep().getInstaller().installSets.elements();

            while (installsets.hasMoreElements())
            {
                InstallSet is = (InstallSet) installsets.nextElement();
                if (is != this.selectedSet)
                {
                    is.addRule(new DoNotInstallRule());
                }
            }

            this.getOwnerStep().getInstaller().setSetToInstall(this.selectedSet);
        }

        super.actionPerformed(ae);
    }

    /**
     * componentHidden
     *
     * @param event java.awt.event.ComponentEvent
     */

    public void componentHidden(ComponentEvent event)
    {
        this.getOwnerStep().setTitle(this.getOwnerStep().getTitle());
    }

    /**
     * componentMoved
     *
     * @param event java.awt.event.ComponentEvent
     */

    public void componentMoved(ComponentEvent event)
    {}

    /**
     * componentResized
     *
     * @param event java.awt.event.ComponentEvent
     */

    public void componentResized(ComponentEvent event)
    {}

    /**
     * componentShown
     *
     * @param event java.awt.event.ComponentEvent
     */

    public void componentShown(ComponentEvent event)
    {
        this.tree.rebuild();
        this.setTotalSpaceText(this.formatSize((InstallPiece) this.selectedSet));
        this.titleLbl.setText(LocaleStrings.get("CustomizeUI.titleLbl"));


        this.scrollPane.doLayout();

        int w = this.getSize().width, h = this.getSize().height;

        // Shrinking by one pixel and then restoring forces a real size change, which makes AWT lay
        // the panel out again. Setting the same size would change nothing.
        this.setSize(w-1, h-1);
        this.setSize(w, h);
    }

    /**
     * createBorderedPanel
     *
     * @return a panel drawn with a sunken border
     */

    private BorderedPanel createBorderedPanel()
    {
        // Draws a two-pixel sunken bevel: gray and black along the top and left, light gray and a
        // brighter light gray along the bottom and right.
        BorderedPanel bp = new BorderedPanel()
        {
            public void paint(Graphics g)
            {
                super.paint(g);

                // w and h are the last pixel coordinates, one less than the size.
                int x = 0, y = 0, w = this.getSize().width - 1, h = this.getSize().height - 1;

                g.setColor(Color.gray);
                g.drawLine(x, y, w, y);
                g.drawLine(x, y, x, h);
                g.setColor(Color.black);
                g.drawLine(x + 1, y + 1, w - 2, y + 1);
                g.drawLine(x + 1, y + 1, x + 1, h - 2);
                g.setColor(Color.lightGray);
                g.drawLine(x + 1, h - 1, w - 1, h - 1);
                g.drawLine(w - 1, y + 1, w - 1, h - 1);
                g.setColor(Color.lightGray.brighter());
                g.drawLine(x, h, w, h);
                g.drawLine(w, y, w, h);
            };
        };
        bp.setStyle(0x01);
        bp.setMargin(4);

        return bp;
    }

    /**
     * customizeNextButton
     */

    public void customizeNextButton()
    {
        // The superclass registers this panel under the step's reference name, so actionPerformed
        // above runs once on Next.
        super.customizeNextButton();
    }

    /**
     * This handler acts only when customizing is allowed and previousStepLocked is set. It swaps
     * this panel in the card layout back for stepManager (the install set chooser) under the same
     * name, hands this panel to stepManager, and then clears the lock.
     */
    public void customizePreviousButton()
    {
        this.stepMaster.addPrevBttnListener(this.getOwnerStep().getReferenceName(), new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if (CustomizeInstallSetUI.this.getOwnerStep().getInstaller().getAllowCustomizeInstallSets())
                {
                    if (((ChooseInstallSet) CustomizeInstallSetUI.this.getOwnerStep()).previousStepLocked)
                    {
                        // Falls back to stepManager's card layout when this panel has none.
                        if (CustomizeInstallSetUI.this.cardLayout == null)
                           CustomizeInstallSetUI.this.cardLayout = CustomizeInstallSetUI.this.stepManager.cardLayout;
                        // The panel is removed from both the layout and the main panel before the
                        // replacement is added, so the reference name maps only to the new
                        // component.
                        CustomizeInstallSetUI.this.cardLayout.removeLayoutComponent(CustomizeInstallSetUI.this);
                        CustomizeInstallSetUI.this.stepMaster.getMainPanel().remove(CustomizeInstallSetUI.this);
                        CustomizeInstallSetUI.this.stepMaster.getMainPanel().add(CustomizeInstallSetUI.this.stepManager,
                                                               CustomizeInstallSetUI.this.getOwnerStep().getReferenceName());
                        CustomizeInstallSetUI.this.cardLayout.show(CustomizeInstallSetUI.this.stepMaster.getMainPanel(),
                                                    CustomizeInstallSetUI.this.getOwnerStep().getReferenceName());
                        // stepManager now holds this panel as its customize UI.
                        CustomizeInstallSetUI.this.stepManager.setCustomizeUI(CustomizeInstallSetUI.this);
                        ((ChooseInstallSet) CustomizeInstallSetUI.this.getOwnerStep()).previousStepLocked = false;
                    }
                }
            }
        });
    }

    /**
     * Returns the customized install set.
     */

    public InstallSet getCurrentSet()
    {
        return this.currentSet;
    }

    /**
     * Format the size of a piece in kilobytes.
     */
     private String formatSize(InstallPiece arg_piece){
       // Resets the piece's size reading so getSize recomputes the value. Bytes are divided by
       // 1024 and truncated, so 1536 gives "1 " followed by the suffix and anything under 1024
       // gives 0.
       arg_piece.resetSizeRead();
       Long size_l = new Long(arg_piece.getSize());

       String retval = size_l.toString();
       retval = new StringBuffer(new Long(size_l.longValue()/1024).toString())
                    .append(" ").append(this.kiloByteSuffix)
                    .toString();
       return retval;

    }


    /**
     * currentSet must be set before the choice can change. The custom entry is matched by name;
     * any other entry is looked up by its choice index.
     */
    public void itemStateChanged(ItemEvent event)
    {
        if (((String) event.getItem()).equals(this.currentSet.getVisualName()))
            this.selectedSet = this.currentSet;
        else
        {
            int index = this.setChoice.getSelectedIndex();
            this.selectedSet = (InstallSet) this.stepManager.getInstallSets2().elementAt(index);
        }
        // The provider's set decides which nodes count as included when the tree rebuilds.
        this.treeProvider.setSelectedSet(this.selectedSet);
        this.tree.rebuild();
        this.setTotalSpaceText(this.formatSize((InstallPiece) this.selectedSet));
    }

    /***************************************************************************
     * Make the given set the customized set and select it in the choice.
     **************************************************************************/

    public void setCurrentSet(InstallSet arg_set)
    {
        // treeProvider is needed, so call this after CustomizeAfterInstallerKnown. The set is
        // renamed to the localized custom name. A choice entry is added only for the first custom
        // set, and later sets reuse it by that name.
        arg_set.setInstallSetName(LocaleStrings.get("CustomizeUI.custom.setVisualName()"));

        if (this.currentSet == null)
            this.setChoice.addItem(arg_set.getVisualName());
        this.setChoice.select(arg_set.getVisualName());
        this.currentSet = arg_set;
        this.selectedSet = arg_set;
        this.setTotalSpaceText(this.formatSize((InstallPiece) this.currentSet));
        this.treeProvider.setSelectedSet(this.currentSet);

        // Without a peer the panel is not displayed yet, and componentShown rebuilds the tree
        // later.
        if (this.isDisplayable())
            this.tree.rebuild();
    }


    public void setStatusText(String arg_txt)
    {
        this.treeHolder.setText(arg_txt);
    }

    public void setTotalSpaceText(String arg_txt)
    {
        this.totalSpaceValue.setText(arg_txt);
        this.repaint();
    }

    /****************************************************************************************
     * Internal class
     */

    class BundleTreeProvider extends FakeNdInstallPieceProvider implements ActionListener, ItemListener
    {
        /**
         * Filled from the installer on the first tree query and not refreshed afterwards. The
         * vector given to the constructor goes only to the superclass.
         */
        public Vector installBundles = null;

        private static final int NameColIndex = 0;
        private static final int SizeColIndex = 1;

        public BundleTreeProvider(Vector arg_vect)
        {
            super(arg_vect);
        }

        /**
         * ActionListener method - called when user clicks on a tree leaf (including
         *    folder level) in the tree.  We display whatever description there
         *    is for the node.
         *
         * @param event java.awt.event.ActionEvent
         */

        public void actionPerformed(ActionEvent event)
        {
            // The event source must be an InstallBundle, or the cast throws. A null description
            // clears the status text.
            InstallPiece selectedPiece = (InstallBundle) event.getSource();
            String desc = selectedPiece.getDescription();

            if (desc != null)
                CustomizeInstallSetUI.this.setStatusText(selectedPiece.getDescription());
            else
                CustomizeInstallSetUI.this.setStatusText("");
        }


        /**
         * Method to service the get getColCount call from the tree.
         *
         * @return The number of columns
         */

        public int getColCount()
        {
            /*
             * Only the name column is shown.
             */

            return 1;
        }

        /**
         * Returns the width of a column.
         *
         * @param index int
         * @return The width, in pixels, of the specified column
         */

        public int getColumnWidth(int index)
        {
            // Widths are in pixels: 195 for names, 60 for sizes and 40 for anything else.
            // getColCount reports 1, so only the name column is shown.
            if (index == NameColIndex)
                return 195;
            else if (index == SizeColIndex)
                return 60;

            return 40;
        }

        /**
         * This method is called from the tree to get the first
         * child of the given node.
         *
         * @param object The Installer or an instance of com.zerog.ia.installer.InstallPiece
         *
         * @return First child
         */

        public Object getFirstChild(Object object)
        {
            if (object instanceof Installer)
            {
                if (installBundles == null)
                {
                    installBundles = new Vector();
                    for (Enumeration e = CustomizeInstallSetUI.this.ownerStep.getInstaller()
                                                                             .getInstallBundles();  e.hasMoreElements();  )
                    {
                        Object obj = e.nextElement();

                        installBundles.addElement(obj);
                    }
                }

                // elementAt(0) throws ArrayIndexOutOfBoundsException when the installer has no
                // bundles.
                return installBundles.elementAt(0);
            }
            else
            {
                // Any node other than the installer must be an InstallPiece. A piece with no
                // visual children returns null.
                InstallPiece ip = (InstallPiece) object;

                if (ip.getNumberVisualChildren() > 0)
                    return ip.getVisualChildAt(0);
            }
            return null;
        }

        /**
         * This method is called from the tree to get
         * the first root node of the tree, the first install bundle.
         *
         * @return First root node
         */

        public Object getFirstRootNode()
        {
            if (installBundles == null)
            {
                installBundles = new Vector();
                for (Enumeration e = CustomizeInstallSetUI.this.ownerStep.getInstaller().getInstallBundles();
                    e.hasMoreElements();  )
                {
                    Object obj = e.nextElement();

                    installBundles.addElement(obj);
                }
            }
            return installBundles.elementAt(0);
        }

        /**
         * Returns the next sibling of the given node.
         *
         * @param node Must be an instance of com.zerog.ia.installer.InstallPiece
         *
         * @return The next sibling
         */

        public Object getNextSibling(Object node)
        {
            // Top-level bundles follow the order of installBundles, and deeper pieces follow their
            // visual parent's child order. The last sibling returns null.
            InstallPiece ip = (InstallPiece) node;
            InstallPiece parent = ip.getVisualParent();

            if (parent instanceof Installer)
            {
                if (installBundles == null)
                {
                    installBundles = new Vector();
                    for (Enumeration e = CustomizeInstallSetUI.this.ownerStep.getInstaller().getInstallBundles();
                        e.hasMoreElements();  )
                    {
                        Object obj = e.nextElement();

                        installBundles.addElement(obj);
                    }
                }

                int bundleIndex = installBundles.indexOf(ip);

                if (bundleIndex < (installBundles.size() - 1))
                    return installBundles.elementAt(bundleIndex + 1);
            }
            else
            {
                int index = parent.getIndexOfVisualChild(ip);

                if (index < parent.getNumberVisualChildren() - 1)
                    return parent.getVisualChildAt(index + 1);
            }

            return null;
        }

        /**
         * Checks whether the given node is an install child of the
         * selected install set.
         *
         * @param node Must be an instance of com.zerog.ia.installer.InstallPiece
         *
         * @return true if it belongs to the selected set, false otherwise
         */

        public boolean hasChildren(Object node)
        {
            // The answer depends on membership in selectedSet, not on whether the piece has
            // children.
            InstallPiece piece = (InstallPiece) node;

            if (InstallPiece.isInstallChildOf(CustomizeInstallSetUI.this.selectedSet, piece) == true)
                return true;
            return false;
        }

        /**
         * This method is called from the tree to get the
         * display text for the given node
         *
         * @param node Must be an instance of com.zerog.ia.installer.InstallPiece
         *
         * @return The text which will be displayed in the tree for the given node
         */

        public String getText(Object node, int column)
        {
            InstallPiece installObject = (InstallPiece) node;

            // The size column is reachable only if getColCount reports more than one column.
            if (column == NameColIndex)
                return installObject.getVisualName();
            else if (column == SizeColIndex)
            {
                    return CustomizeInstallSetUI.formatPieceSize(CustomizeInstallSetUI.this, installObject);
            }

            return "";
        }

        /**
         * ItemListener method - called when user checks or unchecks an item
         *   in the tree.
         *
         * @param event java.awt.event.ItemEvent
         */

        public void itemStateChanged(ItemEvent event)
        {
            // The first edit to a non-custom set clones it and edits the clone as the custom set,
            // so the chosen set itself is never changed.
            if (CustomizeInstallSetUI.this.selectedSet != CustomizeInstallSetUI.this.currentSet)
            {
                // switch to a clone of the selected set as the customized set
                CustomizeInstallSetUI.this.setCurrentSet((InstallSet) CustomizeInstallSetUI.this.selectedSet.clone());
                this.setSelectedSet(CustomizeInstallSetUI.this.currentSet);
            }

            InstallPiece node = (InstallPiece) event.getItem();


            // Toggles membership. A piece already in currentSet loses its install links down its
            // visual tree; otherwise it is added with its visual children. The tree is rebuilt
            // either way and the total is recomputed.
            if (InstallPiece.isInstallChildOf(CustomizeInstallSetUI.this.currentSet, node) == true)
            {
                CustomizeInstallSetUI.this.currentSet.destroyInstallLinksToVisualTree(node);
                CustomizeInstallSetUI.this.tree.rebuild();
            }
            else
            {
                CustomizeInstallSetUI.this.currentSet.addInstallChildAndItsVisualChildren(node);
                CustomizeInstallSetUI.this.tree.rebuild();
            }
            CustomizeInstallSetUI.this.setTotalSpaceText(CustomizeInstallSetUI.formatPieceSize(CustomizeInstallSetUI.this,
                                                                                                CustomizeInstallSetUI.this.currentSet));
        }

        public void setSelectedSet(InstallSet is)
        {
            CustomizeInstallSetUI.this.selectedSet = is;
        }
    }
}
