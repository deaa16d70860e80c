/*
 * A rule whose own check always returns false; it persists only its enabled, result and
 * description properties.
 */
package com.zerog.ia.installer;

public class DoNotInstallRule extends Rule 
{    
    public boolean checkSelf()
    {
        return false;
    }
    
    public DoNotInstallRule()
    {
    }
    
    public static String[] getSerializableProperties()
    {
    	return new String[] { "enabled", "result", "description" };
    }
}
