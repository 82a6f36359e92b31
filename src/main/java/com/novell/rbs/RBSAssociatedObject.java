package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.exceptions.UniqueSPIException;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.FilterResultModifier;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSFilterResultModifier;
import com.novell.admin.ns.nds.ObjectFlags;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.SnapinVetoException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * RBSAssociatedObject adds methods to RBSObject for objects that work with
 * Role Based Services.
 */

public class RBSAssociatedObject
	extends RBSObject implements Serializable
{
	// Keep the NSObjects found in associations in case they are to be
	// updated. The key is the object name and the value is the NSObject.
	private Hashtable otherNSObjectsTable = new Hashtable(10);

	/** 
	 * Constructs an RBSAssociatedObject using the parameters provided.
	 * 
	 *  @param   obj	Object Entry that is to represent the identity
	 *                  associated with the RBSAssociatedObject.
     */
	public RBSAssociatedObject(ObjectEntry obj) 
	{
		super(obj);
	}

	/** 
	 * Constructs an RBSAssociatedObject using the parameters provided.
	 * 
	 *  @param   obj	    NSObject that is to represent the identity
	 *                      associated with the RBSAssociatedObject.
     */
	public RBSAssociatedObject(NSObject obj) 
	{
		super(obj);
	}

	/**
	 * Returns the objects rbsOwnedCollections attribute.
	 *
	 * @return  An array containing the Collections that this
	 *          Associated Object owns or null if none are found.
	 *
	 * @throws  SPIException if an error occurs on the LDAP Server.
	 */
	public RBSCollection[] getOwnedCollections() 
		throws SPIException
	{
		return getOwnedCollectionsMain(1);
	}

	/**
	 * Returns the objects rbsOwnedCollections2 attribute.
	 *
	 * @return  An array containing the Collections that this
	 *          Associated Object owns or null if none are found.
	 *
	 * @throws  SPIException if an error occurs on the LDAP Server.
	 */
	public RBSCollection[] getOwnedCollections2() 
		throws SPIException
	{
		return getOwnedCollectionsMain(2);
	}

	/**
	 * Internal method used to get the value(s) of rbsOwnedCollections or 
	 * rbsOwnedCollections2
	 * 
	 * @param version 1 or 2: Get the values for rbsOwnedCollections
	 *        or rbsOwnedCollections2.
	 *
	 * @return  An array containing the Collections that this Associated Object  
	 *          owns or null if none are found.
	 * 
	 * @throws SPIException if an error occurs on the LDAP Server.
	 */
	private RBSCollection[] getOwnedCollectionsMain(int version) 
		throws SPIException
	{
		// Version 1 reads rbsOwnedCollections and any other value reads rbsOwnedCollections2.
		// Returns null rather than an empty array when there are no values.
		verifyNSObject();

		ObjectEntry[] oeAry;
		if(version == 1)
			oeAry = NSModel.getDN(oe, nsObj, "rbsOwnedCollections");
		else
			oeAry = NSModel.getDN(oe, nsObj, "rbsOwnedCollections2");
		if (oeAry != null) {
			RBSCollection[] ary = new RBSCollection[oeAry.length];
			for(int i = 0; i < oeAry.length; i++){
				ary[i] = new RBSCollection(oeAry[i]);
			}
			return ary;
		}
		return null;
	}

	/**
	 * Sets the objects rbsOwnedCollections attribute
	 *
	 * @param  collection  The Collections to be owned by this Associated Object.
	 *                     If null is passed, the current values for
	 *                     rbsOwnedCollections are deleted.
	 *
	 * @throws RBSException if an RBS error occurs
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws SnapinVetoException if the Owner and rbsOwnedCollections
	 *         attributes cannot be modified.
	 * @throws ComponentCreationException if the ACL cannot be modified.
	 * @throws NamespaceException if the ACL cannot be modified.
	 */
	public void setOwnedCollections(RBSCollection[] collection)
		throws RBSException,
           	   SPIException,
           	   SnapinVetoException,
           	   ComponentCreationException,
         	   NamespaceException
	{
		setOwnedCollectionsMain(collection, 1);
	}

	/**
	 * Sets the objects rbsOwnedCollections2 attribute
	 *
	 * @param  collection  The Collections to be owned by this Associated Object.
	 *                     If null is passed, the current values for
	 *                     rbsOwnedCollections2 are deleted.
	 *
	 * @throws RBSException if an RBS error occurs
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws SnapinVetoException if the Owner and rbsOwnedCollections2
	 *         attributes cannot be modified.
	 * @throws ComponentCreationException if the ACL cannot be modified.
	 * @throws NamespaceException if the ACL cannot be modified.
	 */
	public void setOwnedCollections2(RBSCollection[] collection)
		throws RBSException,
           	   SPIException,
           	   SnapinVetoException,
           	   ComponentCreationException,
         	   NamespaceException
	{
		setOwnedCollectionsMain(collection, 2);
	}

	/**
	 * Sets the values of the objects rbsOwnedCollections or
	 * rbsOwnedCollections2 attribute
	 *
	 * @param co         The Collections to be owned by this object. If null
	 *                   is passed, the current values for rbsOwnedCollections
	 *                   or rbsOwnedCollections2 are deleted.
	 * @param version    1 or 2: Set the values for rbsOwnedCollections
	 *                   or rbsOwnedCollections2 respectively.
	 *
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws SnapinVetoException if the Owner and rbsOwnedCollections
	 *         attributes cannot be modified.
	 * @throws RBSException if an RBSException occurs
	 * @throws ComponentCreationException if the ACL cannot be modified.
	 * @throws NamespaceException if the ACL cannot be modified.
	 */
	private void setOwnedCollectionsMain(RBSCollection[] co, int version)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		// This replaces the whole set: the stored collections are always removed first, and only a
		// non-null array is added back. Removal goes through the delete methods, so the Owner
		// links and Entry Rights are dropped as well.
		verifyNSObject();
		
		if (co == null) {
			if(version == 1){
				deleteOwnedCollections(getOwnedCollections());
			}
			else{
				deleteOwnedCollections2(getOwnedCollections2());
			}
		}
		else{
			if(version == 1){
				deleteOwnedCollections(getOwnedCollections());
				addOwnedCollections(co);
			}
			else{
				deleteOwnedCollections2(getOwnedCollections2());
				addOwnedCollections2(co);
			}
		}
	}

	/**
	 * Adds to the objects rbsOwnedCollections attribute.
	 *
	 * @param  co                     The Collections to be added to the objects
	 *                                rbsOwnedCollections attribute.
	 *
	 * @throws RBSException           If an RBS error occurs
	 * @throws SPIException           If an error occurs on the LDAP server.
	 * @throws SnapinVetoException    If there was an error adding the Collections
	 *                                by LDAP.
	 * @throws ComponentCreationException  If the rights cannot be added
	 * @throws NamespaceException     If the rights cannot be added
	 */
	public void addOwnedCollections(RBSCollection[] co)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		addOwnedCollectionsMain(co, 1);
	}

	/**
	 * Adds to the objects rbsOwnedCollections2 attribute.
	 *
	 * @param  co                     The Collections to be added to the objects
	 *                                rbsOwnedCollections2 attribute.
	 *
	 * @throws RBSException           If an RBS error occurs
	 * @throws SPIException           If an error occurs on the LDAP server.
	 * @throws SnapinVetoException    If there was an error adding the Collections
	 *                                by LDAP.
	 * @throws ComponentCreationException  If the rights cannot be added
	 * @throws NamespaceException     If the rights cannot be added
	 */
	public void addOwnedCollections2(RBSCollection[] co)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		addOwnedCollectionsMain(co, 2);
	}

	/**
	 * Adds to the values of the objects rbsOwnedCollections or
	 * rbsOwnedCollections2 attribute
	 *
	 * @param co         The Collections to be added to the objects
	 *                   rbsOwnedCollections or rbsOwnedCollections2 attribute.
	 * @param version    1 or 2: Add to the values for rbsOwnedCollections
	 *                   or rbsOwnedCollections2 respectively.
	 *
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws SnapinVetoException if the Owner and rbsOwnedCollections
	 *         attributes cannot be modified.
	 * @throws ComponentCreationException if the ACL cannot be modified.
	 * @throws NamespaceException if the ACL cannot be modified.
	 * @throws RBSException if an RBS error occurs
	 */
	private void addOwnedCollectionsMain(RBSCollection[] co, int version)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		verifyNSObject();

		// A null array does nothing. Elements must not be null.
		if (co == null) {
			return;
		}

		// This object's unrooted name is the subject of the Entry Rights given on each collection.
		ObjectEntry oe = nsObj.getObjectEntry();
		String name = ns.getUnrootedName(oe);
		
		for (int i=0; i<co.length; i++) {
			oe = co[i].getObjectEntry();
			String coName = ns.getUnrootedName(oe);
			// Collections are cached by unrooted name so that update() writes the changes made
			// here.
			NSObject obj = (NSObject)(otherNSObjectsTable.get(coName));
			if (obj == null) {
				obj = ns.getDetails(oe);
				otherNSObjectsTable.put(coName, obj);
			}
			// Add the relationship to the Value
			if(version == 1){
				// Links the collection and this object through Owner and rbsOwnedCollections.
				NSModel.makeDNRelation(obj, nsObj, "Owner",
									   "rbsOwnedCollections");
			}
			else{
				NSModel.makeDNRelation(obj, nsObj, "Owner",
									   "rbsOwnedCollections2");
			}
			// add the Entry Rights that the rbsAssociatedObject needs for
			// the Collection.
			RBSRights entryRights = new RBSRights(name,
		    		  "[Entry Rights]",
		    		  RBSUtil.setInheritableBit("[Entry Rights]",
		    				   RBSUtil.setRBSBit(RBSConstants.OBJECT_RIGHTS_SUPERVISOR), 
		    				   true));
			
			RBSUtil.addACLRights(obj,entryRights);
		}
	}

	/**
	 * Deletes from the objects rbsOwnedCollections attribute
	 *
	 * @param  co                   The Collections to be deleted from the objects
	 *                              rbsOwnedCollections attribute.
	 *
	 * @throws RBSException         If an RBS error occurs
	 * @throws SPIException         If an error occurs on the LDAP server.
	 * @throws SnapinVetoException  If there was an error deleting the Collections
	 *                              by LDAP.
	 * @throws ComponentCreationException If the rights cannot be removed
	 * @throws NamespaceException If the rights cannot be removed
	 */
	public void deleteOwnedCollections(RBSCollection[] co)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		deleteOwnedCollectionsMain(co, 1);
	}

	/**
	 * Deletes from the objects rbsOwnedCollections2 attribute
	 *
	 * @param  co                   The Collections to be deleted from the objects
	 *                              rbsOwnedCollections2 attribute.
	 *
	 * @throws RBSException         If an RBS error occurs
	 * @throws SPIException         If an error occurs on the LDAP server.
	 * @throws SnapinVetoException  If there was an error deleting the Collections
	 *                              by LDAP.
	 * @throws ComponentCreationException If the rights cannot be removed
	 * @throws NamespaceException If the rights cannot be removed
	 */
	public void deleteOwnedCollections2(RBSCollection[] co)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		deleteOwnedCollectionsMain(co, 2);
	}

	/**
	 * Deletes from the objects rbsOwnedCollections or rbsOwnedCollections2
	 * attribute values
	 *
	 * @param co        The Collections to be deleted from the objects
	 *                  rbsOwnedCollections or rbsOwnedCollections2 attribute.
	 * @param version   1 or 2: Delete from the values for rbsOwnedCollections
	 *                  or rbsOwnedCollections2 respectively.
	 *
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws SnapinVetoException if the Owner and rbsOwnedCollections
	 *         attributes cannot be modified.
	 * @throws ComponentCreationException if the ACL cannot be modified.
	 * @throws NamespaceException if the ACL cannot be modified.
	 * @throws RBSException if an RBS error occurs
	 */
	public void deleteOwnedCollectionsMain(RBSCollection[] co, int version)
		throws RBSException,
			   SPIException,
			   SnapinVetoException,
			   ComponentCreationException,
			   NamespaceException
	{
		verifyNSObject();

		if (co == null) {
			return;
		}

		ObjectEntry oe = nsObj.getObjectEntry();
		String name = ns.getUnrootedName(oe);
		
		for (int i=0; i<co.length; i++) {
			oe = co[i].getObjectEntry();
			String coName = ns.getUnrootedName(oe);
			NSObject obj = (NSObject)(otherNSObjectsTable.get(coName));
			if (obj == null) {
				obj = ns.getDetails(oe);
				otherNSObjectsTable.put(coName, obj);
			}
			oe.getObjectType().getName();
			if(version == 1){
				NSModel.removeDNRelation(obj, nsObj, "Owner",
									     "rbsOwnedCollections");
			}
			else{
				NSModel.removeDNRelation(obj, nsObj, "Owner",
									     "rbsOwnedCollections2");
			}
			// The rights removed are built the same way as in addOwnedCollectionsMain.
			RBSRights entryRights = new RBSRights(name,
		            "[Entry Rights]",
		    		RBSUtil.setInheritableBit("[Entry Rights]",
		    					RBSUtil.setRBSBit(RBSConstants.OBJECT_RIGHTS_SUPERVISOR),
		    					true));
			RBSUtil.removeACLRights(obj,entryRights);
		}
	}

	/**
	 * Gets an array containing the RBSAssociations (direct, from group and
	 * from the parent container) this object has with attribute
	 * rbsAssignedRoles.
	 *
	 * @return An array containing one or more RBSAssociations
	 *         or null if no values are found for attribute rbsAssignedRoles.
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws RBSException  If an RBSException occurs
	 */
	public RBSAssociation[] getAllRoleAssociations() 
		throws SPIException,
	   		   RBSException
	{
		return getAllRoleAssociationsMain(1);
	}

	/**
	 * Gets an array containing the RBSAssociations (direct, from group and
	 * from the parent container) this object has with attribute
	 * rbsAssignedRoles2.
	 *
	 * @return An array containing one or more RBSAssociations
	 *         or null if no values are found for attribute rbsAssignedRoles2.
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws RBSException  If an RBSException occurs
	 */
	public RBSAssociation[] getAllRoleAssociations2() 
		throws SPIException,
	   		   RBSException
	{
		return getAllRoleAssociationsMain(2);
	}

	/**
	 * Gets an array containing the direct, group and parent container
	 * RBSAssociations of this object, with one entry per role.
	 * 
	 * @param version	Specifies which rbsAssignedRoles should be used.
	 * 					1 for rbsAssignedRoles, 2 for rbsAssignedRoles2.
	 * 
	 * @return An array containing one or more RBSAssociations
	 *         or null if no values are found for attribute rbsAssignedRoles or
	 * 		   rbsAssignedRoles2.
	 * 
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws RBSException if an RBSException occurs.
	 */
	private RBSAssociation[] getAllRoleAssociationsMain(int version) 
		throws SPIException,
		       RBSException
	{
		verifyNSObject();
		
		// One association is kept per role, keyed by the role's unrooted name: the first found in
		// the order direct, groups, parent container. Dynamic groups and Organizational Roles are
		// not consulted here.
		Hashtable roleToUnquiRoleTable = new Hashtable();
        Vector arrayV = new Vector();

		RBSAssociation[] delegates = getFromDirect(oe, version);
		if (delegates != null) {
			for (int i=0; i<delegates.length; i++) {
				String s = ns.getUnrootedName(delegates[i].getRole().getObjectEntry());
        		if (roleToUnquiRoleTable.get(s) == null) {
        			roleToUnquiRoleTable.put(s, s);
        			arrayV.add(delegates[i]);
        		}
			}
		}
		
		RBSAssociation[] ary = getFromGroups(version);
		if (ary != null) {
			for (int i=0; i<ary.length; i++) {
				String s = ns.getUnrootedName(ary[i].getRole().getObjectEntry());
        		if (roleToUnquiRoleTable.get(s) == null) {
        			roleToUnquiRoleTable.put(s, s);
        			arrayV.add(ary[i]);
        		}
			}
		}

		// "container" checks only the parent container.
		ary = getFromContainer("container", version);
		if (ary != null) {
			for (int i=0; i<ary.length; i++) {
				String s = ns.getUnrootedName(ary[i].getRole().getObjectEntry());
        		if (roleToUnquiRoleTable.get(s) == null) {
        			roleToUnquiRoleTable.put(s, s);
        			arrayV.add(ary[i]);
        		}
			}
		}

		// Returns null instead of an empty array.
		if (arrayV.size() == 0) 
			return null;
        RBSAssociation[] result = new RBSAssociation[arrayV.size()];
        arrayV.copyInto(result);
        
        return result;
	}

	/**
	 * Gets the RBSAssociations (identities, roles and scopes) in which this object
	 * is associated as a member of the identity parameter of the association.
	 * This object is associated with the value of attribute rbsAssignedRoles.
	 *
	 * @return null or an array of RBSAssociations
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws RBSException  If an RBSException occurs
	 */
	public RBSAssociation[] getDirectRoleAssociations() 
		throws SPIException,
	   		   RBSException
	{
		return getDirectRoleAssociationsMain(1);
	}

	/**
	 * Gets the RBSAssociations (identities, roles and scopes) in which this object
	 * is associated as a member of the identity parameter of the association.
	 * This object is associated with the value of attribute rbsAssignedRoles2.
	 *
	 * @return null or an array of RBSAssociations
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws RBSException  If an RBSException occurs
	 */
	public RBSAssociation[] getDirectRoleAssociations2() 
		throws SPIException,
	   		   RBSException
	{
		return getDirectRoleAssociationsMain(2);
	}

	/**
	 * Internal method used to get value(s) of rbsAssignedRoles or rbsAssignedRoles2
	 * 
	 * @param version	Specifies which rbsAssignedRoles should be used.
	 * 					1 for rbsAssignedRoles, 2 for rbsAssignedRoles2.
	 * 
	 * @return null or an array of RBSAssociations
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws RBSException  If an RBSException occurs
	 */
	private RBSAssociation[] getDirectRoleAssociationsMain(int version) 
		throws SPIException,
	   		   RBSException
	{
		return getFromDirect(oe, version);
	}

	/**
	 * Sets the value of attribute rbsAssignedRoles.
	 *
	 * @param delegated The new array of values that the rbsAssignedRoles attribute
	 *                  should have.  If null is passed, all of the values
	 *                  of rbsAssignedRoles are removed.
	 * @param dynamicGroupSearchType
	 *
	 * @throws RBSException  If an RBS specific error occurs.
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws SnapinVetoException  If there was a problem modifying the attribute
	 *                              by LDAP.
	 * @throws ComponentCreationException  If the ACLs cannot be modified.
	 * @throws NamespaceException   If the ACLs cannot be modified.
	 * @throws IOException
	 * @throws JDOMException
	 */
	public void setDirectRoleAssociations(RBSAssociation[] delegated, String dynamicGroupSearchType) 
		throws RBSException,
               SPIException,
               SnapinVetoException,
               NamespaceException,
               ComponentCreationException,
               IOException,
               JDOMException
	{
		setDirectRoleAssociationsMain(delegated, dynamicGroupSearchType, 1);
	}

	/**
	 * Sets the value of attribute rbsAssignedRoles2.
	 *
	 * @param delegated The new array of values that the rbsAssignedRoles2
	 * 					attribute should have.  If null is passed, all of 
	 * 					the values of rbsAssignedRoles2 are removed.
	 * @param dynamicGroupSearchType
	 *
	 * @throws RBSException  If an RBS specific error occurs.
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws SnapinVetoException  If there was a problem modifying the attribute
	 *                              by LDAP.
	 * @throws ComponentCreationException  If the ACLs cannot be modified.
	 * @throws NamespaceException   If the ACLs cannot be modified.
	 * @throws IOException
	 * @throws JDOMException
	 */
	public void setDirectRoleAssociations2(RBSAssociation[] delegated, String dynamicGroupSearchType) 
		throws RBSException,
               SPIException,
               SnapinVetoException,
               NamespaceException,
               ComponentCreationException,
               IOException,
               JDOMException
	{
		setDirectRoleAssociationsMain(delegated, dynamicGroupSearchType, 2);
	}

	/**
	 * Internal method used to set the value(s) of rbsAssignedRoles or rbsAssignedRoles2
	 * 
	 * @param delegated The new array of values that the rbsAssignedRoles 
	 * 					or rbsAssignedRoles2 attribute should have.  If null 
	 * 					is passed, all of the values of rbsAssignedRoles or 
	 * 					rbsAssignedRoles2 are removed.
	 * @param dynamicGroupSearchType
	 * @param version	Specifies which rbsAssignedRoles should be used.
	 * 					1 for rbsAssignedRoles, 2 for rbsAssignedRoles2.
	 * 
	 * @throws RBSException  If an RBS specific error occurs.
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws SnapinVetoException  If there was a problem modifying the attribute
	 *                              by LDAP.
	 * @throws ComponentCreationException  If the ACLs cannot be modified.
	 * @throws NamespaceException   If the ACLs cannot be modified.
	 * @throws IOException
	 * @throws JDOMException
	 */
	private void setDirectRoleAssociationsMain(RBSAssociation[] delegated, String dynamicGroupSearchType, int version) 
		throws RBSException,
               SPIException,
               SnapinVetoException,
               NamespaceException,
               ComponentCreationException,
               IOException,
               JDOMException
	{
		// This replaces the whole set: every current direct association is deleted before the new
		// ones are added. A null delegated leaves none, because the add returns early on null.
		if(version == 1){
			deleteDirectRoleAssociations(getDirectRoleAssociations(), dynamicGroupSearchType);
			addDirectRoleAssociations(delegated, dynamicGroupSearchType);
		}
		else{
			deleteDirectRoleAssociations2(getDirectRoleAssociations2(), dynamicGroupSearchType);
			addDirectRoleAssociations2(delegated, dynamicGroupSearchType);
		}
	}

	/**
	 * Adds to the values of the rbsAssignedRoles attribute, and
	 * creates the proper rbsAssociation and rbsScope Objects if needed.
	 *
	 * @param assc array of RBSAssociations The objects to be added as the
	 *                      rbsAssignedRoles value.
	 * @param dynamicGroupSearchType DynamicGroupObjects/DynamicGroupObjects&AuxClasses
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws NamespaceException  If the rbsScope could not be read or
	 *                              the proper ACLs could not be set on
     *                              the rbsScope object or the rbsAssociation.
	 * @throws ComponentCreationException  If the ACLs cannot be set.
	 * @throws SnapinVetoException  If the rbs modifications to this object or
	 *                              the add by LDAP of the modification
	 *                              for the argument assc failed.
	 * @throws RBSException  If an RBS specific error occurs.
	 * @throws IOException
	 * @throws JDOMException
	 */
	public void addDirectRoleAssociations(RBSAssociation[] assc, String dynamicGroupSearchType)
		throws SPIException, 
			   NamespaceException,
			   ComponentCreationException,
			   SnapinVetoException,
			   RBSException,
			   IOException,
			   JDOMException
	{
		addDirectRoleAssociationsMain(assc, dynamicGroupSearchType, 1);
	}

	/**
	 * Adds to the values of the rbsAssignedRoles2 attribute, and
	 * creates the proper rbsAssociation and rbsScope Objects if needed.
	 *
	 * @param assc array of RBSAssociations The objects to be added as the
	 *                      rbsAssignedRoles2 value.
	 * @param dynamicGroupSearchType DynamicGroupObjects/DynamicGroupObjects&AuxClasses
	 *
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws NamespaceException  If the rbsScope could not be read or
	 *                              the proper ACLs could not be set on
     *                              the rbsScope object or the rbsAssociation.
	 * @throws ComponentCreationException  If the ACLs cannot be set.
	 * @throws SnapinVetoException  If the rbs modifications to this object or
	 *                              the add by LDAP of the modification
	 *                              for the argument assc failed.
	 * @throws RBSException  If an RBS specific error occurs.
	 * @throws IOException
	 * @throws JDOMException
	 */
	public void addDirectRoleAssociations2(RBSAssociation[] assc, String dynamicGroupSearchType)
		throws SPIException, 
			   NamespaceException,
			   ComponentCreationException,
			   SnapinVetoException,
			   RBSException,
			   IOException,
			   JDOMException
	{
		addDirectRoleAssociationsMain(assc, dynamicGroupSearchType, 2);
	}

	/**
	 * Internal method used to add to the value(s) of rbsAssignedRoles or rbsAssignedRoles2
	 * for all of the RBSRoles in the RBSAssociation array.
	 * 
	 * @param assc array of RBSAssociations The objects to be added as the
	 *                      rbsAssignedRoles or rbsAssignedRoles2 value.
	 * @param dynamicGroupSearchType DynamicGroupObjects/DynamicGroupObjects&AuxClasses
	 * @param version	Specifies which rbsAssignedRoles should be used.
	 * 					1 for rbsAssignedRoles, 2 for rbsAssignedRoles2.
	 * 
	 * @throws SPIException  If an error occurs on the LDAP server.
	 * @throws NamespaceException  If the rbsScope could not be read or
	 *                              the proper ACLs could not be set on
     *                              the rbsScope object or the rbsAssociation.
	 * @throws ComponentCreationException  If the ACLs cannot be set.
	 * @throws SnapinVetoException  If the rbs modifications to this object or
	 *                              the add by LDAP of the modification
	 *                              for the argument assc failed.
	 * @throws RBSException  If an RBS specific error occurs.
	 * @throws IOException
	 * @throws JDOMException
	 */
	private void addDirectRoleAssociationsMain(RBSAssociation[] assc, String dynamicGroupSearchType, int version)
		throws SPIException, 
			   NamespaceException,
			   ComponentCreationException,
			   SnapinVetoException,
			   RBSException,
			   IOException,
			   JDOMException
	{
		verifyNSObject();

		// A null array does nothing. Elements must not be null, since each one is dereferenced.
		if (assc == null)
			return;

		// Keeps track of the subjects whose secondary rights have
		// already been set.
		Hashtable scopesUsed = new Hashtable();
		
		// Name of the main Object that has this Role as an Assignment.
		String newName = ns.getUnrootedName(getObjectEntry());
		
		for (int i=0; i<assc.length; i++) {
			// for the given RBSAssociation[i]
			//   create the association
			//   if the main object is one of the special (group) types,
			//     give rights to the Collection and to the main object
			//   else find or create the rbsScope object and either add
			//     the main object to it (rightsSet) or give rights to
			//     the Collection
			//   if rightsSet, add the rbsTask values

			RBSScope scope3 = null;
			
			ObjectEntry role3OE = assc[i].getRole().getObjectEntry();
			String roleName = ns.getUnrootedName(role3OE);
			// Role, scope and collection objects are cached by unrooted name, so later
			// associations in this call and update() work on the same NSObject.
			NSObject role3Obj = (NSObject)(otherNSObjectsTable.get(roleName));
			if (role3Obj == null) {
				role3Obj = ns.getDetails(role3OE);
				otherNSObjectsTable.put(roleName, role3Obj);
			}
			
			// selfRights decides how task rights are written below: with the subject [This], and
			// split by the self-provisioning bit.
			boolean selfRights = RBSUtil.getSelfProvisioningFromParameters(role3OE, role3Obj);
			
			// Need scope of the RBSAssociation
			ObjectEntry scope3OE = assc[i].getScope();
			String scope3Name = null;
			// An association scoped at the tree root (type Top) is keyed in the cache as "[root]"
			// rather than by name. The rbsScope search below relies on the same key.
			String scope3OT = scope3OE.getObjectType().getName();
			if (scope3OT.equals("Top")) {
				scope3Name = "[root]";
			}
			else {
				scope3Name = ns.getUnrootedName(scope3OE);
			}
			NSObject scope3Obj = (NSObject)(otherNSObjectsTable.get(scope3Name));
			if (scope3Obj == null) {
				scope3Obj = ns.getDetails(scope3OE);
				otherNSObjectsTable.put(scope3Name, scope3Obj);
			}

			RBSUtil.createAssociation(assc[i], nsObj, role3Obj, scope3Obj);
			RBSRole r = new RBSRole(role3Obj);

			// Objects that match the special types for dynamicGroupSearchType get their rights
			// directly on the collection and on themselves rather than through an rbsScope. scope3
			// stays null for them.
			if (RBSUtil.checkSpecialTypes(getObjectEntry(),dynamicGroupSearchType)) { 
				ObjectEntry collOE2 = role3OE.getParent();
				String name3 = ns.getUnrootedName(collOE2);
				NSObject coll3Obj = (NSObject)otherNSObjectsTable.get(name3);
				if (coll3Obj == null) {
					coll3Obj = ns.getDetails(collOE2);
					otherNSObjectsTable.put(name3, coll3Obj);
				}
				
				// For objects that are not Dynamic Groups
				if ((!getObjectEntry().getObjectType().getName().equals("dynamicGroup")) &&
				   (!RBSUtil.checkIfDynamicGroupAuxExist(getObjectEntry()))) {	
	
			    	// add the All Attributes Rights that the main object needs to the
			    	// collection
			    	RBSRights attrRights = new RBSRights(newName, "[All Attributes Rights]",
			    		                    RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]",
			    		                    				RBSConstants.PROP_RIGHTS_READ, 
			    		                    				true)));
			    	RBSUtil.addACLRights(coll3Obj,attrRights);
	
					// add the rbsAssignedRoles rights to the main Object.
					RBSRights mainObjRights1;
					if(version == 1){
						mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles",
			  		    						   	   RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.addACLRights(nsObj,mainObjRights1);				
					}
					else{
						mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles2",
		  				   						   	   RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.addACLRights(nsObj,mainObjRights1);
					}

					// If the main object is an OrganizationalRole, 
					// then add the Occupant attribute rights that it needs.
					if (getObjectEntry().getObjectType().getName().equals("Organizational Role")) {
						RBSRights mainObjRights2 = new RBSRights(newName,
															 "Role Occupant",
			 	  	   						   			  	 RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.addACLRights(nsObj, mainObjRights2);
					}
				}
				else { // For Dynamic Groups and Dynamic Groups with Auxiliary classes
					// Dynamic groups, and objects with the dynamic group auxiliary class, use
					// RIGHTS_DYNAMIC | PROP_RIGHTS_READ where other special types use Read. They also get
					// rights on Member instead of Role Occupant.
					RBSRights attrRights = new RBSRights(newName, "[All Attributes Rights]",
							RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]",
									RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ,
									true)));
					RBSUtil.addACLRights(coll3Obj,attrRights);
					
					RBSRights mainObjRights1;
					if (version==1) {
						mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles",
								RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.addACLRights(nsObj,mainObjRights1);
					}	
					else{
						mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles2",
								RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.addACLRights(nsObj,mainObjRights1);
					}
						
					RBSRights mainObjRights2 = new RBSRights(newName, "Member",
							RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ));
					RBSUtil.addACLRights(nsObj, mainObjRights2);		
				}			
				
			}
			else { // Other identities use an rbsScope object
				// Look first in the cache for an rbsScope (version 1) or rbsScope2 (version 2)
				// object. Its parent must be this role, its context must match the association's
				// scope, and its inheritable state must equal assc[i].isInherited(). Reusing the
				// cached object lets changes from earlier associations in this call build up on
				// the same NSObject.
				Enumeration scopeObjects = otherNSObjectsTable.elements();
				while (scopeObjects.hasMoreElements()) {
					NSObject obj2 = (NSObject)scopeObjects.nextElement();
					String type = obj2.getObjectEntry().getObjectType().getName();
					if(version == 1){
						if (type.equalsIgnoreCase("rbsScope")) {
							RBSScope scope2 = new RBSScope(obj2);
							ObjectEntry oe = obj2.getObjectEntry();
							ObjectEntry role3Parent = oe.getParent();
							String role3ParentName = ns.getUnrootedName(role3Parent);
							if (roleName.equalsIgnoreCase(role3ParentName)) {
								ObjectEntry scopeContext = scope2.getContext();
								// A context of type Top matches only an association whose scope
								// was also Top, which is keyed as "[root]".
								if (scopeContext.getObjectType().getName().equals("Top")) {
									if ((scope3Name.equalsIgnoreCase("[root]")) &&
									    (scope2.getInheritable() == assc[i].isInherited())) {
										scope3 = scope2;
										break;
									}
								}
								else {
									String scopeName2 = ns.getUnrootedName(scopeContext);
									if ((scope3Name.equalsIgnoreCase(scopeName2)) &&
										(scope2.getInheritable() == assc[i].isInherited())) {
										scope3 = scope2;
										break;
									}
								}
							}
						}

					}
					else{
						if (type.equalsIgnoreCase("rbsScope2")) {
							RBSScope scope2 = new RBSScope(obj2);
							ObjectEntry oe = obj2.getObjectEntry();
							ObjectEntry role3Parent = oe.getParent();
							String role3ParentName = ns.getUnrootedName(role3Parent);
							if (roleName.equalsIgnoreCase(role3ParentName)) {
								ObjectEntry scopeContext = scope2.getContext();
								if (scopeContext.getObjectType().getName().equals("Top")) {
									if ((scope3Name.equalsIgnoreCase("[root]")) &&
										(scope2.getInheritable() == assc[i].isInherited())) {
										scope3 = scope2;
										break;
									}
								}
								else {
									String scopeName2 = ns.getUnrootedName(scopeContext);
									if ((scope3Name.equalsIgnoreCase(scopeName2)) &&
										(scope2.getInheritable() == assc[i].isInherited())) {
										scope3 = scope2;
										break;
									}
								}
							}
						}
					}
				}

				// The role is asked for an existing rbsScope only when the cache has no match. Its
				// details are then read again and cached under its unrooted name, so later
				// iterations and update() use this copy.
				if (scope3 == null) {
					// no cached rbsScope was found for the scope of the RBSAssociation
					NSObject scopeObj2 = null;
					// See if the role already has an rbsScope with the same
					// context and inheritable state, so use that rbsScope
					scope3 = r.getScopeObject(scope3OE, assc[i].isInherited());
					if (scope3 != null) {
						scopeObj2 = ns.getDetails(scope3.getObjectEntry());
						scope3 = new RBSScope(scopeObj2);
						ObjectEntry oe = scopeObj2.getObjectEntry();
						String rbsScopeName = ns.getUnrootedName(oe);
						otherNSObjectsTable.put(rbsScopeName, scopeObj2);
					}
					else {
		    			// do not create a new rbsScope unless rights are set
			    		if (assc[i].isRightsSet()) {
							// A new rbsScope is created only for associations with rights set. A
							// non-righted association with no existing rbsScope leaves scope3
							// null. The else branch below then grants rights on the collection and
							// never uses scope3.
							String n = null;
		    				if (scope3OT.equals("Top")) {
		    					n = "[root]";
		    				}
		    				else {
		    					// The new rbsScope gets the scope entry's relative name, or
		    					// "[root]" for the tree root.
		    					n = scope3OE.getName();
		    				}
			    			scopeObj2 = r.createRBSScopeObject(r.getObjectEntry(), n);
							scope3 = new RBSScope(scopeObj2);
							scope3.setContext(scope3OE);
				    		// set the rbs-xml-info attribute rbs-Inheritable
				    		// to the state indicated by the assc[i]
							String b = null;
				    		if (assc[i].isInherited()) {
				    			b = "true";
				    		}
				    		else {
				    			b = "false";
				    		}
				    		// The inheritable state is stored as an rbs-xml-info document with a
				    		// single rbs-Inheritable child holding "true" or "false".
				    		Document doc = new Document(new Element("rbs-xml-info"));
				    		doc.getRootElement().addContent(new Element("rbs-Inheritable").setText(b));
					    	try {
								scope3.setrbsXMLInfo(doc);
							} 
					    	catch (SPIException e1) {
					    		// Only a UniqueSPIException with error code -603 is ignored here.
					    		// Any other SPIException from writing rbs-xml-info is rethrown,
					    		// which ends the loop for the remaining associations.
					    		if (!(e1 instanceof UniqueSPIException) ||
					    			(((UniqueSPIException)e1).getErrorCode() != -603)) {
					    			throw e1;
					    		}
							}
							// Put in the ACLs for the new rbsScope object
							ObjectEntry oe = role3OE.getParent(); //this is collectionOE
							String n2 = ns.getUnrootedName(oe);
							NSObject obj1 = (NSObject)otherNSObjectsTable.get(n2);
							if (obj1 == null) {
								obj1 = ns.getDetails(oe);
								otherNSObjectsTable.put(n2, obj1);
							}
							String scopeName = ns.getUnrootedName(scope3.getObjectEntry());
					    	RBSRights attrRights = new RBSRights(scopeName, "[All Attributes Rights]",
					                   RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]",
					                   						RBSConstants.PROP_RIGHTS_READ, 
					                   						true)));
					    	// The collection, which is the role's parent, gets inheritable All
					    	// Attributes Rights for the new rbsScope name.
					    	RBSUtil.addACLRights(obj1,attrRights);
							oe = scopeObj2.getObjectEntry();
							n2 = ns.getUnrootedName(oe);
							// The new scope is cached under its unrooted name. Later associations
							// with the same role, context and inheritable state then find it in
							// the cache search, and update() writes it.
							otherNSObjectsTable.put(n2, scopeObj2);
						} 
					}	
				}
	
				// For righted associations scope3 is not null here, because it was found in the
				// cache, returned by the role, or just created.
				if (assc[i].isRightsSet()) { 
					scope3.addMember(nsObj);
				}
				else {
					// Without rights no rbsScope is used. This object gets inheritable All
					// Attributes Rights on the collection that holds the role instead.
					ObjectEntry oe = role3OE.getParent(); //this is collectionOE
					String n2 = ns.getUnrootedName(oe);
					NSObject obj1 = (NSObject)otherNSObjectsTable.get(n2);
					if (obj1 == null) {
						obj1 = ns.getDetails(oe);
						otherNSObjectsTable.put(n2, obj1);
					}
					// add the All Attributes Rights that the main object gets to the
					// collection.
					RBSRights attrRights = new RBSRights(newName, "[All Attributes Rights]",
							                        RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", 
															 RBSConstants.PROP_RIGHTS_READ,
															 true)));
					RBSUtil.addACLRights(obj1,attrRights);
				}			
			}

			// Task rights and secondary rights are written only for associations with rights set.
			// All other associations end with the collection rights above.
			if (assc[i].isRightsSet()) {
				// Each content object of the role is cast to RBSTask, so every entry returned by
				// getContent must be one.
				RBSObject[] tasks2 = r.getContent();
				if (tasks2 != null) {
					for (int j=0; j<tasks2.length; j++) {
						RBSRights[] values = ((RBSTask)tasks2[j]).getRights();
						if (values != null)			{
							Vector self = new Vector();
							Vector no = new Vector();
							for (int k=0; k<values.length; k++) {
								// Go through the Values and set Each value either as
								// [This],
								// the member name OR
								// the rbsScope Object name
								boolean isDynamicGroup = false;
								if (selfRights) {
									// change the subject name to [This]
									values[k].setSubjectName("[This]");
								}
								else {
									// A member of a special type is named directly as the subject.
									// Otherwise the rbsScope object is the subject.
									if (RBSUtil.checkSpecialTypes(assc[i].getMember(),dynamicGroupSearchType)) {
										String subjectName = ns.getUnrootedName(assc[i].getMember());
										values[k].setSubjectName(subjectName);
										if ((assc[i].getMember().getObjectType().getName().equals("dynamicGroup")) ||
										    (RBSUtil.checkIfDynamicGroupAuxExist(assc[i].getMember())))	{
											isDynamicGroup = true;
										}
									}
									else {
										// change the subject name to be the rbsScope
										String subjectName = ns.getUnrootedName(scope3.getObjectEntry());
										values[k].setSubjectName(subjectName);
									}
								}
								
								String attr = values[k].getProtectedAttrName();
								long rights = values[k].getPrivileges();
								// Set the inheritable bit for the attribute if the association is 
								// inheritable, else clear it
				    			if (assc[i].isInherited()) {
				    				rights = RBSUtil.setInheritableBit(attr, rights, true);
				    			}
				    			else {
				    				rights = RBSUtil.setInheritableBit(attr, rights, false);
				    			}
				    			// In self-provisioning mode every right goes into one of two
				    			// lists. The test below holds only when bits 31 through 63 of
				    			// rights are all set, as for a negative int widened to long. A
				    			// value such as 0x80000002L, whose upper word is clear, goes to
				    			// the ordinary list.
				    			if (selfRights) {
									// See if self-provisioning is on this specific right, and if so,
				    				// move it to the self list, otherwise to the no list.
									if ((rights & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING) {
										// Remove the self-provisioning bit from the rights
				    					rights = rights - RBSConstants.RIGHTS_SELF_PROVISIONING; 
				    					// RIGHTS_SELF_PROVISIONING widens to -2147483648, so subtracting it adds
				    					// 2147483648 and clears bits 31 to 63 of a matching value.
				    					// For example -2147483646 (0xFFFFFFFF80000002) becomes 2.
				    					values[k].setPrivileges(rights);
				    					self.add(values[k]);
									}
									else {
										values[k].setPrivileges(rights);
										no.add(values[k]);
									}
								}
								else {
									// Outside self-provisioning, rights that carry the
									// self-provisioning pattern are dropped entirely and are
									// written for no subject.
									if ((rights & RBSConstants.RIGHTS_SELF_PROVISIONING) != RBSConstants.RIGHTS_SELF_PROVISIONING) {
										// isDynamicGroup also says if the object is an AuxClass.
										if (isDynamicGroup) {
											// Only rights for a dynamic group member, or a member
											// with the dynamic group auxiliary class, get
											// RIGHTS_DYNAMIC OR-ed in. This is the same bit that is
											// added to Read in the collection and main object
											// rights above.
											rights = rights | RBSConstants.RIGHTS_DYNAMIC;
										}
										values[k].setPrivileges(rights);
										no.add(values[k]);
									}
								}
							}

							// If the role has self-flagged rights, only those are written and the
							// ordinary list is discarded. With none, the ordinary list is written
							// instead. A single self entry for "[No Self Rights Assignment]" gives
							// an empty array, so nothing is added for this task.
							if (selfRights) {
								values = new RBSRights[self.size()];
								self.copyInto(values);
									
								if (values.length == 0) {
									values = new RBSRights[no.size()];
									no.copyInto(values);
								}
								else {
									if ((values.length == 1) &&
									  (values[0].getProtectedAttrName().equals("[No Self Rights Assignment]"))) {
										values = new RBSRights[0];
									}
								}
							}
							else {
								values = new RBSRights[no.size()];
								no.copyInto(values);
							}
							
							// The values go on the association's scope entry, which is the cached
							// object for scope3Name or the tree root, and not on the rbsScope
							// object. Their subject was set above to [This], the member, or the
							// rbsScope.
							RBSUtil.addACLValuesToScope(scope3Obj, values);
						}
					}
					
					Element[] secondaryRights = RBSUtil.getSecondarySetElements(tasks2);
					if (secondaryRights != null) {
						ObjectEntry toOE;
						// Secondary rights target the rbsScope object when one was found or
						// created. Otherwise they target the member itself, as in the special-type
						// branch where scope3 stays null.
						if (scope3 == null) {
							toOE = assc[i].getMember();
						}
						else {
							toOE = scope3.getObjectEntry();
						}
						String toS = ns.getUnrootedName(toOE);
						// scopesUsed makes secondary rights be set only once per target within one
						// call, even when several associations share the same rbsScope or member.
						if (scopesUsed.get(toS) == null) {
							scopesUsed.put(toS,toS);
							RBSUtil.setSecondaryRights(secondaryRights, toOE, otherNSObjectsTable);
						}
					}
				}
			}
		}
	}

	
	/** 
	 * Deletes from the objects rbsAssignedRoles attribute.
	 *
	 * @param  assc                       The objects to be deleted from the 
	 *                                    rbsAssignedRoles value.
	 * @param dynamicGroupSearchType
	 *
	 * @throws  SPIException              If an error occurs on the LDAP server.
	 * @throws  NamespaceException        If a scope object cannot be found
	 * @throws  ComponentCreationException  If the ACLs cannot be removed.
	 * @throws  RBSException              If an RBS specific error occurs.
	 * @throws  SnapinVetoException       If the rbs modifications to this object
	 *                                    or the delete by LDAP of the
	 *                                    modification for the argument assc 
	 *                                    failed.
	 * @throws  JDOMException             If an error occurs building the JDOM.
	 * @throws  IOException				  If an IOexception error occurs
	 */
	public void deleteDirectRoleAssociations(RBSAssociation[] assc, String dynamicGroupSearchType)
		throws SPIException, 
               NamespaceException,
               ComponentCreationException,
               RBSException,
               SnapinVetoException,
               JDOMException,
               IOException
	{
		deleteDirectRoleAssociationsMain(assc, dynamicGroupSearchType, 1);
	}

	/** 
	 * Deletes from the objects rbsAssignedRoles2 attribute.
	 *
	 * @param  assc                       The objects to be deleted from the 
	 *                                    rbsAssignedRoles2 value.
	 * @param dynamicGroupSearchType
	 *
	 * @throws  SPIException              If an error occurs on the LDAP server.
	 * @throws  NamespaceException        If a scope object cannot be found
	 * @throws  ComponentCreationException  If the ACLs cannot be removed.
	 * @throws  RBSException              If an RBS specific error occurs.
	 * @throws  SnapinVetoException       If the rbs modifications to this object
	 *                                    or the delete by LDAP of the
	 *                                    modification for the argument assc 
	 *                                    failed.
	 * @throws  JDOMException             If an error occurs building the JDOM.
	 * @throws  IOException				  If an IOexception error occurs
	 */
	public void deleteDirectRoleAssociations2(RBSAssociation[] assc, String dynamicGroupSearchType)
		throws SPIException, 
	 		   NamespaceException,
     		   ComponentCreationException,
          	   RBSException,
           	   SnapinVetoException,
           	   JDOMException,
           	   IOException
	{
		deleteDirectRoleAssociationsMain(assc, dynamicGroupSearchType, 2);
	}
	/** 
	 * Removes the rbsAssignedRoles or rbsAssignedRoles2 values from the object.
	 *
	 * @param  assc                       The objects to be deleted from the 
	 *                                    rbsAssignedRoles or rbsAssignedRoles2 value.
	 * @param dynamicGroupSearchType
	 * @param level						  1 for rbsAssignedRoles, 2 for rbsAssignedRoles2
	 *
	 * @throws  SPIException              If an error occurs on the LDAP server.
	 * @throws  NamespaceException        If a scope object cannot be found
	 * @throws  ComponentCreationException  If the ACLs cannot be removed.
	 * @throws  RBSException              If an RBS specific error occurs.
	 * @throws  SnapinVetoException       If the rbs modifications to this object
	 *                                    or the delete by LDAP of the
	 *                                    modification for the argument assc 
	 *                                    failed.
	 * @throws  JDOMException             If an error occurs building the JDOM.
	 * @throws  IOException				  If an IOexception error occurs
	 */
	private void deleteDirectRoleAssociationsMain(RBSAssociation[] assc, String dynamicGroupSearchType, int level)
		throws SPIException, 
               NamespaceException,
               ComponentCreationException,
               RBSException,
               SnapinVetoException,
               JDOMException,
               IOException
	{
		verifyNSObject();

		if (assc == null)
			return;

		// Keeps track of the subjects whose secondary rights have
		// already been removed.
		Hashtable scopesUsed = new Hashtable();

		// Name of the main Object that has this Role as an Assignment.
		String newName = ns.getUnrootedName(getObjectEntry());
		
		for (int i=0; i<assc.length; i++) {
			// for the given RBSAssociation[i]
			//   delete the association
			//   if the main object is one of the special (group) types,
			//     remove the rights from the Collection and the main object
			//   else find the rbsScope object and remove the main object
			//     from it (rightsSet)
			//   if rightsSet is not set, remove the All Attributes Rights
			//     from the Collection when no other such association remains
			//   remove the rbsTask values where needed

			RBSScope scope3 = null;
			
			ObjectEntry role3OE = assc[i].getRole().getObjectEntry();
			String roleName = ns.getUnrootedName(role3OE);
			NSObject role3Obj = (NSObject)(otherNSObjectsTable.get(roleName));
			if (role3Obj == null) {
				role3Obj = ns.getDetails(role3OE);
				otherNSObjectsTable.put(roleName, role3Obj);
			}
			
			boolean selfRights = RBSUtil.getSelfProvisioningFromParameters(role3OE, role3Obj);

			ObjectEntry scope3OE = assc[i].getScope();
			String scope3Name = null;
			String scope3OT = scope3OE.getObjectType().getName();
			if (scope3OT.equals("Top")) {
				scope3Name = "[root]";
			}
			else {
				scope3Name = ns.getUnrootedName(scope3OE);
			}
			NSObject scope3Obj = (NSObject)(otherNSObjectsTable.get(scope3Name));
			if (scope3Obj == null) {
				scope3Obj = ns.getDetails(scope3OE);
				otherNSObjectsTable.put(scope3Name, scope3Obj);
			}

			// The association is deleted before any rights are removed.
			RBSUtil.deleteAssociation(assc[i], nsObj, role3Obj, scope3Obj);
			RBSRole r = new RBSRole(role3Obj);

			if (RBSUtil.checkSpecialTypes(getObjectEntry(),dynamicGroupSearchType)) {
				ObjectEntry collOE2 = role3OE.getParent();
				String name3 = ns.getUnrootedName(collOE2);
				NSObject coll3Obj = (NSObject)otherNSObjectsTable.get(name3);
				if (coll3Obj == null) {
					coll3Obj = ns.getDetails(collOE2);
					otherNSObjectsTable.put(name3, coll3Obj);
				}

				// For objects that are not Dynamic Groups
				if ((!getObjectEntry().getObjectType().getName().equals("dynamicGroup")) &&
				   (!RBSUtil.checkIfDynamicGroupAuxExist(getObjectEntry()))) {

					// delete the All Attributes Rights values from the collection
					RBSRights attrRights = new RBSRights(newName, "[All Attributes Rights]",
														 RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", 
																				   RBSConstants.PROP_RIGHTS_READ,
																				   true)));
					RBSUtil.removeACLRights(coll3Obj, attrRights);
	
					// remove the rbsAssignedRoles rights from the object
		    		RBSRights mainObjRights1;
		    		if(level == 1){
		    			mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles",
		    						   RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ));
		    			RBSUtil.removeACLRights(nsObj,mainObjRights1);
		    		}
		    		else{
		    			mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles2",
		    						   RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ));
		    			RBSUtil.removeACLRights(nsObj,mainObjRights1);
		    		}

					// If the main object is an OrganizationalRole, 
					// then remove the Occupant attribute rights that it needs.
					if (getObjectEntry().getObjectType().getName().equals("Organizational Role")) {
						RBSRights mainObjRights2 = new RBSRights(newName,
		 	  	   						   			  	 "Role Occupant",
		 	  	   						   			  	 RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.removeACLRights(nsObj, mainObjRights2);
					}
				}
				else { // For Dynamic Groups and Dynamic Groups with Auxiliary classes
					RBSRights attrRights = new RBSRights(newName, "[All Attributes Rights]",
							RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]",
									RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ,
									true)));
					RBSUtil.removeACLRights(coll3Obj, attrRights);
					
					RBSRights mainObjRights1;
					if(level == 1){
						mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles",
								RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.removeACLRights(nsObj, mainObjRights1);
					}
					else{
						mainObjRights1 = new RBSRights(newName, "rbsAssignedRoles2",
								RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ));
						RBSUtil.removeACLRights(nsObj, mainObjRights1);
					}
					
					RBSRights mainObjRights2 = new RBSRights(newName, "Member",
							RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ));
					RBSUtil.removeACLRights(nsObj, mainObjRights2);
				}
			}
			else { // Other identities use an rbsScope object
				// This is the same cache search as in the add path: rbsScope or rbsScope2 by
				// level, a parent equal to the role, and a matching context and inheritable state.
				Enumeration scopeObjects = otherNSObjectsTable.elements();
				while (scopeObjects.hasMoreElements()) {
					NSObject obj2 = (NSObject)scopeObjects.nextElement();
					String type2 = obj2.getObjectEntry().getObjectType().getName();

					String compareValue;
					if(level == 1){
						compareValue = "rbsScope";
					}
					else{
						compareValue = "rbsScope2";
					}
					if (type2.equalsIgnoreCase(compareValue)) {
						RBSScope scope2 = new RBSScope(obj2);
						ObjectEntry oe = obj2.getObjectEntry();
						ObjectEntry role3Parent = oe.getParent();
						String role3ParentName = ns.getUnrootedName(role3Parent);
						if (roleName.equalsIgnoreCase(role3ParentName)) {
							ObjectEntry scopeContext = scope2.getContext();
							if (scopeContext.getObjectType().getName().equals("Top")) {
								if ((scope3Name.equalsIgnoreCase("[root]")) &&
									(scope2.getInheritable() == assc[i].isInherited())) {
									scope3 = scope2;
									break;
								}
							}
							else {
								String scopeName2 = ns.getUnrootedName(scopeContext);
								if ((scope3Name.equalsIgnoreCase(scopeName2)) &&
									(scope2.getInheritable() == assc[i].isInherited())) {
									scope3 = scope2;
									break;
								}
							}
						}
					}
				}
	
				// The role is asked for an existing rbsScope only for righted associations.
				// Non-righted associations are never added as rbsScope members, so they need no
				// lookup.
				if (scope3 == null) {
					// no cached rbsScope is found for the scope
					if (assc[i].isRightsSet()) {
						// look for an existing rbsScope that matches
						NSObject scopeObj2 = null;
						scope3 = r.getScopeObject(scope3OE, assc[i].isInherited());
						if (scope3 != null) {
							scopeObj2 = ns.getDetails(scope3.getObjectEntry());
							// The scope returned by the role is kept and given the freshly read
							// NSObject.
							scope3.setNSObject(scopeObj2);
							ObjectEntry oe = scopeObj2.getObjectEntry();
							String rbsScopeName = ns.getUnrootedName(oe);
							otherNSObjectsTable.put(rbsScopeName, scopeObj2);
						}
					}
				}
	
				// scope3 may be null here when the role has no matching rbsScope, and then no
				// scope membership is removed.
				if ((scope3 != null) &&
				    (assc[i].isRightsSet())) {
					scope3.deleteMember(nsObj);
				}
			}

			// Other non-righted associations of this object may still need the collection's All
			// Attributes Rights, so these rights are removed only when none of those associations
			// would remain.
			if (!assc[i].isRightsSet()) {
				// Get the count of RBSAssociations without rights for this
				// identity and only delete the All Attributes Rights from the
				// Collection if all of them are being removed here.
				RBSAssociatedObject ao = new RBSAssociatedObject(nsObj);
				RBSAssociation[] directAssociations = ao.getDirectRoleAssociations2();
				int countThis = 0;
				int countAll = 0;
				if (directAssociations != null) {
					for (int m=0; m<directAssociations.length; m++) {
						if (!directAssociations[m].isRightsSet()) {
							countAll++;
						}
					}
				}
				for (int n=0; n<assc.length; n++) {
					if (newName.equalsIgnoreCase(ns.getUnrootedName(assc[n].getMember()))) {
						if (!assc[n].isRightsSet()) {
							countThis++;
						}
					}
				}
				// countAll counts the non-righted direct associations read back for this object.
				// countThis counts those in assc that name this object as member. The rights go
				// only if countAll <= countThis: with 3 stored and 2 being removed they stay, and
				// with 2 and 2 they are removed.
				if (countAll <= countThis) {
					// delete the All Attributes Rights value from the collection
					ObjectEntry collectionOE2 = role3OE.getParent();
					String collName = ns.getUnrootedName(collectionOE2);
					NSObject collNSObj2 = (NSObject)otherNSObjectsTable.get(collName);
					if (collNSObj2 == null) {
						collNSObj2 = ns.getDetails(collectionOE2);
						otherNSObjectsTable.put(collName, collNSObj2);
					}
					
					RBSRights attrRights = new RBSRights(newName, "[All Attributes Rights]",
							RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", 
									 RBSConstants.PROP_RIGHTS_READ,
									 true)));
					RBSUtil.removeACLRights(collNSObj2, attrRights);
				}
			}
			
			// Now modify all of the attrs and their values...
			if ((assc[i].isRightsSet()) &&
				((selfRights) || 
				 (RBSUtil.checkSpecialTypes(assc[i].getMember(),dynamicGroupSearchType))))	{
				// Task ACL values are removed here only for self-provisioning roles or
				// special-type members. Other righted associations only lose their rbsScope
				// membership above.
				RBSObject[] tasks2 = r.getContent();
				if (tasks2 != null) {
					for (int j=0; j<tasks2.length; j++) {
						RBSRights[] values = ((RBSTask)tasks2[j]).getRights();
						if (values != null)			{
							Vector self = new Vector();
							Vector no = new Vector();
							for (int k=0; k<values.length; k++) {
								// Go through the Values and set Each value either as
								// [This] OR
								// the member name
								boolean isDynamicGroup = false;
								if (selfRights) {
									// change the subject name to [This]
									values[k].setSubjectName("[This]");
								}
								else {
									if (RBSUtil.checkSpecialTypes(assc[i].getMember(),dynamicGroupSearchType)) {
										String subjectName = ns.getUnrootedName(assc[i].getMember());
										values[k].setSubjectName(subjectName);
										if ((assc[i].getMember().getObjectType().getName().equals("dynamicGroup")) ||
										    (RBSUtil.checkIfDynamicGroupAuxExist(assc[i].getMember())))	{
											isDynamicGroup = true;
										}
									}
									else {
										// change the subject name to be the member
										values[k].setSubjectName(ns.getUnrootedName(assc[i].getMember()));
									}
								}
								
								String attr = values[k].getProtectedAttrName();
								long rights = values[k].getPrivileges();
								// Set the inheritable bit for the attribute if the association is 
								// inheritable, else clear it
		    					if (assc[i].isInherited()) {
		    						rights = RBSUtil.setInheritableBit(attr, rights, true);
		    					}
		    					else {
		    						rights = RBSUtil.setInheritableBit(attr, rights, false);
		    					}
		    					
		    					// Set the RBS bit on the privileges
		    					rights = RBSUtil.setRBSBit(rights);
								if (selfRights) {
									// See if self-provisioning is on this specific right, and if so,
		    						// move it to the self list, otherwise to the no list.
									if ((rights & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING) {
										// Remove the self-provisioning bit from the rights
		    							rights = rights - RBSConstants.RIGHTS_SELF_PROVISIONING; 
		    							// The bit is cleared as in the add path, so -2147483646
		    							// becomes 2.
		    							values[k].setPrivileges(rights);
		    							self.add(values[k]);
									}
									else {
										values[k].setPrivileges(rights);
										no.add(values[k]);
									}
								}
								else {
									// As when adding, self-flagged rights are skipped outside
									// self-provisioning. Dynamic group members get RIGHTS_DYNAMIC
									// OR-ed in, as they do when the values are added.
									if ((rights & RBSConstants.RIGHTS_SELF_PROVISIONING) != RBSConstants.RIGHTS_SELF_PROVISIONING) {
										if (isDynamicGroup) {
											rights = rights | RBSConstants.RIGHTS_DYNAMIC;
										}
										values[k].setPrivileges(rights);
										no.add(values[k]);
									}
								}	
							}
	

							if (selfRights) {
								values = new RBSRights[self.size()];
								self.copyInto(values);
									
								if (values.length == 0) {
									values = new RBSRights[no.size()];
									no.copyInto(values);
								}
								else {
									if ((values.length == 1) &&
									  (values[0].getProtectedAttrName().equals("[No Self Rights Assignment]"))) {
										values = new RBSRights[0];
									}
								}
							}
							else {
								values = new RBSRights[no.size()];
								no.copyInto(values);
							}
							
							// Values are removed from the association's scope entry, the same
							// object the add path writes them to.
							RBSUtil.removeACLValuesFromScope(scope3Obj, values);
						}
					}
					
					Element[] secondaryRights = RBSUtil.getSecondarySetElements(tasks2);
					if (secondaryRights != null) {
						ObjectEntry toOE;
						if (scope3 == null) {
							toOE = assc[i].getMember();
						}
						else {
							toOE = scope3.getObjectEntry();
						}
						String toS = ns.getUnrootedName(toOE);
						// Secondary rights are removed once per target within one call.
						if (scopesUsed.get(toS) == null) {
							scopesUsed.put(toS,toS);
							RBSUtil.removeSecondaryRights(secondaryRights, toOE, otherNSObjectsTable);
						}
					}
				}
			}
		}
	}

	/** 
	 * Commit any changes to the object.
	 *
	 * @throws  SPIException             If an error occurs on the LDAP server.
	 * @throws  SnapinVetoException      If there was an error modifying the
	 *                                   attribute by LDAP.
	 */	
	public void update()
       throws SPIException,
              SnapinVetoException
	{
		// This object is written first, then every cached object.
		super.update();
		
		// Commit changes made to the objects in the otherNSObjectsTable
		Enumeration enumeration = otherNSObjectsTable.elements();
		while (enumeration.hasMoreElements()) {
			NSObject obj = (NSObject)enumeration.nextElement();
			ns.update(obj);
		}
		
		// Now remove unused scope objects
		Enumeration enum1 = otherNSObjectsTable.elements();
		// Cleanup of unused rbsScope objects runs only after every cached object has been written,
		// and only for cached objects of type rbsRole or rbsRole2.
		while (enum1.hasMoreElements()) {
			NSObject obj = (NSObject)enum1.nextElement();
			ObjectEntry oe = obj.getObjectEntry();
			String t = oe.getObjectType().getName();
			if (t.equalsIgnoreCase("rbsRole") || t.equalsIgnoreCase("rbsRole2")) {
				RBSRole r = new RBSRole(obj);
				r.removeUnusedRBSScopeObjects();
			}
		}
	}

	/*************************************************************************
	   Convenience methods for getting the arrays of RBSAssociations
	 *************************************************************************/

	/**
	 * Returns direct associations for the current value of attribute
	 * rbsAssignedRoles or rbsAssignedRoles2.
	 *
	 * @param directOE	The identity used for checking rbsAssignedRoles or
	 * 					rbsAssignedRoles2 values.
	 * @param level     1 for rbsAssignedRoles, 2 for rbsAssignedRoles2
	 * 
	 * @return null or an array of RBSAssociations
	 * 
	 * @throws SPIException if an error occurs on the LDAP server.
	 * @throws RBSException if an RBS error occurs
	 */
	private RBSAssociation[] getFromDirect(ObjectEntry directOE, int level) 
		throws SPIException, RBSException
	{
		// Member names are compared with the unrooted name of directOE, ignoring case. directOE
		// may be this object, a group, a container or another identity.
		String thisName = ns.getUnrootedName(directOE);
		ObjectEntry scopeOE = null;
		boolean inheritable = false;
		boolean isNonRightedAssociation = false;
		Vector v = new Vector(10);
		Enumeration enumeration;
		if(level == 1){
			enumeration = NSModel.getAttribute(directOE, null, "rbsAssignedRoles");
		}
		else{
			enumeration = NSModel.getAttribute(directOE, null, "rbsAssignedRoles2");
		}
		if (enumeration != null) {
			// loop through each rbsRole assigned to this identity
			while (enumeration.hasMoreElements()) {
				ValueList vl = (ValueList)enumeration.nextElement();
				TypedNameFacade nf = (TypedNameFacade)vl.createFacade();
				String name = nf.getObject();
				ObjectEntry roleOE = ns.getObjectEntry(directOE.getRoot(), name);
				
				// look at the rbsMember attr values and the rbsTrusteeOf attr
				ObjectAttribute rbsMemberAttr = ns.getAttribute(roleOE,
						                  "rbsMember");
				ObjectAttribute rbsTrusteeOfAttr = ns.getAttribute(roleOE,
						                     "rbsTrusteeOf");
				if (rbsMemberAttr != null) {
					Enumeration enumeration2 = rbsMemberAttr.getValueComponents();
					while (enumeration2.hasMoreElements()) {
						ValueList vl2 = (ValueList)enumeration2.nextElement();
						// get the Level of the Member and compare it
						// to that of the rbsTrusteeOf value
						TypedNameFacade nf2 = (TypedNameFacade)vl2.createFacade();
						if (thisName.equalsIgnoreCase(nf2.getObject())) {
							// An identity's rbsMember interval selects the rbsTrusteeOf value with
							// the same interval. That value gives the scope, and its level gives
							// the inheritable and rights states. For example, a member with
							// interval 3 pairs with the trustee whose interval is 3.
							long memberLvl = nf2.getInterval();
							if (rbsTrusteeOfAttr != null) {
								Enumeration enumeration3 = rbsTrusteeOfAttr.getValueComponents();
								boolean found = false;
								while (enumeration3.hasMoreElements()) {
									ValueList vl3 = (ValueList)enumeration3.nextElement();
									TypedNameFacade nf3 = (TypedNameFacade)vl3.createFacade();
									if (memberLvl == nf3.getInterval()) {
										found = true;
										// have found our rbsTrusteeOf
										// set the inheritable state and check for the root "."
										String trusteeName = nf3.getObject();
										// A trustee name that both starts and ends with "." stands
										// for the tree root.
										if (trusteeName.startsWith(".") && trusteeName.endsWith(".")) {
											scopeOE = directOE.getRoot();
										}
										else {
											scopeOE = ns.getObjectEntry(directOE.getRoot(), nf3.getObject());
										}
										inheritable = RBSUtil.isInheritedBitset(nf3.getLevel());
										// rbsAssignedRoles values always have rights set
										if(level == 1){
											// For level 1 the flag passed as the last
											// RBSAssociation argument is always true. For level 2
											// it is read from the trustee value's level.
											isNonRightedAssociation = true;
										}
										else{
											isNonRightedAssociation = RBSUtil.isRightsSet(nf3.getLevel());
										}
										// Only the first rbsTrusteeOf value with a matching
										// interval is used.
										break;
									}
								}
								// A member value without a matching trustee, or a role without
								// rbsTrusteeOf, produces no association. scopeOE and inheritable
								// from an earlier match are not reused, because an association is
								// added only when found is set.
								if (found) {
									v.addElement(new RBSAssociation(directOE, new RBSRole(roleOE), scopeOE, memberLvl, inheritable, isNonRightedAssociation));
								}
							}
						}
					}
				}

			}
		}
		// Returns null, never an empty array, when nothing matches.
		if (v.size() == 0) 
			return null;
		RBSAssociation[] rval = new RBSAssociation[v.size()];
		v.copyInto(rval);
		return rval;
	}

	/**
	 * Collects the direct associations of every group in this object's Group Membership, in group
	 * order and with duplicates kept. Returns null when there are no groups or none of them has
	 * associations.
	 */
	private RBSAssociation[] getFromGroups(int level) 
		throws SPIException, RBSException
	{
		verifyNSObject();

		ObjectEntry[] groups = NSModel.getDN(oe, nsObj, "Group Membership");
		if (groups != null) {
			Vector v = new Vector(20);
			for (int i=0; i<groups.length; i++) {
				RBSAssociation[] rval1 = getFromDirect(groups[i],level);
				if (rval1 != null) {
					for (int j=0; j<rval1.length; j++) {
						v.addElement(rval1[j]);
					}
				}
			}
			if (v.size() == 0) 
				return null;
			RBSAssociation[] rval = new RBSAssociation[v.size()];
			v.copyInto(rval);
			return rval;
		}
		return null;
	}
	
	/**
	 * lvl "root" walks every ancestor up to the tree root. "partition" walks up to and including
	 * the first container flagged as a partition root. Any other value checks only the parent.
	 * Comparisons ignore case, and duplicates across containers are kept.
	 */
	private RBSAssociation[] getFromContainer(String lvl, int level) 
		throws SPIException, RBSException
	{
		verifyNSObject();

		Vector v = new Vector();
		ObjectEntry oe2 = oe.getParent();
		if (lvl.equalsIgnoreCase("root"))	{
			while (oe2 != null) {
				RBSAssociation[] rval1 = getFromDirect(oe2,level);
				if (rval1 != null) {
					for (int i=0; i<rval1.length; i++) {
						v.addElement(rval1[i]);
					}
				}
				oe2 = oe2.getParent();
			}
		}
		else if (lvl.equalsIgnoreCase("partition")) {
			while (oe2 != null) {
				RBSAssociation[] rval1 = getFromDirect(oe2,level);
				if (rval1 != null) {
					for (int i=0; i<rval1.length; i++) {
						v.addElement(rval1[i]);
					}
				}
				// The partition container's own associations are included before the walk stops.
				if (ObjectFlags.isPartition(oe2.getObjectFlags())){
					break;
				}
				oe2 = oe2.getParent();
			}
		}
		else {
			RBSAssociation[] rval1 = getFromDirect(oe2,level);
			if (rval1 != null) {
				for (int i=0; i<rval1.length; i++) {
					v.add(rval1[i]);
				}
			}
		}

		if (v.size() == 0)
			return null;
		RBSAssociation[] rval = new RBSAssociation[v.size()]; 
		v.copyInto(rval);
		return rval;
	}

	/**
	 * Returns null when either argument is null, so dynamic groups are searched only when both are
	 * given.
	 */
	private RBSAssociation[] getFromDynamicGroups(String dynamicGroupsDiscoveryDomain, 
			                                      String dynamicGroupSearchType, int level)
		throws SPIException, RBSException, NamespaceException, ComponentCreationException
	{
		// If either is null, do not get anything from the Dynamic Groups
		if ((dynamicGroupsDiscoveryDomain == null) ||
		   (dynamicGroupSearchType == null)) {
			return null;
		}

		verifyNSObject();

		Vector v2 = new Vector();
		
		// Find all of the objects in the domain which have the dynamicGroup BaseClass.
		// If the search type is for dynamicGroupAux too, also search for objects
		// that are dynamicGroupAux.
		// For each one that has the authenticated identity as a Member, get its
		// direct role associations.
		FilterResultModifier.Filter filter2 = new FilterResultModifier.Filter();
		FilterResultModifier.FilterItemGroup g2 = new FilterResultModifier.FilterItemGroup();
			g2.addFilterItem("BaseClass","=","dynamicGroup",null);
		
		// With "DynamicGroupObjects&AuxClasses" the filter is BaseClass = dynamicGroup OR Object
		// Class = dynamicGroupAux. Any other search type matches only objects with the
		// dynamicGroup base class.
		if (dynamicGroupSearchType.equalsIgnoreCase("DynamicGroupObjects&AuxClasses"))
		{
			filter2.addFilterItemGroupPair(g2, "|");
			// must create a second filter item group.
			g2 = new FilterResultModifier.FilterItemGroup();
				g2.addFilterItem("Object Class","=","dynamicGroupAux",null);
		}
		
		filter2.addFilterItemGroupPair(g2,null);
		NDSFilterResultModifier frm5 = new NDSFilterResultModifier("dynamicGroupFilter",filter2,true);	
		
		// start at the root, at the partition containing the object,
		// or at the parent container only.
		ObjectEntry startOE = null;
		// "root" searches from the tree root, "partition" from the nearest ancestor flagged as a
		// partition root, and any other value from the parent container only.
		if (dynamicGroupsDiscoveryDomain.equalsIgnoreCase("root")) {
			startOE = oe.getRoot();
		}
		else if (dynamicGroupsDiscoveryDomain.equalsIgnoreCase("partition")) {
			startOE = oe.getParent();
			while ((startOE != null) &&
				   (!ObjectFlags.isPartition(startOE.getObjectFlags()))) {
				startOE = startOE.getParent();
			}
		}
		else {
			startOE = oe.getParent();
		}

		// Membership is checked against the identity authenticated for this tree, not against this
		// object's own name.
		ObjectEntry logInOE = ((AuthenticationNamespace) ns).getAuthenticatedIdentity(oe.getRoot());
		String loginName = ns.getUnrootedName(logInOE);
		
		ObjectEntryEnumeration enum4 = ns.getChildren(startOE, frm5);
		while (enum4.hasMoreElements()) {
			ObjectEntry oe2 = (ObjectEntry)enum4.next();
			// Only groups whose Member attribute contains that login name contribute their direct
			// associations.
			if (NSModel.compareAttribute(oe2, "Member", loginName)) {
				RBSAssociation[] rval1 = getFromDirect(oe2, level);
				if (rval1 != null) {
					for (int j=0; j<rval1.length; j++) {
						v2.add(rval1[j]);
					}
				}
			}
		}

		if (v2.size() == 0) 
			return null;
		RBSAssociation[] rval = new RBSAssociation[v2.size()]; 
		v2.copyInto(rval);
		return rval;
	}

	/**
	 * A Security Equals value counts only if it is an Organizational Role and this object is also
	 * listed as its Role Occupant.
	 */
	private RBSAssociation[] getFromOrgRoles(int level) 
		throws SPIException, RBSException
	{
		verifyNSObject();

		ObjectEntry[] orgRoleOEs = NSModel.getDN(oe, nsObj, "Security Equals");
		if (orgRoleOEs != null) {
			String loginName = ns.getUnrootedName(getObjectEntry());
			Vector v2 = new Vector(20);
			for (int i=0; i<orgRoleOEs.length; i++) {
				if (RBSUtil.isOfType(orgRoleOEs[i].getObjectType(), "Organizational Role", true)) {
					ObjectEntry[] occupants = NSModel.getDN(orgRoleOEs[i], null, "Role Occupant");
					if (occupants != null) {
						for (int k=0; k<occupants.length; k++) {
							String occupantName = ns.getUnrootedName(occupants[k]);
							if (occupantName.equalsIgnoreCase(loginName)) {
								RBSAssociation[] rval1 = getFromDirect(orgRoleOEs[i], level);
								if (rval1 != null) {
									for (int j=0; j<rval1.length; j++) {
										v2.addElement(rval1[j]);
									}
								}
								// The loop stops at the first matching occupant, so an
								// Organizational Role adds its associations at most once.
								break;
							}
						}
					}
				}
			}
			if (v2.size() == 0) 
				return null;
			RBSAssociation[] rval = new RBSAssociation[v2.size()]; 
			v2.copyInto(rval);
			return rval;
		}
		return null;
	}

	/**
	 * Gets the associations (rbsAssignedRoles) for every Role this 
	 * Object is associated with directly, through groups, containers,
	 * dynamic groups or Organizational Roles.
	 * 
	 * @param type		The application types to be checked for in the role parameters.
	 * @param groupAddResult  How far up the containers to look: "root",
	 *                        "partition" or the parent container only.
	 * @param dynamicDomain   Where to search for dynamic groups.
	 * @param dynamicType     The dynamic group search type.
	 * 
	 */
	public RBSAssociation[] getSpecifiedRoleAssociations(String[] type, String groupAddResult, 
			String dynamicDomain, String dynamicType)
		throws SPIException, RBSException, NamespaceException, ComponentCreationException
	{
		return getSpecifiedRoleAssociationsMain(type, groupAddResult, dynamicDomain, dynamicType, 1);
	}
	/**
	 * Gets the associations (rbsAssignedRoles2) for every Role this 
	 * Object is associated with directly, through groups, containers,
	 * dynamic groups or Organizational Roles.
	 * 
	 * @param type		The application types to be checked for in the role parameters.
	 * @param groupAddResult  How far up the containers to look: "root",
	 *                        "partition" or the parent container only.
	 * @param dynamicDomain   Where to search for dynamic groups.
	 * @param dynamicType     The dynamic group search type.
	 * 
	 */
	public RBSAssociation[] getSpecifiedRoleAssociations2(String[] type, String groupAddResult, 
			String dynamicDomain, String dynamicType)
		throws SPIException, RBSException, NamespaceException, ComponentCreationException
	{
		return getSpecifiedRoleAssociationsMain(type, groupAddResult, dynamicDomain, dynamicType, 2);
	}
	/**
	 * Gets the associations (rbsAssignedRoles or rbsAssignedRoles2) for 
	 * every Role this Object is associated with directly, through groups,
	 * containers, dynamic groups or Organizational Roles.
	 * 
	 * @param type		The application types to be checked for in the role parameters.
	 * @param groupAddResult  How far up the containers to look.
	 * @param dynamicDomain   Where to search for dynamic groups.
	 * @param dynamicType     The dynamic group search type.
	 * @param level     1 for rbsAssignedRoles, 2 for rbsAssignedRoles2
	 * 
	 */
	private RBSAssociation[] getSpecifiedRoleAssociationsMain(String[] type, String groupAddResult, 
			 String dynamicDomain, String dynamicType, int level)
		throws SPIException, RBSException, NamespaceException, ComponentCreationException
	{
		verifyNSObject();
		
		Hashtable roleToRoleTable = new Hashtable();
        Vector v = new Vector();

		// A null type list defaults to {"iManager"}. A null groupAddResult defaults to
		// "container", which getFromContainer treats as the parent only.
		String[] types = type;
		if (types == null) {
			types = new String[] {"iManager"};
		}

		String path = groupAddResult;
		if (path == null) {
			path = new String("container");
		}

		// Sources are merged in the order direct, groups, containers, dynamic groups,
		// Organizational Roles. The first association seen for a role name wins, so a direct
		// assignment hides the same role coming from a group or container.
		RBSAssociation[] ary;

		// direct check
		RBSAssociation[] delegates = getFromDirect(oe, level);
		if (delegates != null) {
			for (int i=0; i<delegates.length; i++) {
				// get the type and compare to the list being looked for
				String p = RBSUtil.getTypeFromParameters(delegates[i].getRole().getObjectEntry());
				boolean found = false;
				for (int j=0; j<types.length; j++) {
					if (p.equalsIgnoreCase(types[j])) {
						found = true;
						break;
					}
				}
				if (found) {
					String s = ns.getUnrootedName(delegates[i].getRole().getObjectEntry());
					if (roleToRoleTable.get(s) == null) {
						roleToRoleTable.put(s, s);
						v.add(delegates[i]);
					}
				}
			}
		}
		
		// check from groups
		ary = getFromGroups(level);
		if (ary != null) {
			for (int i=0; i<ary.length; i++) {
				// get the type and compare to the list being looked for
				String p = RBSUtil.getTypeFromParameters(ary[i].getRole().getObjectEntry());
				boolean found = false;
				for (int j=0; j<types.length; j++) {
					if (p.equalsIgnoreCase(types[j])) {
						found = true;
						break;
					}
				}
				if (found) {
					String s = ns.getUnrootedName(ary[i].getRole().getObjectEntry());
					if (roleToRoleTable.get(s) == null) {
						roleToRoleTable.put(s, s);
						v.add(ary[i]);
					}
				}
			}
		}
				
		// check the containers
		ary = getFromContainer(path,level);
		if (ary != null) {
			for (int i=0; i<ary.length; i++) {
				// get the type and compare to the list being looked for
				String p = RBSUtil.getTypeFromParameters(ary[i].getRole().getObjectEntry());
				boolean found = false;
				for (int j=0; j<types.length; j++) {
					if (p.equalsIgnoreCase(types[j])) {
						found = true;
						break;
					}
				}
				if (found) {
					String s = ns.getUnrootedName(ary[i].getRole().getObjectEntry());
					if (roleToRoleTable.get(s) == null) {
						roleToRoleTable.put(s, s);
						v.add(ary[i]);
					}
				}
			}
		}

		// check the dynamic groups
		ary = getFromDynamicGroups(dynamicDomain, dynamicType,level);
		if (ary != null)
		{
			for (int i=0; i<ary.length; i++) {
				// get the type and compare to the list being looked for
				String p = RBSUtil.getTypeFromParameters(ary[i].getRole().getObjectEntry());
				boolean found = false;
				for (int j=0; j<types.length; j++) {
					if (p.equalsIgnoreCase(types[j])) {
						found = true;
						break;
					}
				}
				if (found) {
					String s = ns.getUnrootedName(ary[i].getRole().getObjectEntry());
					if (roleToRoleTable.get(s) == null) {
						roleToRoleTable.put(s, s);
						v.add(ary[i]);
					}
				}
			}
		}

		// check the OrgRoles
		ary = getFromOrgRoles(level);
		if (ary != null) {
			for (int i=0; i<ary.length; i++) {
				// get the type and compare to the list being looked for
				String p = RBSUtil.getTypeFromParameters(ary[i].getRole().getObjectEntry());
				boolean found = false;
				for (int j=0; j<types.length; j++) {
					if (p.equalsIgnoreCase(types[j])) {
						found = true;
						break;
					}
				}
				if (found) {
					String s = ns.getUnrootedName(ary[i].getRole().getObjectEntry());
					if (roleToRoleTable.get(s) == null) {
						roleToRoleTable.put(s, s);
						v.add(ary[i]);
					}
				}
			}
		}
		
		if (v.size() == 0) 
			return null;
		RBSAssociation[] result = new RBSAssociation[v.size()];
        v.copyInto(result);
        return result;
	}

}
