package unnamed;

import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ChooseInstallSet;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Step screen that lists the install sets as image buttons. Pressing one stores it in
 * selectedInstallSet, and Next applies that choice. The optional Customize button swaps this
 * screen for a CustomizeInstallSetUI card.
 */
public class ChooseInstallSetUI extends StepUI implements ActionListener {

    public transient Vector installSets;
    public transient int installSetCount;
    public ImageButton[] installSetItems;
    
    public Button customizeButton;
    public InstallSet selectedInstallSet;
    
    public StepUI customizeUI;

    
    public ChooseInstallSetUI(ChooseInstallSet step) {
        super(step);

        // customizeButton exists only outside minimal UI, and later code checks it for null.
        if (!Config.minimalUi) {
            customizeButton = new Button(LocaleInit.getString("ChooseInstallSetUI.customizeBttn"));
            customizeButton.setSize(stepMaster.getNextBttn().getSize());
            customizeButton.addActionListener(new ActionListener() {
                // previousStepLocked makes actionPerformed skip applying the chosen set when Next
                // is pressed.
                public void actionPerformed(ActionEvent ae) {
                    ((ChooseInstallSet)getOwnerStep()).previousStepLocked = true;
                    
                    // Remove ourselves from the mainpanel.
                    cardLayout.removeLayoutComponent(ChooseInstallSetUI.this);
                    // The chooser leaves the card layout and main panel before the customize UI is
                    // added under the step's reference name. The show call below then flips to
                    // that name.
                    stepMaster.getMainPanel().remove(ChooseInstallSetUI.this);
                    
                    ((CustomizeInstallSetUI)getCustomizeUI())
                        .setCurrentSet(
                            (InstallSet)getSelectedInstallSet()
                            .clone());

                    // Add the customize install set to the installer 
                    // as a visual child
                    getOwnerStep().getInstaller().addVisualChild(
                        ((CustomizeInstallSetUI)getCustomizeUI())
                        .currentSet);

                    // The customize UI edits a clone of the selected set, so the original set
                    // object is unchanged. The clone is registered with the installer both as a
                    // visual child and as an install child.
                    getOwnerStep().getInstaller().addInstallChild(
                        ((CustomizeInstallSetUI)getCustomizeUI())
                        .currentSet);

                    // Add the customize UI to our panel.
                    stepMaster.getMainPanel().add(
                         getCustomizeUI(), getOwnerStep()
                            .getReferenceName());
                         // the last argument identifies the card.
                         // this name can be used with:
                         //     void show(Container parent, String name)

                    // Flip to it.
                    cardLayout.show(stepMaster.getMainPanel(),
                            getOwnerStep().getReferenceName());

                    getSetList(ChooseInstallSetUI.this);


                } // actionPerformed()
            });
        }

        // The customize UI is created even when there is no Customize button, because
        // CustomizeAfterInstallerKnown always forwards to it.
        setCustomizeUI(new CustomizeInstallSetUI(getOwnerStep(), this));
    }
    
    //----------------------------------------------------------------------//
    // Other methods
    //----------------------------------------------------------------------//
    
    public void CustomizeAfterInstallerKnown() {
    
        // Initialize the InstallSets.
        installSets = new Vector();
        // installSets copies the installer's sets in enumeration order. installSetItems[i] belongs
        // to installSets[i], and addInstallSetItem relies on that.
        Enumeration e = getOwnerStep().getInstaller().getInstallSets();

        while( e.hasMoreElements() )
            installSets.addElement( e.nextElement() );
        installSetCount = installSets.size();

        // The default set must not be null, since each item's label is compared with its visual
        // name below.
        selectedInstallSet = getOwnerStep().getInstaller().getDefaultInstallSet();
        
        installSetItems = new ImageButton[installSetCount];

        ItemListener itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent ie) { 
                
                ImageButton object = (ImageButton)ie.getItem();
                
                // Post a change to the font color.
                updateItem(ChooseInstallSetUI.this, object);

                // Save the selected installset if 'pressed'
                if (object.isPressed()) { 

                    // Search for the pressed object.
                    InstallSet tmp;            
                    // This loop has no end test. It stops only when a set's visual name equals the
                    // pressed label. Labels come from these same sets, so a match exists, and the
                    // first set with that name wins. Without a match, nextElement throws
                    // NoSuchElementException.
                    for( Enumeration t = getSetList(ChooseInstallSetUI.this).elements();; ) {

                        tmp = (InstallSet)t.nextElement();

                        // Stop at the set whose name matches the pressed item.
                        if( tmp.getVisualName().equals( object.getLabel() ) ) {
                            break;
                        }
                    }

                    ChooseInstallSetUI.this.selectedInstallSet = tmp;
                }
            }
        };

        ToggleGroup toggleGroup = new ToggleGroup();
        for( int i=0; i<installSetCount; i++ ) {

            // Create the installset object.
            InstallSet tmpInstallSet = (InstallSet)installSets.elementAt(i);
            
            installSetItems[i] = new ImageButton(
                Config.loadImage(
                    getOwnerStep().getInstaller()
                        .joinPaths(tmpInstallSet.getImagePath(),
                        tmpInstallSet.getImageName())),null,null,null);
            installSetItems[i].setGroup(toggleGroup);
            // Items and sets are matched by visual name. If several sets share the default's name,
            // all of them start pressed.
            installSetItems[i].setLabel(tmpInstallSet.getVisualName());

            // If this one is not the default -> not 'pressed'
            if( !installSetItems[i].getLabel().equals( selectedInstallSet.getVisualName() ) )
                installSetItems[i].setPressed(false);
            else
                installSetItems[i].setPressed(true);
                
            // Add the event listener.
            installSetItems[i].addItemListener( itemListener );
        }
        
        // Layout runs only after every item exists, because addInstallSetItem indexes into
        // installSetItems.
        layoutInstallSets();

        // Continue to customize after the installer
        // data has been read.
        getCustomizeUI().CustomizeAfterInstallerKnown();

        // The button is hidden only when the step is not customizable. The null check covers
        // minimal UI, where no button was made.
        if (!((ChooseInstallSet)ownerStep).getCustomizable() && customizeButton != null) {
            customizeButton.setVisible(false);
        }

        super.CustomizeAfterInstallerKnown();
    }
    
    public void customizeAfterFrameKnown() {

        super.customizeAfterFrameKnown();

        // By now each item sits inside its ISContainer. updateItemColor skips items that have no
        // parent.
        Config.getTopContainer(this).validate();

       // Now let's tweak the item colors.
        for (int i = 0; i < installSetItems.length; i++) {
            updateItemColor(installSetItems[i]);
        }
    }

    /**
     * The superclass registers this UI under the step's reference name, so actionPerformed below
     * runs when Next is pressed for this step; registering it again would run it twice per click.
     */
    public void customizeNextButton() {

        super.customizeNextButton();
    }

    public void actionPerformed(ActionEvent ev) {

        if (!((ChooseInstallSet)getOwnerStep()).previousStepLocked) {
            InstallSet current = getSelectedInstallSet();
            // Iterate through all installSet objects.
            for (Enumeration e = getOwnerStep().getInstaller().installSets.elements(); e.hasMoreElements(); ) {
             InstallPiece aItem = (InstallSet)e.nextElement();
             // If the current installSet is not the one selected, add rule !installSet
             if (aItem != current) {
             // Every unselected set gets a new DoNotInstallRule on each pass, and nothing here
             // removes them. removeRules then strips every rule from the chosen set, including
             // rules added on earlier passes.
             aItem.addRule(new DoNotInstallRule());
             }
            }
            removeRules(current);
            getOwnerStep().getInstaller().setSetToInstall(getSelectedInstallSet());

            // Reset the cached size, just in case it changed.
            getOwnerStep().getInstaller().resetSizeRead();
        }

        // The chosen set is applied before the superclass handles Next.
        super.actionPerformed(ev);

    } // end actionPerformed()

    //----------------------------------------------------------------------//
    // Private methods
    //----------------------------------------------------------------------//
    
    private void addInstallSetItem(Container aContainer, int index) {

        // The installSet object that should be added.
        InstallSet curSet = (InstallSet)installSets.elementAt(index);

        // Add the componentspanel.
        aContainer.add("Center", new ISContainer(
            installSetItems[index],
            curSet.getVisualName(), curSet.getDescription()) );
    }

    /**
     * One install set entry: the image button fills column 0 across all rows, and the name and
     * description stack in column 1.
     */
    class ISContainer extends GridPanel {

        public ImageButton item; 
        public Label nameLabel;
        public BorderedPanel descriptionLabel;

        public ISContainer(ImageButton tmpItem, String tmpLabel, String descrLabel) {

            this.item = tmpItem;
            this.nameLabel = new Label(tmpLabel);
            this.descriptionLabel = new BorderedPanel(descrLabel);
            
            nameLabel.setFont(new Font(StepUI.baseFont.getName(), Font.BOLD, 14));
            descriptionLabel.setFont(new Font(StepUI.baseFont.getName(), Font.BOLD, 10));
            
            // Fill the gridpanel.
            layoutFields();            
        }
        
        public Label getLabel() { return nameLabel; }
        
        private void layoutFields() {
            addComponent(item, 0, 0, 1, GridBagConstraints.REMAINDER,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 
                GridBagConstraints.NORTHWEST, 0.0, 1.0);
            
            addComponent(nameLabel, 1, 0, 1, 1,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 
                GridBagConstraints.NORTHWEST, 1.0, 0.0);
            
            addComponent(descriptionLabel, 1, 1, GridBagConstraints.REMAINDER,
                GridBagConstraints.REMAINDER, GridBagConstraints.BOTH, new Insets(0, 10, 7, 0),
                GridBagConstraints.NORTHWEST, 1.0, 1.0);
        }
    }
    
    public void layoutInstallSets() {

        int noOfColumns = 1;
        int noOfRows = installSetCount;

        // Split installsets over two columns if there are many installsets:
        if( installSetCount > 3 ) {
            noOfColumns = 2;     // Two columns.
            // Integer division: 5 sets give 2 rows and 2 columns, plus 5 % 2 = 1 extra row, so the
            // grid is 3 x 2.
            noOfRows = installSetCount/2; // The rows = #installSets/2.
        }

        Container setsPanel = new ContentPanel();
        // An odd number of sets gets one extra row.
        setsPanel.setLayout(new GridLayout(noOfRows+(installSetCount % noOfColumns), noOfColumns));

        // Fill the panel.
        for( int i=0; i<noOfColumns; i++ ) {
            for( int j=0; j<noOfRows; j++) {
                // Indices run 0 to noOfRows*noOfColumns-1 in order, so GridLayout fills the cells
                // row by row in set order.
                addInstallSetItem(setsPanel, (i*noOfRows)+j );
            }
        }

        // With an odd count over 3, the leftover set is the last index. For example, 7 sets use
        // rows 0-5 for indices 0-5, and index 6 goes alone in the extra row.
        if( (installSetCount % noOfColumns) == 1 )
            addInstallSetItem(setsPanel, noOfRows*noOfColumns );
        
        mainPanel.addComponent(setsPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), GridBagConstraints.CENTER,
            1, 1);

        // Add the Customize button...
        if (customizeButton != null)
            mainPanel.addComponent(customizeButton, 0, 1, 1, 1, GridBagConstraints.NONE,
                new Insets(0, 0, buf / 5, 0), GridBagConstraints.SOUTHEAST,
                0, 0);
    }

    public static void updateItem(ChooseInstallSetUI anInstance, ImageButton anItemComp) {
        anInstance.updateItemColor(anItemComp);
    }
    
    public static Vector getSetList(ChooseInstallSetUI anInstance) {
        return anInstance.installSets;
    }
    
    public InstallSet getSelectedInstallSet() { return selectedInstallSet; }
    
    public StepUI getCustomizeUI() { return customizeUI; }
    public void setCustomizeUI(StepUI aCIUI) { customizeUI = aCIUI; }
    
    public Vector getInstallSets2() { return installSets; }

    // Changes the label color of an item: dark blue when it is
    // selected, black otherwise.
    private void updateItemColor(ImageButton anItemComp) {
        Color fc;

        // Before layout an item has no parent and nothing changes. Once laid out, its parent is
        // always an ISContainer.
        ISContainer parent = (ISContainer) anItemComp.getParent();
        if (parent != null) {
            fc = anItemComp.isPressed() ? new Color(0, 0, 128) : Color.black;
            parent.getLabel().setForeground(fc);
            // An explicit repaint is needed only with AWT workarounds in full UI.
            if (Config.useAwtWorkarounds && !Config.minimalUi) {
                parent.getLabel().repaint();
            }
        }
    }

    /**
     * Removes every rule from the given set. A null enumeration means it has no rules.
     */
    public void removeRules(InstallSet sitem) {

        Enumeration e = sitem.getRules();
        if( e == null ) return;

        while( e.hasMoreElements() ) {
            Rule aRule = (Rule)e.nextElement();
            if( aRule != null )
                sitem.removeRule(aRule);
        }
    }
}
