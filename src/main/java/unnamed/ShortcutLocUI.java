/*
 * Builds the installer step where the user picks where shortcuts go. One platform-specific inner
 * panel is chosen at construction from the Config OS flags and lays its components into mainPanel.
 * Choices reach the owning ShortcutLoc step through applyLocation, which passes a path string, or
 * an empty one for the none option. PlatformUI supplies a CheckboxGroup that makes the options
 * exclusive, the shared other-folder row (checkbox, path field, choose button) and one forwarding
 * listener. The Windows, Mac, Solaris/Unix and OS/2 subclasses add their own options to that
 * group. Installer-based defaults are set in CustomizeAfterInstallerKnown, and the folder chooser
 * only exists after customizeAfterFrameKnown has run.
 */
package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ShortcutLoc;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.StringTokenizer;

public class ShortcutLocUI
extends StepUI
{
	/**
	 * The active platform panel; the installer and frame callbacks below are forwarded to it.
	 */
	public PlatformUI platform;
	/**
	 * Folder chooser used by the choose button; it stays null until
	 * PlatformUI.customizeAfterFrameKnown builds it, so that call must run before the button is
	 * handled.
	 */
	public Flags destination = null;

	public ShortcutLocUI(ShortcutLoc shortcutLoc)
	{
		super(shortcutLoc);
		// Flags are tested in this order, so a system flagged as both Mac and Unix gets the Mac
		// panel. A system matching none of them falls back to the Windows panel and a warning is
		// printed.
		if	(Config.isMacOS)								{platform = new MacUI((ShortcutLoc)ownerStep, mainPanel);} else 
		if  (Config.isSolaris || Config.isUnix)			{platform = new SolarisUI((ShortcutLoc)ownerStep, mainPanel);} else
		if  (Config.isWindows)							{platform = new WinUI((ShortcutLoc)ownerStep, mainPanel);} else 
		if  (Config.isOS2)								{platform = new OS2UI((ShortcutLoc)ownerStep, mainPanel);} else 
		{
			platform = new WinUI((ShortcutLoc)ownerStep, mainPanel);
			System.err.println("ShortcutLocUI: InstallAnywhere can only create shortcut icons on Windows, MacOS, and Solaris.");
		}
	}


	/**
	 * The platform panel applies its installer defaults before the StepUI base does its part.
	 */
	public void CustomizeAfterInstallerKnown() {
		platform.CustomizeAfterInstallerKnown();
		super.CustomizeAfterInstallerKnown();
	}

	/**
	 * Here the base runs first, then the platform panel creates the folder chooser.
	 */
	public void customizeAfterFrameKnown() {
		super.customizeAfterFrameKnown();
		platform.customizeAfterFrameKnown();
	}
	
	/**
	 * Sink for the panels' selections; the none option passes an empty string.
	 */
	public void applyLocation(String str) {
		((ShortcutLoc)ownerStep).setShortcutLocation(str);
	}


	/**
	 * Base for the platform panels. It owns the shared option group and builds the other-folder
	 * row in its own layout, which subclasses place as one component in the step panel. Events go
	 * through the on* methods, so subclasses can override them.
	 */
	public abstract class PlatformUI extends StepUI
	{			
		public ShortcutLoc shortcutStep;

		public Label aboveCaption;
		public Checkbox noneCheckbox;
		public Checkbox otherCheckbox;
		public PathField pathField;
		public Button chooseButton;
		/**
		 * Holds every option checkbox of this panel and its subclasses, so selecting one clears
		 * the rest.
		 */
		public CheckboxGroup group;
		public GridBagHelper layout;
		
		public UniversalListener listener = new UniversalListener();
		
		/**
		 * Set while the folder chooser runs, so a second button action is ignored instead of
		 * starting another.
		 */
		public boolean busy = false;
		
		public PlatformUI(ShortcutLoc step)
		{
			super(step);
			shortcutStep = step;

			group = new CheckboxGroup();
			
			aboveCaption = new Label(step.getAboveCaption());
			otherCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.PlatformUI.otherCb"), false, group);
			pathField = new PathField(20);
			chooseButton = new Button(LocaleInit.getString("ShortcutLocUI.PlatformUI.chooseDirBttn"));
			// The label is set below per OS; on any other OS it stays empty.
			noneCheckbox = new Checkbox("", false, group);		

			aboveCaption.setFont(new Font(StepUI.baseFont.getName(), Font.BOLD, StepUI.baseFont.getSize()));			
			pathField.setBackground(Color.lightGray);
			// The path field starts read-only and disabled; it is unlocked only when other is
			// chosen, or the field is clicked or focused.
			setEditing(false);

			if(Config.isWindows)
				noneCheckbox.setLabel(LocaleInit.getString("ShortcutLocUI.PlatformUI.WIN32.noneCb"));			
			else if(Config.isSolaris || Config.isUnix)
				noneCheckbox.setLabel(LocaleInit.getString("ShortcutLocUI.PlatformUI.UNIX.noneCb"));			
			else if(Config.isMacOS)
				noneCheckbox.setLabel(LocaleInit.getString("ShortcutLocUI.PlatformUI.MACOS.noneCb"));			
			
			// On Mac the field gets no focus listener, so focusing it does not select other there.
			if(!Config.isMacOS)
				pathField.addFocusListener(listener);
			pathField.addTextListener(listener);
			pathField.addMouseListener(listener);
			otherCheckbox.addItemListener(listener);
			chooseButton.addActionListener(listener);
			noneCheckbox.addItemListener(listener);
			
			// ADD COMPONENTS TO CONTAINER
			layout = new GridBagHelper();
			layout.addComponent(otherCheckbox,			0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
			layout.addComponent(pathField,				1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, buf, 0, 0), GridBagConstraints.CENTER, 1, 0);
			layout.addComponent(chooseButton,			2, 0, 1, 1, 0, new Insets(0, buf, 0, 0), GridBagConstraints.CENTER, 0, 0); 
		}

		 public void customizeAfterFrameKnown() {
		 	super.customizeAfterFrameKnown();
			// The Flags chooser is built against the frame holding this whole step, so it needs
			// that frame to exist; onButtonAction uses it.
			destination = new Flags(Config.findFrame(ShortcutLocUI.this));
		 }

		  
		public String getPath() {
			return pathField.getText();
		}
	
		/**
		 * Marks busy, selects other and unlocks the field, disables the button, seeds the chooser
		 * with the current text and reads back its result. Only a non-null, non-blank result
		 * replaces the text and is applied, so cancelling keeps the old path. setPath is virtual,
		 * so MacUI also refreshes its label here.
		 */
		public void onButtonAction(ActionEvent event)
		{
			// chooseButton was pressed
			if ((Component)event.getSource() == chooseButton)
			{
				if (busy) return;
    			busy = true;	
				
				group.setSelectedCheckbox(otherCheckbox);
				setEditing(true);
				chooseButton.setEnabled(false);
				
				destination.setPath(pathField.getText());
				String path = destination.choose();
				chooseButton.setEnabled(true);
				if (path != null && !path.trim().equals(""))
					setPath(path);

				busy = false;
			}
		}
		
		/**
		 * Focusing the field forces the other option, just as a click on it would.
		 */
		public void onFocusGained(FocusEvent e) {
			if ((Component)e.getSource() == pathField) {
				setEditing(true);
				group.setSelectedCheckbox(otherCheckbox);
			}
		}
		
		public void onFocusLost(FocusEvent e) {
		}
	
		/**
		 * Choosing other applies whatever the field holds, which may be empty; unchecking it only
		 * locks the field. For none only the selected state matters, and the location is cleared
		 * to an empty string.
		 */
		public void onItemChanged(ItemEvent event)
		{
			Component source = (Component)event.getSource();
			if (source == otherCheckbox)
			{
				if (otherCheckbox.getState() == true)
				{
					setEditing(true);
					applyLocation(getPath());
				}
				else
					setEditing(false);
			}
			else if (source == noneCheckbox)
			{
				if (noneCheckbox.getState() == true)
				{
					applyLocation("");
					setEditing(false);
					group.setSelectedCheckbox(noneCheckbox);
				}
			}
		}
	
		/**
		 * A click both unlocks the field and applies its current text, even if other was not yet
		 * selected.
		 */
		public void onMouseClicked(MouseEvent e) {
			// Start edit when we click inside the field
			if ((Component)e.getSource() == pathField) {
				setEditing(true);
				applyLocation(getPath());
			}
		}
		
		public void onMouseEntered(MouseEvent e) {
		}

		public void onMouseExited(MouseEvent e) {
		}

		public void onMousePressed(MouseEvent e) {
		}

		public void onMouseReleased(MouseEvent e) {
		}

		/**
		 * Blank or whitespace-only text is not applied, so clearing the field leaves the last
		 * applied location in the step.
		 */
		public void onTextChanged(TextEvent textEvent)
		{
			// pathTextField changed
			if ((Component)textEvent.getSource() == pathField)
				if (!getPath().trim().equals(""))
					applyLocation(getPath());
		}
		
		/**
		 * Shows and applies the path in one call; MacUI overrides it to refresh its label too.
		 */
		public void setPath(String str) {
			pathField.setText(str);
			applyLocation(str);
		}
		
		/**
		 * When locked, the field takes the panel background so it looks inactive. Unlocking also
		 * moves focus into the field, which on non-Mac systems fires onFocusGained and selects
		 * other.
		 */
		public void setEditing(boolean enable) {
			pathField.setEditable(enable);
			pathField.setEnabled(enable);
			pathField.setBackground(enable ? Color.white : getBackground());
    		if (enable)
    			pathField.requestFocus();
		}
		
		/**
		 * We use one universal listener for everything.
		 */
		class UniversalListener
			implements ActionListener, FocusListener, ItemListener, MouseListener, TextListener {
			
			/**
			 * Bound to the enclosing panel, so each PlatformUI has its own forwarding listener.
			 */
			PlatformUI owner = PlatformUI.this;
			
			public void actionPerformed(ActionEvent e) {
				owner.onButtonAction(e);
			}
			
			public void focusGained(FocusEvent e) {
				owner.onFocusGained(e);
			}
			
			public void focusLost(FocusEvent e) {
				owner.onFocusLost(e);
			}
			
			public void itemStateChanged(ItemEvent e) {
				owner.onItemChanged(e);
			}
			
			public void mouseClicked(MouseEvent e) {
				owner.onMouseClicked(e);
			}
			
			public void mouseEntered(MouseEvent e) {
				owner.onMouseEntered(e);
			}
			
			public void mouseExited(MouseEvent e) {
				owner.onMouseExited(e);
			}
			
			public void mousePressed(MouseEvent e) {
				owner.onMousePressed(e);
			}
			
			public void mouseReleased(MouseEvent e) {
				owner.onMouseReleased(e);
			}
			
			public void textValueChanged(TextEvent e) {
				owner.onTextChanged(e);
			}
		}
	}
	
	
	/**
	 * Windows panel: adds program-group, new-group, start-menu and desktop options to the shared
	 * group. It also listens to the shared other, none and choose controls, alongside the base
	 * listener, so both handlers run for those events. The base one handles the path field; this
	 * one locks the group field and choice.
	 */
	public class WinUI
		extends PlatformUI
		implements ActionListener, FocusListener, ItemListener, TextListener
	{
		
		public Checkbox newGroupCheckbox;
		public Checkbox progGroupCheckbox;
		public Checkbox startMenuCheckbox;
		public Checkbox desktopCheckbox;

		/**
		 * Existing program-group folder names; left null if building it threw, and its row is then
		 * left out of the layout.
		 */
		public DirectoryChoice shortcutChoice;
		public PathField pathField2;
		/**
		 * Shadows the base layout: this is the step panel passed in, while super.layout is the
		 * base other-folder row.
		 */
		public GridBagHelper layout;
		
		public int selectedIndex = 0;
		
		public WinUI(ShortcutLoc step, GridBagHelper layout)
		{
			super(step);
			this.layout = layout;
			
			// INITIALIZE COMPONENTS
			newGroupCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.WinUI.newGroupCb"), false, super.group);
			// Field for the name of a new group; it starts grey and is unlocked only with its
			// option.
			pathField2 = new PathField();
			// Created selected, so it is the group's initial selection before installer defaults
			// are applied.
			progGroupCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.WinUI.progGroupCb"), true, super.group);
			startMenuCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.WinUI.startMenuCb"), false, super.group);
			desktopCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.WinUI.desktopCb"), false, super.group);

			pathField2.setBackground(Color.lightGray);
			
			// ADD LISTENERS
			newGroupCheckbox.addItemListener(this);
			pathField2.addFocusListener(this);
			pathField2.addTextListener(this);
			progGroupCheckbox.addItemListener(this);
			startMenuCheckbox.addItemListener(this);
			desktopCheckbox.addItemListener(this);
			otherCheckbox.addItemListener(this);
			chooseButton.addActionListener(this);
			noneCheckbox.addItemListener(this);
			 
			// CHOOSER
			try {
				shortcutChoice = new DirectoryChoice();
				// The choice is filled only when the installer reports mode 56234; otherwise it
				// stays empty.
				if (step.getInstaller().getMode() == 56234) {
					String[] filteredRelativePaths = null;
					try {
						 // If the native library behind SpecialFolders is missing, the name list
						 // is empty and nothing is added.
						 filteredRelativePaths = SpecialFolders.getDesktopNames();
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
						filteredRelativePaths = new String[0];
					}
					String separator = java.lang.System.getProperty("file.separator");
					String prefix = null;
					try {
						prefix = SpecialFolders.getSystemValue(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					for (int i=0; i<filteredRelativePaths.length; i++)
					{
						// Only names that exist as directories under the prefix are offered, e.g.
						// "Tools" is kept when prefix, separator and "Tools" form a directory.
						if (Config.isDirectory(new File(prefix + separator + filteredRelativePaths[i]))) {
							shortcutChoice.add (filteredRelativePaths[i]);
						}
					}
				
					// Exact match on the os.name property, so other Windows names skip this second
					// folder.
					if(System.getProperty("os.name").equals("Windows NT"))
					{
						try {
							prefix = SpecialFolders.getSystemValue(23);
							filteredRelativePaths = new File(prefix).list();
						} catch (Exception e) {
							e.printStackTrace();
							filteredRelativePaths = new String[0];
						}	
						
						// File.list returns null for a missing or unreadable folder, which the
						// loop condition treats as empty.
						for (int i=0; filteredRelativePaths != null && i<filteredRelativePaths.length; i++) {
							if (Config.isDirectory(new PathFile(prefix + separator + filteredRelativePaths[i]))) {
								shortcutChoice.add (filteredRelativePaths[i]);
							}
						}
					
					}
				
				}
				
				// Picking a group applies the getSystemValue(2) folder, a backslash and the item
				// name, e.g. prefix P and item "Tools" give P\Tools.
				shortcutChoice.addItemListener(new ItemListener() {
					WinUI owner = WinUI.this;
					
					// This sets the location back to normal location as
					// a complete path name
					public void itemStateChanged(ItemEvent e)
					{
						try {
							applyLocation (SpecialFolders.getSystemValue(2) + "\\" 
										   + owner.getSelectedName());
							owner.setSelectedIndex(owner.shortcutChoice.getSelectedIndex());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});			
			} catch (Throwable t) { 
				t.printStackTrace();
			}

			layoutComponents();
		}
		
		/* *** Does the selection to reflect the default values given in the
			   Installer properties */
		public void CustomizeAfterInstallerKnown()
		{
			Installer installer = ownerStep.getInstaller();
			char separator = java.lang.System.getProperty("file.separator").charAt(0);

			// The full path goes into the step first, if the step is enabled. Selecting checkboxes
			// from code fires no ItemEvent in AWT, so the switch below applies no location for the
			// desktop, start-menu or group options.
			String path = installer.getFullShortcutDestinationWin32();
			if (getOwnerStep().getEnabled())
				((ShortcutLoc)getOwnerStep()).setShortcutLocation(path);

			
			// Both paths are put into the local separator by turning backslashes into slashes and
			// then slashes into the separator, e.g. A/B\C becomes A\B\C on Windows.
			path = path.replace ('\\', '/');
			path = path.replace ('/', separator);
			String ln = installer.getShortcutDestinationPathWin32();  
			ln = ln.replace ('\\', '/');
			ln = ln.replace ('/', separator);
			
			// a separator in the destination path means a custom path
			// was specified, so the custom path is set accordingly.
			boolean separatorFound = (ln.indexOf (separator) == -1 ? false : true);
			
			// initially no edit option so we disable the buttons.
			pathField2.setEnabled(false);
			pathField2.setEditable(false);
			pathField2.setBackground(getBackground());
			// Every control starts locked; each case below unlocks only what its option needs.
			setEditing(false);
			shortcutChoice.setEnabled(false);
			
			switch (installer.getShortcutDestinationRelativeToWin32()) {
				// For value 2, a bare name is looked up in the choice case-insensitively, e.g.
				// "tools" matches "Tools" and selects the program-group option. A name not in the
				// list selects new group with the name in its field.
				case 2:
					if (separatorFound) {
						setEditing(true);
						pathField.setText(path);
						group.setSelectedCheckbox(otherCheckbox);
					} else {
						int count = shortcutChoice.getItemCount();
						boolean foundit = false;
						for (int i = 0; i < count; i++) {
							String item = shortcutChoice.getItem (i);
							if (item.toLowerCase().equals(ln.toLowerCase())) {
								shortcutChoice.select(i);
								foundit =true;
								break;
							}
						}
						if (foundit) {
							progGroupCheckbox.setEnabled(true);
							progGroupCheckbox.setState (true);
							shortcutChoice.setEnabled(true);
						} else {
							group.setSelectedCheckbox(newGroupCheckbox);
							pathField2.setEnabled (true);
							pathField2.setEditable (true);
							pathField2.setBackground (Color.white);
							pathField2.setText(ln);
						}						
					}					
					break;
				// Value 16 selects desktop and 11 selects start menu, unless a relative path is
				// given; the full path is then shown under other.
				case 16:
				    if (ln.length() != 0) {
				    	setEditing(true);
				        pathField.setText (path);
				        group.setSelectedCheckbox(otherCheckbox);
				    } else {
				    	group.setSelectedCheckbox(desktopCheckbox);				      
				    }
				    break;
				case 11:  
				    if (ln.length() != 0) {
				    	setEditing(true);
				       pathField.setText (path);
				       group.setSelectedCheckbox(otherCheckbox);
				    } else {
				    	group.setSelectedCheckbox(startMenuCheckbox);
				    }
				    break;
				// 993 selects none and clears the location.
				case 993:
					applyLocation("");
					setEditing(false);
			    	group.setSelectedCheckbox(noneCheckbox);
					break;
				// Any other value shows the full path under other.
				default:
					setEditing(true);
					pathField.setText(path);
					group.setSelectedCheckbox(otherCheckbox);
					break;
			}
		}

		/**
		 * Only the group controls are locked here; the base listener selects other and runs the
		 * chooser.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if ((Component)event.getSource() == chooseButton)
			{	
				// disable the group field and the choice
				pathField2.setEnabled (false);
				pathField2.setEditable (false);
				pathField2.setBackground(getBackground());
				setChoiceEnabled(false);
			}
		}
		
		/**
		 * Focusing the new-group field selects its option; the location follows from
		 * textValueChanged as the user types.
		 */
		public void focusGained(FocusEvent e)
		{
			if ((Component)e.getSource() == pathField2) {
				group.setSelectedCheckbox (newGroupCheckbox);
			}
		}
		
		public void focusLost(FocusEvent e)
		{
		}
		
		public String getSelectedName() {
			return shortcutChoice.getSelectedItem();
		}
		
		/**
		 * Each option applies its folder, then locks whichever of the path field, new-group field
		 * and choice it does not use. Desktop and start menu apply getSystemValue(16) and (11) as
		 * full paths; the group options prepend getSystemValue(2) and a backslash.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			Component source = (Component)event.getSource();
			// Desktop Checkbox changed
			if (source == desktopCheckbox){
				if (desktopCheckbox.getState() == true){
					try {
						applyLocation (SpecialFolders.getSystemValue(16));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					setEditing(false);
					setChoiceEnabled(false);
					pathField2.setEnabled (false);
					pathField2.setEditable (false);			
					pathField2.setBackground(getBackground());
				}
			} // startMenuCheckbox changed
			else if (source == startMenuCheckbox) {
				if (startMenuCheckbox.getState() == true) {
					try {
						applyLocation (SpecialFolders.getSystemValue(11));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					setEditing(false);
					setChoiceEnabled(false);
					pathField2.setEnabled (false);
					pathField2.setEditable (false);
					pathField2.setBackground(getBackground());
				}
			} // selected group changed
			else if (source == progGroupCheckbox) {
				if (progGroupCheckbox.getState() == true) {
					try {
						applyLocation (SpecialFolders.getSystemValue(2) + "\\" + getSelectedName());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					setEditing(false);
					setChoiceEnabled(true);
					pathField2.setEnabled (false);
					pathField2.setEditable (false);
					pathField2.setBackground(getBackground());
				} else setChoiceEnabled(false);
			} // new group check box changed
			else if (source == newGroupCheckbox) {
				// The typed name is applied at once, even when empty, and setEditing(false) locks
				// the base path field, not the new-group field.
				if (newGroupCheckbox.getState() == true) {
					pathField2.setEnabled(true);		
					pathField2.setEditable(true);
					pathField2.setBackground(Color.white);
					pathField2.requestFocus();
					setChoiceEnabled(false);
					try {
						applyLocation(SpecialFolders.getSystemValue(2) + "\\" + pathField2.getText());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					setEditing(false);
				}
				else {
					System.err.println ("hello disable?");
				}
			} // other checkbox changed
			else if (source == otherCheckbox) {
				if (otherCheckbox.getState() == true) {
					pathField2.setEnabled (false);
					pathField2.setEditable (false);
					pathField2.setBackground(getBackground());
					setChoiceEnabled(false);
				}
			} else if (source == noneCheckbox) {
				if (noneCheckbox.getState() == true) {
					setChoiceEnabled(false);
					pathField2.setEnabled (false);
					pathField2.setEditable (false);			
					pathField2.setBackground(getBackground());
				}
			}
		}

		/**
		 * Adds in order: caption, new group with its field, program group with the choice only if
		 * it was created, start menu, desktop, then the base other-folder row as one component,
		 * and none last.
		 */
		public void layoutComponents() {
			Object event = null;
			GridBagHelper bag = new GridBagHelper();
			layout.addComponent(aboveCaption,				0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
			layout.addComponent(newGroupCheckbox,			0, 1, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0);
			layout.addComponent(pathField2,				1, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(buf, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
			if (shortcutChoice != null)
			{
				layout.addComponent(progGroupCheckbox,	0, 2, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0);	
				layout.addComponent(shortcutChoice,			1, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(buf, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
			}
			layout.addComponent(startMenuCheckbox,		0, 3, 0, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0);
			layout.addComponent(desktopCheckbox,			0, 4, 0, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0);

			layout.addComponent(super.layout,				0, 5, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 1, 0);
			layout.addComponent(noneCheckbox,				0, 6, 0, 0, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.NORTHWEST, 1, 1);
		}

		public void setSelectedIndex (int idx) {
			selectedIndex = idx;
		}
		
		/**
		 * Assumes shortcutChoice was created; the constructor leaves it null if building it threw.
		 */
		public void setChoiceEnabled (boolean value) {
			shortcutChoice.setEnabled(value);
		}
		
		// pathTextField changed
		public void textValueChanged(TextEvent textEvent)
		{
			// Unlike the base path field, every change is applied, even empty text, which gives
			// the getSystemValue(2) folder plus a trailing backslash.
			if ((Component)textEvent.getSource() == pathField2) {
				try {
					applyLocation (SpecialFolders.getSystemValue(2) + "\\" + pathField2.getText());
				} catch (Exception e2) {
					e2.printStackTrace();
				}				
			}
		}
	}

	/**
	 * Mac panel: adds Apple-menu and desktop options and shows the chosen folder in a label
	 * instead of the editable path field. Selections from the user or from installer defaults go
	 * through selectOption, which applies the location and greys the label unless other is chosen.
	 */
	public class MacUI
		extends PlatformUI
		implements ActionListener, ItemListener
	{
		/**
		 * Used as the tokenizer delimiter in updateLabel.
		 */
		public final String fileSeparator = "/";
		public final String volumeSeparator = ":";
		public Checkbox desktopCheckbox;
		public Checkbox appleMenuCheckbox;
		public GridBagHelper layout2;
		public Label pathLabel;
		public String volume;
		public String file;
		
		public MacUI(ShortcutLoc step, GridBagHelper layout)
		{
			super(step);
			
			this.layout2 = layout;
			
			appleMenuCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.MacUI.appleMenuCb"), false, super.group);
			desktopCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.MacUI.desktopCb"), false, super.group);
			pathLabel = new Label();
			
			chooseButton.addActionListener(this);
			desktopCheckbox.addItemListener(this);
			appleMenuCheckbox.addItemListener(this);
			otherCheckbox.addItemListener(this);
			noneCheckbox.addItemListener(this);
			
			layoutComponents();
		}	
		
		public void CustomizeAfterInstallerKnown()
		{
			super.CustomizeAfterInstallerKnown();
			Installer installer = ownerStep.getInstaller();
		
			// 16, 999 and 993 map to desktop, Apple menu and none. Anything else shows the
			// installer's full Mac path under other, and the false flag lets selectOption fall
			// back to none when that path is blank.
			switch (installer.getShortcutDestinationRelativeToMacOS()) {
				case 16:
					selectOption(desktopCheckbox, false);
					break;
				case 999:
					selectOption(appleMenuCheckbox, false);
					break;
				case 993:
					selectOption(noneCheckbox, false);
					break;
				default:
					setPath(installer.getFullShortcutDestinationMacOS());
					selectOption(otherCheckbox, false);
					break;
			}
		}

		/**
		 * Only the choose button is registered here; the base listener has already selected other
		 * and runs the chooser, so the label is just turned black.
		 */
		public void actionPerformed(ActionEvent e)
		{
			setLabelColor(true);
		}
		
		/**
		 * Selects c from code and applies its location directly, since such a selection fires no
		 * ItemEvent. For other with a blank path, a false flag switches to none, so an empty
		 * default path ends on none; a user click passes true and stays on other with nothing
		 * applied. A non-blank path is applied and passed through setPath to refresh the label.
		 */
		private void selectOption(Checkbox c, boolean mayFallBackToNone) {
			group.setSelectedCheckbox(c);
			if (c == desktopCheckbox) {
				if (desktopCheckbox.getState() == true){
					try {
						applyLocation(ownerStep.getInstaller().getSpecialFolderPath(16));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else if (c == appleMenuCheckbox) {
				if (appleMenuCheckbox.getState() == true){
					try {
						applyLocation(ownerStep.getInstaller().getSpecialFolderPath(999));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else if (c == otherCheckbox) {
				if (otherCheckbox.getState() == true) {
					String str = getPath();
					if (str == null || str.trim().equals("")) {
						if (!mayFallBackToNone)
							selectOption(noneCheckbox, false);
					}
					else {
						applyLocation(getPath());
    					setPath(getPath());
					}
				}
			} else if (c == noneCheckbox) {
				if (noneCheckbox.getState() == true)
				{
					applyLocation("");
				}
			}
			
			// the label is only black while "other" is selected
			setLabelColor(c == otherCheckbox);
		}
		
		private void setLabelColor(boolean value) {
			pathLabel.setForeground(value ? Color.black : Color.gray);
		}
		
		/**
		 * Every checkbox registered here goes through selectOption with the fall-back to none
		 * turned off.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			Component source = (Component)event.getSource();
			selectOption((Checkbox)event.getSource(), true);
		}

		/**
		 * Clears the row PlatformUI built and rebuilds it with the other checkbox, choose button
		 * and path label, without the path field. That row is then placed as one component in the
		 * step panel below the Apple-menu and desktop options.
		 */
		public void layoutComponents() {
			layout.removeAll();
			layout.addComponent(otherCheckbox,		0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
			layout.addComponent(chooseButton,		1, 0, 1, 1, 0, new Insets(0, buf, 0, 0), GridBagConstraints.WEST, 1, 0);
			layout.addComponent(pathLabel,			0, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, buf * 2, 0, 0), GridBagConstraints.WEST, 1, 0);
			
			layout2.addComponent(this.aboveCaption,		0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0); 
			layout2.addComponent(appleMenuCheckbox,		0, 1, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0);  
			layout2.addComponent(desktopCheckbox,		0, 2, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0); 			
			layout2.addComponent(this.layout,				0, 3, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 1, 0); 
			layout2.addComponent(noneCheckbox,			0, 4, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.NORTHWEST, 1, 1); 			
		}

		/**
		 * Splits the path on slashes, taking the first part as volume and the last as folder. For
		 * example, Disk/Apps/Tool gives inside "Tool" on "Disk", and Disk alone gives on "Disk".
		 * The path needs at least one part besides slashes, since the first nextToken call is not
		 * guarded.
		 */
		private void updateLabel (String path) {
			file = "";
			StringTokenizer st = new StringTokenizer(path, fileSeparator);
			volume = st.nextToken();
			while (st.hasMoreTokens()) {
				file = st.nextToken();
			}
			if (file != null && !file.trim().equals(""))
				file = "inside \"" + file + "\" ";
			file = file + "on \"" + volume + "\"";
			pathLabel.setText(file);						
		}
		
		/**
		 * A blank path skips the label refresh, so the label keeps its previous text.
		 */
		public void setPath(String str) {
			super.setPath(str);
			if (!str.trim().equals(""))
				updateLabel(str);
		}
	}


	/**
	 * Solaris and Unix panel: adds a home-folder option, laid out with the base other-folder row
	 * and none in the step panel.
	 */
	public class SolarisUI
		extends PlatformUI
		implements ItemListener
	{
		public Checkbox homeCheckbox;
		public GridBagHelper layout4;		
		public final String homePath;
		
		
		public SolarisUI(ShortcutLoc step, GridBagHelper layout)
		{
			super(step);
			
			// Normalized so it compares equal to the normalized installer path in
			// CustomizeAfterInstallerKnown.
			homePath = Config.normalizePath(java.lang.System.getProperty("user.home"));
			this.layout4 = layout;
			
			homeCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.SolarisUI.homeCb"), false, group);
			homeCheckbox.addItemListener(this);

			layoutComponents();
		}
		
		public void CustomizeAfterInstallerKnown() {
			super.CustomizeAfterInstallerKnown();
			String path = Config.normalizePath(getOwnerStep().getInstaller().getFullShortcutDestinationSolaris());
			// 993 selects none. 994 selects home only when the installer's full path equals
			// homePath; otherwise it falls through to default and shows the path under other, e.g.
			// /opt/x with 994 lands on other.
			switch (ownerStep.getInstaller().getShortcutDestinationRelativeToSolaris()) {
				case 993:
					applyLocation("");
					setEditing(false);
			    	group.setSelectedCheckbox(noneCheckbox);
					break;
				case 994:
					if (path.equals(homePath)) {
						applyLocation(path);
						setEditing(false);
						group.setSelectedCheckbox(homeCheckbox);
						break;
					}
				default:
					setPath(path);
					setEditing(true);
					group.setSelectedCheckbox(otherCheckbox);
					break;
			}
		}		
		
		/**
		 * Only home is handled here; the other and none options go through the base listener.
		 */
		public void itemStateChanged(ItemEvent event) {
			if ((Component)event.getSource() == homeCheckbox) {
	    	    	applyLocation(homePath);
	    	    	setEditing(false);
				group.setSelectedCheckbox(homeCheckbox);
			}
		}
		
		public void layoutComponents() {
			layout4.addComponent(aboveCaption,			0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0); 
			layout4.addComponent(homeCheckbox,			0, 1, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0); 
			layout4.addComponent(this.layout,				0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 1, 0); 
			layout4.addComponent(noneCheckbox,			0, 3, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.NORTHWEST, 1, 1); 
		}
	}


	/**
	 * OS/2 panel: offers only desktop and none, with no other-folder row in its layout; selections
	 * apply their location through selectOption.
	 */
	public class OS2UI
		extends PlatformUI
		implements ItemListener
	{
		public Checkbox desktopCheckbox;
		public GridBagHelper layout3;		
		public final String homePath;
		
		
		public OS2UI(ShortcutLoc step, GridBagHelper layout)
		{
			super(step);
			
			homePath = Config.normalizePath(java.lang.System.getProperty("user.home"));
			this.layout3 = layout;
			
			desktopCheckbox = new Checkbox(LocaleInit.getString("ShortcutLocUI.OS2UI.desktopCb"), false, group);
			desktopCheckbox.addItemListener(this);

			layoutComponents();
		}
		
		public void CustomizeAfterInstallerKnown() {
			super.CustomizeAfterInstallerKnown();
			String path = Config.normalizePath(getOwnerStep().getInstaller().getFullShortcutDestinationOS2());
			// 993 selects none; 16 and every other value select desktop.
			switch (ownerStep.getInstaller().getShortcutDestinationRelativeToOS2()) {
				case 16:
					selectOption(desktopCheckbox, false);
					break;
				case 993:
					selectOption(noneCheckbox, false);
					break;
				default:
					selectOption(desktopCheckbox, false);
					break;
			}
		}		
		
		/**
		 * Selects c from code and applies its location directly, since such a selection fires no
		 * ItemEvent.
		 */
		private void selectOption(Checkbox c, boolean mayFallBackToNone) {
			group.setSelectedCheckbox(c);
			if (c == desktopCheckbox) {
				if (desktopCheckbox.getState() == true){
					try {
						applyLocation(ownerStep.getInstaller().getSpecialFolderPath(16));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else if (c == noneCheckbox) {
				if (noneCheckbox.getState() == true)
				{
					applyLocation("");
				}
			}
		}
		
		/**
		 * Only the desktop checkbox is registered with this listener; none is handled by the base
		 * listener.
		 */
		public void itemStateChanged(ItemEvent event) {
			selectOption((Checkbox)event.getSource(), true);
		}
		
		public void layoutComponents() {
			layout3.addComponent(aboveCaption,			0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0); 
			layout3.addComponent(desktopCheckbox,		0, 1, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.WEST, 0, 0); 
			layout3.addComponent(noneCheckbox,			0, 2, 1, 1, 0, new Insets(buf, buf, 0, 0), GridBagConstraints.NORTHWEST, 1, 1); 
		}
	}
}
