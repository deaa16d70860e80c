package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import unnamed.ClassInfoManager;
import unnamed.RemovalEvent;
import unnamed.ResourceUtil;

/**
 * An action that can be added to the visual action list during installation. It adds
 * the uninstaller files to the destination.
 */
public class InstallUninstaller extends FileAction
{
	
	static {
		// The static block runs once at class load and registers this class under "Install
		// Uninstaller" with no icon.
		ClassInfoManager.register(InstallUninstaller.class, "Install Uninstaller", null);
	}
	
	/**
	 * True if this is the default uninstaller being installed, false otherwise.
	 */
	public boolean isDefault;
	
	/**
	 * The installer that caused this uninstaller to exist.
	 */
	public Installer installer;
	
	/**
	 * Determines if other files also get uninstalled.
	 */
	public boolean uninstallOtherFiles;
	
	/**
	 * @return true
	 */
	public static boolean canBeDisplayed()
	{
		return true;
	}

	/**
	 * Creates an empty non-default uninstaller.
	 */
	public InstallUninstaller() {
		// The no-argument form always gives a non-default uninstaller.
		this(false);
	}
	
	/**
	 * Creates an empty uninstaller.
	 * 
	 * @param isDefault true for the default uninstaller, false for all other cases
	 *            such as running a user-defined uninstaller installation
	 */
	public InstallUninstaller(boolean isDefault)
	{
		this.isDefault = isDefault;
		// This name is later used for the LAX executable and, with ".exe" appended, for the
		// registry UninstallString.
		setDestinationName("New Uninstaller");
	}

	/**
	 * Copies the install log file to the uninstaller directory and deletes the original.
	 */
	private void copyInstallLog() throws Exception
	{
		// Relies on installSelf having set the installer field first; while it is null this call
		// fails, and copyInstallLogSafely reports that failure.
		File installLog = installer.getInstallLog();
		
		if (!installLog.exists()) {
			throw new Exception("install log didn't exist");
		}
		
		try {
			// The copy is always named install.log in the destination, whatever the source file is
			// called.
			CopyFile.copyFile(installLog, getDestinationPath() + File.separator + "install.log");
		} catch (IOException e) {
			throw new Exception("couldn't copy log file to destination");
		}
		// The original is deleted only after the copy succeeded; the result of delete() is not
		// checked.
		installLog.delete();
	}

	/**
	 * Counts how many slashes are in the given path. Backslashes are converted to
	 * forward slashes and trailing separators are stripped first; on Windows a bare
	 * drive ("C:") gets a terminating slash.
	 * 
	 * @param path A directory or file path
	 * @return  The number of slashes found.
	 */
	private int countPathSegments(String path) {
		// Backslashes are converted first so both separator styles count alike, e.g.
		// "C:\Apps\Tool\" becomes "C:/Apps/Tool/".
		path = path.replace('\\', '/');
		int counter = 0;
		// Stripping makes "/opt/app/" and "/opt/app" both count 2.
		path = ResourceUtil.stripTrailingSeparators(path);
		
		// With flag 4 set, a bare drive such as "C:" would count 0; the appended slash makes it
		// count 1, like "C:/".
		if (ResourceUtil.hasFlag(4)) {
			if (path.length() == 2 && path.charAt(1) == ':') {
				path = path + "/";
			}
		}

		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == '/') {
				counter++;
			}
		}
		// Examples: "/usr/local/app" gives 3 and "C:\Apps\Tool" gives 2.
		return counter;
	}

	/**
	 * Adds the pieces that actually fit into the uninstaller:
	 * <UL>
	 *	<LI>LAX
	 * 	<LI>Uninstaller Jar
	 * 	<LI>resource directory with the i18n resources
	 * </UL>
	 * On Windows the resource directory also gets the gluecode jar, the native
	 * library, remove.exe and the uninstall registry entries.
	 */
	private void addUninstallerPieces()
	{
		// These source names must match the entry names zipTo writes into the layer, or the
		// resource streams will not be found.
		InstallFile installerJarPiece = createInstallFile("uninstaller/uninstaller.jar", "uninstaller.jar");
		MakeExecutable uninstallerLAXExe = createUninstallerExecutable();
		InstallDirectory resourceFolderPiece = createResourceDirectory();
		InstallDirectory i18nFolderPiece = createI18nDirectory();
		Vector i18nFilesPieces = new Vector();
		try {
			// If this fails the empty vector remains and scheduling goes on, so no i18n files are
			// installed or counted below.
			i18nFilesPieces = loadLocalizedResources();
		} catch(Exception e) {
			System.err.println("InstallUninstaller: couldn't find 18n resources!");
			System.err.println("InstallUninstaller: can't install uninstaller.");
		}
		try {
			// Each piece is inserted beside this action in its visual parent; the executable goes
			// in first, then the jar, then the resource directory.
			addToVisualParent(uninstallerLAXExe);
			addToVisualParent(installerJarPiece);
			addToVisualParent(resourceFolderPiece);
			// Nesting this folder gives the layout resource/i18nresources.
			resourceFolderPiece.addVisualChild(i18nFolderPiece);
			i18nFolderPiece.addInstallParents(getInstallParents());

			// if windows, add the win32 specific stuff.
			if (ResourceUtil.isFlagSet(4)) {
				// It is installed as jdglue.zip because the LAX class path built in
				// createUninstallerExecutable names resource/jdglue.zip.
				InstallFile gluecodeJarPiece = createInstallFile("uninstaller/jdglue.jar", "jdglue.zip");
				resourceFolderPiece.addVisualChild(gluecodeJarPiece);
				gluecodeJarPiece.addInstallParents(getInstallParents());
				
				InstallFile iaWin32Piece = createInstallFile("uninstaller/iawin32.dll", "iawin32.dll");
				resourceFolderPiece.addVisualChild(iaWin32Piece);
				iaWin32Piece.addInstallParents(getInstallParents());
				
				InstallFile removePiece = createInstallFile("uninstaller/remove.exe", "remove.exe");
				resourceFolderPiece.addVisualChild(removePiece);
				removePiece.addInstallParents(getInstallParents());
				
				// now add the registry pieces:
				InstallPiece uninstallMakeRegEntryPiece = createUninstallRegEntry();
				resourceFolderPiece.addVisualChild(uninstallMakeRegEntryPiece);
				uninstallMakeRegEntryPiece.addInstallParents(getInstallParents());

				InstallPiece uninstallStringMakeRegEntryPiece = createUninstallStringRegEntry();
				resourceFolderPiece.addVisualChild(uninstallStringMakeRegEntryPiece);
				uninstallStringMakeRegEntryPiece.addInstallParents(getInstallParents());
			}
			
			Enumeration vecEnum = i18nFilesPieces.elements();
			while (vecEnum != null && vecEnum.hasMoreElements()) {
				// loadLocalizedResources only returns InstallFiles, so this cast holds for its
				// elements.
				InstallPiece i18nFile = (InstallFile) vecEnum.nextElement();
				i18nFolderPiece.addVisualChild(i18nFile);
				i18nFile.addInstallParents(getInstallParents());
			}
			
		} catch (ClassCastException cce) {
			System.err.println("InstallUninstaller: couldn't schedule actions!");
			System.err.println("InstallUninstaller: can't install uninstaller.");
		}
		
		// the number of installed pieces, stored with the uninstall data.
		int numInstalledDirs = 6 + ((ResourceUtil.isFlagSet(4)) ? 5 : 0) + ((ResourceUtil.isFlagSet(1)) ? 0 : 0) + i18nFilesPieces.size();
		// A GhostDirectory must be among the visual parents; if none is, ghostDir is null and the
		// next calls throw NullPointerException.
		GhostDirectory ghostDir = findGhostDirectory();
		int destPathSegs = countPathSegments(getDestinationPath());
		int ghostPathSegs = countPathSegments(ghostDir.getDestinationPath());

		// This is the number of path levels below the ghost directory, e.g. "/opt/a/b/Uninstall"
		// (4) under "/opt/a" (2) gives 2.
		int numExisting = (destPathSegs - ghostPathSegs);
		
		System.err.println("##############^^^^^^^^^#########");
		System.err.println("getDestinationPath() = " + getDestinationPath());
		System.err.println("ghostDir.getDestinationPath() = " + ghostDir.getDestinationPath());
		System.err.println("destPathSegs = " + destPathSegs);
		System.err.println("ghostPathSegs = " + ghostPathSegs);
		System.err.println("numExisting = " + numExisting);
		// increment for a GhostDirectory inside the install dir.
		if (ghostDir.getDestinationFolder() == 155) {
			System.err.println("inside install dir, adding 1 to numExisting");
			numExisting = numExisting + 1;
		}
		
		// add the uninstall data.
		getInstaller().getInstallInfoManager().addUninstallData(this, "" + getUninstallSequenceNum() +
													" "+ numInstalledDirs +
													" "+ numExisting+ 
													" "+ ResourceUtil.stripTrailingSeparators(getDestinationPath()),
									getShouldUninstall());
	}

	/**
	 * @return true if this is the default uninstaller
	 */
	public boolean getIsDefault()
	{
		return isDefault;
	}

	/**
	 * Finds the nearest GhostDirectory among the visual parents of this uninstaller.
	 */
	private GhostDirectory findGhostDirectory() {
		// The search starts at the visual parent, not this action, and returns null if it reaches
		// the top without finding one.
		InstallPiece ip = getVisualParent();
		while (ip != null && !(ip instanceof GhostDirectory)) {
			ip = ip.getVisualParent();
		}
		return (GhostDirectory) ip;
	}
	
	/**
	 * @return the names of the serialized properties
	 */
	public static String[] getSerializableProperties()
	{
		// The installer field is not listed here; installSelf and zipTo set it from getInstaller()
		// each time.
		return new String[] {"isDefault", "uninstallOtherFiles", "unixPermissions", "sourceName", "description",
				"overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
	}

	/**
	 * @return true if other files also get uninstalled
	 */
	public boolean getUninstallOtherFiles()
	{
		return uninstallOtherFiles;
	}

	/**
	 * @return the uninstall sequence number
	 */
	public static int getUninstallSequenceNum()
	{
		// This value is always 1 and is written as the first field of the uninstall data.
		return 1;
	}

	/**
	 * Installs the Uninstaller
	 */
	public void installSelf() throws Exception
	{

		// The installer is cached in a field because copyInstallLog, loadLocalizedResources and
		// createUninstallerExecutable read the field rather than calling getInstaller().
		installer = getInstaller();
		// While the installer is installing the uninstaller, only the log is moved. Otherwise this
		// action registers itself and schedules its pieces.
		if (installer.getInstallingUninstaller())
		{
			copyInstallLogSafely();
		} else {
			installer.setUninstallationAction(this);
			addUninstallerPieces();
		}
	}

	/**
	 * The visual parent must be an Action, or this throws ClassCastException before the install
	 * parents are set.
	 */
	private void addToVisualParent(Action action) throws ClassCastException {
		((Action) getVisualParent()).insertVisualInstallable(action, this);
		action.addInstallParents(getInstallParents());
	}


	public static String[] receiveUninstallData(String s)
	{
		// This always returns null; nothing is undone from uninstall data here.
		return null;
	}

	/**
	 * Calls the copyInstallLog method, but in a safe manner. If it fails, it won't
	 * do anything else.
	 */
	private void copyInstallLogSafely() {
		// Failures are printed and swallowed, so installSelf never throws because of the log.
		try {
			copyInstallLog();
		} catch (Exception e) {
			System.err.println("InstallUninstaller: couldn't copy install log!");
			System.err.println("InstallUninstaller: can't install uninstaller.");
		}
	}

	public void setIsDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}

	public void setUninstallOtherFiles(boolean uninstallOtherFiles)
	{
		this.uninstallOtherFiles = uninstallOtherFiles;
	}

	/**
	 * Creates a MakeRegEntry filled out with information specific to uninstalling the software.
	 * 
	 * @return  an uninstall regkey.
	 */
	private MakeRegEntry createUninstallRegEntry() {
		MakeRegEntry uninstallMakeRegEntryPiece = new MakeRegEntry();
		String productName = getInstaller().getProductName();
		// Both registry entries use this same key, so DisplayName and UninstallString end up side
		// by side under one product key.
		uninstallMakeRegEntryPiece.setKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + productName);
		uninstallMakeRegEntryPiece.setValueName("DisplayName");
		uninstallMakeRegEntryPiece.setValue(productName);
		
		return uninstallMakeRegEntryPiece;
	}

	/**
	 * sets up a makeregentry to add an uninstallstring to the registry.
	 * 
	 * @return  an uninstallstring key.
	 */
	private MakeRegEntry createUninstallStringRegEntry() {
		MakeRegEntry uninstallStringMakeRegEntryPiece = new MakeRegEntry();
		uninstallStringMakeRegEntryPiece.setKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + getInstaller().getProductName());
		uninstallStringMakeRegEntryPiece.setValueName("UninstallString");
		// The quotes keep a path containing spaces as one command.
		uninstallStringMakeRegEntryPiece.setValue("\"" + getDestinationPath() + getDestinationName() + ".exe" + "\"");

		return uninstallStringMakeRegEntryPiece;
	}
	
	/**
	 * Handy method for creating a single InstallFile.
	 * 
	 * @param sourceName The name of the source resource
	 * @param destinationName The name of the destination file.
	 */
	private InstallFile createInstallFile(String sourceName, String destinationName) {
		InstallFile ifp = new InstallFile();
		String resourceRoot = ResourceUtil.findResourceRoot(sourceName);
		ifp.setSourceInputStream(ResourceUtil.getResourceStream(resourceRoot + "/" + sourceName));
		ifp.setDestinationName(destinationName);

		return ifp;
	}

	/**
	 * Returns a vector of InstallFiles with the English custom properties and,
	 * if the current locale isn't English, those of the current locale.
	 */
	private Vector loadLocalizedResources() {
		ExternalPropertyLoader loader = installer.getExternalPropertyLoader();
		InstallFile userIfp = new InstallFile();
		InstallFile defaultIfp = new InstallFile();
		
		// get the property file paths:
		String userPropPath = loader.getResourcePath(false);
		// This is the English properties file, with an empty country and variant.
		String defaultPropPath = loader.resolveResourcePath(false, "en", "", "");
		
		// load up the install files:
		userIfp.setSourceInputStream(ResourceUtil.getResourceStream(userPropPath));
		defaultIfp.setSourceInputStream(ResourceUtil.getResourceStream(defaultPropPath));
		// The file is named "custom_" plus the locale string, e.g. "custom_fr_FR"; English gives
		// "custom_en".
		userIfp.setDestinationName("custom_" + loader.getCurrentLocale().toString());
		defaultIfp.setDestinationName("custom_" + new Locale("en", "").toString());
		
		// build up the vector:
		Vector theVector = new Vector();
		theVector.addElement( defaultIfp);
		// English always comes first. The current locale is added only if its string is not
		// exactly "en", so "en_US" is added as well.
		if (!loader.getCurrentLocale().toString().equals(new Locale("en", "").toString())) {
			theVector.addElement(userIfp);
		}
		return theVector;
	}

	/**
	 * Returns the MakeExecutable for the uninstaller.
	 */
	private MakeExecutable createUninstallerExecutable() {
		MakeExecutable uninstallerLAXExe = new MakeExecutable();
		uninstallerLAXExe.setMainClass("com.zerog.ia.uninstaller.UnInstaller");
		uninstallerLAXExe.setDestinationName(getDestinationName());
		// This takes the first character of path.separator, e.g. ';' or ':'.
		char pathSeparator = System.getProperty("path.separator").charAt(0);

		Vector laxProperties = new Vector();
		laxProperties.addElement(new PropertyData("lax.stderr.redirect", "", "", installer));
		laxProperties.addElement(new PropertyData("lax.stdout.redirect", "", "", installer));
		laxProperties.addElement(new PropertyData("lax.user.dir", ".", "", installer));
		laxProperties.addElement(new PropertyData("lax.nl.valid.vm.list", "JDK JRE MSJ MRJ", "", installer));
		laxProperties.addElement(new PropertyData("lax.nl.message.vm.not.loaded", "Cannot uninstall because there is no longer a Java Virtual Machine on this computer.", "", installer));
		laxProperties.addElement(new PropertyData("lax.main.method", "main", "", installer));
		laxProperties.addElement(new PropertyData("lax.version", "2.5", "", installer));
		laxProperties.addElement(new PropertyData("lax.nl.win32.microsoftvm.min.version", "2750", "", installer));
		laxProperties.addElement(new PropertyData("lax.nl.java.compiler", "off", "", installer));
		laxProperties.addElement(new PropertyData("lax.nl.java.option.verify.mode", "none", "'none' if you don't want any bytecode verification. 'remote' to verify only bytecode read from the network. 'all' to verify local and remote bytcodes", installer));
		// Example with ';' and flag 4 set: "uninstaller.jar;resource;resource/jdglue.zip".
		String laxClassPath = "uninstaller.jar" + pathSeparator + "resource";
		if (ResourceUtil.hasFlag(4)) {
			laxClassPath = laxClassPath + pathSeparator + "resource" + "/" + "jdglue.zip";
		}
		laxProperties.addElement(new PropertyData("lax.class.path", laxClassPath, "", installer));
		
		// Each property is handed to setPropertyList on its own, in the order listed.
		for (int i = 0; i < laxProperties.size(); i++) {
			uninstallerLAXExe.setPropertyList((PropertyData) laxProperties.elementAt(i));
		}

		return uninstallerLAXExe;
	}

	/**
	 * Returns an InstallDirectory preset for the resources dir.
	 */
	private InstallDirectory createResourceDirectory() {
		InstallDirectory resourceFolderPiece = new InstallDirectory();
		resourceFolderPiece.setDestinationName("resource");
		return resourceFolderPiece;
	}

	/**
	 * Returns an InstallDirectory preset for the i18n resource dir.
	 */
	private InstallDirectory createI18nDirectory() {
		InstallDirectory i18nFolderPiece = new InstallDirectory();
		i18nFolderPiece.setDestinationName("i18nresources");
		return i18nFolderPiece;
	}
	
	
	/**
	 * Adds the uninstaller files and its LAX executable to the given zip layer.
	 */
	public void zipTo(ZipLayer layer) {
		installer = getInstaller();
		
		// The removal event is raised before any entries are added to the layer.
		processEvent( new RemovalEvent( this));
		
		// add the stock pieces:
		layer.addEntry(Installer.getSupportFilesDirectory().getAbsolutePath() + FileAction.sep + "uninstaller.jar", 8, "uninstaller/uninstaller.jar");
		layer.addEntry(Installer.getSupportFilesDirectory().getAbsolutePath() + FileAction.sep + "jdglue.zip", 8, "uninstaller/jdglue.jar");
		layer.addEntry(Installer.getSupportFilesDirectory().getAbsolutePath() + FileAction.sep + "iawin32.dll", 8, "uninstaller/iawin32.dll");
		layer.addEntry(Installer.getSupportFilesDirectory().getAbsolutePath() + FileAction.sep + "remove.exe", 8, "uninstaller/remove.exe");
		
		// add the uninstaller LAX executable
		MakeExecutable uninstallerLAXExe = new MakeExecutable();
		uninstallerLAXExe.installer = installer;
		uninstallerLAXExe.zipTo(layer);
		
		layer = null;
    }
}
