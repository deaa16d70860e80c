/*
 * Shows an installer step where the user either keeps the default choice (the install radio
 * button) or picks a Java VM from a list, which is filled through addVm and can be extended with a
 * file picked from disk. A short background task, searchTask, waits on the step's own VM-finding
 * thread; while it waits, the navigation and choose buttons are disabled and the searching label
 * and wait cursor are shown. startSearch always stops any earlier waiter before starting a new
 * one. When Next is pressed, the search is stopped and the selected VirtualMachine, or null, is
 * given to the installer. The fields lastSelectedIndex, selectExisting and userChoosingFile carry
 * the list selection across the calls between setVmSelectionEnabled, chooseFile and addVm.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ChooseJavaVM;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

public class ChooseJavaVMPanel extends StepUI implements ActionListener, ComponentListener, ItemListener, MouseListener {
    /**
     * Localized button and label texts; stopText also serves as state, because actionPerformed
     * compares the search button's current label with it to decide between stopping and
     * restarting.
     */
    public final String searchText = LocaleInit.getString("ChooseJavaVMUI.searchStr");
    public final String stopText = LocaleInit.getString("ChooseJavaVMUI.stopStr");
    public final String chooseText = LocaleInit.getString("ChooseJavaVMUI.chooseStr");
    public final String searchingText = LocaleInit.getString("ChooseJavaVMUI.searchingForVMsStr");

    public boolean searching = false;
    public String selectedFilePath = null;
    public ChooseJavaVM chooseStep;
    public Label headerLabel, searchingLabel;
    public CheckboxGroup choiceGroup;
    public Checkbox installCheckbox, selectCheckbox;
    public List vmList;
    public ChoiceButton searchButton, chooseButton;
    /**
     * Selection remembered while the list is disabled and restored when it is enabled again during
     * a file choice; it is never left below 0.
     */
    public int lastSelectedIndex=0;
    /**
     * selectExisting is set by addVm when a chosen file is already listed, so the next
     * setVmSelectionEnabled keeps that selection; it is cleared at the end of every
     * setVmSelectionEnabled call.
     */
    public boolean selectExisting = false, userChoosingFile = false;
    public transient Thread searchThread = null;
    public transient Runnable searchTask=null;

    public ChooseJavaVMPanel(ChooseJavaVM inStep) {
        super(inStep);
        chooseStep=inStep;
        customizeTitle();
        layoutComponents();
        addComponentListener(this);
        addMouseListener(this);

        // waits for the step's VM search to finish while showing the searching state
        searchTask = new Runnable() {
            public void run() {
                // Waits only if the step's finder thread exists and is still alive; join(0) blocks
                // with no timeout until it ends.
                if( ((ChooseJavaVM)getOwnerStep()).getFindVMsThread()!=null && ((ChooseJavaVM)getOwnerStep()).getFindVMsThread().isAlive() ) { 
                    setSearching(true); setButtonsEnabled(false);
                    try { ((ChooseJavaVM)getOwnerStep()).getFindVMsThread().join(0); }
                    catch (InterruptedException e) { e.printStackTrace(); }
                }
                // Reached on every path, including after an interrupt, so the buttons and labels
                // are always restored.
                setSearching(false); setButtonsEnabled(true);
            }
        };
    }

    /**
     * With no user choice, the install option is disabled and the list is forced on; otherwise the
     * panel defaults to installing and the list starts off.
     */
    public void CustomizeAfterInstallerKnown() {
        if (!((ChooseJavaVM)getOwnerStep()).getUserHasVMChoice()) {
            installCheckbox.setEnabled(false); selectCheckbox.setState(true); setVmSelectionEnabled(true);
        } else {
            installCheckbox.setState(true); selectCheckbox.setState(false); setVmSelectionEnabled(false);
        }        
        super.CustomizeAfterInstallerKnown();
    }

    public void actionPerformed(ActionEvent inEvent) {
        Component source=(Component)inEvent.getSource();
        // For Next, both the step's search and the local waiter are stopped first, so the list
        // cannot change while the chosen index is read.
        if (source==stepMaster.getNextBttn()) {
            VirtualMachine selectedVm;
            ((ChooseJavaVM)getOwnerStep()).stopFindVMs();
            stopSearch();
            if (selectCheckbox.getState()) {
                ((ChooseJavaVM)getOwnerStep()).allJDKs=((ChooseJavaVM)getOwnerStep()).getAllJDKs();
                // The list index is used directly as an index into allJDKs, which has just been
                // refreshed, so list item i must match vector element i; an empty list shows a
                // dialog and returns before super.actionPerformed runs.
                if (vmList.getSelectedIndex()==-1 && vmList.getItemCount()>0) { vmList.select(0); }
                else if (vmList.getItemCount()==0) { showNoVmDialog(); return; }
                selectedVm=(VirtualMachine)((ChooseJavaVM)getOwnerStep()).allJDKs.elementAt(vmList.getSelectedIndex());
                // A name containing "jview" after its first character is replaced by a new
                // VirtualMachine built from fixed values, and a failure there is only printed; if
                // the select option is unchecked, the installer's VM is set to null.
                if (selectedVm.name.indexOf("jview")>0) { try { getOwnerStep().getInstaller().setVm(new VirtualMachine(1, "MSJ", "")); } catch (Exception ex) { System.err.println(ex); } }
                else getOwnerStep().getInstaller().setVm(selectedVm);
            } else getOwnerStep().getInstaller().setVm(null);
        } else if (source==searchButton) {
            // When the label reads stopText, the press stops the search; otherwise the list is
            // cleared and the step's search and the waiter are both restarted.
            if(searchButton.getLabel().equals(stopText)) { ((ChooseJavaVM)getOwnerStep()).stopFindVMs(); stopSearch(); }
            else { vmList.removeAll(); ((ChooseJavaVM)getOwnerStep()).restartSearch(); startSearch(); }
        } else if (source==chooseButton) { userChoosingFile = true; chooseFile(); }
        // Runs for every source except the empty-list case above, which returns early.
        super.actionPerformed(inEvent);
    }

    /**
     * Skips exact duplicates by comparing strings; for example, with items ["a","b"], adding "b"
     * while a file is being chosen selects index 1 and sets selectExisting instead of adding.
     */
    public void addVm(String newVm) {
        String[] items = vmList.getItems();
        for (int i=0; i < items.length; i++) {
            String item = items[i];
            if (newVm.equals(item)) {
                if (userChoosingFile) { selectExisting = true; vmList.select(i); }
                return;
            }
        }
        vmList.addItem(newVm);
    }

    public void componentHidden(ComponentEvent inEvent) { }
    public void componentMoved(ComponentEvent inEvent) { }
    public void componentResized(ComponentEvent inEvent) { }

    /**
     * If the finder is still running, the stop label and searching text are shown at once, before
     * the waiter thread starts.
     */
    public void componentShown(ComponentEvent inEvent) {
        if (((ChooseJavaVM)getOwnerStep()).getFindVMsThread().isAlive()) {
            searchButton.setLabel(stopText);
            searchingLabel.setText(searchingText);
        }
        // Gives both buttons the same size.
        searchButton.setSize(chooseButton.getSize());
        if (!selectCheckbox.getState()) setVmSelectionEnabled(false);
        startSearch();
    }

    /**
     * The search button is left out, so it stays usable as a stop button while the others are
     * disabled.
     */
    public void setButtonsEnabled(boolean inState) {
        stepMaster.getPrevBttn().setEnabled(inState);
        stepMaster.getNextBttn().setEnabled(inState);
        chooseButton.setEnabled(inState);
    }

    /**
     * Keeps the select radio button, the list's enabled state and its background in step.
     * Disabling it records the current selection, using 0 when there is none, and deselects it;
     * enabling it restores a selection.
     */
    private void setVmSelectionEnabled(boolean inState) {
        selectCheckbox.setState(inState);
        vmList.setEnabled(inState);
        vmList.setBackground(inState ? Color.white : getBackground());
        if (inState) {
            // After a file choice that added a new item, lastSelectedIndex (set by chooseFile to
            // the last index) is selected; otherwise the first item is selected only when nothing
            // is selected and the list has items.
            if (!selectExisting && userChoosingFile) vmList.select(lastSelectedIndex);
            else if (vmList.getSelectedIndex()==-1 && vmList.getItemCount()>0) vmList.select(0);
        } else { lastSelectedIndex=vmList.getSelectedIndex(); if (lastSelectedIndex<0) lastSelectedIndex=0; vmList.deselect(lastSelectedIndex); }
        selectExisting = false;
    }

    public void itemStateChanged(ItemEvent inEvent) {
        Component source=(Component)inEvent.getSource();
        // Both radio buttons share one group, so the select button's state alone decides whether
        // the list is enabled.
        if (source==installCheckbox||source==selectCheckbox) setVmSelectionEnabled(selectCheckbox.getState());
    }

    private void layoutComponents() {
        // Each ChoiceButton receives all three label strings along with its starting label.
        Vector allButtonText=new Vector(3);
        allButtonText.addElement(searchText);
        allButtonText.addElement(stopText);
        allButtonText.addElement(chooseText);

        choiceGroup=new CheckboxGroup();
        headerLabel=new Label(chooseStep.getHeader());
        installCheckbox=new Checkbox(LocaleInit.getString("ChooseJavaVMUI.installCb"), choiceGroup, true);
        selectCheckbox=new Checkbox(LocaleInit.getString("ChooseJavaVMUI.selectCb"), choiceGroup, false);
        // The search button starts labelled as stop, matching the search that componentShown
        // starts.
        vmList=new List(4); searchButton=new ChoiceButton(stopText, allButtonText);
        chooseButton=new ChoiceButton(chooseText, allButtonText); searchingLabel=new Label(searchingText);

        headerLabel.setFont(new Font(baseFont.getName(), Font.BOLD, baseFont.getSize()));
        searchingLabel.setFont(new Font(baseFont.getName(), Font.BOLD | Font.ITALIC, baseFont.getSize()));
        // The list starts disabled; it goes through setVmSelectionEnabled so the radio state and
        // remembered index are set as well.
        vmList.setBackground(Color.white); setVmSelectionEnabled(false);

        installCheckbox.addItemListener(this); selectCheckbox.addItemListener(this);
        searchButton.addActionListener(this); chooseButton.addActionListener(this);
        stepMaster.addNextBttnListener(getOwnerStep().getReferenceName(), this);
        mainPanel.addComponent(headerLabel, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1, 0);
        // The radio buttons are only added when the user has a choice; without them, only the list
        // is shown.
        if (chooseStep.getUserHasVMChoice()) {
            mainPanel.addComponent(installCheckbox, 0, 1, 0, 1, 0, new Insets(buf, buf, 0, 0), 17, 0, 0);
            mainPanel.addComponent(selectCheckbox, 0, 2, 0, 1, 0, new Insets(buf, buf, 0, 0), 17, 0, 0);
        }
        mainPanel.addComponent(vmList, 0, 3, 0, 1, 1, new Insets(buf/2, buf*3, 0, 0), 17, 1, 1);
        mainPanel.addComponent(searchButton, 0, 4, 1, 1, 0, new Insets(buf, buf*3, buf/2, 0), 17, 0, 0);
        mainPanel.addComponent(searchingLabel, 1, 4, 1, 1, 2, new Insets(buf, buf, buf/2, buf), 10, 1, 0);
        mainPanel.addComponent(chooseButton, 2, 4, 1, 1, 0, new Insets(buf, 0, buf/2, 0), 13, 0, 0);
    }

    /**
     * A click on the panel that falls within the list's bounds, in panel coordinates, switches to
     * the select option; for example, a list at (20,40) of size 200x80 accepts a click at
     * (100,100).
     */
    public void mouseClicked(MouseEvent ev) {
        int mX=ev.getX();
        int mY=ev.getY();
        int lX=vmList.getLocation().x;
        int lY=vmList.getLocation().y;
        int eX=vmList.getSize().width;
        int eY=vmList.getSize().height;
        if (mX>=lX && mX<=lX+eX && mY>=lY && mY<=lY+eY) { setVmSelectionEnabled(true); selectCheckbox.setState(true); }
    }
    
    public void mouseEntered(MouseEvent ev) { }
    public void mouseExited(MouseEvent ev) { }
    public void mousePressed(MouseEvent ev) { }
    public void mouseReleased(MouseEvent ev) { }

    /**
     * Does nothing when the dialog is cancelled or the chosen file does not exist.
     */
    public void chooseFile() {
        Settings openDialog=new Settings(Config.getFrame(this), LocaleInit.getString("ChooseJavaVMUI.fileDialog.open"), FileDialog.LOAD);
        openDialog.setVisible(true);
        if (openDialog.getFile()==null||!new File(openDialog.getDirectory(), openDialog.getFile()).exists()) return;
        // The path is built by appending the file name directly to the directory string the dialog
        // returns, and is then handed to the step.
        selectedFilePath=new StringBuffer(String.valueOf(openDialog.getDirectory())).append(openDialog.getFile()).toString();
        ((ChooseJavaVM)getOwnerStep()).addVM(selectedFilePath);
        // Assumes the new entry is appended last; if addVm found it already listed, selectExisting
        // makes the enable step keep that existing selection instead.
        lastSelectedIndex=vmList.getItemCount()-1;
        setVmSelectionEnabled(true); selectCheckbox.setState(true);
    }

    /**
     * Stopping first ensures that at most one waiter thread runs at a time.
     */
    public void startSearch() { stopSearch(); searchThread=new Thread(searchTask); searchThread.start(); }

    public void setSearching(boolean value) {
        // Switches the button label, status text and cursor together between the searching and
        // idle states.
        searchButton.setLabel(value ? stopText:searchText); searchingLabel.setText(value ? searchingText : "");
        searching=value; setCursor(Cursor.getPredefinedCursor(searching ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        // Entering the searching state resets the remembered index to 0 and enables the list.
        if (value==true) { lastSelectedIndex=0; setVmSelectionEnabled(true); }
    }

    private void showNoVmDialog() {
        String noVmDialogMsg=LocaleInit.getString("ChooseJavaVMUI.showNoVMDialog().message");
        new MessageDialog(Config.getFrame(this), noVmDialogMsg ).setVisible(true);
    }

    /**
     * Stops only the local waiter thread, not the step's finder, and then restores the idle label
     * and buttons.
     */
    public void stopSearch() { if (searchThread!=null && searchThread.isAlive()) searchThread.stop(); setSearching(false); setButtonsEnabled(true); }
}
