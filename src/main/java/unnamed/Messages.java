/*
 * Looks up UI strings from property files named custom_<locale> in an i18nresources directory
 * under the located resource root. The English file loads once at class initialization as the
 * default. setLocale swaps the shared bundle, and getString falls back to English for any key the
 * current bundle lacks. Locale state is static, so a locale passed to getString stays in effect
 * for later calls.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;

	public class Messages {
		public static final String fileSeparator = System.getProperty("file.separator");
		public static final String altSeparator = fileSeparator.equals("/") ? "\\":"/";
		public static final String resourceDir;
		public static final File resourceDirFile;
		public static PropertyResourceBundle bundle;
		public static PropertyResourceBundle defaultBundle;
		
		static {
			String tmpDir = ResourceUtil.findResourceRoot("i18nresources");
			// Drops one trailing separator of either style so the path join below does not double
			// it.
			if (tmpDir.endsWith(fileSeparator) || tmpDir.endsWith(altSeparator)) {
				tmpDir = tmpDir.substring(0,tmpDir.length()-1);
			}
			resourceDir = tmpDir;
			resourceDirFile = new File(resourceDir);
	        InputStream is = null;
	        String resourceFullPath = resourceDirFile.getAbsolutePath() + 
	    								fileSeparator +
	    								"i18nresources" +
		    							fileSeparator + 
		    							"custom_" + "en";
	        is = ResourceUtil.getResourceStream(resourceFullPath);
	        try {
	        	defaultBundle = new PropertyResourceBundle(is);
	        	bundle = defaultBundle;
	        	is.close();
	        } catch (IOException e) {
	        	System.err.println("com.zerog.ia.installer.util.IAResourceBundle: "+e);
	        }
		}
		
		public static void setLocale(Locale pLocale) {
			// English or no locale selects the default bundle without reopening its file.
			if (pLocale == null || pLocale.getLanguage().equals("en")) {
				bundle = defaultBundle;
				return;
			}
			InputStream is = null;
	        // Locale.toString() gives names such as fr_FR, so France loads custom_fr_FR, while a
	        // bare language locale such as fr loads custom_fr.
	        String resourceFullPath = resourceDirFile.getAbsolutePath() + 
	 								fileSeparator +
										"i18nresources" +
		    							fileSeparator + 
		    							"custom_" + pLocale.toString();
	        is = ResourceUtil.getResourceStream(resourceFullPath);
	        // A locale without its own file uses the English strings.
	        if (is == null) {
	        	bundle = defaultBundle;
	        	return;
	        }
	        try {
	        	bundle = new PropertyResourceBundle(is);
	        	is.close();
	        	if (bundle == null) {
	        		bundle = defaultBundle;
	        	}
	        } catch (IOException e) {
	        	System.err.println("com.zerog.ia.installer.util.IAResourceBundle: "+e);
	        }
		}

		public static String getString(String pKey) {
			return getString(pKey, null);
		}

		public static String getString(String pKey, Locale pLocale) {
			if (pLocale != null) {
				setLocale(pLocale);
			}
			if (bundle == null) {
				bundle = defaultBundle;
			}
			// handleGetObject looks only in this bundle and not in any parent, so the explicit
			// English lookup below is what fills missing keys.
			String string = (String)bundle.handleGetObject(pKey);
			if (string == null) {
				string = (String)defaultBundle.handleGetObject(pKey);
			}
			return string;
		}
	}
