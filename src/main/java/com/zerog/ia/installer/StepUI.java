/*
 * Base panel for one installer wizard page. The constructor builds a bold title and an empty main
 * panel, registers the page with its owner step's StepMaster for all three navigation buttons, and
 * lays the page out. Subclasses override the customize hooks to fill the page. When a button fires
 * while this page's step is current, the page moves StepMaster's current step, relabels the shared
 * buttons through setButtons, and shows the matching card. Static fields shared by all pages make
 * show/hide handling skip repeats and wait until the first page has been shown.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.InstallProgress;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import unnamed.ContentPanel;
import unnamed.GridBagHelper;
import unnamed.BoundsCardLayout;
import unnamed.CustomizeInstallSetUI;
import unnamed.InstallStartedEvent;
import unnamed.InstallFinishedEvent;
import unnamed.InstallProgressUI;
import unnamed.ChooseInstallSetUI;
import unnamed.ExitWarningDialog;
import unnamed.GridBagPanel;

public class StepUI extends GridBagHelper implements ActionListener, ComponentListener
{
	public ContentPanel contentPane;
	public Label titleLbl;
	public GridBagPanel titleContainer;
	public GridBagHelper mainPanel;
	/**
	 * These labels are shown while neighbouring pages are current. neighborsPreviousButtonLabel
	 * labels Previous while the page after this one is current, and neighborsNextButtonLabel
	 * labels Next while the page before it is current. For example, setting the latter to
	 * installStr puts the install label on the page before this one.
	 */
	public transient String neighborsPreviousButtonLabel;
	public transient String neighborsNextButtonLabel;
	/**
	 * Read by setButtons while the following page is current. A value of false disables its
	 * Previous button.
	 */
	public transient boolean nextStepCanHavePreviousButton;
	public static final int UI_WIDTH = 470;
	public static final int UI_HEIGHT = 290;
	public Step ownerStep;
	public boolean wantQuit;
	public StepMaster stepMaster;
	public static final Font baseFont = new Font("Dialog", 0, 12);
	public GridBagConstraints gbc;
	public int buf;
	public BoundsCardLayout cardLayout;
	/**
	 * Shared by every page, so the same UI cannot fire two show events, or two hide events, in a
	 * row.
	 */
	public static StepUI lastComponentShownUI;
	public static StepUI lastComponentHiddenUI;
	public static boolean firstStepUIShown;
	public static boolean firstStepUIHidden;

	/**
	 * The fields are set before createUI and the customize hooks because those hooks read buf and
	 * stepMaster. Overrides called here run before the subclass's own field initializers.
	 */
	public StepUI(Step ownerStep)
	{
		this.neighborsPreviousButtonLabel = StepMaster.prevStr;
		this.neighborsNextButtonLabel = StepMaster.nextStr;
		this.nextStepCanHavePreviousButton = true;
		this.wantQuit = false;
		this.gbc = null;
		this.buf = 10;
		this.setBackground(StepMaster.bgColor);
		this.setFont(baseFont);
		this.ownerStep = ownerStep;
		this.stepMaster = this.ownerStep.getStepMaster();
		this.createUI();
		this.customizeComponents();
		this.customizeMajorLayout();
		this.addComponentListener(this);
	}

	public void CustomizeAfterInstallerKnown()
	{
	}

	/**
	 * UIs other than the two install-set UIs always react. A CustomizeInstallSetUI reacts only
	 * when its step's previousStepLocked is true, and a ChooseInstallSetUI only when it is false.
	 * Both cases cast the owner step to ChooseInstallSet.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Component source = (Component)event.getSource();
		// Only the install set UI matching the current mode reacts to button events
		if ((!(this instanceof CustomizeInstallSetUI) || ((ChooseInstallSet)this.ownerStep).previousStepLocked) && (!(this instanceof ChooseInstallSetUI) || !((ChooseInstallSet)this.ownerStep).previousStepLocked))
		{
			if (source == this.stepMaster.getPrevBttn())
			{
				// Pages added by go already hold the frame's layout; the first page, added by
				// setFirstStep, gets it here on first use.
				if (this.cardLayout == null)
				{
					this.cardLayout = this.stepMaster.getCardLayout();
				}

				this.stepMaster.setCurrentStep(this.ownerStep.getPreviousStep());
				// setButtons reads StepMaster's current step, so it must run after setCurrentStep
				// to label the buttons for the page being shown.
				this.setButtons();
				this.cardLayout.show(this.stepMaster.getMainPanel(), this.stepMaster.getCurrentStep().getReferenceName());
			}
			else if (source == this.stepMaster.getNextBttn())
			{
				// Advances only when there is a next step and the button does not read done.
				// Otherwise the frame is hidden and disposed and the installer exits with status
				// 0, which is how the done button finishes.
				if (this.getOwnerStep().getNextStep() != null && !this.stepMaster.getNextBttn().getLabel().equals(StepMaster.doneStr))
				{
					if (this.ownerStep.getNextStep() instanceof InstallProgress)
					{
						// Before the switch to an InstallProgress step, that step's UI gets to
						// replace the navigation buttons.
						InstallProgressUI progressUI = (InstallProgressUI)this.ownerStep.getNextStep().getStepUI();
						progressUI.replaceNavButtons();
					}

					if (this.cardLayout == null)
					{
						this.cardLayout = this.stepMaster.getCardLayout();
					}

					this.stepMaster.setCurrentStep(this.ownerStep.getNextStep());
					this.setButtons();
					this.cardLayout.show(this.stepMaster.getMainPanel(), this.stepMaster.getCurrentStep().getReferenceName());
				}
				else
				{
					this.stepMaster.setVisible(false);
					this.stepMaster.dispose();
					Installer.exitWith(0);
				}
			}
			else if (source == this.stepMaster.getExitBttn())
			{
				this.generateCancelWarningWindow();
			}

		}
	}

	public void changeTitle(String title)
	{
		this.titleLbl.setText(title);
	}

	public void componentHidden(ComponentEvent event)
	{
		// Handles only while StepMaster handles step events and is showing, and not twice in a row
		// for the same page. The hidden page fires InstallFinishedEvent and then updates the
		// installer.
		StepUI source = (StepUI)event.getSource();
		if (this.stepMaster.getHandleStepUIEvents() && this.stepMaster.isShowing() && source != lastComponentHiddenUI)
		{
			// Until the first page has been shown, show and hide events from other pages are
			// ignored. The first page's own event sets firstStepUIShown.
			if (source != this.stepMaster.getFirstStepUI() && !firstStepUIShown)
			{
				return;
			}

			firstStepUIShown = true;
			lastComponentHiddenUI = source;
			this.ownerStep.processEvent(new InstallFinishedEvent(this));
			this.ownerStep.UpdateInstaller();
		}

	}

	public void componentMoved(ComponentEvent event)
	{
	}

	public void componentResized(ComponentEvent event)
	{
	}

	public void componentShown(ComponentEvent event)
	{
		StepUI source = (StepUI)event.getSource();
		if (this.stepMaster.getHandleStepUIEvents() && this.stepMaster.isShowing() && source != lastComponentShownUI)
		{
			if (source != this.stepMaster.getFirstStepUI() && !firstStepUIShown)
			{
				return;
			}

			firstStepUIShown = true;
			lastComponentShownUI = source;
			// A page that becomes visible fires InstallStartedEvent under the same rules as
			// componentHidden.
			this.ownerStep.processEvent(new InstallStartedEvent(this));
		}

	}

	private void createUI()
	{
		this.contentPane = new ContentPanel();
		// Alignment 2 is Label.RIGHT.
		this.titleLbl = new Label(this.ownerStep.getTitle(), 2);
		this.titleContainer = new GridBagPanel();
		this.mainPanel = new GridBagHelper();
	}

	public void customizeAfterFrameKnown()
	{
	}

	public void customizeCancelButton()
	{
		// The exit, next and previous registrations all use the owner step's reference name, so
		// this page receives clicks only while its step is current.
		this.stepMaster.addExitBttnListener(this.getOwnerStep().getReferenceName(), this);
	}

	private void customizeComponents()
	{
		this.customizeNextButton();
		this.customizePreviousButton();
		this.customizeCancelButton();
		this.customizeTitle();
		this.customizeMainPanel();
	}

	public void customizeMainPanel()
	{
	}

	public void customizeMajorLayout()
	{
		this.contentPane.addComponent(this.titleContainer, 0, 0, 1, 1, 2, new Insets(0, this.buf, 0, this.buf), 10, 1.0D, 0.0D);
		this.contentPane.addComponent(this.mainPanel, 0, 1, 1, 1, 1, new Insets(0, this.buf, this.buf / 2, this.buf), 10, 1.0D, 1.0D);
		this.addComponent(this.contentPane, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1, 1);
	}

	public void customizeNextButton()
	{
		this.stepMaster.addNextBttnListener(this.getOwnerStep().getReferenceName(), this);
	}

	public void customizePreviousButton()
	{
		this.stepMaster.addPrevBttnListener(this.getOwnerStep().getReferenceName(), this);
	}

	public void customizeTitle()
	{
		// Style 1 is Font.BOLD; the title is 16 point in a dark blue of 0,0,64.
		this.titleLbl.setFont(new Font(baseFont.getName(), 1, 16));
		this.titleLbl.setForeground(new Color(0, 0, 64));
		this.titleContainer.addComponent(this.titleLbl, 0, 0, 0, 1, 0, new Insets(0, 0, 0, 0), 13, 1.0D, 0.0D);
	}

	public void generateCancelWarningWindow()
	{
		(new ExitWarningDialog(this.getStepMaster())).setVisible(true);
	}

	public String getNeighborsNextButtonLabel()
	{
		return this.neighborsNextButtonLabel;
	}

	public String getNeighborsPreviousButtonLabel()
	{
		return this.neighborsPreviousButtonLabel;
	}

	public boolean getNextStepCanHavePreviousButton()
	{
		return this.nextStepCanHavePreviousButton;
	}

	public Step getOwnerStep()
	{
		return this.ownerStep;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(470, 290);
	}

	public StepMaster getStepMaster()
	{
		return this.stepMaster;
	}

	/**
	 * Uses StepMaster's current step rather than this page's owner. With no previous step,
	 * Previous is disabled. With no next step, Next is labeled done but its enabled state is left
	 * unchanged. Otherwise both buttons take their state and labels from the neighbouring pages'
	 * settings.
	 */
	public void setButtons()
	{
		Step currentStep = this.stepMaster.getCurrentStep();
		if (currentStep.getPreviousStep() == null)
		{
			this.stepMaster.getPrevBttn().setEnabled(false);
		}
		else
		{
			this.stepMaster.getPrevBttn().setEnabled(currentStep.getPreviousStep().getStepUI().getNextStepCanHavePreviousButton());
			this.stepMaster.getPrevBttn().setLabel(currentStep.getPreviousStep().getStepUI().getNeighborsPreviousButtonLabel());
		}

		if (currentStep.getNextStep() == null)
		{
			this.stepMaster.getNextBttn().setLabel(StepMaster.doneStr);
		}
		else
		{
			this.stepMaster.getNextBttn().setEnabled(true);
			this.stepMaster.getNextBttn().setLabel(currentStep.getNextStep().getStepUI().getNeighborsNextButtonLabel());
		}

	}

	public void setNeighborsNextButtonLabel(String neighborsNextButtonLabel)
	{
		this.neighborsNextButtonLabel = neighborsNextButtonLabel;
	}

	public void setNeighborsPreviousButtonLabel(String neighborsPreviousButtonLabel)
	{
		this.neighborsPreviousButtonLabel = neighborsPreviousButtonLabel;
	}

	public void setNextStepCanHavePreviousButton(boolean nextStepCanHavePreviousButton)
	{
		this.nextStepCanHavePreviousButton = nextStepCanHavePreviousButton;
	}

	static
	{
		lastComponentShownUI = null;
		lastComponentHiddenUI = null;
		firstStepUIShown = false;
		firstStepUIHidden = false;
	}
}
