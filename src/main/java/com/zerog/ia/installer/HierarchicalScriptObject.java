/*
 * Script object with separate visual and install child lists, each read as an Enumeration and
 * extended one child at a time.
 */
package com.zerog.ia.installer;

import java.util.Enumeration;

public interface HierarchicalScriptObject extends ScriptObject
{
    public Enumeration getVisualChildren();
    public Enumeration getInstallChildren();
    public void addVisualChild(HierarchicalScriptObject newChild);
    public void addInstallChild(HierarchicalScriptObject newChild);
}
