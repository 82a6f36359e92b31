/*
 * Wraps a directory collection object so its owners, portal objects and parameters string can be
 * edited, and so its child roles, modules, tasks and books can be listed. Each method chooses the
 * attribute and class names by schema version: the "2" names when objectClassName equals
 * RBS_COLLECTION2 in any letter case, the original names otherwise. The add and delete methods
 * fetch each related object through ns.getDetails and cache it in otherNSObjectsTable under its
 * unrooted name. update() then passes the collection and every cached object to the namespace. The
 * query methods read children through ns.getChildren and return null instead of an empty array
 * when nothing matches.
 */
package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ResultModifier;
import com.novell.application.console.snapin.ResultModifierFilterEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RBSCollection extends RBSObject {

    // CONSTRUCTORS
    public RBSCollection(ObjectEntry objectOE) {
        // Both constructors must create the cache, because the add and delete methods and update()
        // use otherNSObjectsTable without checking it for null.
        super(objectOE);
        otherNSObjectsTable = new Hashtable(20);
    }

    public RBSCollection(NSObject obj) {
        super(obj);
        otherNSObjectsTable = new Hashtable(20);
    }

    // OWNERS OF COLLECTION
    public void addOwners(ObjectEntry[] owners) throws NamespaceException, SPIException,
                      SnapinVetoException, ComponentCreationException {

        // Runs before nsObj is used, here and in every other method that reads or writes the
        // collection's own attributes.
        verifyNSObject();

        // A null owners array does nothing and throws nothing.
        if ( owners != null ) {
            for(int i = 0; i < owners.length; i++) {
                // The unrooted name is the cache key, so two ObjectEntry instances for the same
                // owner share one cached NSObject.
                String ownerName = ns.getUnrootedName(owners[i]);

                // Only a cache miss calls ns.getDetails, so a duplicate entry in owners reuses the
                // object fetched the first time, and that object stays in the table until update()
                // writes it.
                NSObject ownerObj = (NSObject)otherNSObjectsTable.get(ownerName);
                if (ownerObj == null) {
                    ownerObj = ns.getDetails(owners[i]);
                    otherNSObjectsTable.put(ownerName, ownerObj);
                }

                // The comparison ignores case, so a class name of "RBSCOLLECTION2" also selects
                // rbsOwnedCollections2 as the owner-side attribute. The collection-side attribute
                // is Owner in both branches.
                if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
                    NSModel.makeDNRelation(nsObj, ownerObj, RBSConstants.OWNER, RBSConstants.RBS_OWNED_COLLECTIONS2);
                } else {
                    NSModel.makeDNRelation(nsObj, ownerObj, RBSConstants.OWNER, RBSConstants.RBS_OWNED_COLLECTIONS);
                }

                // Add Entry rights for rbs to list of rights
                RBSRights entryRights = new RBSRights(ownerName, RBSConstants.ENTRY_RIGHTS,
                                               RBSUtil.setInheritableBit(RBSConstants.ENTRY_RIGHTS,
                                                  RBSUtil.setRBSBit(RBSConstants.OBJECT_RIGHTS_SUPERVISOR),
                                                  true));
                // Each owner gets an [Entry Rights] ACL entry on the collection. Its value is
                // OBJECT_RIGHTS_SUPERVISOR (16) passed through RBSUtil.setRBSBit and then
                // RBSUtil.setInheritableBit.
                RBSUtil.addACLRights(nsObj, entryRights);
            }
        }
    }

    /**
     * Mirrors addOwners step for step: same cache lookup, same version choice, and
     * removeDNRelation instead of makeDNRelation. Its signature also declares RBSException.
     */
    public void deleteOwners(ObjectEntry[] owners) throws SPIException,
                   NamespaceException, SnapinVetoException, ComponentCreationException,
                   RBSException {

        verifyNSObject();

        if ( owners != null ) {
            for (int i = 0; i < owners.length; i++) {

                String ownerName = ns.getUnrootedName(owners[i]);

                NSObject ownerObj = (NSObject)otherNSObjectsTable.get(ownerName);
                if (ownerObj == null) {
                    ownerObj = ns.getDetails(owners[i]);
                    otherNSObjectsTable.put(ownerName, ownerObj);
                }

                if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
                    NSModel.removeDNRelation(nsObj, ownerObj, RBSConstants.OWNER, RBSConstants.RBS_OWNED_COLLECTIONS2);
                } else {
                    NSModel.removeDNRelation(nsObj, ownerObj, RBSConstants.OWNER, RBSConstants.RBS_OWNED_COLLECTIONS);
                }

                // Remove Entry rights for rbs to list of rights
                RBSRights entryRights = new RBSRights(ownerName, RBSConstants.ENTRY_RIGHTS,
                                               RBSUtil.setInheritableBit(RBSConstants.ENTRY_RIGHTS,
                                                    RBSUtil.setRBSBit(RBSConstants.OBJECT_RIGHTS_SUPERVISOR), true));
                // The rights value is built with exactly the same calls as in addOwners before it
                // is passed to removeACLRights.
                RBSUtil.removeACLRights(nsObj, entryRights);

            }
        }

    }

    public ObjectEntry[] getOwners() throws SPIException {

        verifyNSObject();

        // Reads the collection's Owner DN attribute as ObjectEntry values.
        return NSModel.getDN(oe, nsObj, RBSConstants.OWNER);
    }


    /**
     * Replaces the owners rather than merging them. getOwners() is read before anything is
     * deleted, so every current owner is removed first and then only the given owners are added. A
     * null array or an empty array both leave the collection with no owners.
     */
    public void setOwners(ObjectEntry[] owners)  throws NamespaceException, SPIException,
        SnapinVetoException, ComponentCreationException, RBSException {

        verifyNSObject();

        if (owners == null) {
            deleteOwners(getOwners());
        } else {
            deleteOwners(getOwners());
            addOwners(owners);
        }
    }

	/**
	 * Writes the collection itself first, then each related object cached by the add and delete
	 * methods. Hashtable gives no fixed order for those related objects.
	 */
	public void update() throws SPIException, SnapinVetoException {
		super.update();
		// also update all others in the table
		Enumeration enumeration = otherNSObjectsTable.elements();
		NSObject memberObj;
		while (enumeration.hasMoreElements()) {
			memberObj = (NSObject) enumeration.nextElement();
			ns.update(memberObj);
		}
	}

    /**
     * Does not call verifyNSObject. It lists children of the collection's ObjectEntry and matches
     * their class names exactly (case-sensitive), while the collection's own class name is
     * compared ignoring case.
     */
    public RBSRole[] getRoles() throws SPIException {

        ObjectEntryEnumeration children = ns.getChildren(getObjectEntry());
        Vector entries = new Vector(10);

        while (children.hasMoreElements()) {
            ObjectEntry childOe = (ObjectEntry)children.nextElement();

            // keep only the roles matching this collection's schema version
            if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
                if (childOe.getObjectType().getName().equals(RBSConstants.RBS_ROLE2)) {
                    entries.addElement(childOe);
                }
            } else {
                if (childOe.getObjectType().getName().equals(RBSConstants.RBS_ROLE)) {
                    entries.addElement(childOe);
                }
            }
        }

        // Now make return array.
        if(entries.size() == 0) { return null; }
        // The array keeps the order in which the children were enumerated.
        RBSRole[] roles = new RBSRole[entries.size()];

        for(int i = 0; i< entries.size(); i++) {
            roles[i] = new RBSRole((ObjectEntry)entries.elementAt(i));
        }

        return roles;
    }

    /**
     * A null types array means {"iManager"}. A role is kept when the type read from its parameters
     * equals one of the types, ignoring case.
     */
    public RBSRole[] getSpecifiedRoles(String[] types) throws SPIException {

        String[] theTypes = types;

        if (theTypes == null) {
            theTypes = new String[1];
            theTypes[0] = RBSConstants.TYPE_IMANAGER;
        }

        ObjectEntryEnumeration children = ns.getChildren(getObjectEntry());
        Vector entries = new Vector(10);

        while (children.hasMoreElements()) {
            ObjectEntry childOe = (ObjectEntry)children.nextElement();

            // keep only the roles matching this collection's schema version and one of the types
            if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
                if (childOe.getObjectType().getName().equals(RBSConstants.RBS_ROLE2)) {

                    String type = RBSUtil.getTypeFromParameters(childOe);
                    for(int j=0; j< theTypes.length; j++)
                    {
                        // The break stops a role from being added twice when types repeats a
                        // value. For example, {"iManager", "IMANAGER"} adds a matching role once.
                        if (type.equalsIgnoreCase(theTypes[j])) {
                            entries.addElement(childOe);
                            break;
                        }
                    }
                }
            } else {
                if (childOe.getObjectType().getName().equals(RBSConstants.RBS_ROLE)) {

                    String type = RBSUtil.getTypeFromParameters(childOe);
                    for(int j=0; j< theTypes.length; j++)
                    {
                        if (type.equalsIgnoreCase(theTypes[j])) {
                            entries.addElement(childOe);
                            break;
                        }
                    }
                }
            }
        }

        // Now make return array.
        if(entries.size() == 0) { return null; }
        RBSRole[] roles = new RBSRole[entries.size()];

        for(int i = 0; i< entries.size(); i++) {
            roles[i] = new RBSRole((ObjectEntry)entries.elementAt(i));
        }

        return roles;
    }

    /**
     * Walks two levels: the module children of this collection, then the task and book children of
     * each module. The filters are passed to ns.getChildren as ResultModifier entries with the "*"
     * pattern. Objects deeper than a module's direct children are not included.
     */
    public RBSObject[] getAllTasksAndBooks() throws SPIException {

        Vector entries = new Vector(10);

        // Get all children of this collection that are modules.
        ResultModifier collectionRM = new ResultModifier("");
        if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
            collectionRM.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_MODULE2}));
        } else {
            collectionRM.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_MODULE}));
        }
        ObjectEntryEnumeration collectionChildren = ns.getChildren(getObjectEntry(),
                                                             collectionRM);

        // For each module, get its children and add them to the entries table.
        while(collectionChildren.hasMoreElements()) {

            // Get the children of the module object that are tasks or books.
            ResultModifier moduleRM = new ResultModifier("");
            // The child-class filter for the module's children follows the collection's version,
            // not the module's own class.
            if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
                moduleRM.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_TASK2,
                                                                                    RBSConstants.RBS_BOOK2}));
            } else {
                moduleRM.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_TASK,
                                                                                    RBSConstants.RBS_BOOK}));
            }
            ObjectEntryEnumeration moduleChildren = ns.getChildren(
                                    (ObjectEntry)collectionChildren.nextElement(),
                                    moduleRM);

            // Copy module entries to entries cache.
            while(moduleChildren.hasMoreElements()) {
                entries.addElement((ObjectEntry)moduleChildren.nextElement());
            }
        }

        // Now make return array.
        if(entries.size() == 0) { return null; }
        RBSObject[] objects = new RBSObject[entries.size()];

        for(int i = 0; i< entries.size(); i++) {
            // Every result is a plain RBSObject, whether the entry is a task or a book.
            objects[i] = new RBSObject((ObjectEntry)entries.elementAt(i));
        }

        return objects;
    }

    /**
     * Returns only direct children whose class is the module class of this collection's version.
     */
    public RBSModule[] getAllModules() throws SPIException {

        Vector entries = new Vector(10);

        // Get all children of this collection that are modules.
        ResultModifier collectionRM = new ResultModifier("");
        if (objectClassName.equalsIgnoreCase(RBSConstants.RBS_COLLECTION2)) {
            collectionRM.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_MODULE2}));
        } else {
            collectionRM.addFilter(new ResultModifierFilterEntry("*", new String[] {RBSConstants.RBS_MODULE}));
        }
        ObjectEntryEnumeration collectionChildren = ns.getChildren(getObjectEntry(),
                                                             collectionRM);

        // Copy the modules to the entries table.
        while(collectionChildren.hasMoreElements()) {
            entries.addElement((ObjectEntry)collectionChildren.nextElement());
        }

        // Now make return array.
        if(entries.size() == 0) { return null; }
        RBSModule[] modules = new RBSModule[entries.size()];

        for(int i = 0; i< entries.size(); i++) {
            modules[i] = new RBSModule((ObjectEntry)entries.elementAt(i));
        }

        return modules;
    }

    public String getParameters() throws SPIException {

        verifyNSObject();

        // Only the first value is returned; any further values of rbsParameters are ignored.
        String values[] = NSModel.getStrings(oe, nsObj, RBSConstants.RBS_PARAMETERS);
        if (values != null) {
            return values[0];
        } else {
            return null;
        }
    }

    public void setParameters(String parameters) throws NamespaceException, SPIException,
                                          SnapinVetoException, ComponentCreationException {

        verifyNSObject();

        // A null or empty string clears rbsParameters by passing null instead of a one-element
        // array.
        if ((parameters != null) && (parameters.length() != 0)) {
            String values[] = new String[1];
            values[0] = parameters;
            NSModel.setStrings(oe, nsObj, RBSConstants.RBS_PARAMETERS, values);
        } else {
            NSModel.setStrings(oe, nsObj, RBSConstants.RBS_PARAMETERS, null);
        }
    }

    // PORTALS
    public ObjectEntry[] getPortalObjects()
						throws SPIException {
						
        // Reads the rbsPortalObject DN attribute of the collection.
        verifyNSObject();
        return NSModel.getDN(oe, nsObj, RBSConstants.RBS_PORTAL_OBJECT);

    }

    /**
     * Uses the same cache-then-relate steps as addOwners. The attribute pair is rbsPortalObject on
     * the collection and bhCollectionList on the portal object for both schema versions, and no
     * ACL entry is added.
     */
    public void addPortalObjects(ObjectEntry[] po)
                            throws NamespaceException, SPIException,
                                   SnapinVetoException, ComponentCreationException {
        verifyNSObject();

		if (po != null) {
			for(int i = 0; i < po.length; i++) {
                String poName = ns.getUnrootedName(po[i]);

                NSObject poObj = (NSObject)otherNSObjectsTable.get(poName);
                if (poObj == null) {
                    poObj = ns.getDetails(po[i]);
                    otherNSObjectsTable.put(poName, poObj);
                }
			
				NSModel.makeDNRelation(nsObj, poObj, RBSConstants.RBS_PORTAL_OBJECT,
							RBSConstants.BH_COLLECTION_LIST );
			}
		}

    }


    /**
     * Reverses addPortalObjects. A portal object that is not yet cached is fetched and cached, so
     * update() also writes it.
     */
    public void deletePortalObjects(ObjectEntry[] po)
                               throws SPIException, NamespaceException,
                                      SnapinVetoException, ComponentCreationException,
                                      RBSException {
        verifyNSObject();

		if (po != null) {
			for (int i = 0; i < po.length; i++) {
                String poName = ns.getUnrootedName(po[i]);

                NSObject poObj = (NSObject)otherNSObjectsTable.get(poName);
                if (poObj == null) {
                    poObj = ns.getDetails(po[i]);
                    otherNSObjectsTable.put(poName, poObj);
                }
			
				NSModel.removeDNRelation(nsObj, poObj, RBSConstants.RBS_PORTAL_OBJECT,
							RBSConstants.BH_COLLECTION_LIST);
			}
		}

    }

    /**
     * Replace semantics like setOwners: the current portal objects are removed, then the given
     * ones are added. Null or empty input clears them all.
     */
    public void setPortalObjects(ObjectEntry[] po)
                                throws NamespaceException, SPIException,
                                       SnapinVetoException, ComponentCreationException,
                                       RBSException {

        verifyNSObject();
				
		if (po == null) {
	        deletePortalObjects(getPortalObjects());
	    } else {
	        deletePortalObjects(getPortalObjects());
	        addPortalObjects(po);
		}
	}


    // OBJECT STATE
    // related objects fetched for DN relations, keyed by unrooted name
    private Hashtable otherNSObjectsTable;

}
