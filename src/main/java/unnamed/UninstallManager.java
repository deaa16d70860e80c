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
	public static UninstallManager instance = null;
	public static Class cachedNoneClass;
	public static Class cachedStringClass;
	public Category[] categories;
	public Hashtable classMap;
	public BufferedReader logReader;
	public File logFile;
	public Locale locale;
	public Vector messages;
	public String installerInfo;
	public UninstallClass noneClass;
	public Vector homeDirs;
	public int numUninstallerLines;
	public int numUninstallerParentSegs;
	public String uninstallerHomeDir;
	public String jreHomeDir;
	public boolean initialized;
	public boolean cleanupNeeded = false;

	private UninstallManager()
	{
		initialized = false;
		classMap = new Hashtable();
		messages = new Vector();
		homeDirs = new Vector();
		categories = new Category[11];
	}

	/**
	 * Records a category error for each returned path, except where a known home directory starts
	 * with that path, so parents of the install directories are not reported.
	 */
	private void addCategoryMessages(String[] paramArrayOfString, Category paramCategory)
	{
		if(paramArrayOfString == null)
		{
			return;
		}
		for(int i = 0; i < paramArrayOfString.length; i++)
		{
			boolean flag = false;
			for(int j = 0; j < homeDirs.size(); j++)
			{
				if(((String)homeDirs.elementAt(j)).startsWith(paramArrayOfString[i]))
				{
					flag = true;
					break;
				}
			}
			if(!flag)
			{
				messages.addElement(new StringBuffer(String.valueOf((paramCategory.errorText))).append(": ").append(paramArrayOfString[i]).toString());
			}
		}
	}

	public static Class classForName(String paramString)
	{
		try
		{
			return Class.forName(paramString);
		}
		catch(ClassNotFoundException exception)
		{
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
	/**
	 * Runs only after prepareForUninstall has set cleanupNeeded; otherwise it just closes the
	 * reader.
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
	private void cleanUpMacOS2() throws Exception
	{
		String[] s = collectFilesToDelete();
		(new File("install.u.log")).delete();
		(new File("install.log")).delete();
		for(int i = 0; i < s.length; i++)
		{
			MacFile macfile = new MacFile(s[i]);
			if(macfile.exists())
			{
				macfile.moveToTrash();
			}
		}
	}

	private void cleanUpOther2() throws Exception
	{
		String[] s = collectFilesToDelete();
		(new File("install.u.log")).delete();
		(new File("install.log")).delete();
		for(int i = 0; i < s.length; i++)
		{
			File file = new File(s[i]);
			if(file.exists())
			{
				file.delete();
			}
		}
	}

	/**
	 * On Windows the files are handed to remove.exe, copied to a fresh temp directory so that it
	 * can run after this process ends. The files are passed as nameN= arguments, followed by delay
	 * and loops settings.
	 */
	private void cleanUpWin322() throws Exception
	{
		String s1 = findTempDir();
		Object obj = null;
		String s;
		if(s1 == null)
		{
			s = new StringBuffer(String.valueOf((makeRandomId(3)))).append(".tmp").toString();
		}
		else
		{
			s = new StringBuffer(String.valueOf((s1))).append(File.separator).append(makeRandomId(3)).append(".tmp").toString();
		}
		// mkdirs fails if the random directory already exists, and that aborts the cleanup.
		if(!(new File(s)).mkdirs())
		{
			throw new IOException(new StringBuffer("couldn't create temp dir ").append(s).toString());
		}
		File file = new File(new StringBuffer("resource").append(File.separator).append("remove.exe").toString());
		File file1 = new File(new StringBuffer(String.valueOf((s))).append(File.separator).append("remove.exe").toString());
		copyFile(file, file1);
		String[] s2 = collectFilesToDelete();
		String[] s3 = new String[s2.length + 2];
		for(int i = 0; i < s2.length; i++)
		{
			s3[i] = new StringBuffer("name").append(i).append("=").append(s2[i]).toString();
		}
		s3[s3.length - 2] = "delay=10";
		s3[s3.length - 1] = "loops=5";
		for(int j = 0; j < s3.length; j++)
		{
			System.err.println(new StringBuffer("remove.exe: ").append(s3[j]).toString());
		}
		(new File("install.u.log")).delete();
		(new File("install.log")).delete();
		Sys.startProcess(new ExtendedFile(file1), s3, s, false);
	}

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
		catch(IOException ioexception)
		{
			throw new LogException("couldn't close reader to reset");
		}
	}

	/**
	 * Must come after initialize2 and parseInstallerInfo2, because it splits the open log and uses
	 * installerInfo for the registry key name.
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

	private void copyFile(File file, File file1) throws LogException
	{
		try
		{
			InputStream inputstream = new FileInputStream(file);
			OutputStream outputstream = new FileOutputStream(file1);
			ResourceUtil.copyStream(inputstream, outputstream, new byte[65536]);
			outputstream.flush();
			outputstream.close();
			inputstream.close();
		}
		catch(Exception exception)
		{
			throw new LogException("couldn't duplicate the installer log");
		}
	}

	private String[] getUninstallFiles(String s, UninstallClass uninstallclass)
	{
		Object obj = null;
		return uninstallclass.runUninstall(s);
	}

	private void splitLogs() throws LogException
	{
		try
		{
			closeLogReader();
			// The log is first copied to log.temp and read from there, because install.log may be
			// the file being rewritten.
			File file = new File("log.temp");
			copyFile(logFile, file);
			logFile.delete();
			logFile = file;
			openLogReader();
			BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter(new File("install.log")));
			if((new File("install.u.log")).exists())
			{
				(new File("install.u.log")).delete();
			}
			BufferedWriter bufferedwriter1 = new BufferedWriter(new FileWriter(new File("install.u.log")));
			String s;
			// Everything before the first uninstaller line goes to install.log. That line and the
			// next numUninstallerLines lines go to install.u.log, and the rest of the log is
			// appended to install.log. If no such line exists, s is null at the write below.
			for(s = readLogLine(); s != null && !s.startsWith("com.zerog.ia.installer.actions.InstallUninstaller 1 "); s = readLogLine())
			{
				bufferedwriter.write(s);
				bufferedwriter.newLine();
			}
			bufferedwriter1.write(s);
			bufferedwriter1.newLine();
			for(int i = 0; i < numUninstallerLines; i++)
			{
				bufferedwriter1.write(readLogLine());
				bufferedwriter1.newLine();
			}
			bufferedwriter1.close();
			for(s = readLogLine(); s != null; s = readLogLine())
			{
				bufferedwriter.write(s);
				bufferedwriter.newLine();
			}
			bufferedwriter.close();
			closeLogReader();
			file.delete();
			// From here on the reader points at the split install.log, which no longer holds the
			// uninstaller lines.
			logFile = new File("install.log");
			openLogReader();
		}
		catch(IOException ioexception)
		{
			throw new LogException("couldn't split logs");
		}
	}

	public static void exit2()
	{
		System.err.println("exit()");
		try
		{
			getInstance().cleanUp2();
		}
		catch(Throwable throwable)
		{
			throwable.printStackTrace();
		}
	}

	public static UninstallManager getInstance()
	{
		if(instance == null)
		{
			instance = new UninstallManager();
		}
		return instance;
	}

	public Vector getActiveCategories()
	{
		Vector vector = new Vector();
		// categories must be filled by loadClassIds first; any null slot throws here.
		for(int i = 0; i < 11; i++)
		{
			Category category = categories[i];
			if(!category.isEmpty())
			{
				vector.addElement(category);
			}
		}
		return vector;
	}

	public Vector getCategoryNames()
	{
		Vector vector = new Vector();
		for(int i = 0; i < 11; i++)
		{
			Category category = categories[i];
			if(!category.isEmpty())
			{
				System.err.println(category.title);
				vector.addElement(category.title);
			}
		}
		return vector;
	}

	private String getLocalizedString(String s)
	{
		String s1 = getPlatformSuffix();
		Object obj = null;
		String s2 = Messages.getString(new StringBuffer("UninstallMgr.").append(s).append(s1).toString());
		if(s2 == null)
		{
			return Messages.getString(new StringBuffer("UninstallMgr.").append(s).toString());
		}
		else
		{
			return s2;
		}
	}

	public Locale getLocale()
	{
		return locale;
	}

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

	private String findTempDir()
	{
		String s = ResourceUtil.findSystemProperty("lax.nl.env.tmp");
		String s1 = ResourceUtil.findSystemProperty("lax.nl.env.temp");
		System.err.println(new StringBuffer("lax.nl.env.tmp = ").append(s).toString());
		System.err.println(new StringBuffer("lax.nl.env.temp = ").append(s1).toString());
		if(s != null && s.length() >= 2 && (new File(s)).exists() && (new File(s)).isDirectory())
		{
			System.err.println("using tmp");
			return s;
		}
		if(s1 != null && s1.length() >= 2 && (new File(s1)).exists() && (new File(s1)).isDirectory())
		{
			System.err.println("using temp");
			return s1;
		}
		String s2 = Sys.getSpecialFolder(255);
		String s3 = s2.substring(0, s2.indexOf(File.separator));
		if(ResourceUtil.isWindowsNT)
		{
			String s4 = new StringBuffer(String.valueOf((s3))).append(File.separator).append("Temp").toString();
			File file = new File(s4);
			if(file.exists() && file.isDirectory())
			{
				System.err.println(new StringBuffer("guessing temp = ").append(s4).toString());
				return s4;
			}
			else
			{
				return null;
			}
		}
		String s5 = new StringBuffer(String.valueOf((s2))).append(File.separator).append("Temp").toString();
		File file1 = new File(s5);
		if(file1.exists() && file1.isDirectory())
		{
			System.err.println(new StringBuffer("guessing temp = ").append(s5).toString());
			return s5;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns uninstallerHomeDir and its numUninstallerParentSegs - 1 ancestors, outermost first.
	 * Example: a home of /a/b/c with 2 segments gives [/a/b, /a/b/c].
	 */
	private Vector getParentDirs()
	{
		Vector vector = new Vector();
		File file = new File(uninstallerHomeDir);
		vector.addElement(file.getAbsolutePath());
		for(int i = 0; i < numUninstallerParentSegs - 1; i++)
		{
			file = new File(file.getParent());
			vector.addElement(file.getAbsolutePath());
		}
		Vector vector1 = new Vector(vector.size());
		for(int j = 0; j < vector.size(); j++)
		{
			vector1.addElement(vector.elementAt(vector.size() - 1 - j));
		}
		return vector1;
	}

	/**
	 * Builds the list of paths for the final cleanup: the uninstaller's parent directories, the
	 * paths reported by the uninstaller's own log lines, and every path under the JRE home. The
	 * list is returned in reverse order, so entries inside a directory come before the directory
	 * itself.
	 */
	private String[] collectFilesToDelete() throws IOException
	{
		Vector vector = new Vector(25);
		Vector vector1 = getParentDirs();
		for(int j = 0; j < vector1.size(); j++)
		{
			vector.addElement(vector1.elementAt(j));
		}
		File file = new File("install.u.log");
		BufferedReader reader = new BufferedReader(new FileReader(file));
		Object obj = null;
		String s = reader.readLine();
		// Reading stops at a line that equals the bare uninstaller class name; the lines with a
		// number after that name do not match and are read.
		for(int i = 0; s != null && !s.equals("com.zerog.ia.installer.actions.InstallUninstaller"); s = reader.readLine())
		{
			// Lines whose class is unknown, or whose class gives no file path, are skipped.
			UninstallClass uninstallclass = (UninstallClass)classMap.get(getToken(s, 0));
			if(uninstallclass == null)
			{
				continue;
			}
			String s1 = uninstallclass.getFilePath(s);
			if(s1 == null)
			{
				continue;
			}
			vector.addElement(s1);
		}

		reader.close();
		if(jreHomeDir != null)
		{
			ExtendedFile extendedfile = new ExtendedFile(jreHomeDir);
			String[] s2 = null;
			if(extendedfile.exists() && extendedfile.isDirectory())
			{
				s2 = extendedfile.listAbsolutePaths(true);
			}
			if(s2 != null)
			{
				for(int l = 0; l < s2.length; l++)
				{
					vector.addElement(s2[l]);
				}
			}
		}
		String[] s3 = new String[vector.size()];
		for(int i1 = 0; i1 < vector.size(); i1++)
		{
			s3[i1] = (String)vector.elementAt(s3.length - 1 - i1);
			System.err.println(s3[i1]);
		}
		return s3;
	}

	/**
	 * i indexes the active categories only, not the full array of 11.
	 */
	public void uninstallCategory(int i) throws UninstallFailedException
	{
		if(!initialized)
		{
			throw new UninstallFailedException("initialize() must be called before go()");
		}
		Category category = (Category)getActiveCategories().elementAt(i);
		try
		{
			processCategory(category);
		}
		catch(LogException logexception)
		{
			throw new UninstallFailedException(new StringBuffer("couldn uninstall category ").append(category).append(" ; problem reading log").toString());
		}
	}

	public void parseInstallerInfo2() throws LogException, UninstallFailedException
	{
		System.err.println("parseInstallerInfo()");
		parseUninstallerInfo();
		try
		{
			System.err.println("loadIDs()");
			loadClassIds();
		}
		catch(LogException logexception)
		{
			throw new UninstallFailedException("couldn't load class ids from log");
		}
		catch(FileNotFoundException filenotfoundexception)
		{
			throw new UninstallFailedException("couldn't load actions; action RTs not found");
		}
	}

	public boolean initializeFromInstallLog() throws LogException, UninstallFailedException
	{
		return initialize2(new File("install.log"));
	}

	public boolean initialize2(File file) throws LogException, UninstallFailedException
	{
		loadNativeLibs();
		try
		{
			noneClass = new UninstallClass("com.zerog.ia.installer.actions.None", NONE_ACTION_CLASS, 0, UninstallClass.getUninstallMethod(NONE_ACTION_CLASS), false, null, null);
		}
		catch(Exception exception)
		{
			throw new UninstallFailedException("com.zerog.ia.installer.actions.None not found or not correct");
		}
		logFile = file;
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
	 * Maps each class name that starts a log line to an UninstallClass. A name that cannot be
	 * loaded, has no receiveUninstallData(String), or no sequence number keeps the None mapping.
	 * After that the 11 categories are built from the mapped classes.
	 */
	private void loadClassIds() throws LogException, FileNotFoundException
	{
		try
		{
			resetLogReader();
			for(String s = readLogLine(); s != null; s = readLogLine())
			{
				String s1 = getToken(s, 0);
				classMap.put(s1, noneClass);
			}

			Enumeration enumeration = classMap.keys();
			while(enumeration.hasMoreElements())
			{
				String s2 = (String)enumeration.nextElement();
				System.err.println(new StringBuffer("\nprocessing ").append(s2).toString());
				Object obj = null;
				Class class1;
				try
				{
					class1 = Class.forName(s2);
				}
				catch(Exception exception)
				{
					System.err.println(new StringBuffer("action ").append(s2).append(" will be mapped to ").toString());
					System.err.println("None since it could not be loaded");
					continue;
				}
				Method method = null;
				try
				{
					method = UninstallClass.getDisplayNameMethod(class1);
				}
				catch(Exception exception1) { }
				Method method1 = null;
				try
				{
					method1 = UninstallClass.getFilePathMethod(class1);
				}
				catch(Exception exception2) { }
				Object obj1 = null;
				Method method2;
				try
				{
					method2 = UninstallClass.getUninstallMethod(class1);
				}
				catch(Exception exception3)
				{
					System.err.println(new StringBuffer("action ").append(s2).append(" will be mapped to ").toString());
					System.err.println("None since it did not have an uninstall method.");
					continue;
				}
				int i;
				try
				{
					i = UninstallClass.getSequenceNum(class1);
				}
				catch(Exception exception4)
				{
					System.err.println(new StringBuffer("action ").append(s2).append(" will be mapped to ").toString());
					System.err.println("None since it could not return a sequence number.");
					continue;
				}
				boolean flag = false;
				try
				{
					flag = UninstallClass.isReverse(class1);
				}
				catch(Exception exception5) { }
				UninstallClass uninstallclass2 = new UninstallClass(s2, class1, i, method2, flag, method, method1);
				// Each class is counted with a fresh pass over the whole log, so this is one full
				// read per distinct class.
				resetLogReader();
				for(String s3 = findLogLine(s2); s3 != null; s3 = findLogLine(s2))
				{
					uninstallclass2.increment();
				}

				System.err.println(new StringBuffer("uc : ").append(uninstallclass2.name).append("  n = ").append(uninstallclass2.runCount).toString());
				classMap.put(s2, uninstallclass2);
			}
		}
		catch(IOException ioexception)
		{
			throw new LogException("error reading log while loading class IDs");
		}
		for(int j = 0; j < categories.length; j++)
		{
			// Category j takes sequence numbers above 1000 + 1000*j up to 1999 + 1000*j. Example:
			// j = 1 takes 2001 to 2999, so the lower bound itself is excluded.
			int k = 1000 + 1000 * j;
			int l = (k + 1000) - 1;
			// Null keys for the unused slots give lookups of "UninstallMgr.null"; those categories
			// stay in the array.
			String s4 = getLocalizedString(CATEGORY_KEYS[j]);
			String s5 = getLocalizedString(ERROR_KEYS[j]);
			categories[j] = new Category(k, l, s4, s5);
			Enumeration enumeration1 = classMap.elements();
			while(enumeration1.hasMoreElements())
			{
				categories[j].addIfAccepted((UninstallClass)enumeration1.nextElement());
			}
		}

	}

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

	private void loadWin32Libs()
	{
		System.err.println("loading native libs");
		try
		{
			if(ResourceUtil.isJava12)
			{
				System.err.println("loadLibsWin32: Java 2 vm detected");
				StringTokenizer stringtokenizer = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
				String s = null;
				do
				{
					if(s != null || !stringtokenizer.hasMoreElements())
					{
						break;
					}
					String s4 = (String)stringtokenizer.nextElement();
					if(s4.toLowerCase().endsWith("resource"))
					{
						s = s4;
					}
				} while(true);
				if((ResourceUtil.getFeatureFlags() & 1) != 0)
				{
					String s1 = new StringBuffer(String.valueOf((s))).append(File.separator).append("iawin32.dll").toString();
					System.err.println("loadLibsWin32: loading libs for JNI");
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(s1).toString());
					System.load(s1);
					System.err.println("loadLibsWin32: native libs loaded for JNI");
				}
				else
				{
					String s2 = new StringBuffer(String.valueOf((s))).append(File.separator).append("iawin32").toString();
					System.err.println("loadLibsWin32: loading libs for JDIRECT");
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(s2).toString());
					SysJD.loadLibrary(new StringBuffer(String.valueOf((s))).append(File.separator).append("iawin32").toString());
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
					String s3 = new StringBuffer("resource").append(File.separator).append("iawin32.dll").toString();
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(s3).toString());
					System.load(s3);
					System.err.println("loadLibsWin32: native libs loaded for JNI");
				}
				else
				{
					System.err.println("loadLibsWin32: loading libs for JDIRECT");
					String s5 = new StringBuffer("resource").append(File.separator).append("iawin32").toString();
					System.err.println(new StringBuffer("loadLibsWin32: loading ").append(s5).toString());
					SysJD.loadLibrary(s5);
					System.err.println("loadLibsWin32: native libs loaded for JDIRECT");
				}
			}
		}
		catch(UnsatisfiedLinkError unsatisfiedlinkerror)
		{
			System.err.println("couldn't load native libraries, some actions may fail to uninstall");
		}
	}

	/**
	 * Splits on underscores. One underscore gives language and country, two also give a variant.
	 * An empty string or three or more underscores give the default locale.
	 */
	public Locale parseLocale(String s)
	{
		int i = -1;
		int j = 0;
		do
		{
			i = s.indexOf('_', i + 1);
			if(i != -1)
			{
				j++;
			}
		} while(i != -1);
		switch(j)
		{
		case 1:
		{
			String s2 = s.substring(0, s.indexOf('_'));
			String s3 = s.substring(s2.length() + 1);
			return new Locale(s2, s3);
		}

		case 2:
		{
			String s4 = s.substring(0, s.indexOf('_'));
			String s5 = s.substring(s4.length() + 1, s.indexOf('_', s4.length() + 1));
			String s6 = s.substring(s4.length() + s5.length() + 2);
			return new Locale(s4, s5, s6);
		}

		case 0:
		{
			if(s.length() < 1)
			{
				return Locale.getDefault();
			} else
			{
				return new Locale(s, "");
			}
		}

		default:
		{
			return Locale.getDefault();
		}
	}
	}

	private void openLogReader() throws LogException
	{
		FileInputStream fileinputstream;
		try
		{
			fileinputstream = new FileInputStream(logFile);
		}
		catch(IOException ioexception)
		{
			throw new LogException(new StringBuffer("couldn't open log ").append(logFile.getAbsolutePath()).toString());
		}
		logReader = new BufferedReader(new InputStreamReader(fileinputstream), 65536);
	}

	private String readLogLine() throws IOException
	{
		return logReader.readLine();
	}

	/**
	 * Reads forward from the current position to the next line whose first token equals s; null at
	 * end of log. The reader is left just past that line, so repeated calls walk the matches.
	 */
	private String findLogLine(String s) throws IOException
	{
		String s1;
		do
		{
			s1 = readLogLine();
		} while(s1 != null && !getToken(s1, 0).equals(s));
		if(s1 != null)
		{
			String s2 = getToken(s1, 0);
			if(s2 != null && s2.equals(s))
			{
				return s1;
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
	 * Returns the i-th space-separated token, counted from zero, or null if the line has fewer
	 * tokens.
	 */
	private String getToken(String s, int i)
	{
		StringTokenizer stringtokenizer = new StringTokenizer(s, " ");
		String s1 = null;
		int j = -1;
		while(stringtokenizer.hasMoreElements())
		{
			j++;
			s1 = (String)stringtokenizer.nextElement();
			if(j == i)
			{
				break;
			}
		}

		if(j == i)
		{
			return s1;
		}
		else
		{
			return null;
		}
	}

	/**
	 * The installer line must carry at least two tokens, the class name and a locale.
	 * installerInfo is everything after the second token.
	 */
	private void parseInstallerLine() throws LogException
	{
		resetLogReader();
		String s;
		try
		{
			s = findLogLine("com.zerog.ia.installer.Installer");
		}
		catch(IOException ioexception)
		{
			throw new LogException("error reading from log");
		}
		if(s == null)
		{
			throw new LogException("Installer data not found in log");
		}
		Vector vector = new Vector();
		StringTokenizer stringtokenizer = new StringTokenizer(s, " ");
		for(int i = 0; i < 2; i++)
		{
			vector.addElement((String)stringtokenizer.nextElement());
		}

		if(!((String)vector.elementAt(0)).equals("com.zerog.ia.installer.Installer"))
		{
			throw new LogException("first line wasn't the INST installer line");
		}
		locale = parseLocale((String)vector.elementAt(1));
		installerInfo = s.substring(s.indexOf(" ", "com.zerog.ia.installer.Installer".length() + 1) + 1);
	}

	/**
	 * Looks for the uninstaller line tagged 1, which is required, and the JRE line tagged 2, which
	 * is optional and leaves jreHomeDir null when absent. Each tag is searched from the start of
	 * the log.
	 */
	private void parseUninstallerInfo() throws LogException
	{
		try
		{
			for(int i = 1; i <= 2; i++)
			{
				resetLogReader();
				String s;
				// getToken returns null on a line with a single token, and equals then throws.
				for(s = findLogLine("com.zerog.ia.installer.actions.InstallUninstaller"); s != null && !getToken(s, 1).equals((new Integer(i)).toString()); s = findLogLine("com.zerog.ia.installer.actions.InstallUninstaller")) { }
				if(s != null)
				{
					switch(i)
					{
					case 1:
						parseUninstallerLine(s);
						break;

					case 2:
						parseJreHomeLine(s);
						break;

					default:
						throw new LogException("(shouldn't happen) in parseUninstallerInfo");
					}
					continue;
				}
				switch(i)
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
		catch(IOException ioexception)
		{
			throw new LogException("error reading from log");
		}
	}

	/**
	 * Expects class, tag, line count and parent-segment count; the home directory is all text
	 * after the fourth space, so it may itself contain spaces.
	 */
	private void parseUninstallerLine(String s)
	{
		Vector vector = new Vector();
		StringTokenizer stringtokenizer = new StringTokenizer(s, " ");
		for(int i = 0; i < 4; i++)
		{
			vector.addElement((String)stringtokenizer.nextElement());
		}

		numUninstallerLines = (new Integer((String)vector.elementAt(2))).intValue();
		numUninstallerParentSegs = (new Integer((String)vector.elementAt(3))).intValue();
		System.err.println(new StringBuffer("@@@@ Set numUninstallerLines to ").append(numUninstallerLines).toString());
		System.err.println(new StringBuffer("@@@@ Set numUninstallerParentSegs to ").append(numUninstallerParentSegs).toString());
		int j = 0;
		int k;
		for(k = 0; k < s.length() && j < 4; k++)
		{
			if(s.charAt(k) == ' ')
			{
				j++;
			}
		}

		uninstallerHomeDir = s.substring(k);
		homeDirs.addElement(uninstallerHomeDir);
		System.err.println(new StringBuffer("@@@@ Set uninstallerHomeDir to ").append(uninstallerHomeDir).toString());
	}

	/**
	 * The JRE home is all text after the second space.
	 */
	private void parseJreHomeLine(String s)
	{
		int j = 0;
		int k;
		for(k = 0; k < s.length() && j < 2; k++)
		{
			if(s.charAt(k) == ' ')
			{
				j++;
			}
		}

		jreHomeDir = s.substring(k);
		homeDirs.addElement(jreHomeDir);
		System.err.println(new StringBuffer("@@@@ Set jreHomeDir to ").append(jreHomeDir).toString());
	}

	private void processCategory(Category category) throws LogException
	{
		try
		{
			UninstallClass auninstallclass[] = category.getMembers();
			float f = 0.0F;
			for(int i = 0; i < auninstallclass.length; i++)
			{
				f += auninstallclass[i].runCount;
			}

			int j = 0;
			for(int k = 0; k < auninstallclass.length; k++)
			{
				// Reverse classes are handled batch-wise; the others are replayed in log order by
				// one forward pass from a fresh reader.
				if(auninstallclass[k].reverse)
				{
					j = processClass(auninstallclass[k], f, j, category);
					continue;
				}
				resetLogReader();
				System.err.println(new StringBuffer("um: processIDs(): ").append(auninstallclass[k].name).toString());
				Object obj = null;
				String s;
				do
				{
					// Progress is scaled to 99 so that 100 is reported only once the whole
					// category is finished. If f is zero the loop body is never entered, because a
					// class only takes part with at least one log line.
					int l = (int)(j / f * 100.0);
					UnInstaller.setProgressValue((int)(j / f * 99.0));
					s = findLogLine(auninstallclass[k].name);
					if(s != null)
					{
						UnInstaller.setProgressText(auninstallclass[k].getDisplayName(s));
						String astring[] = getUninstallFiles(s, auninstallclass[k]);
						addCategoryMessages(astring, category);
					}
					// The counter also moves on the final pass that finds no line, so it goes one
					// past the line count for each forward class.
					j++;
				} while(s != null);
			}

			// The repeated 100 updates with short pauses leave the final state on screen before
			// the next category starts.
			try
			{
				Thread.sleep(300L);
			}
			catch(Exception exception) { }
			UnInstaller.setProgressValue(100);
			UnInstaller.setProgressText("");
			try
			{
				Thread.sleep(200L);
			}
			catch(Exception exception1) { }
			UnInstaller.setProgressValue(100);
			UnInstaller.setProgressText("");
			try
			{
				Thread.sleep(100L);
			}
			catch(Exception exception2) { }
			UnInstaller.setProgressValue(100);
			UnInstaller.setProgressText("");
		}
		catch(IOException ioexception)
		{
			throw new LogException("error reading log while dispatching uninstall information");
		}
	}

	/**
	 * Builds i decimal digits from the first character of random doubles in [0, 10).
	 */
	private String makeRandomId(int i)
	{
		String s = "";
		for(int j = 0; j < i; j++)
		{
			s = new StringBuffer(String.valueOf((s))).append((new Double(Math.random() * 10D)).toString().charAt(0)).toString();
		}
		return s;
	}

	private void removeUninstallKey()
	{
		String s = new StringBuffer("5 HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\").append(installerInfo).toString();
		String as[] = MakeRegEntry.receiveUninstallData(s);
		if(as != null && as.length > 0)
		{
			System.err.println("While removing uninstall key:");
		}
		else
		{
			System.err.println("no results from removing uninstall key:");
		}
	}

	/**
	 * Reopens the log from the start; the reader is only forward-reading. It does nothing before
	 * the first open.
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
		catch(IOException ioexception)
		{
			throw new LogException("couldn't close reader to reset");
		}
		openLogReader();
	}

	// Processes the log lines of a class in reverse order, reading them in batches of 50.
	public int processClass(UninstallClass uc, float f, int i, Category category) throws LogException
	{
			System.err.println(new StringBuffer("um: processIDs(): ").append(uc.name).toString());
			try
			{
				int i1 = 50;
				int n = uc.runCount;
				// Splits runCount into full batches and a remainder. Example: 120 lines give j = 2
				// batches and k = 20 leftover lines; the 20 oldest lines are handled last, after
				// both batches.
				int j = uc.runCount / i1;
				int k = uc.runCount % i1;
				for(int l = j; l > 0; l--)
				{
					Vector vector = new Vector(i1);
					resetLogReader();
					// The k oldest lines are skipped first so that each full batch lines up on a
					// 50-line boundary counted from the newest end.
					for(int j1 = 0; j1 < k; j1++)
					{
						findLogLine(uc.name);
					}

					// Skips the batches older than batch l. With k = 20 and l = 2 this skips 20 +
					// 50 lines and collects lines 71 to 120.
					for(int l1 = 0; l1 < (l - 1) * i1; l1++)
					{
						findLogLine(uc.name);
					}

					for(int k2 = 0; k2 < i1; k2++)
					{
						vector.addElement(findLogLine(uc.name));
					}

					Object obj2 = null;
					// Null entries come from findLogLine running off the end of the log; they
					// still advance the counter so progress matches runCount.
					for(int i2 = vector.size() - 1; i2 >= 0; i2--)
					{
						int j2 = (int)(i / f * 100.0);
						UnInstaller.setProgressValue((int)(i / f * 99.0));
						String s2 = (String)vector.elementAt(i2);
						if(s2 != null)
						{
							String astring2[] = getUninstallFiles(s2, uc);
							addCategoryMessages(astring2, category);
						}
						i++;
					}

				}

				if(k != 0)
				{
					Vector vector1 = new Vector(k);
					resetLogReader();
					for(int j1 = 0; j1 < k; j1++)
					{
						vector1.addElement(findLogLine(uc.name));
					}

					Object obj = null;
					for(int k1 = vector1.size() - 1; k1 >= 0; k1--)
					{
						UnInstaller.setProgressValue((int)(i / f * 99.0));
						String s1 = (String)vector1.elementAt(k1);
						if(s1 != null)
						{
							UnInstaller.setProgressText(uc.getDisplayName(s1));
							String astring1[] = getUninstallFiles(s1, uc);
							addCategoryMessages(astring1, category);
						}
						i++;
					}

				}
			}
			catch(IOException ioexception)
			{
				throw new LogException("io error reading log");
			}
			return i;
	}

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

	public static final String CATEGORY_KEYS[] = {
		"Preparing", "Files", null, "Links", null, "LAX", null, "Folders", null, "SwDb", 
		"CleaningUp"
	};
	public static final String ERROR_KEYS[] = {
		"UnablePrepare", "UnableFile", null, "UnableLink", null, "UnableJavaVM", null, "UnableFolder", null, "UnableSwDb", 
		"UnableCleanUp"
	};
	public static final Class NONE_ACTION_CLASS;

	/**
	 * Loading fails with NoClassDefFoundError during class initialization if the None action is
	 * not on the class path.
	 */
	static 
	{
		NONE_ACTION_CLASS = cachedNoneClass != null ? cachedNoneClass : (cachedNoneClass = classForName("com.zerog.ia.installer.actions.None"));
	}

	static
	{
		Beans.setDesignTime(false);
	}

	static class Category
	{
		public int firstId;
		public int lastId;
		public String title;
		public Vector members;
		public String errorText;

		public Category(int i, int j, String s, String s1)
		{
			firstId = i;
			lastId = j;
			title = s;
			members = new Vector();
			errorText = s1;
		}

		public boolean accepts(UninstallClass uninstallclass)
		{
			return uninstallclass.sequence > firstId && uninstallclass.sequence <= lastId;
		}

		public void addIfAccepted(UninstallClass uninstallclass)
		{
			if(accepts(uninstallclass))
			{
				members.addElement(uninstallclass);
			}
		}

		/**
		 * Members are sorted by ascending sequence number, which sets the uninstall order within a
		 * category.
		 */
		public UninstallClass[] getMembers()
		{
			if(members != null)
			{
				UninstallClass auninstallclass[] = new UninstallClass[members.size()];
				members.copyInto(auninstallclass);
				ResourceUtil.quickSort(auninstallclass, 0, auninstallclass.length - 1, new UninstallClassCompare());
				return auninstallclass;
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

		public int compare(Object obj, Object obj1)
		{
			UninstallClass uninstallclass = (UninstallClass)obj;
			UninstallClass uninstallclass1 = (UninstallClass)obj1;
			// A plain subtraction is used; it is correct while sequence numbers stay far from the
			// int limits.
			int i = uninstallclass.sequence - uninstallclass1.sequence;
			return i;
		}
	}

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

		public UninstallClass(String s, Class class1, int i, Method method, boolean flag, Method method1, Method method2)
		{
			name = s;
			targetClass = class1;
			sequence = i;
			uninstallMethod = method;
			runCount = 0;
			reverse = flag;
			displayNameMethod = method1;
			filePathMethod = method2;
		}

		public static Method getDisplayNameMethod(Class class1) throws NoSuchMethodException
		{
			Object obj = null;
			return class1.getMethod("getUninstallDisplayName", new Class[] {
				UninstallManager.cachedStringClass != null ? UninstallManager.cachedStringClass : (UninstallManager.cachedStringClass = UninstallManager.classForName("java.lang.String"))
			});
		}

		public String getFilePath(String s)
		{
			if(filePathMethod == null)
			{
				return null;
			}
			// The log line minus its first token, the class name, is what gets passed to the
			// action's static methods.
			s = s.substring(s.indexOf(" ") + 1);
			Object obj = null;
			String s1;
			try
			{
				s1 = (String)filePathMethod.invoke(null, new Object[] {
					s
				});
				return s1;
			}
			catch(InvocationTargetException invocationtargetexception)
			{
				System.err.println("file path method threw the following exception:");
				invocationtargetexception.getTargetException().printStackTrace();
				return null;
			}
			catch(IllegalAccessException illegalaccessexception)
			{
				System.err.println(new StringBuffer("class ").append(targetClass).append(" has method ").append("getUninstallFilePath").toString());
				System.err.println("but it has an incorrect access class");
				System.err.println("won't try to delete any more for files for this class");
				filePathMethod = null;
			}
			return null;
		}

		public static Method getFilePathMethod(Class class1) throws NoSuchMethodException
		{
			Object obj = null;
			return class1.getMethod("getUninstallFilePath", new Class[] {
				UninstallManager.cachedStringClass != null ? UninstallManager.cachedStringClass : (UninstallManager.cachedStringClass = UninstallManager.classForName("java.lang.String"))
			});
		}

		public String getDisplayName(String s)
		{
			if(displayNameMethod == null)
			{
				return "";
			}
			s = s.substring(s.indexOf(" ") + 1);
			String s1 = "";
			try
			{
				s1 = (String)displayNameMethod.invoke(null, new Object[] {
					s
				});
			}
			catch(InvocationTargetException invocationtargetexception)
			{
				System.err.println("display method threw the following exception:");
				invocationtargetexception.getTargetException().printStackTrace();
				return "";
			}
			catch(IllegalAccessException illegalaccessexception)
			{
				System.err.println(new StringBuffer("class ").append(targetClass).append(" has method ").append("getUninstallDisplayName").toString());
				System.err.println("but it has an incorrect access class");
				System.err.println("won't try to display any more for this class");
				displayNameMethod = null;
				return "";
			}
			return s1;
		}

		public static boolean isReverse(Class class1) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
		{
			return ((Boolean)class1.getMethod("getUninstallReverse", new Class[0]).invoke(null, new Object[0])).booleanValue();
		}

		public static int getSequenceNum(Class class1) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
		{
			return ((Integer)class1.getMethod("getUninstallSequenceNum", new Class[0]).invoke(null, new Object[0])).intValue();
		}

		public static Method getUninstallMethod(Class class1) throws NoSuchMethodException
		{
			Object obj = null;
			return class1.getMethod("receiveUninstallData", new Class[] {
				UninstallManager.cachedStringClass != null ? UninstallManager.cachedStringClass : (UninstallManager.cachedStringClass = UninstallManager.classForName("java.lang.String"))
			});
		}

		public void increment()
		{
			runCount++;
		}

		public String[] runUninstall(String s)
		{
			s = s.substring(s.indexOf(" ") + 1);
			String as[] = null;
			try
			{
				as = (String[])uninstallMethod.invoke(null, new Object[] {
					s
				});
			}
			catch(InvocationTargetException invocationtargetexception)
			{
				System.err.println("uninstall method threw the following exception:");
				invocationtargetexception.getTargetException().printStackTrace();
			}
			catch(IllegalAccessException illegalaccessexception)
			{
				System.err.println(new StringBuffer("class ").append(targetClass).append(" has method ").append("receiveUninstallData").toString());
				System.err.println("but it has an incorrect access class");
				System.err.println("mapping to the null action");
				// Only the class field changes; uninstallMethod is kept, so later lines call the
				// same method again.
				targetClass = UninstallManager.NONE_ACTION_CLASS;
				return (new String[] {
					Messages.getString("UninstallMgr.ActUnableToUninstMessage")
				});
			}
			return as;
		}

		public String toString()
		{
			return new StringBuffer(String.valueOf((sequence))).append("  ").append(targetClass).append("  n=").append(runCount).toString();
		}
	}

}
