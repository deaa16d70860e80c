/*
 * Models one node of an installer project that sits in two linked structures at once: a visual
 * tree, where each piece has one visual parent and an ordered list of visual children, and an
 * install graph, where a piece may have many install parents and many install children. Paired add
 * and remove methods update both ends of each link, so one call keeps the two sides consistent.
 * Any structural change marks the owning Installer save- and build-dirty. The Installer is found
 * lazily by walking up visual parents. Rules attached to a piece gate rule checks, install
 * evaluation and size totals. The same visual tree carries PieceListener dispatch, target events,
 * reflective external-property load and save, reference-name registration and zipping.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.NoSuchElementException;
import java.util.Vector;

import unnamed.ClassInfoManager;
import unnamed.CompositeListener;
import unnamed.IndexEvent;
import unnamed.ListenerException;
import unnamed.ListenerRegistry;
import unnamed.NameManager;
import unnamed.PieceListener;
import unnamed.PlacementEvent;
import unnamed.SelectionEvent;
import unnamed.SourcedEvent;
import unnamed.TargetListener;
import unnamed.ValueEvent;

public abstract class InstallPiece implements HierarchicalScriptObject, ListenerRegistry {
    public static final int DESCRIPTION_TREE = 0;
    public static final int DESCRIPTION_SHORT = 1;
    public static final int DESCRIPTION_LONG = 2;
    /**
     * Ordered rules of this piece. Created on the first addRule and null until then, so getRules
     * returns null rather than an empty enumeration. Unlike visual children, the same rule may be
     * added twice.
     */
    public Vector cRules;
    /**
     * Tree-view expansion state, read and written only through isNodeExpanded and setNodeExpanded;
     * starts expanded.
     */
    public transient boolean expanded = true;
    /**
     * Holds every registered PieceListener merged into one value by CompositeListener; null when
     * none is registered, in which case processEvent does nothing.
     */
    public transient PieceListener cBeforeAfterListener;
    /**
     * Single owner in the visual tree; setVisualParent keeps it in step with the parent's
     * visualChildren list.
     */
    public transient InstallPiece visualParent;
    /**
     * Allocated by the constructor, so readers such as getNumberInstallParents and
     * isInstallParentPresent use it without a null check.
     */
    public transient Vector installParents;
    /**
     * Created lazily by addVisualChild; null means no visual children.
     */
    public transient Vector visualChildren;
    /**
     * Created lazily by addInstallChild; null means no install children.
     */
    public transient Vector installChildren;
    /**
     * Cache filled by getInstaller; null means no Installer has been reached yet.
     */
    public transient Installer installer = null;
    public String description = null;
    public transient String referenceName;
    /**
     * True while referenceName holds a name that has not been registered with the Installer's
     * NameManager, because no Installer was reachable when it was set.
     */
    public transient boolean dirtyReferenceName;
    public transient boolean installedAlready = false;
    /**
     * Guard used by getSize so each piece adds its size only once per pass; cleared by
     * resetSizeRead.
     */
    public transient boolean sizeReadAlready = false;
    /**
     * Selector values for printChildren; 0 chooses install children and any other value chooses
     * visual children.
     */
    public static final int INSTALL_CHILDREN = 0;
    public static final int VISUAL_CHILDREN = 1;
    /**
     * A run of spaces for indentation; printChildrenHelper takes prefixes of an identical literal.
     */
    public static final String padder = "                                                   ";
    /**
     * Created on the first addTargetListener; null means no target listeners.
     */
    public transient Vector targetListenerList;
    /**
     * Begins as the empty literal, which getExternalID treats as "not generated yet".
     */
    public transient String externalID = "";
    /**
     * Class caches filled on first use by the "cached != null ? cached : (cached =
     * classForName(...))" pattern, so each name is looked up once and then reused.
     */
    public static Class pieceClass = null;
    public static Class ruleClass = null;
    public static Class stringClass = null;

    public InstallPiece() {
        super();
        this.visualParent = null;
        this.installParents = new Vector(1);
    }

    public void addInstallChild(HierarchicalScriptObject installChild) {
        if (this.installChildren == null) {
            this.installChildren = new Vector();
        }
        if (!this.installChildren.contains(installChild)) {
            this.installChildren.addElement(installChild);
            // Adds the back-link only when it is missing. addInstallParent makes the same check in
            // the other direction, which ends the mutual calls. For A.addInstallChild(B): B joins
            // A's children, then B.addInstallParent(A) adds A to B's parents, finds B already in
            // A's children and returns.
            if (!((InstallPiece) installChild).installParents.contains(this)) {
                ((InstallPiece) installChild).addInstallParent(this);
            }
            // Reached only for a new link, so a duplicate add leaves the dirty flags untouched.
            this.setDirtyFlags();
        }
    }

    /**
     * Makes the given piece and, depth-first, every one of its visual descendants an install child
     * of this piece.
     */
    public void addInstallChildAndItsVisualChildren(InstallPiece installChild) {
        this.addInstallChild(installChild);
        Enumeration visualChildren = installChild.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            this.addInstallChildAndItsVisualChildren((InstallPiece) visualChildren.nextElement());
        }
    }

    /**
     * Adds the given piece, then its visual parent, grandparent and so on. The climb stops before
     * an ancestor that is a GhostDirectory or the Installer, so neither of those becomes an
     * install child.
     */
    public void addInstallChildAndItsVisualParents(InstallPiece installChild) {
        this.addInstallChild(installChild);
        if (!(installChild.getVisualParent() instanceof GhostDirectory) && !((Object) installChild.getVisualParent() instanceof Installer)) {
            this.addInstallChildAndItsVisualParents(installChild.getVisualParent());
        }
    }

    public void addInstallParent(InstallPiece installParent) {
        if (!this.installParents.contains(installParent)) {
            this.installParents.addElement(installParent);
            // The null test comes first because the parent's installChildren list is created
            // lazily.
            if (installParent.installChildren == null || !installParent.installChildren.contains(this)) {
                installParent.addInstallChild(this);
            }
            this.setDirtyFlags();
        }
    }

    /**
     * Consumes the enumeration; each element must be an InstallPiece.
     */
    public void addInstallParents(Enumeration installParents) {
        while (installParents.hasMoreElements()) {
            this.addInstallParent((InstallPiece) installParents.nextElement());
        }
    }

    /**
     * Only PieceListener is supported; the listener is merged into the single chained field
     * by CompositeListener. Any other listener type throws.
     */
    public void addListener(EventListener eventListener) throws ListenerException {
        if (eventListener instanceof PieceListener) {
            this.cBeforeAfterListener = CompositeListener.combine(this.cBeforeAfterListener, (PieceListener) eventListener);
        } else {
            throw new ListenerException(new StringBuffer(String.valueOf(this.getVisualName())).append(" doesn't know how to handle ").append(eventListener).toString());
        }
    }

    /**
     * A piece matches when clazz is its own class or a supertype of it. The walk then recurses
     * through all visual children.
     */
    public void addListenerToPiecesOfType(Class clazz, EventListener eventListener) throws ListenerException {
        if (clazz.isAssignableFrom(this.getClass())) {
            this.addListener(eventListener);
        }
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren != null) {
            while (visualChildren.hasMoreElements()) {
                ((ListenerRegistry) visualChildren.nextElement()).addListenerToPiecesOfType(clazz, eventListener);
            }
        }
        // Rules are visited only when clazz is exactly the Rule class; a Rule subclass passed here
        // does not reach the rules in cRules.
        if (clazz.equals(ruleClass != null ? ruleClass : (ruleClass = InstallPiece.classForName("com.zerog.ia.installer.Rule")))) {
            Enumeration rules = this.getRules();
            if (rules != null) {
                while (rules.hasMoreElements()) {
                    ((Rule) rules.nextElement()).addListener(eventListener);
                }
            }
        }
    }

    public void addRule(Rule rule) {
        this.addRule(rule, -1);
    }

    /**
     * A negative n appends; n greater than the rule count makes insertElementAt throw. The rule
     * gets this piece as both its visual parent and its container.
     */
    public void addRule(Rule rule, int n) throws ArrayIndexOutOfBoundsException {
        if (this.cRules == null) {
            this.cRules = new Vector();
        }
        if (n < 0) {
            this.cRules.addElement(rule);
        } else {
            this.cRules.insertElementAt(rule, n);
        }
        rule.setVisualParent(this);
        rule.setContainer(this);
    }

    /**
     * Null is ignored. Duplicates are kept, so a listener added twice is called twice per event.
     */
    public void addTargetListener(TargetListener targetListener) {
        if (targetListener == null) {
            return;
        }
        if (this.targetListenerList == null) {
            this.targetListenerList = new Vector();
        }
        this.targetListenerList.addElement(targetListener);
    }

    /**
     * Under a GhostDirectory, the piece becomes an install child of every install bundle and of
     * all their visual descendants. Otherwise it takes on the same install parents as its visual
     * parent. Both branches need a visual parent, and the first also needs a reachable Installer.
     */
    public void addToInstallTree() {
        InstallPiece visualParent = this.getVisualParent();
        if (visualParent instanceof GhostDirectory) {
            this.recursivelyAddToInstallParents(this.installer.getInstallBundles());
        } else {
            Enumeration installParents = visualParent.getInstallParents();
            if (installParents == null) {
                return;
            }
            while (installParents.hasMoreElements()) {
                this.addInstallParent((InstallPiece) installParents.nextElement());
            }
        }
    }

    public void addVisualChild(HierarchicalScriptObject hierarchicalScriptObject) {
        this.addVisualChild(hierarchicalScriptObject, -1);
    }

    /**
     * Only -1 appends. Other negative values go to insertElementAt and throw, unlike addRule,
     * which appends for any negative index.
     */
    public void addVisualChild(HierarchicalScriptObject hierarchicalScriptObject, int n) throws ArrayIndexOutOfBoundsException {
        if (this.visualChildren == null) {
            this.visualChildren = new Vector();
        }
        if (!this.visualChildren.contains(hierarchicalScriptObject)) {
            if (n == -1) {
                this.visualChildren.addElement(hierarchicalScriptObject);
            } else {
                this.visualChildren.insertElementAt(hierarchicalScriptObject, n);
            }
            // The back-link is skipped when already set. setVisualParent checks
            // isVisualChildPresent before calling back here, so the two methods do not loop.
            if (((InstallPiece) hierarchicalScriptObject).visualParent != this) {
                ((InstallPiece) hierarchicalScriptObject).setVisualParent(this);
            }
            this.setDirtyFlags();
        }
    }

    /**
     * Passes only when this piece's rules and the rules of every visual ancestor pass. Because of
     * &&, the ancestors are not checked once this piece fails.
     */
    public boolean checkRules() {
        boolean bl = this.checkRulesSelf();
        if (this.getVisualParent() != null) {
            return bl && this.getVisualParent().checkRules();
        }
        return bl;
    }

    /**
     * No rules, or only null entries, count as passing.
     */
    public boolean checkRulesSelf() {
        boolean bl = true;
        Enumeration rules = this.getRules();
        if (rules != null) {
            // stops at the first non-null rule that fails
            while (rules.hasMoreElements()) {
                Rule rule = (Rule) rules.nextElement();
                if (rule == null || rule.checkSelf()) continue;
                bl = false;
                break;
            }
        }
        return bl;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookup can be used inside
     * expressions such as the static Class caches.
     */
    public static Class classForName(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Copies all tree links of this piece onto target and returns it. The links are added on
     * both sides, so this piece's install children end up shared by two parents, its visual
     * children move to target, and target becomes a visual sibling of this piece.
     */
    public Object clone(InstallPiece target) {
        Enumeration installChildren = this.getInstallChildren();
        // Iterates a copy because target.addVisualChild moves each child off this piece's visual
        // list; walking the live Vector while it shrinks would skip elements.
        Enumeration visualChildren = this.getVisualChildrenVector() != null ? ((Vector) this.getVisualChildrenVector().clone()).elements() : null;
        Enumeration installParents = this.getInstallParents();
        InstallPiece visualParent = this.getVisualParent();
        if (installChildren != null) {
            while (installChildren.hasMoreElements()) {
                InstallPiece installChild = (InstallPiece) installChildren.nextElement();
                target.addInstallChild(installChild);
                // addInstallChild above has already linked both sides, so this call finds target
                // present and changes nothing.
                installChild.addInstallParent(target);
            }
        }
        if (visualChildren != null) {
            while (visualChildren.hasMoreElements()) {
                InstallPiece visualChild = (InstallPiece) visualChildren.nextElement();
                target.addVisualChild(visualChild);
                visualChild.setVisualParent(target);
            }
        }
        if (installParents != null) {
            while (installParents.hasMoreElements()) {
                InstallPiece installParent = (InstallPiece) installParents.nextElement();
                target.addInstallParent(installParent);
                installParent.addInstallChild(target);
            }
        }
        if (visualParent != null) {
            target.setVisualParent(visualParent);
            visualParent.addVisualChild(target);
        }
        return target;
    }

    /**
     * Counts every visual descendant at any depth, not including this piece.
     */
    public int countVisualDescendance() {
        Vector vector = new Vector();
        this.getVisualDescendanceHelper(vector);
        return vector.size();
    }

    /**
     * Removes the given piece and, recursively, all its visual descendants from this piece's
     * install children. This piece is also removed from each of their install parent lists.
     */
    public void destroyInstallLinksToVisualTree(InstallPiece installPiece) {
        this.removeInstallChild(installPiece);
        Enumeration visualChildren = installPiece.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            this.destroyInstallLinksToVisualTree((InstallPiece) visualChildren.nextElement());
        }
    }

    /**
     * True when this piece's own rules pass and at least one install parent also evaluates true,
     * checked recursively up the install graph. In this implementation, a piece with no install
     * parents always returns false, so the result depends on how the topmost pieces answer.
     */
    public boolean evalInstallRules() {
        if (this.checkRulesSelf()) {
            Enumeration installParents = this.getInstallParents();
            if (installParents != null) {
                while (installParents.hasMoreElements()) {
                    InstallPiece installPiece = (InstallPiece) installParents.nextElement();
                    if (!installPiece.evalInstallRules()) continue;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the reference name only while the NameManager still maps it to this object, so a
     * name now held by another piece is left in place.
     */
    public void finalize() {
        Installer installer = this.getInstaller();
        if (installer != null) {
            NameManager nameManager = installer.getNameManager();
            if (this.referenceName != null && nameManager.getObject(this.referenceName) == this) {
                nameManager.removeObject(this.referenceName);
            }
        }
    }

    public Enumeration getChildrenOfType(Class clazz) {
        Vector vector = new Vector();
        this.getChildrenOfTypeHelper(clazz, vector);
        return vector.elements();
    }

    /**
     * Preorder walk over visual descendants. isInstance also matches subclasses. The piece the
     * walk starts from is never tested itself.
     */
    public void getChildrenOfTypeHelper(Class clazz, Vector vector) {
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece)visualChildren.nextElement();
            if (clazz.isInstance(installPiece)) {
                vector.addElement(installPiece);
            }
            installPiece.getChildrenOfTypeHelper(clazz, vector);
        }
    }

    /**
     * The static overloads below give the same lookups for a given piece or class without an
     * instance.
     */
    public String getClassDescription() {
        return ClassInfoManager.getClassDescription(this.getClass());
    }

    public static String getClassDescription(InstallPiece installPiece) {
        return ClassInfoManager.getClassDescription(installPiece.getClass());
    }

    public static String getClassDescription(Class clazz) {
        return ClassInfoManager.getClassDescription(clazz);
    }

    public Image getClassIcon() {
        return ClassInfoManager.getClassImage(this.getClass());
    }

    public static Image getClassIcon(InstallPiece installPiece) {
        return ClassInfoManager.getClassImage(installPiece.getClass());
    }

    public static Image getClassIcon(Class clazz) {
        return ClassInfoManager.getClassImage(clazz);
    }

    public String getDescription() {
        return this.description;
    }

    public final String getExternalID() {
        // identity check against the initial empty literal marks an ID not yet generated
        if (this.externalID == "") {
            this.externalID = this.getInstaller().getExternalPropertyLoader().uniqueName(this);
        }
        return this.externalID;
    }

    /**
     * Default has no externalized properties. Each returned name P is read through getP() and
     * written through setP(String) by the load and save methods.
     */
    public String[] getExternalizedProperties() {
        return null;
    }

    /**
     * Signals absence with an exception instead of returning -1.
     */
    public int getIndexOfRule(Rule rule) throws NoSuchElementException {
        int n = -1;
        if (this.cRules != null) {
            n = this.cRules.indexOf(rule);
        }
        if (n == -1) {
            throw new NoSuchElementException();
        }
        return n;
    }

    public int getIndexOfVisualChild(InstallPiece installPiece) throws NoSuchElementException {
        int n = -1;
        if (this.getVisualChildrenVector() != null) {
            n = this.getVisualChildrenVector().indexOf(installPiece);
        }
        if (n == -1) {
            throw new NoSuchElementException(new StringBuffer(String.valueOf(this.toString())).append(" doesn't contain ").append(installPiece.toString()).toString());
        }
        return n;
    }

    public Enumeration getInstallChildren() {
        if (this.installChildren != null) {
            return this.installChildren.elements();
        }
        return null;
    }

    /**
     * Returns null rather than an empty enumeration when there are no install parents; callers
     * test for null.
     */
    public Enumeration getInstallParents() {
        if (this.installParents.size() != 0) {
            return this.installParents.elements();
        }
        return null;
    }

    /**
     * Walks up visual parents until one knows its Installer, or until a root that is itself an
     * Installer. A null result is not cached, so the walk is retried on the next call. Once found,
     * the value is kept and setVisualParent does not clear it.
     */
    public Installer getInstaller() {
        if (this.installer == null) {
            InstallPiece installPiece = this.getVisualParent();
            if (installPiece == null) {
                if ((Object) this instanceof Installer) {
                    this.installer = (Installer) (Object) this;
                }
            } else {
                this.installer = installPiece.getInstaller();
            }
        }
        return this.installer;
    }

    public Image getInstanceIcon() {
        return InstallPiece.getClassIcon(this);
    }

    public int getNumberInstallChildren() {
        if (this.installChildren == null) {
            return 0;
        }
        return this.installChildren.size();
    }

    public int getNumberInstallParents() {
        return this.installParents.size();
    }

    public int getNumberVisualChildren() {
        if (this.getVisualChildrenVector() == null) {
            return 0;
        }
        return this.getVisualChildrenVector().size();
    }

    /**
     * The first call seeds the name from getVisualName. While the name is dirty and no Installer
     * is reachable, the stored name is returned unregistered. Once an Installer appears,
     * setReferenceName registers it, and the NameManager may hand back a different name. For
     * example, a new piece first gets "unnamed " plus its class description; after attachment, the
     * next call registers that name.
     */
    public String getReferenceName() {
        if (this.referenceName == null) {
            this.setReferenceName(this.getVisualName());
        }
        if (this.dirtyReferenceName) {
            if (this.getInstaller() == null) {
                if (this.referenceName != null) {
                    return this.referenceName;
                }
                this.referenceName = "Error, no Installer";
                System.err.println(new StringBuffer(String.valueOf(String.valueOf(this))).append(" has no Installer!").toString());
            } else {
                this.setReferenceName(this.referenceName);
            }
        }
        return this.referenceName;
    }

    /**
     * Only DESCRIPTION_SHORT (1) and DESCRIPTION_LONG (2) have texts here. DESCRIPTION_TREE (0)
     * and any other value fall through to the unsupported message.
     */
    public String getReportDescriptor(int n) {
        switch (n) {
            case 1: {
                return new StringBuffer("Unimplemented getReportDescription (short) for class ").append(this.getClass().getName()).toString();
            }
            case 2: {
                return new StringBuffer("Unimplemented getReportDescription (long) for class ").append(this.getClass().getName()).toString();
            }
        }
        return "getReportDescriptor called with unsupported parameter";
    }

    /**
     * Throws the same exception whether the rule list was never created or n is out of range.
     */
    public Rule getRuleAt(int n) throws ArrayIndexOutOfBoundsException {
        if (this.cRules != null) {
            return (Rule) this.cRules.elementAt(n);
        }
        throw new ArrayIndexOutOfBoundsException(n);
    }

    public Enumeration getRules() {
        if (this.cRules == null) {
            return null;
        }
        return this.cRules.elements();
    }

    public final long getSize() {
        // each piece is counted only once until resetSizeRead() is called
        if (!this.sizeReadAlready) {
            this.sizeReadAlready = true;
            // Own size plus the sizes of install children whose install rules pass. The flag is
            // set before recursing, so a child reached a second time adds 0. Example: A (size 0)
            // has children B (10) and C (5), and C is also a child of B. A's total is 0 + (10 + 5)
            // + 0 = 15. Without resetSizeRead, a later call returns 0.
            long l = this.getSizeSelf();
            Enumeration installChildren = this.getInstallChildren();
            if (installChildren != null) {
                while (installChildren.hasMoreElements()) {
                    InstallPiece installPiece = (InstallPiece) installChildren.nextElement();
                    if (!installPiece.evalInstallRules()) continue;
                    l += installPiece.getSize();
                }
            }
            return l;
        }
        return 0;
    }

    /**
     * Default contributes nothing; sized pieces override this.
     */
    public long getSizeSelf() {
        return 0;
    }

    /**
     * Marks the Installer save- and build-dirty on every call, even though it only reads.
     */
    public InstallPiece getVisualChildAt(int n) throws ArrayIndexOutOfBoundsException {
        if (this.getVisualChildrenVector() != null) {
            this.setDirtyFlags();
            return (InstallPiece) this.getVisualChildrenVector().elementAt(n);
        }
        throw new ArrayIndexOutOfBoundsException(n);
    }

    public Enumeration getVisualChildren() {
        if (this.getVisualChildrenVector() != null) {
            return this.getVisualChildrenVector().elements();
        }
        return null;
    }

    /**
     * Live list, not a copy. Most readers go through this accessor, but removeVisualChild,
     * removeVisualChildAt and swapVisualChildren use the field directly.
     */
    public Vector getVisualChildrenVector() {
        return this.visualChildren;
    }

    public Enumeration getVisualDescendance() {
        Vector vector = new Vector();
        this.getVisualDescendanceHelper(vector);
        return vector.elements();
    }

    /**
     * Appends in preorder: each child, then that child's descendants, then the next child.
     */
    public void getVisualDescendanceHelper(Vector vector) {
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) visualChildren.nextElement();
            vector.addElement(installPiece);
            installPiece.getVisualDescendanceHelper(vector);
        }
    }

    /**
     * Never returns null; a piece with no name of its own shows as "unnamed " followed by its
     * class description.
     */
    public final String getVisualName() {
        String string = this.getVisualNameSelf();
        if (string == null) {
            string = new StringBuffer("unnamed ").append(this.getClassDescription()).toString();
        }
        return string;
    }

    public abstract String getVisualNameSelf();

    public InstallPiece getVisualParent() {
        return this.visualParent;
    }

    /**
     * True when the second piece is a direct install child of the first; a first piece with no
     * child list gives false.
     */
    public static boolean isInstallChildOf(InstallPiece installPiece, InstallPiece installPiece2) {
        if (installPiece.installChildren != null) {
            return installPiece.installChildren.contains(installPiece2);
        }
        return false;
    }

    public boolean isInstallChildPresent(InstallPiece installPiece) {
        if (this.installChildren == null) {
            return false;
        }
        return this.installChildren.contains(installPiece);
    }

    public boolean isInstallParentPresent(InstallPiece installPiece) {
        return this.installParents.contains(installPiece);
    }

    public boolean isNodeExpanded() {
        return this.expanded;
    }

    public boolean isRulePresent(Rule rule) {
        if (this.cRules == null) {
            return false;
        }
        return this.cRules.contains(rule);
    }

    public boolean isVisualChildPresent(InstallPiece installPiece) {
        if (this.getVisualChildrenVector() == null) {
            return false;
        }
        return this.getVisualChildrenVector().contains(installPiece);
    }

    public void loadAllExternalProperties() {
        // Nothing loads unless this Installer feature flag is enabled. Each recursive call checks
        // the flag again.
        if (!Installer.featureIsEnabled(1048576)) {
            return;
        }
        this.loadMyExternalProperties();
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) visualChildren.nextElement();
            installPiece.loadAllExternalProperties();
        }
    }

    /**
     * For each property P, the value stored under key externalID + "." + P is passed to
     * setP(String) by reflection. For ID "X" and property "Title", key "X.Title" goes to setTitle.
     */
    public void loadMyExternalProperties() {
        String[] arrstring = this.getExternalizedProperties();
        if (arrstring == null) {
            return;
        }
        for (int i = 0; i < arrstring.length; ++i) {
            Method method;
            String string = this.getInstaller().getExternalPropertyLoader().getProperty(new StringBuffer(String.valueOf(this.getExternalID())).append(".").append(arrstring[i]).toString());
            if (string == null) {
                System.err.println(new StringBuffer("undefined property: ").append(this.getExternalID()).append(".").append(arrstring[i]).toString());
                // A missing value is reported, and the setter is still called with null.
                string = null;
            }
            try {
                method = this.getClass().getMethod(new StringBuffer("set").append(arrstring[i]).toString(), stringClass != null ? stringClass : (stringClass = InstallPiece.classForName("java.lang.String")));
                method.invoke(this, string);
            } catch (Exception e) {
                System.err.println(new StringBuffer("InstallPiece.getExternalizedProperties: method set").append(arrstring[i]).append(" not found for ").append(this.getClass()).toString());
            }
        }
    }

    /**
     * Sends a target event (an IndexEvent) to this piece and every visual descendant.
     */
    public void notifyAllTargetListeners() {
        this.notifyTargetListeners(new IndexEvent(this, 1));
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            ((InstallPiece) visualChildren.nextElement()).notifyAllTargetListeners();
        }
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void notifyTargetListeners(IndexEvent targetEvent) {
        if (this.targetListenerList == null) {
            return;
        }
        Enumeration enumeration = this.targetListenerList.elements();
        while (enumeration.hasMoreElements()) {
            TargetListener targetListener = (TargetListener) enumeration.nextElement();
            targetListener.targetChanged(targetEvent);
        }
    }

    /**
     * Prints to standard error, starting at an indent of three spaces.
     */
    public void printChildren(int n) {
        String string;
        switch (n) {
            case 0: {
                string = "INSTALL";
                break;
            }
            default: {
                string = "VISUAL";
            }
        }
        System.err.println(new StringBuffer("\nInstallPiece: List of *").append(string).append("* children of ").append(this).toString());
        this.printChildrenHelper(n, 3);
    }

    public void printChildrenHelper(int n, int n2) {
        Object object;
        // The returned enumeration is not used.
        this.getVisualChildren();
        Enumeration enumeration = null;
        switch (n) {
            case 0: {
                enumeration = this.getInstallChildren();
                break;
            }
            default: {
                enumeration = this.getVisualChildren();
            }
        }
        if (enumeration == null) {
            return;
        }
        while (enumeration.hasMoreElements()) {
            object = (InstallPiece) enumeration.nextElement();
            // Each level indents three more spaces. substring throws once the indent exceeds the
            // literal's length. In install mode, a piece shared by several parents is printed once
            // per path.
            System.err.println(new StringBuffer(String.valueOf("                                                   ".substring(0, n2))).append(object).toString());
            ((InstallPiece) object).printChildrenHelper(n, n2 + 3);
        }
    }

    /**
     * Routes each event to the matching PieceListener method. Event types other than the three
     * tested here are ignored.
     */
    public void processEvent(SourcedEvent pieceEvent) {
        if (this.cBeforeAfterListener != null) {
            if (pieceEvent instanceof SelectionEvent) {
                this.cBeforeAfterListener.onSelection((SelectionEvent) pieceEvent);
            } else if (pieceEvent instanceof PlacementEvent) {
                this.cBeforeAfterListener.onPlacement((PlacementEvent) pieceEvent);
            } else if (pieceEvent instanceof ValueEvent) {
                this.cBeforeAfterListener.onPieceChanged((ValueEvent) pieceEvent);
            }
        }
    }

    /**
     * Makes this piece an install child of each given piece and of all their visual descendants,
     * depth-first.
     */
    public void recursivelyAddToInstallParents(Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) enumeration.nextElement();
            this.addInstallParent(installPiece);
            Enumeration visualChildren = installPiece.getVisualChildren();
            if (visualChildren == null) continue;
            this.recursivelyAddToInstallParents(visualChildren);
        }
    }

    /**
     * Reverses recursivelyAddToInstallParents over the same set of pieces.
     */
    public void recursivelyRemoveFromInstallParents(Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) enumeration.nextElement();
            this.removeInstallParent(installPiece);
            Enumeration visualChildren = installPiece.getVisualChildren();
            if (visualChildren == null) continue;
            this.recursivelyRemoveFromInstallParents(visualChildren);
        }
    }

    public void removeFromTrees() {
        if (this.installParents != null) {
            // Counts down because destroyInstallLinksToVisualTree removes that parent from this
            // piece's installParents during the loop. Going from the end keeps the remaining
            // indices valid. The visual descendants lose their links to these parents too.
            for (int i = this.installParents.size() - 1; i >= 0; --i) {
                ((InstallPiece) this.installParents.elementAt(i)).destroyInstallLinksToVisualTree(this);
            }
        }
        // Listeners are notified for the whole visual subtree before the piece leaves its visual
        // parent.
        this.notifyAllTargetListeners();
        this.getVisualParent().removeVisualChild(this);
    }

    /**
     * The parent side is removed first, so the removeInstallParent call finds this piece gone and
     * does not call back. Even for a piece that was not a child, the dirty flags are still set.
     */
    public void removeInstallChild(InstallPiece installPiece) {
        if (this.installChildren != null) {
            this.installChildren.removeElement(installPiece);
            installPiece.removeInstallParent(this);
            this.setDirtyFlags();
        }
    }

    public void removeInstallChildAt(int n) throws ArrayIndexOutOfBoundsException {
        if (this.installChildren != null) {
            InstallPiece installPiece = (InstallPiece) this.installChildren.elementAt(n);
            this.removeInstallChild(installPiece);
            this.setDirtyFlags();
        }
    }

    public void removeInstallParent(InstallPiece installPiece) {
        if (this.installParents.contains(installPiece)) {
            this.installParents.removeElement(installPiece);
            if (installPiece.installChildren.contains(this)) {
                installPiece.removeInstallChild(this);
            }
            this.setDirtyFlags();
        }
    }

    /**
     * Unlike removeInstallParent, only this side is changed; the parent's installChildren still
     * holds this piece.
     */
    public void removeInstallParentAt(int n) throws ArrayIndexOutOfBoundsException {
        this.installParents.removeElementAt(n);
        this.setDirtyFlags();
    }

    public void removeListener(EventListener eventListener) throws ListenerException {
        if (eventListener instanceof PieceListener) {
            this.cBeforeAfterListener = CompositeListener.uncombine(this.cBeforeAfterListener, (PieceListener) eventListener);
        } else {
            throw new ListenerException(new StringBuffer(String.valueOf(this.getVisualName())).append(" doesn't know how to handle ").append(eventListener).toString());
        }
    }

    /**
     * Like addListenerToPiecesOfType, this piece matches on the given class or any of its
     * subclasses.
     */
    public void removeListenerFromPiecesOfType(Class clazz, EventListener eventListener) throws ListenerException {
        // Matching follows the same rules as addListenerToPiecesOfType, so a pair of add and
        // remove calls with the same arguments reaches the same listeners.
        if (clazz.isAssignableFrom(this.getClass())) {
            this.removeListener(eventListener);
        }
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren != null) {
            while (visualChildren.hasMoreElements()) {
                ((ListenerRegistry) visualChildren.nextElement()).removeListenerFromPiecesOfType(clazz, eventListener);
            }
        }
        if (clazz.equals(ruleClass != null ? ruleClass : (ruleClass = InstallPiece.classForName("com.zerog.ia.installer.Rule")))) {
            Enumeration rules = this.getRules();
            if (rules != null) {
                while (rules.hasMoreElements()) {
                    ((Rule) rules.nextElement()).removeListener(eventListener);
                }
            }
        }
    }

    /**
     * Clears the container even when the rule was not in the list; the visual parent set by
     * addRule is left as it was.
     */
    public void removeRule(Rule rule) {
        if (this.cRules != null) {
            this.cRules.removeElement(rule);
        }
        rule.setContainer(null);
    }

    public void removeRuleAt(int n) throws ArrayIndexOutOfBoundsException {
        if (this.cRules != null) {
            ((Rule) this.cRules.elementAt(n)).setContainer(null);
            this.cRules.removeElementAt(n);
        }
    }

    public void removeTargetListener(TargetListener targetListener) {
        if (targetListener == null) {
            return;
        }
        if (this.targetListenerList == null) {
            return;
        }
        this.targetListenerList.removeElement(targetListener);
    }

    public void removeVisualChild(HierarchicalScriptObject hierarchicalScriptObject) {
        if (this.getVisualChildrenVector() != null) {
            this.visualChildren.removeElement(hierarchicalScriptObject);
            ((InstallPiece) hierarchicalScriptObject).setVisualParent(null);
            this.setDirtyFlags();
        }
    }

    public void removeVisualChildAt(int n) throws ArrayIndexOutOfBoundsException {
        if (this.getVisualChildrenVector() != null) {
            InstallPiece installPiece = (InstallPiece) this.visualChildren.elementAt(n);
            this.removeVisualChild(installPiece);
            this.setDirtyFlags();
        }
    }

    /**
     * Clears the guard on this piece and on all install descendants; call this before each new
     * getSize total. A piece reached by several paths is simply reset again.
     */
    public void resetSizeRead() {
        this.sizeReadAlready = false;
        Enumeration installChildren = this.getInstallChildren();
        if (installChildren == null) {
            return;
        }
        while (installChildren.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) installChildren.nextElement();
            installPiece.resetSizeRead();
        }
    }

    /**
     * Saves this piece, then each visual descendant; unlike loading, there is no feature check.
     */
    public void saveAllExternalProperties() {
        this.saveMyExternalProperties();
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) visualChildren.nextElement();
            installPiece.saveAllExternalProperties();
        }
    }

    public void saveMyExternalProperties() {
        String[] arrstring = this.getExternalizedProperties();
        if (arrstring == null) {
            return;
        }
        for (int i = 0; i < arrstring.length; ++i) {
            Method method;
            String string = null;
            try {
                // For property "Title", getTitle() is called and its result stored under
                // externalID + ".Title". A missing or failing getter is reported, and null is
                // stored.
                method = this.getClass().getMethod(new StringBuffer("get").append(arrstring[i]).toString(), new Class[0]);
                string = (String)method.invoke(this, new Object[0]);
            } catch (Exception e) {
                System.err.println(new StringBuffer("InstallPiece.getExternalizedProperties: method get").append(arrstring[i]).append(" not found for ").append(this.getClass()).toString());
            }
            this.getInstaller().getExternalPropertyLoader().setProperty(new StringBuffer(String.valueOf(this.getExternalID())).append(".").append(arrstring[i]).toString(), string);
        }
    }

    public void setDescription(String string) {
        this.description = string;
    }

    /**
     * Does nothing when no Installer is reachable.
     */
    public void setDirtyFlags() {
        Installer installer = this.getInstaller();
        if (installer != null) {
            installer.setSaveDirty(true);
            installer.setBuildDirty(true);
        }
    }

    public final void setExternalID(String string) {
        this.externalID = string;
    }

    public void setNodeExpanded(boolean bl) {
        this.expanded = bl;
    }

    public void setReferenceName(String string) {
        Installer installer = this.getInstaller();
        // With no Installer, the name is stored but left dirty, and getReferenceName registers it
        // later.
        if (installer == null) {
            this.referenceName = string;
            this.dirtyReferenceName = true;
        } else {
            // Skips work when the name is unchanged and already registered.
            if (!this.dirtyReferenceName && string.equals(this.referenceName)) {
                return;
            }
            NameManager nameManager = installer.getNameManager();
            if (this.referenceName != null && nameManager.getObject(this.referenceName) == this) {
                nameManager.removeObject(this.referenceName);
            }
            // The NameManager's return value is stored, which may differ from the requested name.
            this.referenceName = nameManager.registerObject(string, this);
            this.dirtyReferenceName = false;
        }
    }

    public void setVisualName(String string) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    /**
     * Moves this piece from its old parent's visual children to the new parent's.
     */
    public void setVisualParent(InstallPiece installPiece) {
        if (this.visualParent != installPiece) {
            // Removes from the old parent only when that parent's list still holds this piece,
            // which stops removeVisualChild, which calls back with null, from recursing.
            if (this.visualParent != null && this.visualParent.getVisualChildrenVector() != null && this.visualParent.getVisualChildrenVector().contains(this)) {
                this.visualParent.removeVisualChild(this);
            }
            this.visualParent = installPiece;
            // For P.addVisualChild(C): C joins P's list, then C.setVisualParent(P) sets the field,
            // finds C already present and does not add it again.
            if (installPiece != null && !installPiece.isVisualChildPresent(this)) {
                installPiece.addVisualChild(this);
            }
            this.setDirtyFlags();
        }
    }

    public void swapVisualChildren(Object child, Object otherChild) {
        // Both objects must already be visual children. Otherwise indexOf gives -1 and
        // setElementAt throws ArrayIndexOutOfBoundsException.
        int index = this.visualChildren.indexOf(child);
        int otherIndex = this.visualChildren.indexOf(otherChild);
        this.visualChildren.setElementAt(child, otherIndex);
        this.visualChildren.setElementAt(otherChild, index);
        this.setDirtyFlags();
    }

    public String toString() {
        return new StringBuffer(String.valueOf(this.getClass().getName())).append(" -- ").append(this.getVisualName()).toString();
    }

    /**
     * Updates this piece and then each visual descendant in preorder; null child entries are
     * skipped.
     */
    public void updatePiece() {
        this.updatePieceSelf();
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren == null) {
            return;
        }
        while (visualChildren.hasMoreElements()) {
            InstallPiece installPiece = (InstallPiece) visualChildren.nextElement();
            if (installPiece == null) continue;
            installPiece.updatePiece();
        }
    }

    public void updatePieceSelf() {
    }

    /**
     * The base piece writes nothing itself. A child's exception is printed and the loop moves on,
     * so one failing child does not stop its siblings.
     */
    public void zipTo(ZipLayer zipLayer) throws Exception {
        Enumeration visualChildren = this.getVisualChildren();
        if (visualChildren != null) {
            while (visualChildren.hasMoreElements()) {
                InstallPiece installPiece = (InstallPiece) visualChildren.nextElement();
                try {
                    installPiece.zipTo(zipLayer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static {
        // Registers the base class description and icon path with ClassInfoManager when the class
        // is loaded.
        ClassInfoManager.register(pieceClass != null ? pieceClass : (pieceClass = InstallPiece.classForName("com.zerog.ia.installer.InstallPiece")), "InstallPiece base class, shouldn't be instantiated", "com/zerog/ia/designer/images/actionIcon.gif");
    }
}
