/*
 * Base behaviour for install actions. install() runs this action's own work only when its install
 * rules pass, and wraps installSelf() in started and finished events. It then installs each visual
 * child that is Installable, whether or not this action itself ran. An exception from one child is
 * printed and the loop moves on, so the remaining siblings still install.
 */
package com.zerog.ia.installer;

import java.util.Enumeration;

import unnamed.ClassInfoManager;
import unnamed.InstallFinishedEvent;
import unnamed.InstallStartedEvent;
import unnamed.ZipArchive;

public abstract class Action extends InstallPiece implements Installable
{
    /**
     * Defaults to true, so a new action is marked for uninstall unless setShouldUninstall(false)
     * is called.
     */
    public boolean shouldUninstall = true;
    public String destinationDirectory;
    
    public Action()
    {
    }
 
    /**
     * Registration for the piece.
     */
    static
    {
        ClassInfoManager.register(Action.class, "Action base class, shouldn't be instantiated", "com/zerog/ia/designer/images/actionIcon.gif");
    }

    public boolean getShouldUninstall()
    {
        return this.shouldUninstall;
    }
    
    public ZipArchive getZipFile()
    {
        return getInstaller().getZipFile();
    }
    
    /**
     * Puts i_child just after action among this piece's visual children. If action is not a child,
     * indexOf gives -1 and the child goes to index 0. A child that is not a
     * HierarchicalScriptObject is ignored.
     */
    public void insertVisualInstallable(Installable i_child, Action action)
    {
        if(i_child instanceof HierarchicalScriptObject)
        {
            HierarchicalScriptObject child = (HierarchicalScriptObject) i_child;
            int index = getVisualChildrenVector().indexOf(action);
            addVisualChild(child, index + 1);
        }
    }
    
    public void install() throws Exception
    {
        if(evalInstallRules())
        {
            processEvent(new InstallStartedEvent(this));
            installSelf();
            processEvent(new InstallFinishedEvent(this));
        }

        // Install the visual children, reporting failures without stopping.
        Enumeration e = getVisualChildren();
        if (e == null)
            return;
        while (e.hasMoreElements())
        {
            InstallPiece toInstall = (InstallPiece) e.nextElement();
            if (toInstall != null && ((toInstall) instanceof Installable))
            {
                try
                {
                   ((Installable)toInstall).install();
                }
                catch(Exception e2)
                {
                   System.err.println("exception occurred while installing");
                   e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Subclasses put their real work here; this version only prints the action to standard error.
     */
    public void installSelf() throws Exception
    {
        System.err.println("Action: installSelf(): " + this);
    }

    public void setShouldUninstall(boolean shouldUninstall)
    {
        this.shouldUninstall = shouldUninstall;
    }
    
    
}
