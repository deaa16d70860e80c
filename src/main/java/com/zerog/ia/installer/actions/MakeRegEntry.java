package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.util.nativelib.win32.Registry;

import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ClassInfoManager;
import unnamed.ResourceUtil;
import unnamed.VariableManager;

/**
 * Adds a key to the WIN32 registry.
 */

public class MakeRegEntry extends FileAction
{

	static {
		ClassInfoManager.register(MakeRegEntry.class, "Make Win32 Registry Entry", null);
	}
	
	/**
	 * The name of the key to add.
	 */
	public String key;

	/**
	 * The name given to the value entry for the key being registered.
	 */
	public String valueName = null;
	
	/**
	 * The value of the entry being registered.
	 */
	public String value;

	/**
	 *  True if this class can be added and configured via the GUI, false otherwise.
	 */
	public static boolean canBeDisplayed()
	{
		return true;
	}

	public String[] getExternalizedProperties()
	{
		String[] ext = { "Key",		// The name of the registry key being created
						 "ValueName",   // The key's value name
						 "Value" };     // The value stored in the value name
		return ext;
	}

	/**
	 * In mode 1541 this returns the key as set; otherwise it returns the key with
	 * its variables resolved.
	 * 
	 * @return The key. Returns an empty string if the key could not be resolved.
	 */
	public String getKey()
	{
		// In mode 1541 the key is returned as set, with variables unresolved and null left as
		// null.
		if (getInstaller().getMode() == 1541)
		{
			return key;
		} else {
			VariableManager varMGR = getInstaller().getVariableMGR();
			if (varMGR != null) {
				String resolvedKey = varMGR.expand(key);
				// A null resolution becomes an empty string.
				return (resolvedKey == null || resolvedKey == "" ? "" : resolvedKey);
			} else return key;
		}
	}

	public static String[] getSerializableProperties()
	{
		return new String[] {"valueName", "value", "key", "unixPermissions", "sourceName", "description",
				"overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
	}

	/**
	 * Returns the key part of the uninstall data, which follows the segment count.
	 */
	public static String getUninstallDisplayName(String uninstallData) {
		String[] unused = null;
		
		// The data reads "<count> <key>" and only the first space splits it, so the key may
		// contain spaces. A missing space or a non-numeric count throws.
		int spaceIndex = uninstallData.indexOf(" ");
		
		// Get the numbers.
		int segsPresent = Integer.parseInt(uninstallData.substring(0, spaceIndex));

		return uninstallData.substring(spaceIndex + 1);
	}

	public static int getUninstallSequenceNum()
	{
		return 10500;
	}

	/**
	 * Returns the value for the key.
	 * 
	 * @return  the value. returns an empty string if the value could no be resolved.
	 */
	public String getValue()
	{
		if (getInstaller().getMode() == 1541) {
			// Unlike getKey and getValueName, a null value gives "" in this mode.
			if (value != null) {
				return value;
			} else {
				return "";
			}
		} else {
			VariableManager varMGR = getInstaller().getVariableMGR();
			if (varMGR != null) {
				String resolvedValue = varMGR.expand(value);
				return (resolvedValue == null || resolvedValue == "" ? "" : resolvedValue);
			} else return value;
		}
		
	}

	/**
	 * Returns the name to use for the value for the key.
	 * 
	 * @return The name of the value. Returns an empty string if the name could not be resolved.
	 */
	public String getValueName()
	{
		if (getInstaller().getMode() == 1541)
		{
			return valueName;
		} else {
			VariableManager varMGR = getInstaller().getVariableMGR();
			if (varMGR != null) {
				String resolvedValueName = varMGR.expand(valueName);
				return (resolvedValueName == null || resolvedValueName == "" ? "" : resolvedValueName);
			} else return valueName;
		}
	}

	public void installSelf() throws Exception {
		InstallInfoManager manager = getInstaller().getInstallInfoManager();

		registerKey(getKey(), getValueName(), getValue(), manager);
	}

	/**
	 * Adds the actual WIN32 registry key.
	 * 
	 * @param key The subkey to add, and any needed parents. Should not have a trailing slash!
	 * @param valueName The name of the value for the subkey, or "" if a default key value is wanted
	 * @param value The string to place in the keyname:valuename pair.
	 */
	public static void registerKey(String key, String valueName, String value, InstallInfoManager uninstaller_to_receive_manifest) throws Exception {
		// Nothing is written or recorded for uninstall when isWindows is false or isDebug is true.
		if (!ResourceUtil.isWindows) return;
		if (ResourceUtil.isDebug()) return;

		// Verify the key:
		if (key == null || key == "") return;

		// A null value or name becomes "", and an empty name selects the key's default value
		// below.
		if (value == null) value = "";
		if (valueName == null) valueName = "";
		
		//  Parse the topkey:
		int targetKey = 0;
		boolean parseable = true;
		try {
			targetKey = Registry.parseTopKey(key);
		} catch (IllegalArgumentException e) {
			System.err.println("MakeRegEntry: key = " + key);
			System.err.println("MakeRegEntry: valueName = " + valueName);
			System.err.println("MakeRegEntry: value = " + value);
			e.printStackTrace();
			parseable = false;
		}
		
		if (parseable) {
			
			// get the relative key, and add it under target_Key
			int firstDirSepIndex = key.indexOf('\\');
			// A key with no backslash, or with nothing after the first one, is skipped without a
			// message.
			if (firstDirSepIndex != -1 && (firstDirSepIndex + 1 < key.length() )) {
				String relativeKey = key.substring(firstDirSepIndex + 1);
				
				// count how many segments already exist:
				int existing = Registry.countExistingKeySegs(targetKey, relativeKey);

				// record the existing segment count and the key as uninstall data:
				uninstaller_to_receive_manifest.addUninstallDataForClass(MakeRegEntry.class, "" + existing + " " + key, true);
				
				// now open/create the key so it can be filled out.
				int keyHandle;
				keyHandle = Registry.createSubkey(targetKey, relativeKey, true);	// we don't know if we added it!

				// Add in value:
				if (valueName == "" ) {
					Registry.setKeyValue(keyHandle, value);
				} else {
					Registry.setValue(keyHandle, valueName, value);
				}
				Registry.closeKey(keyHandle);
				
			}
		} else {
			System.err.println("MakeRegEntry: key = " + key);
			System.err.println("MakeRegEntry: valueName = " + valueName);
			System.err.println("MakeRegEntry: value = " + value);
			System.err.println("MakeRegEntry: topKey wasn't valid for key: " + key);
		}
	}
	
	/**
	 * Removes the key recorded in the uninstall data.
	 * 
	 * @return an empty array on success, or an array holding the key if it could not be removed
	 */
	public static String[] receiveUninstallData(String uninstallData) {
		String[] unused = null;
		
		// Tokenize on the [after the first] space:
		int spaceIndex = uninstallData.indexOf(" ");
		
		// Get the numbers.
		int segsPresent = Integer.parseInt(uninstallData.substring(0, spaceIndex));

		String relativeKey = uninstallData.substring(spaceIndex + 1);
		
		try {
			// On failure the key comes back in a one-element array; on success an empty array is
			// returned.
			deleteKeyPath(segsPresent, relativeKey);
		} catch(Exception e) {
			e.printStackTrace();
			unused = new String[1];
			unused[0] = relativeKey;
			return unused;
		}
		unused = new String[0];
		return unused;
	}

	/**
	 * Attempts to remove the key segments added at installation. If the key has
	 * subkeys, it cannot be removed. Segments that existed before installation
	 * are not removed.
	 */
	public static void deleteKeyPath(int segsPresent, String key2del) throws Exception {
		// get the topkey:
		int targetKey = 0;
		boolean parseable = true;
		try {
			targetKey = Registry.parseTopKey(key2del);
		} catch (IllegalArgumentException e) {
			parseable = false;
		}
		if (parseable) {
			System.err.println("MakeRegEntry: topKey was valid for key: " + key2del);
			System.err.println("MakeRegEntry: topKey = " + targetKey);
			int firstDirSepIndex = key2del.indexOf('\\');
			if (firstDirSepIndex != -1 && (firstDirSepIndex + 1 < key2del.length() )) {
				String relativeKey = key2del.substring(firstDirSepIndex + 1);
				int rootKey = 0;
			
				// get parent handle of existing:
				int existingKeyHandle = 0;
				// All deletions below are made relative to this top-key handle.
				existingKeyHandle = Registry.openKey(targetKey, "", 983103);
				int keyHandle = 0;
				try {
					// A key that cannot be opened is taken as already gone, and the method returns
					// without error.
					keyHandle = Registry.openKey(existingKeyHandle, relativeKey, 983103);
				} catch(Exception e) {
					System.err.println("exception opening the key, returning");
					return;
				}

				int subKeyCnt = Registry.queryKeySubKeyCnt(keyHandle);
				System.err.println("Subkeys = " + subKeyCnt);

				// A key that has subkeys is left in place, and receiveUninstallData then reports
				// it as not removed.
				if (subKeyCnt != 0) {
					throw new Exception("the key had subkeys and could not be removed");
				}
				
				System.err.println("MakeRegEntry: deleting a subkey for " + relativeKey);
			
				// get number of segs now existing:
				int existing = Registry.countExistingKeySegs(key2del);
				// Example: for "HKLM\A\B\C\D" recorded with 2, if 4 now exist, segsToDel is 2. The
				// loop deletes "A\B\C\D" and then "A\B\C", leaving "A\B".
				int segsToDel = existing - segsPresent;
				System.err.println(" MakeRegEntry: existing = " + existing);
				System.err.println("MakeRegEntry: segsWerePresent = " + segsPresent);
				System.err.println("MakeRegEntry: segsToDel = " + segsToDel);
				
				// now delete upwards:
				StringTokenizer segments = new StringTokenizer(relativeKey, "\\");

				Vector elementHolder = new Vector();
				while (segments.hasMoreElements()) {
					elementHolder.addElement(segments.nextElement());
				}
				
				// The deepest key is deleted first so each parent is empty by the time its turn
				// comes.
				for (int delete = segsToDel; delete > 0; delete--) {
					String keyToDelete = "";
					for (int seg = 0; seg < delete + segsPresent; seg++) {
						keyToDelete = keyToDelete + elementHolder.elementAt(seg) + "\\";
					}
					// This strips the trailing backslash that the loop adds.
					keyToDelete = ResourceUtil.stripTrailingSeparators(keyToDelete);

					System.err.println("deleting " + keyToDelete);
					Registry.deleteKey(existingKeyHandle, keyToDelete);
				}
				Registry.closeKey(existingKeyHandle);
			}
		} else {
			System.err.println("MakeRegEntry: topKey wasn't valid for key: " + key2del);
		}

	}

	/**
	 * Sets the key.
	 * 
	 * @param key  The name of the key to register.
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Sets the key's value.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Sets the name for the value of the key.
	 */
	public void setValueName(String valueName)
	{
		this.valueName = valueName;
	}
}
