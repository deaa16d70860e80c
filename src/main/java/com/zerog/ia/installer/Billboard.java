/*
 * Records an image by path and name, persists and externalizes those two fields, and writes the
 * image into the archive through ZipLayer between start and end events. Its rules pass when any
 * install parent passes its rules. A billboard left at the built-in default path and name is shown
 * under the label "(default)".
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

import java.util.Enumeration;
import java.util.zip.ZipEntry;

import unnamed.ZipStartEvent;
import unnamed.ZipEndEvent;

/**
 * An InstallPiece that holds the path and name of an image.
 */
public class Billboard extends InstallPiece implements Cloneable
{
    public String imagePath;
    public String imageName;

    /**
     * This path and the default name below form the pair that getVisualNameSelf recognizes.
     */
    public static final String defaultBillboardPath = "com/zerog/ia/installer/images/";
    public static final String defaultBillboardName = "BillboardGen.jpg";
    public static final String defaultBillboardVisualName = "(default)";

    public Billboard()
    {
    }
    
    // Passes if any install parent passes its rules.
    public boolean checkRules()
    {
        Enumeration parents = getInstallParents();
        // Having no parents, or an empty enumeration, counts as failing.
        if (parents == null)
            return false;
        
        while (parents.hasMoreElements())
        {
            InstallPiece parent = (InstallPiece) parents.nextElement();
            if (parent.checkRules())
                return true;
        }
        return false;
    }
    
    public Object clone()
    {
        // Supplies a fresh Billboard as the target of the superclass copy.
        return super.clone(new Billboard());
    }
    
    public String[] getExternalizedProperties() 
    { 
        return new String[] { 
        	"ImagePath", "ImageName"
        }; 
    }
    
    public String getImageName()
    {
        return imageName;
    }
    
    public String getImagePath()
    {
        return imagePath;
    }
    
    public static String[] getSerializableProperties()
    {
    	return new String[] { "imagePath", "description", "imageName" };
    }
    
    public String getVisualNameSelf()
    {
        String name = getImageName();
        // Both the name and the path must match the defaults. A custom image at the default path
        // still shows its own file name.
        if ((name.equals(defaultBillboardName)) && (getImagePath().equals(defaultBillboardPath)))
            return defaultBillboardVisualName;
        return name;
    }
    
    public void setImageAbsolute(boolean absolute)
    {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    public void setImageName(String name)
    {
        imageName = name;
    }
    
    public void setImagePath(String path)
    {
        imagePath = path;
    }

    public void zipTo(ZipLayer layer)
    {
        // Unlike FileAction.zipTo, there is no source check and no empty-name check, and the
        // superclass zipTo is not called. A failure is printed, and the end event still fires.
        processEvent(new ZipStartEvent(this));
        try
        {
            layer.addEntry(imagePath, "imagePath", imageName, "imageName", this, ZipEntry.DEFLATED);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        processEvent(new ZipEndEvent(this));
    }
}
