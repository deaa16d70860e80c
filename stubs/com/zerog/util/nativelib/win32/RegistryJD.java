/*
 * Stand-in for RegistryJD, the J/Direct (Microsoft VM) binding of the Windows registry API
 * (RegOpenKeyEx, RegCreateKeyEx, RegDeleteKey, RegEnumKeyEx, RegEnumValue, RegQueryValueEx,
 * RegSetValueEx...), which is not available here. The registry is kept in a properties file.
 */
package com.zerog.util.nativelib.win32;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Windows registry as Registry reaches it when feature flag 8 routes it past JNI. Keys and
 * values live in a properties file, named by the system property "registryjd.file", or else
 * ".registryjd.properties" in the user's home folder (the temp folder when the home folder is not
 * writable). The file is read at every call and written after every change, so an installer
 * and a later uninstaller share it. Names of keys and values are matched without regard to case,
 * as Windows does; errors are thrown as Win32Exception with the Windows error code.
 * <p>
 * A key is stored as "key:" + lower-case path = path; a value as "val:" + lower-case key path +
 * two backslashes (which no key path holds) + lower-case name = type + "," + name length + "," +
 * name + data, where data is the string, the decimal number of a DWORD, or hex for other types.
 */
public class RegistryJD
{
	static final String ERROR_FILE_NOT_FOUND = "2";
	static final String ERROR_ACCESS_DENIED = "5";
	static final String ERROR_INVALID_HANDLE = "6";
	static final String ERROR_INVALID_DATA = "13";
	static final String ERROR_MORE_DATA = "234";
	static final String ERROR_NO_MORE_ITEMS = "259";
	static final String ERROR_KEY_DELETED = "1018";

	/** Open handles, each mapped to the full path of its key. */
	static Hashtable handles = new Hashtable();
	static int nextHandle = 1;

	/** A registry value read from the file. */
	static class Value
	{
		String name;
		int type;
		String data;
	}

	// ---- handles and keys

	public static synchronized int openKey(int hKey, String subKeyName, int access) throws Win32Exception
	{
		// The access mask is ignored, so any handle here can both read and write; Windows refuses
		// a write through a key opened without write access.
		Properties reg = load();
		String path = subPath(keyPath(reg, hKey), subKeyName);
		if (!keyExists(reg, path)) throw new Win32Exception(ERROR_FILE_NOT_FOUND);
		return newHandle(canonical(reg, path));
	}

	/**
	 * Opens the key, creating it and any missing keys above it.
	 */
	public static synchronized int createKey(int hKey, String subKeyName, int access) throws Win32Exception
	{
		Properties reg = load();
		String path = keyPath(reg, hKey);
		StringTokenizer segments = new StringTokenizer(subKeyName, "\\");
		boolean changed = false;
		while (segments.hasMoreTokens())
		{
			path = canonical(reg, path + "\\" + segments.nextToken());
			if (!keyExists(reg, path))
			{
				reg.put("key:" + path.toLowerCase(), path);
				changed = true;
			}
		}
		if (changed) save(reg);
		return newHandle(path);
	}

	public static synchronized void closeKey(int hKey) throws Win32Exception
	{
		if (rootName(hKey) == null && handles.remove(new Integer(hKey)) == null)
		{
			throw new Win32Exception(ERROR_INVALID_HANDLE);
		}
	}

	/**
	 * Deletes a key with its values; a key that still has subkeys, or a top level key, cannot be
	 * deleted. An empty subKeyName deletes the key of hThisKey itself.
	 */
	public static synchronized void deleteKey(int hThisKey, String subKeyName) throws Win32Exception
	{
		Properties reg = load();
		String path = subPath(keyPath(reg, hThisKey), subKeyName);
		if (path.indexOf('\\') == -1) throw new Win32Exception(ERROR_ACCESS_DENIED);
		if (!keyExists(reg, path)) throw new Win32Exception(ERROR_FILE_NOT_FOUND);
		if (subKeys(reg, path).size() > 0) throw new Win32Exception(ERROR_ACCESS_DENIED);
		reg.remove("key:" + path.toLowerCase());
		String valuePrefix = "val:" + path.toLowerCase() + "\\\\";
		Enumeration names = reg.propertyNames();
		Vector doomed = new Vector();
		while (names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			if (name.startsWith(valuePrefix)) doomed.addElement(name);
		}
		for (int i = 0; i < doomed.size(); i++)
		{
			reg.remove(doomed.elementAt(i));
		}
		save(reg);
	}

	/**
	 * Every change is written when it is made, so this only checks the handle.
	 */
	public static synchronized void flushKey(int hThisKey) throws Win32Exception
	{
		keyPath(load(), hThisKey);
	}

	public static synchronized int queryKeySubKeyCnt(int hThisKey) throws Win32Exception
	{
		Properties reg = load();
		return subKeys(reg, keyPath(reg, hThisKey)).size();
	}

	public static synchronized int queryKeyValueCnt(int hKey) throws Win32Exception
	{
		Properties reg = load();
		return values(reg, keyPath(reg, hKey)).size();
	}

	/**
	 * Puts the name of the subkey at index (in name order) into result.
	 */
	public static synchronized void enumKey(int hThisKey, int index, int maxLength, StringBuffer result) throws Win32Exception
	{
		Properties reg = load();
		Vector keys = subKeys(reg, keyPath(reg, hThisKey));
		if (index < 0 || index >= keys.size()) throw new Win32Exception(ERROR_NO_MORE_ITEMS);
		String path = (String) keys.elementAt(index);
		putString(path.substring(path.lastIndexOf('\\') + 1), maxLength, result);
	}

	// ---- values by position (in name order)

	public static synchronized void getValueName(int hThisKey, int index, int maxLength, StringBuffer result) throws Win32Exception
	{
		putString(valueAt(hThisKey, index).name, maxLength, result);
	}

	public static synchronized int getValueType(int hThisKey, int index) throws Win32Exception
	{
		return valueAt(hThisKey, index).type;
	}

	public static synchronized void enumStringValue(int hThisKey, int index, int maxLength, StringBuffer result) throws Win32Exception
	{
		putString(stringData(valueAt(hThisKey, index)), maxLength, result);
	}

	public static synchronized int enumIntValue(int hThisKey, int index) throws Win32Exception
	{
		return intData(valueAt(hThisKey, index));
	}

	public static synchronized void enumBinaryValue(int hThisKey, int index, int maxLength, byte[] result) throws Win32Exception
	{
		putBytes(valueAt(hThisKey, index), maxLength, result);
	}

	// ---- values by name

	public static synchronized int getValueType(int hThisKey, String valueName) throws Win32Exception
	{
		return namedValue(hThisKey, valueName).type;
	}

	public static synchronized void getStringValue(int hKey, String valueName, int maxLength, StringBuffer result) throws Win32Exception
	{
		putString(stringData(namedValue(hKey, valueName)), maxLength, result);
	}

	public static synchronized int getIntValue(int hKey, String valueName) throws Win32Exception
	{
		return intData(namedValue(hKey, valueName));
	}

	public static synchronized void getBinaryValue(int hKey, String valueName, int maxLength, byte[] result) throws Win32Exception
	{
		putBytes(namedValue(hKey, valueName), maxLength, result);
	}

	/**
	 * Reads the default (unnamed) value; a key without one gives "".
	 */
	public static synchronized void getKeyValue(int hKey, int maxLength, StringBuffer result) throws Win32Exception
	{
		Properties reg = load();
		Value value = findValue(reg, keyPath(reg, hKey), "");
		putString(value == null ? "" : stringData(value), maxLength, result);
	}

	public static synchronized void setKeyValue(int hKey, String value) throws Win32Exception
	{
		setValue(hKey, "", Registry.REG_SZ, value);
	}

	public static synchronized void setValue(int hKey, String valueName, String value) throws Win32Exception
	{
		setValue(hKey, valueName, Registry.REG_SZ, value);
	}

	public static synchronized void setValue(int hKey, String valueName, int value) throws Win32Exception
	{
		setValue(hKey, valueName, Registry.REG_DWORD, Integer.toString(value));
	}

	/**
	 * Stores the first length bytes of value as REG_BINARY.
	 */
	public static synchronized void setValue(int hKey, String valueName, int length, byte[] value) throws Win32Exception
	{
		StringBuffer hex = new StringBuffer(2 * length);
		for (int i = 0; i < length; i++)
		{
			hex.append(Character.forDigit((value[i] >> 4) & 0xF, 16)).append(Character.forDigit(value[i] & 0xF, 16));
		}
		setValue(hKey, valueName, Registry.REG_BINARY, hex.toString());
	}

	// ---- helpers

	static void setValue(int hKey, String valueName, int type, String data) throws Win32Exception
	{
		Properties reg = load();
		String path = keyPath(reg, hKey);
		reg.put("val:" + path.toLowerCase() + "\\\\" + valueName.toLowerCase(), type + "," + valueName.length() + "," + valueName + data);
		save(reg);
	}

	/** Names the predefined top level keys; null for any other handle. */
	static String rootName(int hKey)
	{
		switch (hKey)
		{
			// HKEY_CLASSES_ROOT is a tree of its own here, while in Windows it is a merged view of
			// the Software\Classes keys under HKEY_LOCAL_MACHINE and HKEY_CURRENT_USER.
			case Registry.HKEY_CLASSES_ROOT: return Registry.HKEY_CLASSES_ROOT_STRING;
			case Registry.HKEY_CURRENT_USER: return Registry.HKEY_CURRENT_USER_STRING;
			case Registry.HKEY_LOCAL_MACHINE: return Registry.HKEY_LOCAL_MACHINE_STRING;
			case Registry.HKEY_USERS: return Registry.HKEY_USERS_STRING;
			default: return null;
		}
	}

	/** Returns the path of the key that a handle stands for, which must still exist. */
	static String keyPath(Properties reg, int hKey) throws Win32Exception
	{
		String path = rootName(hKey);
		if (path != null) return path;
		path = (String) handles.get(new Integer(hKey));
		if (path == null) throw new Win32Exception(ERROR_INVALID_HANDLE);
		// A key deleted and created again under the same path makes its old handles work again
		// here; in Windows those handles keep failing with ERROR_KEY_DELETED.
		if (!keyExists(reg, path)) throw new Win32Exception(ERROR_KEY_DELETED);
		return path;
	}

	static int newHandle(String path)
	{
		int handle = nextHandle++;
		handles.put(new Integer(handle), path);
		return handle;
	}

	/** Appends a relative key name to a path, leaving out empty segments. */
	static String subPath(String path, String subKeyName)
	{
		StringTokenizer segments = new StringTokenizer(subKeyName, "\\");
		while (segments.hasMoreTokens())
		{
			path = path + "\\" + segments.nextToken();
		}
		return path;
	}

	/** Spells each existing segment of a path the way its key was created. */
	static String canonical(Properties reg, String path)
	{
		StringTokenizer segments = new StringTokenizer(path, "\\");
		String result = segments.nextToken();
		while (segments.hasMoreTokens())
		{
			String next = result + "\\" + segments.nextToken();
			String stored = reg.getProperty("key:" + next.toLowerCase());
			result = (stored != null) ? stored : next;
		}
		return result;
	}

	static boolean keyExists(Properties reg, String path)
	{
		return path.indexOf('\\') == -1 || reg.getProperty("key:" + path.toLowerCase()) != null;
	}

	/** The full paths of the direct subkeys of a key, in name order. */
	static Vector subKeys(Properties reg, String path)
	{
		String prefix = "key:" + path.toLowerCase() + "\\";
		Vector result = new Vector();
		Enumeration names = reg.propertyNames();
		while (names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			if (name.startsWith(prefix) && name.indexOf('\\', prefix.length()) == -1)
			{
				insertSorted(result, reg.getProperty(name));
			}
		}
		return result;
	}

	/** The values of a key, in name order. */
	static Vector values(Properties reg, String path)
	{
		String prefix = "val:" + path.toLowerCase() + "\\\\";
		Vector names = new Vector();
		Enumeration e = reg.propertyNames();
		while (e.hasMoreElements())
		{
			String name = (String) e.nextElement();
			if (name.startsWith(prefix)) insertSorted(names, name);
		}
		Vector result = new Vector();
		for (int i = 0; i < names.size(); i++)
		{
			result.addElement(parseValue(reg.getProperty((String) names.elementAt(i))));
		}
		return result;
	}

	static void insertSorted(Vector list, String item)
	{
		int i = 0;
		while (i < list.size() && ((String) list.elementAt(i)).compareToIgnoreCase(item) < 0) i++;
		list.insertElementAt(item, i);
	}

	static Value parseValue(String stored)
	{
		Value value = new Value();
		int typeEnd = stored.indexOf(',');
		int lengthEnd = stored.indexOf(',', typeEnd + 1);
		int nameEnd = lengthEnd + 1 + Integer.parseInt(stored.substring(typeEnd + 1, lengthEnd));
		value.type = Integer.parseInt(stored.substring(0, typeEnd));
		value.name = stored.substring(lengthEnd + 1, nameEnd);
		value.data = stored.substring(nameEnd);
		return value;
	}

	static Value findValue(Properties reg, String path, String valueName)
	{
		String stored = reg.getProperty("val:" + path.toLowerCase() + "\\\\" + valueName.toLowerCase());
		return (stored == null) ? null : parseValue(stored);
	}

	static Value namedValue(int hKey, String valueName) throws Win32Exception
	{
		Properties reg = load();
		Value value = findValue(reg, keyPath(reg, hKey), valueName);
		if (value == null) throw new Win32Exception(ERROR_FILE_NOT_FOUND);
		return value;
	}

	static Value valueAt(int hKey, int index) throws Win32Exception
	{
		Properties reg = load();
		Vector all = values(reg, keyPath(reg, hKey));
		if (index < 0 || index >= all.size()) throw new Win32Exception(ERROR_NO_MORE_ITEMS);
		return (Value) all.elementAt(index);
	}

	static boolean isStringType(int type)
	{
		return type == Registry.REG_SZ || type == Registry.REG_EXPAND_SZ || type == Registry.REG_MULTI_SZ || type == Registry.REG_LINK;
	}

	static String stringData(Value value) throws Win32Exception
	{
		if (!isStringType(value.type)) throw new Win32Exception(ERROR_INVALID_DATA);
		return value.data;
	}

	static int intData(Value value) throws Win32Exception
	{
		if (value.type != Registry.REG_DWORD && value.type != Registry.REG_DWORD_BIG_ENDIAN) throw new Win32Exception(ERROR_INVALID_DATA);
		return Integer.parseInt(value.data);
	}

	/** Puts a string into the caller's buffer, which must also have room for the closing NUL. */
	static void putString(String s, int maxLength, StringBuffer result) throws Win32Exception
	{
		if (s.length() >= maxLength) throw new Win32Exception(ERROR_MORE_DATA);
		result.setLength(0);
		result.append(s);
	}

	/** Copies the raw bytes of a value, as Windows holds them, into the caller's buffer. */
	static void putBytes(Value value, int maxLength, byte[] result) throws Win32Exception
	{
		byte[] bytes;
		if (isStringType(value.type))
		{
			bytes = new byte[2 * value.data.length() + 2];
			for (int i = 0; i < value.data.length(); i++)
			{
				bytes[2 * i] = (byte) value.data.charAt(i);
				bytes[2 * i + 1] = (byte) (value.data.charAt(i) >> 8);
			}
		}
		else if (value.type == Registry.REG_DWORD || value.type == Registry.REG_DWORD_BIG_ENDIAN)
		{
			int n = Integer.parseInt(value.data);
			bytes = new byte[4];
			for (int i = 0; i < 4; i++)
			{
				int shift = (value.type == Registry.REG_DWORD) ? 8 * i : 24 - 8 * i;
				bytes[i] = (byte) (n >> shift);
			}
		}
		else
		{
			bytes = new byte[value.data.length() / 2];
			for (int i = 0; i < bytes.length; i++)
			{
				bytes[i] = (byte) Integer.parseInt(value.data.substring(2 * i, 2 * i + 2), 16);
			}
		}
		if (bytes.length > maxLength) throw new Win32Exception(ERROR_MORE_DATA);
		System.arraycopy(bytes, 0, result, 0, bytes.length);
	}

	// ---- the file

	static File registryFile()
	{
		// All four top level trees share one per-user file, so keys written under
		// HKEY_LOCAL_MACHINE are not seen by other users, unlike in Windows.
		String name = System.getProperty("registryjd.file");
		if (name != null) return new File(name);
		String home = System.getProperty("user.home");
		if (home != null && new File(home).isDirectory() && new File(home).canWrite())
		{
			return new File(home, ".registryjd.properties");
		}
		return new File(System.getProperty("java.io.tmpdir"), "registryjd.properties");
	}

	static Properties load() throws Win32Exception
	{
		Properties reg = new Properties();
		File file = registryFile();
		if (file.exists())
		{
			try
			{
				InputStream in = new FileInputStream(file);
				try
				{
					reg.load(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				throw new Win32Exception(ERROR_ACCESS_DENIED);
			}
		}
		return reg;
	}

	static void save(Properties reg) throws Win32Exception
	{
		File file = registryFile();
		try
		{
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try
			{
				reg.store(out, "Windows registry kept by RegistryJD");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new Win32Exception(ERROR_ACCESS_DENIED);
		}
	}
}
