/*
 * Checks whether a directory tree's schema holds seventeen attribute definitions and seven class
 * definitions built here, and adds whatever is absent. The constructor reads the namespace and
 * schema from the tree entry. It then runs setupAttributes, which builds the attributes and the
 * optional-attribute arrays, and then setupClasses, which builds the classes from those arrays, so
 * that order is required. isSchemaValid only reads the schema, while extendSchema writes missing
 * attributes, then classes, then widens Top. Both matching and merging compare attributes by name
 * alone.
 */
package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSAttributeFlags;
import com.novell.admin.ns.nds.NDSClassDefinition;
import com.novell.admin.ns.nds.NDSClassFlags;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;

import java.beans.PropertyVetoException;
import java.util.Vector;

public class RBSSchemaVerifier
{

	/**
	 * Tree entry passed to the constructor; it is used only there, to find the namespace and
	 * schema.
	 */
	private ObjectEntry					oe;
	private NDSNamespace					ns;
	/**
	 * Schema of the tree that every lookup and put goes through.
	 */
	private NDSSchemaDefinition			schemaDef;
	/**
	 * Seventeen attributes built here, each also held in one of the named fields below, so both
	 * refer to the same instances.
	 */
	private NDSAttributeDefinition[]	attribs;
	private NDSAttributeDefinition		RBS_ASSIGNED_ROLES2;
	private NDSAttributeDefinition		RBS_CONTENT;
	private NDSAttributeDefinition		RBS_CONTENT_MEMBERSHIP;
	private NDSAttributeDefinition		RBS_ENTRY_POINT;
	private NDSAttributeDefinition		RBS_MEMBER;
	private NDSAttributeDefinition		RBS_OWNED_COLLECTIONS2;
	private NDSAttributeDefinition		RBS_PATH;
	private NDSAttributeDefinition		RBS_PARAMETERS;
	private NDSAttributeDefinition		RBS_TASK_RIGHTS;
	private NDSAttributeDefinition		RBS_TRUSTEE_OF;
	private NDSAttributeDefinition		RBS_TYPE;
	private NDSAttributeDefinition		RBS_PAGE_MEMBERSHIP;
	private NDSAttributeDefinition		RBS_TARGET_OBJECT_TYPE;
	private NDSAttributeDefinition		RBS_CONTEXT;
	private NDSAttributeDefinition		RBS_XML_INFO;
	private NDSAttributeDefinition		RBS_GADGET;
	private NDSAttributeDefinition		RBS_PORTAL_OBJECT;
	/**
	 * Seven classes in an order where each class named as a containment class or superclass,
	 * unless it already exists in the tree, sits at an earlier index; extendSchema puts them in
	 * this order.
	 */
	private NDSClassDefinition[]		classes;
	private NDSClassDefinition			RBS_EXTERNAL_SCOPE2;
	private NDSClassDefinition			RBS_MODULE2;
	private NDSClassDefinition			RBS_ROLE2;
	private NDSClassDefinition			RBS_TASK2;
	private NDSClassDefinition			RBS_BOOK2;
	private NDSClassDefinition			RBS_SCOPE2;
	private NDSClassDefinition			RBS_COLLECTION2;
	/**
	 * Optional-attribute lists for each built class, plus the two attributes Top should carry;
	 * they are built in setupAttributes.
	 */
	private AttributeDefinition[]		OPTIONAL_RBS_EXTERNAL_SCOPE;
	private AttributeDefinition[]		OPTIONAL_RBS_MODULE;
	private AttributeDefinition[]		OPTIONAL_RBS_ROLE;
	private AttributeDefinition[]		OPTIONAL_RBS_TASK;
	private AttributeDefinition[]		OPTIONAL_RBS_BOOK;
	private AttributeDefinition[]		OPTIONAL_RBS_SCOPE;
	private AttributeDefinition[]		OPTIONAL_RBS_COLLECTION;
	private AttributeDefinition[]		OPTIONAL_TOP;
	/**
	 * Read from the tree's existing schema, not built here.
	 */
	private AttributeDefinition			CN;
	private AttributeDefinition			DESCRIPTION;
	private AttributeDefinition			OWNER;
	/**
	 * Unexpanded definition of Top, read once in setupClasses; both public methods test this copy
	 * and do not read it again.
	 */
	private NDSClassDefinition			TOP;


	/**
	 * A namespace that is not an NDSNamespace makes the cast throw ClassCastException; schemaDef
	 * must be set before the two setup calls, and they must run in this order because setupClasses
	 * uses CN and the optional arrays.
	 */
	public RBSSchemaVerifier( ObjectEntry treeOE ) throws NamespaceException, SPIException
	{
		this.oe = treeOE;
		this.ns = (NDSNamespace) oe.getObjectType().getNamespace();
		this.schemaDef = (NDSSchemaDefinition) ns.getSchemaDefinition( oe );
		setupAttributes();
		setupClasses();
	}


	/**
	 * Returns false at the first gap, checking attribute names, then class names and their
	 * optional lists, then Top; it changes nothing.
	 */
	public boolean isSchemaValid() throws NamespaceException
	{
		if ( attribs != null )
		{
			for ( int i = 0; i < attribs.length; i++ )
			{
				if ( !schemaDef.isAttributeDefined( attribs[i].getName() ) )
					return false;
			}
		}

		if ( classes != null )
		{
			for ( int i = 0; i < classes.length; i++ )
			{
				if ( !schemaDef.isClassDefined( classes[i].getName() ) )
					return false;

				// Tree's definition of the same class, compared against the one built here.
				NDSClassDefinition classDef = ( NDSClassDefinition ) schemaDef.getClassDefinition( classes[i].getName() );

				// For example, a tree whose rbsTask2 has no attribute named rbsGadget makes this
				// return false.
				if ( !areAllOptionalAttributesAssigned( classes[i], classDef ) )
					return false;
			}
		}

		// Both attributes must be in use by Top for the schema to count as valid.
		if ( !TOP.isClassUsingAttribute( "rbsAssignedRoles2" ) )
			return false;

		if ( !TOP.isClassUsingAttribute( "rbsOwnedCollections2" ) )
			return false;

		return true;
	}


	/**
	 * Adds only what is missing; an attribute or class that already exists under the same name is
	 * never compared field by field or replaced whole.
	 */
	public void extendSchema() throws PropertyVetoException, NamespaceException, SPIException
	{
		if ( attribs != null )
		{
			for ( int i = 0; i < attribs.length; i++ )
			{
				// An existing attribute with this name but a different syntax or flags is left as
				// it is.
				if ( !schemaDef.isAttributeDefined( attribs[i].getName() ) )
					schemaDef.putAttributeDefinition( attribs[i] );
			}
		}

		if ( classes != null )
		{
			for ( int i = 0; i < classes.length; i++ )
			{
				// New classes are put whole; for an existing class only the missing optional
				// attributes are merged in.
				if ( !schemaDef.isClassDefined( classes[i].getName() ) )
					schemaDef.putClassDefinition( classes[i] );
				else
				{
					// add optional attributes to existing class
					NDSClassDefinition classDef = schemaDef.getUnexpandedClassDefinition( classes[i].getName() );

					if ( !areAllOptionalAttributesAssigned( classes[i], classDef ) )
						addAttrsToClass( classes[i].getOptionalAttributes(), classDef );
				}
			}
		}

		// Top is modified last
		boolean attribsCorrect = TOP.isClassUsingAttribute( "rbsAssignedRoles2" ) && TOP.isClassUsingAttribute( "rbsOwnedCollections2" );

		// If either attribute is missing, both are passed, and addAttrsToClass skips any already
		// present by name.
		if ( !attribsCorrect )
			addAttrsToClass( OPTIONAL_TOP, TOP );
	}


	/**
	 * Builds the seventeen attribute definitions, reads CN, Description and Owner from the tree,
	 * then builds the optional lists from both.
	 */
	private void setupAttributes() throws NamespaceException
	{
		// Size must match the assignments below, indices 0 to 16.
		attribs = new NDSAttributeDefinition[17];

		//         rbsAssignedRoles2
		attribs[0] = new NDSAttributeDefinition( "rbsAssignedRoles2", NDSSyntax.SYN_TYPED_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.51" ).getAsn1() );
		RBS_ASSIGNED_ROLES2 = attribs[0];
		//         rbsContent
		attribs[1] = new NDSAttributeDefinition( "rbsContent", NDSSyntax.SYN_TYPED_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.31" ).getAsn1() );
		RBS_CONTENT = attribs[1];
		//         rbsContentMembership
		attribs[2] = new NDSAttributeDefinition( "rbsContentMembership", NDSSyntax.SYN_TYPED_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.32" ).getAsn1() );
		RBS_CONTENT_MEMBERSHIP = attribs[2];
		//         rbsEntryPoint
		attribs[3] = new NDSAttributeDefinition( "rbsEntryPoint", NDSSyntax.SYN_CE_STRING, new NDSAttributeFlags( 97 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.33" ).getAsn1() );
		RBS_ENTRY_POINT = attribs[3];
		//         rbsMember
		attribs[4] = new NDSAttributeDefinition( "rbsMember", NDSSyntax.SYN_TYPED_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.34" ).getAsn1() );
		RBS_MEMBER = attribs[4];
		//         rbsOwnedCollections2
		attribs[5] = new NDSAttributeDefinition( "rbsOwnedCollections2", NDSSyntax.SYN_DIST_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.52" ).getAsn1() );
		RBS_OWNED_COLLECTIONS2 = attribs[5];
		//         rbsPath
		attribs[6] = new NDSAttributeDefinition( "rbsPath", NDSSyntax.SYN_TYPED_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.36" ).getAsn1() );
		RBS_PATH = attribs[6];
		//         rbsParameters
		attribs[7] = new NDSAttributeDefinition( "rbsParameters", NDSSyntax.SYN_CE_STRING, new NDSAttributeFlags( 96 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.37" ).getAsn1() );
		RBS_PARAMETERS = attribs[7];
		//         rbsTaskRights
		attribs[8] = new NDSAttributeDefinition( "rbsTaskRights", NDSSyntax.SYN_OCTET_STRING, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.38" ).getAsn1() );
		RBS_TASK_RIGHTS = attribs[8];
		//         rbsTrusteeOf
		attribs[9] = new NDSAttributeDefinition( "rbsTrusteeOf", NDSSyntax.SYN_TYPED_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.39" ).getAsn1() );
		RBS_TRUSTEE_OF = attribs[9];
		//         rbsType
		attribs[10] = new NDSAttributeDefinition( "rbsType", NDSSyntax.SYN_CI_STRING, new NDSAttributeFlags( 99 ), 1L, 256L, new ASNOne( "2.16.840.1.113719.1.135.4.40" ).getAsn1() );
		RBS_TYPE = attribs[10];
		//         rbsPageMembership
		attribs[11] = new NDSAttributeDefinition( "rbsPageMembership", NDSSyntax.SYN_CE_STRING, new NDSAttributeFlags( 96 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.45" ).getAsn1() );
		RBS_PAGE_MEMBERSHIP = attribs[11];
		//         rbsTargetObjectType
		attribs[12] = new NDSAttributeDefinition( "rbsTargetObjectType", NDSSyntax.SYN_CI_STRING, new NDSAttributeFlags( 96 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.46" ).getAsn1() );
		RBS_TARGET_OBJECT_TYPE = attribs[12];
		//         rbsContext
		attribs[13] = new NDSAttributeDefinition( "rbsContext", NDSSyntax.SYN_DIST_NAME, new NDSAttributeFlags( 65 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.47" ).getAsn1() );
		RBS_CONTEXT = attribs[13];
		//         rbsXMLInfo
		attribs[14] = new NDSAttributeDefinition( "rbsXMLInfo", NDSSyntax.SYN_CI_STRING, new NDSAttributeFlags( 97 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.48" ).getAsn1() );
		RBS_XML_INFO = attribs[14];
		//         rbsGadget
		attribs[15] = new NDSAttributeDefinition( "rbsGadget", NDSSyntax.SYN_DIST_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.49" ).getAsn1() );
		RBS_GADGET = attribs[15];
		//         rbsPortalObject
		attribs[16] = new NDSAttributeDefinition( "rbsPortalObject", NDSSyntax.SYN_DIST_NAME, new NDSAttributeFlags( 64 ), 0L, 0L, new ASNOne( "2.16.840.1.113719.1.135.4.50" ).getAsn1() );
		RBS_PORTAL_OBJECT = attribs[16];

		// Needs schemaDef, which the constructor sets before calling this method.
		CN = schemaDef.getAttributeDefinition( "CN" );
		DESCRIPTION = schemaDef.getAttributeDefinition( "Description" );
		OWNER = schemaDef.getAttributeDefinition( "Owner" );

		// These arrays define what each class must list as optional; adding an entry here makes
		// existing trees fail isSchemaValid until extendSchema merges it in.
		OPTIONAL_RBS_COLLECTION = new AttributeDefinition[] { OWNER, RBS_PARAMETERS, RBS_PORTAL_OBJECT, DESCRIPTION, RBS_XML_INFO };
		OPTIONAL_RBS_EXTERNAL_SCOPE = new AttributeDefinition[] { DESCRIPTION, RBS_XML_INFO };
		OPTIONAL_RBS_MODULE = new AttributeDefinition[] { RBS_PATH, RBS_TYPE, DESCRIPTION, RBS_XML_INFO };
		OPTIONAL_RBS_ROLE = new AttributeDefinition[] { RBS_CONTENT, RBS_MEMBER, RBS_TRUSTEE_OF, RBS_PARAMETERS, DESCRIPTION, RBS_XML_INFO };
		OPTIONAL_RBS_TASK = new AttributeDefinition[] { RBS_CONTENT_MEMBERSHIP, RBS_TYPE, RBS_TASK_RIGHTS, RBS_ENTRY_POINT, RBS_PARAMETERS, RBS_GADGET, DESCRIPTION, RBS_XML_INFO };
		OPTIONAL_RBS_BOOK = new AttributeDefinition[] { RBS_TARGET_OBJECT_TYPE, RBS_PAGE_MEMBERSHIP };
		OPTIONAL_RBS_SCOPE = new AttributeDefinition[] { RBS_CONTEXT, RBS_XML_INFO };
		// Applied to Top rather than to any built class.
		OPTIONAL_TOP = new AttributeDefinition[] { RBS_ASSIGNED_ROLES2, RBS_OWNED_COLLECTIONS2 };
	}


	/**
	 * Reads Top, then builds the seven classes from CN and the optional arrays, which must already
	 * be set.
	 */
	private void setupClasses() throws NamespaceException
	{
		TOP = schemaDef.getUnexpandedClassDefinition( "Top" );

		// Size must match the assignments below, indices 0 to 6.
		classes = new NDSClassDefinition[7];
		//         rbsCollection2()
		classes[0] = new NDSClassDefinition( "rbsCollection2", new NDSClassFlags( 3 ), new String[] { "Country", "Locality", "Organizational Unit", "Organization", "domain" }, new String[] { "Top" }, new AttributeDefinition[] { CN }, new AttributeDefinition[] { CN }, OPTIONAL_RBS_COLLECTION, new ASNOne( "2.16.840.1.113719.1.135.6.45.1" ).getAsn1() );
		RBS_COLLECTION2 = classes[0];
		//         rbsExternalScope2(rbsCollection2)
		classes[1] = new NDSClassDefinition( "rbsExternalScope2", new NDSClassFlags( 0 ), new String[] { "rbsCollection2" }, new String[] { "Top" }, new AttributeDefinition[] { CN }, new AttributeDefinition[] { CN }, OPTIONAL_RBS_EXTERNAL_SCOPE, new ASNOne( "2.16.840.1.113719.1.135.6.38.1" ).getAsn1() );
		RBS_EXTERNAL_SCOPE2 = classes[1];
		//         rbsModule2(rbsCollection2)
		classes[2] = new NDSClassDefinition( "rbsModule2", new NDSClassFlags( 3 ), new String[] { "rbsCollection2" }, new String[] { "Top" }, new AttributeDefinition[] { CN }, new AttributeDefinition[] { CN }, OPTIONAL_RBS_MODULE, new ASNOne( "2.16.840.1.113719.1.135.6.39.1" ).getAsn1() );
		RBS_MODULE2 = classes[2];
		//         rbsRole2(rbsCollection2)
		classes[3] = new NDSClassDefinition( "rbsRole2", new NDSClassFlags( 3 ), new String[] { "rbsCollection2" }, new String[] { "Top" }, new AttributeDefinition[] { CN }, new AttributeDefinition[] { CN }, OPTIONAL_RBS_ROLE, new ASNOne( "2.16.840.1.113719.1.135.6.40.1" ).getAsn1() );
		RBS_ROLE2 = classes[3];
		//         rbsTask2(rbsModule2)
		classes[4] = new NDSClassDefinition( "rbsTask2", new NDSClassFlags( 2 ), new String[] { "rbsModule2" }, new String[] { "Top" }, new AttributeDefinition[] { CN }, new AttributeDefinition[] { CN }, OPTIONAL_RBS_TASK, new ASNOne( "2.16.840.1.113719.1.135.6.41.1" ).getAsn1() );
		RBS_TASK2 = classes[4];
		//         rbsBook2(rbsModule2)
		// naming and mandatory attributes come from the super class
		classes[5] = new NDSClassDefinition( "rbsBook2", new NDSClassFlags( 2 ), new String[] { "rbsModule2" }, new String[] { "rbsTask2" }, null, null, OPTIONAL_RBS_BOOK, new ASNOne( "2.16.840.1.113719.1.135.6.42.1" ).getAsn1() );
		RBS_BOOK2 = classes[5];
		//         rbsScope2(rbsRole2)
		classes[6] = new NDSClassDefinition( "rbsScope2", new NDSClassFlags( 2 ), new String[] { "rbsRole2" }, new String[] { "Group" }, null, null, OPTIONAL_RBS_SCOPE, new ASNOne( "2.16.840.1.113719.1.135.6.43.1" ).getAsn1() );
		RBS_SCOPE2 = classes[6];

	}


	/*
	 * creates a new class definition based on the specified class. The new
	 * class will have the same values for all members as the passed in class
	 * definition plus the new attributes.
	 * 
	 * @param subAttrs the optional attributes for the class.
	 * 
	 * @param classDef the class definition to add the attributes to.
	 * 
	 * @see ClassDefinition
	 */
	void addAttrsToClass( AttributeDefinition[] subAttrs, NDSClassDefinition classDef ) throws NamespaceException, PropertyVetoException, SPIException
	{
		// Keeps the class's current optional attributes in their order, then appends each new one
		// whose name is not among them; for example, current [A, rbsAssignedRoles2] with new
		// [rbsAssignedRoles2, rbsOwnedCollections2] gives [A, rbsAssignedRoles2,
		// rbsOwnedCollections2].
		AttributeDefinition[] superAttrs = classDef.getOptionalAttributes();

		// add the optional attribs of the passed in class
		Vector optionalVector = new Vector( 10 );

		for ( int i = 0; i < superAttrs.length; i++ )
			optionalVector.addElement( superAttrs[i] );

		// add the new optional attribs if not already present
		for ( int i = 0; i < subAttrs.length; i++ )
		{
			boolean attrMatches = false;

			// Each new attribute is compared only with the class's current attributes, not with
			// new ones appended earlier, so a name repeated within subAttrs would be appended each
			// time.
			for ( int j = 0; j < superAttrs.length; j++ )
			{
				// only check names; it's a hack for not having extended
				// attribute definitions; this might cause some problems
				// if the sub attr is different from the super attr and the
				// names in the trees happen to be the same
				if ( subAttrs[i].getName().equals( superAttrs[j].getName() ) )
				{
					attrMatches = true;
					break;
				}
			}

			if ( !attrMatches )
				optionalVector.addElement( subAttrs[i] );
		}

		// copy all the optional attribs over to a new array
		NDSAttributeDefinition newOptional[] = new NDSAttributeDefinition[optionalVector.size()];
		optionalVector.copyInto( newOptional );

		// create a new class definition using the new optional attribs
		NDSClassDefinition newClassDef = new NDSClassDefinition( classDef.getName(), classDef.getClassFlags(), classDef.getContainmentClasses(), classDef.getSuperClasses(), classDef.getMandatoryAttributes(), classDef.getNamingAttributes(), newOptional, classDef.getASN1Data() );

		// Every field but the optional list is copied from classDef, and the rebuilt definition is
		// passed to the schema under the same name.
		schemaDef.putClassDefinition( newClassDef );
	}


	/*
	 * checks whether the optional atribs of specified class exist in specified
	 * class's super class.
	 */
	private boolean areAllOptionalAttributesAssigned( NDSClassDefinition subClass, NDSClassDefinition superClass )
	{
		// Despite the parameter names, callers pass the class built here as subClass and the
		// tree's definition of the same class as superClass; the result is true when every
		// optional name of the first appears in the second, extra names in the second are ignored,
		// and an empty first list gives true.
		boolean returnValue = true;

		AttributeDefinition subAttrs[] = subClass.getOptionalAttributes();
		AttributeDefinition superAttrs[] = superClass.getOptionalAttributes();

		for ( int i = 0; i < subAttrs.length; i++ )
		{
			boolean attrMatches = false;

			for ( int j = 0; j < superAttrs.length; j++ )
			{
				// only check names; it's a hack for not having extended
				// attribute definitions; this might cause some problems
				// if the sub attr is different from the super attr and the
				// names in the trees happen to be the same
				if ( subAttrs[i].getName().equals( superAttrs[j].getName() ) )
				{
					attrMatches = true;
					break;
				}
			}

			if ( !attrMatches )
			{
				returnValue = false;
				// The first unmatched name settles the result, so the rest are not checked.
				break;
			}
		}

		return returnValue;
	}

}
