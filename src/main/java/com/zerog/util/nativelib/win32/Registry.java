package com.zerog.util.nativelib.win32;

import java.util.StringTokenizer;

import unnamed.ResourceUtil;

/**
 *
 * This class provides access to the Registry of Windows.
 **/

public class Registry
{
	/**
	 * Handles of the predefined top level keys and the names they go by in a full key name.
	 **/  
    public static final int HKEY_CLASSES_ROOT = 0x80000000;
    public static final String HKEY_CLASSES_ROOT_STRING = "HKEY_CLASSES_ROOT";
	public static final int HKEY_CURRENT_USER = 0x80000001;
    public static final String HKEY_CURRENT_USER_STRING = "HKEY_CURRENT_USER";
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
    public static final String HKEY_LOCAL_MACHINE_STRING = "HKEY_LOCAL_MACHINE";
	public static final int HKEY_USERS = 0x80000003;
    public static final String HKEY_USERS_STRING = "HKEY_USERS";
	
	// Data Types
	public static final int REG_NONE = 0;						// no type
	public static final int REG_SZ = 1;							// string
	public static final int REG_EXPAND_SZ = 2;					// string w/macro
	public static final int REG_BINARY = 3;						// binary
	public static final int REG_DWORD = 4;						// 32-bit number (same as REG_DWORD_LITTLE_ENDIAN)
	public static final int REG_DWORD_LITTLE_ENDIAN = 4;		// 32-bit number in little endian format
	public static final int REG_DWORD_BIG_ENDIAN = 5;			// 32-bit number in big endian format
	public static final int REG_LINK = 6;						// symbolic link (unicode string)
	public static final int REG_MULTI_SZ = 7;					// multiple strings
	public static final int REG_RESOURCE_LIST = 8;				// resource list in the resource map
	public static final int REG_FULL_RESOURCE_DESCRIPTOR = 9;	// resource list in the hardware description
	public static final int REG_RESOURCE_REQUIREMENTS_LIST = 10;
	
	// Access rights
	public static final int KEY_QUERY_VALUE = 0x0001;			// required to query values
	public static final int KEY_SET_VALUE = 0x0002;				// required to create, delete, or set values
	public static final int KEY_CREATE_SUB_KEY = 0x0004;		// required to create subkeys
	public static final int KEY_ENUMERATE_SUB_KEYS = 0x0008;	// required to enumerate subkeys
	public static final int KEY_NOTIFY = 0x0010;				// required for change notification
	public static final int KEY_CREATE_LINK = 0x0020;			// create a symbolic link
	public static final int KEY_READ = 0x20019;					// same as KEY_QUERY_VALUE and KEY_ENUMERATE_SUB_KEYS and KEY_NOTIFY and READ_CONTROL
	public static final int KEY_WRITE = 0x20006;
	public static final int KEY_EXECUTE = 0x20019;				// same as KEY_READ
	public static final int KEY_ALL_ACCESS = 0xf003f;			// all access rights
	
	public static final int MAX_REG_STRING_LENGTH = 1024;
	public static final int MAX_REG_BINARY_LENGTH = 4096;
	
	/**
	 * Chooses the backend for every call in this class: true routes to RegistryJD, false to the
	 * native JNI methods. It is set once, when the class loads.
	 */
	public static boolean useJsDirect = false;
	
	/**
	 * Runs before any registry call, so the backend never changes between opening a handle and
	 * using or closing it.
	 */
	static
	{
		// feature flag 8 selects the direct registry access instead of the JNI library
		if ((ResourceUtil.getFeatureFlags() & 8) != 0)
		{
			useJsDirect = true;
		}
	}
	
	/**
	 * Handles from the JNI methods are plain ints. A handle must be closed by the same backend
	 * that opened it.
	 */
	private static native void closeKeyJNI(int hKey) throws Win32Exception;
	private static native int createKeyJNI(int parentKey, String newKeyName, int access) throws Win32Exception;
	private static native void deleteKeyJNI(int key, String subkeyName) throws Win32Exception;
	
	/**
	 * Closes a handle from openKey or createKey. Pass an opened handle here, not one of the HKEY_
	 * constants.
	 */
	public static void closeKey(int hKey) throws Exception
	{
		if (useJsDirect)
		{
			RegistryJD.closeKey(hKey);
		}
		else
		{
			closeKeyJNI(hKey);
		}
	}

	/**
	 * Counts how many leading segments of regKeyNameToOpen can be opened below parentHKey.
	 * Returns -1 if parentHKey itself cannot be opened.
	 **/
	 public static int countExistingKeySegs(int parentHKey, String regKeyNameToOpen)
	 {
		// Counts leading path segments that exist. For "A\B\C", where A and A\B exist but A\B\C
		// does not, the result is 2.
		int existingSegCount = 0;
		int subkeyToOpen;
		int existingKey; 

		//open the top level key which in Windows API is a NULL for the key name and the top HKey passed in as parentHKey
		try
		{
			// Opening with an empty subkey name gives a handle to parentHKey itself. If that
			// fails, the result is -1, which is kept apart from 0 (top key opened, no segment
			// found).
			existingKey = openKey(parentHKey, "",KEY_READ);
		}
		catch(Exception e)
		{
			return -1;
		}
		try
		{
			closeKey(existingKey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// if we get here, we open HKEY_BLAH.. ok now we need to parse the reg key name segments
		// and try to open them all.  break out when we fail.  return the number of keys that we were able to open.
		StringTokenizer segmentizer = new StringTokenizer(regKeyNameToOpen,"\\");
		String previousSegsString= "";
		while (segmentizer.hasMoreElements())
		{// open the next level key.
			String thisSubKeyName = (String)segmentizer.nextElement();
			String newSubkeyString = previousSegsString+thisSubKeyName;
			System.err.println(newSubkeyString);
			try
			{
				// Each attempt opens the whole prefix so far from parentHKey, not from the handle
				// of the previous segment.
				subkeyToOpen = openKey(parentHKey, newSubkeyString, KEY_READ);
			}
			catch(Exception e)
			{
				return existingSegCount; // we broke out because the key name we tried to open could not be opened.
			}
			try
			{
				closeKey(subkeyToOpen);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Adds the separator after a successful open so the next prefix reads "A\B", not "AB".
			previousSegsString = newSubkeyString+"\\";
			existingSegCount++;
		}
		return existingSegCount;
	}
	/**
	 * Counts the existing segments of a full key name, which must begin with one of the
	 * top level keys defined in this class.  Returns 0 for a null or empty name or an
	 * unknown top level key, and 1 when no segments follow the top level key.
	 **/
	 public static int countExistingKeySegs(String keyName)
	 {
		// Example: for "HKEY_LOCAL_MACHINE\SOFTWARE\X", where SOFTWARE exists and X does not, the
		// result is 1. That is the count of segments below the top key, not counting the top key.
		boolean hasKnownTopKey = true;
		int parentHKey = 0;
		/*
		 * what is the top level key that we are looking for? 
		 */
		if(keyName==null || keyName=="")
		{
			return 0;
		}
		try
		{
			// Matches the top key by a case-insensitive prefix only. Anything after that prefix is
			// taken from the first backslash on.
			parentHKey = parseTopKey(keyName);
		}
		catch (IllegalArgumentException lae)
		{
			hasKnownTopKey = false;
			lae.printStackTrace();
		}
		/*
		 * if we don't recognize it, quit.
		 */
		if(hasKnownTopKey==false)
		{
			return 0;
		}
		/*
		 * yes, we found the top level key, now I want to get the substring of the top level key, substring it
		 * and then pass that substring to the segment counting method with the parentHKey  
		 */
		else
		{
			// Both "HKEY_CURRENT_USER" and "HKEY_CURRENT_USER\" land here and return 1.
			int index = keyName.indexOf('\\');
			if ((index==-1) || ((index+1)>=keyName.length()))
			{  // no segments after the top level
				return 1;
			}
			String subKeyName = keyName.substring(index+1);
			// The -1 for an unopenable top key passes through unchanged.
			return countExistingKeySegs(parentHKey, subKeyName);
		}
	}
	
	public static int createKey(int hKey, String subKeyName, int access) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.createKey(hKey, subKeyName, access);
		}
		else
		{
			return createKeyJNI(hKey, subKeyName, access);
		}
	}

	/**
	 * Creates fullSubkeyName below parentKey, including any missing intermediate keys that
	 * createKey builds. Returns 0 if any step throws. If returnSubkeyOpen is false, the returned
	 * handle is already closed. Otherwise the caller must close it.
	 */
	public static int createSubkey(int parentKey, String fullSubkeyName, boolean returnSubkeyOpen)
	{
		// ignore leading and trailing separators
		String cleanKeyString = fullSubkeyName;
		// Leading and trailing separators are stripped so that "\A\B\" and "A\B" create the same
		// key.
		cleanKeyString = ResourceUtil.stripTrailingSeparators(cleanKeyString);
		cleanKeyString = ResourceUtil.stripLeadingSeparators(cleanKeyString);
		int subkey = 0;

		try
		{
			// Opens parentKey under its own handle so it can be closed afterwards without closing
			// the handle the caller passed in.
			int rootKey = Registry.openKey(parentKey, "", Registry.KEY_ALL_ACCESS);
			subkey = Registry.createKey(rootKey, cleanKeyString, Registry.KEY_ALL_ACCESS);
			Registry.closeKey(rootKey);
			
			if(!returnSubkeyOpen)
			{
				Registry.closeKey(subkey);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return subkey;
	}	
	
	public static boolean delKey(int parentKey, String subKeyName)
	{
		try
		{
			int rootKey = Registry.openKey(parentKey, "", Registry.KEY_ALL_ACCESS);
			deleteKey(rootKey, subKeyName);
			closeKey(rootKey);
		}
		catch (Exception e)
		{ 
			System.err.println("Registry.delKey() failed.  Stack trace: ");
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Deletes the specified subkey
	 * @param hThisKey	Handle of the parent key containing the specified subkey
	 * @param subKeyName	Name of the subkey to delete
	 **/
	public static void deleteKey(int hThisKey, String subKeyName) throws Exception
	{
		if (useJsDirect)
		{
			RegistryJD.deleteKey(hThisKey, subKeyName);
		}
		else
		{
			deleteKeyJNI(hThisKey, subKeyName);
		}
	}

	/**
	 * Reads the binary value at position dex. On the direct path the result is always a
	 * MAX_REG_BINARY_LENGTH (4096) byte array, whatever the size of the data; bytes past the data
	 * stay 0.
	 */
	public static byte[] enumBinaryValue(int key, int dex) throws Win32Exception, Exception
	{
		byte result[];
		
		if (useJsDirect)
		{
			// The array length is passed as the buffer size available to the backend.
			result = new byte[MAX_REG_BINARY_LENGTH];
			RegistryJD.enumBinaryValue(key, dex, result.length, result);
		}
		else
		{
			result = enumBinaryValueJNI(key, dex);
		}
		
		return result;
	}
	private static native byte[] enumBinaryValueJNI(int hThisKey, int index) throws Win32Exception, Exception;
	
	public static int enumIntValue(int hThisKey, int index) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.enumIntValue(hThisKey, index);
		}
		else
		{
			return enumIntValueJNI(hThisKey, index);
		}
	}
	private static native int enumIntValueJNI(int hThisKey, int index) throws Win32Exception, Exception;
	
	public static String enumKey(int hThisKey, int index) throws Win32Exception
	{
		if (useJsDirect)
		{
			// The buffer capacity (1024 characters) is passed as the longest name the backend may
			// write into it.
			StringBuffer result = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.enumKey(hThisKey, index, result.capacity(), result);
			return result.toString();
		}
		else
		{
			return enumKeyJNI(hThisKey, index);
		}
	}
	private static native String enumKeyJNI(int hThisKey, int index) throws Win32Exception;
	
	public static String enumStringValue(int hThisKey, int index) throws Exception
	{
		if (useJsDirect)
		{
			// Same 1024-character limit as enumKey, applied to the string data.
			StringBuffer result = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.enumStringValue(hThisKey, index, result.capacity(), result);
			return result.toString();
		}
		else
		{
			return enumStringValueJNI(hThisKey, index);
		}
	}
	private static native String enumStringValueJNI(int hThisKey, int index) throws Win32Exception, Exception;
	
	public static void flushKey(int hThisKey) throws Exception
	{
		if (useJsDirect)
		{
			RegistryJD.flushKey(hThisKey);
		}
		else
		{
			flushKeyJNI(hThisKey);
		}
	}
	private static native void flushKeyJNI(int hKey) throws Win32Exception;

	/**
	 * Same fixed 4096-byte result on the direct path as enumBinaryValue.
	 */
	public static byte[] getBinaryValue(int key, String name) throws Exception
	{
		if (useJsDirect)
		{
			byte result[] = new byte[MAX_REG_BINARY_LENGTH];
			RegistryJD.getBinaryValue(key, name, result.length, result);
			return result;
		}
		else
		{
			return getBinaryValueJNI(key, name);
		}
	}
	private static native byte[] getBinaryValueJNI(int hKey, String valueName) throws Win32Exception, Exception;
	
	public static int getIntValue(int key, String name) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.getIntValue(key, name);
		}
		else
		{
			return getIntValueJNI(key, name);
		}
	}
	private static native int getIntValueJNI(int hKey, String valueName) throws Win32Exception, Exception;
	
	/**
	 * Reads the default (unnamed) value of the key.
	 */
	public static String getKeyValue(int hKey) throws Exception
	{
		if (useJsDirect)
		{
			StringBuffer value = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.getKeyValue(hKey, value.capacity(), value);
			return value.toString();
		}
		else
		{
			return getKeyValueJNI(hKey);
		}
	}
	private static native String getKeyValueJNI(int hKey) throws Win32Exception;
	
	public static String getStringValue(int hKey, String valueName) throws Exception
	{
		if (useJsDirect)
		{
			StringBuffer value = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.getStringValue(hKey, valueName, value.capacity(), value);
			return value.toString();
		}
		else
		{
			return getStringValueJNI(hKey, valueName);
		}
		
	}
	private static native String getStringValueJNI(int hKey, String valueName) throws Win32Exception, Exception;
	
	public static String getValueName(int hThisKey, int index) throws Win32Exception
	{
		if (useJsDirect)
		{
			StringBuffer result = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.getValueName(hThisKey, index, result.capacity(), result);
			return result.toString();
		}
		else
		{
			return getValueNameJNI(hThisKey, index);
		}
	}
	private static native String getValueNameJNI(int hThisKey, int index) throws Win32Exception;
	
	/**
	 * Looks the value up by its position, for use when enumerating. The overload below looks it up
	 * by name.
	 */
	public static int getValueType(int hThisKey, int index) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.getValueType(hThisKey, index);
		}
		else
		{
			return getValueTypeJNI(hThisKey, index);
		}
	}
	
	public static int getValueType(int hThisKey, String valueName) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.getValueType(hThisKey, valueName);
		}
		else
		{
			return getValueTypeJNI(hThisKey, valueName);
		}
	}
	private static native int getValueTypeJNI(int hKey, String valueName) throws Win32Exception;
	private static native int getValueTypeJNI(int hThisKey, int index) throws Win32Exception;
	
	/**
	 * Returns a new handle that must be released with closeKey. An empty subKeyName opens hKey
	 * itself.
	 */
	public static int openKey(int hKey, String subKeyName, int access) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.openKey(hKey, subKeyName, access);
		}
		else
		{
			return openKeyJNI(hKey, subKeyName, access);
		}
	}
	private static native int openKeyJNI(int hKey, String subKeyName, int accessMode) throws Win32Exception;
	
	/**
	 * parse one of 4 top level keys HKEY_LOCAL_MACHINE, etc out of the key name.
	 **/
	public static int parseTopKey(String keyName) throws IllegalArgumentException
	{
		if(keyName.toLowerCase().startsWith(HKEY_CLASSES_ROOT_STRING.toLowerCase()))
		{
			return HKEY_CLASSES_ROOT;
		}
		else if(keyName.toLowerCase().startsWith(HKEY_CURRENT_USER_STRING.toLowerCase()))
		{
			return HKEY_CURRENT_USER;
		}
		else if(keyName.toLowerCase().startsWith(HKEY_LOCAL_MACHINE_STRING.toLowerCase()))
		{
			return HKEY_LOCAL_MACHINE;
		}
		else if(keyName.toLowerCase().startsWith(HKEY_USERS_STRING.toLowerCase()))
		{
			return HKEY_USERS;
		}
		else
		{
			throw new IllegalArgumentException("The registry key: "+keyName+" does not have a valid top level key.");
		}
	}

	/**
	 * dump to System.out, all of the values of the specified key.
	 **/
	public static void printKeyValues (int parentKey, String segments)
	{
		int key;
		int valueCount;
		int dataType;
		try
		{
			key = openKey(parentKey,segments,KEY_READ);
			valueCount = queryKeyValueCnt(key);
			System.out.println("Default value:");
			System.out.println("(Default) == \""+getKeyValue(key)+"\"");
			System.out.println(valueCount +" values: ");
			// Values are read by position from 0 to valueCount - 1, so type, name and data all
			// come from the same entry.
			for(int dex=0;dex<valueCount;dex++)
			{ 
				String valueName = getValueName(key, dex);
				dataType=getValueType(key,dex);
				switch(dataType)
				{
					case(REG_NONE):
						System.out.println("\""+ valueName+"\""+" == "+ "(has no value type)");
						break;
					case(REG_SZ):  // string
						System.out.println("\""+ valueName+"\""+" == "+"\""+ enumStringValue(key, dex)+"\""+ " (REG_SZ)");
						break;
					case(REG_EXPAND_SZ):  // string w/ macro
						System.out.println("\""+ valueName+"\""+" == "+"\""+ enumStringValue(key, dex)+"\""+" (REG_EXPAND_SZ)");
						break;
					case(REG_BINARY): //binary
						byte[] binData = enumBinaryValue(key, dex);
						System.out.println("\""+valueName + "\""+" == "+"\""+toString(binData)+"\""+" (REG_BINARY)");
						break;
					// REG_DWORD and REG_DWORD_LITTLE_ENDIAN share the value 4, so this one case
					// covers both. A second case label for 4 would not compile.
					case(REG_DWORD):    //32 bit number, same as REG_DWORD_LITTLE_ENDIAN
						System.out.println("\""+ valueName+"\""+" == "+"\""+ enumIntValue(key, dex)+"\""+" (REG_DWORD_LITTLE_ENDIAN)");
						break;
					case(REG_DWORD_BIG_ENDIAN):  //32 bit number
						System.out.println("\""+ valueName+"\""+" == "+"\""+ enumIntValue(key, dex)+"\""+" (REG_DWORD_BIG_ENDIAN)");
						break;
					// No reader exists here for these types, so only the name and type are
					// printed.
					case(REG_LINK): //symbolic link unicode string
						System.out.println("\""+valueName + "\""+" == "+"(REG_LINK)");
						break;
					case(REG_MULTI_SZ):  // multiple strings
						System.out.println("\""+valueName + "\""+" == "+"(REG_MULTI_SZ)");
						break;
					case(REG_RESOURCE_LIST): //resource list in the resource map
						System.out.println("\""+valueName + "\""+" == "+"(REG_RESOURCE_LIST)");
						break;
					case(REG_FULL_RESOURCE_DESCRIPTOR): //resource list in the hardware description
						System.out.println("\""+valueName + "\""+" == "+"(REG_FULL_RESOURCE_DESCRIPTOR)");
						break;					
					case(REG_RESOURCE_REQUIREMENTS_LIST): //resource requirements list
						System.out.println("\""+valueName + "\""+" == "+"(REG_RESOURCE_REQUIREMENTS_LIST)");
						break;
					default:
						System.out.println("\""+valueName + "\""+" == "+"(??? unknown type)");
				}
			}
			closeKey(key);
		}
		catch(Win32Exception wine)
		{
			wine.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * print out the subkeys.
	 **/
    public static void printSubkeys(int parentKey, String segments)
	{
    	int key;
		int subkeytotal;
		String enumedKey;
		int dex = 0;
		try
		{
       		key = openKey(parentKey,segments,Registry.KEY_READ);
       		subkeytotal = queryKeySubKeyCnt(key);
       		System.out.println(subkeytotal +" subkeys: ");
      
      		for(dex=0;dex<subkeytotal;dex++)
      		{
        		enumedKey = enumKey(key, dex);
        		System.out.println(enumedKey);
      		}
      		closeKey(key);
		}
    	catch(Exception e)
     	{
			e.printStackTrace();
		}
	}

	public static int queryKeySubKeyCnt(int hThisKey) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.queryKeySubKeyCnt(hThisKey);
		}
		else
		{
			return queryKeySubKeyCntJNI(hThisKey);
		}
	}
	private static native int queryKeySubKeyCntJNI(int hThisKey) throws Win32Exception;
	
	public static int queryKeyValueCnt(int hKey) throws Exception
	{
		if (useJsDirect)
		{
			return RegistryJD.queryKeyValueCnt(hKey);
		}
		else
		{
			return queryKeyValueCntJNI(hKey);
		}
	}
	private static native int queryKeyValueCntJNI(int hKey) throws Win32Exception;
	
	public static void setKeyValue(int hKey, String value) throws Exception
	{
		if (useJsDirect)
		{
			RegistryJD.setKeyValue(hKey, value);
		}
		else
		{
			setKeyValueJNI(hKey, value);
		}
	}
	private static native void setKeyValueJNI(int hKey, String value) throws Win32Exception;
	
	public static void setValue(int hKey, String subKeyName, int value) throws Exception
	{
		if (useJsDirect)
		{
			RegistryJD.setValue(hKey, subKeyName, value);
		}
		else
		{
			setValueJNI(hKey, subKeyName, value);
		}
	}

	public static void setValue(int hKey, String subKeyName, String value) throws Exception
	{
		if (useJsDirect)
		{
			RegistryJD.setValue(hKey, subKeyName, value);
		}
		else
		{
			setValueJNI(hKey, subKeyName, value);
		}
	}

	/**
	 * On the direct path the array length is sent along as the data size, so the whole array is
	 * written.
	 */
	public static void setValue(int hKey, String keyName, byte[] binaryValue) throws Win32Exception
	{
		if (useJsDirect)
		{
			RegistryJD.setValue(hKey, keyName, binaryValue.length, binaryValue);
		}
		else
		{
			setValueJNI(hKey, keyName, binaryValue);
		}
	}

	private static native void setValueJNI(int hKey, String keyName, int value) throws Win32Exception;
	private static native void setValueJNI(int hKey, String keyName, String value) throws Win32Exception;
	private static native void setValueJNI(int hKey, String keyName, byte[] binaryValue) throws Win32Exception;

	/**
	 * Joins the bytes as signed decimals: {1, -2, 3} gives "1, -2, 3". The array must hold at
	 * least one byte, because element 0 is read before the loop.
	 */
	public static String toString(byte binData[])
	{
		StringBuffer resultBuf = new StringBuffer();
		resultBuf.append(binData[0]);
		for(int dex=1;dex<binData.length;dex++)
		{
			resultBuf.append(", ");
			resultBuf.append(binData[dex]);
		}
		return resultBuf.toString();
	}
} // end class Registry
