/*
 * Static helpers that edit role data held in directory objects. They link a member object to a
 * role through rbsMember and rbsTrusteeOf values on the role and an assigned-roles value on the
 * member. They also grant and withdraw the ACL entries that a role's tasks and books imply on each
 * association's scope, apply secondary rights described in an object's XML, keep
 * security-equivalence lists, and read role parameters. Every writer except the auxiliary-class
 * methods changes only the attribute lists of NSObjects it is given or fetches, leaving the
 * directory write to whoever holds those objects. The task and book methods share one Hashtable
 * that caches NSObjects by unrooted name, so edits on a repeated scope or context pile up on one
 * object; removal sets the RBS bit again so its requests match what addition stored.
 */
package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.exceptions.UniqueSPIException;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.SchemaDefinition;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSObjectRights;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.ObjectACLFacade;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.ResultModifier;
import com.novell.application.console.snapin.ResultModifierFilterEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Holds no fields; every method is static and works only on the objects, arrays and tables passed
 * to it.
 */
public class RBSUtil {

    /**
     * Returns the next free interval for a new association on a role: one more than the largest
     * interval among the rbsTrusteeOf values. Example: intervals 3, 7 and 5 give 8. An attribute
     * present with no values gives 1, and a missing attribute gives 0. createAssociation uses the
     * result as the interval of both the new member value and the new trustee value, so the two
     * stay paired.
     */
    public static long getAvailableTrusteeIndex(ObjectEntry oe, NSObject nsObj) throws SPIException {

	NDSNamespace ns = (NDSNamespace) oe.getObjectType().getNamespace();

	ObjectAttribute trusteeAttrib = null;

	// Reading from nsObj sees values already added to that object but not yet written, such as
	// those from an earlier createAssociation on the same role object; without it the value is
	// read from the directory through the namespace.
	if (nsObj != null) {
	    trusteeAttrib = nsObj.getAttribute("rbsTrusteeOf");
	} else {
	    trusteeAttrib = ns.getAttribute(oe, "rbsTrusteeOf");
	}

	long index = 0;

	if (trusteeAttrib != null) {

	    Enumeration trusteeSet = trusteeAttrib.getValueComponents();
	    while(trusteeSet.hasMoreElements()) {

		ValueList tvl = (ValueList) trusteeSet.nextElement();
		TypedNameFacade trusteeFacade = (TypedNameFacade) tvl.createFacade();

		// The interval of each trustee value is the number that ties it to the rbsMember value
		// added with it.
		long current = trusteeFacade.getInterval();

		if (current > index) {
		    index = current;
		}
	    }

	    // Return one greater then greatest

	    index++;

	    return index;
	}

	return index;
    }

    /**
     * Records one association of nsObj with a role at a scope in three places: a role name on the
     * member's assigned-roles attribute, a member value on the role's rbsMember and a trustee
     * value on the role's rbsTrusteeOf, the last two sharing one new interval. If an identical
     * association already exists nothing changes, and the assigned-roles value is added at most
     * once per role. Missing attributes are built from the schema definition and attached to their
     * object; no namespace update is sent here.
     */
    public static void createAssociation(RBSAssociation assc,
					 NSObject nsObj,
					 NSObject roleObj,
					 NSObject scopeObj) throws SPIException, NamespaceException {

	// Get the base ObjectEntrys first

	ObjectEntry oe = nsObj.getObjectEntry();
	ObjectEntry roleOE = roleObj.getObjectEntry();
	NDSNamespace ns = (NDSNamespace) oe.getObjectType().getNamespace();

	// Get the common info

	String objectName = ns.getUnrootedName(oe);
	String roleName = ns.getUnrootedName(roleOE);

	// Get the scope info

	ObjectEntry scopeOE = assc.getScope();
	boolean externalScope = assc.isExternalScope();

	// The scope goes into the trustee value by its unrooted name; when that comes back empty, the
	// full name is used instead.
	String trusteeName = ns.getUnrootedName(scopeOE);

	if (trusteeName.equals("")) {
	    trusteeName = scopeOE.getFullName();
	}

	// Determine next index on the role

	long index = getAvailableTrusteeIndex(roleOE, roleObj);


	// Bind to correct assigaments attribute and class

	ObjectAttribute assignedAttrib = null;
	String roleClassTypeName  = roleOE.getObjectType().getName();
	// Roles of class rbsRole2, matched in any case, record assignments in rbsAssignedRoles2, all
	// others in rbsAssignedRoles; deleteAssociation makes the same choice, so the two must change
	// together.
	if (roleClassTypeName.equalsIgnoreCase("rbsRole2")) {
	    assignedAttrib = nsObj.getAttribute("rbsAssignedRoles2");
	} else {
	    assignedAttrib = nsObj.getAttribute("rbsAssignedRoles");
	}
	ObjectAttribute trusteeAttrib = roleObj.getAttribute("rbsTrusteeOf");
	ObjectAttribute memberAttrib = roleObj.getAttribute("rbsMember");

	// Check to see if trustee is already on role

	TypedNameFacade facade;
	// The duplicate check needs both role attributes; if either is missing the check is skipped
	// and the method goes on to add.
	if (memberAttrib != null &&
	    trusteeAttrib != null) {

	    Enumeration valueComponents = memberAttrib.getValueComponents();
	    while (valueComponents.hasMoreElements()) {
		ValueList vl = (ValueList) valueComponents.nextElement();
		facade = (TypedNameFacade) vl.createFacade();

		if (objectName.equalsIgnoreCase(facade.getObject())) {

		    // A duplicate is a trustee value with this member value's interval, the same scope
		    // name in any case and the same inherited flag. Example: a member value and a trustee
		    // value both at interval 4 for the same scope, both inherited, cause a return with no
		    // change; the same trustee with a different inherited flag lets the add go ahead.
		    long trusteeIndex = facade.getInterval();

		    // Check for trustee in common with that new association

		    // This check is tricky.. as the role might have multiple assoc's with same
		    // user/scope combination.  Normally we would just check for an existing Trustee.
		    // But that is not enough if the interval of the trustee is different from what
		    // we are about to add!  So we check to make sure its the same (or we just add a
		    // new trustee that may only serve to confuse iManager).

		    Enumeration trusteeEnum = trusteeAttrib.getValueComponents();
		    while(trusteeEnum.hasMoreElements()) {

			ValueList tvl = (ValueList) trusteeEnum.nextElement();
			TypedNameFacade trusteeFacade = (TypedNameFacade) tvl.createFacade();

			if ((trusteeFacade.getInterval()) == trusteeIndex &&
			    trusteeName.equalsIgnoreCase(trusteeFacade.getObject()) &&
			    (assc.isInherited() == isInheritedBitset(trusteeFacade.getLevel()))) {

			    // Its a trustee in common.. nothing to add.

			    return;
			}
		    }
		}
	    }
	}

	// Check to see if already on user (unless attribute was null)

	boolean needToAdd = true;
	// A missing assigned-roles attribute leaves needToAdd true, and the attribute is then created
	// below.
	if (assignedAttrib != null) {

	    Enumeration assignedSet = assignedAttrib.getValueComponents();
	    while(assignedSet.hasMoreElements()) {

		TypedNameFacade trusteeFacade = (TypedNameFacade) ((ValueList) assignedSet.nextElement()).createFacade();
		// Role names compare without case, so the member keeps one value per role however many
		// associations it has with that role.
		if (roleName.equalsIgnoreCase(trusteeFacade.getObject())) {

		    needToAdd = false;
		    break;
		}
	    }
	}

	// Add to user if needed

	if (needToAdd) {

	    // The assigned-roles value carries level 0 and interval 0; these methods read only the
	    // role name from it.
	    ValueList vl = TypedNameFacade.createValueList(roleName, 0, 0);
	    if (assignedAttrib != null) {

		// Add onto whats there

		assignedAttrib.addComponent(vl);	
	    } else {

		// Attribute is null, so we need to create it first

		NDSAttributeDefinition def;
		if (roleClassTypeName.equalsIgnoreCase("rbsRole2")) {

		    def = (NDSAttributeDefinition) ns.getAttributeDefinition(nsObj.getObjectEntry(),
									     "rbsAssignedRoles2");
		} else {

		    def = (NDSAttributeDefinition) ns.getAttributeDefinition(nsObj.getObjectEntry(),
									     "rbsAssignedRoles");
		}

		// The definition is looked up for the member's entry under the same rbsRole2-dependent
		// attribute name chosen above.
		assignedAttrib = new NDSObjectAttribute(def);
		assignedAttrib.addComponent(vl);
		nsObj.addAttribute(assignedAttrib);
	    }
	}

	// Add the member

	ValueList mvl = TypedNameFacade.createValueList(objectName, 0, index);
	if (memberAttrib != null) {
	    memberAttrib.addComponent(mvl);
	} else {
	    NDSAttributeDefinition mdef = (NDSAttributeDefinition) ns.getAttributeDefinition(roleObj.getObjectEntry(),
											     "rbsMember");
	    memberAttrib = new NDSObjectAttribute(mdef);
	    memberAttrib.addComponent(mvl);
	    roleObj.addAttribute(memberAttrib);
	}

	// Add the trustee

	ValueList tvl = null;
	// For an external scope the interval is written in the level slot as well. Otherwise the level
	// holds two flags: LEVEL_INHERIT for an inherited association and LEVEL_RIGHTS_SET when rights
	// are set, read back by isInheritedBitset and isRightsSet. Each setter starts from 0, and
	// their false branches return 0, so the two results can be ORed together.
	if (externalScope) {
	    tvl = TypedNameFacade.createValueList(trusteeName, index, index);
	} else {
	    long level = setInheritedBitset(0, assc.isInherited()) | setRightsBitset(0, assc.isRightsSet());
	    tvl = TypedNameFacade.createValueList(trusteeName, level, index);	    
	}

	// A missing rbsTrusteeOf is created from the role entry's definition and attached to roleObj.
	if (trusteeAttrib != null) {
	    trusteeAttrib.addComponent(tvl);
	} else {
	    NDSAttributeDefinition def = (NDSAttributeDefinition) ns.getAttributeDefinition(roleOE,
											    "rbsTrusteeOf");
	    trusteeAttrib = new NDSObjectAttribute(def);
	    trusteeAttrib.addComponent(tvl);
	    roleObj.addAttribute(trusteeAttrib);
	}
    }

    /**
     * Undoes createAssociation by interval rather than by name: the first rbsMember value and the
     * first rbsTrusteeOf value whose interval equals the association's index are removed from the
     * role. The role then leaves the member's assigned-roles attribute only when no remaining
     * rbsMember value names the member. Example: a user with associations at intervals 2 and 5 on
     * one role keeps the role listed after deleting interval 2 and loses it after deleting
     * interval 5. Only attribute lists of the passed objects change.
     */
    public static void deleteAssociation(RBSAssociation assc,
					 NSObject nsObj,
					 NSObject roleObj,
					 NSObject scopeObj) throws SPIException, NamespaceException, ComponentCreationException {

	// Get the base ObjectEntry's first

	ObjectEntry oe = nsObj.getObjectEntry();
	ObjectEntry roleOE = roleObj.getObjectEntry();
	NDSNamespace ns = (NDSNamespace) oe.getObjectType().getNamespace();

	// Really only need number for delete

	String objectName = ns.getUnrootedName(oe);
	String roleName = ns.getUnrootedName(roleOE);
	ObjectEntry scopeOE = assc.getScope();

	// Not concerned with local or not.. we can use the index anyway

	String trusteeName = ns.getUnrootedName(scopeOE);
	// The association's own stored index identifies the values to remove; getAvailableTrusteeIndex
	// plays no part here.
	long index = assc.getIndex();

	// Bind to correct assigaments attribute and class.. and get ready

	ObjectAttribute assignedAttrib = null;
	String roleClassTypeName  = roleOE.getObjectType().getName();
	if (roleClassTypeName.equalsIgnoreCase("rbsRole2")) {
	    assignedAttrib = nsObj.getAttribute("rbsAssignedRoles2");
	} else {

	    assignedAttrib = nsObj.getAttribute("rbsAssignedRoles");
	}
	ObjectAttribute trusteeAttrib = roleObj.getAttribute("rbsTrusteeOf");
	ObjectAttribute memberAttrib = roleObj.getAttribute("rbsMember");

	TypedNameFacade facade;

	// Remove member

	if (memberAttrib != null) {

	    Enumeration memberSet = memberAttrib.getValueComponents();
	    ValueList vl = null;

	    boolean found = false;
	    while(memberSet.hasMoreElements()) {

		vl = (ValueList) memberSet.nextElement();
		facade = (TypedNameFacade) vl.createFacade();

		// The interval alone picks the value, so names are not compared.
		if ((facade.getInterval()) == index) {

		    found = true;
		    break;
		}
	    }

	    // The found flag guards the removal because vl holds the last value read even when no
	    // interval matched.
	    if (found) {
		memberAttrib.removeComponent(vl);
	    }
	}

	// Remove trustee

	if (trusteeAttrib != null) {

	    Enumeration trusteeSet = trusteeAttrib.getValueComponents();
	    ValueList vl = null;

	    boolean found = false;
	    while(trusteeSet.hasMoreElements()) {

		vl = (ValueList) trusteeSet.nextElement();
		facade = (TypedNameFacade) vl.createFacade();

		if ((facade.getInterval()) == index) {

		    found = true;
		    break;
		}
	    }

	    if (found) {
		trusteeAttrib.removeComponent(vl);
	    }
	}

	// Only remove from user if no other roles in common

	boolean canCleanup = true;
	// This scan runs after the member removal above, so the value just removed no longer counts;
	// done earlier, it would keep the assignment in place.
	if (memberAttrib != null) {

	    Enumeration memberSet = memberAttrib.getValueComponents();
	    while(memberSet.hasMoreElements()) {

		TypedNameFacade trusteeFacade = (TypedNameFacade) ((ValueList) memberSet.nextElement()).createFacade();
		if (objectName.equalsIgnoreCase(trusteeFacade.getObject())) {

		    canCleanup = false;
		    break;
		}
	    }

	}

	// Remove the assignment from user if all associations done

	if (canCleanup && assignedAttrib != null) {

	    Enumeration assignedSet = assignedAttrib.getValueComponents();

	    ValueList vl = null;

	    boolean found = false;
	    while(assignedSet.hasMoreElements()) {

		vl = (ValueList) assignedSet.nextElement();
		facade = (TypedNameFacade) vl.createFacade();

		// Only the first assigned-roles value naming the role, in any case, is removed.
		if (roleName.equalsIgnoreCase(facade.getObject())) {

		    found = true;
		    break;
		}
	    }

	    if (found) {
		assignedAttrib.removeComponent(vl);
	    }
	}

    }

    /**
     * True when the LEVEL_INHERIT flag is set in a trustee level value.
     */
    static boolean isInheritedBitset(long value) {

	if ((value & RBSConstants.LEVEL_INHERIT) == RBSConstants.LEVEL_INHERIT) {
	    return true;
	}

	return false;
    }

    /**
     * ORs in LEVEL_INHERIT when state is true; when false it returns 0 whatever value held,
     * dropping every other bit. Its one caller here passes 0, so both branches yield only this
     * flag or nothing.
     */
    static long setInheritedBitset(long value, boolean state) {

	if (state) {
	    value = (value | RBSConstants.LEVEL_INHERIT);
	} else {
	    value = (value & 0x00);
	}

	return value;
    }

    /**
     * True when LEVEL_RIGHTS_SET is present in a trustee level value.
     */
    static boolean isRightsSet(long value) {	

	if ((value & RBSConstants.LEVEL_RIGHTS_SET) == RBSConstants.LEVEL_RIGHTS_SET) {
	    return true;
	}

	return false;
    }

    /**
     * Same shape as setInheritedBitset: ORs in LEVEL_RIGHTS_SET when state is true, otherwise
     * returns 0.
     */
    static long setRightsBitset(long value, boolean state) {

	if (state) {
	    value =  (value | RBSConstants.LEVEL_RIGHTS_SET);
	} else {

	    value =  (value & 0x00);
	}

	return value;
    }


// Security Equivalence

    public static void makeSecurityEquivalent(NSObject addObj,
                                                            NSObject targetObj
                                ) throws NamespaceException, SPIException, ComponentCreationException {
       // Lists addObj on the target's Equivalent To Me and, in some cases, the target on addObj's
       // Security Equals, each as a distinguished-name value compared with existing values by
       // string form without case. Equivalent To Me gets the name when absent and is created when
       // missing. Security Equals is only looked at when the name was already on Equivalent To Me;
       // when it was just added or the attribute was just created, found stays false and Security
       // Equals is left as it is.
       ObjectEntry addOE = addObj.getObjectEntry();
       ObjectEntry targetOE = targetObj.getObjectEntry();
       NDSNamespace ns = (NDSNamespace) addOE.getObjectType().getNamespace();
       
       String addName = ns.getUnrootedName(addOE);
       String targetName = ns.getUnrootedName(targetOE);
       
       ObjectAttribute securityEqualsAttrib = addObj.getAttribute("Security Equals");
       ObjectAttribute equivToMeAttrib = targetObj.getAttribute("Equivalent To Me");
       
       boolean found = false;
       if (equivToMeAttrib != null) {
          Enumeration valueComponents = equivToMeAttrib.getValueComponents();
          while (valueComponents.hasMoreElements()) {
             String obj = valueComponents.nextElement().toString();
             if (addName.equalsIgnoreCase(obj)) {
                found = true;
                break;
             }
          }
         if (!found) {
            ValueComponent vc = NDSSyntax.SYN_DIST_NAME.createValueComponent(addName);
            equivToMeAttrib.addComponent(vc);
         }
       } else {
	  AttributeDefinition def = ns.getAttributeDefinition(targetOE, "Equivalent To Me");
	  equivToMeAttrib = new ObjectAttribute(def);
          ValueComponent vc = NDSSyntax.SYN_DIST_NAME.createValueComponent(addName);
	  equivToMeAttrib.addComponent(vc);
	  targetObj.addAttribute(equivToMeAttrib);
       }
    
       // found is true only when addName was already on the target's Equivalent To Me before this
       // call.
       if (found) {
          if (securityEqualsAttrib != null) {
             boolean found1 = false;
             Enumeration valueComponents = securityEqualsAttrib.getValueComponents();
             while (valueComponents.hasMoreElements()) {
                String obj = valueComponents.nextElement().toString();
                if (targetName.equalsIgnoreCase(obj)) {
                   found1 = true;     
                   break;
                }
             }
             if (!found1) {
                ValueComponent vc = NDSSyntax.SYN_DIST_NAME.createValueComponent(targetName);
                securityEqualsAttrib.addComponent(vc);
             }
          } else {
             AttributeDefinition def = ns.getAttributeDefinition(addOE, "Security Equals");
             securityEqualsAttrib = new ObjectAttribute(def);
             ValueComponent vc = NDSSyntax.SYN_DIST_NAME.createValueComponent(targetName);
             securityEqualsAttrib.addComponent(vc);
             addObj.addAttribute(securityEqualsAttrib);
          }
       }
    }

    public static void removeSecurityEquivalent(NSObject removeObj,
                                                              NSObject targetObj
                                ) throws NamespaceException, SPIException, ComponentCreationException {
       // Removes the first value matching removeObj's unrooted name, in any case, from the
       // target's Equivalent To Me. Security Equals on removeObj is not changed, and a missing
       // attribute or name means no change at all.
       ObjectEntry removeOE = removeObj.getObjectEntry();
       NDSNamespace ns = (NDSNamespace) removeOE.getObjectType().getNamespace();
       
       String removeName = ns.getUnrootedName(removeOE);
       ObjectAttribute equivToMeAttrib = targetObj.getAttribute("Equivalent To Me");
       if (equivToMeAttrib != null) {
          boolean found = false;
          ValueComponent vc = null;      
          Enumeration valueComponents = equivToMeAttrib.getValueComponents();
          while (valueComponents.hasMoreElements()) {
             vc = (ValueComponent) valueComponents.nextElement();
             if (removeName.equalsIgnoreCase(vc.toString())) {
                found = true;
                break;
             }
          }
          // vc keeps the last value read when nothing matched, so the found flag decides whether
          // anything is removed.
          if ((found) && (vc != null)) {
             equivToMeAttrib.removeComponent(vc);
          }
       }
    }
    
    
//ACL management used by Configuration management

    /**
     * Adds parameter rbsRights values into the scopes ACL attribute
     * If Entries already exist that match the parameter rbsRights value,
     * it updates the existing entry rather than add a new one.
     */
    public static void addACLValuesToScope(NSObject scopeNSObj,
                                           RBSRights values[]
                                  ) throws NamespaceException, SPIException,
                                           ComponentCreationException {
        // For each requested value only the first stored entry that matches is considered. When
        // the privileges differ, that entry is dropped and the union of both is written in its
        // place. Every value written here has the RBS bit ORed in, and a merge changes the
        // caller's array element in place.
        ObjectEntry scopeOE = scopeNSObj.getObjectEntry();
        NDSNamespace ns = (NDSNamespace) scopeOE.getObjectType().getNamespace();
        ObjectAttribute aclAttr = scopeNSObj.getAttribute("ACL");
        // Once the first value creates the attribute, attributeEmpty turns false, so the remaining
        // values take the matching path against the new attribute.
        boolean attributeEmpty = aclAttr == null;
        for (int i = 0; i < values.length; i++) {
            if (!attributeEmpty) {
                boolean attributeEqual = false;
                RBSRights facadeRights = null;
                Enumeration valueComponents = aclAttr.getValueComponents();
                while(valueComponents.hasMoreElements()) {
                    ValueList oldVL = (ValueList) valueComponents.nextElement();
                    ObjectACLFacade facade = (ObjectACLFacade) oldVL.createFacade();
                    facadeRights = new RBSRights(facade);
                    // Matching uses RBSRights.equals with the flags true, true and false, and the
                    // break below stops at the first stored entry it accepts.
                    if (facadeRights.equals(values[i], true, true, false)) {
                        // An exact privilege match leaves the stored entry alone and adds nothing.
                        // Entries written by this method carry the RBS bit, so such an entry
                        // equals a request only when the request carries that bit too.
                        if (facadeRights.getPrivileges() == values[i].getPrivileges())
                            attributeEqual = true;
                        else {
                            // Inheritance survives the merge if either the stored entry or the
                            // request had it, read through the name-aware isInheritedBitset so the
                            // inverted encoding of [Entry Rights] and [All Attributes Rights] is
                            // kept. Example: stored 0x3 and requested 0x4 on one attribute give
                            // 0x7 before the inheritable bit is set.
                            boolean bit = isInheritedBitset(facadeRights.getProtectedAttrName(), facadeRights.getPrivileges());
                            if(!bit)
                                bit = isInheritedBitset(values[i].getProtectedAttrName(), values[i].getPrivileges());
                            long priv = facadeRights.getPrivileges();
                            priv = priv | values[i].getPrivileges();
                            priv = setInheritableBit(values[i].getProtectedAttrName(), priv, bit);
                            // The merged privileges go back into the caller's array element, and
                            // that element is what gets added below with the RBS bit.
                            values[i].setPrivileges(priv);
                            ValueList remove = ObjectACLFacade.createValueList(facadeRights.getProtectedAttrName(), facadeRights.getSubjectName(), facadeRights.getPrivileges());
                            aclAttr.removeComponent(remove);
                        }
                        break;
                    }
                }
                if (!attributeEqual) {
                    // Every entry this method adds carries the RBS bit, so
                    // removeACLValuesFromScope can clear its bits later.
                    ValueList vl = ObjectACLFacade.createValueList(values[i].getProtectedAttrName(), values[i].getSubjectName(), RBSUtil.setRBSBit(values[i].getPrivileges()));
                    aclAttr.addComponent(vl);
                }
            } else {
                // The first value on an object with no ACL attribute creates one from the scope
                // entry's schema definition and attaches it to the scope.
                AttributeDefinition aclAttrDef = ns.getAttributeDefinition(scopeOE, "ACL");
	        aclAttr = new ObjectAttribute(aclAttrDef);
		ValueList vl = ObjectACLFacade.createValueList(values[i].getProtectedAttrName(), values[i].getSubjectName(), RBSUtil.setRBSBit(values[i].getPrivileges()));
		aclAttr.addComponent(vl);
		scopeNSObj.addAttribute(aclAttr);
                attributeEmpty = false;
            }
        }
    }

    /**
     * Withdraws requested rights from a scope's ACL, each request against the first stored entry
     * that RBSRights.equals with flags true, true and false accepts. A request with no matching
     * entry, or a scope with no ACL attribute, changes nothing.
     */
    public static void removeACLValuesFromScope(NSObject scopeNSObj,
                                                              RBSRights values[]
                                   ) throws NamespaceException, SPIException  {
        ObjectEntry scopeOE = scopeNSObj.getObjectEntry();
        NDSNamespace ns = (NDSNamespace) scopeOE.getObjectType().getNamespace();
        ObjectAttribute aclAttr = scopeNSObj.getAttribute("ACL");
        if (aclAttr != null) {
            for (int i = 0; i < values.length; i++) {
                RBSRights facadeRights = null;
                Enumeration valueComponents = aclAttr.getValueComponents();
                while(valueComponents.hasMoreElements()) {
                    ValueList oldVL = (ValueList) valueComponents.nextElement();
                    ObjectACLFacade facade = (ObjectACLFacade) oldVL.createFacade();
                    facadeRights = new RBSRights(facade);
                    if (facadeRights.equals(values[i], true, true, false)) {
                        // If every stored bit is among the requested ones, the whole entry is
                        // dropped. Otherwise the requested bits, less the RBS bit, are cleared.
                        // Example: stored 0x4000000F and requested 0x40000003 give 0x4000000C.
                        if ((facadeRights.getPrivileges() & ~values[i].getPrivileges()) == 0)
                            aclAttr.removeComponent(oldVL);
                        else {
                            long priv = values[i].getPrivileges();
                            // The RBS bit is removed from the bits to clear, so the RBS bit
                            // on the stored entry survives a partial removal.
                            if ((priv & RBSConstants.RIGHTS_RBS) == RBSConstants.RIGHTS_RBS)
                                priv = priv & ~RBSConstants.RIGHTS_RBS;
                            // The stored entry's inheritance is read before the clear and applied
                            // again after it, because the bits being cleared can include
                            // RIGHTS_INHERITABLE itself.
                            priv = facadeRights.getPrivileges() & ~priv;
                            boolean bit = isInheritedBitset(facadeRights.getProtectedAttrName(), facadeRights.getPrivileges());
                            priv = setInheritableBit(values[i].getProtectedAttrName(), priv, bit);
                            ValueList newVL = ObjectACLFacade.createValueList(facadeRights.getProtectedAttrName(), facadeRights.getSubjectName(), priv);
                            // The changed entry takes the old one's place by a removal followed by
                            // an addition.
                            aclAttr.removeComponent(oldVL);
                            aclAttr.addComponent(newVL);
                        }
                        break;
                    }
                }
            }
        }
    }

    // Used by configuration management when configuring role.

    public static void addRightsForTask(RBSObject role,
                                        RBSObject task,
                                        Hashtable otherNSObjectsTable,
                                        String dynamicGroupSearchType
                         ) throws NamespaceException, SPIException, ComponentCreationException, RBSException, SnapinVetoException, JDOMException, IOException {
    
        // Grants a task's rights on the scope of every role association whose rights flag is set,
        // then applies the task's secondary rights for that association. For each association a
        // subject is chosen for every right and the inheritable bit is set from the association.
        // The rights are then split into self-provisioning and administrative lists, and one list
        // goes to addACLValuesToScope. Scope objects are taken from, or stored in, the shared
        // otherNSObjectsTable under their unrooted name.
        if(role == null || task == null)
          return;

        // Self-provisioning comes from the role's rbsParameters and is true only when the
        // self-provisioning parameter reads true in any case.
        boolean selfProvisioning = getSelfProvisioningFromParameters(role.getObjectEntry(), null);
        // Secondary sets are read once from the task's XML and reused for every association; the
        // value is null when the task defines none.
        Element secondarySetElements[] = getSecondarySetElements(new RBSObject[] {task});
        RBSAssociation asscValues[] = ((RBSRole)role).getMembers();        
        RBSRights taskValues[] = ((RBSTask)task).getRights();
        // A task with no rights or a role with no members leaves nothing to grant.
        if((taskValues == null) || (asscValues == null))
          return;
     
        for (int i = 0; i < asscValues.length; i++) {
           if (asscValues[i].isRightsSet()) {
              // read afresh, since the values of an earlier association were changed in place
              taskValues = ((RBSTask)task).getRights();
              RBSScope rbsScope = null;
              ObjectEntry scopeOE = asscValues[i].getScope();
              NDSNamespace ns = (NDSNamespace) scopeOE.getObjectType().getNamespace();
              String scopeName = ns.getUnrootedName(scopeOE);           
              // The shared cache makes every association with the same scope edit one NSObject, so
              // their ACL changes accumulate on it instead of on separate fetched copies.
              NSObject scopeNSObj = (NSObject) otherNSObjectsTable.get(scopeName);
              if (scopeNSObj == null) {
                 scopeNSObj = ns.getDetails(scopeOE);
                 otherNSObjectsTable.put(scopeName, scopeNSObj);
              }
              Vector selfValues = new Vector();
              Vector adminValues = new Vector();
              for (int j = 0; j < taskValues.length; j++) {
                 boolean dynamicGroupBit = false;
                 // Subjects are chosen in this order: the [This] subject under self-provisioning;
                 // the member itself when checkSpecialTypes accepts it; otherwise the role's scope
                 // object for this scope and inheritance. A missing scope object raises an
                 // RBSException carrying the role name.
                 if (selfProvisioning) {
                     taskValues[j].setSubjectName("[This]");
                 } else if (checkSpecialTypes(asscValues[i].getMember(), dynamicGroupSearchType)) {
                     taskValues[j].setSubjectName(ns.getUnrootedName(asscValues[i].getMember()));
                     // Dynamic-group subjects also get RIGHTS_DYNAMIC set below, and only on the
                     // administrator path.
                     if((asscValues[i].getMember().getObjectType().getName().equals("dynamicGroup")) ||
                                         (checkIfDynamicGroupAuxExist(asscValues[i].getMember())))
                        dynamicGroupBit = true;
                 } else {
                    rbsScope = ((RBSRole)role).getScopeObject(scopeOE, asscValues[i].isInherited());
                    if(rbsScope == null)
                       throw new RBSException(0, ns.getUnrootedName(role.getObjectEntry()));
                    taskValues[j].setSubjectName(ns.getUnrootedName(rbsScope.getObjectEntry()));
                 }
                 String attribute = taskValues[j].getProtectedAttrName();
                 long privileges = taskValues[j].getPrivileges();
                 // The association's inherited flag decides the inheritable bit, through the
                 // per-attribute encoding of setInheritableBit.
                 if (asscValues[i].isInherited())
                     privileges = setInheritableBit(attribute, privileges, true);
                 else
                     privileges = setInheritableBit(attribute, privileges, false);
                 if (selfProvisioning) {
                     // RIGHTS_SELF_PROVISIONING is an int, so in these long expressions it widens to
                     // 0xFFFFFFFF80000000. The test holds only when bits 31 through 63 are all
                     // set, as in a value widened from a negative int. Subtracting it then leaves
                     // the low 31 bits: 0xFFFFFFFF80000006 - 0xFFFFFFFF80000000 = 0x6.
                     if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING) {
                         privileges = privileges - RBSConstants.RIGHTS_SELF_PROVISIONING;
                         taskValues[j].setPrivileges(privileges);
                         selfValues.add(taskValues[j]);
                     } else {
                         taskValues[j].setPrivileges(privileges);
                         adminValues.add(taskValues[j]);
                     }
                 } else {
                     // Without self-provisioning, rights whose privileges pass the RIGHTS_SELF_PROVISIONING test
                     // are not granted at all.
                     if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) != RBSConstants.RIGHTS_SELF_PROVISIONING) {
                        if (dynamicGroupBit)
                            privileges = privileges | RBSConstants.RIGHTS_DYNAMIC;
                        taskValues[j].setPrivileges(privileges);
                        adminValues.add(taskValues[j]);
                     }
                 }
              }
              // Under self-provisioning the self list is used; when it is empty the administrative
              // list is used instead, and a self list holding only a [No Self Rights Assignment]
              // entry grants nothing. Example: an empty self list and three administrative rights
              // pass those three on; the lone marker entry gives an empty array, on which
              // addACLValuesToScope does nothing.
              if (selfProvisioning) {
                  taskValues = new RBSRights[selfValues.size()];
                  selfValues.copyInto(taskValues);
                  if (taskValues.length == 0) {
                      taskValues = new RBSRights[adminValues.size()];
                      adminValues.copyInto(taskValues);
                  } else if ((taskValues.length == 1) && (taskValues[0].getProtectedAttrName().equals("[No Self Rights Assignment]"))) {
                      taskValues = new RBSRights[0];                  
                  }
              } else {
                  taskValues = new RBSRights[adminValues.size()];
                  adminValues.copyInto(taskValues);
              }
              // addACLValuesToScope may rewrite the privileges inside these RBSRights objects when
              // it merges them with stored entries.
              addACLValuesToScope(scopeNSObj, taskValues);
              if (secondarySetElements != null) {
                  ObjectEntry subjectOE = null;
                  // rbsScope is set only when the role's scope object served as subject; the
                  // secondary rights then go to it, and otherwise to the member.
                  if (rbsScope == null)
                      subjectOE = asscValues[i].getMember();
                  else
                      subjectOE = rbsScope.getObjectEntry();
                  setSecondaryRights(secondarySetElements, subjectOE, otherNSObjectsTable);
              }
           }
        }
    }

    public static void removeRightsForTask(RBSObject role,
                                           RBSObject task,
                                           Hashtable otherNSObjectsTable,
                                           String dynamicGroupSearchType
                          ) throws NamespaceException, SPIException, ComponentCreationException, RBSException, SnapinVetoException, JDOMException, IOException {

      // Withdraws a task's rights, using only those that no other task in the role also grants, so
      // rights another task still needs stay on the scope. Subject choice, inheritable bit and the
      // self and administrative split follow addRightsForTask. The RBS bit is set on each request
      // before the split, and the results go to removeACLValuesFromScope and
      // removeSecondaryRights.
      if(role == null || task == null)
        return;
      boolean selfProvisioning = getSelfProvisioningFromParameters(role.getObjectEntry(), null);
      Element secondarySetElements[] = getSecondarySetElements(new RBSObject[] {task});
      RBSAssociation asscValues[] = ((RBSRole)role).getMembers();
      RBSRights taskValues[] = getRightsToRemove((RBSRole)role, (RBSTask)task);
      if ((taskValues == null) || (asscValues == null))
        return;
     
      for (int i = 0; i < asscValues.length; i++) {
          if (asscValues[i].isRightsSet()) {
              // Computed again for each association because the loop below overwrites subject
              // names and privileges in these objects.
              taskValues = getRightsToRemove((RBSRole)role, (RBSTask)task);
              RBSScope rbsScope = null;
              ObjectEntry scopeOE = asscValues[i].getScope();
              NDSNamespace ns = (NDSNamespace) scopeOE.getObjectType().getNamespace();
              String scopeName = ns.getUnrootedName(scopeOE);           
              NSObject scopeNSObj = (NSObject) otherNSObjectsTable.get(scopeName);
              if (scopeNSObj == null) {
                  scopeNSObj = ns.getDetails(scopeOE);
                  otherNSObjectsTable.put(scopeName, scopeNSObj);
              }
              Vector selfValues = new Vector();
              Vector adminValues = new Vector();
              for (int j = 0; j < taskValues.length; j++) {
                  boolean dynamicGroupBit = false;
                  if (selfProvisioning) {
                      taskValues[j].setSubjectName("[This]");
                  } else if (checkSpecialTypes(asscValues[i].getMember(), dynamicGroupSearchType)) {
                      taskValues[j].setSubjectName(ns.getUnrootedName(asscValues[i].getMember()));
                      if((asscValues[i].getMember().getObjectType().getName().equals("dynamicGroup")) ||
                                          (checkIfDynamicGroupAuxExist(asscValues[i].getMember())))
                         dynamicGroupBit = true;
                  } else {
                      rbsScope = ((RBSRole)role).getScopeObject(scopeOE, asscValues[i].isInherited());
                      if (rbsScope == null)
                          throw new RBSException(0, ns.getUnrootedName(role.getObjectEntry()));
                      taskValues[j].setSubjectName(ns.getUnrootedName(rbsScope.getObjectEntry()));
                  }
                  String attribute = taskValues[j].getProtectedAttrName();
                  long privileges = taskValues[j].getPrivileges();
                  if (asscValues[i].isInherited())
                      privileges = setInheritableBit(attribute, privileges, true);
                  else
                      privileges = setInheritableBit(attribute, privileges, false);
                  // The RBS bit is set so the requested value matches entries written by
                  // addACLValuesToScope. removeACLValuesFromScope strips it again before
                  // clearing.
                  privileges = setRBSBit(privileges);
                  // The self and administrative split that follows is the one from
                  // addRightsForTask, applied to the value that now carries the RBS bit.
                  if (selfProvisioning) {
                      if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING) {
                          privileges = privileges - RBSConstants.RIGHTS_SELF_PROVISIONING;
                          taskValues[j].setPrivileges(privileges);
                          selfValues.add(taskValues[j]);
                      } else {
                          taskValues[j].setPrivileges(privileges);
                          adminValues.add(taskValues[j]);
                      }
                   } else {
                       if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) != RBSConstants.RIGHTS_SELF_PROVISIONING) {
                           if (dynamicGroupBit)
                               privileges = privileges | RBSConstants.RIGHTS_DYNAMIC;
                           taskValues[j].setPrivileges(privileges);
                           adminValues.add(taskValues[j]);
                       }
                   }
              }
              if (selfProvisioning) {
                  taskValues = new RBSRights[selfValues.size()];
                  selfValues.copyInto(taskValues);
                  if (taskValues.length == 0) {
                      taskValues = new RBSRights[adminValues.size()];
                      adminValues.copyInto(taskValues);
                  } else if ((taskValues.length == 1) && (taskValues[0].getProtectedAttrName().equals("[No Self Rights Assignment]"))) {
                    taskValues = new RBSRights[0];                  
                  }
              } else {
                  taskValues = new RBSRights[adminValues.size()];
                  adminValues.copyInto(taskValues);
              }
              // Requests that match no stored entry are passed over inside
              // removeACLValuesFromScope.
              removeACLValuesFromScope(scopeNSObj, taskValues);
              if (secondarySetElements != null) {
                  ObjectEntry subjectOE = null;
                  if (rbsScope == null)
                      subjectOE = asscValues[i].getMember();
                  else
                      subjectOE = rbsScope.getObjectEntry();
                  removeSecondaryRights(secondarySetElements, subjectOE, otherNSObjectsTable);
              }
          }
      }
    } 

    /**
     * A book gets no self-provisioning handling and no RIGHTS_SELF_PROVISIONING filtering. Its rights are
     * fetched again for each association and go straight to addACLValuesToScope.
     */
    public static void addRightsForBook(RBSObject role,
                                        RBSObject book, 
                                        Hashtable otherNSObjectsTable,
                                        String dynamicGroupSearchType
                            ) throws NamespaceException, SPIException, ComponentCreationException, RBSException, SnapinVetoException, JDOMException, IOException {
     
       // Rights go to the scope of every association whose rights flag is set, with subjects and
       // the inheritable bit chosen as in addRightsForTask; no secondary rights are applied.
       if(role == null || book == null)
         return;

       RBSAssociation asscValues[] = ((RBSRole)role).getMembers();
    
       for (int i = 0; i < asscValues.length; i++) {
           if (asscValues[i].isRightsSet()) {
              ObjectEntry scopeOE = asscValues[i].getScope();
              NDSNamespace ns = (NDSNamespace) scopeOE.getObjectType().getNamespace();
              String scopeName = ns.getUnrootedName(scopeOE);
              NSObject scopeNSObj = (NSObject) otherNSObjectsTable.get(scopeName);
              if (scopeNSObj == null) {
                  scopeNSObj = ns.getDetails(scopeOE);
                  otherNSObjectsTable.put(scopeName, scopeNSObj);
              }
              // Fetched again for each association because subject names and privileges in these
              // objects are overwritten below.
              RBSRights bookValues[] = ((RBSTask)book).getRights();
              if (bookValues != null) {
                  for (int j = 0; j < bookValues.length; j++) {
                      // The member is the subject when checkSpecialTypes accepts it, otherwise the
                      // role's scope object, whose absence raises an RBSException with the role
                      // name.
                      if (checkSpecialTypes(asscValues[i].getMember(), dynamicGroupSearchType)) {
                          bookValues[j].setSubjectName(ns.getUnrootedName(asscValues[i].getMember()));
                      } else {
                          RBSScope rbsScope = ((RBSRole)role).getScopeObject(scopeOE, asscValues[i].isInherited());
                          if(rbsScope == null)
                              throw new RBSException(0, ns.getUnrootedName(role.getObjectEntry()));
                          bookValues[j].setSubjectName(ns.getUnrootedName(rbsScope.getObjectEntry()));
                      }
                      String attribute = bookValues[j].getProtectedAttrName();
                      long privileges = bookValues[j].getPrivileges();
                      if (asscValues[i].isInherited())
                          privileges = setInheritableBit(attribute, privileges, true);
                      else
                          privileges = setInheritableBit(attribute, privileges, false);
                      bookValues[j].setPrivileges(privileges);
                  }
                  addACLValuesToScope(scopeNSObj, bookValues);
              }
           }
       }
   }

    public static void removeRightsForBook(RBSObject role,
                                           RBSObject book,
                                           Hashtable otherNSObjectsTable,
                                           String dynamicGroupSearchType
                             ) throws NamespaceException, SPIException, ComponentCreationException, RBSException, SnapinVetoException, JDOMException, IOException {

        // Withdraws the book's rights that no other content of the role also grants, from the
        // scope of each association whose rights flag is set. The list is computed once and
        // reused, with each association overwriting subject names and privileges in it before
        // calling removeACLValuesFromScope.
        if(role == null || book == null)
          return;

        RBSAssociation asscValues[] = ((RBSRole)role).getMembers();
        RBSRights bookValues[] = getRightsToRemove((RBSRole)role, (RBSTask)book);
        if ((bookValues == null) || (asscValues == null))
           return;
        
        for (int i = 0; i < asscValues.length; i++) {
            if (asscValues[i].isRightsSet()) {
                ObjectEntry scopeOE = asscValues[i].getScope();
                NDSNamespace ns = (NDSNamespace) scopeOE.getObjectType().getNamespace();
                String scopeName = ns.getUnrootedName(scopeOE);
                NSObject scopeNSObj = (NSObject) otherNSObjectsTable.get(scopeName);
                if (scopeNSObj == null) {
                    scopeNSObj = ns.getDetails(scopeOE);
                    otherNSObjectsTable.put(scopeName, scopeNSObj);
                }
                // Reuse across associations gives the same bits as a fresh value:
                // setInheritableBit sets or clears the inheritable bit outright, and ORing the RBS
                // bit again changes nothing.
                for (int j = 0; j < bookValues.length; j++) {
                    if (checkSpecialTypes(asscValues[i].getMember(), dynamicGroupSearchType)) {
                       bookValues[j].setSubjectName(ns.getUnrootedName(asscValues[i].getMember()));
                    } else {
                       RBSScope rbsScope = ((RBSRole)role).getScopeObject(scopeOE, asscValues[i].isInherited());
                       if(rbsScope == null)
                          throw new RBSException(0, ns.getUnrootedName(role.getObjectEntry()));
                       bookValues[j].setSubjectName(ns.getUnrootedName(rbsScope.getObjectEntry()));
                    }
                    String attribute = bookValues[j].getProtectedAttrName();
                    long privileges = bookValues[j].getPrivileges();
                    if (asscValues[i].isInherited())
                        privileges = setInheritableBit(attribute, privileges, true);
                    else
                        privileges = setInheritableBit(attribute, privileges, false);
                    // Marked with the RBS bit so the request matches what addACLValuesToScope
                    // stored.
                    privileges = setRBSBit(privileges);
                    bookValues[j].setPrivileges(privileges);
                }
                removeACLValuesFromScope(scopeNSObj, bookValues);
            }
        }
    }

    /**
     * Encodes inheritance into a privilege mask. For [Entry Rights] and [All Attributes Rights]
     * the encoding is inverted: inheritable clears RIGHTS_INHERITABLE and non-inheritable sets it,
     * while for any other name inheritable sets it. Names compare without case, and
     * isInheritedBitset(String, long) decodes by the same rule, so the two must change together.
     * Example: on CN, inheritable true turns 0x2 into 0x2 with RIGHTS_INHERITABLE added; on [Entry
     * Rights] it gives 0x2 with that bit cleared.
     */
    public static long setInheritableBit(String attribute, long privileges, boolean isInheritable) {

        if (isInheritable) {
            if (attribute.equalsIgnoreCase("[Entry Rights]") ||
                attribute.equalsIgnoreCase("[All Attributes Rights]"))
                privileges = privileges & ~RBSConstants.RIGHTS_INHERITABLE;
            else
                privileges = privileges | RBSConstants.RIGHTS_INHERITABLE;
        } else {
            if (attribute.equalsIgnoreCase("[Entry Rights]") ||
                attribute.equalsIgnoreCase("[All Attributes Rights]"))
                privileges = privileges | RBSConstants.RIGHTS_INHERITABLE;
            else
                privileges = privileges & ~RBSConstants.RIGHTS_INHERITABLE;
        }

        return privileges;
    }
    
    /**
     * ORs in RIGHTS_RBS; a value that already has the bit comes back unchanged.
     */
    public static long setRBSBit(long privileges) {

        privileges = privileges | RBSConstants.RIGHTS_RBS;
        return privileges;
    }
    
//Computes all the suser users for a tree and returns an array of them
    public static String[] getSuperUsers(ObjectEntry rootOE) throws SPIException {

        // Reads the root entry fresh from the directory and collects the subject of every [Entry
        // Rights] ACL entry that has the supervisor right with RIGHTS_INHERITABLE clear, which
        // under the encoding of setInheritableBit marks an inheritable entry-rights grant.
        // Duplicate subjects are kept. Returns null, not an empty array, when the root has no ACL
        // or no entry qualifies.
        Vector superVector = new Vector();
        String suserDNs[] = null;
        NDSNamespace ns = (NDSNamespace) rootOE.getObjectType().getNamespace();
        NSObject rootNSObj = ns.getDetails(rootOE);
        ObjectAttribute rootACL = rootNSObj.getAttribute("ACL");
        if (rootACL == null)
            return null;
        Enumeration valueComponents = rootACL.getValueComponents();
        while (valueComponents.hasMoreElements()) {
            ObjectACLFacade facade = (ObjectACLFacade) ((ValueList) valueComponents.nextElement()).createFacade();
            if (facade.getProtectedAttrName().equalsIgnoreCase("[Entry Rights]")) {
                if (((facade.getPrivileges() & RBSConstants.OBJECT_RIGHTS_SUPERVISOR) == RBSConstants.OBJECT_RIGHTS_SUPERVISOR) && ((facade.getPrivileges() & RBSConstants.RIGHTS_INHERITABLE) == 0)) {
                    superVector.addElement(facade.getSubjectName());
                }
            }
        }
        if (superVector.size() > 0) {
            suserDNs = new String[superVector.size()];
            for (int i = 0; i < superVector.size(); i++) {
               suserDNs[i] = (String)superVector.elementAt(i);
            }
        }
        return suserDNs;
    }

//Confirm if te parameter object is a super user
     public static boolean isSuperUser(ObjectEntry rootOE,
                                                            ObjectEntry objectOE
                          ) throws SPIException {

        // Applies the getSuperUsers test to root ACL entries whose subject equals the object's
        // unrooted name in any case, returning true at the first that passes and false when the
        // root has no ACL.
        NDSNamespace ns = (NDSNamespace) rootOE.getObjectType().getNamespace();
        NSObject rootNSObj = ns.getDetails(rootOE);
        ObjectAttribute rootACL = rootNSObj.getAttribute("ACL");
        if (rootACL == null)
            return false;
        Enumeration valueComponents = rootACL.getValueComponents();
        while (valueComponents.hasMoreElements()) {
            ObjectACLFacade facade = (ObjectACLFacade) ((ValueList) valueComponents.nextElement()).createFacade();
            if (facade.getSubjectName().equalsIgnoreCase(ns.getUnrootedName(objectOE))) {
                if (facade.getProtectedAttrName().equalsIgnoreCase("[Entry Rights]")) {
                    if (((facade.getPrivileges() & RBSConstants.OBJECT_RIGHTS_SUPERVISOR) == RBSConstants.OBJECT_RIGHTS_SUPERVISOR) && ((facade.getPrivileges() & RBSConstants.RIGHTS_INHERITABLE) == 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

//Computes the container that needs supervisor rights for the Snapin to function correctly
    public static ObjectEntry getHighestContainerForSupervisorRights(ObjectEntry rootOE) throws SPIException {

        // Walks up from the authenticated identity's parent to the top of the tree, inserting each
        // container at index 0 so the list runs from the topmost ancestor down to the direct
        // parent. It returns the first container in that order on which the identity's effective
        // rights include supervisor, passing over index 0 even when it qualifies. Example:
        // ancestors [T, A, B] with supervisor on A and B return A; with supervisor only on T the
        // result is null.
        NDSNamespace ns = (NDSNamespace) rootOE.getObjectType().getNamespace();
        ObjectEntry authenticatedOE = ((AuthenticationNamespace) ns).getAuthenticatedIdentity(rootOE);
        ObjectEntry ancestorContainer = authenticatedOE.getParent();
        Vector ancestors = new Vector();
        do {
          ancestors.insertElementAt(ancestorContainer, 0);
          ancestorContainer = ancestorContainer.getParent();
        }
        while (ancestorContainer != null);
        for (int i = 0; i < ancestors.size(); i++) {
          ObjectEntry parentContainer = (ObjectEntry)ancestors.elementAt(i);
          // One effective-rights query is made per container, so the cost grows with the
          // identity's depth in the tree.
          NDSObjectRights objRights = (NDSObjectRights)ns.getObjectEffectiveRights(parentContainer, authenticatedOE);
          if (((objRights.getPrivileges() & RBSConstants.OBJECT_RIGHTS_SUPERVISOR) == RBSConstants.OBJECT_RIGHTS_SUPERVISOR) && (i != 0)) {
              return parentContainer;
          }
        }
        return null;
    }

    /**
     * Adds one right to an object's ACL, merging with the first entry that RBSRights.equals with
     * flags true, true and false accepts: the privileges are ORed, written back into rbsRights,
     * and the stored value is replaced. No RBS bit is added, and the inheritable bit is taken as
     * given. Example: stored 0x1 and requested 0x6 become 0x7, and rbsRights then holds 0x7. A
     * missing ACL attribute is created and attached.
     */
    public static void addACLRights(NSObject nsObj,
                                    RBSRights rbsRights
                     ) throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException {
      NDSNamespace ns = (NDSNamespace)nsObj.getObjectEntry().getObjectType().getNamespace();
      ObjectAttribute aclAttrib = nsObj.getAttribute("ACL");
      if (aclAttrib != null) {
          boolean found = false;
          Enumeration valueComponents = aclAttrib.getValueComponents();
          RBSRights facadeRights = null;
          while (valueComponents.hasMoreElements()) {
              ObjectACLFacade facade = (ObjectACLFacade) ((ValueList) valueComponents.nextElement()).createFacade();
              facadeRights = new RBSRights(facade);
              if (facadeRights.equals(rbsRights, true, true, false)) {
                  found = true;
                  long newPriv = rbsRights.getPrivileges() | facadeRights.getPrivileges();
                  rbsRights.setPrivileges(newPriv);
                  break;
                }
          }
          if (found) {        
              ValueList oldVL = ObjectACLFacade.createValueList(facadeRights.getProtectedAttrName(), facadeRights.getSubjectName(), facadeRights.getPrivileges());
              ValueList newVL = ObjectACLFacade.createValueList(rbsRights.getProtectedAttrName(), rbsRights.getSubjectName(), rbsRights.getPrivileges());
              aclAttrib.replaceComponent(oldVL, newVL);
          } else {
              ValueList vl = ObjectACLFacade.createValueList(rbsRights.getProtectedAttrName(), rbsRights.getSubjectName(), rbsRights.getPrivileges());
              aclAttrib.addComponent(vl);
          }
       } else {
        AttributeDefinition def = ns.getAttributeDefinition(nsObj.getObjectEntry(), "ACL");
    aclAttrib = new ObjectAttribute(def);
         ValueList vl = ObjectACLFacade.createValueList(rbsRights.getProtectedAttrName(), rbsRights.getSubjectName(), rbsRights.getPrivileges());
    aclAttrib.addComponent(vl);
    nsObj.addAttribute(aclAttrib);
      }
    }

    /**
     * Removes the whole first ACL entry that the one-argument RBSRights.equals accepts, with no
     * partial clearing of bits; nothing happens when the object has no ACL or nothing matches.
     */
    public static void removeACLRights(NSObject nsObj,
                                       RBSRights rbsRights
                       ) throws SPIException, SnapinVetoException, NamespaceException {
      NDSNamespace ns = (NDSNamespace)nsObj.getObjectEntry().getObjectType().getNamespace();
      ObjectAttribute aclAttrib = nsObj.getAttribute("ACL");
      if (aclAttrib != null) {
        Enumeration valueComponents = aclAttrib.getValueComponents();
        while (valueComponents.hasMoreElements()) {
          ObjectACLFacade facade = (ObjectACLFacade)((ValueList)valueComponents.nextElement()).createFacade();
          RBSRights facadeRights = new RBSRights(facade);
          if (facadeRights.equals(rbsRights)) {
            ValueList l = ObjectACLFacade.createValueList(facadeRights.getProtectedAttrName(), facadeRights.getSubjectName(), facadeRights.getPrivileges());
            aclAttrib.removeComponent(l);
            return;
          }
        }
      }
    }
   
    /*
     *  Checks to see if NSObject is already associated with the rbsAuxInfo auxiliary class.
     *
     */
    public static boolean doesObjectHaveRBSAuxInfoClass(NSObject memberObj) {
       // An exact, case-sensitive name match against each class definition the object reports.
       ClassDefinition[] classDefinition = memberObj.getClassDefinitions();
       for (int j=0; j < classDefinition.length; j++) {
          if(classDefinition[j].getName().equals("rbsAuxInfo"))
             return true;
       }
       return false;
    }

     /**
      * Adds rbsAuxInfo as an auxiliary class with no attribute values and writes the object at
      * once through ns.update, unlike the ACL and association writers here.
      */
     public static void addRBSAuxInfoClass(NSObject memberObj) throws SPIException, NamespaceException, SnapinVetoException {
         NDSNamespace ns = (NDSNamespace) memberObj.getObjectEntry().getObjectType().getNamespace();
         SchemaDefinition schemaDefinition = ns.getSchemaDefinition(memberObj.getObjectEntry());
         ClassDefinition classDef = schemaDefinition.getClassDefinition("rbsAuxInfo");
         ObjectAttribute[] objectAttribute = new ObjectAttribute[0];
         memberObj.addAuxiliaryClassDefinition(classDef, objectAttribute);
         ns.update(memberObj);
    }

    /**
     * Writes through ns.update only when deleteAuxiliaryClassDefinition reports a removal, so an
     * object without the class is not written.
     */
    public static void removeRBSAuxInfoClass(NSObject memberObj) throws SPIException, NamespaceException, SnapinVetoException {
        NDSNamespace ns = (NDSNamespace) memberObj.getObjectEntry().getObjectType().getNamespace();
        SchemaDefinition schemaDefinition = ns.getSchemaDefinition(memberObj.getObjectEntry());
        ClassDefinition classDef = schemaDefinition.getClassDefinition("rbsAuxInfo");
        if (memberObj.deleteAuxiliaryClassDefinition(classDef)) {
        	ns.update(memberObj);
        }
    }

    /**
     * Parses a string into a properties object. Parsing is done on the string
     * based on provided delimiter.
     *
     * <code>
     * <pre>
     * String str = "name1=value1 name2=value2 name=value3";
     * <pre>
     * <code>
     *
     * @param params String that is going to be parsed.
     * @param delimiter String delimiter.
     *
     * @return Key value pair from parsed string.
     */
    public static Properties parseParameters(String params, String delimiter) {
        // StringTokenizer treats every character of delimiter as a separator and skips empty
        // tokens. Each token splits at its first '='; a token without one becomes a key with an
        // empty value, and a repeated key keeps its last value. Example:
        // "type=x;self-provisioning=true;a=b=c;flag" with ";" gives type=x,
        // self-provisioning=true, a=b=c and flag with an empty value. Null input gives an empty
        // Properties.
        Properties properties =  new Properties();
        if(params == null)
            return properties;
        StringTokenizer st = new StringTokenizer(params, delimiter);
        String strPair = null;
        String strVariableName = null;
        String strValue = null;
        int indexOfDelemeter = 0;

        while(st.hasMoreTokens()) {
            strPair = st.nextToken();
            indexOfDelemeter = strPair.indexOf("=");
            if(indexOfDelemeter == -1) {
                strVariableName = strPair;
                strValue = "";
            }
            else {
                strVariableName = strPair.substring(0, indexOfDelemeter);
                strValue = strPair.substring(indexOfDelemeter+1);
            }
            properties.put(strVariableName, strValue);
        }
        return properties;
    }

    /**
     *  Returns the 'type' (iManager or another management system) of the role based on the 'rbsParameters' attribute
     *  Default value is iManager if no type attribute is found.
     *
     */
    public static String getTypeFromParameters(ObjectEntry oe
                                                                    ) throws SPIException {
       // Only the first rbsParameters value is parsed, with ';' between pairs; a missing attribute
       // and a missing type key both yield the same default.
       String value = null;
       String[] strings = NSModel.getStrings(oe, null, "rbsParameters");
       if (strings != null) {
          Properties parameters = parseParameters(strings[0], ";");
          value = (String)parameters.get("type");
          if (value == null)
              value = "iManager";
       } else {
          value = "iManager";
       }
       return value;
    }

    /**
     *  Returns the 'self provisioning' (true or false) of the role based on the 'rbsParameters' attribute
     *
     */
    public static boolean getSelfProvisioningFromParameters(ObjectEntry oe, 
                                                                                       NSObject nsObj) throws SPIException {
       // The flag ends true only when the first rbsParameters value has self-provisioning equal to
       // true in any case; nsObj is handed to NSModel.getStrings along with the entry.
       String value = null;
       boolean flag = true;
       String[] strings = NSModel.getStrings(oe, nsObj, "rbsParameters");
       if (strings != null) {
          Properties parameters = parseParameters(strings[0], ";");
          value = (String)parameters.get("self-provisioning");
          if ((value == null) || (!(value.equalsIgnoreCase("true"))))
              flag = false;
       } else {
          flag = false;
       }
       return flag;
    }

    public static Element[] getSecondarySetElements(RBSObject[] rbsObjectArray)
                             throws SPIException, JDOMException, IOException {

       // Collects, in input order, a clone of every secondary-set element that has children, found
       // under the secondary-rights child of each object's XML info element. Books are skipped, as
       // are objects whose info or secondary-rights element is missing or empty. Returns null
       // rather than an empty array when nothing is found, which the task methods test before
       // applying secondary rights.
       Element retElements[] = null;
       if (rbsObjectArray != null) {
          Vector secondarySetVector = new Vector();
          for (int i = 0; i < rbsObjectArray.length; i++) {
             if (rbsObjectArray[i] instanceof RBSBook)
                 continue;
             Element iManagerElement = rbsObjectArray[i].getrbsXMLInfo("imanager");
             if ((iManagerElement == null) || (!(iManagerElement.hasChildren())))
                 continue;
             Element secondaryRightsElement = iManagerElement.getChild("secondary-rights");
             if ((secondaryRightsElement == null) || (!(secondaryRightsElement.hasChildren())))
                 continue;
             Iterator iterator = secondaryRightsElement.getChildren("secondary-set").iterator();
             while (iterator.hasNext()) {
                Element setElement = (Element)iterator.next();
                if(setElement.hasChildren())
                   secondarySetVector.add((Element)setElement.clone());
             }
          }
          if (secondarySetVector.size() > 0) {
              retElements = new Element[secondarySetVector.size()];
              secondarySetVector.copyInto(retElements);   
          }
       }
       return retElements;
    }

    /**
     * Grants each secondary set's rights to the subject. A set needs a context-path with non-empty
     * text and at least one complete rights-assignment; [root] in any case means the tree root,
     * and any other path is resolved from the root. A UniqueSPIException with error code -601
     * skips just that set while other errors propagate. Without object-class-type the rights go on
     * the context object; with it, on each child of the context whose class matches its text.
     */
    public static void setSecondaryRights(Element[] secondarySetElements,
                                                                ObjectEntry subjectOE,
                                                                Hashtable otherNSObjectsTable
                               ) throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException {
       if ((secondarySetElements == null) || (subjectOE == null))
           return;
       NDSNamespace ns = (NDSNamespace) subjectOE.getObjectType().getNamespace();
       
       for (int i = 0; i < secondarySetElements.length; i++) {
          Element currentSetElement = secondarySetElements[i];
          Element contextPathElement = currentSetElement.getChild("context-path");
	  if (contextPathElement != null) { 
             List rightsAssignmentChildren = currentSetElement.getChildren("rights-assignment");
             RBSRights[] rights = getRightsAssignment(rightsAssignmentChildren, ns.getUnrootedName(subjectOE));
             if (rights != null) {
                String contextPath = contextPathElement.getTextTrim();
                if (contextPath.length() > 0) {
                   ObjectEntry contextOE = null;
                   if (contextPath.equalsIgnoreCase("[root]")) {
                       contextOE = subjectOE.getRoot();
                   } else {
                       try {
                           contextOE = ns.getObjectEntry(subjectOE.getRoot(),contextPath);
                       } catch(SPIException e) {
                           if((e instanceof UniqueSPIException) && (((UniqueSPIException)e).getErrorCode()==-601))
                               continue;
                           else
                               throw e;
                       }
                   }
                   String objectType = null;
                   Element objectTypeElement =  currentSetElement.getChild("object-class-type");
		   if (objectTypeElement == null) {
                       boolean dynamicGroupBit = false;
                       if((contextOE.getObjectType().getName().equals("dynamicGroup")) ||
                                           (checkIfDynamicGroupAuxExist(contextOE)))
                           dynamicGroupBit = true;
		       String contextName = ns.getUnrootedName(contextOE);
                       NSObject contextNSObj = (NSObject) otherNSObjectsTable.get(contextName);
                       if (contextNSObj == null) {
                          contextNSObj = ns.getDetails(contextOE);
                          otherNSObjectsTable.put(contextName, contextNSObj);
                       }
                       for (int h = 0; h < rights.length; h++) {
                           // Passing the bit's own state through setInheritableBit leaves ordinary
                           // attributes unchanged but flips RIGHTS_INHERITABLE for [Entry Rights]
                           // and [All Attributes Rights]. Example: an [Entry Rights] right with
                           // the bit set ends with it cleared.
                           long priv = setInheritableBit(rights[h].getProtectedAttrName(), rights[h].getPrivileges(), ((rights[h].getPrivileges() & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE));
                           if (dynamicGroupBit)
                               priv = priv | RBSConstants.RIGHTS_DYNAMIC;
                           // Changing rights[h] in place is enough here because each set builds
                           // its own rights and the context object receives each right once.
                           rights[h].setPrivileges(priv);
                           addACLRights(contextNSObj, rights[h]);
                       }
                   } else {
                      objectType = objectTypeElement.getTextTrim(); 
                      if(objectType.length()>0) {

                         // Only children whose class is the object-class-type text come back, and
                         // a dynamic-group child also gets RIGHTS_DYNAMIC on every right.
                         ResultModifier rm = new ResultModifier("");
			 rm.addFilter(new ResultModifierFilterEntry("*", new String[] {objectType}));
			 ObjectEntryEnumeration children = ns.getChildren(contextOE, rm); 
                         while (children.hasMoreElements()) {
                            boolean dynamicGroupBit = false;
                            ObjectEntry childOE = (ObjectEntry) children.nextElement();
                            String childName = ns.getUnrootedName(childOE);
                            NSObject childNSObj = (NSObject) otherNSObjectsTable.get(childName);
                            if (childNSObj == null) {
                               childNSObj = ns.getDetails(childOE);
                               otherNSObjectsTable.put(childName, childNSObj);
                            }
                            if((childOE.getObjectType().getName().equals("dynamicGroup")) ||
                                                (checkIfDynamicGroupAuxExist(childOE)))
                               dynamicGroupBit = true;
                            for (int h = 0; h < rights.length; h++) {
				long priv = setInheritableBit(rights[h].getProtectedAttrName(), rights[h].getPrivileges(), ((rights[h].getPrivileges() & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE));
				if (dynamicGroupBit)
                                   priv = priv | RBSConstants.RIGHTS_DYNAMIC;
                                // A new RBSRights is made per child because addACLRights writes
                                // merged privileges back into its argument; reusing rights[h]
                                // would carry one child's merged bits, and its dynamic bit, into
                                // the next child.
                                addACLRights(childNSObj, new RBSRights(rights[h].getSubjectName(), rights[h].getProtectedAttrName(), priv));
                            }
                         }
                      }
                   }
                }
             }
          }
       }
    }

    public static RBSRights[] getRightsAssignment(List rightsAssignmentChildren,
                                                                  String subject
                               ) {
       // Builds one RBSRights for the subject from each rights-assignment element that has both an
       // attribute-name child and at least one privilege child; with several attribute-name
       // children the last one wins. Privilege texts are trimmed and passed as strings to the
       // RBSRights constructor. Incomplete elements are skipped, and the result is null rather
       // than empty when none qualify.
       RBSRights[] rights = null;
       Vector rightsAssignmentV =  new Vector();
       for (int i = 0; i < rightsAssignmentChildren.size(); i++) {

          Element rightsAssignmentElement = (Element) rightsAssignmentChildren.get(i);
       
          if (rightsAssignmentElement.hasChildren()) {

             List raChildren = rightsAssignmentElement.getChildren();
	     String attrName = null;       
	     Vector privStrings = new Vector();
	     for (int j = 0; j < raChildren.size(); j++) {
	        Element raElement = (Element) raChildren.get(j);
	        if (raElement.getName().equals("attribute-name")) {
	           attrName = raElement.getTextTrim();
	        }
	        if (raElement.getName().equals("privilege")) {
	           privStrings.add(raElement.getTextTrim());
	        }
	      }                
	      if (privStrings.size()>0 && attrName != null) {
		  String[] strings = new String[privStrings.size()];
		  privStrings.copyInto(strings);
		  RBSRights right = new RBSRights(subject, attrName, strings);
		  rightsAssignmentV.add(right);
	      }
           }      
       }     
       if (rightsAssignmentV.size()>0) {
	   rights = new RBSRights[rightsAssignmentV.size()];
	   rightsAssignmentV.copyInto(rights);
       }     
       return rights;    
    }

    /**
     * Withdraws what setSecondaryRights granted, rebuilding each right with the same privilege
     * steps and passing it to removeACLRights. The [root] choice and the lookup share one try
     * block. A -601 UniqueSPIException while loading a child's details skips only that child
     * instead of ending the call.
     */
    public static void removeSecondaryRights(Element[] secondarySetElements,
                                                               ObjectEntry subjectOE,
                                                               Hashtable otherNSObjectsTable
                                            ) throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException {
       if((secondarySetElements == null) || (subjectOE == null))
           return;
       NDSNamespace ns = (NDSNamespace) subjectOE.getObjectType().getNamespace();
       
       for (int i = 0; i < secondarySetElements.length; i++) {
          Element currentSetElement = secondarySetElements[i];
          Element contextPathElement = currentSetElement.getChild("context-path");
          if (contextPathElement != null) {
             List rightsAssignmentChildren = currentSetElement.getChildren("rights-assignment");
             RBSRights[] rights = getRightsAssignment(rightsAssignmentChildren, ns.getUnrootedName(subjectOE));
             if (rights != null) {
                String contextPath = contextPathElement.getTextTrim();
                if (contextPath.length() > 0) {
                   ObjectEntry contextOE = null;
                   try {
                      contextOE = contextPath.equalsIgnoreCase("[root]") ? subjectOE.getRoot() : ns.getObjectEntry(subjectOE.getRoot(),contextPath);
                   } catch(SPIException e) {
                      if((e instanceof UniqueSPIException) && (((UniqueSPIException)e).getErrorCode()==-601))
                         continue;
                      else
                         throw e;
                   }
                   String objectType = null;
                   Element objectTypeElement =  currentSetElement.getChild("object-class-type");
                   if (objectTypeElement == null) {
                      boolean dynamicGroupBit = false;
                      if((contextOE.getObjectType().getName().equals("dynamicGroup")) ||
                                          (checkIfDynamicGroupAuxExist(contextOE)))
                          dynamicGroupBit = true;                        
                      String contextName = ns.getUnrootedName(contextOE);
                      NSObject contextNSObj = (NSObject) otherNSObjectsTable.get(contextName);
                      if (contextNSObj == null) {
                         contextNSObj = ns.getDetails(contextOE);
                         otherNSObjectsTable.put(contextName, contextNSObj);
                      }
                      for (int h = 0; h < rights.length; h++) {
                         long priv = setInheritableBit(rights[h].getProtectedAttrName(), rights[h].getPrivileges(), ((rights[h].getPrivileges() & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE));
                         if (dynamicGroupBit)
                            priv = priv | RBSConstants.RIGHTS_DYNAMIC;
                         rights[h].setPrivileges(priv);
                         removeACLRights(contextNSObj, rights[h]);
                      }
                   } else {
                      objectType = objectTypeElement.getTextTrim();
                      if(objectType.length()>0) {
                         ResultModifier rm = new ResultModifier("");
			 rm.addFilter(new ResultModifierFilterEntry("*", new String[] {objectType}));
			 ObjectEntryEnumeration children = ns.getChildren(contextOE, rm);
                         while (children.hasMoreElements())	{
                            boolean dynamicGroupBit = false;
                            ObjectEntry childOE = (ObjectEntry) children.nextElement();
                            String childName = ns.getUnrootedName(childOE);
                            NSObject childNSObj = (NSObject) otherNSObjectsTable.get(childName);
                            if (childNSObj == null) {
                              try {
                                 childNSObj = ns.getDetails(childOE);
                                 otherNSObjectsTable.put(childName, childNSObj);
                              } catch(SPIException e) {
                                 if((e instanceof UniqueSPIException) && (((UniqueSPIException)e).getErrorCode()==-601))
                                    continue;
                                 else
                                    throw e;
                                }
                            }
                            if((childOE.getObjectType().getName().equals("dynamicGroup")) ||
                                (checkIfDynamicGroupAuxExist(childOE))) {
                               dynamicGroupBit = true;
                            } 
                            for (int h = 0; h < rights.length; h++) {
                               long priv = setInheritableBit(rights[h].getProtectedAttrName(), rights[h].getPrivileges(), ((rights[h].getPrivileges() & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE));
                               if (dynamicGroupBit)
                                  priv = priv | RBSConstants.RIGHTS_DYNAMIC;
                               removeACLRights(childNSObj, new RBSRights(rights[h].getSubjectName(), rights[h].getProtectedAttrName(), priv));
                            }
                         }
                      }
                   }
                }
	     }
          }
       }
    }

    /**
     * Returns the task's rights that no other content of the role also grants. Other content is
     * told apart by unrooted name compared without case and is cast to RBSTask. Rights are
     * compared with the one-argument RBSRights.equals on values as the tasks return them. Example:
     * this task grants r1 and r2 and another grants r2, so only r1 is returned. Null when the task
     * has no rights, the role has no content, or every right is shared.
     */
    private static RBSRights[] getRightsToRemove(RBSRole role, RBSTask task) throws SPIException {
       RBSRights[] returnRights = null;
       RBSRights taskValues[] = task.getRights();
       if(taskValues != null) {
          RBSObject allContent[] = role.getContent();
          if(allContent != null) {
            NDSNamespace ns = (NDSNamespace) task.getObjectEntry().getObjectType().getNamespace();
            String taskName = ns.getUnrootedName(task.getObjectEntry());
            Vector rightsV = new Vector();
            // for getting all the rights of the other tasks in the role
            for(int i=0; i < allContent.length; i++) {
                String tName = ns.getUnrootedName(allContent[i].getObjectEntry());
                if(!tName.equalsIgnoreCase(taskName)) {
                  RBSRights[] taskRights = ((RBSTask)allContent[i]).getRights();
                  if (taskRights != null) {
                     for (int j = 0; j < taskRights.length; j++) {
                       rightsV.add(taskRights[j]);
                     }
                  }
                }
            }
            Vector taskValuesV = new Vector();
            for(int h=0; h < taskValues.length; h++) {
                boolean add = true;
                for(int j=0; j < rightsV.size(); j++) {
                    RBSRights testRights = (RBSRights) rightsV.elementAt(j);
                    if(taskValues[h].equals(testRights)) {
                       add = false;
                       break;
                    } 
                }
                if(add)
                   taskValuesV.add(taskValues[h]);
           }
           if(taskValuesV.size()>0) {
              returnRights = new RBSRights[taskValuesV.size()];
              taskValuesV.copyInto(returnRights);
           }
          }
       }
       return returnRights;
    }

    /**
     * Decoder for setInheritableBit: for [Entry Rights] and [All Attributes Rights] a clear
     * RIGHTS_INHERITABLE means inherited, and for other names a set bit does. The ACL merge and
     * removal paths use it to carry a stored entry's inheritance through their changes.
     */
    static boolean isInheritedBitset(String attrName, long priv) {

       boolean retVal = false;
       if(attrName.equalsIgnoreCase("[Entry Rights]") ||
          attrName.equalsIgnoreCase("[All Attributes Rights]")) {

           if((priv & RBSConstants.RIGHTS_INHERITABLE) != RBSConstants.RIGHTS_INHERITABLE)
              retVal = true;
       } else {
           if((priv & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE)
              retVal = true;
       }
       return retVal;
    }

    /*
     * Returns true if the ObjectType's name matches strKnownType,
     * or, when bDerivedOK is set, if it derives from strKnownType.
     * otherwise returns false
     */
    public static boolean isOfType(ObjectType type,
			    	   String strKnownType,
                      		   boolean bDerivedOK
          ) {
	// A null type never matches. The direct match ignores case, while the parent search compares
	// names with case, and when strKnownType is Top only a direct match counts.
	if(null == type) 
	{
	    return false;
	}
   
	String name = type.getName();
	if(name.equalsIgnoreCase(strKnownType)) {
	    return true; // direct match with found reflective type
	}

	if(bDerivedOK && !(strKnownType.equalsIgnoreCase("Top"))) 
	{
	    return checkParentType(type, strKnownType);
	}
	return false;
    }

    /*
     * checkParentType will recursively(parent/grand parent/ ...) 
     * check to see if classes can be extrapolated to the current class.
     * if derived class is found then true is returned else false is returned.
     */
    private static boolean checkParentType(ObjectType type, String strKnownType) {
	// Searches depth-first, recursing into each parent's own parents before trying the next
	// sibling and skipping null entries. Example: for a class whose parent derives from Group,
	// Group is found one level up from the parent and true is returned.
	ObjectType []	parents = type.getParentTypes();
	if(parents != null) {
	    for(int k = 0; k < parents.length; k++) {
	        if(parents[k] != null) {
		    if(0 == parents[k].getName().compareTo(strKnownType)) {
			return true;
		    } else if(checkParentType(parents[k], strKnownType)) {
		    	return true;
		    }
		}
	    }
	} else {
	    return false;
	}
	return false;
    }

    public static boolean checkSpecialTypes(ObjectEntry objectEntry, String dynamicGroupSearchType)
                               throws SPIException {

       // True for containers, for Group and Organizational Role and classes derived from them,
       // and, only when dynamicGroupSearchType equals DynamicGroupObjects&AuxClasses in any case,
       // for objects carrying dynamicGroupAux. The directory read in checkIfDynamicGroupAuxExist
       // runs last, only when the type tests fail. The rights methods use true to make the member
       // itself the subject instead of the role's scope object.
       boolean retFlag = false;
       if (objectEntry.getObjectType().isContainer() ||
           isOfType(objectEntry.getObjectType(), "Group", true) ||
           isOfType(objectEntry.getObjectType(), "Organizational Role", true) ||
           ((dynamicGroupSearchType.equalsIgnoreCase("DynamicGroupObjects&AuxClasses")) &&
                                     checkIfDynamicGroupAuxExist(objectEntry)))
           retFlag = true;
       return retFlag;
    }

    public static boolean checkIfDynamicGroupAuxExist(ObjectEntry objectEntry)
                               throws SPIException {
        // Reads Object Class through the namespace on each call, with no caching, and looks for
        // the exact, case-sensitive value dynamicGroupAux in each value's string form. A missing
        // attribute or enumeration gives false.
        boolean found = false;
        NDSNamespace namespace = (NDSNamespace)objectEntry.getNamespace();
        ObjectAttribute objAttr = namespace.getAttribute(objectEntry, "Object Class");
        if (objAttr != null){
          Enumeration valueComponents = objAttr.getValueComponents();
          if(valueComponents != null) {
              String value = null;
              while(valueComponents.hasMoreElements()) {
                value = valueComponents.nextElement().toString();
                if (value.equals("dynamicGroupAux")) {
                  found = true;
                  break;
                }
              }
          }
        }
        return found;
    }
}
