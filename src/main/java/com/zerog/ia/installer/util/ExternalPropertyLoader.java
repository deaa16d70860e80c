package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ScriptObject;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import unnamed.ResourceLocator;
import unnamed.Config;
import unnamed.ZipArchive;
import unnamed.StringConverter;

/**
 * Loads and saves the external strings of an Installer.
 *
 * One file for each locale, named custom_ followed by the locale.
 */
public class ExternalPropertyLoader {

	//The locale the user wants to use for the install.
	public Locale currentLocale = new Locale("en", "");
	/**
	 * Fallback locale used when no available locale matches the requested language.
	 */
	public static final Locale defaultLocale = new Locale("en", "");

	public Properties properties = null;

	//The Installer that owns this ExternalPropertyLoader
	public Installer installer;
	public boolean modified = false;

	//Constants
	public static final String fileSeparator = System.getProperty("file.separator");
	public static final char fileSeparatorChar = fileSeparator.charAt(0);
	/**
	 * When set, overrides the locale chosen in the constructor for every loader created
	 * afterwards.
	 */
	public static Locale overrideLocale = null;
	/**
	 * Counter for uniqueName; each call pre-increments it, so the first generated suffix is 2.
	 */
	public long id = 1;

	//For design time
	public static Vector cachedLocales = null;
	public static File defaultsDirectory = null;
	public static long defaultsDirectoryModified = 0;

	
	/**
	 * @param installer The Installer that owns this ExternalPropertyLoader.
	 */
	public ExternalPropertyLoader(Installer installer) {
		this.installer = installer;
		// In mode 56234 the JVM default locale is used instead of English. The override still
		// takes precedence after it.
		if (installer.getMode()==56234){
			this.currentLocale = Locale.getDefault();
		}
		if(overrideLocale != null) {
			this.currentLocale = overrideLocale;
		}
		// The chosen locale is exported as INSTALLER_LOCALE, e.g. "de_CH".
		installer.getVariableMGR().putObjectVariable("INSTALLER_LOCALE", this.currentLocale.toString());
	}

	//Gets the directory containing this Installer's locale files.
	public String getLocalesDirectory() {
		String fullFileName = installer.getProjectFile().getAbsolutePath();
		// Strips the last four characters, a four-character extension, so "proj.iap" would give
		// "proj" and then "projlocales".
		String installName = fullFileName.substring(0, fullFileName.length() - 4);
		String langDir = installName + "locales";
		// The directory is created only when there are locales to build; otherwise the path is
		// returned even if it does not exist.
		if (installer.getLocalesToBuild().size()>0){
			//Ensure the directory exists
			(new File(langDir)).mkdirs();
		}

		return langDir;
	}
	
    /**
     * Returns the locale file for the current locale.
     */
    public String getCurrentLocaleFile() {
		return getLocaleFile(currentLocale);
    }

	/**
	 * Returns the locale file for the specified locale.
	 */
	public String getLocaleFile(Locale locale) {
		return getLocalesDirectory() + fileSeparator + "custom_" + locale;
	}
	
	/**
	 * Returns the defaults file for the specified locale.
	 */
	public String getDefaultLocaleFile(Locale l) {
		return Config.findResourceLocation("i18ndefaults") + "i18ndefaults" + fileSeparator + "custom_" + l;
	}

	/**
	 * Gets the resource path for the current chosen locale.
	 */
	public String getResourcePath() {
		return resolveResourcePath(true, currentLocale.getLanguage(), currentLocale.getCountry(), currentLocale.getVariant());
	}

	/**
	 * Gets the resource path for the current chosen locale.
	 */
	public String getResourcePath(boolean designTime) {
		return resolveResourcePath(designTime, currentLocale.getLanguage(), currentLocale.getCountry(), currentLocale.getVariant());
	}
	
	/**
	 * Returns the resource path for a given language, country and variant
	 */
	public String resolveResourcePath(boolean designTime, String language, String country, String variant) {
		// Matching falls back from language, country and variant, to language and country, to
		// language alone, and finally to the default locale.
		Locale[] locales = getAvailableLocales();
		
		if (containsLocale(locales, language, country, variant)) {
			//use full locales version
			return (designTime?"locales":"i18nresources") + "/" + "custom_" + new Locale(language, country, variant);
		} else if (containsLocale(locales, language, country, null)) {
			//use locale with language and country
			return (designTime?"locales":"i18nresources") + "/" + "custom_" + new Locale(language, country);
		} else if (containsLocale(locales, language, null, null)) {
			//use locale with languages only
			return (designTime?"locales":"i18nresources") + "/" + "custom_" + new Locale(language, "");
		} else {
			//use defaultlocaleFile
			return (designTime?"locales":"i18nresources") + "/" + "custom_" + defaultLocale;
		}
	}

	/**
	 * returns true if
	 * <code>locales</code> contains the specified
	 * language, country and variant of a
	 * <code>Locale</code> object.
	 */
	public boolean containsLocale(Locale[] locales, String language, String country, String variant) {
		for(int i=0; i<locales.length; i++) {
			// A null country or variant acts as a wildcard, while an empty string must match
			// exactly.
			if(language.equals(locales[i].getLanguage()) &&
			   ((country != null && country.equals(locales[i].getCountry())) || country == null) &&
			   ((variant != null && variant.equals(locales[i].getVariant())) || variant == null)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Saves the properties file of the current locale if it has been
	 * loaded and modified. Does nothing in mode 56234.
	 */
	public void save() {
		// The properties are never written to disk in mode 56234.
		if (installer.getMode()==56234){
			return;
		}
		if (!modified || properties == null) {
			return;
		}
		
		//Save the current Locale to disk
		try {
			// The modified flag is cleared only after a successful write, so a failed save is
			// retried on the next call.
			FileOutputStream fos = new FileOutputStream(new File(toNativePath(getCurrentLocaleFile())));
			properties.save(fos, ("External strings for " + currentLocale));
			fos.close();
			modified = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gets the locale file name of the locales we have to
	 * build. The names have a path of the directory that
	 * contains them added e.g. myProjectDir/locales/custom_de_CH
	 */
	public Vector getBuildDynamicFilenames() {
		//We get all the locales from the locales directory and
		//from there we return the ones we need to build (as Strings)
		String localesDir = getLocalesDirectory();
		// The returned value is discarded here.
		installer.getLocalesToBuild();
		String[] localeFiles = new File(localesDir).list(); 
		if (localeFiles == null) {
			localeFiles = new String[] {};
		}
		Locale[] allLocales = parseLocales(localeFiles);

		Vector fullLocaleNames = new Vector(allLocales.length);

		String localesDirSlash = localesDir + fileSeparator;

		//Now only add the Locales that we need to add to the Vector
		//of Strings that we return (full names including path of directory)
		addLocaleFilesToBuild(fullLocaleNames, localesDirSlash, localeFiles);

		return fullLocaleNames;
	}

	/**
	 * Adds the path of each file whose locale is to be built, once per locale. Each file is parsed
	 * on its own so that a skipped duplicate or unparsable name cannot shift the file names out of
	 * step with their locales.
	 */
	private void addLocaleFilesToBuild(Vector fullLocaleNames, String localesDirSlash, String[] localeFiles) {
		Vector seenLocales = new Vector();
		for (int i = 0; i < localeFiles.length; i++) {
			Locale[] parsed = parseLocales(new String[] {localeFiles[i]});
			if (parsed.length == 1 && !seenLocales.contains(parsed[0])) {
				seenLocales.addElement(parsed[0]);
				if (installer.isLocaleToBuild(parsed[0].toString())) {
					fullLocaleNames.addElement(localesDirSlash + localeFiles[i]);
				}
			}
		}
	}

	/**
	 * Gets the locale file name of the locales we have to
	 * build. The names have a path of the directory that
	 * contains them added e.g. myProjectDir/locales/custom_de_CH
	 */
	public Vector getBuildStaticFilenames() {
		//We get all the locales from the locales directory and
		//from there we return the ones we need to build (as Strings)
		String localesDir = Config.findResourceLocation("i18nresources") + "i18nresources";
		installer.getLocalesToBuild();
		String[] localeFiles = new File(localesDir).list(); 
		if (localeFiles == null) {
			localeFiles = new String[] {};
		}
		Locale[] allLocales = parseLocales(localeFiles);

		Vector fullLocaleNames = new Vector(allLocales.length);

		String localesDirSlash = localesDir + fileSeparator;

		//Now only add the Locales that we need to add to the Vector
		//of Strings that we return (full names including path of directory)
		addLocaleFilesToBuild(fullLocaleNames, localesDirSlash, localeFiles);

		//Always add the defaultLocale to the list, because if a requested
		//locale doesn't exist, we need the defaultLocale instead.
		fullLocaleNames.addElement(localesDirSlash + "custom_" + defaultLocale);

		return fullLocaleNames;
	}

	public Locale getCurrentLocale(){
		return currentLocale;
	}

	public long getID(){
		return id;
	}

	private static Locale[] filterSupportedLocales(Locale[] locales) {
		Vector supported = ResourceLocator.getSupportedLocales();
		Vector listAsVector = new Vector();
		for(int i = 0; i < locales.length; i++) {
			if(supported.contains(locales[i])) {
				listAsVector.addElement(locales[i]);
			}
		}
		Locale[] filteredLocales = new Locale[listAsVector.size()];
		listAsVector.copyInto(filteredLocales);

		return filteredLocales;
	}
	
	public String uniqueName(ScriptObject scriptObject){
		String sobName = scriptObject.getClass().getName();
		int i = sobName.lastIndexOf('.');
		if (i != -1){
			sobName = sobName.substring(i+1);
		}
		// Example: a ScriptObject of class a.b.Foo with id 5 gives "Foo.6".
		return sobName + "." + (++id);
	}

	public static Locale getOverrideLocale(){
		return overrideLocale;
	}

	/**
	 * Returns true if the current locale is one of the
	 * available locales.
	 */
	public boolean isCurrentLocaleAvailable() {
		Locale[] availLocales = getAvailableLocales();
		for (int i = 0; i < availLocales.length; i++) {
			if (availLocales[i].equals(currentLocale)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the properties of the currentLocale
	 * if they are not loaded yet
	 */
	public void loadProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream is;
				// In mode 1541 the locale file is read from the project directory; otherwise it is
				// read as a resource.
				if(installer.getMode() == 1541) {
					is = new FileInputStream(new File(getCurrentLocaleFile()));
				} else {
					is = Config.getResourceStream(getResourcePath());
				}
				properties.load(is);
				is.close();
			} catch (Exception ex) {
				// A missing or unreadable file leaves an empty Properties object, so later lookups
				// return null rather than failing.
				System.out.println("ExternalPropertyLoader: locale file " + getCurrentLocaleFile() + " doesn't exist");
			}
			modified = false;
		}
	}

	public String getProperty(String key) {
		loadProperties();
		return properties.getProperty(key);
	}
	
	/**
	 * Gets all the available locales
	 */
	public Locale[] getAvailableLocales() {
		String[] allFullLocaleNames = null;
		
		if(installer.getMode() == 1541) {
			String localesDir = getLocalesDirectory();
			allFullLocaleNames = new File(localesDir).list();
			if (allFullLocaleNames == null) {
				return new Locale[] {};
			}
			return parseLocales(allFullLocaleNames);
		} else {
			return getLocalesFromZip();
		}
	}

	/**
	 * Gets all the available locale for design time.
	 */
	public static Vector getDesignTimeLocales() {
		// Outside design time this prints a stack trace and returns null.
		if (!Beans.isDesignTime()) {
			Thread.dumpStack();
			return null;
		}

		if (defaultsDirectory == null) {
			defaultsDirectory = new File(Config.findResourceLocation("i18ndefaults") + "i18ndefaults");
		}

		// The cache is rebuilt when the defaults directory's modification time changes.
		if (cachedLocales == null || defaultsDirectory.lastModified() != defaultsDirectoryModified) {
			defaultsDirectoryModified = defaultsDirectory.lastModified();
			//We get all the locales from the defaults directory and
			//from there we keep the supported ones
			String[] localeFiles = defaultsDirectory.list(); 
			if (localeFiles == null) {
				localeFiles = new String[] {};
			}
			
			Locale[] locales = filterSupportedLocales(parseLocales(localeFiles));
			
			cachedLocales = new Vector(locales.length);
			
			for (int i = 0; i < locales.length; i++) {
				cachedLocales.addElement(locales[i]);
			}

			sortLocales();
		}

		return cachedLocales;
	}

	/**
	 * Returns a list of <code>Locales</code> contained in
	 * the locales.zip file.
	 */
	public static Locale[] getLocalesFromZip() {
		String[] filteredLocales = null;
		
		String zipfile = Config.findResourceLocation("locales");

		if(zipfile == null) {
			return new Locale[] {};
		}

		// The zip file path is cut just after ".zip", dropping any entry path that follows it.
		int ext = zipfile.indexOf(".zip");
		if (ext != -1) {
			try {
				ZipArchive l_ZipArchive = new ZipArchive(zipfile.substring(0, ext + 4));
				filteredLocales = Config.listEntries("locales", l_ZipArchive);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// If opening the archive failed, filteredLocales is still null and no locales are returned.
			if (filteredLocales == null) {
				return new Locale[] {};
			}
			return parseLocales(filteredLocales);
		} else {
			System.err.println("Unable to find the directory 'locales/' in the Zip file");
			return new Locale[] {};
		}
	}

	/**
	 * Takes a normalized path and converts it to a path
	 * that should work on the local platform.
	 */
	public static String toNativePath(String normalizedPath) {
		//Just replace all the / and \'s with the right computer char
		return normalizedPath.replace('/',fileSeparatorChar).replace('\\',fileSeparatorChar);
	}

	public void setProperty(String key, String value) {
		loadProperties();
		// A null value is ignored and leaves the existing key in place.
		if (value != null) {
			properties.put(key,value);
			modified = true;
		}
	}

	/**
	 * Unsaved edits to the old locale are written before switching; the new locale's properties
	 * are loaded lazily on the next access.
	 */
	public void setCurrentLocale(Locale locale) {
		//Save the current locale so we don't loose any changes
		//to it.
		save();
	
		//Now set the current locale to the new one
		currentLocale = locale;

		//Set the new locale file to be loaded
		properties = null;
	
		//The new locale has no unsaved changes
		modified = false;
	}

	public void setID(long id){
		this.id = id;
	}

	public static void setOverrideLocale(Locale locale){
		overrideLocale = locale;
	}

	private static void sortLocales(){
		//Put locales into an array
		Locale[] l = new Locale[cachedLocales.size()];
		cachedLocales.copyInto(l);
	
		//sort locales
		Config.sort(l, 0, l.length-1, new StringConverter(){
			public String convert(Object o){
				return ((Locale)o).getDisplayName();
			}
		});
	
		//Put locales into the cache
		cachedLocales=null;
		System.gc();
		cachedLocales = new Vector(l.length);
		for (int i = 0; i < l.length; i++) {
			cachedLocales.addElement(l[i]);
		}
	}

	public static Locale[] parseLocales(String[] localeFileNames) {
		Vector allAvailableLocalesNoDups = new Vector();
		Locale l;
		for (int i = 0; i < localeFileNames.length; i++) {		
			// Every name is assumed to start with "custom_" (7 characters). A shorter name is skipped.
			if (localeFileNames[i].length() < "custom_".length()) {
				continue;
			}
			l = parseLocale(localeFileNames[i].substring("custom_".length()));
			if (!allAvailableLocalesNoDups.contains(l)) {
				allAvailableLocalesNoDups.addElement(l);
			} else {
				// Duplicates are dropped, so the result can be shorter than the input.
				System.err.println("*** ExternalPropertyLoader:  skipping locale " + l + " (" + localeFileNames[i] + ")");
			}
		}

		//Return the locales in a Locale array
		Locale[] resultLocales = new Locale[allAvailableLocalesNoDups.size()];
		allAvailableLocalesNoDups.copyInto(resultLocales);
		return resultLocales;
	}

	/**
	 * Parses a string to a Locale object.
	 * The string holds a two letter language, optionally followed
	 * by a separator and a two letter country, optionally followed
	 * by a separator and a two letter variant,
	 * e.g. en or de_CH
	 */
	public static Locale parseLocale(String localeStr) {
		String lang = "";
		String country = "";
		String variant = "";
		//Take the language, country and possible variant
		//from their fixed positions. Missing parts
		//stay empty.
		if (localeStr.length() >= 2) {
			lang = localeStr.substring(0,2);
			if (localeStr.length() >= 5) {
				country = localeStr.substring(3,5);
				if (localeStr.length() >= 8) {
					variant = localeStr.substring(6,8);
				}
			}
		}

		//Now create a Locale based on the three args
		//(Language, country and variant)
		return new Locale(lang, country, variant);
	}

	/**
	 * For each design time locale that is to be built, reads the
	 * default locale's properties, the defaults file of the locale and
	 * the locale file, and rewrites the locale file with its keys sorted.
	 * Each key is preceded by a comment holding the default locale's value.
	 * <br>
	 * Should only be called at design time. Warnings are printed if
	 * files cannot be successfully read/written.
	 */
	public void unifyBuildDynamicFiles() {
		//This method is suited to be only run at designTime
		//If it is being called in any other way, print a debug messages
		//and return.
		if (installer.getMode() == 56234) {
			System.err.println("ExternalPropertyLoader.unifyBuildDynamicFiles() should only be called at design time.");
			Thread.dumpStack();
			return;
		}

		Vector guessedDesignTimeLocales = getDesignTimeLocales();
		Vector localesToBuild = installer.getLocalesToBuild();
		Properties defaultLocaleProperties = new Properties();

		//Read the default locale's properties
		try {
			FileInputStream fis = new FileInputStream(new File(getLocaleFile(defaultLocale)));
			defaultLocaleProperties.load(fis);
			fis.close();
		} catch (IOException ex) {
			System.err.println("ExternalPropertyLoader: The file for the default locale " + defaultLocale + " doesn't exist.");
			System.err.println("Can't unify build dynamic files.");
			ex.printStackTrace();
			return;
		}

		//For each guessed ...
		for (Enumeration guessedDTLocales = guessedDesignTimeLocales.elements(); guessedDTLocales.hasMoreElements();) {
			Locale alocale = (Locale)guessedDTLocales.nextElement();
			//... and selected locale
			if (containsString(localesToBuild, alocale.toString())) {

				//Use the default locale's properties as defaults
				Properties defaultsFileDefaults = new Properties(defaultLocaleProperties);

				//Read in the defaults' file for alocale
				try {
					FileInputStream fis = new FileInputStream(new File(getDefaultLocaleFile(alocale)));
					defaultsFileDefaults.load(fis);
					fis.close();
				} catch (IOException ex) {
					System.err.println("ExternalPropertyLoader: The defaults file for locale " + alocale + " doesn't exist.");
					System.err.println("It should be created. The unification will be performed anyway.");
				}

				//Read in the locale file for alocale, with the defaults' file as defaults
				Properties outProps = new Properties(defaultsFileDefaults);

				//Read in the dynamic file for alocale, if one exists
				try {
					FileInputStream fis = new FileInputStream(new File(getLocaleFile(alocale)));
					outProps.load(fis);
					fis.close();
				} catch (IOException ex) {
					System.err.println("ExternalPropertyLoader: The file for locale " + alocale + " doesn't exist yet.");
					System.err.println("It will be created now.");
				}

				//Now outProps holds the properties of the locale file for alocale,
				//backed by the defaults' file for alocale and the default locale's properties.
				//Collect all its keys:
				Enumeration el = outProps.propertyNames();
				Vector vec = new Vector();
				while (el.hasMoreElements()) {
					vec.addElement(el.nextElement());
				}
				//Now the property names are in "vec".
				//They should be sorted now...
				int size = vec.size();
				// The vector is copied into an array back to front.
				String[] keys = new String[size];
				while (size-- > 0) {
					keys[size] = (String)vec.elementAt(size);
				}

				//Sort key in ascending order
				Config.sort(keys, 0, keys.length - 1);

				//Now put the ordered keys in the vector
				int idx = 0;
				vec.removeAllElements();
				while (idx < keys.length) {
					vec.addElement(keys[idx++]);
				}

				//Now outProps can be interrogated with keys in ascending order.
				//Now we have to rewrite the locale file.
				PrintStream outps;
				try {
					// The locale file is overwritten in place. If opening it fails, this locale is
					// skipped and the loop continues.
					outps = new PrintStream(new FileOutputStream(new File(toNativePath(getLocaleFile(alocale)))));
				} catch (IOException ex) {
					System.err.println("ExternalPropertyLoader: can't open locale " + alocale + " file for writing.");
					System.err.println("Locale skipped.");
					ex.printStackTrace();
					continue;
				}
			
				//Write header
				outps.write('#');
				outps.println(("External strings for " + alocale));
				outps.write('#');
				outps.println(new Date());
				outps.println("");

				//For each key write the default locale's value as a comment, then the key's value
				for (el = vec.elements(); el.hasMoreElements();) {
					String key = (String)el.nextElement();
					String anotherValue = defaultLocaleProperties.getProperty(key);
					String dVal = null;
					if (anotherValue == null) {
						dVal = "# This property is not defined in the default locale's property file";
					} else {
						// Writing the default locale's value as a comment lets translators see the
						// source string next to each key.
						dVal = ("# " + key + "=" + Config.escape(anotherValue, true, true, '\\'));
					}
					outps.println(dVal);
					outps.println(key + "=" + Config.escape(outProps.getProperty(key), true, true, '\\'));
					outps.println("");
				}

				//Done writing the file.
				outps.close();
			}
		}
	}

	/**
	 * Tests if a given Vector contains a given string.
	 */
	public static boolean containsString(Vector vec, String str) {
		// Compares with str.equals, so non-String elements never match.
		for (int j = vec.size() - 1; j >= 0; j--) {
			if (str.equals(vec.elementAt(j))) {
				return true;
			}
		}

		return false;
	}
}
