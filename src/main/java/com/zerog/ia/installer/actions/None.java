/*
 * Represents an action that does nothing: it is hidden from the designer, shows as "Nothing",
 * saves only description and shouldUninstall, and returns null for uninstall data.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;

import unnamed.ClassInfoManager;

/**
 * Represents the None action.
 */

public class None extends Action
{

	static {
		ClassInfoManager.register(None.class, "None", null);
	}

	public static boolean canBeDisplayed()
	{
		return false;
	}

	public static String[] getSerializableProperties()
	{
		return new String[] { "description", "shouldUninstall"};
	}

	public static int getUninstallSequenceNum()
	{
		return 100;
	}

	public String getVisualNameSelf()
	{
		return "Nothing";
	}

	public static String[] receiveUninstallData(String uninstallData)
	{
		return null;
	}
}
