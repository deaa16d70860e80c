/*
 * Holds the root of an installer project: five ordered child lists (install sets, bundles,
 * actions, steps, billboards), product, destination and shortcut settings, and the $variables$
 * that turn special folder ids into paths. The constructor picks build mode 1541 when Beans
 * reports design time and install mode 56234 otherwise. init() then loads native libraries, names
 * and variables, runs either the designer UI setup or the sea_loc reader, and creates the
 * collections last. At install time install() runs every child Installable, retries deferred ones
 * in bounded passes, then installs the uninstaller and Mac file types. Static helpers handle
 * edition features, plugin masks, and authorization and license-ID checks over nibble-scrambled
 * byte arrays.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.ChooseJavaVM;
import com.zerog.ia.installer.steps.ImportantNote;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.MacFileTyper;
import com.zerog.ia.installer.util.MacFolderFinder;
import com.zerog.ia.installer.util.StandardFolder;
import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.SysJD;
import com.zerog.util.nativelib.win32.Registry;

import java.awt.Frame;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.BitUtil;
import unnamed.MessageDialog;
import unnamed.PathFile;
import unnamed.ActionRegistry;
import unnamed.NameManager;
import unnamed.ResourceLocator;
import unnamed.ResourceException;
import unnamed.Config;
import unnamed.IndexEvent;
import unnamed.TargetListener;
import unnamed.VariableManager;
import unnamed.DirectoryReader;
import unnamed.ListenerRegistry;
import unnamed.InstallStartedEvent;
import unnamed.InstallFinishedEvent;
import unnamed.SpecialFolders;
import unnamed.PathNormalizer;
import unnamed.VirtualMachine;
import unnamed.ZipArchive;
import unnamed.ZipEntry;
import unnamed.ListenerException;
import unnamed.UiInit;
import unnamed.Flags;
import unnamed.Language;
import unnamed.LanguageRegistry;
import unnamed.AwtInit;
import unnamed.LocaleInit;

public class Installer extends InstallPiece implements Installable, TargetListener {

    static {
        // Runs once when the class loads, before any Installer is constructed, registering the
        // class under the name "Installer" with a null third argument.
        ActionRegistry.register(Installer.class, "Installer", null);
    }

    // edition code: 'c' commercial, 'e' express, 'l' lite, 's' standard
    public static char editionCode = 'e';
    /**
     * Read only by getDateString; the static block below overwrites its year, month and day
     * fields.
     */
    public static Calendar buildDate = Calendar.getInstance();

    static {
        // Calendar.set takes a zero-based month and uses the year field exactly as given, which is
        // why getDateString adds 1 to MONTH when it formats.
        buildDate.set(99, 4, 7);
    }

    public static transient String doneMarker = "InstallerDone";
    /**
     * Set only through setWin32LibraryLoaded, which copies the same value into
     * Flags.useWin32Native; macLibraryLoaded below works the same way with Flags.useMacNative.
     */
    public static boolean win32LibraryLoaded = false;
    public static boolean macLibraryLoaded = false;
    /**
     * Created in initCollections; initDefaults hands it to every default step, and
     * handleRulesResult gives it firstStep once the global rules have passed.
     */
    public transient StepMaster stepMaster;
    /**
     * When set, getSpecialFolderPath derives $JAVA_HOME$ (id 996) from its path by dropping the
     * last two path components.
     */
    public transient VirtualMachine vm;
    /**
     * Set to true by install() only after evalInstallRules passes; nothing in this class sets it
     * back to false.
     */
    public transient boolean installing = false;
    public transient boolean built = false;
    /**
     * Built in initCollections around this installer; install() reads its current locale for the
     * install info header, and the externalization methods call through it.
     */
    public transient ExternalPropertyLoader externalPropertyLoader;
    /**
     * Created lazily in defineVariables; init() defines the variables before loadSeaLoc runs, so
     * the extractor variables land in this same manager.
     */
    public transient VariableManager variableMGR;

    public transient NameManager nameManager;

    /**
     * Loaded by reflection in initUi, which runs only in build mode; in install mode it stays null
     * and getPropertyChangeManager returns null.
     */
    public transient Object propertyChangeManager;


    /**
     * Static cache filled by the first getResourceDir call and shared by every Installer instance
     * in the VM.
     */
    public static transient File resourceDir;
    /**
     * Static cache filled by getInstallerDataDir; it stays null while no class path entry matches,
     * so each call scans again.
     */
    public static transient File installerDataDir;

    public transient boolean initSteps = true;
    /**
     * Counts install() calls whose rules passed; exposed through getTimesInstallerGoCalled.
     */
    public transient int timesGoCalled = 0;
    public transient boolean saveDirty;
    public transient boolean buildDirty;

    /**
     * Marks the cached visualChildren vector as stale; addVisualChild and removeVisualChild set
     * it, and getVisualChildrenVector rebuilds the cache and clears it.
     */
    public transient boolean visualChildrenDirty = false;
    /**
     * Opened lazily by getZipFile from the class path and closed in finalize.
     */
    public transient ZipArchive zipFile;
    public transient String zipFilePath;
    /**
     * These five lists are created in initCollections; the order sets, bundles, actions, steps,
     * billboards is the flat index order used by getVisualChildAt, getIndexOfVisualChild and
     * getVisualChildrenVector.
     */
    public transient Vector installSets;
    public transient Vector installBundles;
    public transient Vector actions;
    public transient Vector steps;
    public transient Vector billboards;

    /**
     * -1 means vmSize has not run yet; after the first call it holds the JRE folder size, or 0
     * when no JRE is present.
     */
    public transient long vmSizeCache = -1;


    // maximum number of deferral passes
    public static int maxRetries = 8;

    /**
     * One vector per pass, allocated in install() with maxRetries + 1 slots; slot 0 holds
     * deferrals from the first run, later slots those from each retry pass.
     */
    public transient Vector[] deferredInstallables;

    /**
     * The pass currently running; deferInstall appends to the slot at this index, and install()
     * retries that slot in the following pass.
     */
    public transient int passIndex;

    public transient boolean usingDeferrals;

    /**
     * When true, the getters for product name, installer name, destination and shortcut paths
     * return null for unset values instead of computing a default.
     */
    public transient boolean nullDefaults = false;

    public transient File projectFile;

    public transient InstallSet setToInstall;

    public transient Thread backgroundBuilder;

    /**
     * Resolved lazily from defaultInstallSetIndex; this installer registers as target listener on
     * it so targetChanged can choose a replacement when it goes away.
     */
    public transient InstallSet defaultInstallSet;
    /**
     * Stored scrambled; the field below holds its unscrambled text, and checkAuthorization
     * compares the license ID carried in an authorization against unscramble of this array.
     */
    public static byte[] licenseIdBytes =
            {54, 53, 61, 57, 52, 64,
                    105, 112, 112, 113, 40, 84,
                    99, 98, 49, 48
            };
    /**
     * Initialized from the array above; getKeyInfo may replace it at design time with the result
     * of a reflective call, and generateAuthorization copies its first 16 bytes into the key.
     */
    public static transient String licenseId = unscramble(licenseIdBytes);
    /**
     * Set in initCollections, so it points at the most recently constructed Installer, and only
     * once that constructor has reached its last init step.
     */
    public static transient Installer instance = null;
    public static final transient byte[] spareBytes =
            {35, 101, 99, 126, 101, 82,
                    117, 118, 101, 98, 96, 127,
                    97, 102, 97, 106, 126
            };
    /**
     * Nine bytes that generateAuthorization writes at offsets 8 to 16 on success and
     * checkAuthorization expects there; both sides use the array as stored, without unscrambling
     * it.
     */
    public static final transient byte[] authPrefix =
            {82, 117, 119, 111, 80, 101,
                    114, 101, 112
            };
    public static transient boolean spareStaticFlag = false;
    /**
     * The scrambled authorization key; setAuthorization fills it once and ignores later calls, and
     * checkAuthorization and getLicenseIDFromAuthorization decode it.
     */
    public static byte authorization[];
    /**
     * Set by getKeyInfo to the last non-blank character of the product string returned by the
     * reflective check.
     */
    public static char detectedEdition;
    public boolean spareFlag = false;
    /**
     * Plugin bits: pluginIsAvailable tests the bits of a feature number above bit 19 against it.
     * checkAuthorization may load it from key bytes 39 to 42, and getKeyInfo adds 1 after loading
     * plugins.
     */
    public static int pluginMask = 0;
    public static transient String scriptBuildInfo;

    /**
     * Set by addVisualChild to the first Step added; later steps are linked after it.
     */
    public transient Step firstStep;

    /**
     * Set by prepareInstaller and used as the parent of the rules-failed dialog in
     * handleRulesResult.
     */
    public transient Frame frame;
    /**
     * Entries are either "id/relpath" strings resolved through a special folder, or FileAction
     * pieces; setClasspath registers this installer as target listener on the piece entries.
     */
    public Vector classpath = new Vector();
    /**
     * getInstallerIcon points this binding back at this installer every time it is read.
     */
    public BindingWin32 installerIcon;
    public static String defaultImagePath = "com/zerog/ia/installer/images/";
    public static String defaultSplashName = "Splash.jpg";
    public String userSplashPath = defaultImagePath;
    public String userSplashName = defaultSplashName;
    /**
     * When true the destination path is used exactly as stored; when false it is appended to the
     * special folder whose id is in installationDestinationRelativeTo.
     */
    public boolean installationDestinationAbsolute;
    public String installationDestinationPath;
    public int installationDestinationRelativeTo;

    public boolean installationDestinationAbsoluteSolaris;
    public boolean shortcutDestinationAbsoluteWin32;
    public String shortcutDestinationPathWin32;
    public int shortcutDestinationRelativeToWin32;
    public boolean shortcutDestinationAbsoluteSolaris;
    public String shortcutDestinationPathSolaris;
    public int shortcutDestinationRelativeToSolaris;

    public boolean mungeNamesSolaris = true;

    public boolean shortcutDestinationAbsoluteMacOS;
    public String shortcutDestinationPathMacOS;
    /**
     * 16 is the id getSpecialFolderPath resolves to the desktop, so shortcuts on Mac OS default to
     * the desktop; the OS/2 field below has the same default.
     */
    public int shortcutDestinationRelativeToMacOS = 16;

    public boolean shortcutDestinationAbsoluteOS2;
    public String shortcutDestinationPathOS2;
    public int shortcutDestinationRelativeToOS2 = 16;
    public String productName;
    public boolean displayProductName;
    public String installerWindowName;
    public String installerName;
    /**
     * The installer listens on this action and on wizardSC below; targetChanged clears either
     * field when its action reports a removal.
     */
    public MakeExecutable wizardME;
    public CreateShortcut wizardSC;
    public boolean allowCustomizeInstallSets;
    public boolean wantUnInstaller = true;

    public boolean wantCdRom = false;
    /** While set, magic folders give a null destination name instead of an empty one. */
    public transient boolean omitGhostNames = false;
    /** While set, shortcuts don't fill in their target's defaults. */
    public transient boolean skipTargetDefaults = false;
    public boolean wantWeb = true;
    /**
     * All three platform flags follow feature bit 4096 at construction time. With the initial
     * editionCode 'e' the mask 0x7f5c0 contains 0x1000, so they start true.
     */
    public boolean wantSolaris = Installer.featureIsEnabled(4096);
    public boolean wantWindows = Installer.featureIsEnabled(4096);
    public boolean wantMacOS = Installer.featureIsEnabled(4096);
    public boolean wantUnixNoVM = true;

    public boolean wantWindowsNoVM = true;
    public boolean wantMacOSNoVM = true;
    public boolean wantOS2NoVM = false;
    public boolean wantPureJava = true;
    public transient boolean installedVM = false;

    /**
     * Stored only in normalized form, since setUnixUmask passes every value through
     * normalizeUnixUmask first.
     */
    public String unixUmask;
    public boolean spareOption = true;

    /**
     * Created empty on the first getLocalesToBuild call; holds locale names as strings, as
     * initDefaults fills it from Locale.toString.
     */
    public Vector localesToBuild;
    /**
     * Shown by handleRulesResult in a dialog just before the installer exits when the global rules
     * fail.
     */
    public String rulesFailedMessage = "The installer has determined that it cannot run on your configuration. It will now quit.";

    /**
     * 1541 while building at design time and 56234 while installing; only the constructor assigns
     * it, and filterByRules, initUi and several getters branch on it.
     */
    public transient int mode;
    /**
     * Set to 10 at the end of the constructor and to 40 when install() starts installing children.
     */
    public transient int state;

    /**
     * Used only until defaultInstallSet is resolved; after that getDefaultInstallSetIndex reports
     * the set's live position instead.
     */
    public int defaultInstallSetIndex;

    public transient PathFile installLog;

    /**
     * Obtained in loadSeaLoc, which init() runs only in install mode; setupInstallLog and
     * install() rely on it being present.
     */
    public transient InstallInfoManager installInfoManager = null;

    /**
     * Installed last, by installUninstaller, and only when set.
     */
    public transient InstallUninstaller uninstallationAction = null;

    public transient boolean installingUninstaller = false;

    /**
     * Scrambled key-info text that getKeyInfo returns whenever Beans does not report design time.
     */
    public static byte runtimeKeyInfo[] =
            {94, 101, 109, 121, 36, 112,
                    108, 108, 113, 100, 99, 46,
                    121, 96, 100, 113, 32, 127,
                    102, 110, 105, 112, 126, 127,
                    105, 116, 97, 98, 100, 35,
                    105, 103, 101, 98, 32, 103,
                    127, 40, 99, 96, 116, 124,
                    101, 111, 104, 35, 112, 99,
                    105, 104, 36
            };

    /**
     * Scrambled key-info text getKeyInfo uses when the authorization class cannot be found.
     */
    public static byte noLibraryKeyInfo[] =
            {84, 101, 114, 101, 100, 99,
                    121, 119, 101, 114, 110, 101
            };

    /**
     * Scrambled key-info text getKeyInfo uses when the version method returns "00" or fails.
     */
    public static byte noVersionKeyInfo[] =
            {74, 111, 100, 96, 100, 117,
                    99, 110, 37, 115, 105, 60
            };

    /**
     * Scrambled name of a method getKeyInfo calls reflectively; its result is appended to the key
     * info when it is not empty.
     */
    public static byte authMethodD[] =
            {101, 109, 113, 78, 105, 110,
                    113, 96, 109, 127, 67, 100,
                    101, 103
            };

    /**
     * Scrambled text that getKeyInfo puts before the version info; versionSuffix below follows it.
     */
    public static byte versionPrefix[] =
            {80, 114, 101, 100, 102, 33,
                    96, 101, 98, 105, 96, 120,
                    101, 32, 36, 97, 104, 100,
                    96, 115, 98, 117, 108, 124,
                    33, 100, 99, 126, 121, 96,
                    99, 101, 100, 113, 114, 37,
                    126, 101, 103, 120, 32, 101,
                    115, 126, 101, 115, 105, 44,
                    96, 108, 113, 105, 114, 36
            };

    public static byte versionSuffix[] =
            {42, 105, 99, 121, 113, 36,
                    48
            };
    /**
     * Scrambled name of the method whose result replaces licenseId in getKeyInfo, before the
     * driver-list method is called.
     */
    public static byte authMethodE[] =
            {100, 105, 117, 67, 110, 101,
                    99, 105, 124, 100, 69, 71
            };

    /**
     * Scrambled parts of the downgrade dialog; getKeyInfo places the built edition name after this
     * prefix and the detected edition name after the middle part.
     */
    public static byte editionDowngradePrefix[] =
            {80, 101, 104, 36, 112, 99,
                    121, 112, 103, 110, 105, 35,
                    101, 96, 37, 66, 97, 112,
                    117, 111, 105, 96, 69, 98,
                    117, 120, 103, 105, 126, 97,
                    44, 124, 97, 116, 35, 110,
                    121, 96, 38, 127, 112, 110,
                    111, 105, 35, 98, 117, 38,
                    112, 101, 104, 36
            };

    public static byte editionDowngradeMid[] =
            {32, 101, 104, 100, 112, 98,
                    111, 102, 32, 35, 89, 96,
                    101, 35, 101, 96, 127, 36,
                    112, 103, 126, 41, 116, 96,
                    45, 101, 116, 116, 97, 96,
                    117, 114, 103, 101, 111, 41,
                    112, 105, 37, 123, 112, 101,
                    40, 100, 112, 46, 110, 111,
                    121, 36, 121, 100, 101, 32
            };


    public static byte editionDowngradeSuffix[] =
            {46, 105, 101, 107, 112, 101,
                    100, 97, 41, 34, 80, 111,
                    98, 96, 112, 97, 32, 101,
                    104, 116, 32, 116, 101, 103,
                    32, 101, 115, 113, 117, 108,
                    112, 112, 110, 110, 127, 105,
                    36, 105, 100, 117, 32
            };


    /**
     * Scrambled file name; when a file of that name exists relative to the working directory,
     * getKeyInfo adopts the detected edition as editionCode.
     */
    public static byte editionOverrideFile[] =
            {117, 100, 105, 114, 114, 101,
                    118, 127, 105, 116, 105, 114,
                    117, 99, 101, 99
            };

    /**
     * Scrambled dialog text, joined with editionMismatchDetail by a line separator, shown when the
     * edition character from the product string is outside 'a' to 'z'.
     */
    public static byte editionMismatchMsg[] =
            {78, 105, 101, 107, 96, 117,
                    99, 46, 69, 99, 121, 124,
                    32, 100, 110, 101, 109, 117,
                    99, 113, 108, 96, 37, 98,
                    96, 117, 37, 114, 102, 112,
                    113, 96, 100, 101, 118, 41,
                    101, 99, 37, 66, 96, 117,
                    118, 97, 104, 96, 68, 108,
                    117, 127, 104, 99, 112, 101,
                    47, 121, 112, 110, 100, 121,
                    44, 113, 102, 32, 50, 37,
                    55, 46, 63, 44, 96, 127,
                    110, 32, 101, 98, 33, 96,
                    98, 110, 96, 110, 114, 32,
                    127, 100, 96, 98, 111, 41,
                    34, 80, 96, 117, 34, 117,
                    104, 103, 121, 110, 97, 44,
                    108, 97, 116, 99, 46, 121,
                    96, 102, 111, 96, 115, 110,
                    111, 41, 99, 34, 101, 118,
                    96, 98, 47, 118, 96, 116,
                    101, 100, 97, 98, 101, 110,
                    101, 119, 32, 99, 105, 101,
                    107, 96, 117, 99, 46, 101,
                    99, 121, 44
            };

    public static byte editionMismatchDetail[] =
            {93, 111, 99, 110, 119, 111,
                    34, 101, 106, 96, 115, 101,
                    108, 113, 35, 112, 100, 99,
                    97, 116, 78, 127, 99, 112,
                    101, 99, 33, 101, 108, 96
            };


    /**
     * Scrambled name of the method whose result is the driver list that getKeyInfo loads plugins
     * from.
     */
    public static byte authMethodF[] =
            {101, 103, 126, 65, 98, 126,
                    111, 89, 99, 114, 117, 102,
                    97, 102, 81, 106, 100, 101, 103
            };

    /**
     * Scrambled dialog text getKeyInfo shows at design time when the reflective product check
     * fails.
     */
    public static byte designTimeMsg[] =
            {94, 101, 99, 46, 101, 99,
                    121, 44, 112, 103, 117, 46,
                    112, 97, 32, 101, 115, 113,
                    104, 99, 114, 117, 96, 96,
                    111, 36, 112, 109, 47, 115,
                    126, 103, 47, 98, 117, 42,
                    96, 99, 117, 44, 113, 115,
                    96, 36, 115, 97, 116, 110,
                    47, 99, 96, 101, 99, 113,
                    37, 124, 96, 112, 126, 101,
                    98, 101, 120, 39, 105, 110,
                    33, 76, 108, 113, 116, 99,
                    110, 105, 64, 102, 127, 112,
                    99, 110, 127, 105, 35, 34,
                    85, 102, 96, 98, 117, 100,
                    44, 111, 96, 104, 116, 105,
                    103, 112, 37, 115, 101, 96,
                    98, 127, 70, 80, 99, 121,
                    96, 69, 35, 101, 96, 111,
                    36, 112, 103, 46, 121, 116,
                    112, 109, 101, 100, 116, 97,
                    32, 101, 34, 103, 101, 127,
                    41, 96, 105, 101, 107, 96,
                    101, 104, 36
            };


    /**
     * Cache for getKeyInfo; once it holds a value every later call returns it unchanged.
     */
    public static String keyInfo = null;
    /**
     * Thirty-two bytes, one character for each 5-bit value 0 to 31.
     */
    public static byte licenseAlphabetBytes[] =
            {73, 72, 71, 70, 69, 68,
                    67, 66, 74, 73, 72, 71,
                    70, 85, 84, 83, 82, 81,
                    80, 94, 93, 92, 91, 90,
                    56, 55, 54, 53, 52, 51,
                    50, 49
            };

    /**
     * Indexed by 5-bit values in generateLicenseID and searched by checkLicenseChecksum.
     */
    public static final String licenseAlphabet =
            unscramble(licenseAlphabetBytes);
    public static byte spareLabel[] =
            {68, 96, 101, 98, 98, 127,
                    99, 64, 68, 41, 101, 99,
                    126, 117, 115, 121, 124
            };

    public static byte spareName[] =
            {117, 125, 111, 120, 46, 98,
                    101, 99, 101
            };

    public static byte spareSuffix[] =
            {101, 109, 127, 104, 46, 97,
                    102, 97, 106
            };
    public static byte spareCode[] =
            {98, 105, 108
            };

    /**
     * Scrambled text returned by getIACopyright.
     */
    public static byte[] copyrightBytes =
            {78, 99, 126, 121, 112, 108,
                    101, 98, 113, 39, 52, 54,
                    63, 51, 32, 55, 32, 95,
                    98, 117, 106, 32, 73, 45,
                    87, 105, 105, 113, 112, 100,
                    120, 103, 41, 34, 73, 96,
                    111, 35
            };

    /**
     * Filled by getKeyInfo from ResourceLocator's names; getPluginStrings reports these names only
     * while pluginMask is not zero.
     */
    public static Vector pluginNames = new Vector(0, 1);
    /**
     * Scrambled prefix getPluginString puts before the comma-separated names; noPluginsText below
     * is used when there are none.
     */
    public static byte[] pluginPrefix =
            {64, 106, 115, 126, 105, 103,
                    101, 108, 96, 32, 116, 101,
                    124, 108, 97, 100, 115, 62,
                    41
            };

    public static byte[] noPluginsText =
            {68, 101, 44, 124, 97, 116, 99,
                    110, 105, 112, 35, 110, 105,
                    119, 117, 108, 96, 96, 111,
                    110
            };

    /**
     * Scrambled name of the class loaded by reflection in generateAuthorization and getKeyInfo; a
     * ClassNotFoundException for it sends getKeyInfo down the default-plugins path.
     */
    public static byte[] authClassName =
            {73, 69, 75, 97, 121
            };

    /**
     * Unscrambled and written at offsets 8 to 16 in place of authPrefix when the reflective check
     * in generateAuthorization fails.
     */
    public static byte[] authFallbackBytes =
            {76, 108, 65, 100, 115, 126, 105,
                    111, 110
            };

    /**
     * Scrambled method names called on the authorization class: this one's result must not be
     * null, B's result must start with "3", and C's optional result fills byte 33 or the version
     * info.
     */
    public static byte[] authMethodA =
            {101, 109, 113, 94, 114, 101, 115,
                    69, 100, 101, 103
            };

    public static byte[] authMethodB =
            {101, 109, 113, 94, 116, 99, 101, 116, 111, 114, 64, 100, 101, 103
            };
    public static byte[] authMethodC =
            {100, 105, 124, 65, 102, 114, 117, 108,
                    108, 97, 100, 115, 94, 105, 100, 101, 103
            };

    /**
     * Scrambled text printed by checkAuthorization when the license ID in the key fails its
     * checksum.
     */
    public static byte[] authFailMsg =
            {68, 105, 117, 99, 110, 101,
                    99, 41, 108, 96, 100, 105,
                    108, 113, 102, 78, 73
            };


    /**
     * Scrambled dialog text shown when an authorization names a higher edition than this build
     * together with this build's own license ID.
     */
    public static byte[] editionUpgradeMsg =
            {94, 100, 115, 37, 122, 127,
                    98, 96, 96, 37, 120, 100,
                    32, 109, 127, 98, 102, 32,
                    100, 37, 118, 127, 109, 101,
                    98, 96, 117, 34, 117, 103,
                    96, 115, 37, 124, 105, 118,
                    32, 108, 124, 97, 96, 126,
                    100, 101, 36, 98, 127, 32,
                    96, 101, 35, 112, 100, 111,
                    110, 96, 99, 105, 112, 99,
                    105, 40, 100, 96, 110, 97,
                    105, 112, 38, 111, 96, 110,
                    127, 105, 100, 105, 36, 101,
                    96, 34, 69, 72, 39, 41,
                    88, 96, 100, 117, 35, 110,
                    117, 35, 105, 108, 126, 37,
                    112, 126, 113, 112, 105, 114,
                    112, 100, 101, 36, 33, 69,
                    98, 99, 32, 99, 97, 103,
                    96, 116, 33, 120, 100, 112,
                    100, 35, 117, 106, 111, 98,
                    112, 96, 97, 32, 110, 117,
                    96, 111, 32, 127, 100, 96,
                    36, 117, 121, 98, 100, 96,
                    101, 127, 41
            };

    /**
     * Scrambled text put in front of a license ID whose checksum fails in
     * getLicenseIDFromAuthorization.
     */
    public static byte[] invalidLicensePrefix =
            {64, 106, 116, 105, 101, 99,
                    110, 37, 99, 105, 108, 96,
                    100, 121, 108, 65, 70, 62,
                    41
            };

    /**
     * isRegistered checks whether the key info starts with the unscrambled form of these bytes.
     */
    public static byte[] registeredPrefix =
            {68, 101, 99, 110, 101, 115,
                    105, 108
            };

    /**
     * Scrambled dialog texts picked by prepareInstaller: this one for state 0, expiredDialogText
     * for state 1, and liteDialogText for state 1 under editionCode 'l'.
     */
    public static byte[] authFailedDialogText =
            {94, 103, 110, 121, 35, 110,
                    101, 115, 121, 108, 96, 100,
                    101, 127, 34, 113, 96, 125,
                    47, 99, 126, 103, 111, 114,
                    101, 106, 32, 114, 101, 116,
                    99, 41, 103, 101, 34, 112,
                    100, 99, 97, 100, 110, 111,
                    115, 96, 101, 35, 113, 101,
                    124, 112, 96, 96, 110, 36,
                    101, 98, 41, 64, 104, 117,
                    112, 99, 97, 104, 64, 100,
                    127, 121, 98, 101, 112, 96,
                    46, 47, 41, 84, 97, 101,
                    44, 97, 118, 101, 96, 117,
                    104, 116, 96, 96, 110, 37,
                    114, 101, 120, 103, 105, 110,
                    33, 108, 108, 113, 36, 99,
                    126, 121, 96, 118, 111, 96,
                    46, 47, 41, 83, 98, 101,
                    102, 112, 100, 37, 99, 110,
                    101, 115, 105, 108, 126, 37,
                    112, 110, 97, 96, 120, 116,
                    105, 119, 64, 84, 101, 116,
                    97, 69, 34, 99, 96, 99,
                    33, 103, 96, 98, 117, 124,
                    44, 97, 100, 99, 110, 105,
                    112, 99, 105, 104, 36
            };

    public static byte[] expiredDialogText =
            {94, 103, 110, 121, 35, 110,
                    101, 115, 121, 108, 96, 100,
                    101, 127, 34, 113, 96, 125,
                    47, 99, 126, 103, 111, 114,
                    101, 106, 32, 114, 101, 116,
                    99, 41, 103, 101, 34, 112,
                    100, 99, 97, 100, 110, 111,
                    115, 96, 101, 35, 113, 101,
                    124, 112, 96, 110, 101, 34,
                    101, 104, 39, 73, 110, 113,
                    124, 108, 97, 100, 67, 110,
                    121, 112, 102, 111, 112, 110,
                    47, 41, 83, 98, 101, 102,
                    112, 100, 37, 99, 110, 101,
                    115, 105, 108, 126, 37, 112,
                    110, 97, 96, 120, 116, 105,
                    119, 64, 84, 101, 116, 97,
                    69, 34, 99, 96, 99, 33,
                    103, 96, 98, 117, 124, 44,
                    97, 100, 99, 110, 105, 112,
                    99, 105, 104, 36
            };

    public static byte[] liteDialogText =
            {87, 111, 110, 113, 41, 111,
                    109, 127, 115, 110, 103, 111,
                    98, 117, 42, 126, 103, 119,
                    39, 111, 127, 106, 96, 116,
                    100, 104, 42, 122, 96, 122,
                    100, 41, 99, 41, 102, 96,
                    101, 99, 97, 117, 108, 96,
                    32, 108, 114, 117, 36, 115,
                    105, 119, 101, 98, 96, 127,
                    116, 96, 112, 110, 97, 39,
                    127, 110, 112, 117, 98, 101,
                    104, 39, 105, 110, 33, 76,
                    108, 113, 116, 99, 110, 105,
                    64, 102, 127, 112, 110, 111,
                    121, 99, 34, 69, 102, 112,
                    36, 37, 34, 37, 84, 99,
                    41, 119, 101, 98, 110, 117,
                    112, 100, 117, 34, 32, 116,
                    101, 99, 110, 117, 99, 41,
                    124, 96, 113, 96, 120, 52,
                    41, 7, 0, 100, 117, 116,
                    113, 53, 34, 35, 112, 115,
                    113, 39, 80, 98, 117, 108,
                    76, 33, 100, 99, 110, 41,
                    96, 99, 105, 104, 116
            };

    public static byte[] spareNotice =
            {94, 100, 105, 120, 37, 96,
                    103, 127, 126, 96, 108, 108,
                    105, 119, 32, 114, 101, 124,
                    44, 97, 116, 99, 110, 121,
                    96, 101, 40, 116, 96, 126,
                    104, 46, 97, 46, 113, 96,
                    113, 118, 97, 106, 96, 40,
                    100, 105, 39, 64, 110, 127,
                    121, 100, 97, 98, 69, 96,
                    127, 112, 98, 111, 118, 96,
                    36, 117, 99, 110, 117, 35,
                    121, 108, 112, 41, 108, 110,
                    111, 112, 35, 97, 103, 96,
                    100, 97, 120, 100, 96, 37,
                    98, 101, 120, 39, 105, 126,
                    97, 124, 108, 113, 100, 99,
                    110, 41, 112, 102, 127, 96,
                    46, 79, 105, 115, 98, 37,
                    54, 32, 49, 32, 120, 36,
                    41, 87, 96, 100, 37, 100,
                    97, 117, 114, 99, 96, 99,
                    97, 119, 32, 114, 101, 108,
                    108, 33, 100, 99, 126, 41,
                    96, 115, 105, 120, 36
            };

    public static byte[] spareWarning =
            {89, 108, 101, 36, 65, 105,
                    114, 112, 111, 98, 96, 64,
                    97, 112, 123, 98, 111, 119,
                    96, 36, 79, 110, 112, 116,
                    104, 103, 105, 109, 112, 40,
                    115, 105, 120, 39, 112, 108,
                    126, 127, 105, 99, 34, 117,
                    102, 112, 98, 37, 73, 108,
                    114, 97, 37, 48, 46, 49,
                    32, 55, 46, 105, 110, 110,
                    37, 98, 96, 117, 98, 119,
                    37, 47, 89, 96, 126, 34,
                    117, 100, 33, 124, 112, 100,
                    110, 97, 96, 99, 46, 97,
                    110, 33, 96, 97, 118, 97,
                    106, 96, 120, 36, 121, 103,
                    112, 116, 101, 100, 99, 37,
                    36, 112, 99, 97, 103, 96,
                    34, 101, 108, 108, 97, 116,
                    35, 110, 105, 112, 37, 114,
                    101, 120, 103, 41, 110, 113,
                    124, 124, 97, 116, 115, 110,
                    105, 112, 101, 104, 116
            };


    public static byte[] spareTag =
            {101, 124
            };

    /**
     * The user may choose between installing the VM and picking one only when the installer
     * carries a VM (a JRE) to install.
     */
    public boolean isVMChoiceAllowed() {
        return isJrePresent();
    }

    /**
     * Return whether or not the installer thinks a JRE is present.
     */
    public boolean isJrePresent() {
        // Any exception while finding the path counts as absent; for example getInstallerDataDir
        // returning null makes getParent throw, which the catch below absorbs.
        boolean jreMayBePresent = false;
        try {
            String jrePath = getJrePath();
            if (jrePath != null) {
                // Only existence is checked, so any folder at that path, whatever it contains,
                // counts as a present JRE and also drives vmSize.
                jreMayBePresent = new File(jrePath).exists();
            }
        } catch (Exception ex) {
            ;
        }
        return (jreMayBePresent);
    }

    /**
     * The mode has to be set before init(), because init() chooses between initUi and loadSeaLoc
     * by calling getMode().
     */
    public Installer() {
        super();
        if (Beans.isDesignTime()) {
            mode = 1541; // building
        } else {
            mode = 56234; // installing
        }
        init();
        // state becomes 10 only after init() completes, including the collections created by
        // initCollections.
        state = 10;
    }

    /**
     * Add the passed listener to all <code> ListenerRegistry </code> Subclasses
     * that are of the same type as the Class.
     */
    public void addListenerToPiecesOfType(Class clazz,
                                          EventListener newListener)
            throws ListenerException {
        // Rule listeners go through the superclass handling; every other class is matched against
        // this installer itself and then passed down one child list chosen by the class.
        if (clazz.equals(Rule.class)) {
            super.addListenerToPiecesOfType(clazz, newListener);
        } else {
            if (this.getClass().equals(clazz)) {
                this.addListener(newListener);
            }
            // The lists come from the filtered getters, so at install time only pieces whose rules
            // pass receive the listener.
            Enumeration list;
            if (clazz.equals(InstallSet.class)) {
                list = getInstallSets();
            } else if (clazz.equals(InstallBundle.class)) {
                list = getInstallBundles();
            } else if (clazz.equals(Step.class)) {
                list = getSteps();
            } else {
                // Any class other than InstallSet, InstallBundle or Step falls through to the
                // actions list.
                list = getActions();
            }
            if (list != null) {
                while (list.hasMoreElements()) {
                    try {
                        ((ListenerRegistry) list.nextElement()).addListenerToPiecesOfType(clazz,
                                newListener);
                    } catch (ListenerException e) {
                        // A failure on one child is printed and the loop continues with the next
                        // child.
                        e.printStackTrace();
                    }
                }
            }
        } // end else
    } // end addListenerToPiecesOfType

    /**
     * Add <code>child<code> to the appropriate vector of visual children.
     *
     * @see com.zerog.ia.installer.Installer#actions
     * @see com.zerog.ia.installer.Installer#installBundles
     * @see com.zerog.ia.installer.Installer#installSets
     * @see com.zerog.ia.installer.Installer#steps
     * @see com.zerog.ia.installer.Installer#billboards
     */
    public void addVisualChild(InstallPiece child) {
        // Marks the cache stale first, so the next getVisualChildrenVector call rebuilds it with
        // the new child included.
        visualChildrenDirty = true;
        // The tests run in this order, so a piece that matches more than one type goes only into
        // the first matching list.
        if (child instanceof Action) {
            actions.addElement(child);
        } else if (child instanceof InstallBundle) {
            installBundles.addElement(child);
        } else if (child instanceof InstallSet) {
            installSets.addElement(child);
        } else if (child instanceof Step) {
            this.steps.addElement(child);
            child.setVisualParent(this);
            Step theStep = (Step) child;
            // The first step becomes firstStep; each later step is linked after the step added
            // just before it, so the steps form a two-way chain in insertion order.
            if (this.steps.size() == 1) {
                this.firstStep = theStep;
            } else {
                Step prevStep = (Step) this.steps.elementAt(this.steps.size() - 2);
                prevStep.setNextStep(theStep);
                theStep.setPreviousStep(prevStep);
            }
        } else if (child instanceof Billboard) {
            billboards.addElement(child);
        } else {
            // Unsupported types are only logged, yet they still get this installer as visual
            // parent at the end of the method.
            System.err.println(child.getClass().getName()
                    + " can't be added to the Installer");
        }
        child.setVisualParent(this);
    }

    /**
     * Check the Installer's authorization key. The stored key bytes are
     * unscrambled, then the license ID checksum, the authorization prefix,
     * the edition, the piece count and the expiration days are checked.
     * <p>
     * Returns 0 if authorization failed, 1 if it failed but is within the
     * grace period, 2 if it succeeded.
     */
    public final int checkAuthorization() {
        try {
            // Undoes the scramble: each byte keeps its own high nibble and takes the low nibble of
            // its mirror. The transform is its own inverse, the same one unscramble and
            // generateAuthorization use.
            byte[] decrypt = new byte[authorization.length];
            for (int i = 0; i < authorization.length; i++) {
                decrypt[i] =
                        ((byte) ((authorization[i] & 0xF0) |
                                (authorization[authorization.length - 1 - i] & 0x0F)));
            }
            // Bytes 17 to 32 hold the 16-byte license ID, the layout generateAuthorization writes.
            byte[] licenseKey = new byte[16];
            System.arraycopy(decrypt, 17, licenseKey, 0, 16);
            // if checksum in license ID fails, we bail
            if ((checkLicenseChecksum(new String(licenseKey))) == false) {
                System.out.println(unscramble(authFailMsg));
                return 0;
            }
            boolean authorizationFailed = false;
            // check authorization prefix
            for (int i = 0; i < authPrefix.length; i++) {
                if (decrypt[8 + i] != authPrefix[i]) {
                    authorizationFailed = true;
                }
            }
            // Keys longer than 34 bytes also carry the descendant count at 34 to 37, the edition
            // at 38 and, beyond 39 bytes, the plugin mask; shorter keys skip all three checks.
            if (decrypt.length > 34) {
                // an authorization for a higher edition with this installer's own license ID
                if ((rankEdition((char) decrypt[38]) > rankEdition()) &&
                        (getLicenseIDFromAuthorization().equals(unscramble(licenseIdBytes)))) {
                    // remove all actions
                    Enumeration list = getActions();
                    while (list.hasMoreElements()) {
                        this.removeVisualChild((InstallPiece) list.nextElement());
                    }
                    new MessageDialog(null, unscramble(editionUpgradeMsg)).show();

                    authorizationFailed = true;
                }
                // Big-endian int from bytes 34 to 37: bytes 0, 0, 1, 2 give 1 * 256 + 2 = 258.
                int oldCount = ((decrypt[37] & 0x0ff) +
                        ((decrypt[36] & 0x0ff) << 8) +
                        ((decrypt[35] & 0x0ff) << 16) +
                        ((decrypt[34] & 0x0ff) << 24));
                // The current count of visual descendants is compared with the count stored when
                // the key was made; the check is skipped when either count is zero.
                int newCount = countVisualDescendance();
                int delta = Math.abs(newCount - oldCount);
                if ((oldCount != 0) && (newCount != 0)) {
                    if ((delta / oldCount) > .1) {
                        authorizationFailed = true;
                    }
                }
                // The plugin mask is loaded from bytes 39 to 42 only when the key has them and
                // only at run time, never at design time.
                if ((decrypt.length > 39) && (!(Beans.isDesignTime()))) {
                    pluginMask = ((decrypt[42] & 0x0ff) +
                            ((decrypt[41] & 0x0ff) << 8) +
                            ((decrypt[40] & 0x0ff) << 16) +
                            ((decrypt[39] & 0x0ff) << 24));
                }
            }
            // Byte 33 is the number of days the key stays valid; any non-zero value sends the key
            // down the timed path below even when every other check passed.
            if (decrypt[33] != 0x00) {
                authorizationFailed = true;
            }
            if (authorizationFailed == true) {
                // get the authorization timestamp
                long timestamp = (((((((long) (decrypt[0] & 0xFF) << 8 | decrypt[1] & 0xFF) << 8 | decrypt[2] & 0xFF) << 8 | decrypt[3] & 0xFF) << 8 | decrypt[4] & 0xFF) << 8 | decrypt[5] & 0xFF) << 8 | decrypt[6] & 0xFF) << 8 | decrypt[7] & 0xFF;
                // The accepted window runs from one day before the stamp to byte 33 days after it;
                // with 30 in byte 33 a key passes for 30 * 86400000 ms after its stamp.
                long now = System.currentTimeMillis();
                // byte 33 holds the number of days the authorization stays valid
                if (((now <= (timestamp + (86400000L * decrypt[33]))) &&
                        (now >= (timestamp - 86400000L))) ||
                        (rankEdition() <= 5)) { // lite edition always passes
                    return 1; // authorization in grace period accepted
                } else {
                    return 0; // authorization expired
                }
            } else {
                return 2; // authorization succeeded
            }
        }
        // any failure counts as unauthorized
        catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Does nothing.
     */
    public static final void checkVM(Frame parentFrame) {
    }

    /**
     * Copies remove.exe to a new temp directory and launches it to remove the
     * installer's folders.
     */
    private static void cleanUpOnExit() throws java.io.IOException {

        // Only Windows installs that are not web installs do anything here; on every other
        // platform the method returns without effect.
        PathFile executableDir = new PathFile(getResourceDir());

        if (!Config.isMacOS) {
            if (Config.isWindows && !Config.isWebInstall()) {
                String tempDir = findTempDir();

                // if we couldn't find a temp dir,
                // drop remove.exe in the current directory.
                if (tempDir == null) {
                    // The folder name is three random digits plus ".tmp", for example "483.tmp";
                    // without a temp dir it is relative to the working directory.
                    tempDir = "" + randomDigits(3) + ".tmp";
                } else {
                    tempDir = tempDir + File.separator + randomDigits(3) + ".tmp";
                }

                // Failing to create the folder aborts the cleanup with an IOException, which
                // exitWith prints before it exits anyway.
                if (!(new PathFile(tempDir).mkdirs())) {
                    throw (new IOException("couldn't create temp dir " + tempDir));
                }


                // copy this user's remove.exe into the temp folder
                PathFile removeEXESource = new PathFile(executableDir, "remove.exe");
                // The copy runs from the temp folder, outside the install folder whose paths it is
                // given as arguments.
                PathFile removeEXEDest = new PathFile(tempDir, "remove.exe");
                CopyFile.copyFile(removeEXESource, removeEXEDest);

                // get the name of the install folder
                String installFolder = getInstallerDataDir().getParent();

                // generate the name[x] arguments for remove, in reverse order
                String[] names = (new PathFile(installFolder).listAbsolutePaths(true));
                // Paths from the parent of InstallerData are passed in reverse as name0, name1 and
                // so on: paths a, b, c give name0=c, name1=b, name2=a, then delay=5.
                String[] args = new String[names.length + 1];
                int i = 0;
                for (; i < names.length; i++) {
                    args[i] = new StringBuffer("name").append(i)
                            .append("=")
                            .append(names[names.length - 1 - i])
                            .toString();
                    System.err.println(new StringBuffer().append(i)
                            .append(" ")
                            .append(args[i])
                            .toString());
                }
                // The extra slot reserved by names.length + 1 holds the delay argument.
                args[i] = "delay=5";
                System.err.println(new StringBuffer().append(i)
                        .append(" ")
                        .append(args[i])
                        .toString());

                // Started with the temp folder as its working directory.
                Sys.startProcess(removeEXEDest, args, tempDir, false);
            }
        }
    }

    /**
     * Flushes the install info manager.
     */
    private void flushInstallInfo() {
        installInfoManager.flush();
    }

    /**
     * Counts through getSteps, so at install time steps whose rules fail are left out along with
     * disabled ones.
     */
    public int countEnabledSteps() {
        int count = 0;
        Enumeration list = getSteps();
        while (list.hasMoreElements()) {
            Step nextStep = (Step) list.nextElement();
            if (nextStep.getEnabled()) {
                count++;
            }
        }
        return (count);
    }

    /**
     * Each top-level bundle counts once plus all its visual descendants: two bundles with 3 and 0
     * descendants give 4 + 1 = 5.
     */
    public int countInstallBundles() {
        int count = 0;
        Enumeration list = getInstallBundles();
        while (list.hasMoreElements()) {
            InstallPiece child = (InstallPiece) list.nextElement();
            count = count + countDescendants(child) + 1;
        }
        return (count);
    }

    /**
     * Uses the raw list, so unlike getInstallSets it also counts sets whose rules fail.
     */
    public int countInstallSets() {
        return (installSets.size());
    }


    /**
     * Utility method for countInstallBundles(), countDescendants() returns the
     * count of all children of the passed piece.
     */
    private int countDescendants(InstallPiece piece) {
        int count = 0;
        // A null enumeration means the piece has no children, which yields 0.
        Enumeration sub = piece.getVisualChildren();
        if (sub != null) {
            while (sub.hasMoreElements()) {
                count = count + countDescendants((InstallPiece) sub.nextElement()) + 1;
            }
            return (count);
        } else {
            return (count);
        }
    }

    /**
     * Add an installable to the "pending install" list so we can reattempt it
     * in the next pass.
     */
    public void deferInstall(Installable fileActionToInstall) {
        // Null and a repeat within the same pass are ignored; the same installable can still be
        // deferred again in a later pass.
        if ((fileActionToInstall != null) &&
                (!(deferredInstallables[passIndex].contains(fileActionToInstall)))) {
            deferredInstallables[passIndex].addElement(fileActionToInstall);
            System.err.println(new StringBuffer().append("Installer: pass ")
                    .append(passIndex)
                    .append(": deferred: ")
                    .append(fileActionToInstall)
                    .toString());
        }
    }

    /**
     * Returns true if the rules for this object are valid.
     */
    public boolean evalInstallRules() {
        return checkRulesSelf();
    }

    /**
     * Exits with status 0.
     */
    public static void exit() {
        exitWith(0);
    }

    /**
     * Cleanup runs only when getSeaLocFile() exists, meaning a sea_loc file in the working or
     * parent directory; cleanup errors are printed and the exit still happens.
     */
    public static void exitWith(int status) {
        if (Installer.getSeaLocFile().exists()) {
            try {
                cleanUpOnExit();
            } catch (Exception e) {
                System.err.println("exception cleaning up for exit:");
                e.printStackTrace();
            }
        }
        System.exit(status);
    }

    /**
     * Utility method
     */
    public static boolean featureIsEnabled(int featureBit) {
        boolean available = false;
        // Numbers at or above 0x00100000 (bit 20) are plugin features: they need feature 8192 in
        // the edition and their plugin bits in pluginMask.
        if (featureBit >= 0x00100000) {
            // the feature comes from a plugin
            available = (Installer.featureIsEnabled(8192) &&
                    Installer.pluginIsAvailable(featureBit));
        } else {
            // Otherwise the bits must all lie inside the edition's mask: 'c' and 's' allow any of
            // the low 20 bits, 'e' only bits of 0x7f5c0, 'l' only 0. Under 'e', 4096 passes while
            // 0x800 fails.
            switch (editionCode) {
                case 'c':
                    available = ((featureBit & 0xfffff) == featureBit);
                    break;
                case 'e':
                    available = ((featureBit & 0x7f5c0) == featureBit);
                    break;
                case 'l':
                    available = (0 == featureBit);
                    break;
                case 's':
                    available = ((featureBit & 0xfffff) == featureBit);
                    break;
                // An unknown edition code disables every feature.
                default:
                    available = false;
            }
        }
        return (available);
    }

    /**
     * Utility method for returning the pieces of the passed list whose rules
     * pass. At build time the list is returned unfiltered.
     */
    public Enumeration filterByRules(Enumeration list) {
        // Only build mode skips the filter; at install time checkRules runs on each piece on every
        // call, so each get call re-evaluates the rules.
        if (getMode() == 1541) {
            return list;
        }
        Vector filtered = new Vector();
        while (list.hasMoreElements()) {
            InstallPiece piece = (InstallPiece) list.nextElement();
            if (piece.checkRules()) {
                filtered.addElement(piece);
            }
        }
        // Returns a snapshot, so later changes to the underlying list do not show in an
        // enumeration already handed out.
        return filtered.elements();
    }

    public void finalize() {
        // zipFile is null when the archive was never opened; the resulting exception, like any
        // close failure, is ignored.
        try {
            zipFile.close();
        } catch (Exception ex) {
            ;
        }
    }

    public static File getSeaLocFile() {
        // Prefers ../sea_loc; when neither exists it still returns the File for sea_loc in the
        // working directory, so callers must test exists() themselves.
        File parentSeaLoc = new File("../sea_loc");
        if (parentSeaLoc.exists()) {
            return parentSeaLoc;
        }
        File seaLoc = new File("sea_loc");
        if (seaLoc.exists()) {
            return seaLoc;
        }
        return seaLoc;
    }


    /**
     * Takes the result of the global rules evaluation.
     */
    public void handleRulesResult(boolean result) {
        // On failure exit() ends the process, so setFirstStep below runs only after the global
        // rules have passed.
        if (result == false) {
            new MessageDialog(frame, getRulesFailedMessage(), new String[]{"OK"}).show();
            exit();
        }
        stepMaster.setFirstStep(firstStep);
    }

    /**
     * Combines the high nibble of each byte with the low nibble of the
     * mirrored byte and converts the result to a String.
     */
    static public String unscramble(byte bytes[]) {
        byte atad[] = new byte[bytes.length];
        // Because the transform is its own inverse, the same method scrambles and unscrambles:
        // {0x12, 0x34} becomes {0x14, 0x32}, and applying it again gives {0x12, 0x34} back.
        for (int i = 0; i < bytes.length; i++) {
            atad[i] = (byte) ((bytes[i] & 0xF0) |
                    (bytes[bytes.length - 1 - i] & 0x0F));
        }
        // The bytes are decoded with the platform default charset.
        return (new String(atad));
    }

    /**
     * Builds a 43-byte key in the layout checkAuthorization reads: timestamp 0 to 7, nine-byte
     * prefix 8 to 16, license ID 17 to 32, valid days at 33, descendant count 34 to 37, edition at
     * 38, plugin mask 39 to 42. Returns it scrambled, as Java array source text.
     */
    public final String generateAuthorization() {
        byte[] auths = new byte[43];
        // Map timestamp to first eight bytes
        long timestamp = System.currentTimeMillis();
        // The timestamp goes in big-endian order, most significant byte first at index 0.
        auths[7] = (byte) (timestamp & 0x00000000000000ff);
        auths[6] = (byte) ((timestamp & 0x000000000000ff00) >> 8);
        auths[5] = (byte) ((timestamp & 0x0000000000ff0000) >> 16);
        auths[4] = (byte) ((timestamp & 0x00000000ff000000) >> 24);
        auths[3] = (byte) ((timestamp & 0x000000ff00000000L) >> 32);
        auths[2] = (byte) ((timestamp & 0x0000ff0000000000L) >> 40);
        auths[1] = (byte) ((timestamp & 0x00ff000000000000L) >> 48);
        auths[0] = (byte) ((timestamp & 0xff00000000000000L) >> 56);
        // Default for byte 33; it is replaced by method C's answer, or by "00" when that call
        // fails. A failure before C runs leaves "3".
        String hasDocMgr = "3";
        try {
            // The class and its methods are found by unscrambled names and called with licenseId
            // as the only argument.
            Class cls = Class.forName(unscramble(authClassName));
            Object obj = cls.newInstance();
            Class[] argTypes = new Class[]{String.class};
            Method method = cls.getMethod(unscramble(authMethodA), argTypes);
            String mac = (String) method.invoke(obj, new Object[]{licenseId});
            method = cls.getMethod(unscramble(authMethodB), argTypes);
            String product = (String) method.invoke(obj, new Object[]{licenseId});
            try {
                method = cls.getMethod(unscramble(authMethodC), argTypes);
                hasDocMgr = (String) method.invoke(obj, new Object[]{licenseId});
            } catch (Exception ex) {
                hasDocMgr = "00";
            }
            // A null first result or a product string not starting with "3" throws, which selects
            // the fallback prefix below.
            if ((mac == null) || (!(product.startsWith("3")))) {
                throw new SecurityException();
            }
            // if this is successful, use the authorization prefix
            System.arraycopy(authPrefix, 0, auths, 8, 9);
        } catch (Exception e) {
            // otherwise use the fallback prefix
            System.arraycopy(new String(unscramble(authFallbackBytes)).getBytes(), 0, auths, 8, 9);
        }
        // Map the license ID to the next 16 bytes
        System.arraycopy(licenseId.getBytes(), 0, auths, 17, 16);
        // map days to expiration
        auths[33] =
                (byte) Byte.parseByte(hasDocMgr);
        // Stored so checkAuthorization can compare it later against the count at that time.
        int count = countVisualDescendance();
        // map descendant count to bytes 34-37
        auths[37] = (byte) (count & 0x000000ff);
        auths[36] = (byte) ((count & 0x0000ff00) >> 8);
        auths[35] = (byte) ((count & 0x00ff0000) >> 16);
        auths[34] = (byte) ((count & 0xff000000) >> 24);
        // map edition code to byte 38
        auths[38] = (byte) editionCode;
        // The plugin mask goes in big-endian order at bytes 39 to 42, matching how
        // checkAuthorization reads it back.
        auths[42] = (byte) (pluginMask & 0x000000ff);
        auths[41] = (byte) ((pluginMask & 0x0000ff00) >> 8);
        auths[40] = (byte) ((pluginMask & 0x00ff0000) >> 16);
        auths[39] = (byte) ((pluginMask & 0xff000000) >> 24);
        // scramble the bytes
        byte[] hidden = new byte[auths.length];
        // The same self-inverse nibble transform that checkAuthorization applies to decode the
        // key.
        for (int i = 0; i < auths.length; i++) {
            hidden[i] = ((byte) ((auths[i] & 0xF0) |
                    (auths[auths.length - 1 - i] & 0x0F)));
        }
        // Produces signed values such as "new byte[] {12, -3, ...}"; masking with 0xFF and casting
        // back to byte keeps each value unchanged.
        String java = "new byte[] {";
        for (int i = 0; i < hidden.length; i++) {
            java += Byte.toString((byte) (hidden[i] & 0xFF));
            if (i + 1 < hidden.length) {
                java += ", ";
            }
        }
        return java + "}";
    }

    /**
     * Builds 10 bytes: 3 random, a fixed 0x1f at index 3, a checksum at 4 and bits 24 to 63 of the
     * current time at 5 to 9. They are scrambled, then spelled as 16 alphabet characters.
     */
    public static final String generateLicenseID() {
        byte[] keystring = new byte[10];
        byte[] randomBytes = new byte[3];
        Random random = new Random();
        random.nextBytes(randomBytes);
        // first three bytes are random
        System.arraycopy(randomBytes, 0, keystring, 0, 3);
        // checkLicenseChecksum rejects any decoded byte 3 above 0x1f.
        keystring[3] = 0x1f;
        // bytes 5-9 are part of the time stamp
        long timestamp = System.currentTimeMillis() >>> 24;
        keystring[9] = (byte) (timestamp & 0x00000000000000ff);
        keystring[8] = (byte) ((timestamp & 0x000000000000ff00) >> 8);
        keystring[7] = (byte) ((timestamp & 0x0000000000ff0000) >> 16);
        keystring[6] = (byte) ((timestamp & 0x00000000ff000000) >> 24);
        keystring[5] = (byte) ((timestamp & 0x000000ff00000000L) >> 32);
        // The sum runs over signed byte values, so it can be negative as well as positive.
        long check = 0;
        for (int i = 0; i < keystring.length; i++) {
            // exclude the checksum field from the checksum sum
            if (i != 4) {
                check += keystring[i];
            }
        }
        // byte 4 is a 1-byte checksum field
        keystring[4] =
                (byte) (check % 255);
        // scramble the bytes
        for (int i = 0; i < keystring.length; i++) {
            keystring[i] = ((byte) ((keystring[i] & 0xF0) |
                    (keystring[keystring.length - 1 - i] & 0x0F)));
        }
        // now convert to a string, five bits per character
        String key = new String();
        // 10 bytes * 8 bits / 5 = 16 characters, each encoding one 5-bit group.
        for (int i = 0; i < keystring.length * 8 / 5; i++) {
            // BitUtil.getBits returns 5-bit values 0..31, which index the 32-character alphabet.
            key += licenseAlphabet.charAt(BitUtil.getBits(keystring, i * 5, 5));
        }
        return key;
    }

    public Enumeration getActions() {
        // Filtered by rules at install time, unfiltered at build time, like the other plural child
        // getters.
        return filterByRules(actions.elements());
    }

    public boolean getAllowCustomizeInstallSets() {
        return allowCustomizeInstallSets;
    }

    public Thread getBackgroundBuilder() {
        return backgroundBuilder;
    }

    public Enumeration getBillboards() {
        return filterByRules(billboards.elements());
    }

    public boolean getBuildDirty() {
        return buildDirty;
    }

    public boolean getBuilt() {
        return built;
    }

    public Vector getBundleListFlattened() {
        // Each top-level bundle is followed by its descendants in pre-order, so a bundle's subtree
        // stays contiguous in the result.
        Vector list = new Vector();
        Enumeration vc = getInstallBundles();
        if (vc != null) {
            while (vc.hasMoreElements()) {
                InstallPiece nextPiece = (InstallPiece) vc.nextElement();
                list.addElement(nextPiece);
                collectDescendants(nextPiece, list);
            }
        }
        return list;
    }

    public Vector getClasspath() {
        return classpath;
    }

    /**
     * Resolves a classpath entry of the form "id/relpath" against the special
     * folder with that id and appends the delimiter.
     *
     * @param pathSpec is the "id/relpath" entry to resolve.
     */
    public String resolvePathSpec(String pathSpec, String classpathDelimiter) {
        // split the id from the relative path
        int separatorIndex = pathSpec.indexOf('/');
        // The text before the first "/" must parse as an int: "159/lib/a.jar" gives id 159 and
        // relpath "lib/a.jar". Without any "/", indexOf returns -1 and substring throws.
        int specialID = Integer.parseInt(pathSpec.substring(0, separatorIndex));
        // now get the relpath
        String relpath = pathSpec.substring(separatorIndex + 1);
        // now get the special folder
        if (getMode() == 1541) {
            // In build mode the folder's symbolic name comes first with no separator between it
            // and relpath; at install time the resolved path and File.separatorChar come first.
            return (StandardFolder.getStringFromNumber(specialID) +
                    relpath +
                    classpathDelimiter);
        } else {
            return (getSpecialFolderPath(specialID) +
                    File.separatorChar +
                    relpath +
                    classpathDelimiter);
        }
    }


    /**
     * Return a string representation of the class path.
     */
    public String getClasspathString() {
        // Each entry is followed by the delimiter, and the last character is dropped at the end to
        // remove the trailing one.
        String classpathStr = "";
        String delim = Config.pathSeparator;
        Enumeration list = classpath.elements();
        while (list.hasMoreElements()) {
            Object obj = list.nextElement();
            if (obj instanceof String) {
                classpathStr += resolvePathSpec((String) obj, delim);
            } else {
                // Every non-String entry is cast to FileAction, so any other type in the list
                // throws ClassCastException.
                classpathStr = (classpathStr +
                        ((FileAction) obj).getClasspath() +
                        delim);
            }
        }
        if (classpathStr.length() != 0) {
            classpathStr = classpathStr.substring(0, classpathStr.length() - 1);
        }
        return classpathStr;
    }

    /**
     * Same as getClasspathString, except that each FileAction reports its path relative to
     * relativePiece, which must itself be a FileAction.
     */
    public String getClasspathRelativeTo(InstallPiece relativePiece) {
        String classpathStr = "";
        String delim = Config.pathSeparator;
        Enumeration list = classpath.elements();
        while (list.hasMoreElements()) {
            Object obj = list.nextElement();
            if (obj instanceof String) {
                classpathStr += resolvePathSpec((String) obj, delim);
            } else {
                classpathStr = (classpathStr +
                        ((FileAction) obj).getClasspathRelativeTo((FileAction) relativePiece) +
                        delim);
            }
        }
        if (classpathStr.length() != 0) {
            classpathStr = classpathStr.substring(0, classpathStr.length() - 1);
        }
        return classpathStr;
    }

    /**
     * Return the InstallerData directory, found as the classpath entry ending
     * in "nstallerdata".
     */
    static public File getInstallerDataDir() {
        // Matches, without regard to case, the suffix "nstallerdata" of each absolute class path
        // entry; the first match wins.
        if (installerDataDir == null) {
            StringTokenizer st = new StringTokenizer(Config.classPath,
                    Config.pathSeparator);
            String dir = null;
            String absDir = null;
            while ((st.hasMoreElements())) {
                dir = (String) st.nextElement();
                absDir = Config.absolutePath(dir);
                if (absDir.toLowerCase().endsWith("nstallerdata")) {
                    break;
                }
            }
            if (absDir.toLowerCase().endsWith("nstallerdata")) {
                installerDataDir = new PathFile(absDir);
            } else {
                // With no match the field stays null, so callers get null and the next call scans
                // the class path again.
                System.err.println("Installer: \"InstallerData\" directory must be in the CLASSPATH or working folder.");
            }
        }
        return (installerDataDir);
    }

    public static final String getDateString() {
        // Formats as month/day/year without zero padding; MONTH is zero-based, so 3 prints as "4".
        String temp = Integer.toString(buildDate.get(Calendar.MONTH) + 1);
        String dateString = temp + "/";
        temp = Integer.toString(buildDate.get(Calendar.DAY_OF_MONTH));
        dateString += temp + "/";
        temp = Integer.toString(buildDate.get(Calendar.YEAR));
        dateString += temp;
        return dateString;
    }

    public InstallSet getDefaultInstallSet() {
        // Resolved from the stored index on first use; an index past the end of installSets throws
        // ArrayIndexOutOfBoundsException.
        if (this.defaultInstallSet == null) {
            setDefaultInstallSet((InstallSet) installSets.elementAt(defaultInstallSetIndex));
        }
        return (defaultInstallSet);
    }

    public int getDefaultInstallSetIndex() {
        // Before resolution this is the stored index; afterwards it is the live position in
        // installSets, which follows swaps and gives -1 if the set is no longer listed.
        if (this.defaultInstallSet == null) {
            return (defaultInstallSetIndex);
        } else {
            return (installSets.indexOf(defaultInstallSet));
        }
    }

    public boolean getDisplayProductName() {
        return (displayProductName);
    }

    public static final String getEditionShortString() {
        return getEditionShortString(editionCode);
    }

    private static final String getEditionShortString(char editionCode) {
        String result;
        switch (editionCode) {
            case 'l':
                result = "Lite";
                break;
            case 'e':
                result = "Express";
                break;
            case 's':
                result = "Standard";
                break;
            case 'c':
                result = "Commercial";
                break;
            default:
                result = "The iaEditionBuild variable is incorrect";
                break;
        }
        return result;
    }

    public static final String getEditionString() {
        return getEditionString(editionCode);
    }

    private static final String getEditionString(char editionCode) {
        String result;
        switch (editionCode) {
            case 'l':
                result = "Now!";
                break;
            case 'e':
                result = "Express";
                break;
            case 's':
                result = "Standard Edition";
                break;
            case 'c':
                result = "Commercial";
                break;
            default:
                result = "The iaEditionBuild variable is incorrect";
                break;
        }
        return result;
    }

    public static final String getExtendedKeyInfo() {

        return getKeyInfo();

    }

    public ExternalPropertyLoader getExternalPropertyLoader() {
        return externalPropertyLoader;
    }

    public String[] getExternalizedProperties() {
        return new String[]{
                "ProductName",
                "InstallerName",
                "UserSplashPath",
                "UserSplashName",

                "ShortcutDestinationPathMacOS",
                "ShortcutDestinationPathWin32",
                "ShortcutDestinationPathSolaris",
                "ShortcutDestinationPathOS2",
                "RulesFailedMessage"
        };
    }

    /**
     * Return the final installation path as the target installation
     * script sees it.
     */
    public String getFullInstallationDestination() {

        // Absolute destinations are returned exactly as stored, without the web and Unix
        // adjustments applied below.
        if (installationDestinationAbsolute) {
            return getInstallationDestinationPath();
        }

        // Relative destinations join the special folder for installationDestinationRelativeTo with
        // the destination path, which defaults to the product name.
        String fullInstallation = (getSpecialFolderPath(getInstallationDestinationRelativeTo()) +
                Config.fileSeparator + getInstallationDestinationPath());

        if (Config.isWebInstall()) {
            // For web installs off Unix a leading separator is stripped from the joined path.
            if (fullInstallation.startsWith(Config.fileSeparator) && !Config.isUnix) {
                fullInstallation = fullInstallation.substring(1, fullInstallation.length());
            }
        }

        if (Config.isSolaris || Config.isUnix) {
            // On Unix every space becomes an underscore, so "My App" installs as "My_App".
            fullInstallation = fullInstallation.replace(' ', '_');
        }


        return fullInstallation;
    }

    public String getFullShortcutDestinationMacOS() {
        // Follows the installation destination's pattern: an absolute path as stored, otherwise
        // the special folder plus the path, but with no space replacement; the three methods below
        // do the same.
        if (getShortcutDestinationAbsoluteMacOS()) {
            return (getShortcutDestinationPathMacOS());
        } else {
            return (getSpecialFolderPath(getShortcutDestinationRelativeToMacOS()) +
                    Config.fileSeparator + getShortcutDestinationPathMacOS());
        }
    }

    public String getFullShortcutDestinationOS2() {
        if (getShortcutDestinationAbsoluteOS2()) {
            return (getShortcutDestinationPathOS2());
        } else {
            return (getSpecialFolderPath(getShortcutDestinationRelativeToOS2()) +
                    Config.fileSeparator + getShortcutDestinationPathOS2());
        }
    }

    public String getFullShortcutDestinationSolaris() {
        if (shortcutDestinationAbsoluteSolaris) {
            return (getShortcutDestinationPathSolaris());
        } else {
            return (getSpecialFolderPath(getShortcutDestinationRelativeToSolaris()) +
                    Config.fileSeparator + getShortcutDestinationPathSolaris());
        }
    }

    public String getFullShortcutDestinationWin32() {
        if (getShortcutDestinationAbsoluteWin32()) {
            return (getShortcutDestinationPathWin32());
        } else {
            return (getSpecialFolderPath(getShortcutDestinationRelativeToWin32()) +
                    Config.fileSeparator + getShortcutDestinationPathWin32());
        }
    }

    /**
     * return a ghost directory for the specified special folder. Create it and
     * add it to the installer if it isn't already an installer child.
     * search only top level actions in the Installer.
     *
     * @param relPath is the special folder id for this ghost directory.
     */
    public GhostDirectory getOrCreateGhostDirectory(int relPath) {
        // Scans the raw actions list rather than getActions, so an existing ghost whose rules fail
        // is still found and reused instead of duplicated.
        Enumeration allpieces = actions.elements();
        while (allpieces.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) allpieces.nextElement();
            if ((installPiece instanceof GhostDirectory) &&
                    ((((GhostDirectory) installPiece).getDestinationFolder() ==
                            relPath))) {
                return ((GhostDirectory) installPiece);
            }
        }
        // not there, so create one and add to the installer
        GhostDirectory ghost = new GhostDirectory();
        // The new ghost is added as a child before its folder id is set.
        this.addVisualChild(ghost);
        ghost.setDestinationFolder(relPath);
        return ghost;
    }

    public static final String getIACopyright() {
        return unscramble(copyrightBytes);
    }

    public int getIndexOfVisualChild(InstallPiece child) {
        // Flat index in the order sets, bundles, actions, steps, billboards over the raw lists:
        // with 2 sets and 1 bundle the first action is at 3. A child missing from its list adds
        // -1.
        int index = 0;
        if (child instanceof InstallSet) {
            index = index + installSets.indexOf(child);
        } else {
            index = index + installSets.size();
            if (child instanceof InstallBundle) {
                index = index + installBundles.indexOf(child);
            } else {
                index = index + installBundles.size();
                if (child instanceof Action) {
                    index = index + actions.indexOf(child);
                } else {
                    index = index + actions.size();
                    if (child instanceof Step) {
                        index = index + steps.indexOf(child);
                    } else {
                        index = index + steps.size() + billboards.indexOf(child);
                    }
                }
            }
        }
        return (index);
    }

    public Enumeration getInstallBundles() {
        return filterByRules(installBundles.elements());
    }

    public InstallInfoManager getInstallInfoManager() {
        return (this.installInfoManager);
    }

    public PathFile getInstallLog() {
        return this.installLog;
    }

    public Enumeration getInstallSets() {
        return filterByRules(installSets.elements());
    }

    public boolean getInstallationDestinationAbsolute() {
        if (getMode() == 56234) {
            return (installationDestinationAbsolute);
        } else {
            return (installationDestinationAbsolute);
        }
    }

    public boolean getInstallationDestinationAbsoluteSolaris() {
        // Answers with the Solaris flag only while a destination path is set; otherwise it falls
        // back to the general absolute flag.
        if (installationDestinationPath != null) {
            return (installationDestinationAbsoluteSolaris);
        } else {
            return (getInstallationDestinationAbsolute());
        }
    }

    public String getInstallationDestinationPath() {
        // The unset default is the product name, which itself falls back to the visual name.
        if (installationDestinationPath == null) {
            if (!nullDefaults) {
                return getProductName();
            } else {
                return null;
            }
        }
        return (installationDestinationPath);
    }

    public int getInstallationDestinationRelativeTo() {
        return (installationDestinationRelativeTo);
    }

    public boolean getInstalledVM() {
        return (installedVM);
    }

    public BindingWin32 getInstallerIcon() {
        installerIcon.setInstaller(this);
        return (installerIcon);
    }

    public String getInstallerName() {
        // The unset default is "install", the same name newInstaller sets.
        if (installerName == null) {
            if (nullDefaults) {
                return null;
            } else {
                return "install";
            }
        } else {
            return (installerName);
        }
    }

    public String getInstallerWindowName() {
        return installerWindowName;
    }

    public boolean getInstallingUninstaller() {
        return (this.installingUninstaller);
    }

    public static final String getKeyInfo() {
        // Once computed, the cached text is returned; a failed computation leaves it null, so the
        // next call tries again.
        if (keyInfo != null) {
            return keyInfo;
        }
        // Outside design time only the fixed runtime text is used; all the reflective checks and
        // plugin loading happen only at design time.
        if (Beans.isDesignTime()) {
            try {
                Class cls = Class.forName(unscramble(authClassName));
                Object obj = cls.newInstance();
                Class[] argTypes = new Class[]{String.class};
                // Each method is looked up by unscrambled name and called with licenseId; method
                // E's result replaces licenseId, so method F is called with the new value.
                String mac = (String) cls.getMethod(unscramble(authMethodA), argTypes).invoke(obj, new Object[]{licenseId});
                String drOut = (String) cls.getMethod(unscramble(authMethodD), argTypes).invoke(obj, new Object[]{licenseId});
                String product = (String) cls.getMethod(unscramble(authMethodB), argTypes).invoke(obj, new Object[]{licenseId});
                licenseId = (String) cls.getMethod(unscramble(authMethodE), argTypes).invoke(obj, new Object[]{licenseId});
                String driverList = (String) cls.getMethod(unscramble(authMethodF), argTypes).invoke(obj, new Object[]{licenseId});
                if (product.length() > 0) {
                    int i = product.length() - 1;
                    char codeChar;
                    // the last non-blank character is the edition code
                    while ((codeChar = product.charAt(i--)) == ' ') {
                        ;
                    }
                    // A code outside 'a' to 'z' shows the mismatch dialog and throws
                    // SecurityException, which the generic catch below prints, leaving keyInfo
                    // null.
                    if ((codeChar < 'a') || (codeChar > 'z')) {
                        new MessageDialog(null,
                                unscramble(editionMismatchMsg) + System.getProperty("line.separator") + unscramble(editionMismatchDetail)).show();
                        throw new SecurityException();
                    }
                    detectedEdition = codeChar;
                    // The override file only changes editionCode when it exists, and it runs
                    // before the downgrade check, so with it present the check below compares
                    // equal ranks.
                    File suFile = new File(unscramble(editionOverrideFile));
                    if (suFile.exists()) {
                        editionCode = detectedEdition;
                    }
                    // A key for a lower edition than the build is refused: detected 'e' (rank 10)
                    // under editionCode 's' (rank 15) shows the downgrade dialog and throws.
                    if (rankEdition(detectedEdition) < rankEdition(editionCode)) {
                        new MessageDialog(null,
                                unscramble(editionDowngradePrefix) +
                                        getEditionString(editionCode) +
                                        unscramble(editionDowngradeMid) +
                                        getEditionString(detectedEdition) +
                                        unscramble(editionDowngradeSuffix)).show();
                        throw new SecurityException();
                    }
                }
                // The listed plugins are loaded unless the list equals ResourceLocator.noPlugins;
                // "any", trimmed and in any case, stands for the default plugin path.
                if (!(driverList.trim().equals(ResourceLocator.noPlugins))) {
                    if ((driverList.trim().toLowerCase().equals("any"))) {
                        driverList = ResourceLocator.resolve(ResourceLocator.defaultPath);
                    }
                    ResourceLocator.load(driverList, false);
                    Enumeration nameList = ResourceLocator.getNames().elements();
                    while (nameList.hasMoreElements()) {
                        pluginNames.addElement(nameList.nextElement());
                    }
                    // When the mask was 0 this makes it 1, the bit pluginIsAvailable needs for
                    // feature 0x00100000 (1048576), which gates the locale features.
                    pluginMask = pluginMask + 1;
                }
                String versionInfo;
                try {
                    versionInfo = (String) cls.getMethod(unscramble(authMethodC), argTypes).invoke(obj, new Object[]{licenseId});
                } catch (Exception ex) {
                    versionInfo = "00";
                }
                // The same product check as generateAuthorization; at design time a failure also
                // shows a dialog and resets pluginMask to 0 before throwing.
                if ((mac == null) || (!(product.startsWith("3")))) {
                    if (Beans.isDesignTime()) {
                        new MessageDialog(null, unscramble(designTimeMsg)).show();
                        pluginMask = 0;
                    }
                    throw new SecurityException();
                }
                // A version answer of "00", also used when method C fails, selects the fixed text;
                // otherwise the version is wrapped in the prefix and suffix.
                if (versionInfo.equals("00")) {
                    keyInfo = unscramble(noVersionKeyInfo);
                } else {
                    keyInfo = unscramble(versionPrefix) + versionInfo + unscramble(versionSuffix);
                }
                // The first method's result, and then method D's result when it is not empty, are
                // appended on new lines indented by two spaces.
                keyInfo += "\n  " + mac;
                if (drOut.length() > 0) {
                    keyInfo += "\n  " + drOut;
                }
            } catch (ClassNotFoundException _e) {
                // load the plugins from the default location
                String pluginPath = null;
                try {
                    pluginPath = ResourceLocator.resolve(ResourceLocator.defaultPath);
                } catch (ResourceException re) {
                    re.printStackTrace();
                }
                // Unlike the licensed path above, this path clears previously loaded entries
                // before loading from the default location.
                ResourceLocator.getLoaded().removeAllElements();
                ResourceLocator.load(pluginPath, false);
                Enumeration nameList = ResourceLocator.getNames().elements();
                while (nameList.hasMoreElements()) {
                    pluginNames.addElement(nameList.nextElement());
                }
                pluginMask = pluginMask + 1;
                // This path stores the no-library text, so isRegistered then tests that text
                // against the registered prefix.
                keyInfo = unscramble(noLibraryKeyInfo);
            } catch (Exception _e) {
                // Any other failure, including the SecurityExceptions thrown above, only prints a
                // trace; keyInfo stays null and getKeyInfo returns null.
                _e.printStackTrace();
            }
        } else {
            keyInfo = unscramble(runtimeKeyInfo);
        }
        return keyInfo;
    }

    public static final String getLicenseID() {
        return licenseId;
    }

    static public final String getLicenseIDFromAuthorization() {
        // Decodes the key as checkAuthorization does; a failing checksum puts the invalid-license
        // prefix before the ID instead of throwing.
        byte[] decrypt = new byte[authorization.length];
        for (int i = 0; i < authorization.length; i++) {
            decrypt[i] =
                    ((byte) ((authorization[i] & 0xF0) |
                            (authorization[authorization.length - 1 - i] & 0x0F)));
        }
        byte[] licenseKey = new byte[16];
        System.arraycopy(decrypt, 17, licenseKey, 0, 16);
        String licenseID = new String(licenseKey);
        // if checksum in license ID fails, mark it
        if (checkLicenseChecksum(licenseID) == false) {
            licenseID = unscramble(invalidLicensePrefix) + licenseID;
        }
        return licenseID;
    }

    public Vector getLocalesToBuild() {
        if (this.localesToBuild == null) {
            // Created on first use, so callers always get a vector, possibly empty, rather than
            // null.
            localesToBuild = new Vector();
        }
        return this.localesToBuild;
    }

    public static final String getMajorVersionString() {
        return Integer.toString(2);
    }

    public int getMode() {
        return mode;
    }

    public boolean getMungeNamesSolaris() {
        return mungeNamesSolaris;
    }

    public NameManager getNameManager() {
        return nameManager;
    }

    /**
     * The number of children in the five vectors, the indices getVisualChildAt takes.
     */
    public int getNumberVisualChildren() {
        // Counts the raw lists, so at install time it can exceed the number of children
        // getVisualChildrenVector reports after rule filtering.
        int count = 0;
        if (installBundles != null) {
            count = count + installBundles.size();
        }
        if (installSets != null) {
            count = count + installSets.size();
        }
        if (actions != null) {
            count = count + actions.size();
        }
        if (steps != null) {
            count = count + steps.size();
        }
        if (billboards != null) {
            count = count + billboards.size();
        }
        return (count);
    }

    /**
     * The special folder path for an id, in the form the $VARIABLES$ defined in
     * defineVariables() call it.
     */
    public String getPathFromSpecialID(Integer id) {
        // Takes an Integer because defineVariables registers this method with Integer arguments
        // for each special folder variable.
        return getSpecialFolderPath(id.intValue());
    }

    /**
     * Get the absolute path for the given special folder id on the current
     * platform.
     */
    public String getSpecialFolderPath(int id) {
        // find the right native file separator based on the platform
        String sep = Config.fileSeparator;
        String userdir = System.getProperty("user.dir");
        String fullDirPath = "";
        String javaHome = null;
        // Web installs on Unix base root on user.home instead of java.home; root is then the first
        // part of that path, or the separator alone on Solaris and Unix.
        if (Config.isWebInstall() && Config.isUnix) {
            javaHome = System.getProperty("user.home");
        } else {
            javaHome = System.getProperty("java.home");
        }
        String root = null;
        // get the path root for the current platform
        if (Config.isMacOS) {
            root = javaHome.substring(0, javaHome.indexOf(sep, 2));
        } else if (Config.isWindows) {
            // On Windows root is everything before the first separator: "C:\jdk\jre" gives "C:".
            root = javaHome.substring(0, javaHome.indexOf(sep));
        } else if (Config.isSolaris) {
            root = sep;
        } else if (Config.isUnix) {
            root = sep;
        } else {
            root = javaHome + sep;
        }
        // fullDirPath is the absolute destination when one is set, else root plus a separator; the
        // INTO_ placeholder paths below are built on it. On Windows root "C:" gives "C:\".
        if (getInstallationDestinationAbsolute()) {
            fullDirPath = getInstallationDestinationPath() + sep;
        } else {
            fullDirPath = root + sep;
        }

        String path = null;
        switch (id) {
            case 16: {
                // desktop
                if (Config.isMacOS) {
                    // Mac OS and Windows ask the native lookup; if it throws, a placeholder under
                    // root is used, and other platforms always get the placeholder under
                    // fullDirPath.
                    try {
                        path = MacFolderFinder.getSpecialFolder(16);
                    } catch (IOException io) {
                        io.printStackTrace();
                        path = root + "INTO_DESKTOP";
                    }
                } else if (Config.isWindows) {
                    try {
                        path = SpecialFolders.getSystemValue(16);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        path = root + "INTO_DESKTOP";
                    }
                } else {
                    path = fullDirPath + "INTO_DESKTOP";
                }
                break;
            }
            case 155:
                // install path
                path = getInstaller().getFullInstallationDestination();
                break;
            case 156: {
                // install drive root
                String installPath = getInstaller().getFullInstallationDestination();
                // The drive root of the install path is cut out as root is above: "D:\Apps\MyApp"
                // gives "D:", while Solaris and Unix give the separator.
                if (installPath == null) {
                    path = fullDirPath + "INTO_INSTALL_DRIVE_ROOT";
                } else {
                    if (Config.isMacOS) {
                        path = installPath.substring(0, installPath.indexOf(sep, 2));
                    } else if (Config.isWindows) {
                        path = installPath.substring(0, installPath.indexOf(sep));
                    } else if (Config.isSolaris) {
                        path = sep;
                    } else if (Config.isUnix) {
                        path = sep;
                    } else {
                        path = fullDirPath + "INTO_INSTALL_DRIVE_ROOT";
                    }
                }
                break;
            }
            case 158:
                // shortcut location
                if (Config.isWindows) {
                    path = getInstaller().getFullShortcutDestinationWin32();
                } else if (Config.isUnix) {
                    path = getInstaller().getFullShortcutDestinationSolaris();
                } else if (Config.isMacOS) {
                    path = getInstaller().getFullShortcutDestinationMacOS();
                } else if (Config.isOS2) {
                    path = getInstaller().getFullShortcutDestinationOS2();
                } else {
                    path = fullDirPath + "into_shortcut_location";
                }
                break;
            case 159: {
                // programs directory
                if (Config.isWebInstall()) {
                    if (Config.isWindows) {
                        path = "C:\\Program Files";
                    } else {
                        path = System.getProperty("user.home");
                    }
                } else if (Config.isWindows) {
                    path = readProgramFilesDir();
                    // the registry lookup failed
                    if (path == null) {
                        String systemPath;
                        if (!Config.isWebInstall() &&
                                (systemPath = StandardFolder.getPathFromNumber(254, fullDirPath)) != null) {
                            path = systemPath.substring(0, 3) + "Program Files";
                        } else {
                            path = "C:\\Program Files";
                        }
                    }
                } else if (Config.isSolaris) {
                    path = System.getProperty("user.home");
                } else if (Config.isUnix) {
                    path = System.getProperty("user.home");
                } else if (Config.isMacOS) {
                    try {
                        path = MacFolderFinder.getSpecialFolder(159);
                    } catch (IOException io) {
                        io.printStackTrace();
                        path = fullDirPath + "INTO_PROGRAMS_DIRECTORY";
                    }
                } else {
                    try {
                        path = (new File(System.getProperty("user.dir"))).getCanonicalPath();
                    } catch (IOException ioe) {
                        path = (new File(System.getProperty("user.dir"))).getAbsolutePath();
                    }
                }
                break;
            }
            case 996: {
                // java home
                String jhome = null;
                // On Mac OS java.home is percent-decoded and used directly.
                if (Config.isMacOS) {
                    jhome = DirectoryReader.decodePercent(System.getProperty("java.home"));
                } else if (getVm() != null) {
                    // strip the executable and its bin directory
                    jhome = getVm().path;
                    // Drops the last two components of the VM's path: "/opt/jre/bin/java" becomes
                    // "/opt/jre/bin", then "/opt/jre", before absolutePath.
                    jhome = jhome.substring(0, jhome.lastIndexOf(File.separatorChar));
                    jhome = Config.absolutePath(jhome.substring(0, jhome.lastIndexOf(File.separatorChar)));
                } else {
                    // no VM was defined, look for a JRE next to this installer
                    File resourceDir = getResourceDir();
                    PathFile installerJRE = new PathFile(resourceDir, "jre");
                    // A jre folder inside the resource directory maps to fullDirPath plus "jre";
                    // otherwise the system property checked below, when "true", selects the
                    // running java.home, else a placeholder.
                    if (installerJRE.exists()) {
                        jhome = fullDirPath + "jre";
                    } else if ("true".equals(System.getProperties().getProperty("zg.standard.folder.use.installer.java.home"))) {
                        jhome = System.getProperties().getProperty("java.home");
                    } else {
                        jhome = fullDirPath + "INTO_JAVA_HOME";
                    }
                }
                path = jhome;
                break;
            }
            default:
                // Other ids go to StandardFolder; if it has no path, a placeholder is built under
                // root when the id is defined for this platform (the values passed are 1 on Mac
                // OS, 4 on Windows, 32 on Unix), else under fullDirPath.
                path = StandardFolder.getPathFromNumber(id, fullDirPath);
                if (path == null) {
                    if (Config.isMacOS) {
                        if (StandardFolder.isVarOnPlatform(id, 1)) {
                            path = root + "INTO_" + StandardFolder.getStringFromNumber(id);
                        } else {
                            String methodname = StandardFolder.getStringFromNumber(id);
                            if (methodname != null) {
                                path = fullDirPath + "INTO_" + methodname;
                            } else {
                                String win32Name = StandardFolder.getWin32VarName(id);
                                if (win32Name != null) {
                                    path = fullDirPath + "INTO_" + win32Name;
                                } else {
                                    // With neither a folder name nor a Win32 name known, the
                                    // placeholder falls back to the numeric id, e.g.
                                    // "INTO_LOCATION_42".
                                    path = fullDirPath + "INTO_LOCATION_" + id;
                                }
                            }
                        }
                    } else if (Config.isWindows) {
                        if (StandardFolder.isVarOnPlatform(id, 4)) {
                            path = root + "INTO_" + StandardFolder.getStringFromNumber(id);
                        } else {
                            String methodname = StandardFolder.getStringFromNumber(id);
                            if (methodname != null) {
                                path = fullDirPath + "INTO_" + methodname;
                            } else {
                                String win32Name = StandardFolder.getWin32VarName(id);
                                if (win32Name != null) {
                                    path = fullDirPath + "INTO_" + win32Name;
                                } else {
                                    path = fullDirPath + "INTO_LOCATION_" + id;
                                }
                            }
                        }
                    } else if (Config.isUnix) {
                        if (StandardFolder.isVarOnPlatform(id, 32)) {
                            path = root + "INTO_" + StandardFolder.getStringFromNumber(id);
                        } else {
                            String methodname = StandardFolder.getStringFromNumber(id);
                            if (methodname != null) {
                                // On Unix, folder names are passed through NameManager.mungeName
                                // before they go into the placeholder.
                                path = fullDirPath + "INTO_" + NameManager.mungeName(methodname);
                            } else {
                                String win32Name = StandardFolder.getWin32VarName(id);
                                if (win32Name != null) {
                                    path = fullDirPath + "INTO_" + NameManager.mungeName(win32Name);
                                } else {
                                    path = fullDirPath + "INTO_LOCATION_" + id;
                                }
                            }
                        }
                    } else {
                        // Platforms other than Mac OS, Windows and Unix get an empty path when
                        // StandardFolder has none.
                        path = "";
                    } // end else
                }
                break;
        } // end switch
        return path;
    }

    /**
     * Returns the comma separated list of plugin names with a prefix, or a
     * fixed text if there are none.
     */
    public static final String getPluginString() {
        // Names A and B give the prefix followed by "A, B", since the trailing ", " is cut off;
        // with no names the fixed text is used.
        String pluginString = "";
        Enumeration names = getPluginStrings();
        while (names.hasMoreElements()) {
            pluginString = pluginString + names.nextElement() + ", ";
        }
        if (pluginString.length() > 2) {
            return unscramble(pluginPrefix) +
                    pluginString.substring(0, pluginString.length() - 2);
        } else {
            return (unscramble(noPluginsText));
        }
    }

    /**
     * Return the names of the plugins in play.
     */
    public static final Enumeration getPluginStrings() {
        Vector vector = new Vector();
        // While pluginMask is 0, no names are reported even if some were loaded earlier.
        if (pluginMask != 0) {
            for (int i = 0; i < pluginNames.size(); i++) {
                vector.addElement((String) pluginNames.elementAt(i));
            }
        }
        return (vector.elements());
    }

    /**
     * This method returns the full name of the product when provided by the
     * user.
     */
    public String getProductName() {
        // The unset default is the visual name, unless nullDefaults asks for null.
        if (productName == null) {
            if (nullDefaults) {
                return null;
            } else {
                return getVisualName();
            }
        }
        return productName;
    }

    public File getProjectFile() {
        return projectFile;
    }

    /**
     * Normalizes the umask string by trimming or padding it to three
     * characters and replacing anything that is not a digit 0-7 with the
     * default.
     */
    private String normalizeUnixUmask(String candidateUmaskString) {
        // "0227" is cut to "022"; "7" is padded from "002" at the same positions to "702"; "09x"
        // becomes "002", since 9 is above 7 and x is no digit.
        String umaskString = new String(candidateUmaskString);
        // trim or pad the string so we get three characters
        if (umaskString.length() > 3) {
            umaskString = umaskString.substring(0, 3);
        } else if (umaskString.length() < 3) {
            for (int i = umaskString.length(); i < 3; i++) {
                umaskString += "002".charAt(i);
            }
        }
        char[] umaskChars = umaskString.toCharArray();
        int proposedNum;
        for (int i = 0; i < umaskChars.length; i++) {
            proposedNum = Character.getNumericValue(umaskChars[i]);
            if ((!(Character.isDigit(umaskChars[i]))) || (proposedNum < 0) ||
                    (proposedNum > 7)) {
                // A rejected character is replaced by the default's character at the same
                // position, not by a shifted one.
                umaskChars[i] = "002".charAt(i); // replace with the default
            }
        }
        return (new String(umaskChars));
    }

    public Object getPropertyChangeManager() {
        // Only build mode has a manager; install mode logs a message and returns null.
        if (getMode() == 1541) {
            return propertyChangeManager;
        } else {
            System.err.println("Installer: PropertyChangeManager is not available at install time.");
            return null;
        }

    }


    /**
     * Return the resource directory, found as the classpath entry ending in
     * "esource", or "resource" otherwise.
     */
    static public File getResourceDir() {
        // Unlike getInstallerDataDir the match is case-sensitive and has a fallback, a relative
        // "resource" path, so the field is set after the first call either way.
        if (resourceDir == null) {
            StringTokenizer st = new StringTokenizer(Config.classPath,
                    Config.pathSeparator);
            String dir = null;
            String absDir = null;
            while ((st.hasMoreElements())) {
                dir = (String) st.nextElement();
                absDir = Config.absolutePath(dir);
                if (absDir.endsWith("esource")) {
                    break;
                }
            }
            if (absDir.endsWith("esource")) {
                resourceDir = new PathFile(absDir);
            } else {
                resourceDir = new PathFile("resource");
            }
            // A missing folder is only reported; the File is still cached and returned.
            if (!(resourceDir.exists())) {
                System.err.println("Installer: \"resource\" directory must be in the CLASSPATH or working folder.");
            }
        }
        return resourceDir;
    }

    /**
     * The folder holding the stock support files that InstallUninstaller and MakeExecutable pack
     * into the installer (uninstaller.jar, lax.jar, remove.exe, ...): the resource directory.
     */
    public static File getSupportFilesDirectory() {
        return getResourceDir();
    }

    public String getRulesFailedMessage() {
        return rulesFailedMessage;
    }

    public boolean getSaveDirty() {
        return saveDirty;
    }

    public static String getScriptBuildInfo() {
        return scriptBuildInfo;
    }

    /**
     * Return names of properties that should appear when serializing this
     * object.
     */
    public static String[] getSerializableProperties() {
        return (new String[]{
                "wizardME",
                "wantWindows",
                "wantCdRom",
                "classpath",
                "installationDestinationPath",
                "installationDestinationAbsoluteWin32",
                "wantSolaris",
                "installerName",
                "productName",
                "shortcutDestinationRelativeToSolaris",
                "installationDestinationAbsoluteSolaris",
                "wantWeb",
                "shortcutDestinationRelativeToMacOS",
                "installationDestinationAbsolute",
                "shortcutDestinationRelativeToOS2",
                "rulesFailedMessage",
                "shortcutDestinationPathWin32",
                "wantPureJava",
                "shortcutDestinationAbsoluteOS2",
                "shortcutDestinationRelativeToWin32",
                "userSplashPath",
                "wantUnInstaller",
                "shortcutDestinationAbsoluteWin32",
                "displayProductName",
                "shortcutDestinationAbsoluteMacOS",
                "wantOS2NoVM",
                "mungeNamesSolaris",
                "localesToBuild",
                "wantMacOSNoVM",
                "wantMacOS",
                "shortcutDestinationPathMacOS",
                "shortcutDestinationPathOS2",
                "userSplashName",
                "description",
                "allowCustomizeInstallSets",
                "installerIcon",
                "shortcutDestinationAbsoluteSolaris",
                "wantWindowsNoVM",
                "shortcutDestinationPathSolaris",
                "defaultInstallSetIndex",
                "wizardSC",
                "wantUnixNoVM",
                "installationDestinationRelativeTo",
                "installerWindowName",
                "unixUmask",
        });
    }

    public InstallSet getSetToInstall() {
        return this.setToInstall;
    }

    public boolean getShortcutDestinationAbsoluteMacOS() {
        return (shortcutDestinationAbsoluteMacOS);
    }

    public boolean getShortcutDestinationAbsoluteOS2() {
        return (shortcutDestinationAbsoluteOS2);
    }

    public boolean getShortcutDestinationAbsoluteSolaris() {
        return (shortcutDestinationAbsoluteSolaris);
    }

    public boolean getShortcutDestinationAbsoluteWin32() {
        return (shortcutDestinationAbsoluteWin32);
    }

    public String getShortcutDestinationPath() {
        // Throws in build mode; at install time the platform chooses which stored path is
        // returned.
        if (getMode() == 1541) {
            throw new RuntimeException("This shouldn't be called at design time");
        }

        if (Config.isWindows) {
            return getShortcutDestinationPathWin32();
        } else if (Config.isMacOS) {
            return getShortcutDestinationPathMacOS();
        } else if (Config.isUnix) {
            return getShortcutDestinationPathSolaris();
        } else if (Config.isOS2) {
            return getShortcutDestinationPathOS2();
        } else {
            System.err.println("No platform shortcut location for current platform!");
            return null;
        }
    }

    public String getShortcutDestinationPathMacOS() {
        // An unset Mac OS path defaults to an empty string, as do OS/2 and Solaris below, while
        // Win32 defaults to the product name.
        if (shortcutDestinationPathMacOS == null) {
            if (nullDefaults) {
                return null;
            } else {
                return "";
            }
        }
        return (shortcutDestinationPathMacOS);
    }

    public String getShortcutDestinationPathOS2() {
        if (shortcutDestinationPathOS2 == null) {
            if (nullDefaults) {
                return null;
            } else {
                return "";
            }
        }
        return (shortcutDestinationPathOS2);
    }

    public String getShortcutDestinationPathSolaris() {
        if (shortcutDestinationPathSolaris == null) {
            if (nullDefaults) {
                return null;
            } else {
                return "";
            }
        }
        return (shortcutDestinationPathSolaris);
    }

    public String getShortcutDestinationPathWin32() {
        if (shortcutDestinationPathWin32 == null) {
            if (nullDefaults) {
                return null;
            } else {
                return getProductName();
            }
        }
        return (shortcutDestinationPathWin32);
    }

    public int getShortcutDestinationRelativeToMacOS() {
        return (shortcutDestinationRelativeToMacOS);
    }

    public int getShortcutDestinationRelativeToOS2() {
        return (shortcutDestinationRelativeToOS2);
    }

    public int getShortcutDestinationRelativeToSolaris() {
        return (shortcutDestinationRelativeToSolaris);
    }

    public int getShortcutDestinationRelativeToWin32() {
        return (shortcutDestinationRelativeToWin32);
    }

    public int getState() {
        return state;
    }

    public StepMaster getStepMaster() {
        return (stepMaster);
    }

    public Enumeration getSteps() {
        return filterByRules(steps.elements());
    }

    /**
     * Return a temp directory: the TMP or TEMP environment setting if it names
     * an existing directory, otherwise a "Temp" folder at the drive root or in
     * the Windows folder if one exists. Otherwise null.
     */
    private static String findTempDir() {
        // TMP is tried before TEMP; each must be at least two characters long and name an existing
        // directory.
        String tempSys = Config.getLaxProperty("lax.nl.env.tmp");
        String tempPoss = Config.getLaxProperty("lax.nl.env.temp");
        // use it if it contains a path at least 2 chars long
        if ((tempSys != null) && (tempSys.length() >= 2)) {
            // use if it exists and is a directory
            if ((new File(tempSys).exists()) &&
                    (new File(tempSys).isDirectory())) {
                System.err.println("using tmp");
                return tempSys;
            }
        }
        if ((tempPoss != null) && (tempPoss.length() >= 2)) {
            if ((new File(tempPoss).exists()) &&
                    (new File(tempPoss).isDirectory())) {
                System.err.println("using temp");
                return tempPoss;
            }
        }
        // Falls back to the folder from Sys.getSpecialFolder(255): with "C:\WINNT", NT checks
        // "C:\Temp" and other versions check "C:\WINNT\Temp"; a missing folder gives null.
        String java = Sys.getSpecialFolder(255);
        String installRoot = java.substring(0, java.indexOf(File.separator));
        if (Config.isWindowsNT) {
            String temp = installRoot + File.separator + "Temp";
            File tempFile = new File(temp);
            if ((tempFile.exists()) && (tempFile.isDirectory())) {
                System.err.println("guessing temp = " + temp);
                return temp;
            } else {
                return null;
            }
        } else {
            String temp = java + File.separator + "Temp";
            File tempFile = new File(temp);
            if ((tempFile.exists()) && (tempFile.isDirectory())) {
                System.err.println("guessing temp = " + temp);
                return temp;
            } else {
                return null;
            }
        }
    }

    public int getTimesInstallerGoCalled() {
        return timesGoCalled;
    }

    public String getUnixUmask() {
        return unixUmask;
    }

    public String getUserSplashName() {
        return userSplashName;
    }

    public String getUserSplashPath() {
        return userSplashPath;
    }

    public VariableManager getVariableMGR() {
        return variableMGR;
    }

    /**
     * Return the version string followed by the edition name.
     */
    public static final String getVersionString() {
        // Builds major.5.4 plus a space and the edition name, for example "2.5.4 Express" under
        // editionCode 'e'.
        String build = getMajorVersionString();
        build += "." + Integer.toString(5);
        build += "." + Integer.toString(4);
        build += "" + "";
        build += " " + getEditionString();
        return build;
    }

    public InstallPiece getVisualChildAt(int index) {
        // Inverse of getIndexOfVisualChild over the raw lists: with 2 sets, 1 bundle and 4
        // actions, index 7 is the first step; indexes past the end fall into billboards and throw
        // there.
        if (index < installSets.size()) {
            return ((InstallPiece) installSets.elementAt(index));
        } else {
            if ((index >= installSets.size()) &&
                    (index < installBundles.size() + installSets.size())) {
                return ((InstallPiece) installBundles.elementAt(index - installSets.size()));
            } else {
                if ((index >= installBundles.size() + installSets.size()) &&
                        (index < installBundles.size() + installSets.size() + actions.size())) {
                    return ((InstallPiece) actions.elementAt(index - installSets.size() - installBundles.size()));
                } else {
                    if ((index >= actions.size() + installBundles.size() + installSets.size()) &&
                            (index < installBundles.size() + installSets.size() + actions.size() + steps.size())) {
                        return ((InstallPiece) steps.elementAt(index - installBundles.size() - installSets.size() - actions.size()));
                    } else {
                        return ((InstallPiece) billboards.elementAt(index - installBundles.size() - installSets.size() - actions.size() - steps.size()));
                    }
                }
            }
        }
    }

    public Enumeration getVisualChildren() {
        // Returns null rather than an empty enumeration when there are no children, so callers
        // must check for null.
        Vector children = getVisualChildrenVector();
        if ((children != null) && (children.size() > 0)) {
            return (children.elements());
        } else {
            return null;
        }
    }

    public Vector getVisualChildrenVector() {
        // Rebuilds from the filtered getters, so at install time the cache holds only pieces whose
        // rules passed at rebuild time, and it is not rebuilt until a child is added or removed.
        if (visualChildrenDirty == true) {
            visualChildren = new Vector();
            Enumeration list;
            list = getInstallSets();
            while (list.hasMoreElements()) {
                visualChildren.addElement(list.nextElement());
            }
            list = getInstallBundles();
            while (list.hasMoreElements()) {
                visualChildren.addElement(list.nextElement());
            }
            list = getActions();
            while (list.hasMoreElements()) {
                visualChildren.addElement(list.nextElement());
            }
            list = getSteps();
            if (list != null) {
                while (list.hasMoreElements()) {
                    visualChildren.addElement(list.nextElement());
                }
            }
            list = getBillboards();
            if (list != null) {
                while (list.hasMoreElements()) {
                    visualChildren.addElement(list.nextElement());
                }
            }
            visualChildrenDirty = false;
        }
        if ((visualChildren != null) && (visualChildren.size() > 0)) {
            return (visualChildren);
        } else {
            return null;
        }
    }

    public String getVisualNameSelf() {
        return getInstallerWindowName();
    }

    public VirtualMachine getVm() {
        return vm;
    }

    public boolean getWantCdRom() {
        return (wantCdRom);
    }

    public boolean getWantMacOS() {
        return (wantMacOS);
    }

    public boolean getWantMacOSNoVM() {
        return (wantMacOSNoVM);
    }

    public boolean getWantMacOSVMOrNoVM() {
        return (getWantMacOSNoVM() || getWantMacOS());
    }

    public boolean getWantOS2NoVM() {
        return (wantOS2NoVM);
    }

    public boolean getWantPureJava() {
        return (wantPureJava);
    }

    public boolean getWantSolaris() {
        return (wantSolaris);
    }

    public boolean getWantUnInstaller() {
        return false;
    }

    public boolean getWantUnixNoVM() {
        return (wantUnixNoVM);
    }

    public boolean getWantUnixVMOrNoVM() {
        return (getWantUnixNoVM() || getWantSolaris());
    }

    public boolean getWantWeb() {
        return (wantWeb);
    }

    public boolean getWantWindows() {
        return (wantWindows);
    }

    public boolean getWantWindowsNoVM() {
        return (wantWindowsNoVM);
    }

    public boolean getWantWindowsVMOrNoVM() {
        return (getWantWindowsNoVM() || getWantWindows());
    }

    /**
     * Read the Program Files directory from the Windows registry. Returns null
     * if it can't be read.
     */
    private static String readProgramFilesDir() {
        // Any failure opening the key or reading ProgramFilesDir yields null, which
        // getSpecialFolderPath replaces with a fallback path.
        boolean keyok = false;
        int progdirKey = 0;
        try {
            progdirKey =
                    Registry.openKey(-2147483646,
                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion",
                            131097);
            keyok = true;
        } catch (Exception ex) {
            progdirKey = 0;
            keyok = false;
        }
        if (keyok == true) {
            String programFiles = null;
            try {
                programFiles = Registry.getStringValue(progdirKey, "ProgramFilesDir");
            } catch (Exception ex) {
                return null;
            }
            try {
                Registry.closeKey(progdirKey);
            } catch (Exception ex2) {
                ;
            }
            return programFiles;
        } else {
            try {
                Registry.closeKey(progdirKey);
            } catch (Exception ex2) {
                ;
            }
            return null;
        }
    }

    public MakeExecutable getWizardME() {
        return (wizardME);
    }

    public CreateShortcut getWizardSC() {
        return (wizardSC);
    }

    public ZipArchive getZipFile() {
        // Takes the first class path entry ending in installer.zip, or install.zip for web
        // installs, ignoring case; with no match obj is simply the last entry.
        if (zipFile == null) {
            String classpath = Config.classPath;
            // find the classpath entry that ends in the zip name
            StringTokenizer st = new StringTokenizer(classpath, Config.pathSeparator);
            String obj = null;
            String iaZip = null;
            if (Config.isWebInstall()) {
                iaZip = "install.zip";
            } else {
                iaZip = "installer.zip";
            }

            while (st.hasMoreElements()) {
                obj = (String) st.nextElement();
                // ignore case
                if (obj.toLowerCase().endsWith(iaZip.toLowerCase())) {
                    break;
                }
            }
            try {
                zipFile = new ZipArchive(obj);
            } catch (IOException e1) {
                try {
                    // A failed open retries with the whole path upper-cased; if that fails too,
                    // zipFile stays null and the next call searches again.
                    zipFile = new ZipArchive(obj.toUpperCase());
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                e1.printStackTrace();
            }
        } // end if
        return (zipFile);
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public long getZipSize() {
        // Sums the sizes of only the top-level actions that pass their rules.
        long total = 0L;
        Enumeration list = getActions();
        while (list.hasMoreElements()) {
            InstallPiece piece = (InstallPiece) list.nextElement();
            total += piece.getSize();
        }
        return total;
    }

    /**
     * Perform a pre-order traversal of the InstallPieces rooted at the passed
     * piece, adding each piece as an element of the vector.
     */
    private void collectDescendants(InstallPiece piece, Vector vector) {
        // Adds each child before recursing into it, so descendants appear in pre-order.
        Enumeration visualChildren = piece.getVisualChildren();
        if (visualChildren != null) {
            while (visualChildren.hasMoreElements()) {
                InstallPiece child = (InstallPiece) visualChildren.nextElement();
                vector.addElement(child);
                collectDescendants(child, vector);
            }
        }
    }

    private void initUi() {
        // addNotify gives the frame a native peer before the AWT and UI initializers receive it.
        Frame installerClassLoaderFrame = new Frame();
        installerClassLoaderFrame.addNotify();
        AwtInit.init(installerClassLoaderFrame);
        UiInit.init(installerClassLoaderFrame);
        // the designer's property change manager may be missing
        try {
            propertyChangeManager =
                    Class.forName("com.zerog.ia.designer.PropertyChangeManager").newInstance();
            Class[] signature = new Class[]{Installer.class};
            Method init_method = propertyChangeManager.getClass().getMethod("setInstaller", signature);
            init_method.invoke(propertyChangeManager, new Object[]{this});
        } catch (Exception ehandled) {
            // On failure propertyChangeManager stays null, and propertyChanged later prints a
            // trace on every call.
            ehandled.printStackTrace();
        }
        // The designer UI is initialized with English as its locale.
        LocaleInit.init(Locale.ENGLISH);
    }

    /**
     * Reads the extractor path from the sea_loc file and defines
     * $EXTRACTOR_EXECUTABLE$ and $EXTRACTOR_DIR$ from it, then gets the
     * install info manager.
     */
    private void loadSeaLoc() {
        try {
            // load the path to extractor
            DataInputStream bin = new DataInputStream(new FileInputStream(getSeaLocFile()));
            // Only the first line is read; DataInputStream.readLine maps each byte to one char.
            String path = bin.readLine();
            variableMGR.putObjectVariable("EXTRACTOR_EXECUTABLE", path);
            bin.close();
            System.err.println("Installer: found sea_loc. Defined $EXTRACTOR_EXECUTABLE$ as " + path);
            // $EXTRACTOR_DIR$ is defined only when the extractor path has a parent folder.
            String strippath = new File(path).getParent();
            if (strippath != null) {
                variableMGR.putObjectVariable("EXTRACTOR_DIR", strippath);
            }
            System.err.println("                          Defined $EXTRACTOR_DIR$ as " + strippath);
        } catch (IOException _e) {
            System.out.println("Installer: no sea_loc file in working dir, couldn't define $EXTRACTOR_EXECUTABLE$");
        }
        // Runs whether or not sea_loc could be read, so install mode always reaches install() with
        // an info manager.
        installInfoManager = InstallInfoManager.getInstance();
        System.err.println(">> Installer.<init> : installInfoManager = " + installInfoManager);
    }

    private void initCollections() {
        // Runs last in init(), so the child lists and the static instance exist only after
        // initManagers and initUi or loadSeaLoc have finished.
        stepMaster = new StepMaster();
        installSets = new Vector();
        installBundles = new Vector();
        actions = new Vector();
        steps = new Vector();
        billboards = new Vector();
        usingDeferrals = false;
        instance = this;
        externalPropertyLoader = new ExternalPropertyLoader(this);

    }

    private void initManagers() {
        // Native libraries load first, then NameManager, then the variables that read special
        // folders.
        loadNativeLibraries();
        nameManager = new NameManager();
        defineVariables();
    }

    private void init() {
        // Managers and variables come before the mode-specific step, because loadSeaLoc writes
        // into the variable manager defineVariables created.
        initManagers();
        switch (getMode()) {
            case 1541:
                initUi();
                break;
            case 56234:
                loadSeaLoc();
                break;
        }
        initCollections();
    }

    /**
     * Defines the installer's $variables$, most of them resolved through
     * getPathFromSpecialID with a special folder id.
     */
    public void defineVariables() {
        // Reuses an existing manager, so a repeated call redefines the names in the same manager.
        if (variableMGR == null) {
            variableMGR = new VariableManager();
        }
        variableMGR.defineIntrospected("USER_INSTALL_DIR", this, "getFullInstallationDestination", new Object[]{});
        variableMGR.defineIntrospected("PROGRAMS_DIR", this, "getPathFromSpecialID",
                new Object[]{new Integer(159)});
        variableMGR.defineIntrospected("USER_SHORTCUTS", this, "getPathFromSpecialID",
                new Object[]{new Integer(158)});
        variableMGR.defineIntrospected("SYSTEM_DRIVE_ROOT", this, "getPathFromSpecialID",
                new Object[]{new Integer(157)});
        variableMGR.defineIntrospected("INSTALL_DRIVE_ROOT", this, "getPathFromSpecialID",
                new Object[]{new Integer(156)});
        variableMGR.defineIntrospected("JAVA_HOME", this, "getPathFromSpecialID",
                new Object[]{new Integer(996)});

        // CURRENT_JAVA_HOME is stored as a plain value, unlike the other entries, which are
        // registered as a method name and arguments on this installer.
        variableMGR.putObjectVariable("CURRENT_JAVA_HOME", System.getProperties().getProperty("java.home"));

        variableMGR.defineIntrospected("SYSTEM", this, "getPathFromSpecialID",
                new Object[]{new Integer(254)});
        variableMGR.defineIntrospected("DESKTOP", this, "getPathFromSpecialID",
                new Object[]{new Integer(16)});
        variableMGR.defineIntrospected("STARTUP", this, "getPathFromSpecialID",
                new Object[]{new Integer(7)});
        variableMGR.defineIntrospected("WIN_WINDOWS", this, "getPathFromSpecialID",
                new Object[]{new Integer(255)});
        variableMGR.defineIntrospected("WIN_START_MENU", this, "getPathFromSpecialID",
                new Object[]{new Integer(11)});
        variableMGR.defineIntrospected("WIN_PROGRAMS_MENU", this, "getPathFromSpecialID",
                new Object[]{new Integer(2)});
        variableMGR.defineIntrospected("UNIX_USR_LOCAL_BIN", this, "getPathFromSpecialID",
                new Object[]{new Integer(995)});
        variableMGR.defineIntrospected("UNIX_USR_HOME", this, "getPathFromSpecialID",
                new Object[]{new Integer(994)});
        variableMGR.defineIntrospected("MAC_APPLE_MENU_ITEMS", this, "getPathFromSpecialID",
                new Object[]{new Integer(999)});
        variableMGR.defineIntrospected("MAC_CONTROL_PANELS", this, "getPathFromSpecialID",
                new Object[]{new Integer(998)});
        variableMGR.defineIntrospected("MAC_EXTENSIONS", this, "getPathFromSpecialID",
                new Object[]{new Integer(997)});
        variableMGR.defineIntrospected("VM_OBJECT", this, "getVm", new Object[]{});


    }

    /**
     * Installs this <code> Installer </code> Piece: installs all visual
     * children, then retries deferred installables pass by pass.
     */
    public void install() {
        // setupInstallLog gives the info manager its output stream before open() is called with
        // the locale and product name.
        setupInstallLog();
        getInstallInfoManager().open(this,
                getExternalPropertyLoader().getCurrentLocale().toString() + " " + this.getProductName(),
                true);
        // maxRetries + 1 slots: slot 0 for the first run and up to maxRetries retry passes.
        deferredInstallables = new Vector[maxRetries + 1];
        passIndex = 0;
        deferredInstallables[passIndex] = new Vector(10, 10);
        // When the rules fail nothing is installed, and the log and info manager stay as opened
        // above.
        if (evalInstallRules() == true) {
            ++timesGoCalled;
            installing = true;
            state = 40;
            // go through all the sets, bundles, actions, etc.
            Enumeration children = getVisualChildren();
            if (children != null) {
                while (children.hasMoreElements()) {
                    InstallPiece piece = (InstallPiece) children.nextElement();
                    if (piece instanceof Installable) {
                        try {
                            ((Installable) piece).install();
                        } catch (Exception e) {
                            System.err.println("exception occurred while installing");
                            e.printStackTrace();
                        }
                    }
                }
            }
            boolean noDeferrals;
            boolean maxRetriesReached;
            boolean noRetriesSucceeded;
            do {
                // Each pass retries the previous slot; installables that defer again through
                // deferInstall land in the new slot created here.
                int previousPass = passIndex;
                ++passIndex;
                deferredInstallables[passIndex] = new Vector(10, 10);
                System.err.println("Retrying Installables deferred in pass " + previousPass);
                Vector installables = deferredInstallables[previousPass];
                // if there were any deferred installables, go try them again.
                if (installables.size() > 0) {
                    Enumeration e = installables.elements();
                    if (e != null) {
                        while (e.hasMoreElements()) {
                            Installable installable = (Installable) e.nextElement();
                            System.err.println("From Pass " + previousPass + ": " + installable);
                            try {
                                installable.install();
                            } catch (Exception ehandled) {
                                System.err.println("Exception caught retrying deferrals: ");
                                ehandled.printStackTrace();
                            }
                        }
                    }
                }
                // Stops when a pass deferred nothing, when passIndex reaches maxRetries, or when a
                // pass deferred as many as the one before it. With maxRetries 8, at most 8 retry
                // passes fill slots 1 to 8.
                noDeferrals = deferredInstallables[passIndex].size() == 0;
                maxRetriesReached = passIndex >= maxRetries;
                noRetriesSucceeded = deferredInstallables[passIndex].size() == deferredInstallables[passIndex - 1].size()
                        && !noDeferrals;
            }
            while (!noDeferrals && !maxRetriesReached && !noRetriesSucceeded);
            System.err.println("Deferral retries done because: ");
            if (noDeferrals) {
                System.err.println("There were no deferrals in the last pass.");
            }
            if (maxRetriesReached) {
                System.err.println("MAX_RETRIES was reached.");
            }
            if (noRetriesSucceeded) {
                System.err.println("No retries succeeded.");
            }
            // Flushed before the events, which bracket only installSelf, after the children and
            // all retries are done.
            flushInstallInfo();
            processEvent(new InstallStartedEvent(this));
            this.installSelf();
            processEvent(new InstallFinishedEvent(this));
        }
    } // install

    /**
     * Installs the installer itself: the uninstaller, and the file types on
     * Mac OS.
     */
    public void installSelf() {
        // The uninstaller goes first, then the Mac OS file types.
        this.installUninstaller();
        setupMacFileTypes();
    }

    private void installUninstaller() {
        // The flag is set before the action runs and stays set afterwards.
        installingUninstaller = true;

        if (this.uninstallationAction != null) {
            try {
                this.uninstallationAction.install();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final boolean isRegistered() {
        // Any failure, including a null key info from getKeyInfo, counts as not registered.
        try {
            return getKeyInfo().startsWith(unscramble(registeredPrefix));
        } catch (Throwable t) {
            return false;
        }
    }

    public void loadAllExternalProperties() {
        // Feature 1048576 is a plugin feature: it needs feature 8192 and bit 0 of pluginMask, plus
        // an available current locale and at least one locale to build.
        if (Installer.featureIsEnabled(1048576) &&
                (getExternalPropertyLoader().isCurrentLocaleAvailable()) &&
                (getLocalesToBuild().size() != 0)) {
            super.loadAllExternalProperties();
        }

    }


    /**
     * Loads the Win32 or Mac OS native library when installing on those
     * platforms.
     */
    public static void loadNativeLibraries() {
        // Windows, when not a web install and not design time: tries iawin32 in the Windows
        // resource folder beside InstallerData, then by bare name; bit 0 of Config.getFlags()
        // picks System.load with ".dll" over SysJD.loadLibrary.
        if (Config.isWindows && !Config.isWebInstall() && !(Beans.isDesignTime())) {
            File resourcePackage = getInstallerDataDir();
            boolean loadFlag = false;
            if (resourcePackage != null) {
                String resPath = resourcePackage.getPath();
                String sep = Config.fileSeparator;
                // "X:\dist\InstallerData" gives "X:\dist\InstallerData\..\Windows\resource\",
                // which is then prefixed to the library name.
                String winPath = resPath + sep + "..\\Windows\\resource\\";
                System.err.println("Installer: looking for Win32 DLLs in " + winPath);
                if ((Config.getFlags() & 1) != 0) {
                    try {
                        System.load(winPath + "iawin32.dll");
                        loadFlag = true;
                    } catch (Throwable npe) {
                        System.out.println("Installer: couldn't load " + winPath + "iawin32.dll");
                    }
                } else {
                    try {
                        SysJD.loadLibrary(winPath + "iawin32");
                        loadFlag = true;
                    } catch (Throwable npe) {
                        System.out.println("Installer: couldn't load " + winPath + "iawin32");
                    }
                }
            }
            if (loadFlag == false) {
                // fall back to the library search path
                System.err.println("Installer: looking for Win32 DLLs in " + System.getProperty("user.dir"));
                if ((Config.getFlags() & 1) != 0) {
                    if (loadFlag == false) {
                        try {
                            System.load("iawin32.dll");
                            loadFlag = true;
                        } catch (Throwable npe) {
                            System.out.println("Installer: couldn't load " + System.getProperty("user.dir") + "iawin32.dll");
                        }
                    }
                } else {
                    if (loadFlag == false) {
                        try {
                            SysJD.loadLibrary("iawin32");
                            loadFlag = true;
                        } catch (Throwable npe) {
                            System.out.println("Installer: couldn't load " + System.getProperty("user.dir") + "iawin32");
                        }
                    }
                }
            }

            // Only a successful load sets the loaded flag and Flags.useWin32Native; a failure
            // leaves both as they were.
            if (loadFlag == true) {
                Installer.setWin32LibraryLoaded(true);
            }
        }
        if (Config.isMacOS && !Beans.isDesignTime()) {
            // Mac OS at run time tries the library in ../MacOS/resource relative to InstallerData,
            // then by bare name, and only logs when both fail.
            String resPath = new DirectoryReader(getInstallerDataDir().getPath()).getPath();

            String sep = Config.fileSeparator;

            String libPath = resPath + sep + "../MacOS/resource/";
            try {
                System.load(libPath + "ZGMacNativeLib");
                Installer.setMacLibraryLoaded(true);
            } catch (Throwable t) {
                try {
                    System.load("ZGMacNativeLib");
                    Installer.setMacLibraryLoaded(true);
                } catch (Throwable t2) {
                    System.err.println("Installer: Couldn't find shared libs.");
                    t2.printStackTrace();
                }
            }

        }
    }


    /**
     * The stream of a file packed into the installer archive by its piece's path and name
     * (ZipLayer.addFile), as at install time.
     */
    public InputStream openEntryStream(String path, String fileName) throws IOException {
        // The entry name is path + "/" + name as normalized by PathNormalizer.makeZipName; a
        // missing archive or entry throws FileNotFoundException carrying that name.
        String entryName = joinPaths(path, fileName);
        ZipArchive archive = getZipFile();
        ZipEntry entry = (archive == null) ? null : archive.getEntry(entryName);
        if (entry == null) {
            throw new FileNotFoundException(entryName);
        }
        return archive.getInputStream(entry);
    }

    /**
     * The stream of the file on disk at path and name, as when building.
     */
    public InputStream openFileStream(String path, String fileName) throws IOException {
        return new FileInputStream(joinNativePath(path, fileName));
    }

    /**
     * Joins the two paths with "/" and normalizes the result.
     */
    public String joinPaths(String caller, String callee) {
        // A null caller counts as empty, so joinPaths(null, "a.txt") normalizes "/a.txt"; a null
        // callee leaves the caller as it is.
        if (caller == null) {
            caller = "";
        }
        if (callee != null) {
            caller = caller + "/" + callee;
        }
        return PathNormalizer.makeZipName(caller);
    }

    /**
     * Joins the two paths with the native separator unless the first one
     * already ends with it.
     */
    public String joinWithSeparator(String caller, String callee) {
        // Avoids a doubled separator: on Windows "C:\a\" and "C:\a" joined with "b" both give
        // "C:\a\b".
        String sep = Config.fileSeparator;
        if (caller == null) {
            caller = "";
        }
        if (callee != null) {
            if (!(caller.endsWith(sep))) {
                caller = caller + sep + callee;
            } else {
                caller = caller + callee;
            }
        }
        return caller;
    }



    /**
     * Always inserts the native separator, then leaves it to Config.normalizePath to tidy the
     * result.
     */
    public String joinNativePath(String caller, String callee) {
        String sep = Config.fileSeparator;
        if (caller == null) {
            caller = "";
        }
        if (callee != null) {
            caller = caller + sep + callee;
        }
        return Config.normalizePath(caller);
    }

    /**
     * Create a new <code>Installer</code> for the given project file and
     * product name, with the default contents.
     */
    static public Installer newInstaller(File projectFile, String installerName) {
        // setProjectFile loads external properties before the product and installer names are set;
        // initDefaults then builds the default tree, and the result is marked build dirty.
        System.err.println();
        System.err.println("Installer: newInstaller()");
        Installer newInstaller = new Installer();
        newInstaller.setProjectFile(projectFile);
        newInstaller.setProductName(installerName);
        newInstaller.setInstallerName("install");
        newInstaller.initDefaults();
        newInstaller.setBuildDirty(true);
        return (newInstaller);
    }

    /**
     * Utility method
     */
    public static boolean pluginIsAvailable(int featureBit) {
        // The feature's bits from 20 up, shifted down, must all be set in pluginMask: 0x00300000
        // gives 3, needing bits 0 and 1. Features below bit 20 give 0 and always pass.
        return ((((featureBit) >>> 20) & pluginMask) == ((featureBit) >>> 20));
    }

    /**
     * Checks the authorization and shows a message if it failed; exits if it
     * failed outside the grace period.
     */
    public final void prepareInstaller(Frame parentContainer) {
        // The frame is stored first so later dialogs, such as the rules-failed one, use it as
        // parent.
        frame = parentContainer;
        // State 0 shows the failure dialog and exits; state 1 shows the lite text under
        // editionCode 'l', else the expired text, and continues; state 2 shows nothing.
        int authstate = checkAuthorization();
        if (authstate == 0) {
            MessageDialog dialog =
                    new MessageDialog(parentContainer,
                            unscramble(authFailedDialogText));
            dialog.pack();
            dialog.setVisible(true);
            exitWith(0);
        }
        else if (authstate == 1) {
            byte expiredDialogMessage[];
            if (editionCode == 'l') {
                expiredDialogMessage = Installer.liteDialogText;
            } else {
                expiredDialogMessage = Installer.expiredDialogText;
            }
            MessageDialog dialog =
                    new MessageDialog(parentContainer,
                            unscramble(expiredDialogMessage));
            dialog.pack();
            dialog.setVisible(true);
        }
    }

    /**
     * Forward the passed <code> PropertyChangeEvent </code> to the property
     * change manager.
     */
    public void propertyChanged(PropertyChangeEvent e) {
        // Build mode forwards the event reflectively to propertyChange on the manager; install
        // mode only logs.
        if (getMode() == 1541) {
            try {
                Class[] signature =
                        new Class[]{PropertyChangeEvent.class};
                Method propertyChange = propertyChangeManager.getClass().getMethod("propertyChange", signature);
                propertyChange.invoke(propertyChangeManager, new Object[]{e});
            } catch (Exception ehandled) {
                ehandled.printStackTrace();
            }
        } else {
            System.err.println("Installer: PropertyChangeManager is not available at install time");
        }
    }

    /**
     * Static utility method to get a String of random digits.
     */
    static private String randomDigits(int places) {
        // Takes the first character of Double.toString for a value in [0, 10): 4.73 gives '4'.
        String specifier = "";
        for (int j = 0; j < places; j++) {
            Double temp = new Double(Math.random() * 10.0);
            specifier = specifier + temp.toString().charAt(0);
        }
        return (specifier);
    }

    /**
     * Returns the rank of this installer's edition.
     */
    public static final int rankEdition() {
        // Ranks are l 5, e 10, s 15, c 20; an unknown code ranks 15 like standard.
        return rankEdition(editionCode);
    }

    /**
     * Returns the rank of the given edition code.
     */
    private static final int rankEdition(char editionCode) {
        int result;
        switch (editionCode) {
            case 'l':
                result = 5;
                break;
            case 'e':
                result = 10;
                break;
            case 's':
                result = 15;
                break;
            case 'c':
                result = 20;
                break;
            default:
                result = 15;
                break;
        }
        return result;
    }

    public void clearClasspath() {
        // Detaches this installer as target listener from each entry before the list is emptied.
        Enumeration list = classpath.elements();
        while (list.hasMoreElements()) {
            ((InstallPiece) list.nextElement()).removeTargetListener(this);
        }
        classpath.removeAllElements();
    }

    public void removeEmptyGhostDirectories() {
        // Only top-level ghost directories with neither visual nor install children are removed,
        // through removeFromTrees.
        Enumeration list = getVisualChildren();
        if (list != null) {
            while (list.hasMoreElements()) {
                Object child = list.nextElement();
                if ((child != null) &&
                        (child instanceof GhostDirectory) &&
                        ((((GhostDirectory) child).getNumberVisualChildren() == 0)) &&
                        (((GhostDirectory) child).getNumberInstallChildren() == 0)) {
                    ((GhostDirectory) child).removeFromTrees();
                }
            }
        }
    }

    /**
     * Remove the passed listener from all <code> ListenerRegistry </code>
     * Subclasses that are of the same type as the Class.
     */
    public void removeListenerFromPiecesOfType(Class clazz,
                                               EventListener toRemove)
            throws ListenerException {
        // Unlike addListenerToPiecesOfType there is no Rule branch, and an exception from a child
        // propagates instead of being printed.
        if (this.getClass().equals(clazz)) {
            this.removeListener(toRemove);
        }
        Enumeration list;
        if (clazz.equals(InstallSet.class)) {
            list = getInstallSets();
        } else if (clazz.equals(InstallBundle.class)) {
            list = getInstallBundles();
        } else if (clazz.equals(Step.class)) {
            list = getSteps();
        } else {
            list = getActions();
        }
        if (list != null) {
            while (list.hasMoreElements()) {
                ((ListenerRegistry) list.nextElement()).removeListenerFromPiecesOfType(clazz, toRemove);
            }
        }
    }

    public void removeVisualChild(HierarchicalScriptObject childToRemove) {
        // The tests run in a different order from addVisualChild, and anything matching none of
        // them is removed from billboards.
        if (childToRemove instanceof Action) {
            actions.removeElement(childToRemove);
        } else if (childToRemove instanceof InstallSet) {
            installSets.removeElement(childToRemove);
        } else if (childToRemove instanceof Step) {
            steps.removeElement(childToRemove);
        } else if (childToRemove instanceof InstallBundle) {
            installBundles.removeElement(childToRemove);
        } else {
            billboards.removeElement(childToRemove);
        }
        visualChildrenDirty = true;
    }

    public void saveAllExternalProperties() {
        // nothing is written unless some locales are defined
        if (getLocalesToBuild().size() > 0) {
            super.saveAllExternalProperties();
            getExternalPropertyLoader().save();
            getExternalPropertyLoader().unifyBuildDynamicFiles();
        }
    }


    public void setAllowCustomizeInstallSets(boolean allowCustomizeInstallSets) {
        this.allowCustomizeInstallSets = allowCustomizeInstallSets;
    }

    final public void setAuthorization(byte bytes[]) {
        // Only the first call takes effect; the bytes are copied into a new array, so later
        // changes to the caller's array do not reach the key.
        if (authorization != null) {
            return;
        }
        authorization = new byte[bytes.length];
        System.arraycopy(bytes, 0, authorization, 0, bytes.length);
    }

    public void setBackgroundBuilder(Thread backgroundBuilder1) {
        this.backgroundBuilder = backgroundBuilder1;
    }

    public void setBasePath(String basePath) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    public void setBillboardStrategy(int strategy) {
    }

    public void setBindingsWin32(Vector v) {
    }

    /**
     * Set whether or not we consider the Installer's build dirty.
     */
    public void setBuildDirty(boolean buildDirty1) {
        if (buildDirty != buildDirty1) {
            buildDirty = buildDirty1;
        }
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }

    public void setClasspath(Vector classpath1) {
        // Keeps the passed vector itself and listens on each InstallPiece entry, so targetChanged
        // can drop a piece that is removed.
        this.classpath = classpath1;
        Enumeration list = classpath.elements();
        while (list.hasMoreElements()) {
            Object obj = list.nextElement();
            if (obj instanceof InstallPiece) {
                ((InstallPiece) obj).addTargetListener(this);
            }
        }
    }

    public void setCompanyName(String companyName) {
    }

    public void setCopyright(String copyright) {
    }

    public void setDefaultInstallSet(InstallSet newSet) {
        // Moves this installer's target listener from the old default set to the new one.
        if (this.defaultInstallSet != null) {
            this.defaultInstallSet.removeTargetListener(this);
        }
        this.defaultInstallSet = newSet;
        if (this.defaultInstallSet != null) {
            this.defaultInstallSet.addTargetListener(this);
        }
    }

    public void setDefaultInstallSetIndex(int defaultInstallSetIndex1) {
        this.defaultInstallSetIndex = defaultInstallSetIndex1;
    }

    /**
     * Sets the default contents of a new installer: install sets, bundles,
     * a sample billboard, the default steps and the uninstaller.
     */
    public void initDefaults() {
        // Starts with the ghost for id 155, the install path per getSpecialFolderPath, and a
        // sample billboard.
        setAllowCustomizeInstallSets(false);
        getOrCreateGhostDirectory(155);
        // add a sample billboard
        Billboard sampleBillboard = new Billboard();
        sampleBillboard.setImagePath("com/zerog/ia/installer/images/");
        sampleBillboard.setImageName("BillboardGen.jpg");
        this.addVisualChild(sampleBillboard);
        InstallBundle help = null;
        InstallPiece placeholderSet = new InstallSet();
        InstallPiece placeholderBundle = new InstallBundle();
        InstallBundle app;
        // Ranks of 15 and above get Typical and Minimal sets with Application and Help bundles;
        // lower ranks get one Full set with an Application bundle. Unknown codes rank 15.
        if (rankEdition() >= 15) {
            InstallSet minimal = new InstallSet();
            InstallSet typical = new InstallSet();
            typical.setDescription("This will install all files for this application.");
            typical.setImagePath("com/zerog/ia/installer/images/");
            typical.setImageName("typicalIcon.gif");
            typical.setInstallSetName("Typical Install");
            typical.setShortName("Typical");
            minimal.setDescription("This will only install the required files for this application.");
            minimal.setImagePath("com/zerog/ia/installer/images/");
            minimal.setImageName("minimalIcon.gif");
            minimal.setInstallSetName("Minimal Install");
            minimal.setShortName("Minimal");
            // add to the Installer
            this.addVisualChild(typical);
            this.addVisualChild(minimal);

            // Each set is added both as a visual child, for the tree, and as an install child, for
            // what gets installed.
            this.addInstallChild(typical);

            this.addInstallChild(minimal);
            app = new InstallBundle();
            help = new InstallBundle();
            app.setBundleName("Application");
            app.setDescription("This installs the application");
            app.setShortName("Appl.");
            help.setBundleName("Help");
            help.setDescription("This installs the help files");
            help.setShortName("Help");
            // add to the Installer
            this.addVisualChild(app);
            this.addVisualChild(help);

            // add to the sets' child list
            typical.addInstallChild(app);
            typical.addInstallChild(help);

            minimal.addInstallChild(app);
            app.addInstallChild(sampleBillboard);
            help.addInstallChild(sampleBillboard);
        } else {
            InstallSet fullInstall = new InstallSet();
            fullInstall.setDescription("This will install all the files for your application.");
            fullInstall.setImagePath("com/zerog/ia/installer/images/");
            fullInstall.setImageName("typicalIcon.gif");
            fullInstall.setInstallSetName("Full Install");
            fullInstall.setShortName("Full");
            // add to the Installer
            this.addVisualChild(fullInstall);
            this.addInstallChild(fullInstall);
            app = new InstallBundle();
            app.setBundleName("Application");
            app.setDescription("This installs the application");
            app.setShortName("Appl.");
            // add to the Installer
            this.addVisualChild(app);
            // add to the set's child list
            fullInstall.addInstallChild(app);
            app.addInstallChild(sampleBillboard);
            // a placeholder set and bundle, removed again below
            placeholderSet = new InstallSet();
            placeholderBundle = new InstallBundle();
            placeholderSet.addVisualChild(placeholderBundle);
            placeholderSet.addInstallChild(placeholderBundle);
            // The placeholder pair exists only in this branch and is removed again at the end of
            // the method.
            this.addInstallChild(placeholderSet);
            this.addVisualChild(placeholderSet);
        }
        // Ids 159, 2, 16 and 994 are those defineVariables maps to $PROGRAMS_DIR$,
        // $WIN_PROGRAMS_MENU$, $DESKTOP$ and $UNIX_USR_HOME$.
        this.setInstallationDestinationRelativeTo(159);
        this.setShortcutDestinationRelativeToWin32(2);
        this.setShortcutDestinationRelativeToMacOS(16);
        this.setShortcutDestinationRelativeToSolaris(994);
        this.setShortcutDestinationRelativeToOS2(16);
        this.setMungeNamesSolaris(true);
        this.setUnixUmask("002");
        installerIcon =
                new BindingWin32("com/zerog/ia/installer/images/",
                        "installIcon.gif",
                        "com/zerog/ia/installer/images/",
                        "installIconSmall.gif");


        // The icon's reference name is this installer's reference name plus "Icon".
        installerIcon.setReferenceName(this.getReferenceName() + "Icon");

        installerIcon.setInstaller(this);

        // the default steps
        Intro intro = new Intro();
        intro.setStepMaster(stepMaster);
        intro.setReferenceName("intro");

        LicenseAgr license = new LicenseAgr();
        license.setStepMaster(stepMaster);
        license.setReferenceName("license");
        // The license, note, shortcut location and install-set chooser steps start disabled;
        // intro, install directory, progress and complete stay enabled.
        license.setEnabled(false);
        license.setAgreeWithLicenseByDefault(true);
        license.setPath("com/zerog/ia/installer/images/");
        license.setFileName("jreLicense.txt");
        ImportantNote note = new ImportantNote();
        note.setStepMaster(stepMaster);
        note.setReferenceName("note");
        note.setEnabled(false);
        InstallDir installDir = new InstallDir();
        installDir.setStepMaster(stepMaster);
        installDir.setReferenceName("setDir");
        ShortcutLoc shortcutLoc = new ShortcutLoc();
        shortcutLoc.setStepMaster(stepMaster);
        shortcutLoc.setReferenceName("shortcut");
        shortcutLoc.setEnabled(false);
        ChooseJavaVM chooseVM = new ChooseJavaVM();
        chooseVM.setStepMaster(stepMaster);
        chooseVM.setReferenceName("vm");
        // The VM chooser is enabled with every VM kind allowed only below rank 10, i.e. for lite;
        // express and above get it disabled.
        if (rankEdition() >= 10) {
            chooseVM.setEnabled(false);
        } else {
            chooseVM.setEnabled(true);
            chooseVM.setCanUseJRE(true);
            chooseVM.setCanUseJDK(true);
            chooseVM.setCanUseMicrosoft(true);
            chooseVM.setUserHasVMChoice(false);
        }
        ChooseInstallSet chooseSet = new ChooseInstallSet();
        chooseSet.setStepMaster(stepMaster);
        chooseSet.setReferenceName("chooseSet");
        chooseSet.setEnabled(false);
        InstallProgress progress = new InstallProgress();
        progress.setStepMaster(stepMaster);
        progress.setReferenceName("progress");
        InstallComplete complete = new InstallComplete();
        complete.setStepMaster(stepMaster);
        complete.setReferenceName("complete");
        // add the steps
        this.addVisualChild(intro);
        this.addVisualChild(license);
        this.addVisualChild(note);
        this.addVisualChild(installDir);
        this.addVisualChild(shortcutLoc);
        this.addVisualChild(chooseVM);
        this.addVisualChild(chooseSet);
        this.addVisualChild(progress);
        this.addVisualChild(complete);

        if (Installer.featureIsEnabled(1048576)) {
            Vector allLocales = ExternalPropertyLoader.getDesignTimeLocales();
            Vector ourLocales = new Vector(allLocales.size());

            for (int i = 0; i < allLocales.size(); i++) {
                Locale locale = (Locale) allLocales.elementAt(i);
                Language lreg = LanguageRegistry.findLanguage(locale);

                // Only locales whose language reports ready are kept, stored as Locale.toString
                // names.
                if (lreg.isReady()) {
                    ourLocales.addElement(locale.toString());
                }
            }
            this.setLocalesToBuild(ourLocales);
        }

        // Calls the superclass directly, not this class's override, which would skip the save
        // while the locale list is empty.
        super.saveAllExternalProperties();
        // The same rank test as above guarantees help is not null here; the uninstaller folder
        // sits under the 155 ghost and is installed by both bundles.
        if (rankEdition() >= 15) {
            FileAction uninstallerData = new InstallDirectory();
            uninstallerData.setDestinationName("UninstallerData");
            GhostDirectory allFilesDir = this.getOrCreateGhostDirectory(155);
            allFilesDir.addVisualChild(uninstallerData);
            app.addInstallChild(uninstallerData);
            help.addInstallChild(uninstallerData);
            InstallUninstaller uninst;
            uninst = new InstallUninstaller(true);
            uninst.setDestinationName("Uninstall " + this.getProductName());
            uninstallerData.addVisualChild(uninst);
            uninst.addToInstallTree();
        } else {
            // Lower ranks only remove the placeholder set and bundle again.
            placeholderBundle.removeFromTrees();
            placeholderSet.removeFromTrees();
        }
    }

    public void setDisplayProductName(boolean displayProductName) {
        this.displayProductName = displayProductName;
    }

    static public void setMacLibraryLoaded(boolean loaded) {
        // Keeps the static flag and Flags.useMacNative in step; setWin32LibraryLoaded does the
        // same for Windows.
        Installer.macLibraryLoaded = loaded;
        Flags.useMacNative = loaded;
    }

    static public void setWin32LibraryLoaded(boolean loaded) {
        win32LibraryLoaded = loaded;
        Flags.useWin32Native = loaded;
    }

    public void setInitSteps(boolean state) {
        this.initSteps = state;
    }

    public void setInstallationDestinationAbsolute(boolean toRoot) {
        installationDestinationAbsolute = toRoot;
    }

    public void setInstallationDestinationAbsoluteSolaris(boolean toRoot) {
    }

    public void setInstallationDestinationAbsoluteWin32(boolean toRoot) {
    }

    public void setInstallationDestinationPath(String pathFormat) {
        installationDestinationPath = pathFormat;
    }

    public void setInstallationDestinationPathSolaris(String pathFormat) {
    }

    public void setInstallationDestinationPathWin32(String pathFormat) {
    }

    public void setInstallationDestinationRelativeTo(int identifierCode) {
        installationDestinationRelativeTo = identifierCode;
    }

    public void setInstallationDestinationRelativeToSolaris(int identifierCode) {
    }

    public void setInstallationDestinationRelativeToWin32(int identifierCode) {
    }

    public void setInstalledVM(boolean installedVM) {
        this.installedVM = installedVM;
    }

    public void setInstallerIcon(BindingWin32 installerIcon) {
        this.installerIcon = installerIcon;
    }

    public void setInstallerName(String installerName1) {
        this.installerName = installerName1;
    }

    public void setInstallerWindowName(String installerWindowName) {
        this.installerWindowName = installerWindowName;
    }

    public void setLocalesToBuild(Vector bundle) {
        this.localesToBuild = bundle;
    }


    /**
     * Sets up file typing on Mac OS.
     */
    private void setupMacFileTypes() {
        if (Config.isMacOS) {
            MacFileTyper typer = null;
            typer = MacFileTyper.forInstaller(this);
            if (typer != null) {
                typer.apply();
            }
        }
    }

    public void setMakeShortcutForExecutablesMacOS(boolean toCreateShortcuts) {
    }

    public void setMakeShortcutForExecutablesSolaris(boolean toCreateShortcuts) {
    }

    public void setMakeShortcutForExecutablesWin32(boolean toCreateShortcuts) {
    }

    public void setMinTimeForBillboards(int time) {
    }

    public void setMungeNamesSolaris(boolean mode) {
        this.mungeNamesSolaris = mode;
    }

    public void setProductName(String productName1) {
        this.productName = productName1;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
        loadAllExternalProperties();
    }

    public void setRulesFailedMessage(String rulesFailedMessage) {
        this.rulesFailedMessage = rulesFailedMessage;
    }

    public void setSaveDirty(boolean saveDirty1) {
        if (saveDirty != saveDirty1) {
            saveDirty = saveDirty1;
        }
    }

    public static void setScriptBuildInfo(String scriptBuildInfo1) {
        scriptBuildInfo = scriptBuildInfo1;
    }

    public void setSetToInstall(InstallSet setToInstall1) {
        this.setToInstall = setToInstall1;

    }

    public void setShortcutDestinationAbsoluteMacOS(
            boolean autoLocateApplications) {
        this.shortcutDestinationAbsoluteMacOS = autoLocateApplications;
    }

    public void setShortcutDestinationAbsoluteOS2(boolean toRoot) {
        this.shortcutDestinationAbsoluteOS2 = toRoot;
    }

    public void setShortcutDestinationAbsoluteSolaris(boolean toRoot) {
        this.shortcutDestinationAbsoluteSolaris = toRoot;
    }

    public void setShortcutDestinationAbsoluteWin32(boolean toRoot) {
        this.shortcutDestinationAbsoluteWin32 = toRoot;
    }

    public void setShortcutDestinationPathMacOS(String format) {
        this.shortcutDestinationPathMacOS = format;
    }

    public void setShortcutDestinationPathOS2(String format) {
        this.shortcutDestinationPathOS2 = format;
    }

    public void setShortcutDestinationPathSolaris(String format) {
        this.shortcutDestinationPathSolaris = format;
    }

    public void setShortcutDestinationPathWin32(String format) {
        this.shortcutDestinationPathWin32 = format;
    }

    public void setShortcutDestinationRelativeToMacOS(int identifierCode) {
        this.shortcutDestinationRelativeToMacOS = identifierCode;
    }

    public void setShortcutDestinationRelativeToOS2(int identifierCode) {
        this.shortcutDestinationRelativeToOS2 = identifierCode;
    }

    public void setShortcutDestinationRelativeToSolaris(int identifierCode) {
        this.shortcutDestinationRelativeToSolaris = identifierCode;
    }

    public void setShortcutDestinationRelativeToWin32(int identifierCode) {
        this.shortcutDestinationRelativeToWin32 = identifierCode;
    }

    public void setStepBackgroundImageAbsolute(boolean stepBackgroundImageAbsolute) {
    }

    public void setStepBackgroundImageName(String stepBackgroundImageName) {
    }

    public void setStepBackgroundImagePath(String stepBackgroundImagePath) {
    }

    public void setUninstallationAction(InstallUninstaller uninst) {
        this.uninstallationAction = uninst;
    }

    public void setUnixUmask(String umask) {
        // Stores only the normalized three-digit form, such as "702" for "7".
        this.unixUmask = normalizeUnixUmask(umask);
    }


    public void setUseProjectPathAsRoot(boolean useProjectPathAsRoot) {
    }

    public void setUserSplashName(String userSplashName) {
        this.userSplashName = userSplashName;
    }

    public void setUserSplashPath(String userSplashPath) {
        this.userSplashPath = userSplashPath;
    }

    public void setVisualName(String visualName) {
        // Logs and prints a stack trace, then forwards the value to the window name.
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
        this.setInstallerWindowName(visualName);
    }

    public void setVm(VirtualMachine vm1) {
        this.vm = vm1;
    }

    public void setWantCdRom(boolean wantCdRom) {
        this.wantCdRom = wantCdRom;
    }

    public void setWantMacOS(boolean wantMacOS) {
        this.wantMacOS = wantMacOS;
    }

    public void setWantMacOSNoVM(boolean wantMacOSNoVM) {
        this.wantMacOSNoVM = wantMacOSNoVM;
    }

    public void setWantMacOSVM(boolean wantMacOSVM) {
    }


    public void setWantOS2NoVM(boolean wantOS2NoVM) {
        this.wantOS2NoVM = wantOS2NoVM;
    }

    public void setWantPureJava(boolean wantPureJava) {
        this.wantPureJava = wantPureJava;
    }

    public void setWantSolaris(boolean wantSolaris) {
        this.wantSolaris = wantSolaris;
    }

    public void setWantSolarisNoVM(boolean wantSolarisNoVM) {
        // Solaris and Unix share one no-VM flag, so this and setWantUnixNoVM set the same field.
        this.wantUnixNoVM = wantSolarisNoVM;
    }

    public void setWantSolarisVM(boolean wantSolarisVM) {
    }

    public void setWantUnInstaller(boolean wantUnInstaller) {
        this.wantUnInstaller = wantUnInstaller;
    }

    public void setWantUnixNoVM(boolean wantUnixNoVM) {
        this.wantUnixNoVM = wantUnixNoVM;
    }

    public void setWantWeb(boolean wantWeb) {
        this.wantWeb = wantWeb;
    }

    public void setWantWindows(boolean wantWindows) {
        this.wantWindows = wantWindows;
    }

    public void setWantWindowsNoVM(boolean wantWindowsNoVM) {
        this.wantWindowsNoVM = wantWindowsNoVM;
    }

    public void setWantWindowsVM(boolean wantWindowsVM) {
    }

    public void setWizardME(MakeExecutable newWizardME) {
        // Moves this installer's target listener from the old action to the new one, as
        // setWizardSC does.
        if (this.wizardME != null) {
            this.wizardME.removeTargetListener(this);
        }
        this.wizardME = newWizardME;
        if (this.wizardME != null) {
            this.wizardME.addTargetListener(this);
        }
    }

    /**
     * Replaces the shortcut wizard action, moving this installer's target
     * listener from the old action to the new one.
     */
    public void setWizardSC(CreateShortcut newWizardSC) {
        if (this.wizardSC != null) {
            this.wizardSC.removeTargetListener(this);
        }
        this.wizardSC = newWizardSC;
        if (this.wizardSC != null) {
            this.wizardSC.addTargetListener(this);
        }
    }


    /**
     * Creates the temporary install log file and hands a buffered stream to
     * it to the install info manager.
     */
    private void setupInstallLog() {
        // The log is "install.log.temp" in the working directory with a 65536-byte buffer; if it
        // can't be created the info manager gets no stream and install() carries on.
        installLog = new PathFile("install.log.temp");
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(installLog), 64 * 1024);
        } catch (IOException _e) {
            System.err.println("setupIIMStream(): installer log failed to be created.");
            return;
        }
        System.err.println(">> Installer.setupIIMStream() : installInfoManager = " + installInfoManager);
        installInfoManager.setOutputStream(out);
    }

    public String getJrePath() {
        // InstallerData at "X/InstallerData" on Windows gives "X/Windows/resource/jre"; only
        // Windows and Solaris get a path, other platforms null.
        String path = getInstallerDataDir().getParent()
                + File.separator;
        if (Config.isWindows) {
            path = path + "Windows";
        } else if (Config.isSolaris) {
            path = path + "Solaris";
        } else {
            return null;
        }
        path = path + File.separator + "resource" + File.separator + "jre";
        return path;
    }

    public void swapBundles(Object container, Object one, Object another) {
        // installBundles is swapped only when the container is an Installer; the container's
        // visual children are swapped in every case.
        if (container instanceof Installer) {
            int i = installBundles.indexOf(one);
            int j = installBundles.indexOf(another);
            installBundles.setElementAt(one, j);
            installBundles.setElementAt(another, i);
        }
        ((InstallPiece) container).swapVisualChildren(one, another);
    }

    public void swapInstallSets(Object one, Object another) {
        // Swaps positions in installSets, then swaps the same pair among the visual children.
        int i = installSets.indexOf(one);
        int j = installSets.indexOf(another);
        installSets.setElementAt(one, j);
        installSets.setElementAt(another, i);
        this.swapVisualChildren(one, another);
    }

    public void targetChanged(IndexEvent toBeRemoved) {
        // The source is checked against wizardME, then wizardSC, then the default set; a wizardME
        // source also reaches the else branch, where classpath.removeElement drops it if listed.
        InstallPiece from = (InstallPiece) toBeRemoved.getSource();
        if (from == wizardME) {
            setWizardME(null);
        }
        if (from == wizardSC) {
            setWizardSC(null);
        } else { // defaultInstallSet was removed
            // If the removed default was first, the second set becomes default, otherwise the
            // first does; with only the first set left nothing changes.
            if (from == defaultInstallSet) {
                if (installSets.size() > 0) {
                    if (defaultInstallSet == installSets.elementAt(0)) {
                        // removing first in list, so use next in list
                        if (installSets.size() > 1) {
                            setDefaultInstallSet((InstallSet) installSets.elementAt(1));
                        }
                    } else {
                        // use first in list instead
                        setDefaultInstallSet((InstallSet) installSets.elementAt(0));
                    }
                }
            } else {
                // Any other source is a classpath piece, and it is dropped from the classpath.
                classpath.removeElement(from);
            }
        }
    }

    public static final void placeholder() {
    }


    /**
     * Decodes the license ID and checks its checksum byte.
     */
    private static final boolean checkLicenseChecksum(final String licenseID) {
        // Fills a 10-byte buffer through BitUtil.setBits with alphabet positions looked up for the
        // ID, recomputes the byte-4 sum as generateLicenseID builds it, and requires byte 3 to be
        // at most 0x1f.
        try {
            byte keystring[] = new byte[10];
            boolean checksumOK = true;
            try {
                for (int i = 0; i < ((keystring.length * 8 / 5)); i++) {
                    BitUtil.setBits(keystring, i * 5, 5, licenseAlphabet.indexOf(licenseID.substring(i, i)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure while filling only marks the result as invalid; the sum is still
                // computed.
                checksumOK = false;
            }
            long check = 0;
            // calculate the checksum for all but byte 4
            for (int i = 0; i < keystring.length; i++) {
                if (i != 4) {
                    check = check + (long) keystring[i];
                }
            }
            // compare byte 4 (the check) to the sum
            if ((check != (keystring[4] % 255)) || (keystring[3] > 0x1f)) {
                checksumOK = false;
            }
            return checksumOK;
        } catch (Throwable t) {
            // Any throwable counts as a failed checksum.
            return false;
        }
    }

    /**
     * Calculate the size of this installer's VM; the result is cached.
     */
    public long vmSize() {
        // Computed once and cached; a JRE folder is measured with Config.directorySize, and no JRE
        // caches 0.
        if (vmSizeCache != -1) {
            return vmSizeCache;
        }
        if (isJrePresent()) {
            long ret = Config.directorySize(getJrePath());
            vmSizeCache = ret;
            System.err.println("Installer.vmSize() = " + ret);
            return ret;
        } else {
            vmSizeCache = 0;
            return 0;
        }
    }

    public boolean isLocaleToBuild(final String lang) {
        // Without feature 1048576 no locale is built; otherwise the name must equal a stored
        // locale string exactly, such as "fr_FR".
        if (!Installer.featureIsEnabled(1048576)) {
            return (false);
        }
        Vector build_opts = getLocalesToBuild();
        for (int i = build_opts.size() - 1; i >= 0; i--) {
            if (lang.equals(build_opts.elementAt(i))) {
                return true;
            }
        }
        return false;
    }
}
