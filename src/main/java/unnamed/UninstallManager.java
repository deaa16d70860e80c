/*
 * Drives an uninstall from an installer log in which each line starts with an action class name
 * followed by that action's data. initialize2 opens the log and reads the installer line for the
 * locale and installerInfo. parseInstallerInfo2 then reads the uninstaller lines, resolves each
 * action class by reflection into an UninstallClass with a sequence number, and sorts these into
 * eleven categories by sequence range. uninstallCategory replays the log lines of one active
 * category through each class's static uninstall method, collecting failure messages and reporting
 * progress. prepareForUninstall moves the uninstaller's own lines into install.u.log, and cleanUp2
 * later removes the paths they name, along with the uninstaller and JRE homes, in a
 * platform-specific way. All state lives in the one instance from getInstance, and each scan
 * rewinds by reopening the log reader.
 */
package unnamed;

import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.SysJD;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.util.nativelib.macos.MacFile;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class UninstallManager
{
	/**
	 * Created on first use by getInstance; the constructor is private, so this is the instance
	 * that the static exit2 path cleans up.
	 */
	public static UninstallManager instance = null;
	/**
	 * Resolved once by the static initializer, which assigns it to NONE_ACTION_CLASS.
	 */
	public static Class cachedNoneClass;
	/**
	 * Filled on first use by the UninstallClass method lookups, each of which needs
	 * java.lang.String as its single parameter type.
	 */
	public static Class cachedStringClass;
	/**
	 * Eleven slots, indexed 0 to 10, created only by loadClassIds; getActiveCategories and
	 * getCategoryNames call isEmpty on every slot, so parseInstallerInfo2 must have run before
	 * either is called.
	 */
	public Category[] categories;
	/**
	 * Maps each first token seen in the log to its UninstallClass, or to noneClass when the action
	 * could not be resolved.
	 */
	public Hashtable classMap;
	/**
	 * Reads logFile from its start; resetLogReader closes and reopens it, which is how every scan
	 * rewinds.
	 */
	public BufferedReader logReader;
	public File logFile;
	public Locale locale;
	/**
	 * Failure lines of the form errorText: path, added by addCategoryMessages.
	 */
	public Vector messages;
	/**
	 * The text after the locale token on the installer line; removeUninstallKey appends it to the
	 * registry path.
	 */
	public String installerInfo;
	/**
	 * Has sequence 0, while every category needs a sequence above its first id of at least 1000,
	 * so classes mapped here join no category and are never replayed.
	 */
	public UninstallClass noneClass;
	/**
	 * Holds the uninstaller home and, when logged, the JRE home; addCategoryMessages drops any
	 * reported path that is a prefix of one of these.
	 */
	public Vector homeDirs;
	/**
	 * The number of lines after the tag-1 uninstaller line that splitLogs moves into
	 * install.u.log.
	 */
	public int numUninstallerLines;
	/**
	 * How many directory levels, counting the home itself, getParentDirs returns.
	 */
	public int numUninstallerParentSegs;
	public String uninstallerHomeDir;
	public String jreHomeDir;
	/**
	 * Set by initialize2; uninstallCategory refuses to run while this is false.
	 */
	public boolean initialized;
	/**
	 * Set by prepareForUninstall; unless it is true, cleanUp2 only closes the reader.
	 */
	public boolean cleanupNeeded = false;

	/**
	 * Private, so getInstance is the only way to build the shared state; the category slots stay
	 * empty until loadClassIds fills them.
	 */
	private UninstallManager()
	{
		initialized = false;
		classMap = new Hashtable();
		messages = new Vector();
		homeDirs = new Vector();
		categories = new Category[11];
	}

	/**
	 * Adds a message for each path reported by an uninstall method, unless the path is the
	 * beginning of a home directory. Example: with home /opt/app/Uninst, path /opt/app is dropped
	 * and /opt/app/lib is kept. Home paths and their parents are collected for deletion by the
	 * cleanup step. A null result, which runUninstall returns when the call throws, adds nothing.
	 */
	private void addCategoryMessages(String[] paths, Category category)
	{
		if(paths == null)
		{
			return;
		}
		for(int i = 0; i < paths.length; i++)
		{
			boolean isHomeParent = false;
			for(int j = 0; j < homeDirs.size(); j++)
			{
				if(((String)homeDirs.elementAt(j)).startsWith(paths[i]))
				{
					isHomeParent = true;
					break;
				}
			}
			if(!isHomeParent)
			{
				messages.addElement(new StringBuffer(String.valueOf((category.errorText))).append(": ").append(paths[i]).toString());
			}
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the call
	 * can sit in static initializers and field expressions.
	 */
	public static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Closes the log reader first so that install.log, which the reader holds open after
	 * splitLogs, can be deleted by the platform branch.
	 */
	public void cleanUp2() throws Exception
	{
		System.err.println("cleanUp()");
		closeLogReader();
		if(cleanupNeeded)
		{
			if(ResourceUtil.isWindows)
			{
				System.err.println("calling cleanUpWin32()");
				cleanUpWin322();
			}
			else
			if(ResourceUtil.isMacOS)
			{
				System.err.println("calling cleanUpMacOS()");
				cleanUpMacOS2();
			}
			else
			{
				System.err.println("calling cleanUpOther()");
				cleanUpOther2();
			}
		}
		System.err.println("exiting cleanUp()");
	}
	/**
	 * Moves each collected path to the Trash through MacFile rather than deleting it; the log
	 * files are removed only after collectFilesToDelete has read install.u.log.
	 */
	private void cleanUpMacOS2() throws Exception
	{
		String[] files = collectFilesToDelete();
		(new File("install.u.log")).delete();
		(new File("install.log")).delete();
		for(int i = 0; i < files.length; i++)
		{
			MacFile macfile = new MacFile(files[i]);
			if(macfile.exists())
			{
				macfile.moveToTrash();
			}
		}
	}

	/**
	 * Deletes paths in the order collectFilesToDelete returns them, contents before their
	 * directories, because File.delete fails on a non-empty directory; paths that no longer exist
	 * are skipped.
	 */
	private void cleanUpOther2() throws Exception
	{
		String[] files = collectFilesToDelete();
		(new File("install.u.log")).delete();
		(new File("install.log")).delete();
		for(int i = 0; i < files.length; i++)
		{
			File file = new File(files[i]);
			if(file.exists())
			{
				file.delete();
			}
		}
	}

	/**
	 * Copies resource/remove.exe into a new directory named with three random digits plus .tmp,
	 * placed under findTempDir or in the working directory when that returns null. It then starts
	 * the copy with one nameN=path argument per file plus delay and loops settings. Example: two
	 * files give name0=..., name1=..., delay=10, loops=5.
	 */
	private void cleanUpWin322() throws Exception
	{
		String tempDir = findTempDir();
		Object obj = null;
		String removeDir;
		if(tempDir == null)
		{
			removeDir = new StringBuffer(String.valueOf((makeRandomId(3)))).append(".tmp").toString();
		}
		else
		{
			removeDir = new StringBuffer(String.valueOf((tempDir))).append(File.separator).append(makeRandomId(3)).append(".tmp").toString();
		}
		// mkdirs returns false when the directory already exists, which can happen with only 1000
		// possible names, and in that case this throws.
		if(!(new File(removeDir)).mkdirs())
		{
			throw new IOException(new StringBuffer("couldn't create temp dir ").append(removeDir).toString());
		}
		File removeExe = new File(new StringBuffer("resource").append(File.separator).append("remove.exe").toString());
		File removeExeCopy = new File(new StringBuffer(String.valueOf((removeDir))).append(File.separator).append("remove.exe").toString());
		copyFile(removeExe, removeExeCopy);
		// Must run before the log files are deleted below, because it reads install.u.log.
		String[] filesToDelete = collectFilesToDelete();
		String[] removeArgs = new String[filesToDelete.length + 2];
		for(int i = 0; i < filesToDelete.length; i++)
		{
			removeArgs[i] = new StringBuffer("name").append(i).append("=").append(filesToDelete[i]).toString();
		}
		// These two slots were reserved by the +2 in the array size.
		removeArgs[removeArgs.length - 2] = "delay=10";
		removeArgs[removeArgs.length - 1] = "loops=5";
		for(int j = 0; j < removeArgs.length; j++)
		{
			System.err.println(new StringBuffer("remove.exe: ").append(removeArgs[j]).toString());
		}
		(new File("install.u.log")).delete();
		(new File("install.log")).delete();
		Sys.startProcess(new ExtendedFile(removeExeCopy), removeArgs, removeDir, false);
	}

	/**
	 * Closes the reader but keeps the field set; callers reopen it through openLogReader or
	 * resetLogReader.
	 */
	private void closeLogReader() throws LogException
	{
		if(logReader == null)
		{
			return;
		}
		try
		{
			logReader.close();
		}
		catch(IOException e)
		{
			throw new LogException("couldn't close reader to reset");
		}
	}

	/**
	 * Must precede cleanUp2: it sets cleanupNeeded and, through splitLogs, writes install.u.log,
	 * which collectFilesToDelete reads. On Windows it also removes the uninstall registry entry
	 * named by installerInfo.
	 */
	public void prepareForUninstall() throws LogException
	{
		cleanupNeeded = true;
		splitLogs();
		if(ResourceUtil.isWindows)
		{
			removeUninstallKey();
		}
	}

	/**
	 * Copies through a 64 KB buffer; any failure, including during the remove.exe copy, surfaces
	 * as a LogException with the same log message.
	 */
	private void copyFile(File source, File target) throws LogException
	{
		try
		{
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			ResourceUtil.copyStream(in, out, new byte[65536]);
			out.flush();
			out.close();
			in.close();
		}
		catch(Exception e)
		{
			throw new LogException("couldn't duplicate the installer log");
		}
	}

	/**
	 * The class strips the first token and calls its static uninstall method.
	 */
	private String[] getUninstallFiles(String logLine, UninstallClass uninstallClass)
	{
		Object obj = null;
		return uninstallClass.runUninstall(logLine);
	}

	/**
	 * The original log is copied to log.temp and then deleted, so install.log can be recreated
	 * even when it is the file being read. Afterward logFile points at the new install.log, which
	 * no longer holds the uninstaller's own lines.
	 */
	private void splitLogs() throws LogException
	{
		try
		{
			closeLogReader();
			File tempLog = new File("log.temp");
			copyFile(logFile, tempLog);
			logFile.delete();
			logFile = tempLog;
			openLogReader();
			BufferedWriter installLogWriter = new BufferedWriter(new FileWriter(new File("install.log")));
			if((new File("install.u.log")).exists())
			{
				(new File("install.u.log")).delete();
			}
			BufferedWriter uninstallLogWriter = new BufferedWriter(new FileWriter(new File("install.u.log")));
			String line;
			// Everything before the first uninstaller line goes to install.log. That line and the
			// next numUninstallerLines lines go to install.u.log, and the rest of the log is
			// appended to install.log. If no such line exists, line is null at the write below.
			for(line = readLogLine(); line != null && !line.startsWith("com.zerog.ia.installer.actions.InstallUninstaller 1 "); line = readLogLine())
			{
				installLogWriter.write(line);
				installLogWriter.newLine();
			}
			uninstallLogWriter.write(line);
			uninstallLogWriter.newLine();
			// The count comes from token 2 of the tag-1 uninstaller line, parsed in
			// parseUninstallerLine, so parseInstallerInfo2 must have run first.
			for(int i = 0; i < numUninstallerLines; i++)
			{
				uninstallLogWriter.write(readLogLine());
				uninstallLogWriter.newLine();
			}
			uninstallLogWriter.close();
			for(line = readLogLine(); line != null; line = readLogLine())
			{
				installLogWriter.write(line);
				installLogWriter.newLine();
			}
			installLogWriter.close();
			closeLogReader();
			tempLog.delete();
			logFile = new File("install.log");
			openLogReader();
		}
		catch(IOException e)
		{
			throw new LogException("couldn't split logs");
		}
	}

	/**
	 * Catches every Throwable and prints its trace, so the call always returns; nothing here ends
	 * the JVM.
	 */
	public static void exit2()
	{
		System.err.println("exit()");
		try
		{
			getInstance().cleanUp2();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterward.
	 */
	public static UninstallManager getInstance()
	{
		if(instance == null)
		{
			instance = new UninstallManager();
		}
		return instance;
	}

	/**
	 * Keeps the array order and skips empty categories. uninstallCategory indexes into this list,
	 * and getCategoryNames skips the same slots, so names and indexes line up.
	 */
	public Vector getActiveCategories()
	{
		Vector activeCategories = new Vector();
		for(int i = 0; i < 11; i++)
		{
			Category category = categories[i];
			if(!category.isEmpty())
			{
				activeCategories.addElement(category);
			}
		}
		return activeCategories;
	}

	/**
	 * Uses the same filter as getActiveCategories, so position i in this list names active
	 * category i.
	 */
	public Vector getCategoryNames()
	{
		Vector names = new Vector();
		for(int i = 0; i < 11; i++)
		{
			Category category = categories[i];
			if(!category.isEmpty())
			{
				System.err.println(category.title);
				names.addElement(category.title);
			}
		}
		return names;
	}

	/**
	 * Tries the platform-specific key first. Example on Windows: key Files looks up
	 * UninstallMgr.Files.win and falls back to UninstallMgr.Files when that lookup yields null.
	 */
	private String getLocalizedString(String key)
	{
		String suffix = getPlatformSuffix();
		Object obj = null;
		String localized = Messages.getString(new StringBuffer("UninstallMgr.").append(key).append(suffix).toString());
		if(localized == null)
		{
			return Messages.getString(new StringBuffer("UninstallMgr.").append(key).toString());
		}
		else
		{
			return localized;
		}
	}

	public Locale getLocale()
	{
		return locale;
	}

	/**
	 * Returns an empty suffix on platforms other than macOS and Windows, so the first lookup in
	 * getLocalizedString uses the plain key.
	 */
	private String getPlatformSuffix()
	{
		if(ResourceUtil.isMacOS)
		{
			return ".mac";
		}
		if(ResourceUtil.isWindows)
		{
			return ".win";
		}
		else
		{
			return "";
		}
	}

	public String getInstallerInfo()
	{
		return installerInfo;
	}

	public Vector getMessages()
	{
		return messages;
	}

	/**
	 * Prefers the lax.nl.env.tmp property, then lax.nl.env.temp, each only if it is at least two
	 * characters long and names an existing directory. Otherwise it guesses a Temp folder from
	 * Sys.getSpecialFolder(255): on Windows NT at the root of that folder's drive, elsewhere
	 * inside the folder itself. A null result tells cleanUpWin322 to use the working directory.
	 */
	private String findTempDir()
	{
		String tmpDir = ResourceUtil.findSystemProperty("lax.nl.env.tmp");
		String tempDir = ResourceUtil.findSystemProperty("lax.nl.env.temp");
		System.err.println(new StringBuffer("lax.nl.env.tmp = ").append(tmpDir).toString());
		System.err.println(new StringBuffer("lax.nl.env.temp = ").append(tempDir).toString());
		if(tmpDir != null && tmpDir.length() >= 2 && (new File(tmpDir)).exists() && (new File(tmpDir)).isDirectory())
		{
			System.err.println("using tmp");
			return tmpDir;
		}
		if(tempDir != null && tempDir.length() >= 2 && (new File(tempDir)).exists() && (new File(tempDir)).isDirectory())
		{
			System.err.println("using temp");
			return tempDir;
		}
		String specialFolder = Sys.getSpecialFolder(255);
		// Keeps the text before the first separator. Example: a folder C:\A gives C:, so the NT
		// guess is C:\Temp.
		String drive = specialFolder.substring(0, specialFolder.indexOf(File.separator));
		if(ResourceUtil.isWindowsNT)
		{
			String driveTemp = new StringBuffer(String.valueOf((drive))).append(File.separator).append("Temp").toString();
			File driveTempFile = new File(driveTemp);
			if(driveTempFile.exists() && driveTempFile.isDirectory())
			{
				System.err.println(new StringBuffer("guessing temp = ").append(driveTemp).toString());
				return driveTemp;
			}
			else
			{
				return null;
			}
		}
		String folderTemp = new StringBuffer(String.valueOf((specialFolder))).append(File.separator).append("Temp").toString();
		File folderTempFile = new File(folderTemp);
		if(folderTempFile.exists() && folderTempFile.isDirectory())
		{
			System.err.println(new StringBuffer("guessing temp = ").append(folderTemp).toString());
			return folderTemp;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Walks up from uninstallerHomeDir, taking numUninstallerParentSegs directories including the
	 * home itself, and returns them outermost first. Example: /a/b/c with 3 segments gives /a,
	 * /a/b, /a/b/c; with 0 or 1 segments only /a/b/c is returned.
	 */
	private Vector getParentDirs()
	{
		Vector dirs = new Vector();
		File dir = new File(uninstallerHomeDir);
		dirs.addElement(dir.getAbsolutePath());
		for(int i = 0; i < numUninstallerParentSegs - 1; i++)
		{
			dir = new File(dir.getParent());
			dirs.addElement(dir.getAbsolutePath());
		}
		Vector outermostFirst = new Vector(dirs.size());
		for(int j = 0; j < dirs.size(); j++)
		{
			outermostFirst.addElement(dirs.elementAt(dirs.size() - 1 - j));
		}
		return outermostFirst;
	}

	/**
	 * Gathers the home and its parents, the file path of each install.u.log line whose action
	 * class has a path method, and the paths under the JRE home. The final reversal puts the JRE
	 * paths first in reverse listing order, then the log paths newest first, then the homes
	 * innermost to outermost, so each home directory comes after everything inside it.
	 */
	private String[] collectFilesToDelete() throws IOException
	{
		Vector paths = new Vector(25);
		Vector parentDirs = getParentDirs();
		for(int j = 0; j < parentDirs.size(); j++)
		{
			paths.addElement(parentDirs.elementAt(j));
		}
		File uninstallLog = new File("install.u.log");
		BufferedReader reader = new BufferedReader(new FileReader(uninstallLog));
		Object obj = null;
		String line = reader.readLine();
		// Reading stops at a line that is exactly the InstallUninstaller class name with no data;
		// lines whose class is unknown or has no path method are skipped.
		for(int i = 0; line != null && !line.equals("com.zerog.ia.installer.actions.InstallUninstaller"); line = reader.readLine())
		{
			UninstallClass uninstallClass = (UninstallClass)classMap.get(getToken(line, 0));
			if(uninstallClass == null)
			{
				continue;
			}
			String filePath = uninstallClass.getFilePath(line);
			if(filePath == null)
			{
				continue;
			}
			paths.addElement(filePath);
		}

		reader.close();
		if(jreHomeDir != null)
		{
			ExtendedFile jreHome = new ExtendedFile(jreHomeDir);
			String[] jrePaths = null;
			// The JRE listing is taken only when the home is an existing directory.
			if(jreHome.exists() && jreHome.isDirectory())
			{
				jrePaths = jreHome.listAbsolutePaths(true);
			}
			if(jrePaths != null)
			{
				for(int l = 0; l < jrePaths.length; l++)
				{
					paths.addElement(jrePaths[l]);
				}
			}
		}
		String[] result = new String[paths.size()];
		for(int i1 = 0; i1 < paths.size(); i1++)
		{
			result[i1] = (String)paths.elementAt(result.length - 1 - i1);
			System.err.println(result[i1]);
		}
		return result;
	}

	/**
	 * categoryIndex indexes the active categories only, not the full array of 11.
	 */
	public void uninstallCategory(int categoryIndex) throws UninstallFailedException
	{
		// initialized reflects only initialize2; the categories come from parseInstallerInfo2,
		// which must also have run.
		if(!initialized)
		{
			throw new UninstallFailedException("initialize() must be called before go()");
		}
		// An index outside the active list makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException; a LogException during replay is rethrown as
		// UninstallFailedException.
		Category category = (Category)getActiveCategories().elementAt(categoryIndex);
		try
		{
			processCategory(category);
		}
		catch(LogException e)
		{
			throw new UninstallFailedException(new StringBuffer("couldn uninstall category ").append(category).append(" ; problem reading log").toString());
		}
	}

	/**
	 * Second setup step, after initialize2: reads the uninstaller and JRE home lines, then
	 * resolves action classes and builds the categories. A missing tag-1 line surfaces as
	 * LogException, and failures in loadClassIds are rethrown as UninstallFailedException.
	 */
	public void parseInstallerInfo2() throws LogException, UninstallFailedException
	{
		System.err.println("parseInstallerInfo()");
		parseUninstallerInfo();
		try
		{
			System.err.println("loadIDs()");
			loadClassIds();
		}
		catch(LogException e)
		{
			throw new UninstallFailedException("couldn't load class ids from log");
		}
		catch(FileNotFoundException e)
		{
			throw new UninstallFailedException("couldn't load actions; action RTs not found");
		}
	}

	/**
	 * Uses install.log relative to the working directory.
	 */
	public boolean initializeFromInstallLog() throws LogException, UninstallFailedException
	{
		return initialize2(new File("install.log"));
	}

	/**
	 * First setup step. It loads native libraries and builds noneClass, failing if the None action
	 * lacks receiveUninstallData(String). It then opens the log and parses the installer line.
	 * When it returns, the result is always true.
	 */
	public boolean initialize2(File log) throws LogException, UninstallFailedException
	{
		loadNativeLibs();
		try
		{
			noneClass = new UninstallClass("com.zerog.ia.installer.actions.None", NONE_ACTION_CLASS, 0, UninstallClass.getUninstallMethod(NONE_ACTION_CLASS), false, null, null);
		}
		catch(Exception e)
		{
			throw new UninstallFailedException("com.zerog.ia.installer.actions.None not found or not correct");
		}
		logFile = log;
		System.err.println("validateLogFile()");
		checkLogExists();
		System.err.println("makeLogReader()");
		openLogReader();
		System.err.println("parseInstallerInfo()");
		parseInstallerLine();
		initialized = true;
		return initialized;
	}

	/**
	 * Makes two passes over the log. The first maps every first token to noneClass, so each action
	 * name appears once however many lines it has. The second resolves each name by reflection: a
	 * class that cannot load, lacks receiveUninstallData(String) or cannot report a sequence
	 * number stays on noneClass, while the display name, file path and reverse flag are optional.
	 * runCount is the number of lines starting with that name.
	 */
	private void loadClassIds() throws LogException, FileNotFoundException
	{
		try
		{
			resetLogReader();
			for(String line = readLogLine(); line != null; line = readLogLine())
			{
				String className = getToken(line, 0);
				classMap.put(className, noneClass);
			}

			Enumeration classNames = classMap.keys();
			while(classNames.hasMoreElements())
			{
				String actionName = (String)classNames.nextElement();
				System.err.println(new StringBuffer("\nprocessing ").append(actionName).toString());
				Object obj = null;
				Class actionClass;
				try
				{
					actionClass = Class.forName(actionName);
				}
				catch(Exception e)
				{
					System.err.println(new StringBuffer("action ").append(actionName).append(" will be mapped to ").toString());
					System.err.println("None since it could not be loaded");
					continue;
				}
				Method displayMethod = null;
				try
				{
					displayMethod = UninstallClass.getDisplayNameMethod(actionClass);
				}
				catch(Exception e) { }
				Method pathMethod = null;
				try
				{
					pathMethod = UninstallClass.getFilePathMethod(actionClass);
				}
				catch(Exception e) { }
				Object obj1 = null;
				Method receiveMethod;
				try
				{
					receiveMethod = UninstallClass.getUninstallMethod(actionClass);
				}
				catch(Exception e)
				{
					System.err.println(new StringBuffer("action ").append(actionName).append(" will be mapped to ").toString());
					System.err.println("None since it did not have an uninstall method.");
					continue;
				}
				int sequenceNum;
				try
				{
					sequenceNum = UninstallClass.getSequenceNum(actionClass);
				}
				catch(Exception e)
				{
					System.err.println(new StringBuffer("action ").append(actionName).append(" will be mapped to ").toString());
					System.err.println("None since it could not return a sequence number.");
					continue;
				}
				boolean reversed = false;
				try
				{
					reversed = UninstallClass.isReverse(actionClass);
				}
				catch(Exception e) { }
				UninstallClass uninstallClass = new UninstallClass(actionName, actionClass, sequenceNum, receiveMethod, reversed, displayMethod, pathMethod);
				resetLogReader();
				for(String matchingLine = findLogLine(actionName); matchingLine != null; matchingLine = findLogLine(actionName))
				{
					uninstallClass.increment();
				}

				System.err.println(new StringBuffer("uc : ").append(uninstallClass.name).append("  n = ").append(uninstallClass.runCount).toString());
				// put only replaces the value of an existing key, so the key set being enumerated
				// stays the same.
				classMap.put(actionName, uninstallClass);
			}
		}
		catch(IOException e)
		{
			throw new LogException("error reading log while loading class IDs");
		}
		// Category j spans ids 1000+1000j to 1999+1000j and accepts sequences above the first id
		// up to the last. Example: j = 0 covers 1000 to 1999, so sequence 1500 joins category 0
		// and 2500 joins category 1.
		for(int j = 0; j < categories.length; j++)
		{
			int lowerBound = 1000 + 1000 * j;
			int upperBound = (lowerBound + 1000) - 1;
			String categoryName = getLocalizedString(CATEGORY_KEYS[j]);
			String errorMessage = getLocalizedString(ERROR_KEYS[j]);
			categories[j] = new Category(lowerBound, upperBound, categoryName, errorMessage);
			Enumeration mappedClasses = classMap.elements();
			while(mappedClasses.hasMoreElements())
			{
				categories[j].addIfAccepted((UninstallClass)mappedClasses.nextElement());
			}
		}

	}

	/**
	 * Only Windows and macOS load native code; other platforms load nothing.
	 */
	private void loadNativeLibs()
	{
		if(ResourceUtil.isWindows)
		{
			loadWin32Libs();
		}
		else
		if(ResourceUtil.isMacOS)
		{
			loadUnixLib();
		}
	}

	private void loadUnixLib()
	{
		System.loadLibrary("ZGUninstallerLib");
	}

	/**
	 * Under Java 2 the library directory is the first class path entry ending, case-insensitively,
	 * in resource; under Java 1.x it is the relative resource directory. The lowest feature flag
	 * bit chooses System.load of iawin32.dll over SysJD.loadLibrary of iawin32 without an
	 * extension. A link failure is only logged, so uninstall continues and native-backed actions
	 * may fail later.
	 */
	private void loadWin32Libs()
	{
		System.err.println("loading native libs");
		try
		{
			if(ResourceUtil.isJava12)
			{
				System.err.println("loadLibsWin32: Java 2 vm detected");
				StringTokenizer classPath = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
				String resourceDir = null;
				do
				{
					// Stops at the first matching entry or at the end of the class path;
					// resourceDir stays null when nothing matches.
					if(resourceDir != null || !classPath.hasMoreElements())
					{
						break;
					}
					String entry = (String)classPath.nextElement();
					if(entry.toLowerCase().endsWith("resource"))
					{
						resourceDir = entry;
					}
				} while(true);
				if((ResourceUtil.getFeatureFlags() & 1) != 0)
				{
					String dllPath = new StringBuffer(String.valueOf((resourceDir))).append(File.separator).append("iawin32.dll").toString();
					System.err.println("loadLibsWin32: loading libs for JNI");
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(dllPath).toString());
					System.load(dllPath);
					System.err.println("loadLibsWin32: native libs loaded for JNI");
				}
				else
				{
					String libPath = new StringBuffer(String.valueOf((resourceDir))).append(File.separator).append("iawin32").toString();
					System.err.println("loadLibsWin32: loading libs for JDIRECT");
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(libPath).toString());
					SysJD.loadLibrary(new StringBuffer(String.valueOf((resourceDir))).append(File.separator).append("iawin32").toString());
					System.err.println("loadLibsWin32: native libs loaded for JDIRECT");
				}
			}
			else
			{
				System.err.println("loadLibsWin32: Java 1.x vm detected");
				System.err.println("loadLibsWin32: using alternate load method");
				if((ResourceUtil.getFeatureFlags() & 1) != 0)
				{
					System.err.println("loadLibsWin32: loading libs for JNI");
					String dllPath = new StringBuffer("resource").append(File.separator).append("iawin32.dll").toString();
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(dllPath).toString());
					System.load(dllPath);
					System.err.println("loadLibsWin32: native libs loaded for JNI");
				}
				else
				{
					System.err.println("loadLibsWin32: loading libs for JDIRECT");
					String libPath = new StringBuffer("resource").append(File.separator).append("iawin32").toString();
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(libPath).toString());
					SysJD.loadLibrary(libPath);
					System.err.println("loadLibsWin32: native libs loaded for JDIRECT");
				}
			}
		}
		catch(UnsatisfiedLinkError e)
		{
			System.err.println("couldn't load native libraries, some actions may fail to uninstall");
		}
	}

	/**
	 * Splits on underscores into language, country and variant. Examples: en gives language en;
	 * en_US gives en and US; en_US_X adds variant X; an empty string, or three or more
	 * underscores, gives the default locale.
	 */
	public Locale parseLocale(String localeString)
	{
		int pos = -1;
		int underscores = 0;
		do
		{
			pos = localeString.indexOf('_', pos + 1);
			if(pos != -1)
			{
				underscores++;
			}
		} while(pos != -1);
		switch(underscores)
		{
		case 1:
		{
			String language = localeString.substring(0, localeString.indexOf('_'));
			String country = localeString.substring(language.length() + 1);
			return new Locale(language, country);
		}

		case 2:
		{
			String language = localeString.substring(0, localeString.indexOf('_'));
			String country = localeString.substring(language.length() + 1, localeString.indexOf('_', language.length() + 1));
			String variant = localeString.substring(language.length() + country.length() + 2);
			return new Locale(language, country, variant);
		}

		case 0:
		{
			if(localeString.length() < 1)
			{
				return Locale.getDefault();
			} else
			{
				return new Locale(localeString, "");
			}
		}

		default:
		{
			return Locale.getDefault();
		}
	}
	}

	/**
	 * Wraps the file in a reader with a 64 KB buffer and the platform default charset; callers
	 * close any earlier reader first.
	 */
	private void openLogReader() throws LogException
	{
		FileInputStream in;
		try
		{
			in = new FileInputStream(logFile);
		}
		catch(IOException e)
		{
			throw new LogException(new StringBuffer("couldn't open log ").append(logFile.getAbsolutePath()).toString());
		}
		logReader = new BufferedReader(new InputStreamReader(in), 65536);
	}

	/**
	 * Returns null at the end of the log, and every scan treats null as its stop.
	 */
	private String readLogLine() throws IOException
	{
		return logReader.readLine();
	}

	/**
	 * Reads forward from the current position to the next line whose first token equals className; null at
	 * end of log. The reader is left just past that line, so repeated calls walk the matches.
	 */
	private String findLogLine(String className) throws IOException
	{
		String line;
		do
		{
			line = readLogLine();
		} while(line != null && !getToken(line, 0).equals(className));
		if(line != null)
		{
			String firstToken = getToken(line, 0);
			if(firstToken != null && firstToken.equals(className))
			{
				return line;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the index-th space-separated token, counted from zero, or null if the line has fewer
	 * tokens.
	 */
	private String getToken(String line, int index)
	{
		// Example: for line A 1 foo, index 1 returns 1, and index 5 returns null because only
		// three tokens exist.
		StringTokenizer tokens = new StringTokenizer(line, " ");
		String token = null;
		int tokenIndex = -1;
		while(tokens.hasMoreElements())
		{
			tokenIndex++;
			token = (String)tokens.nextElement();
			if(tokenIndex == index)
			{
				break;
			}
		}

		if(tokenIndex == index)
		{
			return token;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Finds the first line starting with the installer class name, wherever it sits in the log.
	 * Example: the line with tokens en_US X Y after the class name gives locale en_US and
	 * installerInfo X Y, the text after the second space.
	 */
	private void parseInstallerLine() throws LogException
	{
		resetLogReader();
		String line;
		try
		{
			line = findLogLine("com.zerog.ia.installer.Installer");
		}
		catch(IOException e)
		{
			throw new LogException("error reading from log");
		}
		if(line == null)
		{
			throw new LogException("Installer data not found in log");
		}
		Vector tokens = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(line, " ");
		for(int i = 0; i < 2; i++)
		{
			tokens.addElement((String)tokenizer.nextElement());
		}

		if(!((String)tokens.elementAt(0)).equals("com.zerog.ia.installer.Installer"))
		{
			throw new LogException("first line wasn't the INST installer line");
		}
		locale = parseLocale((String)tokens.elementAt(1));
		installerInfo = line.substring(line.indexOf(" ", "com.zerog.ia.installer.Installer".length() + 1) + 1);
	}

	/**
	 * Looks for two InstallUninstaller lines by their second token. Tag 1 is required and sets the
	 * counts and the uninstaller home; tag 2 is optional and sets the JRE home, which stays null
	 * when absent. Each tag restarts the search from the beginning of the log.
	 */
	private void parseUninstallerInfo() throws LogException
	{
		try
		{
			for(int tag = 1; tag <= 2; tag++)
			{
				resetLogReader();
				String line;
				for(line = findLogLine("com.zerog.ia.installer.actions.InstallUninstaller"); line != null && !getToken(line, 1).equals((new Integer(tag)).toString()); line = findLogLine("com.zerog.ia.installer.actions.InstallUninstaller")) { }
				if(line != null)
				{
					switch(tag)
					{
					case 1:
						parseUninstallerLine(line);
						break;

					case 2:
						parseJreHomeLine(line);
						break;

					default:
						throw new LogException("(shouldn't happen) in parseUninstallerInfo");
					}
					continue;
				}
				switch(tag)
				{
				case 1:
					throw new LogException("Uninstaller data not found in log");

				default:
				case 2:
					jreHomeDir = null;
					break;
				}
			}

		}
		catch(IOException e)
		{
			throw new LogException("error reading from log");
		}
	}

	/**
	 * The line holds the class, tag, line count and parent segment count, then the home path,
	 * which is everything after the fourth space and so may contain spaces. Example: ... 1 12 3
	 * /opt/my app gives 12, 3 and /opt/my app. A non-numeric count throws NumberFormatException.
	 */
	private void parseUninstallerLine(String line)
	{
		Vector tokens = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(line, " ");
		for(int i = 0; i < 4; i++)
		{
			tokens.addElement((String)tokenizer.nextElement());
		}

		numUninstallerLines = (new Integer((String)tokens.elementAt(2))).intValue();
		numUninstallerParentSegs = (new Integer((String)tokens.elementAt(3))).intValue();
		System.err.println(new StringBuffer("@@@@ Set numUninstallerLines to ").append(numUninstallerLines).toString());
		System.err.println(new StringBuffer("@@@@ Set numUninstallerParentSegs to ").append(numUninstallerParentSegs).toString());
		int spaces = 0;
		int pos;
		for(pos = 0; pos < line.length() && spaces < 4; pos++)
		{
			if(line.charAt(pos) == ' ')
			{
				spaces++;
			}
		}

		uninstallerHomeDir = line.substring(pos);
		homeDirs.addElement(uninstallerHomeDir);
		System.err.println(new StringBuffer("@@@@ Set uninstallerHomeDir to ").append(uninstallerHomeDir).toString());
	}

	/**
	 * The JRE home is everything after the second space, so it may contain spaces.
	 */
	private void parseJreHomeLine(String line)
	{
		int spaces = 0;
		int pos;
		for(pos = 0; pos < line.length() && spaces < 2; pos++)
		{
			if(line.charAt(pos) == ' ')
			{
				spaces++;
			}
		}

		jreHomeDir = line.substring(pos);
		homeDirs.addElement(jreHomeDir);
		System.err.println(new StringBuffer("@@@@ Set jreHomeDir to ").append(jreHomeDir).toString());
	}

	/**
	 * Replays a category's classes in ascending sequence order. Classes flagged reverse go through
	 * processClass. The rest rescan the log from its start and pass each matching line, in log
	 * order, to the class's uninstall method while showing its display name. totalLines, the sum
	 * of runCount, scales progress across the whole category.
	 */
	private void processCategory(Category category) throws LogException
	{
		try
		{
			UninstallClass classes[] = category.getMembers();
			float totalLines = 0.0F;
			for(int i = 0; i < classes.length; i++)
			{
				totalLines += classes[i].runCount;
			}

			int processed = 0;
			for(int k = 0; k < classes.length; k++)
			{
				if(classes[k].reverse)
				{
					processed = processClass(classes[k], totalLines, processed, category);
					continue;
				}
				resetLogReader();
				System.err.println(new StringBuffer("um: processIDs(): ").append(classes[k].name).toString());
				Object obj = null;
				String line;
				do
				{
					// Progress is scaled to 99 so that 100 is reported only once the whole
					// category is finished. If totalLines is zero the loop body is never entered, because a
					// class only takes part with at least one log line.
					int percent = (int)(processed / totalLines * 100.0);
					// Example: processed 30 with totalLines 60 shows 49.
					UnInstaller.setProgressValue((int)(processed / totalLines * 99.0));
					line = findLogLine(classes[k].name);
					if(line != null)
					{
						UnInstaller.setProgressText(classes[k].getDisplayName(line));
						String results[] = getUninstallFiles(line, classes[k]);
						addCategoryMessages(results, category);
					}
					processed++;
				} while(line != null);
			}

			try
			{
				Thread.sleep(300L);
			}
			catch(Exception e) { }
			UnInstaller.setProgressValue(100);
			UnInstaller.setProgressText("");
			try
			{
				Thread.sleep(200L);
			}
			catch(Exception e) { }
			UnInstaller.setProgressValue(100);
			UnInstaller.setProgressText("");
			try
			{
				Thread.sleep(100L);
			}
			catch(Exception e) { }
			UnInstaller.setProgressValue(100);
			UnInstaller.setProgressText("");
		}
		catch(IOException e)
		{
			throw new LogException("error reading log while dispatching uninstall information");
		}
	}

	/**
	 * Builds numDigits decimal digits from the first character of random doubles in [0, 10).
	 */
	private String makeRandomId(int numDigits)
	{
		String id = "";
		for(int j = 0; j < numDigits; j++)
		{
			// Example: 7.3125 prints as 7.3125 and contributes 7, so three digits give names such
			// as 704.
			id = new StringBuffer(String.valueOf((id))).append((new Double(Math.random() * 10D)).toString().charAt(0)).toString();
		}
		return id;
	}

	/**
	 * Passes the uninstall registry path, ending in installerInfo, to the registry action's
	 * uninstall handler; the result is only logged.
	 */
	private void removeUninstallKey()
	{
		String request = new StringBuffer("5 HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\").append(installerInfo).toString();
		String results[] = MakeRegEntry.receiveUninstallData(request);
		if(results != null && results.length > 0)
		{
			System.err.println("While removing uninstall key:");
		}
		else
		{
			System.err.println("no results from removing uninstall key:");
		}
	}

	/**
	 * Rewinds by closing and reopening logFile; it does nothing if the log was never opened.
	 */
	private void resetLogReader() throws LogException
	{
		if(logReader == null)
		{
			return;
		}
		try
		{
			logReader.close();
		}
		catch(IOException e)
		{
			throw new LogException("couldn't close reader to reset");
		}
		openLogReader();
	}

	// Processes the log lines of a class in reverse order, reading them in batches of 50.
	public int processClass(UninstallClass uc, float totalLines, int processed, Category category) throws LogException
	{
			// Example: with 120 lines, the order processed is 120 down to 71, then 70 down to 21,
			// then 20 down to 1, the exact reverse of log order. Each batch rescans the log from
			// its start, so at most 50 lines are held at a time. The returned count lets
			// processCategory carry on its progress.
			System.err.println(new StringBuffer("um: processIDs(): ").append(uc.name).toString());
			try
			{
				int batchSize = 50;
				int lineCount = uc.runCount;
				// Splits runCount into full batches and a remainder. Example: 120 lines give fullBatches = 2
				// batches and remainder = 20 leftover lines; the 20 oldest lines are handled last, after
				// both batches.
				int fullBatches = uc.runCount / batchSize;
				int remainder = uc.runCount % batchSize;
				for(int batchNumber = fullBatches; batchNumber > 0; batchNumber--)
				{
					Vector batchLines = new Vector(batchSize);
					resetLogReader();
					// The remainder oldest lines are skipped first so that each full batch lines up on a
					// 50-line boundary counted from the newest end.
					for(int j1 = 0; j1 < remainder; j1++)
					{
						findLogLine(uc.name);
					}

					// Skips the batches older than batch batchNumber. With remainder = 20 and batchNumber = 2 this skips 20 +
					// 50 lines and collects lines 71 to 120.
					for(int l1 = 0; l1 < (batchNumber - 1) * batchSize; l1++)
					{
						findLogLine(uc.name);
					}

					for(int k2 = 0; k2 < batchSize; k2++)
					{
						batchLines.addElement(findLogLine(uc.name));
					}

					Object obj2 = null;
					// Walks the batch from its newest line to its oldest.
					for(int i2 = batchLines.size() - 1; i2 >= 0; i2--)
					{
						int percent = (int)(processed / totalLines * 100.0);
						UnInstaller.setProgressValue((int)(processed / totalLines * 99.0));
						String line = (String)batchLines.elementAt(i2);
						if(line != null)
						{
							String results[] = getUninstallFiles(line, uc);
							addCategoryMessages(results, category);
						}
						processed++;
					}

				}

				if(remainder != 0)
				{
					Vector remainderLines = new Vector(remainder);
					resetLogReader();
					for(int j1 = 0; j1 < remainder; j1++)
					{
						remainderLines.addElement(findLogLine(uc.name));
					}

					Object obj = null;
					for(int k1 = remainderLines.size() - 1; k1 >= 0; k1--)
					{
						UnInstaller.setProgressValue((int)(processed / totalLines * 99.0));
						String line = (String)remainderLines.elementAt(k1);
						if(line != null)
						{
							UnInstaller.setProgressText(uc.getDisplayName(line));
							String results[] = getUninstallFiles(line, uc);
							addCategoryMessages(results, category);
						}
						processed++;
					}

				}
			}
			catch(IOException e)
			{
				throw new LogException("io error reading log");
			}
			return processed;
	}

	/**
	 * The exception carries the absolute path, so the message shows where the log was expected.
	 */
	private void checkLogExists() throws LogException
	{
		if(!logFile.exists())
		{
			throw new LogException(new StringBuffer("log doesn't exist at ").append(logFile.getAbsolutePath()).toString());
		}
		else
		{
			return;
		}
	}

	/**
	 * Message key stems for categories 0 to 10, completed by getLocalizedString with the
	 * UninstallMgr. prefix and a platform suffix; entries 2, 4, 6 and 8 are null.
	 */
	public static final String CATEGORY_KEYS[] = {
		"Preparing", "Files", null, "Links", null, "LAX", null, "Folders", null, "SwDb", 
		"CleaningUp"
	};
	/**
	 * Error text key stems, matched to CATEGORY_KEYS by index.
	 */
	public static final String ERROR_KEYS[] = {
		"UnablePrepare", "UnableFile", null, "UnableLink", null, "UnableJavaVM", null, "UnableFolder", null, "UnableSwDb", 
		"UnableCleanUp"
	};
	public static final Class NONE_ACTION_CLASS;

	/**
	 * Runs when the class loads; if the None action class is absent, classForName throws
	 * NoClassDefFoundError and the class fails to initialize.
	 */
	static 
	{
		NONE_ACTION_CLASS = cachedNoneClass != null ? cachedNoneClass : (cachedNoneClass = classForName("com.zerog.ia.installer.actions.None"));
	}

	static
	{
		// Turns off java.beans design-time mode when the class loads, before any instance is
		// built.
		Beans.setDesignTime(false);
	}

	/**
	 * Groups UninstallClass entries by sequence range; loadClassIds builds one for each index of
	 * categories.
	 */
	static class Category
	{
		public int firstId;
		public int lastId;
		public String title;
		public Vector members;
		public String errorText;

		public Category(int lowerBound, int upperBound, String categoryName, String errorMessage)
		{
			firstId = lowerBound;
			lastId = upperBound;
			title = categoryName;
			members = new Vector();
			errorText = errorMessage;
		}

		public boolean accepts(UninstallClass uninstallClass)
		{
			// The lower bound is exclusive and the upper one inclusive. Example: firstId 1000 and
			// lastId 1999 accept 1001 to 1999.
			return uninstallClass.sequence > firstId && uninstallClass.sequence <= lastId;
		}

		public void addIfAccepted(UninstallClass uninstallClass)
		{
			if(accepts(uninstallClass))
			{
				members.addElement(uninstallClass);
			}
		}

		/**
		 * Returns a new array sorted ascending by sequence, so processCategory replays lower
		 * sequences first; the members order itself is left unchanged.
		 */
		public UninstallClass[] getMembers()
		{
			if(members != null)
			{
				UninstallClass sorted[] = new UninstallClass[members.size()];
				members.copyInto(sorted);
				ResourceUtil.quickSort(sorted, 0, sorted.length - 1, new UninstallClassCompare());
				return sorted;
			}
			else
			{
				return new UninstallClass[0];
			}
		}

		public boolean isEmpty()
		{
			return members.isEmpty();
		}
	}

	static class UninstallClassCompare
		implements ItemComparator
	{

		public UninstallClassCompare()
		{
		}

		/**
		 * Sorts ascending by sequence. Example: 1500 against 1200 gives 300, so 1200 sorts first.
		 */
		public int compare(Object first, Object second)
		{
			UninstallClass firstClass = (UninstallClass)first;
			UninstallClass secondClass = (UninstallClass)second;
			int difference = firstClass.sequence - secondClass.sequence;
			return difference;
		}
	}

	/**
	 * Wraps one action class, the static methods found on it by reflection, and runCount, the
	 * number of log lines naming it.
	 */
	static class UninstallClass
	{
		public String name;
		public Class targetClass;
		public int sequence;
		public Method uninstallMethod;
		public Method displayNameMethod;
		public Method filePathMethod;
		public int runCount;
		public boolean reverse;

		public UninstallClass(String className, Class actionClass, int sequenceNum, Method receiveMethod, boolean reversed, Method displayMethod, Method pathMethod)
		{
			name = className;
			targetClass = actionClass;
			sequence = sequenceNum;
			uninstallMethod = receiveMethod;
			runCount = 0;
			reverse = reversed;
			displayNameMethod = displayMethod;
			filePathMethod = pathMethod;
		}

		/**
		 * Needs a public method getUninstallDisplayName(String) and throws NoSuchMethodException
		 * otherwise.
		 */
		public static Method getDisplayNameMethod(Class actionClass) throws NoSuchMethodException
		{
			Object obj = null;
			return actionClass.getMethod("getUninstallDisplayName", new Class[] {
				UninstallManager.cachedStringClass != null ? UninstallManager.cachedStringClass : (UninstallManager.cachedStringClass = UninstallManager.classForName("java.lang.String"))
			});
		}

		/**
		 * Calls the static getUninstallFilePath with the line minus its first token. Example: Cls
		 * a b passes a b. An access failure disables the method for this class, so later calls
		 * return null at once.
		 */
		public String getFilePath(String line)
		{
			if(filePathMethod == null)
			{
				return null;
			}
			line = line.substring(line.indexOf(" ") + 1);
			Object obj = null;
			String path;
			try
			{
				path = (String)filePathMethod.invoke(null, new Object[] {
					line
				});
				return path;
			}
			catch(InvocationTargetException e)
			{
				System.err.println("file path method threw the following exception:");
				e.getTargetException().printStackTrace();
				return null;
			}
			catch(IllegalAccessException e)
			{
				System.err.println(new StringBuffer("class ").append(targetClass).append(" has method ").append("getUninstallFilePath").toString());
				System.err.println("but it has an incorrect access class");
				System.err.println("won't try to delete any more for files for this class");
				filePathMethod = null;
			}
			return null;
		}

		public static Method getFilePathMethod(Class actionClass) throws NoSuchMethodException
		{
			Object obj = null;
			return actionClass.getMethod("getUninstallFilePath", new Class[] {
				UninstallManager.cachedStringClass != null ? UninstallManager.cachedStringClass : (UninstallManager.cachedStringClass = UninstallManager.classForName("java.lang.String"))
			});
		}

		/**
		 * Works like getFilePath but yields an empty string instead of null when the method is
		 * missing or any call fails.
		 */
		public String getDisplayName(String line)
		{
			if(displayNameMethod == null)
			{
				return "";
			}
			line = line.substring(line.indexOf(" ") + 1);
			String displayName = "";
			try
			{
				displayName = (String)displayNameMethod.invoke(null, new Object[] {
					line
				});
			}
			catch(InvocationTargetException e)
			{
				System.err.println("display method threw the following exception:");
				e.getTargetException().printStackTrace();
				return "";
			}
			catch(IllegalAccessException e)
			{
				System.err.println(new StringBuffer("class ").append(targetClass).append(" has method ").append("getUninstallDisplayName").toString());
				System.err.println("but it has an incorrect access class");
				System.err.println("won't try to display any more for this class");
				displayNameMethod = null;
				return "";
			}
			return displayName;
		}

		/**
		 * Calls the static no-argument getUninstallReverse; a result that is not a Boolean throws
		 * ClassCastException.
		 */
		public static boolean isReverse(Class actionClass) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
		{
			return ((Boolean)actionClass.getMethod("getUninstallReverse", new Class[0]).invoke(null, new Object[0])).booleanValue();
		}

		/**
		 * Calls the static no-argument getUninstallSequenceNum; the result must be an Integer.
		 */
		public static int getSequenceNum(Class actionClass) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
		{
			return ((Integer)actionClass.getMethod("getUninstallSequenceNum", new Class[0]).invoke(null, new Object[0])).intValue();
		}

		public static Method getUninstallMethod(Class actionClass) throws NoSuchMethodException
		{
			Object obj = null;
			return actionClass.getMethod("receiveUninstallData", new Class[] {
				UninstallManager.cachedStringClass != null ? UninstallManager.cachedStringClass : (UninstallManager.cachedStringClass = UninstallManager.classForName("java.lang.String"))
			});
		}

		public void increment()
		{
			runCount++;
		}

		/**
		 * Calls the static receiveUninstallData with the line minus its first token and returns
		 * its messages. If the method throws, its trace is printed and null is returned. On an
		 * access failure, targetClass switches to the None action and one localized
		 * unable-to-uninstall message is returned.
		 */
		public String[] runUninstall(String line)
		{
			line = line.substring(line.indexOf(" ") + 1);
			String results[] = null;
			try
			{
				results = (String[])uninstallMethod.invoke(null, new Object[] {
					line
				});
			}
			catch(InvocationTargetException e)
			{
				System.err.println("uninstall method threw the following exception:");
				e.getTargetException().printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				System.err.println(new StringBuffer("class ").append(targetClass).append(" has method ").append("receiveUninstallData").toString());
				System.err.println("but it has an incorrect access class");
				System.err.println("mapping to the null action");
				targetClass = UninstallManager.NONE_ACTION_CLASS;
				return (new String[] {
					Messages.getString("UninstallMgr.ActUnableToUninstMessage")
				});
			}
			return results;
		}

		/**
		 * Example: sequence 1500 with runCount 3 prints as 1500, two spaces, the class, two spaces
		 * and n=3.
		 */
		public String toString()
		{
			return new StringBuffer(String.valueOf((sequence))).append("  ").append(targetClass).append("  n=").append(runCount).toString();
		}
	}

}
