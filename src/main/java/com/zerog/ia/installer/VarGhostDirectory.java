/*
 * Defines a folder entry whose destination is named by an installer variable, which is expanded on
 * request through the installer's variable manager. The class registers itself with
 * ClassInfoManager under a display name and an icon.
 */
package com.zerog.ia.installer;

import unnamed.ClassInfoManager;

public class VarGhostDirectory extends GhostDirectory
{
	public String variable;

	public VarGhostDirectory()
	{
	}

	public static String[] getSerializableProperties()
	{
		return new String[] { "destinationFolder", "variable", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
	}

	public String getVariable()
	{
		return this.variable;
	}

	public String getVariablePath()
	{
		// Expands the variable on each call rather than caching the result.
		return this.getInstaller().getVariableMGR().expand(this.variable);
	}

	public void setVariable(String variable)
	{
		this.variable = variable;
	}

	static
	{
		ClassInfoManager.register(VarGhostDirectory.class, "Magic Folder (Variable destination)", "com/zerog/ia/designer/images/folderGhost.gif");
	}
}
