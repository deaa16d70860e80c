package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.NoSuchElementException;
import java.util.Vector;

import unnamed.ActionRegistry;
import unnamed.NameManager;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.ListenerTarget;
import unnamed.InstallStartedEvent;
import unnamed.InstallFinishedEvent;
import unnamed.ListenerMulticaster;
import unnamed.PieceListenerException;
import unnamed.PieceChangeEvent;
import unnamed.BeforeAfterListener;
import unnamed.PieceEvent;

/**
 * Abstract superclass for most install manipulables.
 *
 * Satisfies some base-level definition requirements for concrete subclasses.
 *
 */

public abstract class InstallPiece implements HierarchicalScriptObject, ListenerTarget {
    public static final int DESCRIPTION_TREE = 0;
    public static final int DESCRIPTION_SHORT = 1;
    public static final int DESCRIPTION_LONG = 2;

    public Vector cRules;

    /** A temporary flag (non-persistent) used by the tree view */
    public transient boolean expanded = true;

    /** Multicast listener receiving this piece's events */
    public transient BeforeAfterListener cBeforeAfterListener;

    /** Parent piece in the visual design view */
    public transient InstallPiece visualParent;

    /** The pieces that use this as a child to evaluate size and such */
    public transient Vector installParents;

    /** There are two trees of InstallPieces: the install tree and the visual tree */
    public transient Vector visualChildren;

    /** Pieces that are considered part of the install process */
    public transient Vector installChildren;

    /** Cached Installer this piece belongs to */
    public transient Installer installer = null;

    /** Simple text description of this piece */
    public String description = null;

    /**
     * The name under which this piece is registered with the NameManager.
     */
    public transient String referenceName;

    /**
     * Set while referenceName has not been registered with the NameManager yet.
     */
    public transient boolean dirtyReferenceName;

    /**
     * Keeps things from getting fiddled up in cyclical installation trees. We use this field to tell
     * us whether we've already stepped through the work this particular piece does... don't do it again.
     */
    public transient boolean installedAlready = false;

    /**
     * Similar to installedAlready in that it allows detection of cyclical installation trees. We use this field
     * to tell whether we've already set a piece's size, don't do it again
     */
    public transient boolean sizeReadAlready = false;

    public static final int INSTALL_CHILDREN = 0;
    public static final int VISUAL_CHILDREN = 1;

    // Used for pretty-printing tree (in the print*() methods)
    public static final String padder = "                                                   ";

    /**
         * A vector of targetListeners notified when the piece changes its place in the tree
         */

    public transient Vector targetListenerList;

    /** ID used by the external properties system to identify this InstallPiece */
    public transient String externalID = "";

    static {
	ActionRegistry.register(InstallPiece.class, "InstallPiece base class, shouldn't be instantiated", "com/zerog/ia/designer/images/actionIcon.gif");
    }

    /**
     * Constructs a new InstallPiece. It starts out without a visualParent,
     * installParents or installChildren.
     */
    public InstallPiece() {
	visualParent = null;
	installParents = new Vector(1);
    }
    public void addInstallChild(HierarchicalScriptObject install_child) {
	if (this.installChildren == null) this.installChildren = new Vector();
	if (!this.installChildren.contains(install_child)) {
	    this.installChildren.addElement(install_child);
	    // The reverse link is set only if missing, so addInstallParent's own call back to
	    // addInstallChild finds the child already present and stops; both lists stay in step.
	    if (!((InstallPiece)install_child).installParents.contains(this))
		((InstallPiece)install_child).addInstallParent(this);
	    setDirtyFlags();
	}
    }
    /**
         * Convenience method that adds the piece and all of its visual descendants as install children of this.
         */

    public void addInstallChildAndItsVisualChildren(InstallPiece piece) {

	addInstallChild(piece);
	for (Enumeration e = piece.getVisualChildren(); e != null && e.hasMoreElements();) {
	    InstallPiece visualChild = (InstallPiece)e.nextElement();
	    addInstallChildAndItsVisualChildren(visualChild);
	}
    }
    /**
     * Another convenience method. Adds the piece as an install child, then its visual ancestors up to
     * (not including) a GhostDirectory or the Installer.
     */

    public void addInstallChildAndItsVisualParents(InstallPiece child) {

	addInstallChild((HierarchicalScriptObject)child);
	// Climbs the visual ancestors and stops below the first GhostDirectory or Installer. A chain
	// that reaches a null parent throws.
	if (!(child.getVisualParent() instanceof GhostDirectory) && !(child.getVisualParent() instanceof Installer)) {
	    addInstallChildAndItsVisualParents(child.getVisualParent());
	}
    }
    public void addInstallParent(InstallPiece install_parent) {
	if (!this.installParents.contains(install_parent)) {
	    this.installParents.addElement(install_parent);
	    // Mirrors addInstallChild: each side checks before calling the other, which ends the
	    // mutual recursion after one round trip.
	    if (!install_parent.isInstallChildPresent(this)) install_parent.addInstallChild(this);
	    setDirtyFlags();
	}
    }
    /** Convenience method */
    public void addInstallParents(Enumeration enumeration) {
	while (enumeration.hasMoreElements()) {
	    addInstallParent((InstallPiece)enumeration.nextElement());
	}
    }
    public void addListener(EventListener evtListener) throws PieceListenerException {
	if (evtListener instanceof BeforeAfterListener) {
	    // Only BeforeAfterListener instances are supported; they are merged into one multicaster
	    // field, so processEvent reaches every one of them with a single call.
	    cBeforeAfterListener = ListenerMulticaster.add(cBeforeAfterListener, (BeforeAfterListener) evtListener);
	} else {
	    throw new PieceListenerException(this.getVisualName() + " doesn't know how to handle " + evtListener);
	}
    }
    public void addListenerToPiecesOfType(Class clazz, EventListener evtListener) throws PieceListenerException {
	// Matches subclasses too, as removeListenerFromPiecesOfType does.
	if (clazz.isAssignableFrom(this.getClass())) {
	    addListener(evtListener);
	}

	Enumeration visualChildrenTmp = getVisualChildren();
	if (visualChildrenTmp != null) {
	    while (visualChildrenTmp.hasMoreElements()) {
		((ListenerTarget)visualChildrenTmp.nextElement()).addListenerToPiecesOfType(clazz, evtListener);
	    }
	}
	// Rules are reached only when Rule itself is the requested class, not a subclass of it.
	if (clazz.equals(Rule.class)) {
	    Enumeration rule = getRules();
	    if (rule != null) {
		while (rule.hasMoreElements()) {
		    ((Rule)rule.nextElement()).addListener(evtListener);
		}
	    }
	}
    }
    public void addRule(Rule rule) {
	addRule(rule, -1);
    }
    /**
     * Adds a rule in the specified index.
     * A negative value adds the rule to the end of the list.
     *
     * @throws ArrayIndexOutOfBoundsException If the index is greater than the size of the rule list.
     */

    public void addRule(Rule rule, int index) throws ArrayIndexOutOfBoundsException {
	if (cRules == null) cRules = new Vector();
	// Any negative index appends. An index past the end throws before the rule's parent and
	// container are set.
	if (index < 0) {
	    cRules.addElement(rule);
	} else {
	    cRules.insertElementAt(rule, index);
	}

	rule.setVisualParent(this);
	rule.setContainer(this);
    }
    /**
         * Add a targetListener to the list of listeners monitoring the installpiece for changes in position or
         * existence.
         */

    public void addTargetListener(TargetListener targetListener) {

	if (targetListener == null) return;
	if (targetListenerList == null) targetListenerList = new Vector();
	targetListenerList.addElement(targetListener);

    }
    public void addToInstallTree() {
	// Have to distinguish between top level pieces and the rest.
	InstallPiece myParent = getVisualParent();
	// Top-level pieces, those directly under a GhostDirectory, join every install bundle and all
	// their visual descendants. Other pieces take on their visual parent's install parents.
	if (myParent instanceof GhostDirectory) {
	    recursivelyAddToInstallParents(installer.getInstallBundles());
	} else {
	    Enumeration e = myParent.getInstallParents();
	    if (e != null) {
		while (e.hasMoreElements()) {
		    addInstallParent((InstallPiece)e.nextElement());
		}
	    }
	}
    }
    /**
     * Adds a visual child at the end of the list and makes this piece its visual parent.
     */
    public void addVisualChild(HierarchicalScriptObject visual_child) {
	addVisualChild(visual_child, -1);
    }
    /**
     * Adds a visual child at the given index and makes this piece its visual parent.
     * A value of -1 adds the child to the end of the list. Does nothing if the child is already present.
     *
     * If the index is invalid, an ArrayIndexOutOfBoundsException will be thrown.
     *
     */
    public void addVisualChild(HierarchicalScriptObject visual_child, int index) throws ArrayIndexOutOfBoundsException {
	if (visualChildren == null) visualChildren = new Vector();
	if (!visualChildren.contains(visual_child)) {
	    
	    // Only -1 appends here; other negative values reach insertElementAt and throw.
	    if (index == -1) {
		visualChildren.addElement(visual_child);
	    } else {
		visualChildren.insertElementAt(visual_child, index);
	    }

	    // Calls setVisualParent only when the parent differs; that call finds the child already in
	    // the list and does not add it twice.
	    if (((InstallPiece)visual_child).visualParent != this)
		((InstallPiece)visual_child).setVisualParent(this);
	    setDirtyFlags();
	}
    }
    /**
     * Check all the rules attached to myself and to my parents. Return true if all of them are positive, false if
     * one or more is negative.
     */
    public boolean checkRules() {
	boolean retVal = checkRulesSelf();
	if (getVisualParent() != null) {
	    // The piece's own rules are checked first, but the whole visual ancestor chain is always
	    // walked as well.
	    return (retVal && getVisualParent().checkRules());
	} else {
	    return retVal;
	}
    }
    /**
     * Check all my internal rules ONLY. Doesn't check parents.
     */

    public boolean checkRulesSelf() {
	boolean retVal = true;
	for (Enumeration rulesEnum = getRules(); rulesEnum != null && rulesEnum.hasMoreElements();) {
	    Rule thisRule = (Rule)rulesEnum.nextElement();
	    if (thisRule != null) {
		// Stops at the first failing rule. Null entries are skipped and count as passing; no rules
		// at all passes.
		if (!thisRule.checkSelf()) {
		    retVal = false;
		    break;
		}
	    }
	}
	return retVal;
    }
    /** Transfers the state of this InstallPiece to the target, and returns the target */
    public Object clone(InstallPiece target) {
	Enumeration installChildren = this.getInstallChildren();
	Enumeration visualChildren = (this.getVisualChildrenVector() != null) ? ((Vector)this.getVisualChildrenVector().clone()).elements() : null;
	Enumeration installParents = this.getInstallParents();
	InstallPiece visualParent = this.getVisualParent();
	InstallPiece copiedInstance = null;

	// Every link of this piece is copied to the target in both directions. The add methods skip
	// entries already present, so the extra reciprocal calls add nothing twice.
	if (installChildren != null) {
	    while (installChildren.hasMoreElements()) {
		InstallPiece installChild = (InstallPiece)installChildren.nextElement();
		target.addInstallChild(installChild);
		installChild.addInstallParent(target);
	    }
	}
	if (visualChildren != null) {
	    while (visualChildren.hasMoreElements()) {
		InstallPiece visualChild = (InstallPiece)visualChildren.nextElement();
		// Moving a child to the target also removes it from this piece's visualChildren through
		// setVisualParent.
		target.addVisualChild(visualChild);
		visualChild.setVisualParent(target);
	    }
	}
	if (installParents != null) {
	    while (installParents.hasMoreElements()) {
		InstallPiece installParent = (InstallPiece)installParents.nextElement();
		target.addInstallParent(installParent);
		installParent.addInstallChild(target);
	    }
	}
	if (visualParent != null) {
	    target.setVisualParent(visualParent);
	    visualParent.addVisualChild((HierarchicalScriptObject)target);
	}

	return target;
    }
    /** Counts all descendants of this node (visual descendants, that is) */
    public int countVisualDescendance() {
	Vector result = new Vector();
	getVisualDescendanceHelper(result);
	return result.size();
    }
    /**
     * Removes the piece and all of its visual descendants from the install children of this piece.
     */

    public void destroyInstallLinksToVisualTree(InstallPiece piece) {
	removeInstallChild(piece);

	Enumeration enumeration = piece.getVisualChildren();
	if (enumeration != null) {
	    while (enumeration.hasMoreElements()) {
		InstallPiece installPiece = (InstallPiece)enumeration.nextElement();
		destroyInstallLinksToVisualTree(installPiece);
	    }
	}
    }
    /**
     * Returns true if this piece's own rules pass and at least one of its install parents evaluates true.
     */

    public boolean evalInstallRules() {
	// A piece with no install parents returns false even when its own rules pass, because the loop
	// finds no parent to return true.
	if (checkRulesSelf()) {
	    Enumeration piecesWithMe = getInstallParents();
	    if (piecesWithMe != null) {
		while (piecesWithMe.hasMoreElements()) {
		    InstallPiece piece = (InstallPiece)piecesWithMe.nextElement();
		    if (piece.evalInstallRules()) return true;
		}
	    }
	}
	return false;
    }
    /** Removes any reference objects we've created */
    public void finalize() {
	// Remove any reference name that we've reserved in the NameManager
	Installer targetInstaller = getInstaller();
	if (targetInstaller != null) {
	    NameManager nameManager = targetInstaller.getNameManager();
	    // Releases the name only if this piece still owns it in the NameManager.
	    if (referenceName != null && nameManager.lookup(referenceName) == this) {
		nameManager.release(referenceName);
	    }
	}
    }
    /** Recursively looks through children for children of the class type specified */

    public Enumeration getChildrenOfType(Class clazz) {
	Vector result = new Vector();
	getChildrenOfTypeHelper(clazz, result);
	return result.elements();
    }
    /** Recursively looks through children for children of the class type specified */

    public void getChildrenOfTypeHelper(Class clazz, Vector heap) {
	Enumeration children = getVisualChildren();
	if (children == null) return;
	while (children.hasMoreElements()) {
	    InstallPiece piece = (InstallPiece)children.nextElement();
	    if (clazz.isInstance(piece)) heap.addElement(piece);
	    piece.getChildrenOfTypeHelper(clazz, heap);
	}
    }
    public String getClassDescription() {
	return ActionRegistry.describeClass(getClass());
    }
    public static String getClassDescription(InstallPiece ip) {
	return ActionRegistry.describeClass(ip.getClass());
    }
    public static String getClassDescription(Class clazz) {
	return ActionRegistry.describeClass(clazz);
    }
    /**
     * This is a convenience method that associates an icon with the instance's class.
     *
     * @return An Image that represents the InstallPiece
     */

    public Image getClassIcon() {
	return ActionRegistry.loadClassIcon(getClass());
    }
    /**
     * This is a convenience method that associates an icon with the instance's class.
     *
     * @return An Image that represents the InstallPiece
     */

    public static Image getClassIcon(InstallPiece ip) {
	return ActionRegistry.loadClassIcon(ip.getClass());
    }
    /**
     * This is a convenience method that associates an icon with the instance's class.
     *
     * @return An Image that represents the InstallPiece
     */

    public static Image getClassIcon(Class ip) {
	return ActionRegistry.loadClassIcon(ip);
    }
    /** Simple access */
    public String getDescription() {
	return description;
    }
    /**
     * Get an ID for external property loading; it is generated by the external property loader on first use.
     */

    public final String getExternalID() {
	// The empty string marks an ID that has not yet been generated; the test is on the reference,
	// so only the initial literal or another interned empty string counts as unset.
	if (externalID == "") externalID = getInstaller().getExternalPropertyLoader().generateID(this);
	return externalID;
    }
    /**
     * Names of the properties that are loaded and saved externally through their
     * setX and getX methods; none by default
     */

    public String[] getExternalizedProperties() {
	return null;
    }
    /** Finds the index of a given rule */
    public int getIndexOfRule(Rule rule) throws NoSuchElementException {
	int indexOfRule = -1;
	if (cRules != null) {
	    indexOfRule = cRules.indexOf(rule);
	}
	if (indexOfRule == -1) throw new NoSuchElementException();
	return indexOfRule;
    }
    /** Finds the index of a given visual child */
    public int getIndexOfVisualChild(InstallPiece piece) throws NoSuchElementException {
	int indexOfChild = -1;
	if (getVisualChildrenVector() != null) {
	    indexOfChild = getVisualChildrenVector().indexOf(piece);
	}
	if (indexOfChild == -1) throw new NoSuchElementException(this.toString() + " doesn't contain " + piece.toString());
	return indexOfChild;
    }
    /**
     * Gets the children of this piece in the install tree, which is separate from the visual tree.
     */
    public Enumeration getInstallChildren() {
	if (this.installChildren != null) {
	    return this.installChildren.elements();
	} else {
	    return null;
	}
    }
    public Enumeration getInstallParents() {
	if (this.installParents.size() != 0) {
	    return this.installParents.elements();
	} else {
	    return null;
	}
    }
    /**
     * Returns the Installer to which we belong.
     */

    public Installer getInstaller() {
	// The result is cached once found. A piece with no visual parent that is not an Installer
	// returns null and tries again next call.
	if (installer == null) {
	    InstallPiece visParent = getVisualParent();
	    if (visParent == null) {
		if (this instanceof Installer) {
		    installer = (Installer)this;
		}
	    } else {
		installer = visParent.getInstaller();
	    }
	}
	return installer;
    }
    /**
     * This is a convenience method that associates an icon with the instance's class.
     *
     * @return An Image that represents the InstallPiece class
     */

    public Image getInstanceIcon() {
	return getClassIcon(this);
    }
    public int getNumberInstallChildren() {
	if (installChildren == null) {
	    return 0;
	}
	return installChildren.size();
    }
    public int getNumberInstallParents() {
	return installParents.size();
    }
    public int getNumberVisualChildren() {
	if (getVisualChildrenVector() == null) {
	    return 0;
	}
	return getVisualChildrenVector().size();
    }
    /**
     * Returns the name this InstallPiece is using to register with the NameManager. This is designed to be a cache.
     *
     * @see #referenceName
     */

    public String getReferenceName() {
	// The first call takes the visual name; while no Installer is reachable the name stays pending
	// and dirtyReferenceName stays set, so a later call registers it.
	if (referenceName == null) setReferenceName(getVisualName());
	if (dirtyReferenceName) {
	    if (this.getInstaller() == null) {
		if (referenceName != null) return (referenceName);
		// With no Installer and no name at all, a placeholder is stored. dirtyReferenceName stays
		// set, so it is registered once an Installer is reachable.
		referenceName = "Error, no Installer";
		System.err.println(this + " has no Installer!");
	    } else setReferenceName(referenceName);
	}
	return referenceName;
    }
    /**
     * @return A programmer-readable description of the piece. Valid forms are DESCRIPTION_TREE,
     * DESCRIPTION_SHORT, and DESCRIPTION_LONG. The default implementation only reports that no
     * description is implemented for the class.
     */

    public String getReportDescriptor(int mode) {
	// DESCRIPTION_TREE falls to the default branch here too.
	switch (mode) {
	case DESCRIPTION_SHORT:
	    return "Unimplemented getReportDescription (short) for class " + getClass().getName();
	case DESCRIPTION_LONG:
	    return "Unimplemented getReportDescription (long) for class " + getClass().getName();
	default:
	    return "getReportDescriptor called with unsupported parameter";
	}

    }
    /** Convenience method */
    public Rule getRuleAt(int index) throws ArrayIndexOutOfBoundsException {
	if (cRules != null) {
	    return (Rule)cRules.elementAt(index);
	} else {
	    throw new ArrayIndexOutOfBoundsException(index);
	}
    }
    public Enumeration getRules() {
	if (cRules == null) {
	    return null;
	} else {
	    return cRules.elements();
	}
    }
    /**
     * Calculates the piece's size, INCLUDING the size of its install children whose rules pass. If you only
     * want this piece's self-referential size to be evaluated, use getSizeSelf()
     */

    public final long getSize() {
	long returnMe = 0;
	// Guards against cycles in the install tree: a piece already counted returns 0, so a shared or
	// cyclic child adds its size only once. Call resetSizeRead before reading the size again, or
	// every later call returns 0.
	if (!sizeReadAlready) {
	    sizeReadAlready = true;
	    returnMe = getSizeSelf();
	    for (Enumeration e = getInstallChildren(); e != null && e.hasMoreElements();) {
		InstallPiece piece = (InstallPiece)e.nextElement();

		// Only children whose own rules pass, and that have at least one install parent whose
		// rules pass, add to the total.
		if (piece.evalInstallRules()) {
		    returnMe += piece.getSize();
		}
	    }
	}
	return returnMe;
    }
    public long getSizeSelf() {
	return 0;
    }
    /** Gets the child of a visual tree node at the specified index */
    public InstallPiece getVisualChildAt(int index) throws ArrayIndexOutOfBoundsException {
	if (getVisualChildrenVector() != null) {
	    // Merely reading a child marks the installer dirty for saving and building.
	    setDirtyFlags();
	    return (InstallPiece)getVisualChildrenVector().elementAt(index);
	} else {
	    throw new ArrayIndexOutOfBoundsException(index);
	}
    }
    public Enumeration getVisualChildren() {
	if (getVisualChildrenVector() != null) {
	    return getVisualChildrenVector().elements();
	}
	return null;
    }
    public Vector getVisualChildrenVector() {
	return visualChildren;
    }
    /** Returns all descendants of this node (visual descendants, that is) */
    public Enumeration getVisualDescendance() {
	Vector result = new Vector();
	getVisualDescendanceHelper(result);
	return result.elements();
    }
    /** Collects all descendants of this node (visual descendants, that is) */
    public void getVisualDescendanceHelper(Vector heap) {
	Enumeration children = getVisualChildren();
	if (children == null) return;
	while (children.hasMoreElements()) {
	    InstallPiece node = (InstallPiece)children.nextElement();
	    heap.addElement(node);
	    node.getVisualDescendanceHelper(heap);
	}
    }
    /**
     * Returns the human readable name for this InstallPiece, falling back to "unnamed" plus the class
     * description when the piece has no name of its own.
     */

    public final String getVisualName() {
	String visName = getVisualNameSelf();
	if (visName == null) visName = "unnamed " + getClassDescription();
	return visName;
    }
    /**
     * Returns the human readable name for this InstallPiece. This is the root method, and not all subclasses will
     * return a non-null value here.
     */

    public abstract String getVisualNameSelf();
    public InstallPiece getVisualParent() {
	return visualParent;
    }
    /** Checks to see if the second parameter is an install child of the first */
    public static boolean isInstallChildOf(InstallPiece possibleChild, InstallPiece possibleParent) {
	if (possibleChild.installChildren != null) {
	    // This tests whether possibleParent is among possibleChild's install children, the reverse
	    // of what the name suggests.
	    return possibleChild.installChildren.contains(possibleParent);
	}
	return false;
    }
    public boolean isInstallChildPresent(InstallPiece installChild) {
	if (installChildren == null) {
	    return false;
	} else {
	    return installChildren.contains(installChild);
	}
    }
    public boolean isInstallParentPresent(InstallPiece installParent) {
	return installParents.contains(installParent);
    }
    public boolean isNodeExpanded() {
	return expanded;
    }    

    public boolean isRulePresent(Rule rule) {
	if (cRules == null) {
	    return false;
	}
	return cRules.contains(rule);
    }
    public boolean isVisualChildPresent(InstallPiece visualChild) {
	if (getVisualChildrenVector() == null) {
	    return false;
	}
	return getVisualChildrenVector().contains(visualChild);
    }
    public void loadAllExternalProperties() {
	// The whole subtree is skipped unless this feature flag is on; saveAllExternalProperties has
	// no such check.
	if (!Installer.featureIsEnabled(1048576)) return;
	loadMyExternalProperties();
	
	// Now do my visual children
	Enumeration children = getVisualChildren();
	if (children != null) while (children.hasMoreElements()) ((InstallPiece)children.nextElement()).loadAllExternalProperties();
    }
    public void loadMyExternalProperties() {
	String[] properties = getExternalizedProperties();
	if (properties == null) return;
	for ( int j = 0; j < properties.length; j++){
	    String propertyValue = getInstaller().getExternalPropertyLoader().getProperty(getExternalID() + "." + properties[j]);
	    if ( propertyValue == null ) {
		System.err.println("undefined property: " + getExternalID() + "." + properties[j]);
		// A missing property is still passed to the setter as null.
		propertyValue = null;
	    }
	    try {
		// Setters are found by "set" plus the property name exactly as given, taking one String.
		// For example, a property "Title" loads through setTitle(String) from the key externalID +
		// ".Title".
		Method m = this.getClass().getMethod("set" + properties[j], new Class[] { String.class });
		m.invoke(this, new Object[] { propertyValue });
	    } catch (Exception e) {
		System.err.println("InstallPiece.getExternalizedProperties: method set" + properties[j] + " not found for " + this.getClass());
	    }
	}
    }
    /**
         * Notifies the target listeners of this piece and of all its visual descendants that the tree changed.
         */

    public void notifyAllTargetListeners() {
	notifyTargetListeners(new TargetEvent(this, 1));

	Enumeration children = this.getVisualChildren();
	if (children != null) {
	    while (children.hasMoreElements()) {
		InstallPiece childNode = (InstallPiece)children.nextElement();
		childNode.notifyAllTargetListeners();
	    }
	}
    }
    /**
         * Just called for this particular install piece.
         */

    public void notifyTargetListeners(TargetEvent e) {
	if (targetListenerList == null) return;
	Enumeration listeners = targetListenerList.elements();
	while (listeners.hasMoreElements()) {
	    ((TargetListener)listeners.nextElement()).targetChanged(e);
	}
    }
    /** Visualizes the install tree, helpful in catching infinite loops */
    public void printChildren(int type) {
	String typeName = "VISUAL";
	// Any type other than INSTALL_CHILDREN prints the visual tree.
	switch (type) {
	case INSTALL_CHILDREN:
	    typeName = "INSTALL";
	}
	System.err.println("\nInstallPiece: List of *" + typeName + "* children of " + this);
	printChildrenHelper(type, 3);
    }
    /** Visualizes the install tree, helpful in catching infinite loops */
    public void printChildrenHelper(int type, int indentLevel) {
	Enumeration children = getVisualChildren();
	switch (type) {
	case INSTALL_CHILDREN:
	    children = getInstallChildren();
	}
	if (children == null) {
	    return;
	}
	while (children.hasMoreElements()) {
	    InstallPiece piece = (InstallPiece)children.nextElement();
	    // The padder is 51 spaces, so substring throws once indentLevel goes past 51, which is
	    // about 17 levels of nesting at 3 each.
	    System.err.println(padder.substring(0, indentLevel) + piece);
	    piece.printChildrenHelper(type, indentLevel + 3);
	}
    }

    public void processEvent(PieceEvent e) {
	if (cBeforeAfterListener != null) {
	    if (e instanceof PieceChangeEvent) {
		cBeforeAfterListener.handlePieceChange((PieceChangeEvent)e);
	    } else if (e instanceof InstallStartedEvent) {
		cBeforeAfterListener.handleInstallStarted((InstallStartedEvent)e);
	    } else if (e instanceof InstallFinishedEvent) {
		cBeforeAfterListener.handleInstallFinished((InstallFinishedEvent)e);
	    }
	}
    }
    /**
     * Adds the given pieces and all of their visual descendants as install parents of this piece.
     */

    public void recursivelyAddToInstallParents(Enumeration visualTargets) {
	while (visualTargets.hasMoreElements()) {
	    InstallPiece piece = (InstallPiece)visualTargets.nextElement();
	    addInstallParent(piece);
	    Enumeration grandChildren = piece.getVisualChildren();
	    if (grandChildren != null) recursivelyAddToInstallParents(grandChildren);
	}
    }
    /**
     * Removes the given pieces and all of their visual descendants from the install parents of this piece.
     */

    public void recursivelyRemoveFromInstallParents(Enumeration visualTargets) {
	while (visualTargets.hasMoreElements()) {
	    InstallPiece piece = (InstallPiece)visualTargets.nextElement();
	    removeInstallParent(piece);
	    Enumeration children = piece.getVisualChildren();
	    if (children != null) recursivelyRemoveFromInstallParents(children);
	}
    }
    public void removeFromTrees() {
	if (installParents != null) {
	    int size = installParents.size();
	    // Walks backwards by index because destroyInstallLinksToVisualTree removes entries from
	    // installParents while the loop runs.
	    for (int i = size - 1; i >= 0; i--) {
		InstallPiece parent = (InstallPiece)installParents.elementAt(i);
		parent.destroyInstallLinksToVisualTree(this);
	    }
	}
	notifyAllTargetListeners();
	// Listeners are told before the piece leaves its visual parent, while the tree links they may
	// inspect are still in place. A piece with no visual parent throws here.
	getVisualParent().removeVisualChild(this);
    }
    /**
     * Removes an install piece from the installChildren, together with the reciprocal parent link.
     */

    public void removeInstallChild(InstallPiece installChild) {

	if (this.installChildren != null) {
	    this.installChildren.removeElement(installChild);
	    installChild.removeInstallParent(this);
	    setDirtyFlags();
	}
    }
    /**
     * Removes the installChild at position specified
     */

    public void removeInstallChildAt(int index) throws ArrayIndexOutOfBoundsException {
	if (installChildren != null) {
	    removeInstallChild((InstallPiece) installChildren.elementAt(index));
	    setDirtyFlags();
	}
    }
    public void removeInstallParent(InstallPiece installParent) {
	if (installParents.contains(installParent)) {
	    installParents.removeElement(installParent);
	    // Removes the reverse link too; removeInstallChild calling back finds this parent already
	    // gone and stops.
	    if (installParent.installChildren.contains(this)) installParent.removeInstallChild(this);
	    setDirtyFlags();
	}
    }
    public void removeInstallParentAt(int index) throws ArrayIndexOutOfBoundsException {
	// Removes only this side of the link; the parent still lists this piece as an install child.
	installParents.removeElementAt(index);
	setDirtyFlags();
    }
    public void removeListener(EventListener evtListener) throws PieceListenerException {
	if (evtListener instanceof BeforeAfterListener) {
	    cBeforeAfterListener = ListenerMulticaster.remove(cBeforeAfterListener, (BeforeAfterListener)evtListener);

	} else {
	    throw new PieceListenerException(this.getVisualName() + " doesn't know how to handle " + evtListener);
	}
    }
    public void removeListenerFromPiecesOfType( Class clazz, EventListener evtListener) throws PieceListenerException  {
	if (clazz.isAssignableFrom(this.getClass())) removeListener(evtListener);
	
	
	Enumeration visualChildrenTmp = getVisualChildren();
	if (visualChildrenTmp != null) {
	    while (visualChildrenTmp.hasMoreElements()) {
		((ListenerTarget) visualChildrenTmp.nextElement()).removeListenerFromPiecesOfType( clazz, evtListener);
	    }
	}
	if (clazz.equals(Rule.class)) {
	    Enumeration rule = getRules();
	    if (rule != null) {
		while (rule.hasMoreElements()) {
		    ((Rule)rule.nextElement()).removeListener( evtListener);
		}
	    }
	}
    }
    public void removeRule(Rule rule) {
	if (cRules != null) {
	    cRules.removeElement(rule);
	}
	// The container is cleared even when the rule was not in the list, but the visual parent set
	// by addRule is kept.
	rule.setContainer(null);
    }
    /** Removes the rule at the requested index. Does nothing if there are no rules */
    public void removeRuleAt(int index) throws ArrayIndexOutOfBoundsException {
	if (cRules != null) {
	    Rule rule = (Rule)cRules.elementAt(index);
	    rule.setContainer(null);
	    cRules.removeElementAt(index);
	}
    }
    /**
         * Remove the specified targetListener from the list of listeners monitoring the installpiece for changes in
         * position or existence.
         */

    public void removeTargetListener(TargetListener targetListener) {

	if (targetListener == null) return;
	if (targetListenerList == null) return;
	targetListenerList.removeElement(targetListener);

    }
    /** Removes a visualChild from the visual tree */
    public void removeVisualChild(HierarchicalScriptObject visChild) {
	if (getVisualChildrenVector() != null) {
	    visualChildren.removeElement(visChild);
	    ((InstallPiece)visChild).setVisualParent(null);
	    setDirtyFlags();
	}
    }
    /**
     * Removes the visualChild at position specified
     */

    public void removeVisualChildAt(int index) throws ArrayIndexOutOfBoundsException {
	if (getVisualChildrenVector() != null) {
	    removeVisualChild((InstallPiece)visualChildren.elementAt(index));
	    setDirtyFlags();
	}
    }
    /**
     * Clears the size-read flag on this piece and all of its install children, so that
     * the size can be evaluated again.
     */
    public void resetSizeRead() {
	sizeReadAlready = false;
	Enumeration installPieces = getInstallChildren();
	if (installPieces != null) while (installPieces.hasMoreElements()) ((InstallPiece)installPieces.nextElement()).resetSizeRead();
    }
    public void saveAllExternalProperties() {
	saveMyExternalProperties();
	
	// Now do my visual children
	Enumeration children = getVisualChildren();
	if (children != null) {
	    while (children.hasMoreElements()) {
		( (InstallPiece)children.nextElement()).saveAllExternalProperties();
	    }
	}
    }
    public void saveMyExternalProperties() {
	String[] properties = getExternalizedProperties();
	if (properties == null) return;
	
	for ( int j = 0; j < properties.length; j++){
	    String  propertyValue = null;
	    try {
		Method m = this.getClass().getMethod("get"+properties[j],new Class[] {});
		// A missing getter is logged and null is still written out, so the stored value is
		// cleared.
		propertyValue = (String) m.invoke(this,new Object[]{});
	    } catch (Exception e) {
		System.err.println("InstallPiece.getExternalizedProperties: method get" + properties[j] + " not found for " + this.getClass());
	    }
	    getInstaller().getExternalPropertyLoader().setProperty(getExternalID()+"."+properties[j], propertyValue);
	}
    }
    public void setDescription(String d) {
	description = d;
    }
    /** Convenience method */
    public void setDirtyFlags() {
	Installer installer = getInstaller();
	if (installer != null) {
	    installer.setSaveDirty(true);
	    installer.setBuildDirty(true);
	}
    }
    /** Sets the ID used for external properties */
    public final void setExternalID(String alternateID) {
	externalID = (alternateID);
    }
    /** Temporary flag, requested by the tree view for nodes */

    public void setNodeExpanded(boolean b) {
	expanded = b;
    }
    /** Sets the name this InstallPiece will be using to communicate with it's NameManager */
    public void setReferenceName(String desiredName) {
	// Without an Installer the name is only remembered and registered later. Otherwise the old
	// name is released (if we still hold it) and the desired name is reserved.

	Installer targetInstaller = getInstaller();
	if (targetInstaller == null) {
	    referenceName = desiredName;
	    dirtyReferenceName = true;
	} else {
	    // Registration is skipped when the name is unchanged and already registered. nm.reserve
	    // may hand back a different name than asked for, and the returned one is the one kept.
	    if (dirtyReferenceName || !desiredName.equals(referenceName)) {
		NameManager nm = targetInstaller.getNameManager();
		if (referenceName != null) {
		    // Releases the old name only if the NameManager still maps it to this piece, so a name
		    // now held by another piece is left alone.
		    if (nm.lookup(referenceName) == this) {
			nm.release(referenceName);
		    }
		}
		referenceName = nm.reserve(desiredName, this);
		dirtyReferenceName = false;
	    }
	}
    }
    /**
     * DEPRECATED
     */

    public void setVisualName(String name) {
	System.err.println("DEPRECATED, shouldn't be called");
	Thread.dumpStack();
    }
    /**
     * Re-establishes the visual parent of this InstallPiece.
     * Null may be passed as the parent if no parent is desired.  If the parameter is the same
     * as previous parent, then the operation has no effect.
     */
    public void setVisualParent(InstallPiece parent) {
	// Passing the current parent does nothing, which also ends the back-and-forth with
	// addVisualChild and removeVisualChild.
	if (this.visualParent != parent) {
	    if (this.visualParent != null && this.visualParent.getVisualChildrenVector() != null) {
		if (this.visualParent.getVisualChildrenVector().contains(this)) {
		    // Unlinks from the old parent first. removeVisualChild calls back here with null, and
		    // since visualParent still holds the old parent that inner call clears it before this
		    // method goes on.
		    this.visualParent.removeVisualChild(this);
		}
	    }
	    this.visualParent = parent;
	    // The new parent is linked back if it does not list this child yet; addVisualChild
	    // creates its child list when needed.
	    if (parent != null) {
		if (!parent.isVisualChildPresent(this)) {
		    parent.addVisualChild(this);
		}
	    }
	    setDirtyFlags();
	}
    }
    /**
     * Swaps the positions of two visual children of this piece.
     */
    public void swapVisualChildren(Object o1, Object o2) {
	int index1 = visualChildren.indexOf(o1);
	int index2 = visualChildren.indexOf(o2);
	// Both children must be present; an index of -1 from a missing child makes setElementAt throw
	// after nothing has been swapped.
	visualChildren.setElementAt(o1, index2);
	visualChildren.setElementAt(o2, index1);
	setDirtyFlags();
	return;
    }
    /** Handy debugging string */
    public String toString() {
	return getClass().getName() + " -- " + getVisualName();
    }
    /** Convenience method */
    public void updatePiece() {
	updatePieceSelf();
	Enumeration children = this.getVisualChildren();
	if (children != null) {
	    while (children.hasMoreElements()) {
		InstallPiece piece = (InstallPiece)children.nextElement();
		if (piece != null) piece.updatePiece();
	    }
	}
    }
    public void updatePieceSelf() {

    }
    /** Convenience method */
    public void zipTo(ZipLayer zipStream) throws Exception {
	Enumeration children = this.getVisualChildren();
	if (children != null) {
	    while (children.hasMoreElements()) {
		InstallPiece piece = (InstallPiece)children.nextElement();
		// A failure in one child is printed and the remaining children are still zipped; this base
		// method writes nothing of its own.
		try {
		    piece.zipTo(zipStream);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }
	}
    }
}
