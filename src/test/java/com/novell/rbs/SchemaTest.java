/*
 * Checks RBSSchemaVerifier on trees whose schema lacks RBS classes or attributes. isSchemaValid
 * reports each gap, and extendSchema fills it without taking away what was already there. A
 * separate test checks ASNOne's byte encoding of a dotted object identifier.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.nds.NDSClassDefinition;
import com.novell.admin.ns.nds.NDSClassFlags;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.application.console.snapin.ObjectEntry;

import org.junit.Test;

public class SchemaTest
{
	@Test
	public void extendSchemaMakesTheTreeValidAndOnlyAdds() throws Exception
	{
		NDSNamespace ns = new NDSNamespace("T");
		ObjectEntry root = ns.getRootEntry();
		NDSSchemaDefinition schema = (NDSSchemaDefinition)ns.getSchemaDefinition(root);
		// an rbsModule2 that exists with one optional attribute of its own
		schema.putClassDefinition(new NDSClassDefinition("rbsModule2", new NDSClassFlags(3), null, new String[] {"Top"}, null, null,
			new AttributeDefinition[] {schema.getAttributeDefinition("Owner")}, null));

		// The partial rbsModule2 and the missing RBS classes leave the schema invalid.
		assertFalse(new RBSSchemaVerifier(root).isSchemaValid());
		new RBSSchemaVerifier(root).extendSchema();
		assertTrue(new RBSSchemaVerifier(root).isSchemaValid());

		NDSClassDefinition module = schema.getUnexpandedClassDefinition("rbsModule2");
		// The attribute the class already had is kept next to the ones extendSchema adds.
		assertTrue(module.isClassUsingAttribute("Owner"));
		assertTrue(module.isClassUsingAttribute("rbsPath"));
		assertTrue(module.isClassUsingAttribute("rbsType"));
		// The class ends with five optional attributes in all, the existing Owner among them.
		assertEquals(5, module.getOptionalAttributes().length);
		NDSClassDefinition top = schema.getUnexpandedClassDefinition("Top");
		// Top keeps its ACL attribute and gains the two RBS attributes checked below.
		assertTrue(top.isClassUsingAttribute("ACL"));
		assertTrue(top.isClassUsingAttribute("rbsAssignedRoles2"));
		assertTrue(top.isClassUsingAttribute("rbsOwnedCollections2"));
		assertTrue(schema.isClassDefined("rbsScope2"));
	}

	@Test
	public void verifierReportsEachMissingPart() throws Exception
	{
		TreeFixture f = new TreeFixture();
		NDSSchemaDefinition schema = (NDSSchemaDefinition)f.ns.getSchemaDefinition(f.root);
		NDSClassDefinition scope = schema.getUnexpandedClassDefinition("rbsScope2");
		// a class that lacks one of its optional attributes
		schema.putClassDefinition(new NDSClassDefinition("rbsScope2", scope.getClassFlags(), null, scope.getSuperClasses(), null, null,
			new AttributeDefinition[] {schema.getAttributeDefinition("rbsXMLInfo")}, null));
		assertFalse(new RBSSchemaVerifier(f.root).isSchemaValid());
		new RBSSchemaVerifier(f.root).extendSchema();
		assertTrue(new RBSSchemaVerifier(f.root).isSchemaValid());
		// Top without the RBS attributes
		NDSClassDefinition top = schema.getUnexpandedClassDefinition("Top");
		schema.putClassDefinition(new NDSClassDefinition("Top", top.getClassFlags(), null, null, null, null,
			new AttributeDefinition[] {schema.getAttributeDefinition("rbsAssignedRoles2")}, null));
		// A Top that has only rbsAssignedRoles2, without ACL or rbsOwnedCollections2, is enough to
		// fail the check again.
		assertFalse(new RBSSchemaVerifier(f.root).isSchemaValid());
	}

	@Test
	public void asnOneEncodesAnObjectIdentifier()
	{
		// Compares the encoding of the dotted identifier with a fixed expected byte array.
		assertArrayEquals(new byte[] {0x06, 0x0B, 0x60, (byte)0x86, 0x48, 0x01, (byte)0x86, (byte)0xF8, 0x37, 0x01, (byte)0x81, 0x07, 0x04},
			new ASNOne("2.16.840.1.113719.1.135.4").getAsn1());
	}
}
