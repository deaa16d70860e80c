/*
 * Holds the settings of the step that shows install progress (status bar images, billboard timing
 * and strategy, display text) and starts the installation. startInstallThread launches a thread
 * named installer. That thread waits one second, then calls the Installer's install method; any
 * exception is printed and ends the thread. getTitle falls back to the product name when no title
 * is set.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import unnamed.ActionRegistry;
import unnamed.InstallProgressUI;

public class InstallProgress extends Step {

    public String displayText;
    public transient String emptyImageName;
    public transient String fullImageName;
    public int minTimePerBillboard;
    public int billboardStrategy;
    /**
     * Holds the most recently started install thread; each call to startInstallThread replaces it.
     */
    public Thread thread;

    public InstallProgress() {
        // Passes null where the other steps pass their class description.
        super(null);
        // The default is 2; the setter names the unit seconds.
        this.minTimePerBillboard = 2;
        // Classpath-style image resource names. They are transient and absent from
        // getSerializableProperties, so they stay as set here or by the setters.
        this.fullImageName = "com/zerog/ia/installer/images/statusBarFull.gif";
        this.emptyImageName = "com/zerog/ia/installer/images/statusBarEmpty.gif";
    }

    public Thread startInstallThread() {
        try {
            thread = new Thread( ("installer")) {
                private final InstallProgress owner = InstallProgress.this;
                public void run() {
                    try {
                        // The one-second pause happens before install begins. An interrupt only
                        // prints its trace, and install still runs.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        owner.getInstaller().install();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        thread.start();
        // The caller receives the started thread, for example to join it or to check whether it is
        // alive.
        return thread;
    }

    public boolean canBeDisabled() {
        return false;
    }

    /**
     * This step has nothing to release, so cleanup does nothing.
     */
    public void cleanup() {
    }

    public int getBillboardStrategy() {
        return billboardStrategy;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getEmptyImageName() {
        return emptyImageName;
    }

    public String getFullImageName() {
        return fullImageName;
    }

    public int getMinTimePerBillboard() {
        return minTimePerBillboard;
    }

    public static String[] getSerializableProperties() {
        String[] names = new String[6];
        names[0] = "enabled";
        names[1] = "title";
        names[2] = "minTimePerBillboard";
        names[3] = "displayText";
        names[4] = "description";
        names[5] = "billboardStrategy";
        return names;
    }

    public synchronized StepUI getStepUI() {
        // The UI is created lazily on first request.
        if (stepUI == null) {
            stepUI = new InstallProgressUI(this);
        }
        return super.getStepUI();
    }

    public String getTitle() {
        String title = super.getTitle();
        // Only a null title selects the product name; an empty title is returned as it is.
        if (title == null) {
            title = getInstaller().getProductName();
        }
        return title;
    }

    public void setBillboardStrategy(int strategy) {
        billboardStrategy = strategy;
    }

    public void setDisplayText(String msg) {
        displayText = msg;
    }

    public void setEmptyImageName(String name) {
        emptyImageName = name;
    }

    public void setFullImageName(String name) {
        fullImageName = name;
    }

    public void setMinTimePerBillboard(int seconds) {
        minTimePerBillboard = seconds;
    }

    static {
        ActionRegistry.register(InstallProgress.class, "Install", null);
    }
}
