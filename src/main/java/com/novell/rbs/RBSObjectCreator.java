package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.Vector;

/**
 * This class creates an RBS Collection or Module in the selected context defined
 * by the user
 * 
 */
public class RBSObjectCreator
{
	/**
	 * The tree root entry is used both to resolve contexts and to find the authenticated identity.
	 */
	private ObjectEntry treeOE;
	private NDSNamespace ns;

	/**
	 * Class constructor, the <code>ObjectEntry</code> of the tree root entry must be
	 * specified
	 * 
	 * @param tOE
	 *            The root <code>ObjectEntry</code> of the tree
	 */
	public RBSObjectCreator(ObjectEntry tOE)
	{
		treeOE = tOE;
		// Throws ClassCastException unless the tree's namespace is an NDSNamespace.
		ns = (NDSNamespace)treeOE.getObjectType().getNamespace();
	}
	
	/**
	 * Create an RBSCollection
	 * 
	 * @param selectedContext The context in the tree to be used as a starting
	 *            point for the create
	 * @param collectionName The name of the new collection 
	 * @param versionNumber The version number of the new collection 
	 * @param poOE <code>ObjectEntry</code> of Portal Object
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception ComponentCreationException
	 *                thrown by underlying namespace if an error occurs
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 */
	public void createRBSCollection(String selectedContext, String collectionName, String versionNumber, ObjectEntry poOE) throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException
	{
		// selectedContext is resolved relative to the tree root entry.
		ObjectEntry contextOE = ns.getObjectEntry(treeOE, selectedContext);
		
		ValueComponent[] vals = new ValueComponent[1];
		// This class name must match the one passed to createObjectEntry below.
		ValueComponent objectClassVal = NDSSyntax.SYN_CLASS_NAME.createValueComponent("rbsCollection2");
		vals[0] = objectClassVal;
		// Attribute definitions are looked up at the target context.
		NDSObjectAttribute ndsAttrObj = new NDSObjectAttribute((NDSAttributeDefinition)ns.getAttributeDefinition(contextOE, "Object Class"), vals);
		
		ValueComponent[] nameVal = new ValueComponent[1];
		ValueComponent objectNameVal = NDSSyntax.SYN_CI_STRING.createValueComponent(collectionName);
		nameVal[0] = objectNameVal;
		NDSObjectAttribute objNameAttr = new NDSObjectAttribute((NDSAttributeDefinition)ns.getAttributeDefinition(contextOE, "CN"), nameVal);	
		
		// Object Class and CN are the only attributes supplied when the entry is created.
		Vector attrNDSOV = new Vector();
		attrNDSOV.addElement(ndsAttrObj);
		attrNDSOV.addElement(objNameAttr);
		
		ObjectEntry collectionOE = ns.createObjectEntry(contextOE, collectionName, "rbsCollection2");
		NSObject collectionObj = ns.createNSObject(collectionOE, attrNDSOV);
		ns.create(collectionObj);
		
		// Rereads the new entry from the namespace, so the update starts from the stored object
		// rather than the one built locally.
		collectionObj = ns.getDetails(collectionOE);
		// The entry already exists at this point; if this step throws, the collection stays
		// without owner, version or portal link.
		updateRBSCollection(collectionObj, versionNumber, poOE);
	}
	
	/**
	 * Update an RBSCollection
	 * 
	 * @param collectionObj -- <code>NSObject<code> of the Collection to update
	 * @param versionNumber -- Version Number to assign to collection
	 * @param poOE -- ObjectEntry for Portal Object 
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 * @exception ComponentCreationException
	 *                thrown by underlying namespace if an error occurs
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 */
	private void updateRBSCollection(NSObject collectionObj, String versionNumber, ObjectEntry poOE) throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException
	{
		RBSCollection rbsCollection = new RBSCollection(collectionObj);
		// The owner is the identity authenticated to the tree; the cast throws ClassCastException
		// if the namespace does not implement AuthenticationNamespace.
		ObjectEntry whoamiOE = ((AuthenticationNamespace)ns).getAuthenticatedIdentity(treeOE);
		rbsCollection.addOwners(new ObjectEntry[] {whoamiOE});
		// For example, "2.0" gives "version=2.0", and a null versionNumber gives "version=null".
		rbsCollection.setParameters("version=" + versionNumber);
		rbsCollection.addPortalObjects(new ObjectEntry[] {poOE});
		// One update writes the owner, parameters and portal link together.
		rbsCollection.update();
	}
		
	/**
	 * Create an RBSModule
	 * 
	 * @param selectedContext The context in the tree to be used as a starting
	 *            point for the create
	 * @param moduleName The name of the new module 
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception ComponentCreationException
	 *                thrown by underlying namespace if an error occurs
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 */
	public void createRBSModule(String selectedContext, String moduleName) throws SPIException, SnapinVetoException, ComponentCreationException, NamespaceException
	{
		// Unlike a collection, a module gets no owner, version or portal link after creation.
		ObjectEntry contextOE = ns.getObjectEntry(treeOE, selectedContext);
		
		ValueComponent[] vals = new ValueComponent[1];
		ValueComponent objectClassVal = NDSSyntax.SYN_CLASS_NAME.createValueComponent("rbsModule2");
		vals[0] = objectClassVal;
		NDSObjectAttribute ndsAttrObj = new NDSObjectAttribute((NDSAttributeDefinition)ns.getAttributeDefinition(contextOE, "Object Class"), vals);
		
		ValueComponent[] nameVal = new ValueComponent[1];
		ValueComponent objectNameVal = NDSSyntax.SYN_CI_STRING.createValueComponent(moduleName);
		nameVal[0] = objectNameVal;
		NDSObjectAttribute objNameAttr = new NDSObjectAttribute((NDSAttributeDefinition)ns.getAttributeDefinition(contextOE, "CN"), nameVal);	
		
		Vector attrNDSOV = new Vector();
		attrNDSOV.addElement(ndsAttrObj);
		attrNDSOV.addElement(objNameAttr);
		
		ObjectEntry moduleOE = ns.createObjectEntry(contextOE, moduleName, "rbsModule2");
		NSObject moduleObj = ns.createNSObject(moduleOE, attrNDSOV);
		ns.create(moduleObj);
	}
}
