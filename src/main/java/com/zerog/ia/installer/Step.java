/*
 * Base type for installer steps, linked into a doubly linked chain through nextStep and
 * previousStep. Navigation skips disabled steps by recursing along the chain, and setEnabled lets
 * subclasses veto enabling or disabling through canBeEnabled and canBeDisabled. Piece listeners
 * added through the ListenerRegistry methods are merged into one composite, and processEvent
 * forwards install-started and install-finished events to it. The step master is looked up from
 * the installer on first use and cached, and the title is pushed to the step UI whenever one is
 * attached.
 */
package com.zerog.ia.installer;

import java.util.EventListener;

import unnamed.ActionRegistry;
import unnamed.CompositeListener;
import unnamed.ListenerRegistry;
import unnamed.InstallStartedEvent;
import unnamed.SourcedEvent;
import unnamed.PieceListener;
import unnamed.InstallFinishedEvent;
import unnamed.ListenerException;

public class Step extends InstallPiece implements ScriptObject, ListenerRegistry {
	/**
	 * Null until the first PieceListener is added; processEvent does nothing while it is null.
	 */
	transient public PieceListener beforeAfterListener;
	/**
	 * Initialised through the overridable canBeEnabled(), so a subclass override sets the default.
	 * This runs before that subclass's own field initialisers.
	 */
	public boolean enabled = canBeEnabled();
	public String title;
	transient public String referenceName;
	transient public Step nextStep;
	transient public Step previousStep;
	transient public StepUI stepUI;
	transient public StepMaster stepMaster;
	public static Class class$com$zerog$ia$installer$Step;

	static {
		// Register this class with the action registry
		ActionRegistry.register(
			class$com$zerog$ia$installer$Step == null
				? (class$com$zerog$ia$installer$Step = class$("com.zerog.ia.installer.Step"))
				: class$com$zerog$ia$installer$Step,
			"Step base class, should not be instantiated",
			"com/zerog/ia/designer/images/stepsIcon.gif");
	}

	public Step() {
		this("Step");
	}

	public Step(String _title) {
		setTitle(_title);
	}

	public void CustomizeAfterInstallerKnown() {
		getStepUI().CustomizeAfterInstallerKnown();
	}

	public void UpdateInstaller() {
	}

	public void addListener(EventListener listener)
		throws ListenerException {
		// Only PieceListener is accepted; any other listener type raises ListenerException naming
		// this step's reference name.
		if (listener instanceof PieceListener) {
			beforeAfterListener =
				CompositeListener
					.combine(
						beforeAfterListener,
						(PieceListener) listener);
		} else {
			throw new ListenerException(
				getReferenceName() + " doesn't know how to handle " + listener);
		}
	}

	public void addListenerToPiecesOfType(
		Class pieceClass,
		EventListener listener)
		throws ListenerException {
		// Matches the exact runtime class only, so registering for a superclass does not reach
		// subclass steps.
		if (getClass().equals(pieceClass)) {
			addListener(listener);
		}
	}

	public boolean canBeDisabled() {
		return true;
	}

	public boolean canBeEnabled() {
		return true;
	}

	public boolean canBeShown() {
		return true;
	}

	public static Class class$(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public void customizeAfterFrameKnown() {
		getStepUI().customizeAfterFrameKnown();
	}

	public boolean getEnabled() {
		return enabled;
	}

	public Step getNextStep() {
		Step result = null;
		// Disabled neighbours are skipped recursively: with A -> B (disabled) -> C,
		// A.getNextStep() returns C, and it returns null if no enabled step follows.
		if (nextStep == null) {}
		else if (nextStep.getEnabled()) {
			result = nextStep;
		} else {
			result = nextStep.getNextStep();
		}
		return result;
	}

	public Step getPreviousStep() {
		Step result = null;
		if (previousStep == null) {}
		else if (previousStep.getEnabled()) {
			result = previousStep;
		} else {
			result = previousStep.getPreviousStep();
		}
		return result;
	}

	public static String[] getSerializableProperties() {
		// Only these three fields are listed; the links, UI, step master and listener are all
		// transient.
		String[] names = { "enabled", "title", "description" };
		return names;
	}

	public StepMaster getStepMaster() {
		if (stepMaster == null) {
			Installer installer = null;
			// Waits up to about 4 seconds (20 tries, 200 ms apart) for the installer. The step
			// master it finds is cached for later calls.
			for (int i = 0; i < 20; i++) {
				installer = getInstaller();
				if (installer != null)
					break;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					System.err.println(e1);
				}
			}

			setStepMaster(installer.getStepMaster());
		}
		return stepMaster;
	}

	public synchronized StepUI getStepUI() {
		return stepUI;
	}

	public java.lang.String getTitle() {
		return title;
	}

	public String getVisualNameSelf() {
		return getTitle();
	}

	public void processEvent(SourcedEvent e) {
		if (beforeAfterListener != null) {
			// InstallStartedEvent goes to onSelection and InstallFinishedEvent to onPlacement;
			// other events are ignored.
			if (e instanceof InstallStartedEvent) {
				beforeAfterListener.onSelection((InstallStartedEvent) e);
			}
			else if (e instanceof InstallFinishedEvent) {
				beforeAfterListener.onPlacement((InstallFinishedEvent) e);
			}
		}
	}

	public void removeListener(EventListener l)
		throws ListenerException {
		if (l instanceof PieceListener) {
			beforeAfterListener =
				CompositeListener
					.uncombine(
						beforeAfterListener,
						(PieceListener) l);
		} else {
			throw new ListenerException(
				getReferenceName() + " doesn't know how to handle " + l);
		}
	}

	public void removeListenerFromPiecesOfType(
		Class pieceClass,
		EventListener listener)
		throws ListenerException {
		if (getClass().equals(pieceClass)) {
			removeListener(listener);
		}
	}

	/**
	 * A plain step ignores background images.
	 */
	public void setBackgroundImage(String imageName) {
	}

	public void setEnabled(boolean enabled) {
		// A request the step cannot honour leaves the opposite value. If canBeDisabled() is false,
		// setEnabled(false) keeps enabled true; if canBeEnabled() is false, setEnabled(true) sets
		// it false.
		if (!enabled) {
			if (canBeDisabled()) {
				this.enabled = false;
			} else {
				this.enabled = true;
			}
		} else {
			if (canBeEnabled()) {
				this.enabled = true;
			} else {
				this.enabled = false;
			}
		}
	}

	public void setNextStep(Step step) {
		this.nextStep = step;
	}

	public void setPreviousStep(Step step) {
		this.previousStep = step;
	}

	public void setStepMaster(StepMaster stepMaster) {
		this.stepMaster = stepMaster;
	}

	public void setTitle(String s) {
		title = s;
		// The UI is updated only when one is attached. When called from the constructors stepUI is
		// still null, so only the field is set.
		if (stepUI != null)
			stepUI.changeTitle(title);
	}
}
