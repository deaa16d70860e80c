/*
 * Hosts the installer wizard in one AWT frame. Each enabled step's UI is a card in mainPanel,
 * keyed by the step's reference name, and a shared navigation bar with exit, previous and next
 * buttons sits below it. A click on a button is forwarded only to the listeners registered under
 * the current step's reference name. Callers set the first step, then call go to add the remaining
 * cards and pack, then call setVisible, which centers the packed frame and turns StepUI show/hide
 * handling on or off. Ctrl and Shift are tracked from the buttons so that the exit button can open
 * a version dialog.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ProgressMonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.GridBagContainer;
import unnamed.ChoiceButton;
import unnamed.Config;
import unnamed.BoundsCardLayout;
import unnamed.GridBagPanel;
import unnamed.AwtInit;
import unnamed.LocaleInit;

public class StepMaster extends Frame implements ActionListener, ComponentListener, KeyListener, MouseListener, WindowListener
{
	public static final String exitStr = LocaleInit.getString("StepMaster.exitStr");
	public static final String prevStr = LocaleInit.getString("StepMaster.prevStr");
	public static final String nextStr = LocaleInit.getString("StepMaster.nextStr");
	public static final String installStr = LocaleInit.getString("StepMaster.installStr");
	public static final String doneStr = LocaleInit.getString("StepMaster.doneStr");
	/**
	 * Shared with StepUI so that every card matches the frame. With useLighterBackground the grey
	 * is 222,222,222; otherwise it is AWT lightGray (192,192,192).
	 */
	public static Color bgColor = Config.useLighterBackground ? new Color(222, 222, 222) : Color.lightGray;

	public GridBagPanel contentPane;
	public GridBagPanel navPanel;
	public GridBagPanel navSubPanel;
	public Panel mainPanel;
	public ChoiceButton exitBttn;
	public ChoiceButton prevBttn;
	public ChoiceButton nextBttn;
	/**
	 * Each table maps a step reference name to a Vector of ActionListeners for one button.
	 * actionPerformed looks up only the current step's name, so a listener runs only while its
	 * step is current.
	 */
	public Hashtable exitBttnListHT;
	public Hashtable prevBttnListHT;
	public Hashtable nextBttnListHT;
	/**
	 * Spacing in pixels for the navigation bar. The bar gets a top inset of buf + 2 and the next
	 * button a left gap of buf.
	 */
	public int buf = 10;
	public GridBagConstraints gbc = null;
	public BoundsCardLayout cardLayout;
	public Step currentStep;
	public Step firstStep;
	/**
	 * Set by setVisible. While it is false, StepUI's componentShown and componentHidden do
	 * nothing.
	 */
	public boolean handleStepUIEvents;
	/**
	 * Static, so no second version dialog opens while one is showing. The dialog's close handler
	 * clears it.
	 */
	public static boolean isVersionInfoShowing = false;
	/**
	 * Changed only by key events from the three navigation buttons, so these flags reflect Ctrl
	 * and Shift only while one of the buttons has focus.
	 */
	public boolean isControlDown = false;
	public boolean isShiftDown = false;

	public StepMaster()
	{
		// go later replaces this title with the installer's product name.
		super("step");
		this.setBackground(bgColor);
		this.setIconImage(Config.loadImage("com/zerog/ia/installer/images/installIcon.gif", this));
		// majorLayout creates the buttons and registers this frame as their listener. The listener
		// tables are created after it, which works because they are read only when a button fires.
		this.majorLayout();
		this.addComponentListener(this);
		this.addWindowListener(this);
		this.exitBttnListHT = new Hashtable();
		this.prevBttnListHT = new Hashtable();
		this.nextBttnListHT = new Hashtable();
	}

	/**
	 * Calls, in registration order, every listener registered for the clicked button under the
	 * current step's reference name, passing the original event. Listeners registered under other
	 * reference names are not called.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Component source = (Component)event.getSource();
		Enumeration listeners;
		if (source == this.exitBttn)
		{
			// The loop body is empty; the update clause calls each listener in turn.
			for (listeners = ((Vector)this.exitBttnListHT.get(this.currentStep.getReferenceName())).elements(); listeners.hasMoreElements(); ((ActionListener)listeners.nextElement()).actionPerformed(event))
				;

		}
		else if (source == this.prevBttn)
		{
			for (listeners = ((Vector)this.prevBttnListHT.get(this.currentStep.getReferenceName())).elements(); listeners.hasMoreElements(); ((ActionListener)listeners.nextElement()).actionPerformed(event))
				;

		}
		else if (source == this.nextBttn)
		{
			for (listeners = ((Vector)this.nextBttnListHT.get(this.currentStep.getReferenceName())).elements(); listeners.hasMoreElements(); ((ActionListener)listeners.nextElement()).actionPerformed(event))
				;

		}

	}

	/**
	 * Creates the step's list on its first registration, with capacity 1 and growth of 1.
	 * Registering the same listener twice makes it run twice per click.
	 */
	public void addExitBttnListener(String referenceName, ActionListener listener)
	{
		Vector listeners = (Vector)this.exitBttnListHT.get(referenceName);
		if (listeners == null)
		{
			listeners = new Vector(1, 1);
			this.exitBttnListHT.put(referenceName, listeners);
		}

		listeners.addElement(listener);
	}

	/**
	 * All three buttons report keys, so modifier tracking works whichever button has focus. Only
	 * the exit button gets the mouse listener, so the version dialog opens only when the pointer
	 * enters that button.
	 */
	public void addListeners()
	{
		this.exitBttn.addActionListener(this);
		this.prevBttn.addActionListener(this);
		this.nextBttn.addActionListener(this);
		this.exitBttn.addKeyListener(this);
		this.prevBttn.addKeyListener(this);
		this.nextBttn.addKeyListener(this);
		this.exitBttn.addMouseListener(this);
	}

	public void addNextBttnListener(String referenceName, ActionListener listener)
	{
		Vector listeners = (Vector)this.nextBttnListHT.get(referenceName);
		if (listeners == null)
		{
			listeners = new Vector(1, 1);
			this.nextBttnListHT.put(referenceName, listeners);
		}

		listeners.addElement(listener);
	}

	public void addPrevBttnListener(String referenceName, ActionListener listener)
	{
		Vector listeners = (Vector)this.prevBttnListHT.get(referenceName);
		if (listeners == null)
		{
			listeners = new Vector(1, 1);
			this.prevBttnListHT.put(referenceName, listeners);
		}

		listeners.addElement(listener);
	}

	public void componentHidden(ComponentEvent event)
	{
	}

	public void componentMoved(ComponentEvent event)
	{
	}

	public void componentResized(ComponentEvent event)
	{
	}

	public void componentShown(ComponentEvent event)
	{
	}

	private GridBagPanel createContentPane()
	{
		return new GridBagPanel()
		{
			// Draws an etched separator line above the navigation panel
			public void paint(Graphics graphics)
			{
				int margin = 10;
				int navTop = StepMaster.this.navPanel.getLocation().y;
				int lineWidth = this.getSize().width - margin * 2 - 1;
				// The children are painted first, so the separator is drawn on top of the finished
				// pane.
				super.paint(graphics);
				graphics.setColor(this.getBackground().darker());
				graphics.drawLine(margin, navTop - margin, margin + lineWidth, navTop - margin);
				graphics.setColor(this.getBackground().brighter());
				graphics.drawLine(margin, navTop - margin + 1, margin + lineWidth, navTop - margin + 1);
			}
		};
	}

	public BoundsCardLayout getCardLayout()
	{
		return this.cardLayout;
	}

	public Step getCurrentStep()
	{
		return this.currentStep;
	}

	public ChoiceButton getExitBttn()
	{
		return this.exitBttn;
	}

	public Step getFirstStep()
	{
		return this.firstStep;
	}

	public StepUI getFirstStepUI()
	{
		return this.firstStep.getStepUI();
	}

	public boolean getHandleStepUIEvents()
	{
		return this.handleStepUIEvents;
	}

	public Panel getMainPanel()
	{
		return this.mainPanel;
	}

	public GridBagPanel getNavPanel()
	{
		return this.navPanel;
	}

	public ChoiceButton getNextBttn()
	{
		return this.nextBttn;
	}

	public ChoiceButton getPrevBttn()
	{
		return this.prevBttn;
	}

	/**
	 * Prepares every enabled step from the current one to the end of the chain, then packs the
	 * frame. It reads currentStep, so setFirstStep must run first, and setVisible should follow
	 * because it centers using the packed size. ProgressMonitor gets one increment for the current
	 * step and one for each enabled later step. For example, a current step followed by three
	 * enabled steps and one disabled step gives four increments.
	 */
	public void go()
	{
		this.setTitle(this.currentStep.getInstaller().getProductName());
		// A disabled current step is not customized and does not set the buttons, but it still
		// counts one progress increment.
		if (this.currentStep.getEnabled())
		{
			this.currentStep.getStepUI().CustomizeAfterInstallerKnown();
			this.currentStep.getStepUI().setButtons();
		}

		ProgressMonitor.updateScriptIncrement();

		for (Step step = this.currentStep.getNextStep(); step != null; step = step.getNextStep())
		{
			if (step.getEnabled())
			{
				step.CustomizeAfterInstallerKnown();
				StepUI stepUI = step.getStepUI();
				stepUI.changeTitle(step.getTitle());
				// Only a UI without a parent container is added as a card, so the first step's UI,
				// already added by setFirstStep, is not added twice. customizeAfterFrameKnown
				// therefore runs once per step. Disabled steps never become cards.
				if (stepUI.getParent() == null)
				{
					// Hands the UI the frame's card layout so that its navigation can switch cards
					// without fetching it.
					stepUI.cardLayout = this.cardLayout;
					this.mainPanel.add(stepUI, step.getReferenceName());
					step.customizeAfterFrameKnown();
				}

				ProgressMonitor.updateScriptIncrement();
			}
		}

		// pack sizes the frame from its components' preferred sizes; each StepUI reports a fixed
		// 470 by 290.
		this.pack();
		// When Config sets this flag, the current step's button states and labels are applied
		// again after pack.
		if (Config.resetButtonsAfterPack)
		{
			this.currentStep.getStepUI().setButtons();
		}

	}

	public void keyPressed(KeyEvent event)
	{
		// Key code 17 is KeyEvent.VK_CONTROL and 16 is VK_SHIFT. Any other key leaves both flags
		// unchanged.
		int keyCode = event.getKeyCode();
		if (keyCode == 17)
		{
			this.isControlDown = true;
		}
		else if (keyCode == 16)
		{
			this.isShiftDown = true;
		}

	}

	public void keyReleased(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		if (keyCode == 17)
		{
			this.isControlDown = false;
		}
		else if (keyCode == 16)
		{
			this.isShiftDown = false;
		}

	}

	public void keyTyped(KeyEvent event)
	{
	}

	private void majorLayout()
	{
		// All three buttons receive the same five localized labels: exit, previous, next, install
		// and done.
		Vector buttonLabels = new Vector(5);
		buttonLabels.addElement(exitStr);
		buttonLabels.addElement(prevStr);
		buttonLabels.addElement(nextStr);
		buttonLabels.addElement(installStr);
		buttonLabels.addElement(doneStr);
		this.contentPane = this.createContentPane();
		this.mainPanel = new Panel();
		this.navPanel = new GridBagPanel();
		this.navSubPanel = new GridBagPanel();
		this.exitBttn = new ChoiceButton(exitStr, buttonLabels);
		this.prevBttn = new ChoiceButton(prevStr, buttonLabels);
		this.nextBttn = new ChoiceButton(nextStr, buttonLabels);
		this.addListeners();
		this.contentPane.setBackground(bgColor);
		this.mainPanel.setBackground(bgColor);
		// The card layout is kept in cardLayout so that StepUI instances can fetch it through
		// getCardLayout.
		this.mainPanel.setLayout(this.cardLayout = new BoundsCardLayout());
		this.navPanel.addComponent(this.exitBttn, 0, 1, 1, 1, 0, new Insets(0, 0, 0, 0), 10, 0.0D, 0.0D);
		this.navPanel.addComponent(this.prevBttn, 1, 1, 1, 1, 0, new Insets(0, 0, 0, 0), 13, 1.0D, 0.0D);
		this.navPanel.addComponent(this.nextBttn, 2, 1, 1, 1, 0, new Insets(0, this.buf, 0, 0), 10, 0.0D, 0.0D);
		this.contentPane.addComponent(this.mainPanel, 0, 0, 0, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
		this.contentPane.addComponent(this.navPanel, 0, 1, 1, 1, 2, new Insets(this.buf + 2, this.buf, this.buf, this.buf), 10, 1.0D, 0.0D);
		this.add("Center", this.contentPane);
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	// Holding Ctrl+Shift while the mouse enters the exit button shows the version dialog
	public void mouseEntered(MouseEvent event)
	{
		// Both flags must still be set from the earlier key presses on a focused button when the
		// pointer enters the exit button.
		if (this.isControlDown && this.isShiftDown)
		{
			this.showVersionDialog();
		}

	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}

	public void setCurrentStep(Step currentStep)
	{
		this.currentStep = currentStep;
	}

	public void setFirstStep(Step firstStep)
	{
		// Does nothing unless the installer's mode equals 56234. Only then does the step become
		// both first and current and its UI the first card. This UI is not given cardLayout here,
		// which is why StepUI fetches the layout lazily.
		if (firstStep.getInstaller().getMode() == 56234)
		{
			this.firstStep = firstStep;
			this.currentStep = firstStep;
			this.mainPanel.add(firstStep.getStepUI(), firstStep.getReferenceName());
			firstStep.customizeAfterFrameKnown();
		}

	}

	public void setVisible(boolean handleStepUIEvents)
	{
		// Centers using the current size, so it should be called after go has packed the frame.
		// Example: a 1024x768 screen and a 470x360 frame give a location of (277, 204). The same
		// flag also becomes handleStepUIEvents, so hiding the frame stops StepUI show/hide
		// handling.
		this.setLocation((this.getToolkit().getScreenSize().width - this.getSize().width) / 2, (this.getToolkit().getScreenSize().height - this.getSize().height) / 2);
		this.handleStepUIEvents = handleStepUIEvents;
		super.setVisible(handleStepUIEvents);
	}

	public void showVersionDialog()
	{
		// Returns without doing anything while a version dialog is already showing.
		if (!isVersionInfoShowing)
		{
			final AwtInit dialog = new AwtInit(this);
			Component productLbl = new Label("InstallAnywhere");
			Component versionLbl = new Label(LocaleInit.getString("StepMaster.dialog.versionLbl"));
			Label versionValue = new Label(Installer.getVersionString());
			Component scriptVersionLbl = new Label(LocaleInit.getString("StepMaster.dialog.scriptVersionLbl"));
			Label scriptVersionValue = new Label(Installer.getScriptBuildInfo());
			Component dateLbl = new Label(LocaleInit.getString("StepMaster.dialog.dateLbl"));
			Label dateValue = new Label(Installer.getDateString());
			Component licenseLbl = new Label(LocaleInit.getString("StepMaster.dialog.licenseLbl"));
			Label licenseValue = new Label(ProgressMonitor.getScriptIdentifier());
			dialog.setVisible(true);
			isVersionInfoShowing = true;
			Font dialogFont = dialog.getFont();
			// Style 1 is Font.BOLD; the dialog's own font face and size are kept.
			Font boldFont = new Font(dialogFont.getName(), 1, dialogFont.getSize());
			productLbl.setFont(boldFont);
			versionLbl.setFont(boldFont);
			scriptVersionLbl.setFont(boldFont);
			dateLbl.setFont(boldFont);
			licenseLbl.setFont(boldFont);
			GridBagContainer panel = new GridBagContainer();
			panel.addComponent(productLbl, 0, 0, 2, 1, 0, new Insets(5, 0, 0, 0), 10, 0, 0);
			panel.addComponent(versionLbl, 0, 1, 1, 1, 0, new Insets(5, 10, 0, 0), 17, 1, 0);
			panel.addComponent(versionValue, 1, 1, 1, 1, 0, new Insets(5, 0, 0, 0), 17, 1, 0);
			panel.addComponent(scriptVersionLbl, 0, 2, 1, 1, 0, new Insets(5, 10, 0, 0), 17, 1, 0);
			panel.addComponent(scriptVersionValue, 1, 2, 1, 1, 0, new Insets(5, 0, 0, 0), 17, 1, 0);
			panel.addComponent(dateLbl, 0, 3, 1, 1, 0, new Insets(0, 10, 5, 0), 17, 1, 0);
			panel.addComponent(dateValue, 1, 3, 1, 1, 0, new Insets(0, 0, 5, 0), 17, 1, 0);
			panel.addComponent(licenseLbl, 0, 4, 1, 1, 0, new Insets(0, 10, 5, 0), 17, 1, 0);
			panel.addComponent(licenseValue, 1, 4, 1, 1, 0, new Insets(0, 0, 5, 0), 17, 1, 0);
			dialog.add(panel);
			dialog.pack();
			dialog.addWindowListener(new WindowAdapter()
			{
				// Besides disposing the dialog, this clears the modifier flags, because key
				// releases made while the dialog had focus never reached the button listeners and
				// would otherwise leave the flags set.
				public void windowClosing(WindowEvent event)
				{
					dialog.setVisible(false);
					dialog.dispose();
					StepMaster.isVersionInfoShowing = false;
					StepMaster.this.isControlDown = false;
					StepMaster.this.isShiftDown = false;
				}
			});
		}

	}

	public void windowActivated(WindowEvent event)
	{
	}

	public void windowClosed(WindowEvent event)
	{
	}

	public void windowClosing(WindowEvent event)
	{
		// A close request on the frame asks the current step's UI to show the cancel warning. The
		// installer exits directly with status 0 only when the current step has no UI.
		if (this.currentStep.getStepUI() != null)
		{
			this.currentStep.getStepUI().generateCancelWarningWindow();
		}
		else
		{
			this.setVisible(false);
			this.dispose();
			Installer.exitWith(0);
		}

	}

	public void windowDeactivated(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowOpened(WindowEvent event)
	{
	}
}
