/*
 * Drives RBSRole, RBSTask and RBSScope against the fixture tree and checks the directory values
 * each change stores. Content links a role and its tasks through rbsContent and
 * rbsContentMembership. Members are linked through rbsMember, rbsTrusteeOf and the member's
 * rbsAssignedRoles2. Users reach the task rights through a scope object under the role, which they
 * join as a group member. Groups, dynamic groups, organizational roles and containers are granted
 * the rights directly. Changes are stored only by update(), so the tests reload a fresh RBSRole to
 * see what was written.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class RoleTest
{
	/** A role whose member alice was added at the users container, inheritable, rights set. */
	private static RBSRole withAlice(TreeFixture f) throws Exception
	{
		// The two flags mark the association as inherited and rights set, which is why
		// rbsTrusteeOf later shows level 3. A fresh RBSRole is returned so the caller sees stored
		// values only.
		RBSRole role = new RBSRole(f.role);
		role.addMembers(new RBSAssociation[] {new RBSAssociation(f.alice, role, f.users, 0, true, true)}, TreeFixture.DYNAMIC);
		role.update();
		return new RBSRole(f.role);
	}

	private static List typedNames(ObjectEntry oe, String attrName) throws Exception
	{
		Vector names = new Vector();
		// Each Typed Name value is rendered as object#level#interval. The loop also accepts a null
		// enumeration, which then yields an empty list.
		Enumeration values = NSModel.getAttribute(oe, null, attrName);
		while (values != null && values.hasMoreElements())
		{
			TypedNameFacade t = (TypedNameFacade)((ValueList)values.nextElement()).createFacade();
			names.add(t.getObject() + "#" + t.getLevel() + "#" + t.getInterval());
		}
		return names;
	}

	@Test
	public void contentIsLinkedAndGrantsAndTakesBackTaskRights() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = withAlice(f);
		// This second task also grants Description 6, so that right has two sources once both
		// tasks are content.
		ObjectEntry other = f.task("other", new RBSRights[] {new RBSRights("", "Description", 6)});
		role.addContent(new RBSObject[] {new RBSTask(f.task), new RBSTask(other)}, TreeFixture.DYNAMIC);
		role.update();

		// Both sides of the link are written. The role lists each task with level 0 and interval
		// 0, and the task lists the role back.
		assertEquals(Arrays.asList(new String[] {"task.mod.coll.acme#0#0", "other.mod.coll.acme#0#0"}), typedNames(f.role, "rbsContent"));
		assertEquals(Arrays.asList(new String[] {"role.coll.acme#0#0"}), typedNames(f.task, "rbsContentMembership"));
		RBSRole fresh = new RBSRole(f.role);
		assertTrue(fresh.contains(new RBSTask(f.task)));
		assertArrayEquals(new String[] {"task.mod.coll.acme", "other.mod.coll.acme"}, f.names(fresh.getContent()));
		// The scope object that alice joined is named after the users context and sits under the
		// role.
		String scope = "users.role.coll.acme";
		// Description 6 is stored as 0x40000046. The 0x40 bit marks it inheritable on an ordinary
		// attribute, and 0x40000000 is the RBS bit. For [Entry Rights] the 0x40 bit has the
		// opposite sense, so the inheritable Browse right is stored as plain 0x40000001.
		assertTrue(f.acl(f.users).contains(scope + "|Description|40000046"));
		assertTrue(f.acl(f.users).contains(scope + "|[Entry Rights]|40000001"));

		// the Description right is also granted by the other task, so it stays
		fresh.deleteContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		fresh.update();
		assertFalse(new RBSRole(f.role).contains(new RBSTask(f.task)));
		assertTrue(typedNames(f.task, "rbsContentMembership").isEmpty());
		assertTrue(f.acl(f.users).contains(scope + "|Description|40000046"));
		// Nothing else grants [Entry Rights] 1, so that ACL value is taken off.
		assertFalse(f.acl(f.users).contains(scope + "|[Entry Rights]|40000001"));

		fresh = new RBSRole(f.role);
		// A null content list removes every task, and with them every right the role granted.
		fresh.setContent(null, TreeFixture.DYNAMIC);
		fresh.update();
		assertNull(new RBSRole(f.role).getContent());
		assertFalse(f.acl(f.users).contains(scope + "|Description|40000046"));
	}

	@Test
	public void taskContentMembershipGrantsTheSameRights() throws Exception
	{
		TreeFixture f = new TreeFixture();
		withAlice(f);
		RBSTask task = new RBSTask(f.task);
		// Adding the membership from the task side writes the role's rbsContent as well, and
		// grants the same scope rights as addContent.
		task.addContentMembership(new RBSRole[] {new RBSRole(f.role)}, TreeFixture.DYNAMIC);
		task.update();
		assertArrayEquals(new String[] {"role.coll.acme"}, f.names(new RBSTask(f.task).getContentMembership()));
		assertEquals(Arrays.asList(new String[] {"task.mod.coll.acme#0#0"}), typedNames(f.role, "rbsContent"));
		assertTrue(f.acl(f.users).contains("users.role.coll.acme|Description|40000046"));

		task = new RBSTask(f.task);
		// Clearing the membership undoes the link on the role and takes the granted right back.
		task.setContentMembership(null, TreeFixture.DYNAMIC);
		task.update();
		assertNull(new RBSTask(f.task).getContentMembership());
		assertTrue(typedNames(f.role, "rbsContent").isEmpty());
		assertFalse(f.acl(f.users).contains("users.role.coll.acme|Description|40000046"));
	}

	@Test
	public void aUserMemberGoesThroughAScopeObjectThatHoldsTheTaskRights() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		role.addContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		role.update();
		// Content comes first here, so the rights are granted when the member is added rather than
		// when content is added.
		role = withAlice(f);

		assertEquals(Arrays.asList(new String[] {"alice.users.acme#0#0"}), typedNames(f.role, "rbsMember"));
		// Level 3 combines the inherited bit 1 and the rights-set bit 2. Interval 0 is the first
		// trustee index handed out.
		assertEquals(Arrays.asList(new String[] {"users.acme#3#0"}), typedNames(f.role, "rbsTrusteeOf"));
		assertEquals(Arrays.asList(new String[] {"role.coll.acme#0#0"}), typedNames(f.alice, "rbsAssignedRoles2"));
		RBSAssociation[] members = role.getMembers();
		assertEquals(1, members.length);
		assertEquals(f.users, members[0].getScope());
		assertTrue(members[0].isInherited() && members[0].isRightsSet());

		RBSScope scope = role.getScopeObject(f.users, true);
		assertEquals("users.role.coll.acme", f.name(scope.getObjectEntry()));
		assertEquals("rbsScope2", scope.getObjectClassName());
		assertArrayEquals(new String[] {"alice.users.acme"}, f.names(scope.getMembers()));
		// The user is made a group member of the scope object, and the scope object is the trustee
		// on the ACLs.
		assertEquals(Arrays.asList(new String[] {"users.role.coll.acme"}), f.values(f.alice, "Group Membership"));
		assertTrue(f.acl(f.users).contains("users.role.coll.acme|Description|40000046"));
		// The scope also gets a right on the collection that holds the role, under [All Attributes
		// Rights].
		assertTrue(f.acl(f.collection).contains("users.role.coll.acme|[All Attributes Rights]|40000002"));

		// removing the member leaves the scope with no member, and update deletes it
		role.deleteMembers(role.getMembers(), TreeFixture.DYNAMIC);
		role.update();
		assertNull(new RBSRole(f.role).getMembers());
		// The user's rbsAssignedRoles2 is cleared along with the role's member list.
		assertTrue(typedNames(f.alice, "rbsAssignedRoles2").isEmpty());
		assertNull(new RBSRole(f.role).getAllScopeObjects());
	}

	@Test
	public void oneScopeObjectPerContextAndInheritableFlag() throws Exception
	{
		TreeFixture f = new TreeFixture();
		ObjectEntry bob = f.entry(f.users, "bob", "User");
		ObjectEntry carol = f.entry(f.acme, "carol", "User");
		RBSRole role = new RBSRole(f.role);
		// Alice and bob share one inheritable scope for users. Carol's non-inherited users
		// association and her root association each need a scope of their own.
		role.addMembers(new RBSAssociation[] {
			new RBSAssociation(f.alice, role, f.users, 0, true, true),
			new RBSAssociation(bob, role, f.users, 0, true, true),
			new RBSAssociation(carol, role, f.users, 0, false, true),
			new RBSAssociation(carol, role, f.root, 0, true, true)}, TreeFixture.DYNAMIC);
		role.update();

		RBSRole fresh = new RBSRole(f.role);
		// The second users scope takes the numbered name users_1 because users is taken. The root
		// context gives the name [root].
		assertArrayEquals(new String[] {"users.role.coll.acme", "users_1.role.coll.acme", "[root].role.coll.acme"}, f.names(fresh.getAllScopeObjects()));
		assertArrayEquals(new String[] {"alice.users.acme", "bob.users.acme"}, f.names(fresh.getScopeObject(f.users, true).getMembers()));
		assertFalse(fresh.getScopeObject(f.users, false).getInheritable());
		assertEquals(f.root, fresh.getScopeObject(f.root, true).getContext());
		// Each association gets its own interval, 0 to 3. Carol's non-inherited one has level 2,
		// rights set only, and the tree root is written as .T. here.
		assertEquals(Arrays.asList(new String[] {"users.acme#3#0", "users.acme#3#1", "users.acme#2#2", ".T.#3#3"}), typedNames(f.role, "rbsTrusteeOf"));
		RBSAssociation[] members = fresh.getMembers();
		assertEquals(4, members.length);
		// The fourth member is carol's root association, matching the fourth rbsTrusteeOf value.
		assertEquals(f.root, members[3].getScope());
	}

	@Test
	public void specialMembersGetRightsDirectly() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		role.addContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		ObjectEntry group = f.entry(f.acme, "staff", "Group");
		ObjectEntry dynamic = f.entry(f.acme, "dyn", "dynamicGroup");
		ObjectEntry orgRole = f.entry(f.acme, "boss", "Organizational Role");
		// All four are special types under the DynamicGroupObjects option, the users container
		// itself included. Each is therefore its own trustee, and no scope object is made.
		role.addMembers(new RBSAssociation[] {
			new RBSAssociation(group, role, f.users, 0, false, true),
			new RBSAssociation(dynamic, role, f.users, 0, false, true),
			new RBSAssociation(orgRole, role, f.users, 0, false, true),
			new RBSAssociation(f.users, role, f.users, 0, false, true)}, TreeFixture.DYNAMIC);
		role.update();

		List acl = f.acl(f.users);
		// Non-inherited Description stays 0x40000006 with no 0x40 bit. Non-inherited [Entry
		// Rights] gets 0x40, giving 0x40000041.
		assertTrue(acl.contains("staff.acme|Description|40000006"));
		assertTrue(acl.contains("staff.acme|[Entry Rights]|40000041"));
		// A dynamic group's values carry 0x20000000 on top of the RBS bit, so 6 becomes
		// 0x60000006.
		assertTrue(acl.contains("dyn.acme|Description|60000006"));
		assertTrue(acl.contains("boss.acme|Description|40000006"));
		assertTrue(acl.contains("users.acme|Description|40000006"));
		assertNull(new RBSRole(f.role).getAllScopeObjects());
		assertTrue(f.acl(f.collection).contains("staff.acme|[All Attributes Rights]|40000002"));
		assertTrue(f.acl(f.collection).contains("dyn.acme|[All Attributes Rights]|60000002"));
		// Each special member also gets a right on its own membership attribute: rbsAssignedRoles2
		// on the group, Member on the dynamic group and Role Occupant on the organizational role.
		assertTrue(f.acl(group).contains("staff.acme|rbsAssignedRoles2|40000002"));
		assertTrue(f.acl(dynamic).contains("dyn.acme|Member|60000002"));
		assertTrue(f.acl(orgRole).contains("boss.acme|Role Occupant|40000002"));

		role = new RBSRole(f.role);
		// Removing all members strips every one of those grants.
		role.setMembers(null, TreeFixture.DYNAMIC);
		role.update();
		assertEquals(Arrays.asList(new String[0]), f.acl(f.users));
		assertFalse(f.acl(f.collection).contains("staff.acme|[All Attributes Rights]|40000002"));
		assertTrue(f.acl(group).isEmpty());
	}

	@Test
	public void contentAddedAfterMixedMembersGrantsEachMemberItsOwnRights() throws Exception
	{
		TreeFixture f = new TreeFixture();
		ObjectEntry dynamic = f.entry(f.acme, "dyn", "dynamicGroup");
		RBSRole role = new RBSRole(f.role);
		role.addMembers(new RBSAssociation[] {
			new RBSAssociation(dynamic, role, f.acme, 0, false, true),
			new RBSAssociation(f.alice, role, f.users, 0, true, true)}, TreeFixture.DYNAMIC);
		role.update();
		role = new RBSRole(f.role);
		role.addContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		role.update();
		// The dynamic group holds the right itself, while alice's right sits on her scope object.
		assertTrue(f.acl(f.acme).contains("dyn.acme|Description|60000006"));
		assertTrue(f.acl(f.users).contains("users.role.coll.acme|Description|40000046"));

		role = new RBSRole(f.role);
		role.deleteContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		role.update();
		// Deleting the task leaves no ACL value on either container.
		assertEquals(Arrays.asList(new String[0]), f.acl(f.acme));
		assertEquals(Arrays.asList(new String[0]), f.acl(f.users));
	}

	@Test
	public void selfProvisioningGrantsToThisAndSecondaryRightsGoToTheScope() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		// The parameter is set before the role's first update, so it is stored together with the
		// content.
		role.setParameters("self-provisioning=true");
		// Description carries the self bits and CN does not.
		ObjectEntry self = f.task("self", new RBSRights[] {new RBSRights("", "Description", 2 | 0xFFFFFFFF80000000L), new RBSRights("", "CN", 4)});
		RBSTask secondary = new RBSTask(f.task);
		org.jdom.Element set = new org.jdom.Element("secondary-set")
			.addContent(new org.jdom.Element("context-path").setText("acme"))
			.addContent(new org.jdom.Element("rights-assignment")
				.addContent(new org.jdom.Element("attribute-name").setText("[Entry Rights]"))
				.addContent(new org.jdom.Element("privilege").setText("Browse")));
		// Secondary rights are read from the task's XML info: [Entry Rights] Browse on the acme
		// context.
		secondary.setrbsXMLInfo(new org.jdom.Element("imanager").addContent(new org.jdom.Element("secondary-rights").addContent(set)));
		secondary.update();
		role.addContent(new RBSObject[] {new RBSTask(self)}, TreeFixture.DYNAMIC);
		role.update();
		withAlice(f);

		// only the self right is granted, to [This], with the self bits taken off
		List acl = f.acl(f.users);
		// 0x40000042 is Description 2 with the self bits removed, plus 0x40 for inheritable and
		// the RBS bit. CN lacks the self bits and is not granted.
		assertTrue(acl.contains("[This]|Description|40000042"));
		assertFalse(acl.contains("[This]|CN|40000044"));

		RBSRole plain = new RBSRole(f.entry(f.collection, "plain", "rbsRole2"));
		plain.addContent(new RBSObject[] {new RBSTask(f.task)}, TreeFixture.DYNAMIC);
		plain.addMembers(new RBSAssociation[] {new RBSAssociation(f.alice, plain, f.users, 0, true, true)}, TreeFixture.DYNAMIC);
		plain.update();
		// Without self-provisioning, the task's secondary right goes to the scope object on acme
		// as 0x41. That is Browse with the 0x40 bit and no RBS bit.
		assertTrue(f.acl(f.acme).contains("users.plain.coll.acme|[Entry Rights]|41"));
	}

	@Test
	public void createRBSScopeObjectNumbersATakenName() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		role.createRBSScopeObject(f.role, "users");
		// Each call with a taken name adds the next suffix, _1 and then _2.
		role.createRBSScopeObject(f.role, "users");
		NSObject third = role.createRBSScopeObject(f.role, "users");
		assertEquals("users_2.role.coll.acme", f.name(third.getObjectEntry()));
		assertArrayEquals(new String[] {"users.role.coll.acme", "users_1.role.coll.acme", "users_2.role.coll.acme"}, f.names(role.getAllScopeObjects()));
		// No context has been set on these scopes, so a lookup by context finds none.
		assertNull(role.getScopeObject(f.users, true));
	}

	@Test
	public void scopeKeepsMembershipAndEquivalenceInStep() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSRole role = new RBSRole(f.role);
		NSObject scopeObj = role.createRBSScopeObject(f.role, "s");
		RBSScope scope = new RBSScope(scopeObj);
		scope.setContext(f.users);
		NSObject alice = f.ns.getDetails(f.alice);
		// addMember changes both the scope and alice's NSObject. Both must be updated to store
		// Equivalent To Me and Group Membership.
		scope.addMember(alice);
		scope.update();
		f.ns.update(alice);

		RBSScope fresh = new RBSScope(scopeObj.getObjectEntry());
		assertEquals(f.users, fresh.getContext());
		assertArrayEquals(new String[] {"alice.users.acme"}, f.names(fresh.getMembers()));
		assertEquals(Arrays.asList(new String[] {"alice.users.acme"}), f.values(scopeObj.getObjectEntry(), "Equivalent To Me"));
		assertEquals(Arrays.asList(new String[] {"s.role.coll.acme"}), f.values(f.alice, "Group Membership"));
		// The scope reads as inheritable although setInheritable was never called.
		assertTrue(fresh.getInheritable());

		alice = f.ns.getDetails(f.alice);
		fresh.deleteMember(alice);
		// A null context clears rbsContext in the store.
		fresh.setContext(null);
		fresh.update();
		f.ns.update(alice);
		fresh = new RBSScope(scopeObj.getObjectEntry());
		assertNull(fresh.getMembers());
		assertNull(fresh.getContext());
		assertTrue(f.values(scopeObj.getObjectEntry(), "Equivalent To Me").isEmpty());
		assertTrue(f.values(f.alice, "Group Membership").isEmpty());
	}
}
