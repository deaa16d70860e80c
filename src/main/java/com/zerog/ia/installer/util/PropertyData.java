package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

import unnamed.VariableManager;

/**
 * One property of a launcher's .lax file: its name, its value and a comment written above it.
 * At install time the value's $VARIABLES$ are expanded through the installer.
 */
public class PropertyData
{
	public String name;
	public String value;
	public String comment;
	public Installer installer;

	public PropertyData(String name, String value, String comment, Installer installer)
	{
		this.name = name;
		this.value = value;
		this.comment = comment;
		this.installer = installer;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		// Expanded on each call and never stored, so value keeps the raw text.
		if (installer != null && installer.getVariableMGR() != null) {
			VariableManager varMGR = installer.getVariableMGR();
			return varMGR.expand(value);
		}
		// Without an installer or variable manager, $VARIABLES$ come back unexpanded.
		return value;
	}

	public String getComment()
	{
		return comment;
	}
}
