package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.exceptions.UniqueSPIException;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ResultModifier;
import com.novell.application.console.snapin.ResultModifierFilterEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
* This class provides methods for adding members or contents to an rbsRole,
* deleting members or contents from an rbsRole and creating association between
* an rbsRole and an rbsTask or rbsBook and an rbsRole and its members.
*
* An rbsRole consists of a set of directly associated rbsTask or rbsBook
* objects, called its content, and a set of members.
*/

public class RBSRole extends RBSObject {
    
    /**
     * Cache of NSObjects keyed by unrooted name, with "[root]" for the tree root. Every add or
     * delete edits the same cached instance of an object, so changes accumulate until update()
     * writes them. It is never cleared, so later calls keep using the same instances.
     */
    private Hashtable otherNSObjectsTable = new Hashtable(20);
    
    /**
    * Creates an RBSRole for the given object entry.
    */
    public RBSRole(ObjectEntry objectOE){
        super(objectOE);
    }
    
    /**
    * Creates an RBSRole for the given namespace object.
    */
    public RBSRole(NSObject obj){
        super(obj);
    }
    
    /**
    Returns an array of RBS task or book objects that are contained by this
    rbsRole instance.
    * @return an array of RBS task or book objects that are contained by this
    rbsRole instance, or null if the role has no content
    * @exception SPIException There was a general failure
    */
    public RBSObject[] getContent() throws SPIException {
        verifyNSObject();
        
        Vector contentVector = new Vector(10);
        RBSObject[] content = null;
        String objectType;
        
        Enumeration attribute = NSModel.getAttribute(oe, nsObj, "rbsContent");
        
        if (attribute != null) {
            
            while(attribute.hasMoreElements()) {
                ValueList vl = (ValueList) attribute.nextElement();
                TypedNameFacade facade = (TypedNameFacade) vl.createFacade();
                ObjectEntry currentOE = ns.getObjectEntry(oe.getRoot(), facade.getObject());
                
                objectType = currentOE.getObjectType().getName();
                // For rbsRole2 only rbsTask2 counts as a task. For the older class only rbsTask
                // does. Any other type is treated as a book.
                if (objectClassName.equalsIgnoreCase("rbsRole2")) {
                    if (objectType.equalsIgnoreCase("rbsTask2"))
                        contentVector.addElement(new RBSTask(currentOE));
                    else contentVector.addElement(new RBSBook(currentOE));
                } else {
                    if (objectType.equalsIgnoreCase("rbsTask"))
                        contentVector.addElement(new RBSTask(currentOE));
                    else contentVector.addElement(new RBSBook(currentOE));
                }
            } 
            // An attribute with no values gives a zero-length array. null is returned only when
            // the attribute is absent.
            content = new RBSObject[contentVector.size()];
            for (int i=0; i < contentVector.size(); i++) {
                content[i] = (RBSObject) contentVector.elementAt(i);
            }
            return content;
        }
        
        return content;
    }
    
    /**
    * Sets the content of this rbsRole to the given array of tasks and/or
    * books. If null is passed in, the content will be set to its default
    * empty state by removing all contents.
    * This method will add and or delete rights.
    * @param content An array of RBS tasks and/or books used in the replacement of the
    * current set of tasks and/or books in this rbsRole instance.
    * @param dynamicGroupSearchType The search type passed on to RBSUtil when
    * checking the member types.
    * @exception SPIException There was a general failure
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception RBSException This occurs when there is an error adding or
    *      removing RBS rights.
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public void setContent(RBSObject[] content, String dynamicGroupSearchType) throws SPIException,
    SnapinVetoException, NamespaceException, ComponentCreationException,
    RBSException, JDOMException, IOException {
        verifyNSObject();
        
        if (content == null) {
            // A null argument only removes the current content and revokes its rights.
            deleteContent(getContent(), dynamicGroupSearchType);
            return;
        }
        
        // All current content is removed before the new content is added. Items in both sets
        // therefore have their rights revoked and granted again.
        deleteContent(getContent(), dynamicGroupSearchType);
        addContent(content, dynamicGroupSearchType);
    }
    
    /**
    * Takes an array of RBS task or book objects and adds them to this
    * rbsRole. Passing in null for the content parameter will immediately
    * return void. This method automatically grants rights to the appropriate
    * members, if any exist.
    * @param content An array of RBS task or book objects to be added to this
    * rbsRole's content collection.
    * @param dynamicGroupSearchType The search type passed on to RBSUtil when
    * checking the member types.
    * @exception SPIException There was a general failure
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception RBSException This occurs when there is an error adding or
    *      removing RBS rights.
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public void addContent(RBSObject[] content, String dynamicGroupSearchType) throws SPIException,
    SnapinVetoException, NamespaceException, ComponentCreationException,
    RBSException, JDOMException, IOException {
        
        // A null array returns before verifyNSObject is called.
        if (content == null) return;
        
        verifyNSObject();
        
        NSObject taskObj = null;
        ObjectEntry taskOE = null;
        
        for (int i=0; i < content.length; i++) {
            taskOE = content[i].getObjectEntry();
            String taskName = ns.getUnrootedName(taskOE);
            
            // Uses the cached NSObject if one exists, so edits from earlier calls are not lost to
            // a fresh read.
            taskObj = (NSObject) otherNSObjectsTable.get(taskName);
            if (taskObj == null) {
                taskObj = ns.getDetails(taskOE);
                otherNSObjectsTable.put(taskName, taskObj);
            }
            
            // The content relation is written before rights are granted.
            NSModel.makeTypedNameRelation(nsObj, taskObj, "rbsContent",
            "rbsContentMembership", 0, 0, 0, 0);
            
            //Check if member exist.
            RBSAssociation[] assc = getMembers();
            if (assc != null) {
                // Grant the rights of the book or task to the members
                if (content[i] instanceof RBSBook)
                    RBSUtil.addRightsForBook(this, content[i], otherNSObjectsTable, dynamicGroupSearchType);
                else RBSUtil.addRightsForTask(this, content[i], otherNSObjectsTable, dynamicGroupSearchType);
            }
        }
    }
    
    /**
    * Takes an array of RBS task or book objects and disassociates them to this
    * rbsRole. Passing in null for the content parameter will immediately
    * return void. To delete all tasks and/or books call <code>setContent()</code>
    * with the content parameter as null.
    * @param content An array of RBS task or book objects to be deleted from this
    * rbsRole's content collection.
    * @param dynamicGroupSearchType The search type passed on to RBSUtil when
    * checking the member types.
    * @exception SPIException There was a general failure
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception RBSException This occurs when there is an error adding or
    *      removing RBS rights.
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public void deleteContent(RBSObject[] content, String dynamicGroupSearchType) throws SPIException,
    NamespaceException, SnapinVetoException, ComponentCreationException,
    RBSException, JDOMException, IOException {
        if (content == null) return;
        
        verifyNSObject();
        NSObject taskObj = null;
        ObjectEntry taskOE = null;
        for (int i=0; i < content.length; i++) {
            taskOE = content[i].getObjectEntry();
            String taskName = ns.getUnrootedName(taskOE);
            
            taskObj = (NSObject) otherNSObjectsTable.get(taskName);
            if (taskObj == null) {
                taskObj = ns.getDetails(taskOE);
                otherNSObjectsTable.put(taskName, taskObj);
            }
            
            // Remove association between the rbsRole and the task
            NSModel.removeTypedNameRelation(nsObj, taskObj, "rbsContent",
            "rbsContentMembership", 0, 0, 0, 0);
            
            //Check if any members exist
            RBSAssociation[] assc = getMembers();
            // Rights are removed only when the role still reports members.
            if (assc != null) {
                // Remove the rights of the book or task from the members
                if (content[i] instanceof RBSBook)
                    RBSUtil.removeRightsForBook(this, content[i], otherNSObjectsTable, dynamicGroupSearchType);
                else RBSUtil.removeRightsForTask(this, content[i], otherNSObjectsTable, dynamicGroupSearchType);
            }
        }
    }
    
    /**
    * Takes information from the namespace and returns an array of
    * rbsAssociation objects describing the members of this rbsRole. Each
    * rbsMember value is paired with the rbsTrusteeOf value of the same
    * interval, which gives the scope of the association.
    * @return An array of rbsAssociation objects describing all of the members
    * of this rbsRole instance, or null if there are none
    * @exception SPIException There was a general failure
    * @exception RBSException There was an error with an RBS method
    */
    public RBSAssociation[] getMembers() throws SPIException, RBSException {
        Vector v = new Vector(10);
        ObjectEntry roleOE = getObjectEntry();
        ns.getUnrootedName(roleOE);
        ObjectEntry objectOE = null;
        ObjectEntry scopeOE = null;
        boolean inherit = false;
        boolean rightsSet = false;
        long index = 0;
        verifyNSObject();
        
        // Each rbsMember value is paired with the rbsTrusteeOf value that has the same interval.
        // The interval is the link between the two.
        Enumeration memberSet = NSModel.getAttribute(oe, nsObj, "rbsMember");
        ObjectAttribute trusteeAttrib = nsObj.getAttribute("rbsTrusteeOf");
        
        if (memberSet != null) {
            while (memberSet.hasMoreElements()) {
                ValueList vl = (ValueList) memberSet.nextElement();
                TypedNameFacade memberFacade = (TypedNameFacade) vl.createFacade();
                index = memberFacade.getInterval();
                String objectName = memberFacade.getObject();
                objectOE = ns.getObjectEntry(oe.getRoot(), objectName);
                
                // Without an rbsTrusteeOf attribute no association is built, so the result is null
                // even if members exist.
                if (trusteeAttrib != null) {
                    // Reset for each member so that one member's scope is not reused for the next.
                    scopeOE = null;
                    
                    Enumeration trusteeSet = trusteeAttrib.getValueComponents();
                    
                    while (trusteeSet.hasMoreElements()) {
                        vl = (ValueList) trusteeSet.nextElement();
                        TypedNameFacade trusteeFacade = (TypedNameFacade) vl.createFacade();
                        
                        // The first trustee value with a matching interval is used. Later ones
                        // with the same interval are ignored by the break below.
                        if (index != trusteeFacade.getInterval()) continue;
                        
                        String objName = trusteeFacade.getObject();
                        // A trustee name that both starts and ends with "." is taken as the tree
                        // root.
                        if (objName.startsWith(".") && objName.endsWith("."))
                            scopeOE = oe.getRoot();
                        else scopeOE = ns.getObjectEntry(oe.getRoot(), trusteeFacade.getObject());
                        
                        inherit = RBSUtil.isInheritedBitset(trusteeFacade.getLevel());
                        
                        // Only rbsRole2 stores the rights-set flag in the level. For the older
                        // class every association counts as rights set.
                        if (objectClassName.equalsIgnoreCase("rbsRole2"))
                            rightsSet = RBSUtil.isRightsSet(trusteeFacade.getLevel());
                        else rightsSet = true;
                        break;
                    }
                    
                    // A member with no trustee value of the same interval is left out of the
                    // result.
                    if (scopeOE != null)
                        v.addElement(new RBSAssociation(objectOE, this, scopeOE, index, inherit, rightsSet));
                }
            }
        }
        // Returns null rather than an empty array. Callers test for null.
        if (v.size() != 0) {
            RBSAssociation[] assc = new RBSAssociation[v.size()];
            v.copyInto(assc);
            return assc;
        }
        return null;
    }
    
    /**
    * Sets information in the namespace regarding this rbsRole's members.
    * Passing in null for the association parameter will delete all members from this
    * rbsRole. This method will add and or delete rights.
    * @param members An array of rbsAssociation objects describing all of the members
    * of this rbsRole.
    * @param dynamicGroupSearchType The search type passed on to RBSUtil when
    * checking the member types.
    * @exception SPIException There was a general failure
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception RBSException There was an error with an RBS method
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public void setMembers(RBSAssociation[] members, String dynamicGroupSearchType) throws SPIException, RBSException,
    SnapinVetoException, NamespaceException, ComponentCreationException,
    IOException, JDOMException {
        verifyNSObject();
        if (members == null) {
            deleteMembers(getMembers(), dynamicGroupSearchType);
        } else {
            // All current members are removed before the new ones are added. Members in both sets
            // lose and regain their ACLs and rights.
            deleteMembers(getMembers(), dynamicGroupSearchType);
            addMembers(members, dynamicGroupSearchType);
        }
    }
    
    /**
    * Takes an array of rbsAssociation objects describing this rbsRole's
    * members and adds them to the rbsRole. Passing in null for
    * the assc parameter will do nothing.
    * @param assc An array of rbsAssociation objects describing this rbsRole's
    * members
    * @param dynamicGroupSearchType The search type passed on to RBSUtil when
    * checking the member types.
    * @exception SPIException There was a general failure
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception RBSException There was an error with an RBS method
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public void addMembers(RBSAssociation[] assc, String dynamicGroupSearchType) throws SPIException,
    NamespaceException, ComponentCreationException, RBSException, SnapinVetoException,
    IOException, JDOMException {
        verifyNSObject();
        RBSScope scopeObject;
        
        if (assc == null) return;
        Hashtable secondaryRightsTable = new Hashtable();
        
        // Retrieve this information one time
        boolean selfProvisioning = RBSUtil.getSelfProvisioningFromParameters(oe, nsObj);
        
        ObjectEntry memberOE;
        for (int i=0; i < assc.length; i++) {
            scopeObject = null;
            // member
            memberOE = assc[i].getMember();
            String memberName = ns.getUnrootedName(memberOE);
            
            NSObject memberObj;
            memberObj = (NSObject) otherNSObjectsTable.get(memberName);
            if (memberObj == null) {
                memberObj = ns.getDetails(memberOE);
                otherNSObjectsTable.put(memberName, memberObj);
            }
            
            // scope
            
            ObjectEntry scopeOE = assc[i].getScope();
            String scopeName = null;
            String scopeOT = scopeOE.getObjectType().getName();
            // The tree root is keyed as "[root]" in the cache and in scope matching. Every lookup
            // must use the same rule or the root scope is never found.
            if (scopeOT.equals("Top")) scopeName = "[root]";
            else scopeName = ns.getUnrootedName(scopeOE);
            
            NSObject scopeObj;
            scopeObj = (NSObject) otherNSObjectsTable.get(scopeName);
            if (scopeObj == null) {
                scopeObj = ns.getDetails(scopeOE);
                otherNSObjectsTable.put(scopeName, scopeObj);
            }
            
            // The association is written before any scope work, so a later failure leaves the
            // association in place.
            RBSUtil.createAssociation(assc[i], memberObj, nsObj, scopeObj);
            
            // The false branch handles regular members through rbsScope objects. The other branch
            // handles special types, such as dynamic groups, with direct ACLs.
            if (RBSUtil.checkSpecialTypes(memberOE, dynamicGroupSearchType) == false) {
                // Check if a corresponding scope exist, else create
                Enumeration enumeration = otherNSObjectsTable.elements();
                // Only cached NSObjects are scanned. That covers rbsScope objects loaded or
                // created earlier through this instance. A match needs the same context name
                // ("[root]" for the tree root) and the same inheritable flag.
                while (enumeration.hasMoreElements()) {
                    NSObject otherObj = (NSObject) enumeration.nextElement();
                    String otherOT = otherObj.getObjectEntry().getObjectType().getName();
                    if (otherOT.equalsIgnoreCase("rbsScope") || otherOT.equalsIgnoreCase("rbsScope2")) {
                        RBSScope scope = new RBSScope(otherObj);
                        ObjectEntry rbsScopeOE = scope.getContext();
                        
                        // A context of type Top is the tree root, so it matches only the "[root]"
                        // scope name.
                        if (rbsScopeOE.getObjectType().getName().equals("Top")) {
                            if (scopeName.equalsIgnoreCase("[root]")) {
                                if (scope.getInheritable() == assc[i].isInherited()){
                                    scopeObject = scope;
                                    break;
                                }
                            } else continue;
                        } else {
                            if (scopeName.equalsIgnoreCase(ns.getUnrootedName(rbsScopeOE))) {
                                if (scope.getInheritable() == assc[i].isInherited()){
                                    scopeObject = scope;
                                    break;
                                }
                            } else continue;
                        }
                    }
                }
                
                // Lookup order: scopes already in the cache, then existing child scopes of this
                // role, then a new one. A new one is created only when the association has rights
                // set.
                if (scopeObject == null) {
                    NSObject rbsScopeObj = null;
                    scopeObject = getScopeObject(scopeOE, assc[i].isInherited());
                    if (scopeObject != null) {
                        // The scope's details are re-read and cached under its unrooted name, so
                        // later members with the same context and flag find it in the scan above.
                        rbsScopeObj = ns.getDetails(scopeObject.getObjectEntry());
                        scopeObject = new RBSScope(rbsScopeObj);
                        ObjectEntry rbsScopeOE = rbsScopeObj.getObjectEntry();
                        String rbsScopeName = ns.getUnrootedName(rbsScopeOE);
                        otherNSObjectsTable.put(rbsScopeName, rbsScopeObj);
                    } else if (assc[i].isRightsSet()){
                        // Create a new rbsScope object
                        String name = null;
                        if (scopeOT.equals("Top")) name = "[root]";
                        else name = scopeOE.getName();
                        // The new scope is named after the context's short name, or "[root]".
                        // createRBSScopeObject adds a counter if that name is taken.
                        rbsScopeObj = createRBSScopeObject(getObjectEntry(), name);
                        scopeObject = new RBSScope(rbsScopeObj);
                        scopeObject.setContext(scopeOE);
                        
                        String isInheritable = null;
                        if (assc[i].isInherited()) isInheritable = "true";
                        else isInheritable = "false";
                        
                        //Set the rbsXMLInfo value
                        Element element = new Element("rbs-xml-info");
                        Document doc = new Document(element);
                        doc.getRootElement().addContent(new Element("rbs-Inheritable").setText(isInheritable));
                        try {
                            // The inheritable flag is kept in the scope's XML info as "true" or
                            // "false". getInheritable is compared against it when scopes are
                            // matched.
                            scopeObject.setrbsXMLInfo(doc);
                        } catch (SPIException e) {
                            // Error code -603 from setting the XML info is ignored, and the new
                            // scope is still used. Any other SPIException propagates.
                            if (e instanceof UniqueSPIException &&
                            ((UniqueSPIException)e).getErrorCode() == -603) {
                                // Ignore error code -603
                            } else {
                                throw e;
                            }
                        }
                        
                        // Add ACL to RBS collection to self
                        ObjectEntry roleOE = getObjectEntry();
                        ObjectEntry collectionOE = roleOE.getParent();
                        String collectionName = ns.getUnrootedName(collectionOE);
                        
                        NSObject collectionObj;
                        collectionObj = (NSObject) otherNSObjectsTable.get(collectionName);
                        if (collectionObj == null) {
                            collectionObj = ns.getDetails(collectionOE);
                            otherNSObjectsTable.put(collectionName, collectionObj);
                        }
                        
                        // The new rbsScope object becomes a trustee of the role's parent
                        // collection.
                        String trustee = ns.getUnrootedName(scopeObject.getObjectEntry());
                        RBSRights attrRights = new RBSRights(trustee, "[All Attributes Rights]",
                        RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.PROP_RIGHTS_READ, true)));
                        
                        RBSUtil.addACLRights(collectionObj, attrRights);
                        
                        ObjectEntry rbsScopeOE = rbsScopeObj.getObjectEntry();
                        String rbsScopeName = ns.getUnrootedName(rbsScopeOE);
                        otherNSObjectsTable.put(rbsScopeName, rbsScopeObj);
                    }
                }
                
                // Update scope object
                if (assc[i].isRightsSet()) scopeObject.addMember(memberObj);
                else{
                    // Add ACL to RBS collection to self
                    ObjectEntry roleOE = getObjectEntry();
                    ObjectEntry collectionOE = roleOE.getParent();
                    String collectionName = ns.getUnrootedName(collectionOE);
                    
                    NSObject collectionObj;
                    collectionObj = (NSObject) otherNSObjectsTable.get(collectionName);
                    if (collectionObj == null) {
                        collectionObj = ns.getDetails(collectionOE);
                        otherNSObjectsTable.put(collectionName, collectionObj);
                    }
                    
                    RBSRights attrRights = new RBSRights(memberName, "[All Attributes Rights]",
                    RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.PROP_RIGHTS_READ, true)));
                    
                    RBSUtil.addACLRights(collectionObj, attrRights);
                }
            } else {
                // Add ACL to RBS collection to self
                ObjectEntry collectionOE = getObjectEntry().getParent();
                String collectionName = ns.getUnrootedName(collectionOE);
                
                NSObject collectionObj;
                collectionObj = (NSObject) otherNSObjectsTable.get(collectionName);
                if (collectionObj == null) {
                    collectionObj = ns.getDetails(collectionOE);
                    otherNSObjectsTable.put(collectionName, collectionObj);
                }
                
                // Add ACL to the RBS collection for 'All Attribute'
                if (memberOE.getObjectType().getName().equals("dynamicGroup") == false &&
                RBSUtil.checkIfDynamicGroupAuxExist(memberOE) == false){
                    
                    RBSUtil.addACLRights(collectionObj, new RBSRights(memberName,
                    "[All Attributes Rights]",
                    RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.PROP_RIGHTS_READ, true))));
                    
                    // rbsRole2 writes to rbsAssignedRoles2 and the older class to
                    // rbsAssignedRoles. The delete path must use the same attribute.
                    if (objectClassName.equalsIgnoreCase("rbsRole2"))
                        // Add ACL to the member for 'rbsAssignedRoles2'
                        RBSUtil.addACLRights(memberObj, new RBSRights(memberName, "rbsAssignedRoles2", RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ)));
                    else
                        // Add ACL to the member for 'rbsAssignedRoles'
                        RBSUtil.addACLRights(memberObj, new RBSRights(memberName, "rbsAssignedRoles", RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ)));
                    
                    // Only Organizational Role members also get the "Role Occupant" ACL.
                    if (memberOE.getObjectType().getName().equals("Organizational Role"))
                        // Add ACL to the member for 'Role Occupant'
                        RBSUtil.addACLRights(memberObj, new RBSRights(memberName, "Role Occupant", RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ)));
                } else {
                    // Add ACL to the RBS collection for 'All Attribute'
                    RBSUtil.addACLRights(collectionObj, new RBSRights(memberName,
                    "[All Attributes Rights]",
                    RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ, true))));
                    
                    if (objectClassName.equalsIgnoreCase("rbsRole2"))
                        // Add ACL to the member for 'rbsAssignedRoles2'
                        RBSUtil.addACLRights(memberObj, new RBSRights(memberName, "rbsAssignedRoles2", RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ)));
                    else
                        // Add ACL to the member for 'rbsAssignedRoles'
                        RBSUtil.addACLRights(memberObj, new RBSRights(memberName, "rbsAssignedRoles", RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ)));
                    //Add ACL to the group for member
                    RBSUtil.addACLRights(memberObj, new RBSRights(memberName, "Member", RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ)));
                }
            }
            
            // Task rights are pushed for every rights-set association, special-type members
            // included. Content is re-read for each association.
            if (assc[i].isRightsSet()) {
                RBSObject[] rbsObjects = getContent();
                
                if (rbsObjects != null) {
                    for (int j=0; j < rbsObjects.length; j++) {
                        // Every content entry is cast to RBSTask here.
                        RBSRights[] taskValues = ((RBSTask)rbsObjects[j]).getRights();
                        
                        if (taskValues != null) {
                            Vector selfValues = new Vector();
                            Vector adminValues = new Vector();
                            
                            for (int k=0; k < taskValues.length; k++) {
                                boolean dynamicGroupBit = false;
                                // If in self provisioning mode, set the subject name to [This]
                                // If in delegation mode, and member is a dynamic group or qualified by class,
                                // set the subject name to the member object name
                                // Otherwise, use the rbsScope object name for the subject name
                                
                                if (selfProvisioning == true) {
                                    // In self-provisioning mode the subject is always "[This]",
                                    // whatever the member type.
                                    taskValues[k].setSubjectName("[This]");
                                } else {
                                    // Special-type members have no rbsScope, so the member itself
                                    // is the subject.
                                    if (RBSUtil.checkSpecialTypes(assc[i].getMember(), dynamicGroupSearchType)) {
                                        taskValues[k].setSubjectName(ns.getUnrootedName(assc[i].getMember()));
                                        
                                        // Check if we need to set the dynamic group bit or not
                                        if (assc[i].getMember().getObjectType().getName().equals("dynamicGroup")
                                        || RBSUtil.checkIfDynamicGroupAuxExist(assc[i].getMember()) == true) dynamicGroupBit = true;
                                    } else {
                                        // Regular members get rights through their rbsScope, so
                                        // the scope object's name is the subject. scopeObject is
                                        // non-null here because the rights-set path above always
                                        // finds or creates one.
                                        taskValues[k].setSubjectName(ns.getUnrootedName(scopeObject.getObjectEntry()));
                                    }
                                }
                                String attribute = taskValues[k].getProtectedAttrName();
                                long privileges = taskValues[k].getPrivileges();
                                // The inheritable bit follows the association's inherit flag, so
                                // the same task rights can be written both inheritable and not.
                                if (assc[i].isInherited()) privileges = RBSUtil.setInheritableBit(attribute, privileges, true);
                                else privileges = RBSUtil.setInheritableBit(attribute, privileges, false);
                                
                                if (selfProvisioning == true) {
                                    //if the high bits are set, it is considered a secondary set right
                                    if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING) {
                                        // Subtracting the widened int clears the high bits and leaves
                                        // the low 31 bits, so 0xFFFFFFFF80000002 becomes 2.
                                        privileges = privileges - RBSConstants.RIGHTS_SELF_PROVISIONING;
                                        taskValues[k].setPrivileges(privileges);
                                        selfValues.add(taskValues[k]);
                                    } else {
                                        taskValues[k].setPrivileges(privileges);
                                        adminValues.add(taskValues[k]);
                                    }
                                    //In delegation mode, only interested in primary rights
                                } else if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) != RBSConstants.RIGHTS_SELF_PROVISIONING) {
                                    // RIGHTS_DYNAMIC marks rights whose subject is a dynamic group. It
                                    // is only added in delegation mode, never to self-provisioning
                                    // rights.
                                    if (dynamicGroupBit) privileges |= RBSConstants.RIGHTS_DYNAMIC;
                                    taskValues[k].setPrivileges(privileges);
                                    adminValues.add(taskValues[k]);
                                }
                            }
                            
                            // Self provisioning: use the secondary self rights, or the admin rights if there are none
                            if (selfProvisioning == true) {
                                taskValues = new RBSRights[selfValues.size()];
                                selfValues.copyInto(taskValues);
                                
                                // When no secondary self rights exist, the primary rights are used
                                // instead, so self-provisioning falls back to the admin set.
                                if (taskValues.length == 0) {
                                    taskValues = new RBSRights[adminValues.size()];
                                    adminValues.copyInto(taskValues);
                                } else {
                                    // In self provisioning mode for the primary rights,
                                    // if the self right is just secondary, then take it out, do not add it in.
                                    if ((taskValues.length == 1 && taskValues[0].getProtectedAttrName().equals("[No Self Rights Assignment]"))) {
                                        taskValues = new RBSRights[0];
                                    }
                                }
                                
                            }
                            
                            else {
                                // In delegation mode, only interested in primary rights
                                taskValues = new RBSRights[adminValues.size()];
                                adminValues.copyInto(taskValues);
                            }
                            
                            //Update the scope with the rights for the user
                            RBSUtil.addACLValuesToScope(scopeObj, taskValues);
                            
                        }
                    }
                    
                    // Now add the secondary rights from the content to either
                    // the rbsScope object or the member depending upon type
                    Element[] secondarySetElements = RBSUtil.getSecondarySetElements(rbsObjects);
                    if (secondarySetElements != null) {
                        // Determine where the rights should be set based on the type of the members
                        ObjectEntry subjectOE = null;
                        
                        // Special-type members never get an rbsScope here, so their secondary
                        // rights go directly on the member.
                        if (scopeObject == null) subjectOE = assc[i].getMember();
                        else subjectOE = scopeObject.getObjectEntry();
                        
                        String subjectName = ns.getUnrootedName(subjectOE);
                        // Several associations can resolve to the same rbsScope or member. The
                        // table makes setSecondaryRights run only once per subject name within one
                        // call.
                        if (secondaryRightsTable.get(subjectName) == null) {
                            secondaryRightsTable.put(subjectName, subjectName);
                            RBSUtil.setSecondaryRights(secondarySetElements, subjectOE, otherNSObjectsTable);
                        }
                    }
                }
            }
        }
    }
    
    /**
    * Takes an array of rbsAssociation objects describing this rbsRole's
    * members and removes them from the rbsRole. Passing in null for
    * the assc parameter will do nothing.
    * @param assc An array of rbsAssociation objects describing this rbsRole's
    * members
    * @param dynamicGroupSearchType The search type passed on to RBSUtil when
    * checking the member types.
    * @exception SPIException There was a general failure
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception RBSException There was an error with an RBS method
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public void deleteMembers(RBSAssociation[] assc, String dynamicGroupSearchType) throws SPIException,
    NamespaceException, SnapinVetoException, ComponentCreationException,
    RBSException, JDOMException, IOException {
        verifyNSObject();
        RBSScope scopeObject;
        
        if (assc == null) return;
        Hashtable secondaryRightsTable = new Hashtable();
        
        // Retrieve this information one time
        boolean selfProvisioning = RBSUtil.getSelfProvisioningFromParameters(oe, nsObj);
        
        ObjectEntry memberOE;
        for( int i=0; i < assc.length; i++ ) {
            scopeObject = null;
            // member
            memberOE = assc[i].getMember();
            String memberName = ns.getUnrootedName(memberOE);
            
            NSObject memberObj;
            memberObj = (NSObject) otherNSObjectsTable.get(memberName);
            if (memberObj == null) {
                memberObj = ns.getDetails(memberOE);
                otherNSObjectsTable.put(memberName, memberObj);
            }
            
            // scope
            ObjectEntry scopeOE = assc[i].getScope();
            String scopeName = null;
            String scopeOT = scopeOE.getObjectType().getName();
            // Same "[root]" naming as in addMembers, so cache keys and scope matches agree.
            if (scopeOT.equals("Top")) scopeName = "[root]";
            else scopeName = ns.getUnrootedName(scopeOE);
            
            NSObject scopeObj;
            scopeObj = (NSObject) otherNSObjectsTable.get(scopeName);
            if (scopeObj == null) {
                scopeObj = ns.getDetails(scopeOE);
                otherNSObjectsTable.put(scopeName, scopeObj);
            }
            
            // The association is removed before any ACL work.
            RBSUtil.deleteAssociation(assc[i], memberObj, nsObj, scopeObj);
            
            if (RBSUtil.checkSpecialTypes(memberOE, dynamicGroupSearchType) == false) {
                // Check if a corresponding scope exist
                Enumeration enumeration = otherNSObjectsTable.elements();
                while (enumeration.hasMoreElements()) {
                    NSObject otherObj = (NSObject) enumeration.nextElement();
                    String otherOT = otherObj.getObjectEntry().getObjectType().getName();
                    if (otherOT.equalsIgnoreCase("rbsScope") || otherOT.equalsIgnoreCase("rbsScope2")) {
                        RBSScope scope = new RBSScope(otherObj);
                        ObjectEntry rbsScopeOE = scope.getContext();
                        
                        if (rbsScopeOE.getObjectType().getName().equals("Top")) {
                            if (scopeName.equalsIgnoreCase("[root]")) {
                                if (scope.getInheritable() == assc[i].isInherited()){
                                    scopeObject = scope;
                                    break;
                                }
                            } else continue;
                        } else {
                            if (scopeName.equalsIgnoreCase(ns.getUnrootedName(rbsScopeOE))) {
                                if (scope.getInheritable() == assc[i].isInherited()){
                                    scopeObject = scope;
                                    break;
                                }
                            } else continue;
                        }
                    }
                }
                
                // An existing child scope is looked up only for rights-set associations. Only
                // those were added as scope members.
                if (scopeObject == null && assc[i].isRightsSet()){
                    scopeObject = getScopeObject(scopeOE, assc[i].isInherited());
                    if (scopeObject != null) {
                        NSObject rbsScopeObj = ns.getDetails(scopeObject.getObjectEntry());
                        // The found instance is kept, and only its NSObject is replaced with the
                        // freshly read details, which are also cached.
                        scopeObject.setNSObject(rbsScopeObj);
                        
                        ObjectEntry rbsScopeOE = rbsScopeObj.getObjectEntry();
                        String rbsScopeName = ns.getUnrootedName(rbsScopeOE);
                        otherNSObjectsTable.put(rbsScopeName, rbsScopeObj);
                    }
                }
                
                //delete object from the scope object
                if (scopeObject != null && assc[i].isRightsSet()) scopeObject.deleteMember(memberObj);
                
                if (!assc[i].isRightsSet()){
                    // Remove the member's 'All Attributes' ACL from the RBS collection
                    // if no other associations without rights set remain for it
                    RBSAssociatedObject memberAO = new RBSAssociatedObject(memberObj);
                    // countAll is taken from the member's associations as reported by
                    // getDirectRoleAssociations2, counting only those without rights set.
                    RBSAssociation[] memberAssoc = memberAO.getDirectRoleAssociations2();
                    int countThis = 0;
                    int countAll = 0;
                    if (memberAssoc != null) {
                        for (int m=0; m < memberAssoc.length; m++) {
                            if (memberAssoc[m].isRightsSet() == false) countAll++;
                        }
                    }
                    // The whole input array is counted, including entries already processed, and
                    // names are matched case-insensitively.
                    for (int n=0; n < assc.length; n++) {
                        if (memberName.equalsIgnoreCase(ns.getUnrootedName(assc[n].getMember()))) {
                            if (assc[n].isRightsSet() == false) countThis++;
                        }
                    }
                    
                    // The collection ACL is shared by every no-rights association of this member,
                    // so it is removed only when this call deletes all of them. For example, if 3
                    // such associations are found and this call deletes 2, then countAll 3 >
                    // countThis 2 and the ACL stays. If this call deletes all 3, it is removed.
                    if (countAll <= countThis) {
                        ObjectEntry roleOE = getObjectEntry();
                        ObjectEntry collectionOE = roleOE.getParent();
                        String collectionName = ns.getUnrootedName(collectionOE);
                        
                        NSObject collectionObj;
                        collectionObj = (NSObject) otherNSObjectsTable.get(collectionName);
                        if (collectionObj == null) {
                            collectionObj = ns.getDetails(collectionOE);
                            otherNSObjectsTable.put(collectionName, collectionObj);
                        }
                        
                        // Remove ACL from the RBS collection using all att rbs bit attribute
                        RBSRights attrRights = new RBSRights(memberName, "[All Attributes Rights]",
                        RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.PROP_RIGHTS_READ, true)));
                        
                        RBSUtil.removeACLRights(collectionObj, attrRights);
                    }
                }
            } else {
                // Remove ACL from the RBS collection
                ObjectEntry collectionOE = getObjectEntry().getParent();
                String collectionName = ns.getUnrootedName(collectionOE);
                
                NSObject collectionObj;
                collectionObj = (NSObject) otherNSObjectsTable.get(collectionName);
                if (collectionObj == null) {
                    collectionObj = ns.getDetails(collectionOE);
                    otherNSObjectsTable.put(collectionName, collectionObj);
                }
                
                // Remove ACL from the RBS collection using all att rbs bit attribute
                if (memberOE.getObjectType().getName().equals("dynamicGroup") == false
                && RBSUtil.checkIfDynamicGroupAuxExist(memberOE) == false){
                    
                    RBSUtil.removeACLRights(collectionObj,
                    new RBSRights(memberName, "[All Attributes Rights]",
                    RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.PROP_RIGHTS_READ, true))));
                    
                    if (objectClassName.equalsIgnoreCase("rbsRole2"))
                        // From the member remove ACL using rbs bit attribute
                        RBSUtil.removeACLRights(memberObj,
                        new RBSRights(memberName, "rbsAssignedRoles2", RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ)));
                    else
                        // From the member remove ACL using rbs bit
                        RBSUtil.removeACLRights(memberObj,
                        new RBSRights(memberName, "rbsAssignedRoles", RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ)));
                    
                    if (memberOE.getObjectType().getName().equals("Organizational Role"))
                        // From the member remove ACL if object class is Organizational Role
                        RBSUtil.removeACLRights(memberObj, new RBSRights(memberName, "Role Occupant", RBSUtil.setRBSBit(RBSConstants.PROP_RIGHTS_READ)));
                } else {
                    // Remove ACL from the RBS collection using all att rbs bit
                    RBSUtil.removeACLRights(collectionObj, new RBSRights(memberName,
                    "[All Attributes Rights]",
                    RBSUtil.setRBSBit(RBSUtil.setInheritableBit("[All Attributes Rights]", RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ, true))));
                    
                    if (objectClassName.equalsIgnoreCase("rbsRole2"))
                        // From the member remove ACL using rbs bit attribute
                        RBSUtil.removeACLRights(memberObj, new RBSRights(memberName, "rbsAssignedRoles2", RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ)));
                    else
                        // From the member remove ACL using rbs bit
                        RBSUtil.removeACLRights(memberObj, new RBSRights(memberName, "rbsAssignedRoles", RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ)));
                    // From group remove ACL for member
                    RBSUtil.removeACLRights(memberObj, new RBSRights(memberName, "Member", RBSUtil.setRBSBit(RBSConstants.RIGHTS_DYNAMIC | RBSConstants.PROP_RIGHTS_READ)));
                }
            }
            
            // Per-member rights are removed from the context only in self-provisioning mode or for
            // special member types. For other members, leaving their rbsScope is the only change
            // made here.
            if (assc[i].isRightsSet() && (selfProvisioning == true || RBSUtil.checkSpecialTypes(assc[i].getMember(), dynamicGroupSearchType)) ) {
                RBSObject[] rbsObjects = getContent();
                if (rbsObjects != null) {
                    for(int j=0; j < rbsObjects.length; j++) {
                        RBSRights[] taskValues = ((RBSTask)rbsObjects[j]).getRights();
                        
                        if (taskValues != null) {
                            Vector selfValues = new Vector();
                            Vector adminValues = new Vector();
                            
                            for (int k=0; k < taskValues.length; k++) {
                                boolean dynamicGroupBit = false;
                                
                                // If in self provisioning mode, set the subject name to [This]
                                // Otherwise, set the subject name to the member object name
                                // and, for a dynamic group, set the dynamic group bit
                                
                                if (selfProvisioning == true) {
                                    taskValues[k].setSubjectName("[This]");
                                } else {
                                    if (RBSUtil.checkSpecialTypes(assc[i].getMember(), dynamicGroupSearchType)) {
                                        taskValues[k].setSubjectName(ns.getUnrootedName(assc[i].getMember()));
                                        
                                        // Check if we need to set the dynamic group bit or not
                                        if (assc[i].getMember().getObjectType().getName().equals("dynamicGroup")
                                        || RBSUtil.checkIfDynamicGroupAuxExist(assc[i].getMember()) == true) dynamicGroupBit = true;
                                    } else {
                                        taskValues[k].setSubjectName(ns.getUnrootedName(assc[i].getMember()));
                                    }
                                }
                                String attribute = taskValues[k].getProtectedAttrName();
                                long privileges = taskValues[k].getPrivileges();
                                if (assc[i].isInherited()) privileges = RBSUtil.setInheritableBit(attribute, privileges, true);
                                else privileges = RBSUtil.setInheritableBit(attribute, privileges, false);
                                // The RBS bit is applied here, before the secondary-right test.
                                // addMembers does not apply it at this point.
                                privileges = RBSUtil.setRBSBit(privileges);
                                
                                if (selfProvisioning == true) {
                                    //if the high bits are set, it is considered a secondary set right
                                    if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING) {
                                        privileges = privileges - RBSConstants.RIGHTS_SELF_PROVISIONING;
                                        taskValues[k].setPrivileges(privileges);
                                        selfValues.add(taskValues[k]);
                                    } else {
                                        taskValues[k].setPrivileges(privileges);
                                        adminValues.add(taskValues[k]);
                                    }
                                    //In delegation mode, only interested in primary rights
                                } else if ((privileges & RBSConstants.RIGHTS_SELF_PROVISIONING) != RBSConstants.RIGHTS_SELF_PROVISIONING) {
                                    if (dynamicGroupBit) privileges |= RBSConstants.RIGHTS_DYNAMIC;
                                    taskValues[k].setPrivileges(privileges);
                                    adminValues.add(taskValues[k]);
                                }
                            }
                            
                            // Self provisioning: use the secondary self rights, or the admin rights if there are none
                            if (selfProvisioning == true) {
                                taskValues = new RBSRights[selfValues.size()];
                                selfValues.copyInto(taskValues);
                                // Falls back to the primary rights when there are no secondary
                                // ones, matching what addMembers wrote.
                                if (taskValues.length == 0 ) {
                                    taskValues = new RBSRights[adminValues.size()];
                                    adminValues.copyInto(taskValues);
                                } else {
                                    // In self provisioning mode for the primary rights,
                                    // if the self right is just secondary, then take it out, do not add it in.
                                    if ((taskValues.length == 1 && taskValues[0].getProtectedAttrName().equals("[No Self Rights Assignment]"))){
                                        taskValues = new RBSRights[0];
                                    }
                                }
                            }
                            else {
                                // In delegation mode, only interested in primary rights
                                taskValues = new RBSRights[adminValues.size()];
                                adminValues.copyInto(taskValues);
                            }
                            //Delete the specific value from the scope object
                            RBSUtil.removeACLValuesFromScope(scopeObj, taskValues);
                        }
                    }
                    
                    // Now remove the secondary rights of the content from either
                    // the rbsScope object or the member depending upon type
                    Element[] secondarySetElements = RBSUtil.getSecondarySetElements(rbsObjects);
                    if (secondarySetElements != null) {
                        // Determine where the rights were set based on the type of the members
                        ObjectEntry subjectOE = null;
                        
                        // scopeObject is null for special-type members, so the secondary rights
                        // are removed from the member itself.
                        if (scopeObject == null) subjectOE = assc[i].getMember();
                        else subjectOE = scopeObject.getObjectEntry();
                        
                        String subjectName = ns.getUnrootedName(subjectOE);
                        // Each subject's secondary rights are removed only once per call, even
                        // when several associations share it.
                        if (secondaryRightsTable.get(subjectName) == null) {
                            secondaryRightsTable.put(subjectName, subjectName);
                            RBSUtil.removeSecondaryRights(secondarySetElements, subjectOE, otherNSObjectsTable);
                        }
                    }
                }
            }
        }
    }
    
    /**
    * Takes an RBSObject and checks to see if it belongs to this RBSRole instance.
    * The RBSObject parameter can only be an RBSTask or RBSBook class instance.
    * @param task An RBSObject. This object can only be an RBSTask or
    * RBSBook class instance.
    * @return true if the given RBSObject is found in this RBSRole object, false
    * otherwise
    * @exception SPIException There was a general failure
    */
    public boolean contains(RBSObject task) throws SPIException {
        RBSObject[] content = getContent();
        if (content == null) return false;
        ObjectEntry taskOE = task.getObjectEntry();
        String taskFullName = taskOE.getFullName();
        
        for (int i=0; i < content.length; i++) {
            // Tasks and books are matched by full name, ignoring case.
            if (taskFullName.equalsIgnoreCase(content[i].getObjectEntry().getFullName())) return true;
        }
        return false;
    }
    
    /**
    * Writes the current state of this object to the namespace, then updates
    * the NSObjects associated with this class and deletes unused rbsScope
    * objects.
    * @exception SPIException There was a general failure
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    */
    public void update() throws SPIException, SnapinVetoException {
        
        // The role itself is written first, then every cached object touched by add or delete
        // calls.
        super.update();
        
        // Update the rest of the objects that were either modified or created
        Enumeration enumeration = otherNSObjectsTable.elements();
        while (enumeration.hasMoreElements()) {
            NSObject memberObj = (NSObject) enumeration.nextElement();
            ns.update(memberObj);
        }
        // Runs after the cached objects are written, so scope membership changes are stored before
        // scopes are judged unused.
        removeUnusedRBSScopeObjects();
    }
    
    /**
    * This method will delete the rbsScope objects that have no members or
    * no context.
    * @exception SPIException There was a general failure
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    */
    protected void removeUnusedRBSScopeObjects() throws SPIException, SnapinVetoException {
        RBSScope[] rbsScope = getAllScopeObjects();
        if (rbsScope != null) {
            for (int i=0; i < rbsScope.length; i++) {
                // A scope with no members or with no context is deleted directly from the
                // namespace.
                if (rbsScope[i].getMembers() == null || rbsScope[i].getContext() == null) {
                    ((AdminNamespace) rbsScope[i].getObjectEntry().getObjectType().
                    getNamespace()).delete(rbsScope[i].getObjectEntry());
                }
            }
        }
    }
    
    /**
    * Returns the parameters for this rbsRole.
    * @return a string containing the encoded parameters that define the methods
    * of self provisioning and/or the member types for this rbsRole, or null
    * @exception SPIException There was a general failure
    */
    public String getParameters() throws SPIException {
        verifyNSObject();
        String[] strings = NSModel.getStrings(oe,nsObj,"rbsParameters");
        
        if (strings != null) {
            // Only the first value of rbsParameters is returned.
            return strings[0];
        } else {
            return null;
        }
    }
    
    /**
    * Sets or resets the parameters for this rbsRole.
    * @param parameters A String containing the encoded parameters that define
    * the methods of self provisioning and/or the member types for this rbsRole,
    * or null or an empty string to reset the parameters.
    * @exception SPIException There was a general failure
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    */
    public void setParameters(String parameters) throws NamespaceException, SPIException,
    SnapinVetoException, ComponentCreationException {
        verifyNSObject();
        // Null and an empty string both clear the attribute instead of storing an empty value.
        if (parameters == null || parameters.length() == 0)
            NSModel.setStrings(oe,nsObj,"rbsParameters", null);
        else NSModel.setStrings(oe, nsObj, "rbsParameters", new String[] {parameters});
    }
    
    /**
    * Returns all of the rbsScope objects for this rbsRole object as an array.
    * @return An array of all rbsScope objects for this rbsRole object, or null
    * if there are none
    * @exception SPIException There was a general failure
    */
    public RBSScope[] getAllScopeObjects() throws SPIException {
        ResultModifier rm = new ResultModifier("");
        
        // rbsRole2 owns rbsScope2 children and the older class owns rbsScope. Only direct children
        // of this role are listed.
        if (objectClassName.equalsIgnoreCase("rbsRole2"))
            rm.addFilter(new ResultModifierFilterEntry("*", new String[] {"rbsScope2"}));
        else
            rm.addFilter(new ResultModifierFilterEntry("*", new String[] {"rbsScope"}));
        
        // This local NDSNamespace shadows the ns field for the rest of the method.
        NDSNamespace ns = (NDSNamespace) getObjectEntry().getObjectType().getNamespace();
        ObjectEntryEnumeration children = null;
        children = ns.getChildren(getObjectEntry(), rm);
        
        Vector entries = new Vector(10);
        
        while (children.hasMoreElements()){
            entries.addElement((ObjectEntry)children.nextElement());
        }
        
        // Returns null, not an empty array, when the role has no scopes.
        if (entries.size() == 0) return null;
        RBSScope[] scopes = new RBSScope[entries.size()];
        for (int i=0; i < entries.size(); i++) {
            scopes[i] = new RBSScope((ObjectEntry) entries.elementAt(i));
        }
        return scopes;
    }
    
    /**
    * Returns a specific rbsScope object.
    * @param  scopeOE The object entry of the context the scope object refers to.
    * @param  inheritable Determines whether the information corresponds to an
    * RBS object being inherited or not.
    * @return An rbsScope object or null if no rbsScope was found.
    * @exception SPIException There was a general failure
    * @exception JDOMException An error occurred while handling rbsScope XML information.
    * @exception IOException An error occurred while handling rbsScope XML information.
    */
    public RBSScope getScopeObject(ObjectEntry scopeOE, boolean inheritable)
    throws SPIException, JDOMException, IOException {
        String scopeName = null;
        if (scopeOE.getObjectType().getName().equals("Top")) scopeName = "[root]";
        else scopeName = ns.getUnrootedName(scopeOE);
        
        RBSScope[] scopes = getAllScopeObjects();
        if (scopes != null) {
            for (int i=0; i < scopes.length; i++) {
                ObjectEntry tempOE = scopes[i].getContext();
                // Scopes without a context are skipped here. removeUnusedRBSScopeObjects deletes
                // them.
                if (tempOE == null) continue;
                String tempStr = null;
                if (tempOE.getObjectType().getName().equals("Top")) tempStr = "[root]";
                else tempStr = ns.getUnrootedName(tempOE);
                
                if (scopeName.equalsIgnoreCase(tempStr)) {
                    // The same context with a different inheritable flag is a separate scope, so
                    // the search continues.
                    if (scopes[i].getInheritable() == inheritable)
                        return scopes[i];
                    continue;
                }
            }
        }
        return null;
    }
    
    /**
    This method will create an rbsScope object under the given role. If the
    name is taken, "_" and a counter are appended until it is unique.
    * @param roleOE The object entry of the RBS role.
    * @param sName The string for the object name of the rbsScope object to
    * create.
    * @return the created rbsScope object
    * @exception SPIException There was a general failure
    * @exception SnapinVetoException The operation was not allowed by the
    *      namespace provider due to policy, operation pre-checks failed, or
    *      other problem.
    * @exception ComponentCreationException The connected namespace provider
    *      does not support the creation of names in this name space.
    * @exception NamespaceException A generic, not document occurrence
    *      occurred that prevented the completion of the operation on the
    *      currently connected namespace.
    */
    public NSObject createRBSScopeObject(ObjectEntry roleOE, String sName)
    throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException {
        
        NSObject scopeObj = null;
        ObjectEntry scopeOE;
        NDSObjectAttribute ndsAttrObj;
        // sName is kept unchanged so each retry appends to the original name. For "Users" the
        // candidates are "Users", "Users_1", "Users_2", never "Users_1_2".
        String scopeName = new String(sName);
        boolean flag = true;
        int count = 1;
        
        do {
            try {
                ValueComponent[] vals = new ValueComponent[1];
                ValueComponent objectClassVal;
                // The scope class must match the role class: rbsScope2 under rbsRole2, rbsScope
                // otherwise.
                if (objectClassName.equalsIgnoreCase("rbsRole2")) {
                    objectClassVal = NDSSyntax.SYN_CLASS_NAME.createValueComponent("rbsScope2");
                    vals[0] = objectClassVal;
                } else {
                    objectClassVal = NDSSyntax.SYN_CLASS_NAME.createValueComponent("rbsScope");
                    vals[0] = objectClassVal;
                }
                ndsAttrObj = new NDSObjectAttribute((NDSAttributeDefinition)ns.getAttributeDefinition(roleOE, "Object Class"), vals);
                
                // Set the name value
                ValueComponent[] nameVal = new ValueComponent[1];
                // The CN is the current candidate name, the same one passed to createObjectEntry.
                ValueComponent objectNameVal = NDSSyntax.SYN_CI_STRING.createValueComponent(scopeName);
                nameVal[0] = objectNameVal;
                
                // Set the CN NDS Attribute Value
                NDSObjectAttribute objNameAttr = new NDSObjectAttribute((NDSAttributeDefinition)ns.getAttributeDefinition(roleOE, "CN"), nameVal);
                
                Vector attrNDSOV = new Vector();
                attrNDSOV.addElement(ndsAttrObj);
                attrNDSOV.addElement(objNameAttr);
                
                if (objectClassName.equalsIgnoreCase("rbsRole2")) scopeOE = ns.createObjectEntry(roleOE, scopeName, "rbsScope2");
                else scopeOE = ns.createObjectEntry(roleOE, scopeName, "rbsScope");
                scopeObj = ns.createNSObject(scopeOE, attrNDSOV);
                // The scope is created in the namespace at once, not deferred to update(), so it
                // exists even if update() is never called.
                ns.create(scopeObj);
                flag = false;
            } catch (SPIException e) {
                // Only UniqueSPIException code -606 leads to a retry with the next suffix. Any
                // other failure propagates, and the loop has no upper bound on the counter.
                if (e instanceof UniqueSPIException &&
                ((UniqueSPIException)e).getErrorCode() == -606) {
                    scopeName = new String(sName+"_"+count);
                    count++;
                } else throw e;
            }
        } while (flag);
        
        return scopeObj;
    }
}
