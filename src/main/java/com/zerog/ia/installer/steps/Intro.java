/*
 * Describes the introduction step, which shows a welcome text and cannot be disabled. displayText
 * starts as the built-in defaultDisplayText and can be replaced through setDisplayText. getStepUI
 * creates an IntroStepUI on first use and reuses it afterwards.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import unnamed.ActionRegistry;
import unnamed.IntroStepUI;

public class Intro extends Step {

    public final String defaultDisplayText
        = "InstallAnywhere will guide you through the installation of your application.\n\n"
        + "Use the \"Next\" button to proceed to the next screen. If you want to change something in a "
        + "previous screen, click the \"Previous\" button. You may quit the installer at any time by "
        + "clicking the \"Exit Install\" button.";
    /**
     * Starts from the constant, so a new step shows the default text until setDisplayText is
     * called.
     */
    public String displayText = defaultDisplayText;

    public Intro() {
        super(InstallPiece.getClassDescription(Intro.class));
    }

    /**
     * Returning false keeps the introduction from being switched off.
     */
    public boolean canBeDisabled() {
        return false;
    }

    public String getDefaultDisplayText() {
        return defaultDisplayText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String[] getExternalizedProperties() {
        String names[] = new String[2];
        // DisplayText comes before Title here, the reverse of InstallComplete's order.
        names[0] = "DisplayText";
        names[1] = "Title";
        return names;
    }

    public static String[] getSerializableProperties() {
        // Lists both the constant default text and the editable text, along with three inherited
        // properties.
        String names[] = new String[5];
        names[0] = "enabled";
        names[1] = "title";
        names[2] = "defaultDisplayText";
        names[3] = "displayText";
        names[4] = "description";
        return names;
    }

    public synchronized StepUI getStepUI() {
        if (stepUI == null) {
            stepUI = new IntroStepUI(this);
        }
        return super.getStepUI();
    }

    public void setDisplayText(String msg) {
        displayText = msg;
    }

    public void setImageAbsolute(boolean state) {
    }

    public void setImageName(String msg) {
    }

    public void setImagePath(String msg) {
    }

    public void setInfoString(String msg) {
    }

    public void setTypeSize(int size) {
    }

    public void setWantShadow(boolean msg) {
    }

    public void setWantShowImage(boolean msg) {
    }

    public void setWantShowInfoString(boolean msg) {
    }

    static {
        ActionRegistry.register(Intro.class, "Introduction", null);
    }

}
