/*
 * Defines the final installer step, which shows a completion message and cannot be disabled. Its
 * text is the constructor argument, or the built-in congratulation text when that argument is
 * empty. getStepUI creates an InstallCompletePanel on first use.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import unnamed.ActionRegistry;
import unnamed.InstallCompletePanel;

public class InstallComplete extends Step
{
    public final String defaultDisplayText = "Congratulations! The installation is\ncomplete. Press \"Done\" to quit\nthe installer.";

    public String displayText;
    
    public InstallComplete()
    {
        this("");
    }

    public InstallComplete(String msg)
    {
        super(InstallPiece.getClassDescription(InstallComplete.class));
        // msg must not be null, because equals is called on it. The no-argument constructor passes
        // an empty string, so it ends up with the default text.
        if(msg.equals(""))
        {
            displayText = "Congratulations! The installation is\ncomplete. Press \"Done\" to quit\nthe installer.";
        } else
        {
            displayText = msg;
        }
    }

    /**
     * Returning false keeps this step from being switched off.
     */
    public boolean canBeDisabled()
    {
        return false;
    }

    public String getDefaultDisplayText()
    {
        // Returns the same literal as defaultDisplayText instead of reading that field, so both
        // places must be edited together.
        return "Congratulations! The installation is\ncomplete. Press \"Done\" to quit\nthe installer.";
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public String[] getExternalizedProperties()
    {
        String names[] = new String[2];
        names[0] = "Title";
        names[1] = "DisplayText";
        return names;
    }

    public static String[] getSerializableProperties()
    {
        // The constant defaultDisplayText is listed alongside the editable displayText.
        String names[] = new String[5];
        names[0] = "enabled";
        names[1] = "title";
        names[2] = "defaultDisplayText";
        names[3] = "displayText";
        names[4] = "description";
        return names;
    }

    public synchronized StepUI getStepUI()
    {
        if(stepUI == null)
        {
            stepUI = new InstallCompletePanel(this);
        }
        return super.getStepUI();
    }

    public void setDisplayText(String msg)
    {
        displayText = msg;
    }

    static 
    {
        ActionRegistry.register(InstallComplete.class, "Install Complete", null);
    }
}
