package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

import unnamed.InfoPanel;

/**
 * Progress of getting the install script ready, shown on the splash screen's bar: each step
 * (the script loaded, each step screen prepared by StepMaster.go) moves it a tenth further, up
 * to the full bar.
 */
public class ProgressMonitor
{
    public static InfoPanel progressBar = null;
    public static int progress = 0;
    public static final int increment = 10;

    /**
     * The bar to show the progress on; it starts again from empty.
     */
    public static void setProgressBar(InfoPanel bar)
    {
        progressBar = bar;
        // A new bar restarts the count, even if the same bar is passed again.
        progress = 0;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static void updateScriptIncrement()
    {
        // Capped at 100: ten calls fill the bar and an eleventh leaves it at 100.
        progress = Math.min(100, progress + increment);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The licence ID the install script was authorized with, or the installer's own licence ID
     * when the script carries no authorization.
     */
    public static String getScriptIdentifier()
    {
        // Only the presence of an authorization is checked here, not its content.
        if (Installer.authorization == null) {
            return Installer.getLicenseID();
        }
        return Installer.getLicenseIDFromAuthorization();
    }
}
