/*
 * Base for rules attached to install pieces. It holds a description, result text and an enabled
 * flag, which start as empty strings and true. It caches the piece it belongs to, filling the
 * cache on first request.
 */
package com.zerog.ia.installer;

public abstract class Rule extends InstallPiece
{
    public String description;
    public boolean enabled;
    public String result;
    public transient InstallPiece container = null;
    
    public Rule()
    {
        description = new String("");
        result = new String("");
        enabled = true;
    }

    public boolean checkSelf()
    {
        return true;
    }
    
    public InstallPiece getContainer()
    {
        // The first call caches the visual parent. Later calls return that cache even if the
        // parent changes, unless setContainer replaces it.
        if(container == null)
        {
            container = getVisualParent();
        }
        return container;
    }

    public String getDescription()
    {
        return description;
    }
    
    public String getResult()
    {
        return result;
    }
    
    public String getVisualNameSelf()
    {
        return getClassDescription();
    }

    /**
     * Returns false, so by default no piece is compatible. Being static, it is hidden rather than
     * overridden by subclasses.
     */
    public static boolean isCompatibleWith(InstallPiece p)
    {
        return false;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setContainer(InstallPiece container)
    {
        this.container = container;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public void setResult(String result)
    {
        this.result = result;
    }
    
    public void setVisualParent(InstallPiece parent)
    {
        visualParent = parent;
    }

}
