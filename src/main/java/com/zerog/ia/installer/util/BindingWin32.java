/*
 * Describes a pair of Windows icons, large and small, each given as a resource directory and a
 * file name. It also gives the pair a reference name registered with its Installer's NameManager.
 * Until setInstaller supplies an Installer, setReferenceName only records the name and marks it
 * pending; setInstaller or getReferenceName then completes the registration. writeIcons hands each
 * named icon to a ZipLayer.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ScriptObject;
import com.zerog.ia.installer.actions.InstallFile;

import unnamed.NameManager;

public class BindingWin32 implements ScriptObject {

    public String smallIconPath;
    public String largeIconPath;
    public String smallIconName;
    public String largeIconName;
    /**
     * Holds the name actually registered, which can differ from the one requested, or the
     * requested name while referencePending is set.
     */
    public transient String referenceName;
    public transient boolean referencePending;
    public Installer installer;
    
	public BindingWin32() {
		this.largeIconPath = "com/zerog/ia/designer/images";
		this.largeIconName = "noIconLarge.gif";
		this.smallIconPath = "com/zerog/ia/designer/images";
		this.smallIconName = "noIconSmall.gif";
	}

	public BindingWin32(String largeIconPath, String largeIconName, String smallIconPath, String smallIconName) {
		this.largeIconPath = largeIconPath;
		this.largeIconName = largeIconName;
		this.smallIconPath = smallIconPath;
		this.smallIconName = smallIconName;
	}

	public Installer getInstaller(){
		return installer;
	}
	
	public String getLargeIconName() {
		// Each icon getter falls back to the other size when its own value is null, e.g.
		// largeIconName null and smallIconName "a.gif" gives "a.gif".
		return (largeIconName == null && smallIconName != null)? smallIconName:largeIconName;
	}

	public String getLargeIconPath() {
		return (largeIconPath == null && smallIconPath != null)? smallIconPath:largeIconPath;
	}

	public String getReferenceName(){
		if (referencePending){
			// A pending name with no Installer cannot be registered, so it is replaced by an error
			// text.
			if (getInstaller()==null){
				referenceName = "Error, no Installer";
				System.err.println(this + " has no Installer!");
			} else {
				// Passing the same name again still registers it, because referencePending forces
				// the registering branch in setReferenceName.
				setReferenceName(referenceName);
			}			
		}		
		return referenceName;
	}

	public static String[] getSerializableProperties() {
		// The two reference fields are not listed, matching their transient marking.
		return new String[] { "installer", "smallIconName", "largeIconName", "smallIconPath", "largeIconPath" };
	}

	public String getSmallIconName() {
		return (smallIconName == null && largeIconName != null)? largeIconName:smallIconName;
	}

	public String getSmallIconPath() {
		return (smallIconPath == null && largeIconPath != null)? largeIconPath:smallIconPath;
	}

	public void setApplication(InstallFile obj) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	public void setDescription(String str) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	public void setExtension(String str) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	public void setInstaller(Installer installer){
		if (installer!=null){
			this.installer = installer;
			// A null Installer is ignored; otherwise the icon registers as the small icon name
			// plus "Icon", e.g. "noIconSmall.gifIcon" for the defaults.
			setReferenceName(smallIconName + "Icon");
		}
	}
	
	public void setLargeIconAbsolute(boolean value) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	public void setLargeIconName(String str) {
		this.largeIconName = str;
	}

	public void setLargeIconPath(String str) {
		this.largeIconPath = str;
	}

	public void setReferenceName(String referenceName){
		Installer installer = getInstaller();
		if (installer == null){
			this.referenceName = referenceName;
			referencePending = true;
		} else if (referencePending || !referenceName.equals(this.referenceName)){
			NameManager nm = installer.getNameManager();
			//Release the old name if it is still registered to this object.
			if (this.referenceName != null){
				// The old name is removed only while it still maps to this object, so a name since
				// taken by another object stays registered.
				if (nm.getObject(this.referenceName)==this){
					nm.removeObject(this.referenceName);
				}
			}
			// The name returned by registerObject is kept instead of the argument.
			this.referenceName=nm.registerObject(referenceName, this);

			referencePending=false;
		}
	}
	
	public void setSmallIconAbsolute(boolean value) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	public void setSmallIconName(String str) {
		this.smallIconName = str;
	}

	public void setSmallIconPath(String str) {
		this.smallIconPath = str;
	}

	public void writeIcons(ZipLayer zl) {
		// Each icon is added in its own try block, so a failure on one still lets the other be
		// written. The raw fields are used, so a null name skips that icon without the getters'
		// fallback.
		if (this.largeIconName != null) {
			try {
				zl.addResourceFile(this.largeIconPath, "largeIconPath", this.largeIconName, "largeIconName", this, 8);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (this.smallIconName != null) {
			try {
				zl.addResourceFile(this.smallIconPath, "smallIconPath", this.smallIconName, "smallIconName", this, 8);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
