/*
 * Tests RBSAssociatedObject, the member's side of role assignments and owned collections, on
 * TreeFixture's tree. Each change goes through a wrapper followed by update(). Each check then
 * reads through a new wrapper or the raw attribute values, so it sees what was stored. Assertions
 * check both ends of a link: the member's own attribute and the collection's Owner list, or the
 * role's scope object and the ACL on the scope container. The helpers assign from the role's side,
 * add a name value to an attribute, and map associations to role names.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Arrays;

import org.junit.Test;

public class AssociatedObjectTest
{
	/**
	 * Makes the assignment from the role's side, with index 0, both flags set and the DYNAMIC type
	 * string, and saves the role at once.
	 */
	private static void assign(ObjectEntry roleOE, ObjectEntry member, ObjectEntry scope) throws Exception
	{
		RBSRole role = new RBSRole(roleOE);
		role.addMembers(new RBSAssociation[] {new RBSAssociation(member, role, scope, 0, true, true)}, TreeFixture.DYNAMIC);
		role.update();
	}

	/**
	 * Adds the name through NSModel to a freshly fetched NSObject and writes it back; addDN skips
	 * a name the attribute already holds.
	 */
	private static void link(TreeFixture f, ObjectEntry oe, String attrName, ObjectEntry value) throws Exception
	{
		NSObject obj = f.ns.getDetails(oe);
		NSModel.addDN(oe, obj, attrName, new ObjectEntry[] {value});
		f.ns.update(obj);
	}

	/**
	 * Keeps the associations' order, so the tests compare the order of the roles as well as which
	 * roles appear.
	 */
	private static String[] roles(TreeFixture f, RBSAssociation[] assc)
	{
		RBSObject[] roles = new RBSObject[assc.length];
		for (int i = 0; i < assc.length; i++)
			roles[i] = assc[i].getRole();
		return f.names(roles);
	}

	@Test
	public void ownedCollectionsFromTheOwnersSide() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSAssociatedObject alice = new RBSAssociatedObject(f.alice);
		// Ownership is set from alice's side. The test expects the collection's Owner list, which
		// already holds admin.acme, to gain alice, and the collection's ACL to gain an entry for
		// her.
		alice.addOwnedCollections2(new RBSCollection[] {new RBSCollection(f.collection)});
		alice.update();
		assertArrayEquals(new String[] {"coll.acme"}, f.names(new RBSAssociatedObject(f.alice).getOwnedCollections2()));
		assertArrayEquals(new String[] {"admin.acme", "alice.users.acme"}, f.names(new RBSCollection(f.collection).getOwners()));
		assertTrue(f.acl(f.collection).contains("alice.users.acme|[Entry Rights]|40000010"));

		alice = new RBSAssociatedObject(f.alice);
		// Deleting every owned collection makes getOwnedCollections2 return null, not an empty
		// array, and removes alice from Owner and from the ACL.
		alice.deleteOwnedCollections2(alice.getOwnedCollections2());
		alice.update();
		assertNull(new RBSAssociatedObject(f.alice).getOwnedCollections2());
		assertArrayEquals(new String[] {"admin.acme"}, f.names(new RBSCollection(f.collection).getOwners()));
		assertFalse(f.acl(f.collection).contains("alice.users.acme|[Entry Rights]|40000010"));

		ObjectEntry old = f.entry(f.acme, "old", "rbsCollection");
		alice = new RBSAssociatedObject(f.alice);
		// The methods without the 2 suffix work with an older rbsCollection. They make alice its
		// only Owner, and setting null clears the Owner list.
		alice.setOwnedCollections(new RBSCollection[] {new RBSCollection(old)});
		alice.update();
		assertArrayEquals(new String[] {"old.acme"}, f.names(new RBSAssociatedObject(f.alice).getOwnedCollections()));
		assertEquals(Arrays.asList(new String[] {"alice.users.acme"}), f.values(old, "Owner"));
		alice = new RBSAssociatedObject(f.alice);
		alice.setOwnedCollections(null);
		alice.update();
		assertTrue(f.values(old, "Owner").isEmpty());
	}

	@Test
	public void roleAssignmentsFromTheMembersSide() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		role.addContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		role.update();
		RBSAssociatedObject alice = new RBSAssociatedObject(f.alice);
		// The assignment is made from alice's side at scope users. The test expects the role to
		// gain a scope object for users that lists alice. It also expects an ACL entry on users
		// whose subject is that scope object, users.role.coll.acme.
		alice.addDirectRoleAssociations2(new RBSAssociation[] {new RBSAssociation(f.alice, role, f.users, 0, true, true)}, TreeFixture.DYNAMIC);
		alice.update();

		RBSAssociation[] direct = new RBSAssociatedObject(f.alice).getDirectRoleAssociations2();
		assertEquals(1, direct.length);
		assertEquals(f.users, direct[0].getScope());
		assertArrayEquals(new String[] {"alice.users.acme"}, f.names(new RBSRole(f.role).getScopeObject(f.users, true).getMembers()));
		assertTrue(f.acl(f.users).contains("users.role.coll.acme|Description|40000046"));

		// groups and the parent container add their roles, one association per role
		ObjectEntry staff = f.entry(f.acme, "staff", "Group");
		link(f, f.alice, "Group Membership", staff);
		ObjectEntry groupRole = f.entry(f.collection, "groupRole", "rbsRole2");
		ObjectEntry containerRole = f.entry(f.collection, "containerRole", "rbsRole2");
		assign(groupRole, staff, f.acme);
		// role is also assigned to staff at acme, so alice reaches it twice. The expected list
		// holds it once, first, with the users scope from her direct assignment.
		assign(f.role, staff, f.acme);
		assign(containerRole, f.users, f.users);
		RBSAssociation[] all = new RBSAssociatedObject(f.alice).getAllRoleAssociations2();
		assertArrayEquals(new String[] {"role.coll.acme", "groupRole.coll.acme", "containerRole.coll.acme"}, roles(f, all));
		assertEquals(f.users, all[0].getScope());

		alice = new RBSAssociatedObject(f.alice);
		// Clearing the direct assignments empties rbsAssignedRoles2 and also removes the role's
		// scope object at users, which had listed only alice.
		alice.setDirectRoleAssociations2(null, TreeFixture.DYNAMIC);
		alice.update();
		assertNull(new RBSAssociatedObject(f.alice).getDirectRoleAssociations2());
		assertTrue(f.values(f.alice, "rbsAssignedRoles2").isEmpty());
		assertNull(new RBSRole(f.role).getScopeObject(f.users, true));
	}

	@Test
	public void aContainerAssignedAtItsOwnContextKeepsTheRoleForItsUsers() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSAssociatedObject users = new RBSAssociatedObject(f.users);
		// The container is assigned at its own context. The stored typed name shows the role name
		// and two numbers, both 0.
		users.addDirectRoleAssociations2(new RBSAssociation[] {new RBSAssociation(f.users, new RBSRole(f.role), f.users, 0, true, true)}, TreeFixture.DYNAMIC);
		users.update();
		assertEquals(Arrays.asList(new String[] {"role.coll.acme#0#0"}), f.values(f.users, "rbsAssignedRoles2"));
		// alice has no assignment of her own but gets the role through her parent container.
		assertArrayEquals(new String[] {"role.coll.acme"}, roles(f, new RBSAssociatedObject(f.alice).getAllRoleAssociations2()));
	}

	@Test
	public void olderRoleAssignmentsUseTheOlderAttributes() throws Exception
	{
		TreeFixture f = new TreeFixture();
		ObjectEntry oldCollection = f.entry(f.acme, "oldColl", "rbsCollection");
		ObjectEntry oldRole = f.entry(oldCollection, "oldRole", "rbsRole");
		RBSAssociatedObject alice = new RBSAssociatedObject(f.alice);
		// An older rbsRole is assigned through the older methods with inherited false. The test
		// expects nothing in rbsAssignedRoles2 and a scope object of class rbsScope.
		alice.addDirectRoleAssociations(new RBSAssociation[] {new RBSAssociation(f.alice, new RBSRole(oldRole), f.users, 0, false, true)}, TreeFixture.DYNAMIC);
		alice.update();
		assertEquals(1, new RBSAssociatedObject(f.alice).getDirectRoleAssociations().length);
		assertTrue(f.values(f.alice, "rbsAssignedRoles2").isEmpty());
		assertArrayEquals(new String[] {"oldRole.oldColl.acme"}, roles(f, new RBSAssociatedObject(f.alice).getAllRoleAssociations()));
		assertArrayEquals(new String[] {"users.oldRole.oldColl.acme"}, f.names(new RBSRole(oldRole).getAllScopeObjects()));
		assertEquals("rbsScope", new RBSRole(oldRole).getAllScopeObjects()[0].getObjectClassName());
		alice = new RBSAssociatedObject(f.alice);
		// Deleting the only older assignment makes getAllRoleAssociations return null.
		alice.deleteDirectRoleAssociations(alice.getDirectRoleAssociations(), TreeFixture.DYNAMIC);
		alice.update();
		assertNull(new RBSAssociatedObject(f.alice).getAllRoleAssociations());
	}

	@Test
	public void effectiveRolesComeFromEverySourceFirstPerRoleFilteredByType() throws Exception
	{
		TreeFixture f = new TreeFixture();
		ObjectEntry staff = f.entry(f.acme, "staff", "Group");
		ObjectEntry dyn = f.entry(f.acme, "dyn", "dynamicGroup");
		ObjectEntry aux = f.entry(f.acme, "aux", "Group");
		ObjectEntry boss = f.entry(f.acme, "boss", "Organizational Role");
		link(f, f.alice, "Group Membership", staff);
		link(f, f.alice, "Security Equals", boss);
		link(f, boss, "Role Occupant", f.alice);
		link(f, dyn, "Member", f.alice);
		link(f, aux, "Member", f.alice);
		f.addObjectClass(aux, "dynamicGroupAux");

		// names[i] is assigned to members[i] at acme. That gives one role per way alice can be
		// reached: her group, parent container, acme, the dynamic group, the group with
		// dynamicGroupAux, the organizational role she occupies, and herself.
		String[] names = {"groupRole", "containerRole", "topRole", "dynRole", "auxRole", "bossRole", "guideRole"};
		ObjectEntry[] members = {staff, f.users, f.acme, dyn, aux, boss, f.alice};
		for (int i = 0; i < names.length; i++)
			assign(f.entry(f.collection, names[i], "rbsRole2"), members[i], f.acme);
		assign(f.role, f.alice, f.users);
		assign(f.role, staff, f.acme);
		RBSRole guide = new RBSRole(f.ns.getObjectEntry(f.root, "guideRole.coll.acme"));
		// With type eGuide set, guideRole drops out of the unfiltered queries and is the only
		// match when eGuide is requested.
		guide.setParameters("type=eGuide");
		guide.update();
		f.ns.setAuthenticatedIdentity(f.alice);

		RBSAssociatedObject alice = new RBSAssociatedObject(f.alice);
		// With these arguments, the expected result leaves out topRole, auxRole and guideRole and
		// keeps role first, at scope users.
		RBSAssociation[] found = alice.getSpecifiedRoleAssociations2(null, "container", "root", TreeFixture.DYNAMIC);
		assertArrayEquals(new String[] {"role.coll.acme", "groupRole.coll.acme", "containerRole.coll.acme", "dynRole.coll.acme", "bossRole.coll.acme"}, roles(f, found));
		assertEquals(f.users, found[0].getScope());
		// With partition or root as the second argument and no type string, topRole appears
		// fourth, after role, groupRole and containerRole.
		assertEquals("topRole.coll.acme", roles(f, alice.getSpecifiedRoleAssociations2(null, "partition", null, null))[3]);
		assertEquals("topRole.coll.acme", roles(f, alice.getSpecifiedRoleAssociations2(null, "root", null, null))[3]);
		// Adding AuxClasses to the type string brings in auxRole, expected at index 4.
		assertEquals(Arrays.asList(roles(f, alice.getSpecifiedRoleAssociations2(null, "container", "partition", "DynamicGroupObjects&AuxClasses"))).indexOf("auxRole.coll.acme"), 4);
		assertArrayEquals(new String[] {"guideRole.coll.acme"}, roles(f, alice.getSpecifiedRoleAssociations2(new String[] {"eGuide"}, null, null, null)));
	}
}
