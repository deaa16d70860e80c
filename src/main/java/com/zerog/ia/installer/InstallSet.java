/*
 * Models a named set of install bundles that users can pick as a group, and registers itself with
 * ActionRegistry under the label "Install Set" when the class loads. getInstallBundles walks the
 * inherited children and keeps only InstallBundle pieces whose rules pass. getShortName derives a
 * short label from the visual name when none has been set. zipTo writes the set's icon and then
 * the inherited content, with a start event before and an end event after.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ActionRegistry;
import unnamed.ZipStartEvent;
import unnamed.ZipEndEvent;

public class InstallSet extends InstallPiece implements Cloneable, ShortName
{
    public String imagePath = "com/zerog/ia/installer/images/";
    public String imageName = "typicalIcon.gif";
    public String installSetName;
    public String shortName;
    /**
     * Cached Class object for this type, filled on first use by the static initializer through
     * class$.
     */
    public static Class class$com$zerog$ia$installer$InstallSet;


    static
    {
        // Register this class with the action registry
        ActionRegistry.register(class$com$zerog$ia$installer$InstallSet == null
                         ? (class$com$zerog$ia$installer$InstallSet = class$("com.zerog.ia.installer.InstallSet")) : class$com$zerog$ia$installer$InstallSet
                         , "Install Set", "com/zerog/ia/designer/images/installSetIcon.gif");
    }

    public InstallSet()
    {
        setDescription("Enter InstallSet description here");
    }

    public Object clone()
    {
        // A new InstallSet is handed to the inherited clone helper, so the helper works on an
        // object of this type; its return value is passed straight back.
        InstallSet theClone = new InstallSet();
        return super.clone(theClone);
    }

    public String[] getExternalizedProperties()
    {
        String[] propertyNames = {
            "InstallSetName",
            "Description"};

        return propertyNames;
    }

    public String getImageName()
    {
        return imageName;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    /**
     * Returns only children that are InstallBundle instances and whose checkRules() is true, in
     * child order. Other piece types and bundles that fail their rules are dropped, and a null
     * child enumeration gives an empty enumeration, not null.
     */
    public Enumeration getInstallBundles()
    {
        Vector validBundles = new Vector();
        Enumeration installBundles = getInstallChildren();

        if (installBundles != null)
        {
            while (installBundles.hasMoreElements())
            {
                InstallPiece nextBundle = (InstallPiece) installBundles.nextElement();

                if (nextBundle instanceof InstallBundle)
                {
                    if (nextBundle.checkRules())
                    {
                        validBundles.addElement(nextBundle);
                    }
                }
            }
        }

        return validBundles.elements();
    }

    public String getInstallSetName()
    {
        return installSetName;
    }

    public static String[] getSerializableProperties()
    {
        String[] names = { "imagePath", "description", "imageName", "shortName", "installSetName" };
        return names;
    }

    public String getShortName()
    {
        String result = getVisualName();
        // A non-empty short name wins. Otherwise the visual name is cut to at most 7 characters,
        // e.g. "Typical Install" becomes "Typical" while "Full" stays "Full".
        if (shortName == null || shortName.length() == 0)
        {
            if (result.length() > 7)
            {
                result = result.substring(0, 7);
            }
        }
        else
        {
            result = shortName;
        }
        return result;
    }

    public String getVisualNameSelf()
    {
        return installSetName;
    }

    /**
     * Resets the cached sizes and returns the recomputed size.
     */
    public long resetAndGetSize()
    {
        resetSizeRead();

        return super.getSize();
    }

    public void setImageAbsolute(boolean absolute)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    public void setImageName(String imageName)
    {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public void setInstallSetName(String name)
    {
        installSetName = name;
    }

    public void setShortName(String s)
    {
        shortName = s;
    }

    public void setVisualName(String theVisualName)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
        // After printing the warning and stack trace, it still stores the value as the install set
        // name.
        setInstallSetName(theVisualName);
    }

    public void zipTo(com.zerog.ia.installer.util.ZipLayer layer)
    {
        // The start event fires before anything is written and the end event after. Both try
        // blocks print and swallow their exceptions, so the end event is sent even if zipping
        // fails.
        processEvent(new ZipStartEvent(this));
        // The icon is written only when an image name is set; path and name are passed together
        // with the property names they are stored under.
        if (imageName != null)
        {
            try
            {
                layer.zipImage(
                    imagePath,
                    "imagePath",
                    imageName,
                    "imageName",
                    this,
                    8);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            super.zipTo(layer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        processEvent(new ZipEndEvent(this));
    }
    
    public static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
