/*
 * Tests RBSCollection and RBSObjectCreator on TreeFixture's tree, whose collection coll.acme is
 * expected to come from createRBSCollection with admin as owner and portal as portal object. Each
 * change is saved with update() and read back through a new wrapper or the raw values. Every link
 * is checked from both sides: Owner against rbsOwnedCollections2 and the collection's ACL, and
 * portal objects against bhCollectionList.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import com.novell.application.console.snapin.ObjectEntry;

import java.util.Arrays;

import org.junit.Test;

public class CollectionTest
{
	@Test
	public void createRBSCollectionOwnsAndLinksTheCollection() throws Exception
	{
		TreeFixture f = new TreeFixture();
		// The test expects class rbsCollection2, the parameter text version=2.0, admin.acme as
		// owner with a back link and an ACL entry, and portal with the back link in
		// bhCollectionList.
		assertEquals("rbsCollection2", f.collection.getObjectType().getName());
		RBSCollection coll = new RBSCollection(f.collection);
		assertArrayEquals(new String[] {"admin.acme"}, f.names(coll.getOwners()));
		assertEquals(Arrays.asList(new String[] {"coll.acme"}), f.values(f.admin, "rbsOwnedCollections2"));
		assertTrue(f.acl(f.collection).contains("admin.acme|[Entry Rights]|40000010"));
		assertEquals("version=2.0", coll.getParameters());
		assertArrayEquals(new String[] {"portal.acme"}, f.names(coll.getPortalObjects()));
		assertEquals(Arrays.asList(new String[] {"coll.acme"}), f.values(f.portal, "bhCollectionList"));
	}

	@Test
	public void createRBSModuleMakesAModuleUnderTheContext() throws Exception
	{
		TreeFixture f = new TreeFixture();
		// createRBSModule takes the context's dotted name and then the module name. The new entry
		// is found under that context with class rbsModule2.
		new RBSObjectCreator(f.root).createRBSModule("coll.acme", "other");
		assertEquals("rbsModule2", f.ns.getObjectEntry(f.root, "other.coll.acme").getObjectType().getName());
	}

	@Test
	public void ownersCarryTheBackLinkAndEntryRights() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSCollection coll = new RBSCollection(f.collection);
		coll.addOwners(new ObjectEntry[] {f.alice});
		coll.update();
		assertArrayEquals(new String[] {"admin.acme", "alice.users.acme"}, f.names(new RBSCollection(f.collection).getOwners()));
		assertEquals(Arrays.asList(new String[] {"coll.acme"}), f.values(f.alice, "rbsOwnedCollections2"));
		assertTrue(f.acl(f.collection).contains("alice.users.acme|[Entry Rights]|40000010"));

		coll = new RBSCollection(f.collection);
		coll.deleteOwners(new ObjectEntry[] {f.alice});
		coll.update();
		assertArrayEquals(new String[] {"admin.acme"}, f.names(new RBSCollection(f.collection).getOwners()));
		assertTrue(f.values(f.alice, "rbsOwnedCollections2").isEmpty());
		assertFalse(f.acl(f.collection).contains("alice.users.acme|[Entry Rights]|40000010"));

		coll = new RBSCollection(f.collection);
		// setOwners replaces the whole list: admin loses its back link, and the ACL keeps only
		// alice's entry, so admin's entry is removed as well.
		coll.setOwners(new ObjectEntry[] {f.alice});
		coll.update();
		assertArrayEquals(new String[] {"alice.users.acme"}, f.names(new RBSCollection(f.collection).getOwners()));
		assertTrue(f.values(f.admin, "rbsOwnedCollections2").isEmpty());
		assertEquals(Arrays.asList(new String[] {"alice.users.acme|[Entry Rights]|40000010"}), f.acl(f.collection));
	}

	@Test
	public void portalObjectsAndTheirBackLinksStayInStep() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSCollection coll = new RBSCollection(f.collection);
		// setPortalObjects moves the back link from portal to users. Later adds and deletes on one
		// wrapper are saved together by a single update.
		coll.setPortalObjects(new ObjectEntry[] {f.users});
		coll.update();
		assertArrayEquals(new String[] {"users.acme"}, f.names(new RBSCollection(f.collection).getPortalObjects()));
		assertTrue(f.values(f.portal, "bhCollectionList").isEmpty());
		assertEquals(Arrays.asList(new String[] {"coll.acme"}), f.values(f.users, "bhCollectionList"));

		coll = new RBSCollection(f.collection);
		coll.addPortalObjects(new ObjectEntry[] {f.portal});
		coll.deletePortalObjects(new ObjectEntry[] {f.users});
		coll.update();
		assertArrayEquals(new String[] {"portal.acme"}, f.names(new RBSCollection(f.collection).getPortalObjects()));
		assertTrue(f.values(f.users, "bhCollectionList").isEmpty());
	}

	@Test
	public void contentsAreChildrenOfTheRightClassVersionAndType() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSCollection coll = new RBSCollection(f.collection);
		// Adds a guide role typed eGuide, an older rbsRole and a book. getRoles is expected to
		// return only the two rbsRole2 entries.
		ObjectEntry guide = f.entry(f.collection, "guide", "rbsRole2");
		RBSRole guideRole = new RBSRole(guide);
		guideRole.setParameters("type=eGuide");
		guideRole.update();
		f.entry(f.collection, "old", "rbsRole");
		f.entry(f.module, "book", "rbsBook2");

		assertArrayEquals(new String[] {"role.coll.acme", "guide.coll.acme"}, f.names(coll.getRoles()));
		// null keeps only the untyped role. Type matching ignores case, so EGUIDE finds eGuide,
		// and a type with no match gives null.
		assertArrayEquals(new String[] {"role.coll.acme"}, f.names(coll.getSpecifiedRoles(null)));
		assertArrayEquals(new String[] {"guide.coll.acme"}, f.names(coll.getSpecifiedRoles(new String[] {"EGUIDE"})));
		assertNull(coll.getSpecifiedRoles(new String[] {"other"}));
		assertArrayEquals(new String[] {"mod.coll.acme"}, f.names(coll.getAllModules()));
		// Tasks and books are collected through the modules, in the order they were created.
		assertArrayEquals(new String[] {"task.mod.coll.acme", "book.mod.coll.acme"}, f.names(coll.getAllTasksAndBooks()));

		coll.setParameters("version=3.0");
		coll.update();
		assertEquals("version=3.0", new RBSCollection(f.collection).getParameters());
		// An empty parameter string clears the attribute, so it reads back null.
		coll.setParameters("");
		coll.update();
		assertNull(new RBSCollection(f.collection).getParameters());

		// A collection with no children gives null from each list getter.
		RBSCollection empty = new RBSCollection(f.entry(f.acme, "empty", "rbsCollection2"));
		assertNull(empty.getRoles());
		assertNull(empty.getAllModules());
		assertNull(empty.getAllTasksAndBooks());
	}
}
