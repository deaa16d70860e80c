/*
 * Gives a script object its Installer and a settable reference name.
 */
package com.zerog.ia.installer;

public interface ScriptObject
{
    
    public Installer getInstaller();
    public String getReferenceName();
    public void setReferenceName(String name);

}
