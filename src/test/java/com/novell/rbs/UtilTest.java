/*
 * Exercises RBSUtil's static helpers one group at a time on the fixture tree. The groups are
 * super-user and supervisor lookups, the rbsAuxInfo class, parameter parsing, privilege and level
 * bit rules, type checks, trustee indexes, ACL merging and removal, rights assignments and
 * secondary rights from XML, and security equivalence. Most helpers change a passed NSObject
 * without writing it, so each test calls update on the namespace before reading stored values back
 * through the fixture. The last two tests cover associations: a user member whose scope object was
 * never made, and a tree whose schema cannot store a scope's rbsXMLInfo.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.jdom.Element;
import org.junit.Test;

public class UtilTest
{
	/**
	 * Helpers that touch several entries collect the changed NSObjects in a table instead of
	 * writing them. This writes each one.
	 */
	private static void updateAll(TreeFixture f, Hashtable table) throws Exception
	{
		for (Enumeration e = table.elements(); e.hasMoreElements();)
			f.ns.update((NSObject)e.nextElement());
	}

	@Test
	public void administratorChecksReadTheRootAclAndEffectiveRights() throws Exception
	{
		TreeFixture f = new TreeFixture();
		NSObject rootObj = f.ns.getDetails(f.root);
		// Alice gets 0x50, Supervisor with the 0x40 bit, which for [Entry Rights] marks it not
		// inheritable. She is then not counted as a super user.
		RBSUtil.addACLRights(rootObj, new RBSRights("alice.users.acme", "[Entry Rights]", 0x50));
		f.ns.update(rootObj);
		assertArrayEquals(new String[] {"admin.acme"}, RBSUtil.getSuperUsers(f.root));
		assertTrue(RBSUtil.isSuperUser(f.root, f.admin));
		assertFalse(RBSUtil.isSuperUser(f.root, f.alice));
		// With admin logged in, the highest container where supervisor rights hold is acme, not
		// the root.
		assertEquals(f.acme, RBSUtil.getHighestContainerForSupervisorRights(f.root));

		f.ns.setAuthenticatedIdentity(f.alice);
		// Alice has no supervisor right anywhere yet, so there is no such container.
		assertNull(RBSUtil.getHighestContainerForSupervisorRights(f.root));
		NSObject users = f.ns.getDetails(f.users);
		RBSUtil.addACLRights(users, new RBSRights("alice.users.acme", "[Entry Rights]", 0x10));
		f.ns.update(users);
		// A Supervisor right on users makes that container the answer.
		assertEquals(f.users, RBSUtil.getHighestContainerForSupervisorRights(f.root));
		// Acme's own ACL holds no supervisor entry, so its list is null rather than empty.
		assertNull(RBSUtil.getSuperUsers(f.acme));
	}

	@Test
	public void rbsAuxInfoClassIsAddedAndRemoved() throws Exception
	{
		TreeFixture f = new TreeFixture();
		assertFalse(RBSUtil.doesObjectHaveRBSAuxInfoClass(f.ns.getDetails(f.alice)));
		RBSUtil.addRBSAuxInfoClass(f.ns.getDetails(f.alice));
		assertTrue(RBSUtil.doesObjectHaveRBSAuxInfoClass(f.ns.getDetails(f.alice)));
		// The auxiliary class is added after the entry's base class.
		assertEquals(Arrays.asList(new String[] {"User", "rbsAuxInfo"}), f.values(f.alice, "Object Class"));
		RBSUtil.removeRBSAuxInfoClass(f.ns.getDetails(f.alice));
		assertFalse(RBSUtil.doesObjectHaveRBSAuxInfoClass(f.ns.getDetails(f.alice)));
	}

	@Test
	public void parametersGiveTypeAndSelfProvisioning() throws Exception
	{
		// The string is split on the separator, and each piece at its first equals sign. The later
		// a overrides the first, the empty piece is skipped, b with no value maps to an empty
		// string, and c keeps x=y.
		Properties p = RBSUtil.parseParameters("a=1;;b;c=x=y;a=2", ";");
		assertEquals("2", p.get("a"));
		assertEquals("", p.get("b"));
		assertEquals("x=y", p.get("c"));
		assertTrue(RBSUtil.parseParameters(null, ";").isEmpty());

		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		// A role with no type parameter reads as iManager.
		assertEquals("iManager", RBSUtil.getTypeFromParameters(f.role));
		assertFalse(RBSUtil.getSelfProvisioningFromParameters(f.role, null));
		role.setParameters("self-provisioning=TRUE;type=eGuide");
		// Passing the unsaved NSObject reads its parameters, where TRUE matches in any case.
		// Passing null reads the stored entry, which has not been updated yet.
		assertTrue(RBSUtil.getSelfProvisioningFromParameters(f.role, role.getNSObject()));
		assertFalse(RBSUtil.getSelfProvisioningFromParameters(f.role, null));
		role.update();
		assertEquals("eGuide", RBSUtil.getTypeFromParameters(f.role));
		// yes does not count as true, and with no type key the iManager default returns.
		role.setParameters("self-provisioning=yes;x=1");
		role.update();
		assertEquals("iManager", RBSUtil.getTypeFromParameters(f.role));
		assertFalse(RBSUtil.getSelfProvisioningFromParameters(f.role, null));
	}

	@Test
	public void inheritableAndRbsBitsFollowTheAttributeRule()
	{
		// For [Entry Rights] and [All Attributes Rights] the 0x40 bit means not inheritable, so
		// setting inheritable clears it: 0x46 becomes 0x06. For other attributes such as CN it
		// works the other way round.
		assertEquals(0x06, RBSUtil.setInheritableBit("[Entry Rights]", 0x46, true));
		assertEquals(0x46, RBSUtil.setInheritableBit("[entry rights]", 0x06, false));
		assertEquals(0x46, RBSUtil.setInheritableBit("[All Attributes Rights]", 0x06, false));
		assertEquals(0x46, RBSUtil.setInheritableBit("CN", 0x06, true));
		assertEquals(0x06, RBSUtil.setInheritableBit("CN", 0x46, false));
		assertTrue(RBSUtil.isInheritedBitset("[Entry Rights]", 0x06));
		assertFalse(RBSUtil.isInheritedBitset("[All Attributes Rights]", 0x46));
		assertTrue(RBSUtil.isInheritedBitset("CN", 0x46));
		assertFalse(RBSUtil.isInheritedBitset("CN", 0x06));
		// setRBSBit ORs in 0x40000000.
		assertEquals(0x40000006L, RBSUtil.setRBSBit(0x06));
		// In an association level, bit 1 is inherited and bit 2 is rights set. So 3 has both and 2
		// has only rights set.
		assertTrue(RBSUtil.isInheritedBitset(3));
		assertFalse(RBSUtil.isInheritedBitset(2));
		assertTrue(RBSUtil.isRightsSet(2));
		assertEquals(0, RBSUtil.setInheritedBitset(3, false));
		assertEquals(3, RBSUtil.setRightsBitset(1, true));
	}

	@Test
	public void typesAndSpecialMembers() throws Exception
	{
		TreeFixture f = new TreeFixture();
		ObjectEntry dyn = f.entry(f.acme, "dyn", "dynamicGroup");
		ObjectEntry boss = f.entry(f.acme, "boss", "Organizational Role");
		ObjectEntry scope = f.entry(f.role, "s", "rbsScope2");
		// With the last argument true the class's superclasses count too, so a dynamicGroup is a
		// Group and so is an rbsScope2. With it false, only the named class counts.
		assertTrue(RBSUtil.isOfType(dyn.getObjectType(), "Group", true));
		assertFalse(RBSUtil.isOfType(dyn.getObjectType(), "Group", false));
		assertFalse(RBSUtil.isOfType(dyn.getObjectType(), "group", true));
		assertTrue(RBSUtil.isOfType(scope.getObjectType(), "Group", true));
		assertFalse(RBSUtil.isOfType(dyn.getObjectType(), "Top", true));
		assertTrue(RBSUtil.isOfType(f.root.getObjectType(), "top", true));
		// A null type gives false rather than an exception.
		assertFalse(RBSUtil.isOfType(null, "Group", true));

		// Under the DynamicGroupObjects option, a container, a dynamic group and an organizational
		// role are special. A plain user is not, even with the AuxClasses option.
		assertTrue(RBSUtil.checkSpecialTypes(f.users, TreeFixture.DYNAMIC));
		assertTrue(RBSUtil.checkSpecialTypes(dyn, TreeFixture.DYNAMIC));
		assertTrue(RBSUtil.checkSpecialTypes(boss, TreeFixture.DYNAMIC));
		assertFalse(RBSUtil.checkSpecialTypes(f.alice, "DynamicGroupObjects&AuxClasses"));
		f.addObjectClass(f.alice, "dynamicGroupAux");
		// The check looks for dynamicGroupAux as an added class in Object Class, so a dynamicGroup
		// entry itself does not match.
		assertTrue(RBSUtil.checkIfDynamicGroupAuxExist(f.alice));
		assertFalse(RBSUtil.checkIfDynamicGroupAuxExist(dyn));
		assertFalse(RBSUtil.checkSpecialTypes(f.alice, TreeFixture.DYNAMIC));
		// The AuxClasses option, matched ignoring case, also makes a user with the auxiliary class
		// special.
		assertTrue(RBSUtil.checkSpecialTypes(f.alice, "dynamicgroupobjects&auxclasses"));
	}

	@Test
	public void trusteeIndexIsOneAboveTheHighestInterval() throws Exception
	{
		TreeFixture f = new TreeFixture();
		// A null NSObject reads the stored entry, which has no rbsTrusteeOf, giving 0.
		assertEquals(0, RBSUtil.getAvailableTrusteeIndex(f.role, null));
		NSObject role = f.ns.getDetails(f.role);
		ObjectAttribute trustees = new ObjectAttribute(f.ns.getAttributeDefinition(f.role, "rbsTrusteeOf"));
		role.addAttribute(trustees);
		// An rbsTrusteeOf with no values already gives 1.
		assertEquals(1, RBSUtil.getAvailableTrusteeIndex(f.role, role));
		trustees.addComponent(TypedNameFacade.createValueList("users.acme", 3, 1));
		trustees.addComponent(TypedNameFacade.createValueList("users.acme", 3, 4));
		trustees.addComponent(TypedNameFacade.createValueList("acme", 3, 2));
		// Intervals 1, 4 and 2 give 4 + 1 = 5, whatever their names or levels.
		assertEquals(5, RBSUtil.getAvailableTrusteeIndex(f.role, role));
		// Until update, the stored entry still has no values.
		assertEquals(0, RBSUtil.getAvailableTrusteeIndex(f.role, null));
		f.ns.update(role);
		assertEquals(5, RBSUtil.getAvailableTrusteeIndex(f.role, null));
	}

	@Test
	public void aclRightsMergeAndRemove() throws Exception
	{
		TreeFixture f = new TreeFixture();
		NSObject obj = f.ns.getDetails(f.users);
		RBSUtil.addACLRights(obj, new RBSRights("s", "[Entry Rights]", 0x06));
		RBSRights more = new RBSRights("S", "[entry rights]", 0x09);
		// Values for the same trustee and attribute, matched ignoring case, are merged: 0x06 |
		// 0x09 = 0x0F. The result is written back into the passed RBSRights, and the stored value
		// takes the later names.
		RBSUtil.addACLRights(obj, more);
		assertEquals(0x0F, more.getPrivileges());
		RBSUtil.addACLRights(obj, new RBSRights("s", "CN", 0x02));
		f.ns.update(obj);
		assertEquals(Arrays.asList(new String[] {"S|[entry rights]|f", "s|CN|2"}), f.acl(f.users));

		RBSUtil.removeACLRights(obj, new RBSRights("s", "[Entry Rights]", 0x06));
		// Removing with the full stored 0x0F drops that entry, while the CN entry for the same
		// trustee stays.
		RBSUtil.removeACLRights(obj, new RBSRights("s", "[Entry Rights]", 0x0F));
		f.ns.update(obj);
		assertEquals(Arrays.asList(new String[] {"s|CN|2"}), f.acl(f.users));
	}

	@Test
	public void scopeAclValuesMergeAndSubtract() throws Exception
	{
		TreeFixture f = new TreeFixture();
		NSObject obj = f.ns.getDetails(f.users);
		RBSRights[] first = {new RBSRights("s", "CN", 0x06), new RBSRights("s", "CN", 0x09), new RBSRights("s", "[Entry Rights]", 0x41)};
		// Within one call the two CN values merge and gain the RBS bit: 0x06 | 0x09 | 0x40000000 =
		// 0x4000000F, written into the second array element.
		RBSUtil.addACLValuesToScope(obj, first);
		assertEquals(0x4000000FL, first[1].getPrivileges());
		RBSUtil.addACLValuesToScope(obj, new RBSRights[] {new RBSRights("s", "CN", 0x40)});
		// An [Entry Rights] value that already has the RBS bit merges into the same 0x40000041.
		RBSUtil.addACLValuesToScope(obj, new RBSRights[] {new RBSRights("s", "[Entry Rights]", 0x40000041)});
		f.ns.update(obj);
		assertEquals(Arrays.asList(new String[] {"s|[Entry Rights]|40000041", "s|CN|4000004f"}), f.acl(f.users));

		// Removal subtracts bits: 0x4000004F less 0x03 leaves 0x4000004C with the RBS bit kept.
		// The [Entry Rights] value loses all its bits and goes.
		RBSUtil.removeACLValuesFromScope(obj, new RBSRights[] {new RBSRights("s", "CN", 0x40000003), new RBSRights("s", "[Entry Rights]", 0x40000041)});
		f.ns.update(obj);
		assertEquals(Arrays.asList(new String[] {"s|CN|4000004c"}), f.acl(f.users));
		RBSUtil.removeACLValuesFromScope(obj, new RBSRights[] {new RBSRights("other", "CN", 0x1)});
		// A trustee with no stored value, or an entry with no ACL, is passed over without error.
		RBSUtil.removeACLValuesFromScope(f.ns.getDetails(f.acme), new RBSRights[] {new RBSRights("s", "CN", 0x1)});
		assertEquals(Arrays.asList(new String[] {"s|CN|4000004c"}), f.acl(f.users));
		// only the requested bits that are stored go, and an entry with other bits stays
		RBSUtil.removeACLValuesFromScope(obj, new RBSRights[] {new RBSRights("s", "CN", 0x40000006), new RBSRights("s", "CN", 0x40000051)});
		f.ns.update(obj);
		assertEquals(Arrays.asList(new String[] {"s|CN|40000048"}), f.acl(f.users));
	}

	private static Element assignment(String attribute, String[] privileges)
	{
		Element element = new Element("rights-assignment");
		if (attribute != null)
			element.addContent(new Element("attribute-name").setText(attribute));
		for (int i = 0; i < privileges.length; i++)
			element.addContent(new Element("privilege").setText(privileges[i]));
		return element;
	}

	@Test
	public void rightsAssignmentsNeedANameAndAPrivilege()
	{
		Element both = assignment("CN", new String[] {"Read", "Write"}).addContent(new Element("attribute-name").setText("O"));
		RBSRights[] rights = RBSUtil.getRightsAssignment(Arrays.asList(new Element[] {
			assignment(null, new String[] {"Read"}), assignment("CN", new String[0]), new Element("rights-assignment"), both}), "alice");
		assertEquals(1, rights.length);
		assertTrue(rights[0].equals(new RBSRights("alice", "O", 6)));
		// With no valid assignment the result is null, not an empty array.
		assertNull(RBSUtil.getRightsAssignment(Arrays.asList(new Element[] {assignment("CN", new String[0])}), "alice"));
	}

	private static Element secondarySet(String contextPath, String objectClass, String attribute, String privilege)
	{
		Element set = new Element("secondary-set").addContent(new Element("context-path").setText(contextPath));
		if (objectClass != null)
			set.addContent(new Element("object-class-type").setText(objectClass));
		return set.addContent(assignment(attribute, new String[] {privilege}));
	}

	@Test
	public void secondaryRightsGoOnTheContextOrItsChildrenAndSkipAMissingContext() throws Exception
	{
		TreeFixture f = new TreeFixture();
		ObjectEntry bob = f.entry(f.acme, "bob", "User");
		Element[] sets = {secondarySet("nowhere.acme", null, "CN", "Read"), secondarySet("[root]", null, "CN", "Read"),
			secondarySet("acme", "User", "[Entry Rights]", "Browse"), secondarySet("acme", "", "CN", "Read")};
		Hashtable table = new Hashtable();
		// nowhere.acme does not exist and is skipped, and [root] puts CN Read, value 2, on the
		// root. acme with class User puts Browse, 0x41, on acme's User children admin and bob, not
		// on acme itself.
		RBSUtil.setSecondaryRights(sets, f.alice, table);
		updateAll(f, table);
		assertEquals(Arrays.asList(new String[] {"admin.acme|[Entry Rights]|10", "alice.users.acme|CN|2"}), f.acl(f.root));
		assertEquals(Arrays.asList(new String[] {"alice.users.acme|[Entry Rights]|41"}), f.acl(f.admin));
		assertEquals(Arrays.asList(new String[] {"alice.users.acme|[Entry Rights]|41"}), f.acl(bob));
		assertTrue(f.acl(f.acme).isEmpty());

		table = new Hashtable();
		// Removal takes back the same values, and the root keeps the administrator's own entry.
		RBSUtil.removeSecondaryRights(sets, f.alice, table);
		updateAll(f, table);
		assertEquals(Arrays.asList(new String[] {"admin.acme|[Entry Rights]|10"}), f.acl(f.root));
		assertTrue(f.acl(f.admin).isEmpty());
		assertTrue(f.acl(bob).isEmpty());
	}

	@Test
	public void securityEquivalenceIsWrittenOnTheTargetFirst() throws Exception
	{
		TreeFixture f = new TreeFixture();
		NSObject alice = f.ns.getDetails(f.alice);
		NSObject staff = f.ns.getDetails(f.entry(f.acme, "staff", "Group"));
		RBSUtil.makeSecurityEquivalent(alice, staff);
		// The first call writes Equivalent To Me on the target and leaves alice's Security Equals
		// unset.
		assertNull(alice.getAttribute("Security Equals"));
		assertEquals("alice.users.acme", staff.getAttribute("Equivalent To Me").getValueComponents().nextElement().toString());
		RBSUtil.makeSecurityEquivalent(alice, staff);
		RBSUtil.makeSecurityEquivalent(alice, staff);
		// Repeated calls leave exactly one value on each side.
		assertEquals(1, java.util.Collections.list(staff.getAttribute("Equivalent To Me").getValueComponents()).size());
		assertEquals(1, java.util.Collections.list(alice.getAttribute("Security Equals").getValueComponents()).size());
		RBSUtil.removeSecurityEquivalent(alice, staff);
		assertFalse(staff.getAttribute("Equivalent To Me").getValueComponents().hasMoreElements());
	}

	@Test
	public void aUserMemberWithoutItsScopeObjectIsAnError() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		NSObject alice = f.ns.getDetails(f.alice);
		// The association is written straight onto the objects, without the scope object that a
		// user member needs.
		RBSUtil.createAssociation(new RBSAssociation(f.alice, role, f.users, 0, true, true), alice, role.getNSObject(), f.ns.getDetails(f.users));
		role.update();
		f.ns.update(alice);
		try
		{
			// Granting content then finds a user member with no scope and fails with RBSException.
			new RBSRole(f.role).addContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
			fail();
		}
		catch (RBSException expected)
		{
		}
	}

	@Test
	public void aTreeWithoutXmlInfoStillGetsItsScopeObject() throws Exception
	{
		NDSNamespace ns = new NDSNamespace("T");
		ObjectEntry root = ns.getRootEntry();
		NDSSchemaDefinition schema = (NDSSchemaDefinition)ns.getSchemaDefinition(root);
		// Only three RBS attributes are defined, and the role and collection use the classes
		// rbsRole and rbsCollection.
		schema.putAttributeDefinition(new NDSAttributeDefinition("rbsMember", NDSSyntax.SYN_TYPED_NAME, null, 0, 0, null));
		schema.putAttributeDefinition(new NDSAttributeDefinition("rbsTrusteeOf", NDSSyntax.SYN_TYPED_NAME, null, 0, 0, null));
		schema.putAttributeDefinition(new NDSAttributeDefinition("rbsContext", NDSSyntax.SYN_DIST_NAME, null, 0, 0, null));
		ObjectEntry acme = ns.createEntry(root, "acme", "Organization");
		ObjectEntry bob = ns.createEntry(acme, "bob", "User");
		ObjectEntry roleOE = ns.createEntry(ns.createEntry(acme, "coll", "rbsCollection"), "role", "rbsRole");
		RBSRole role = new RBSRole(roleOE);
		// writing the scope's rbsXMLInfo fails with -603, which is passed over
		role.addMembers(new RBSAssociation[] {new RBSAssociation(bob, role, acme, 0, false, true)}, TreeFixture.DYNAMIC);
		role.update();
		RBSScope scope = new RBSRole(roleOE).getScopeObject(acme, true);
		// The member is still added to the scope, whose XML info stays empty.
		assertArrayEquals(new String[] {"bob.acme"}, TreeFixture.names(ns, scope.getMembers()));
		assertNull(scope.getrbsXMLInfo());
	}
}
