package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.platform.Sys;
import com.zerog.util.nativelib.win32.Registry;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ActionRegistry;
import unnamed.ChooseJavaVMPanel;
import unnamed.Config;
import unnamed.LocaleInit;
import unnamed.VirtualMachine;

/**
 * Step that lets the user choose a Java VM. On Windows the search looks in the registry, the PATH and on the drives;
 * on Unix it looks in the path and runs find. Microsoft's jview.exe VM can be searched for as well.
 */
public class ChooseJavaVM extends Step
{
    /** The variable indicates that the user should be able to make their own selection for JVM. */
    public boolean userHasVMChoice = true;
    /**
     * Text shown above the list of found VMs. It starts as the localized "ChooseJavaVM.header"
     * string and is replaced through setHeader.
     */
    public transient String header;
    public transient String javaVM;
    /**
     * Set by restartSearch or setFindVMs. The search tasks cast the current thread to
     * DelayedStopThread, so they must run in one of these.
     */
    public transient DelayedStopThread findVMsThread;
    /**
   * The search task run by the find thread. The task checks the stopRequested flag of its DelayedStopThread
   * for each path it inspects.
   */
    public transient Runnable findVMsRunnable = null;
    /** The vector containing the paths to found VMs. */
    public transient java.util.Vector foundPaths;
    /** The vector containing all paths to found VMs. Note: The paths are made to upper case for easy comparing. */
    public transient java.util.Vector foundPathsUpper;
    /** The found VMs as built by getAllJDKs(). Each entry is of type VirtualMachine. */
    public transient java.util.Vector allJDKs;
    /** Indicates whether JRE VMs should be searched. */
    public boolean canUseJRE = true;
    /** Indicates whether JDK VMs should be searched. */
    public boolean canUseJDK = true;
    /** Indicates whether Microsoft VMs should be searched. */
    public boolean canUseMicrosoft = false;
    /**
   * Cleared once a search task has finished. While it is cleared, a search task also walks the drives (Windows)
   * or runs find over the path (Unix).
   */
    public boolean searching = true;
  static
  {
    // Registers this step under its display name when the class is loaded, before any instance
    // exists.
    ActionRegistry.register(ChooseJavaVM.class, "Choose Java Virtual Machine", null);
  }

    /**
 * Constructs an empty ChooseJavaVM Step.
 */
    public ChooseJavaVM()
    {
        // The description comes from the class, so every instance shares the same step
        // description.
        super(com.zerog.ia.installer.InstallPiece.getClassDescription(ChooseJavaVM.class));

        // Disabling happens before the vectors and the search task exist. setEnabled only starts a
        // search when the step is enabled, so no thread starts here.
        setEnabled(false);
        foundPaths = new Vector();
        foundPathsUpper = new Vector();
        header = LocaleInit.getString("ChooseJavaVM.header");


        // Only builds the platform task. Nothing runs until setEnabled(true) calls restartSearch.
        // In a bean builder at design time no task is built.
        if (!Beans.isDesignTime())
            searchVMs();
    }

    /**
 * @return The value found at valueName for the registry entry keyPath.
 * @param keyPath Path to Registry item such as "SOFTWARE\JavaSoft\Java Development Kit\1.1" Note: this param should be a string Windows recognizes
 * as a registry path.
 * @param valueName Name of registry value such as "JavaHome"
 */
    public static String registryValue(String keyPath, String valueName){
        // Always reads below HKEY_LOCAL_MACHINE. Returns null when the key cannot be opened or the
        // value cannot be read.
        return readRegistryValue(keyPath, valueName);
    }
 /**
  * @return searching
 */
  public static boolean isSearching (ChooseJavaVM foo) {
    // Static access to the flag so the anonymous search tasks can read it through
    // ChooseJavaVM.this.
    return foo.searching;
  }

 /**
  * @param value
 */
  public static void setSearching (ChooseJavaVM foo, boolean value) {
    foo.searching = value;
  }
    /**
     * Adds a found executable once, after Windows case fix-ups. It also pushes the path to the UI,
     * which getStepUI creates on first use. It is called from the search thread.
     */
    public void addVM(String vmPath)
    {
        if (Config.isWindows)
        {
            // Normalizing first means the case fix-ups and the duplicate check below see one
            // spelling of the same path.
            vmPath = Config.normalizePath(vmPath);
        }
        if (Config.isWindows)
        {
            // If the platform is Windows, make sure the vm path uses
            // the proper case when referring to the Program Files folder...
            int foo = vmPath.indexOf("program files");
            String bar = "";
            // Only a lower-case "program files" is replaced. For "c:\program
            // files\jdk\bin\java.exe", 13 characters (the length of "program files") are skipped
            // past the match and "Program Files" is put in their place.
            if (foo > -1)
            {
                // 13 is the length of "program files"; everything after the match is kept
                // unchanged.
                bar 	= vmPath.substring(13 + foo);
                vmPath 	= vmPath.substring(0, foo);
                vmPath 	= vmPath + "Program Files" + bar;

            }
            // And make sure the path uses the proper case when referring to the JavaSoft folder
            foo 	= vmPath.indexOf("javasoft");
            bar 	= "";
            if (foo > -1)
            {
                // 8 is the length of "javasoft", so only that word is swapped for "JavaSoft".
                bar 	= vmPath.substring(8 + foo);
                vmPath 	= vmPath.substring(0, foo);
                vmPath 	= vmPath + "JavaSoft" + bar;
            }

            // We want the drive letter to be upper case
            String newPath = vmPath.substring(1);
            // For example "c:\Java\bin\java.exe" becomes "C:\Java\bin\java.exe". This assumes
            // vmPath is not empty.
            char newBegin = Character.toUpperCase(vmPath.charAt(0));
            vmPath = newBegin + newPath;
        }

        /* Skip VMs below the current working directory. */

        if (vmPath.toUpperCase().startsWith(System.getProperty("user.dir").toUpperCase()))
            return;

        // On Windows the paths are compared case-insensitively, on Unix exactly.
        if (Config.isWindows && foundPathsUpper.contains(vmPath.toUpperCase()))
        {
            return;
        }

        // Unix duplicates are only detected on an exact match. "/usr/java" and "/usr/Java" are
        // both kept.
        if (Config.isUnix && foundPaths.contains(vmPath))
        {
            return;
        }


        // foundPaths and foundPathsUpper are appended together, so the same index refers to the
        // same VM in both.
        foundPaths.addElement(vmPath);
        foundPathsUpper.addElement(vmPath.toUpperCase());
        ((ChooseJavaVMPanel) getStepUI()).addVm(vmPath);
    }

    /**
     * Step implementation.
     */
    public boolean canBeEnabled()
    {
        if (Beans.isDesignTime())
            return true;
        // The step can only be enabled when no global setting hides the VM choice. On Unix the
        // choice must also be explicitly shown through showVMChoiceOnUnix.
        if (!Config.hideVMChoice && !Config.hidesVMChoice() && !(Config.isUnix && !Config.showVMChoiceOnUnix))
            return true;
        else
            return false;
    }

    /**
     * @return Vector (VirtualMachine) of the found Java VMs on the host
     */
    public Vector getAllJDKs()
    {
        // Rebuilt from foundPaths on every call, so it reflects the paths found so far even while
        // a search is running.
        allJDKs = new Vector();
        for (int i = 0; i < foundPaths.size(); i++)
        {
            try
            {
                String version = "";
                if (Config.isWindows)
                    version = (String)foundPaths.elementAt(i);
                VirtualMachine vm = new VirtualMachine(0, version, "Sun JDK");
                vm.path = (String)foundPaths.elementAt(i);
                allJDKs.addElement(vm);
            }
            catch (Exception ex)
            {
                // A path whose VirtualMachine cannot be built is logged and left out; the rest are
                // still returned.
                ex.printStackTrace();
            }
        }
        return allJDKs;
    }

    /**
     * @return true if the JDK VM is searched.
     */
    public boolean getCanUseJDK()
    {
        return canUseJDK;
    }

    /**
     * @return true if the JRE VM is searched.
     */
    public boolean getCanUseJRE()
    {
        return canUseJRE;
    }

    /**
     * @return true if Windows/Microsoft JVM is searched.
     */
    public boolean getCanUseMicrosoft()
    {
        return canUseMicrosoft;
    }

    /**
     * @return the names of the properties to externalize.
     */
    public String[] getExternalizedProperties()
    {
        // Only the title is externalized.
        return new String[]{ "Title"};
    }

    /**
     * @return DelayedStopThread - the thread used to search for Java VMs.
     */
    public Thread getFindVMsThread()
    {
        return findVMsThread;
    }

    /**
     * @return java.lang.String
     */
    public java.lang.String getHeader()
    {
        return header;
    }

    /**
     * @return java.lang.String - the Java VM interpreter (executable) name.
     */
    public java.lang.String getJavaVM()
    {
        return javaVM;
    }

    public static java.lang.String[] getSerializableProperties()
    {
        // Only these properties are persisted. Header, javaVM, the thread and found paths are
        // transient and rebuilt at run time.
        return new String[] { "enabled", "userHasVMChoice", "title", "canUseJRE", "canUseMicrosoft", "canUseJDK", "description"};
    }

    /**
     * Step implementation.
     *
     * @return com.zerog.ia.installer.StepUI
     */
    public synchronized StepUI getStepUI()
    {
        // Created lazily under the lock, so concurrent callers such as the search thread and the
        // UI thread share one ChooseJavaVMPanel.
        if (stepUI == null)
            stepUI = new ChooseJavaVMPanel(this);
        return super.getStepUI();
    }

    /**
     * @return the output the process wrote to its standard output.
     */
    public static String readProcessOutput(Process process)
    {
        // Returns an empty string if reading fails on Win9x.
        String buff = "";
        boolean winWay = false;

        // On Win9x the process is awaited first and its output read in one go. Every other
        // platform polls while the process runs.
        if (Config.isWindows && Config.isWin9x)
            winWay = true;

        InputStream pin = process.getInputStream();
        if (winWay)
        {
            try
            {
                // Blocks until the process exits. The read below then takes only what available()
                // reports at that moment.
                process.waitFor();

                byte[] inBytes = new byte[pin.available()];

                int inBytesRead = pin.read(inBytes);
                // If nothing was available, read returns -1 and this String constructor throws.
                // That is caught below and an empty result is returned.
                buff = new String(inBytes, 0, inBytesRead);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {

            long lastSeenInputTime = System.currentTimeMillis();
            // Polling ends after 3000 ms without new input, checked every 50 ms. This stops a
            // process that produces no output from hanging the search.
            long idleTimeWithNoInput = 3000;
            long idleSleep = 50;
            StringBuffer sb = new StringBuffer();

            try
            {
                while (true)
                {
                    int numBytes = pin.available();
                    if (numBytes < 1)
                    {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastSeenInputTime > idleTimeWithNoInput)
                        {
                            break;
                        }

                        // An interrupted sleep is ignored, so polling continues.
                        try
                        {
                            Thread.sleep(idleSleep);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else
                    {
                        // Data arrived, so the idle timer restarts from now.
                        int inChar = pin.read();
                        lastSeenInputTime = System.currentTimeMillis();
                        sb.append((char)inChar);
                        System.out.println(sb);
                        try
                        {
                            // see if this exception is thrown 
                            // if the process has finished... 
                            process.exitValue();

                            // the above code didn't throw an exception 
                            // process must be dead 
                            byte[] inBytes = new byte[pin.available()];
                            // After exit, whatever is still buffered is drained once and the loop
                            // ends.
                            pin.read(inBytes);
                            sb.append(new String(inBytes));
                            break;

                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            buff = new String(sb);
        }
        // The result is logged to stderr on every platform.
        System.err.println("Runtime.exec returned: " + buff);
        return buff;
    }

    /**
     * @return boolean if the user can override the automatic selection of Java VM.
     */
    public boolean getUserHasVMChoice()
    {
        // In installer mode 1541 the step's own flag alone decides. In other modes the installer
        // must also allow a VM choice.
        if (getInstaller().getMode() == 1541)
        {
            return userHasVMChoice;
        }
        return userHasVMChoice && getInstaller().isVMChoiceAllowed();
    }

    private static String readRegistryValue(String path, String key)
    {
        String v = null;

        int hKey = 0;
        // -2147483646 is the HKEY_LOCAL_MACHINE handle value.
        int hTest = -2147483646; // HKEY_LOCAL_MACHINE

        try
        {
            // 131097 is the KEY_READ access mask. If the key cannot be opened, null is returned
            // with nothing to close.
            hKey = Registry.openKey(hTest, path, 131097); // KEY_READ
        }
        catch (Exception ex)
        {
            return v;
        }
        try
        {
            v = Registry.getStringValue(hKey, key);
        }
        catch (Exception ex)
        {
            // The key is closed even when the value read fails. Close errors are ignored, so the
            // result is null.
            try
            {
                Registry.closeKey(hKey);
            }
            catch (Exception ecx)
            {
            }
            return v;
        }
        try
        {
            Registry.closeKey(hKey);
        }
        catch (Exception ex)
        {
        }
        return v;
    }

    /**
     * Stops any running search and starts a new search thread.
     */
    public void restartSearch()
    {
        // The old thread is only asked to stop, and on Windows it may still be running when the
        // new one starts. Both then add into the same vectors.
        stopFindVMs();
        // If no search task was built, for example on a platform that is neither Windows nor Unix,
        // this thread runs nothing.
        findVMsThread = new DelayedStopThread(findVMsRunnable);
        findVMsThread.start();
    }

    /**
     * If set to true the search for JDK VMs will be used.
     * @param newCanUseJDK boolean
     */
    public void setCanUseJDK(boolean newCanUseJDK)
    {
        canUseJDK = newCanUseJDK;
    }

    /**
     * If set to true the search for JRE VMs will be used.
     * @param newCanUseJRE boolean
     */
    public void setCanUseJRE(boolean newCanUseJRE)
    {
        canUseJRE = newCanUseJRE;
    }

    /**
     * If set to true the search for jview.exe VMs will be used.
     * @param b boolean
     */
    public void setCanUseMicrosoft(boolean b)
    {
        canUseMicrosoft = b;
    }

    /**
     * Step implementation.
     *
     * @param isEnabled boolean
     */
    public void setEnabled(boolean isEnabled)
    {
        super.setEnabled(isEnabled);
        // Each enable restarts the search. The first completed run clears searching, so later runs
        // also do the slow drive or find search.
        if (getEnabled() && !Beans.isDesignTime())
        {
            restartSearch();
        }
    }

    /**
     * @param newFindVMs DelayedStopThread - the thread to be used to search for Java VMs.
     */
    public void setFindVMs(DelayedStopThread newFindVMs)
    {
        // Replaces the thread reference only; it does not stop the old thread or start the new
        // one.
        findVMsThread = newFindVMs;
    }

    /**
     * @param newHeader java.lang.String
     */
    public void setHeader(java.lang.String newHeader)
    {
        header = newHeader;
    }

    /**
     * @param newJavaVM java.lang.String - the Java VM interpreter (executable) name.
     */
    public void setJavaVM(java.lang.String newJavaVM)
    {
        javaVM = newJavaVM;
    }

    /**
     * @param newUserHasVMChoice boolean is the flag for whether the user can override the automatic selection of Java VM.
     */
    public void setUserHasVMChoice(boolean newUserHasVMChoice)
    {
        userHasVMChoice = newUserHasVMChoice;
    }

    /**
     * Prepares the search task for Java VMs. Search methods vary by platform.
     */
    public void searchVMs()
    {
        // On platforms that are neither Windows nor Unix no task is built and findVMsRunnable
        // stays null.
        if (Config.isWindows)
        {
            createWindowsSearchTask();
        }
        else if (Config.isUnix)
        {
            createUnixSearchTask();
        }
    }

    /**
     * Prepares the search task for finding Java VMs on Unix platforms.
     */
    public void createUnixSearchTask()
    {
        findVMsRunnable = new Runnable()
        {
            public void run()
            {
                Process pCommand = null;
                Process pCommand2 = null;
                try
                {
                    // Each run starts from an empty list of paths. foundPathsUpper and the UI list
                    // are not cleared here.
                    foundPaths.removeAllElements();

                    // first check PATH 
                    String path = System.getProperty("lax.nl.env.path");

                    // add quasi standard unix root install dirs 
                    path += System.getProperty("path.separator") + "/opt" +
                        System.getProperty("path.separator") + "/usr";


                    System.err.println("ChooseJavaVM: path = '" + path + "'");

                    String CURRENT_DIR_OPTION = "-local";

                    StringTokenizer vmpath;
                    // look in the path for java and jre
                    vmpath = new StringTokenizer(path, System.getProperty("path.separator"));
                    for (; vmpath.hasMoreElements();)
                    {
                        String currentdir = (String)vmpath.nextElement();
                        if (getCanUseJDK())
                        {
                            // stop if this is what we came here to do 
                            Thread thisThread = Thread.currentThread();
                            // Ending the thread through stop() throws ThreadDeath. The catch below
                            // uses it to kill any running find processes.
                            if (((DelayedStopThread)thisThread).stopRequested)
                                ((DelayedStopThread)thisThread).stop();

                            String vMpath = Config.resolvePath(currentdir + "/java");
                            File f = new File(vMpath);
                            if (f.exists() && isValidJavaBin(vMpath))
                            {
                                System.out.println("ChooseJavaVM adding jdk: " + vMpath);
                                addVM(vMpath);
                            }
                        }
                        if (getCanUseJRE())
                        {
                            // stop if this is what we came here to do 
                            Thread thisThread = Thread.currentThread();
                            if (((DelayedStopThread)thisThread).stopRequested)
                                ((DelayedStopThread)thisThread).stop();

                            // A directory counts as a JRE if it holds a "jre" or a "java" with
                            // lib/rt.jar one level above its folder.
                            String vMpath = Config.resolvePath(currentdir + "/jre");
                            File f = new File(vMpath);
                            if (f.exists() && isValidJreBin(vMpath))
                            {
                                System.out.println("ChooseJavaVM adding jre: " + vMpath);
                                addVM(vMpath);
                            }
                            String svMpath = Config.resolvePath(currentdir + "/java");
                            f = new File(svMpath);
                            if (f.exists() && isValidJreBin(svMpath))
                            {
                                System.out.println("ChooseJavaVM adding jre: " + svMpath);
                                addVM(svMpath);
                            }
                        }
                    }

                    // Skipped on the first run because searching starts true. Only later runs,
                    // after one task has finished, start the find processes.
                    if (!ChooseJavaVM.isSearching(ChooseJavaVM.this))
                    {
                        StringTokenizer apptokens;
                        apptokens = new StringTokenizer(path, System.getProperty("path.separator"));
                        String currentPathFragment;

                        while (apptokens.hasMoreElements())
                        {

                            currentPathFragment = (String)apptokens.nextElement();

                            // One find per path entry. With the "-local" option, "/usr" gives
                            // "find /usr -local -name java".
                            String command = "find " + currentPathFragment + " " + CURRENT_DIR_OPTION + " -name java";
                            // The process is kept in pCommand so a stop can destroy it in the
                            // ThreadDeath handler.
                            pCommand = Runtime.getRuntime().exec(command);
                            if (getCanUseJRE())
                            {
                                command = "find " + currentPathFragment + " " + CURRENT_DIR_OPTION + " -name jre";
                                pCommand2 = Runtime.getRuntime().exec(command);
                            }

                            String name;

                            // Output is split on whitespace, so a found path containing a space is
                            // split into pieces. Those pieces fail the endsWith check.
                            StringTokenizer st = new StringTokenizer(readProcessOutput(pCommand));

                            while (st.hasMoreElements())
                            {
                                name = (String)st.nextElement();

                                // Only executables inside a bin folder are taken; find also
                                // reports java directories, which are skipped here.
                                if (name.endsWith("bin/java"))
                                {
                                    if (isValidJavaBin(name))
                                    {
                                        addVM(name);
                                    }
                                }
                            }


                            if (getCanUseJRE())
                            {

                                StringTokenizer st2 = new StringTokenizer(readProcessOutput(pCommand2));

                                while (st2.hasMoreElements())
                                {
                                    name = (String)st2.nextElement();
                                    if (name.endsWith("bin/jre"))
                                    {
                                        if (isValidJreBin(name))
                                        {
                                            addVM(name);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Cleared only when the whole run finishes. An IOException or a stop leaves
                    // searching set, so the next run again skips the find search.
                    setSearching(ChooseJavaVM.this, false);
                }
                catch (java.io.IOException io)
                {
                    io.printStackTrace();
                }
                catch (ThreadDeath td)
                {
                    // Kills the find processes still running for this thread, then rethrows so the
                    // thread really ends.
                    if (pCommand != null)
                        pCommand.destroy();

                    if (pCommand2 != null)
                        pCommand2.destroy();

                    throw td;
                }
            }
        };
    }

    /**
     * Prepares the search task for finding Java VMs on Windows 32 platforms.
     */
    public void createWindowsSearchTask()
    {
        findVMsRunnable = new Runnable()
        {
            public void run()
            {
                try
                {
                    // Each run restarts with empty lists of paths; the UI list is not
                    // cleared.
                    foundPaths.removeAllElements();
                    foundPathsUpper.removeAllElements();

                    // registry keys and values from which to derive locations of Java VMs
                    String[][] keyVals =
                    {
                        {
                            "SOFTWARE\\JavaSoft\\Java Development Kit\\1.1", "JavaHome"
                        }
                        ,
                        {
                            "SOFTWARE\\JavaSoft\\Java Development Kit\\1.1.6", "JavaHome"
                        }
                        ,
                        {
                            "SOFTWARE\\JavaSoft\\Java Development Kit\\1.2", "JavaHome"
                        }
                        ,
                        {
                            "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.1", "JavaHome"
                        }
                        ,
                        {
                            "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.1.6", "JavaHome"
                        }
                        ,
                        {
                            "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.2", "JavaHome"
                        }
                        ,
                        {
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\java.exe", "Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\jbuilder.exe", "Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\jre.exe", "Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\VCAFE.EXE", "Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Symantec\\Visual Cafe dbDE\\InstallInfo", "Install Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Symantec\\Visual Cafe ES\\InstallInfo", "Install Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Symantec\\Visual Cafe ES\\InstallInfo", "Install Path"
                        }
                        ,
                        {
                            "SOFTWARE\\Symantec\\Visual Cafe PDE\\InstallInfo", "Install Path"
                        }
                        ,
                        {
                            "SOFTWARE\\MicroSoft\\Java VM", "LibsDirectory"
                        }
                    };

                    // Fifteen key/value pairs. Column 0 is the key path below HKEY_LOCAL_MACHINE
                    // and column 1 is the value name.
                    int lastKVindex = Array.getLength(keyVals);
                    int keyIndexInc = 0;
                    int valueIndexInc = 1;

                    String altSep = System.getProperty("path.separator");
                    String path = "";

                    // check everything in the registry locations outlined above 
                    for (int i = 0; i < lastKVindex; i++)
                    {
                        // try to stop if this is what we came here to do 
                        Thread thisThread = Thread.currentThread();
                        // Stopping from inside the task throws ThreadDeath. The catch blocks below
                        // handle only Exception and UnsatisfiedLinkError, so ThreadDeath ends the
                        // thread.
                        if (((DelayedStopThread)thisThread).stopRequested)
                            ((DelayedStopThread)thisThread).stop();

                        String currentKeyValue = null;
                        currentKeyValue = registryValue(keyVals[i][keyIndexInc], keyVals[i][valueIndexInc]);
                        // if currentKeyValue != null, means that key existed 
                        if (currentKeyValue != null)
                        {
                            // Each found value becomes one search directory. For example
                            // "C:\jdk1.2" and "C:\Cafe" give "C:\jdk1.2;C:\Cafe;". The separator
                            // is skipped only after the last table entry.
                            path += currentKeyValue;
                            // if it's not the last element
                            if (i != lastKVindex - 1)
                                path += altSep;
                        }
                    }

                    // append PATH to the path from registry 
                    String envPath = Config.getLaxProperty("lax.nl.env.path");
                    if (envPath == null)
                        envPath = "";
                    // A PATH of five characters or fewer is ignored.
                    if (envPath.length() > 5)
                    {
                        path += altSep + envPath;
                    }


                    // on Win95 (or Win98) also add the system path
                    if (Config.isWindows && Config.isWin9x)
                    {
                        // 255 is the Windows folder (see StandardFolder).
                        String pathCT = Sys.getSpecialFolder(255);
                        path += altSep + pathCT;
                    }

                    // Trimming only removes surrounding white space; an empty entry between
                    // separators is dropped by StringTokenizer.
                    path = path.trim();
                    System.err.println("ChooseJavaVM: path = " + path);

                    // Candidates are tried relative to each search directory. The "..\\" entries
                    // step out of folders such as a JavaHome or App Paths location.
                    String winjrestring = "Java\\Bin\\jre.exe" + altSep +
                        "..\\java\\bin\\jre.exe" + altSep +
                        "bin\\jre.exe" + altSep +
                        "jre.exe" + altSep +
                        "jview.exe" + altSep +
                        "..\\..\\jview.exe" + altSep +
                        "jre\\bin\\java.exe";

                    String justjvstring = "Java\\Bin\\java.exe" + altSep +
                        "..\\Java\\bin\\java.exe" + altSep +
                        "bin\\java.exe" + altSep +
                        "java.exe";
                    String justvstring = "jview.exe" + altSep + "..\\..\\jview.exe";

                    StringTokenizer pathTokens = new StringTokenizer(path, altSep);
                    StringTokenizer winjretokens;
                    StringTokenizer justjvtokens;
                    StringTokenizer justvtokens;

                    for (; pathTokens.hasMoreElements();)
                    {

                        // we want this to go fast.. 
                        Thread thisThread = Thread.currentThread();
                        if (((DelayedStopThread)thisThread).stopRequested)
                            ((DelayedStopThread)thisThread).stop();

                        String currentPathFragment = (String)pathTokens.nextElement();
                        // The candidate tokenizers are used up per directory, so they are rebuilt
                        // for every path entry.
                        winjretokens = new StringTokenizer(winjrestring, altSep);
                        justjvtokens = new StringTokenizer(justjvstring, altSep);
                        justvtokens = new StringTokenizer(justvstring, altSep);
                        String currentTokenFragment;
                        // if the path fragment joined with one of the vm 
                        // paths or names of interest exists then add it...
                        if (getCanUseJDK())
                        {
                            while (justjvtokens.hasMoreElements())
                            {

                                // we want this to go fast.. 
                                Thread thisThread2 = Thread.currentThread();
                                if (((DelayedStopThread)thisThread2).stopRequested)
                                    ((DelayedStopThread)thisThread2).stop();

                                currentTokenFragment = (String)justjvtokens.nextElement();
                                File testfile = null;
                                try
                                {
                                    testfile = new File(currentPathFragment + currentTokenFragment);
                                }
                                catch (NullPointerException npe)
                                {
                                    break;
                                }
                                // detect if we want to just use the whole token yet without a forward\.. 
                                String slash = "";
                                // This joins the directory and the candidate with a single
                                // backslash. "C:\jdk" and "bin\java.exe" give
                                // "C:\jdk\bin\java.exe"; "C:\jdk\" and "bin\java.exe" are joined
                                // as they are.
                                if (currentPathFragment.endsWith("\\") || currentTokenFragment.startsWith("\\"))
                                {
                                    // if both have...
                                    if (currentPathFragment.endsWith("\\") && currentTokenFragment.startsWith("\\"))
                                    {
                                        currentTokenFragment = currentTokenFragment.substring(2);
                                        slash = "";
                                        // Reuses path, which now holds the candidate file and no
                                        // longer the list being tokenized. pathTokens was built
                                        // earlier, so it is unaffected.
                                        path = currentPathFragment + currentTokenFragment;
                                    }
                                    else
                                    {
                                        // only one has...
                                        path = currentPathFragment + currentTokenFragment;
                                    }
                                }
                                  // if both don't have..
                                else
                                {
                                    slash = "\\";
                                    path = currentPathFragment + slash + currentTokenFragment;
                                }
                                // Registry and PATH hits are added on existence alone, without
                                // isValidJavaBin.
                                if (fileExists(path))
                                {
                                    addVM(path);
                                }
                            }
                        }

                        if (getCanUseJRE())
                        {
                            // winjre 
                            while (winjretokens.hasMoreElements())
                            {
                                // we want this to go fast.. 
                                Thread thisThread2 = Thread.currentThread();
                                if (((DelayedStopThread)thisThread2).stopRequested)
                                    ((DelayedStopThread)thisThread2).stop();

                                currentTokenFragment = (String)winjretokens.nextElement();
                                File testfile = null;

                                try
                                {
                                    testfile = new File(currentPathFragment + currentTokenFragment);
                                }
                                catch (NullPointerException npe)
                                {
                                    break;
                                }

                                // detect if we want to just use the whole token yet without a forward\.. 
                                String slash = "";
                                if (currentPathFragment.endsWith("\\") || currentTokenFragment.startsWith("\\"))
                                {
                                    // if both have...
                                    if (currentPathFragment.endsWith("\\") && currentTokenFragment.startsWith("\\"))
                                    {
                                        currentTokenFragment = currentTokenFragment.substring(2);
                                        slash = "";
                                        path = currentPathFragment + currentTokenFragment;
                                    }
                                    else
                                    {
                                        // only one has...
                                        path = currentPathFragment + currentTokenFragment;
                                    }
                                }
                                  // if both don't have..
                                else
                                {
                                    slash = "\\";
                                    path = currentPathFragment + slash + currentTokenFragment;
                                }
                                if (fileExists(path))
                                {
                                    addVM(path);
                                }
                            } // jretokens
                        }
                        // jview.exe candidates are only tried when canUseMicrosoft is set, which
                        // is false by default.
                        if (getCanUseMicrosoft())
                        {

                            // justvtokens
                            while (justvtokens.hasMoreElements())
                            {
                                // we want this to go fast.. 
                                Thread thisThread2 = Thread.currentThread();
                                if (((DelayedStopThread)thisThread2).stopRequested)
                                    ((DelayedStopThread)thisThread2).stop();

                                currentTokenFragment = (String)justvtokens.nextElement();
                                File testfile = null;
                                try
                                {
                                    testfile = new File(currentPathFragment + currentTokenFragment);
                                }
                                catch (NullPointerException npe)
                                {
                                    break;
                                }
                                // detect if we want to just use the whole token yet without a forward\.. 
                                String slash = "";
                                if (currentPathFragment.endsWith("\\") || currentTokenFragment.startsWith("\\"))
                                {
                                    // if both have...
                                    if (currentPathFragment.endsWith("\\") && currentTokenFragment.startsWith("\\"))
                                    {
                                        currentTokenFragment = currentTokenFragment.substring(2);
                                        slash = "";
                                        path = currentPathFragment + currentTokenFragment;
                                    }
                                    else
                                    {
                                        // only one has...
                                        path = currentPathFragment + currentTokenFragment;
                                    }
                                }
                                  // if both don't have..
                                else
                                {
                                    slash = "\\";
                                    path = currentPathFragment + slash + currentTokenFragment;
                                }
                                if (fileExists(path))
                                {
                                    addVM(path);
                                }
                            }
                        }
                    }
                    // Walks every folder on every root, so this only runs when a previous task has
                    // already finished.
                    if (!ChooseJavaVM.isSearching(ChooseJavaVM.this))
                    {
                        // Search the drives through File objects and the root paths
                        String[] rootPaths = Sys.getAllHardDrives ();

                        String first = null;

                        // For each of the roots in the table...
                        for (int k = 0; k < rootPaths.length; k++)
                        {
                            // Assign the current root to first
                            first = rootPaths[k];

                            // Get the contents of the root
                            String[] dirList = (new File(first)).list();

                            String java;
                            // Parse the root
                            for (int j = 0; dirList != null && j < dirList.length; j++)
                            {
                                java = first + (dirList[j]);
                                File javaRoot = new File(java);
                                // If this is a valid folder, search it recursively
                                if (Config.isValidDirectory(javaRoot))
                                {
                                    if (getCanUseJDK())
                                    {
                                        String[] javatry1;
                                        // we want this to go fast.. 
                                        Thread thisThread2 = Thread.currentThread();
                                        if (((DelayedStopThread)thisThread2).stopRequested)
                                            ((DelayedStopThread)thisThread2).stop();

                                        // A recursive search below each top-level folder. The stop
                                        // check above runs only once per folder, so a stop waits
                                        // until the current search is done.
                                        javatry1 = Sys.findFiles(javaRoot.getPath(), "java.exe", true);

                                        // If there were matches in the filesearch add the paths
                                        if (javatry1 != null)
                                        {
                                            for (int m = 0; m < javatry1.length; m++)
                                            {

                                                if (isValidJavaBin(javatry1[m]))
                                                {
                                                    addVM(javatry1[m]);
                                                }
                                            }
                                        }
                                    }

                                    if (getCanUseJRE())
                                    {
                                        String[] javatry2;
                                        // we want this to go fast.. 
                                        Thread thisThread2 = Thread.currentThread();
                                        if (((DelayedStopThread)thisThread2).stopRequested)
                                            ((DelayedStopThread)thisThread2).stop();

                                        javatry2 = Sys.findFiles(javaRoot.getPath(), "jre.exe", true);

                                        // If there were matches in the filesearch add the paths
                                        if (javatry2 != null)
                                        {
                                            for (int m = 0; m < javatry2.length; m++)
                                            {

                                                if (isValidJreBin(javatry2[m]))
                                                {
                                                    addVM(javatry2[m]);
                                                }
                                            }
                                        }
                                    }

                                    if (getCanUseMicrosoft())
                                    {
                                        String[] javatry3;
                                        // we want this to go fast.. 
                                        Thread thisThread2 = Thread.currentThread();
                                        if (((DelayedStopThread)thisThread2).stopRequested)
                                            ((DelayedStopThread)thisThread2).stop();

                                        javatry3 = Sys.findFiles(javaRoot.getPath(), "jview.exe", true);

                                        // If there were matches in the filesearch add the paths
                                        if (javatry3 != null)
                                        {
                                            for (int m = 0; m < javatry3.length; m++)
                                            {
                                                // jview.exe hits from the drive walk are added
                                                // without a validity check.
                                                addVM(javatry3[m]);
                                            }
                                        }
                                    }
                                } // end valid folder
                            } // end parsing loop
                        } // end root traversing for loop

                    }

                    // Cleared only when the run completes. An exception leaves searching set, so
                    // the next run skips the drive walk again.
                    setSearching(ChooseJavaVM.this, false);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                catch (UnsatisfiedLinkError ule)
                {
                    ule.printStackTrace();
                }
            }
        };
    }

    /**
     * Tries to gracefully stop any searching for Java VMs.
     */
    public void stopFindVMs()
    {
        if (findVMsThread != null && findVMsThread.isAlive())
        {
            // On Windows only the flag is set, and the task stops itself at its next check. On
            // Unix the thread is stopped at once, so its ThreadDeath handler can kill the find
            // processes.
            findVMsThread.stopRequested = true;
            if (Config.isUnix)
            {
                findVMsThread.stop();
            }
        }
    }

    /**
     * @param vmpath Java bin String
     * @return true if the Java VM is valid/usable.
     */
    public static boolean isValidJavaBin(String vmpath)
    {
        // Checks for a companion file in the executable's folder. On Windows "C:\jdk\bin\java.exe"
        // needs "C:\jdk\bin\zip.dll"; on Unix "/usr/java/bin/java" needs "/usr/java/bin/jar".
        boolean isrv = true;
        String lkhereName = "zip.dll";
        File f = new File(vmpath);
        if (!Config.isWindows)
        {
            if (Config.isUnix)
            {
                lkhereName = "jar";
            }
            else
            {
                // not checked on other platforms
                return isrv;
            }
        }
        String binloc = f.getParent();
        File l = new File(binloc + System.getProperty("file.separator") + lkhereName);
        try
        {
            isrv = (l.exists());
        }
        catch (Exception e)
        {
            isrv = false;
        }
        return isrv;
    }

    /**
     * @param vmpath JRE bin String
     * @return true if lib/rt.jar exists next to the bin folder of the VM.
     */
    public static boolean isValidJreBin(String vmpath)
    {
        // Two levels up from the executable. For "/opt/jre/bin/jre" the check is for
        // "/opt/jre/lib/rt.jar".
        boolean isrv = true;
        File f = new File(vmpath);
        String jrebin = f.getParent();
        String mainbin = new File(jrebin).getParent();
        try
        {
            File l = new File(mainbin + System.getProperty("file.separator") + "lib" + System.getProperty("file.separator") + "rt.jar");
            isrv = (l.exists());
        }
        catch (Exception e)
        {
            isrv = false;
        }
        return isrv;
    }

    static public boolean fileExists(String apath)
    {
        // Any exception while checking, such as from a security manager, counts as not existing.
        boolean exist = false;
        try
        {
            File f = new File(apath);
            exist = f.exists();
        }
        catch (Exception e)
        {
        }
        return exist;
    }

    /**
     * A thread with a flag that the search task polls. Setting stopRequested asks the task to end
     * itself at its next check.
     */
    public class DelayedStopThread extends Thread
    {
        /**
         * Written by stopFindVMs and read by the search thread. It is not volatile and no lock
         * guards it.
         */
        public boolean stopRequested;

        public DelayedStopThread(Runnable target)
        {
            super(target);
            stopRequested = false;
        }
    }
}
