/*
 * A bundle piece carrying a name, an optional short name and a description flagged as text or
 * image. The short name falls back to the first seven characters of the visual name. The size is
 * read after resetSizeRead, and zipping wraps the superclass's zipTo between start and end events.
 * The image setters and setVisualName are deprecated stubs that print and dump a stack, though
 * setVisualName still stores the name.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

import unnamed.ActionRegistry;
import unnamed.ZipStartEvent;
import unnamed.ZipEndEvent;

public class InstallBundle extends InstallPiece implements ShortName
{    
    public String bundleName;
    public String shortName;
    public boolean descriptionIsImage = false;
    /**
     * By default the description is treated as text, not as an image.
     */
    public boolean descriptionIsText = true;

    static
    {
        ActionRegistry.register(class$("com.zerog.ia.installer.InstallBundle"), "Bundle", "com/zerog/ia/designer/images/bundlesIcon.gif");
    }
    
    public InstallBundle()
    {
        setDescription("Enter Bundle description here");
    }
    
    public static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException notFound)
        {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

    public String getBundleName()
    {
        return bundleName;
    }
    
    public boolean getDescriptionIsImage()
    {
        return descriptionIsImage;
    }
    
    public boolean getDescriptionIsText()
    {
        return descriptionIsText;
    }
    
    public String[] getExternalizedProperties()
    {
        return new String[] { "BundleName", "Description" };
    }
    
    public static String[] getSerializableProperties()
    {
    	return new String[] { "bundleName", "description", "shortName", "descriptionIsText", "descriptionIsImage" };
    }
    
    public String getShortName()
    {
        String longName = getVisualName();
        // A non-empty explicit short name wins. Otherwise the visual name is cut to seven
        // characters, e.g. "Documentation" gives "Documen", while "Core" is returned as is.
        if ((shortName != null) && (shortName.length() != 0))
            return shortName;
        if (longName.length() > 7)
            return longName.substring(0, 7);
        return longName;
    }
    
    public String getVisualNameSelf()
    {
        return bundleName;
    }
    
    public long resetAndGetSize()
    {
        // The reset has to run before getSize to affect the value returned.
        resetSizeRead();
        return super.getSize();
    }
    
    public void setBundleName(String newBundleName)
    {
        bundleName = newBundleName;
    }
    
    public void setDescriptionIsImage(boolean val)
    {
        descriptionIsImage = val;
    }
    
    public void setDescriptionIsText(boolean val)
    {
        descriptionIsText = val;
    }

    public void setImageAbsolute(boolean absolute)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }
    
    public void setImageName(String name)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }
    
    public void setImagePath(String path)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }
    
    public void setShortName(String name)
    {
        shortName = name;
    }
    
    public void setVisualName(String name)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
        // Unlike the other deprecated setters, this one still changes state by storing the name as
        // bundleName.
        setBundleName(name);
    }
    
    public void zipTo(ZipLayer layer)
    {
        processEvent(new ZipStartEvent(this));
        try
        {
            // Exceptions from the superclass are printed, so the end event always follows the
            // start event.
            super.zipTo(layer);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        processEvent(new ZipEndEvent(this));
    }
    
}
