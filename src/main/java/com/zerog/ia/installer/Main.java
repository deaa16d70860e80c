/*
 * Starts the installer. It discards standard output unless debugging is requested, prints
 * diagnostics, then shows a first splash followed by the main splash, which doubles as a locale
 * chooser when the bundled properties offer more than one locale. The install script class is then
 * loaded by reflection, its authorization and rules are checked, and the step window replaces the
 * splash. All state lives in static fields shared by main, the splash helpers and a helper thread.
 * Each splash stays on screen for at least 3 seconds, measured from a timestamp recorded when it
 * is shown.
 */
package com.zerog.ia.installer;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ProgressMonitor;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import unnamed.Config;
import unnamed.NullOutputStream;
import unnamed.LocaleChooserDialog;
import unnamed.IconDialog;
import unnamed.LocaleInit;

/**
 * Entry point of the installer: shows the splash screens, loads the install
 * script and starts the installer.
 */
public class Main
{
    /**
     * Runs before the static fields below are initialised. Compiler.disable() is called on every
     * platform whose lower-cased os.name is neither "macos" nor "mac os".
     */
    static
    {
        String osName = System.getProperty("os.name");
        if (!osName.toLowerCase().equals("macos")
            && !osName.toLowerCase().equals("mac os")){
          Compiler.disable();
        }
    }

    public static IconDialog firstSplash;
    public static IconDialog splashScreen;
    public static long firstSplashStartTime;
    public static long splashStartTime;
    /**
     * Starts true so the main splash can be shown before any rules are checked. initInstaller
     * overwrites it and switchToMainSplash reads it.
     */
    public static boolean rulesPassed = true;
    public static Frame mainFrame;
    public static Installer installer = null;
    /**
     * True only when the bundled properties list more than one locale. Evaluated once at class
     * load, it chooses between the locale chooser and the plain splash.
     */
    public static boolean hasExternalProperties = ExternalPropertyLoader.getLocalesFromZip().length > 1;
    public static Locale locale = Locale.ENGLISH;
    public static boolean javaCompilerEnabled = true;

    /**
     * Public entry used by the showUserSplash thread in main to swap the first splash for the main
     * one.
     */
    public static void dismissFirstSplash()
    {
        switchToMainSplash();
    }

    private static void loadSplash()
    {
        //Load the Splash Screen

        Properties props = new Properties();
        // The splash image name comes from the SplashName key of preinstaller.properties. If
        // loading fails with an IOException, the error is printed and the properties stay empty.
        InputStream splashStream = Config.getResourceAsStream(Config.getResourceDirectory("preinstaller.properties") + "preinstaller.properties");
        try
        {
            props.load(splashStream);
        }
        catch (IOException e3)
        {
            System.err.println("Splash.properties not found: " + e3);
        }
        // With several locales the main splash is a LocaleChooserDialog, which main later polls
        // for confirmation; otherwise a plain IconDialog is used.
        if (hasExternalProperties == true)
        {
            splashScreen = new LocaleChooserDialog(Config.getImage(props.getProperty("SplashName")), ExternalPropertyLoader.getLocalesFromZip());
        }
        else
        {
            splashScreen = new IconDialog(Config.getImage(props.getProperty("SplashName")), true);
        }
        // The progress bar is the splash's info panel, so progress reported through
        // ProgressMonitor before the step window appears is drawn on the splash.
        ProgressMonitor.setProgressBar(splashScreen.getInfoPanel());
    }

    private static void initInstaller()
    {
        try
        {
            // The script class is looked up by the bare name InstallScript, and its static
            // no-argument loadScript() supplies the Installer; any reflection failure is only
            // printed.
            Class installerScriptClass = Class.forName("InstallScript");
            Method scriptMethod = installerScriptClass.getMethod("loadScript", new Class[0]);
            installer = (Installer) scriptMethod.invoke(null, new Object[0]);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        installer.checkAuthorization();

        installer.loadAllExternalProperties();

        // rulesPassed is updated before the splash is hidden on failure. If the splash thread has
        // not yet reached switchToMainSplash, it will then not show the main splash.
        rulesPassed = installer.checkRules();
        if (!rulesPassed)
        {
            splashScreen.setVisible(false);
        }
        installer.handleRulesResult(rulesPassed);
        finishSplashAndShowFrame();
    }

    /**
     * The main entry point.
     */
    public static void main(String[] args)
    {
        // Run outside of design mode
        Beans.setDesignTime(false);

        // Check to see if the Java Compiler has been disabled.
        String compiler = System.getProperty("java.compiler");
        if (compiler == null
            || compiler.equals("")
            || compiler.equals(" ")
            || compiler.equals("none")
            || compiler.equals("disabled")
            || compiler.equals("off"))
            javaCompilerEnabled = false;

        // Throw out all output if not running in debug mode
        if ( System.getProperty("lax.main.class") == null 
             || System.getProperty("lax.main.class").equals("")
           )
        {
          // Output is discarded only when lax.main.class is missing or empty and no file named
          // ia_debug exists in the working directory. Creating that file keeps the diagnostics
          // visible.
          if (!new File("ia_debug").exists())
          {
            try
            {
              System.setOut(new PrintStream(new NullOutputStream()));
              System.setErr(new PrintStream(new NullOutputStream()));
            } catch (Exception e) {
                System.err.println("Main: Couldn't send output to null.");
            }
          }
        }

        // Write out some system info for troubleshooting.
        printDiagnostics(System.err, args);

        // Show the first splash screen.
        mainFrame = new Frame();
        // addNotify creates the native peer of the hidden frame before any dialog is built;
        // showFirstSplash passes this frame to Config.loadImage.
        mainFrame.addNotify();

        loadSplash();
        showFirstSplash();

        if (hasExternalProperties)
        {
            // Here the splash switch runs on the main thread, because the locale must be chosen
            // before the installer is loaded. The loop then checks the dialog every 500 ms until
            // the user confirms.
            switchToMainSplash();
            while (!((LocaleChooserDialog) splashScreen).isConfirmed())
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e1)
                {
                    System.err.println(e1);
                }
            }
            locale = ((LocaleChooserDialog) splashScreen).getSelectedLocale();
        }
        else
        {

            // Without a locale choice, the 3-second first-splash wait runs on its own thread, so
            // the install script can load at the same time.
            Thread showUserSplash =
                new Thread("showUserSplash")
                {
                    public void run()
                    {
                        if (Config.NEEDS_THREAD_YIELD)
                        {
                            // The priority becomes MAX_PRIORITY - 2, i.e. 8, only when
                            // Config.NEEDS_THREAD_YIELD is set.
                            setPriority(MAX_PRIORITY - 2);
                        }
                        Main.dismissFirstSplash();
                    }
                    };
            showUserSplash.start();
        }

        if (Config.NEEDS_THREAD_YIELD)
        {
            // Yield so the splash thread can run.
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {
            }
        }

        // Apply the chosen locale, then load the install script and check
        // its rules before the installer is shown.
        ExternalPropertyLoader.setOverrideLocale(locale);
        LocaleInit.setLocale(locale);
        initInstaller();

        
        if (Config.IS_MAC_OS)
        {
    	    try { 
    	        // Sets the default Mac file type to TEXT through MRJ; a failure is only printed.
    	        MRJFileUtils.setDefaultFileType(new MRJOSType("TEXT")); // $NON-NLS-1$
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
    	 }
    }


    private static void prepareInstallerVm()
    {
        installer.prepareInstaller(installer.stepMaster);
        Installer.checkVM(installer.stepMaster);
    }

    /**
     * Writes useful debugging information as plain text to the given PrintStream.
     */
    public static void printDiagnostics(PrintStream p, String args[])
    {
        p.println("__________________________________________________________________________"); // $NON-NLS-1$
        p.println();
        p.println((new StringBuffer()).append("InstallAnywhere ").append(Installer.getVersionString()).toString()); // $NON-NLS-1$
        p.println();
        p.println(Installer.getPluginString());
        p.println();
        p.println(new Date());
        p.println();
        // Byte counts use integer division by 1024, e.g. 5,243,000 free bytes print as 5120 kB.
        p.println((new StringBuffer()).append("Free memory  = ").append(Runtime.getRuntime().freeMemory() / 1024L).append(" kB").toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("Total memory = ").append(Runtime.getRuntime().totalMemory() / 1024L).append(" kB").toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println();
        if (args.length > 0)
        {
            p.println((new StringBuffer()).append(args.length).append(" arguments = ").toString()); // $NON-NLS-1$
            for (int i = 0; i < args.length; i++)
                p.println((new StringBuffer()).append(i).append("   ").append(args[i]).toString()); // $NON-NLS-1$
        }
        else
        {
            p.println("No arguments."); // $NON-NLS-1$
        }
        p.println();
        p.println("java.class.path = "); // $NON-NLS-1$
        // Each class path entry, split on path.separator, goes on its own indented line;
        // Config.CLASS_PATH is printed the same way below.
        StringTokenizer t =
            new StringTokenizer(
                System.getProperty("java.class.path"), // $NON-NLS-1$
            System.getProperty("path.separator")); // $NON-NLS-1$
        String e = null;
        while (t.hasMoreElements())
        {
            e = (String) t.nextElement();
            p.println((new StringBuffer()).append("    ").append(e).toString()); // $NON-NLS-1$
        }

        p.println();
        p.println("ZGUtil.CLASS_PATH = "); // $NON-NLS-1$
        t =
            new StringTokenizer(Config.CLASS_PATH, System.getProperty("path.separator")); // $NON-NLS-1$
        e = null;
        while (t.hasMoreElements())
        {
            e = (String) t.nextElement();
            p.println((new StringBuffer()).append("    ").append(e).toString()); // $NON-NLS-1$
        }

        p.println();
        p.println((new StringBuffer()).append("java.version       = ").append(System.getProperty("java.version")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("java.vendor        = ").append(System.getProperty("java.vendor")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("java.home          = ").append(System.getProperty("java.home")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("java.class.version = ").append(System.getProperty("java.class.version")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("os.name            = ").append(System.getProperty("os.name")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("os.arch            = ").append(System.getProperty("os.arch")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("os.version         = ").append(System.getProperty("os.version")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("file.encoding      = ").append(System.getProperty("file.encoding")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("user.home          = ").append(System.getProperty("user.home")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("user.dir           = ").append(System.getProperty("user.dir")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("user.language      = ").append(System.getProperty("user.language")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("user.region        = ").append(System.getProperty("user.region")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println((new StringBuffer()).append("java.compiler      = ").append(System.getProperty("java.compiler")).toString()); // $NON-NLS-1$ // $NON-NLS-2$
        p.println("__________________________________________________________________________"); // $NON-NLS-1$
        p.println();
    }

    /**
     * Called from initInstaller after the rules result is handled. It waits until the main splash
     * is visible, which is how the main thread waits for the splash thread, then starts the step
     * master and swaps the splash for the step window.
     */
    private static void finishSplashAndShowFrame()
    {
        // Wait for the splash screen to be displayed before hiding it.
        while (!splashScreen.isVisible())
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                System.err.println(e);
            }
        }
        // go() is called while the splash is still up. The 3-second minimum below counts from
        // splashStartTime, so any time spent in go() counts toward it.
        installer.stepMaster.go();

        // Ensure that the splash screen is displayed for at least 3 seconds total. 
        long splashShownTime = System.currentTimeMillis() - splashStartTime;
        // Example: if the splash has been visible for 1200 ms, extraTime is 1800 and the thread
        // sleeps that long; after 3000 ms or more, nothing is added.
        long extraTime = 3000 - splashShownTime;
        if (extraTime > 0)
        {
            try
            {
                Thread.sleep(extraTime);
            }
            catch (InterruptedException e)
            {
                System.err.println(e);
            }
        }
        // The splash is hidden only after the last progress increment, and the step window is
        // shown and raised before prepareInstallerVm runs.
        ProgressMonitor.updateScriptIncrement();
        splashScreen.setVisible(false);
        installer.stepMaster.setVisible(true);
        installer.stepMaster.toFront();
        prepareInstallerVm();
    }

    private static void switchToMainSplash()
    {
        // Ensure that the splash screen is displayed for at least 3 seconds total. 
        long splashShownTime =
            System.currentTimeMillis() - firstSplashStartTime;
        // Same rule for the first splash, measured from firstSplashStartTime: if the splash was
        // shown at 0 and this line is reached at 700 ms, the call sleeps 2300 ms.
        long extraTime = 3000 - splashShownTime;
        if (extraTime > 0)
        {
            try
            {
                Thread.sleep(extraTime);
            }
            catch (InterruptedException e)
            {
                System.err.println(e);
            }
        }
        firstSplash.setVisible(false);
        // Once rules have failed, the main splash is not shown. splashStartTime is still reset, so
        // the main splash's 3-second window starts here.
        if (rulesPassed)
        {
            splashScreen.setVisible(true);
        }
        splashStartTime = System.currentTimeMillis();
    }

    private static void showFirstSplash()
    {
        firstSplash = new IconDialog(Config.loadImage("com/zerog/ia/installer/images/firstSplash.gif", mainFrame));
        firstSplash.setVisible(true);
        // The start time is taken after the splash is shown, and switchToMainSplash measures the
        // 3-second minimum from it.
        firstSplashStartTime = System.currentTimeMillis();
    }
}
