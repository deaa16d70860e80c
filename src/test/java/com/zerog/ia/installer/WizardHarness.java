package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.beans.Beans;
import java.util.Locale;

import unnamed.LocaleInit;

/**
 * Not a test: starts the installer on the InstallScript found on the class path the way Main
 * does, up to the wizard, but without prepareInstaller and its licence check, so that the steps
 * can be looked at and clicked through. The argument is the locale Main's chooser would give
 * (default "en").
 */
public class WizardHarness
{
    public static void main(String[] args) throws Exception
    {
        // Run time, not design time. Both locale settings are made before the script is loaded and
        // its properties read.
        Beans.setDesignTime(false);
        Locale locale = new Locale(args.length > 0 ? args[0] : "en", "");
        ExternalPropertyLoader.setOverrideLocale(locale);
        LocaleInit.setLocale(locale);
        // InstallScript is looked up by name on the class path. Its static no-argument loadScript
        // returns the project.
        Installer installer = (Installer) Class.forName("InstallScript").getMethod("loadScript", new Class[0]).invoke(null, new Object[0]);
        installer.loadAllExternalProperties();
        // Rules are checked and their result handled before the wizard starts, as Main does.
        installer.handleRulesResult(installer.checkRules());
        installer.stepMaster.go();
        installer.stepMaster.setVisible(true);
        installer.stepMaster.toFront();
    }
}
