package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.beans.Beans;

import unnamed.ActionRegistry;
import unnamed.Config;
import unnamed.ShortcutLocUI;
import unnamed.LocaleInit;

/**
 * Step that picks where shortcuts go. Each platform has its own title.
 */
public class ShortcutLoc extends Step {

    public transient String aboveCaption;
    public String win32Title;
    public String solarisTitle;
    public String macOSTitle;
    public String os2Title;
    public transient String shortcutLocation;

    /**
     * All four titles are loaded from locale strings. The caption and base title follow the first
     * matching platform flag, in the order MacOS, Solaris or other Unix, Win32, OS/2. If no flag
     * matches, aboveCaption stays null and the title is left as Step set it.
     */
    public ShortcutLoc() {
        super(InstallPiece.getClassDescription(ShortcutLoc.class));

        win32Title = LocaleInit.getString("ShortcutLoc.win32Title");
        solarisTitle = LocaleInit.getString("ShortcutLoc.solarisTitle");
        macOSTitle = LocaleInit.getString("ShortcutLoc.macOSTitle");
        os2Title = LocaleInit.getString("ShortcutLoc.os2Title");

        if (Config.isMacOS) {
            aboveCaption = LocaleInit.getString("ShortcutLoc.MACOS.aboveCaption");
            this.setTitle(macOSTitle);
        } else if (Config.isSolaris || Config.isUnix) {
            aboveCaption = LocaleInit.getString("ShortcutLoc.UNIX.aboveCaption");
            this.setTitle(solarisTitle);
        } else if (Config.isWin32) {
            aboveCaption = LocaleInit.getString("ShortcutLoc.WIN32.aboveCaption");
            this.setTitle(win32Title);
        } else if (Config.isOS2) {
            aboveCaption = LocaleInit.getString("ShortcutLoc.OS2.aboveCaption");
            this.setTitle(os2Title);
        }
    }

    /**
     * Pushes the platform title to the UI once the installer is known. getStepUI creates the UI if
     * needed.
     */
    public void CustomizeAfterInstallerKnown() {
        super.CustomizeAfterInstallerKnown();
        getStepUI().changeTitle(getTitle());
    }

    /**
     * Win32, Solaris or other Unix (whose location is kept in the Solaris fields, as ShortcutLocUI
     * and Installer.getSpecialFolderPath have it) and MacOS are tested as one exclusive chain. OS/2
     * is tested on its own, so it is written whenever isOS2 is set, whatever the chain chose. Each
     * platform's destination is always flagged absolute.
     */
    public void UpdateInstaller() {
        if (Config.isWin32) {
            getInstaller().setShortcutDestinationAbsoluteWin32(true);
             getInstaller().setShortcutDestinationPathWin32(getShortcutLocation());
        } else if (Config.isSolaris || Config.isUnix) {
            getInstaller().setShortcutDestinationAbsoluteSolaris(true);
            getInstaller().setShortcutDestinationPathSolaris(getShortcutLocation());
        } else if (Config.isMacOS) {
            getInstaller().setShortcutDestinationAbsoluteMacOS(true);
            getInstaller().setShortcutDestinationPathMacOS(getShortcutLocation());
        }
        if (Config.isOS2) {
          getInstaller().setShortcutDestinationAbsoluteOS2(true);
           getInstaller().setShortcutDestinationPathOS2(getShortcutLocation());
        }
    }

    /**
     * The step is always enabled at design time. At run time it is disabled in non-interactive
     * mode.
     */
    public boolean canBeEnabled() {
        if(Beans.isDesignTime()) {
            return true;
        }
        if(Config.isNonInteractive()) {
            return false;
        }
        return true;
    }

    public String getAboveCaption() {
        return aboveCaption;
    }

    public String[] getExternalizedProperties() {
        String[] names = new String[4];
        names[0] = "Win32Title";
        names[1] = "MacOSTitle";
        names[2] = "SolarisTitle";
        names[3] = "Os2Title";
        return names;
    }

    public String getMacOSTitle() {
        return macOSTitle;
    }

    public String getOs2Title() {
        return os2Title;
    }

    public static String[] getSerializableProperties() {
        // aboveCaption and shortcutLocation are transient and not listed.
        String[] names = new String[7];
        names[0] = "os2Title";
        names[1] = "enabled";
        names[2] = "solarisTitle";
        names[3] = "title";
        names[4] = "win32Title";
        names[5] = "description";
        names[6] = "macOSTitle";
        return names;
    }

    public String getShortcutLocation() {
        return shortcutLocation;
    }

    public String getSolarisTitle() {
        return solarisTitle;
    }

    public synchronized StepUI getStepUI() {
        // The UI is created lazily on first request.
        if (stepUI == null) {
            stepUI = new ShortcutLocUI(this);

        }
        return super.getStepUI();
    }

    /**
     * A matching platform title takes priority, in the same order as the constructor. A title from
     * setTitle is returned only when no platform flag is set.
     */
    public String getTitle() {
        if (Config.isMacOS) {
            return macOSTitle;
        }
        if (Config.isSolaris || Config.isUnix) {
            return solarisTitle;
        }
        if (Config.isWin32) {
            return win32Title;
        }
        if (Config.isOS2) {
            return os2Title;
        }
        return super.getTitle();
    }

    public String getWin32Title() {
        return win32Title;
    }

    public void setAboveCaption(String caption) {
        aboveCaption = caption;
    }

    public void setMacOSTitle(String arg) {
        macOSTitle = arg;
    }

    public void setOs2Title(String os2Title) {
        this.os2Title = os2Title;
    }

    public void setShortcutLocation(String pathStr) {
        shortcutLocation = pathStr;
    }

    public void setSolarisTitle(String arg) {
        solarisTitle = arg;
    }

    public void setWin32Title(String arg) {
        win32Title = arg;
    }

    static {
        ActionRegistry.register(ShortcutLoc.class, "Choose Shortcut/Alias/Link Location", null);

    }
}
