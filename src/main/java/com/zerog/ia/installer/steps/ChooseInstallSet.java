/*
 * Installer step for choosing an install set. It is shown and enabled only while feature flag 2 is
 * on and the base Step allows it. previousStepLocked can make the step name itself as its own
 * previous step, and its UI object is created once on first request.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import unnamed.ActionRegistry;
import unnamed.ChooseInstallSetUI;

public class ChooseInstallSet extends Step {
    public boolean previousStepLocked = false;

    static {
        ActionRegistry.register(ChooseInstallSet.class, "Choose Install Set", null);
    }

    public ChooseInstallSet() {
        super(InstallPiece.getClassDescription(ChooseInstallSet.class));
    }

    public boolean canBeEnabled() {
        // canBeShown is checked first, so a disabled feature flag blocks enabling no matter what
        // the superclass allows.
        return this.canBeShown() && super.canBeEnabled();
    }

    public boolean canBeShown() {
        if (!Installer.featureIsEnabled(2)) {
            return false;
        }
        return super.canBeShown();
    }

    public static String[] getSerializableProperties() {
        return new String[]{"enabled", "title", "description"};
    }

    public String[] getExternalizedProperties() {
        return new String[]{"Title"};
    }

    public boolean getCustomizable() {
        return this.getInstaller().getAllowCustomizeInstallSets();
    }

    public Step getPreviousStep() {
        if (this.previousStepLocked) {
            // While locked, the previous step is this same step instead of the one the superclass
            // would return.
            return this;
        }
        return super.getPreviousStep();
    }

    public StepUI getStepUI() {
        // Created on first request and kept in stepUI, so later calls reuse the same UI object.
        if (super.stepUI == null) {
            super.stepUI = new ChooseInstallSetUI(this);
        }
        return super.getStepUI();
    }
}
