package com.novell.rbs;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.ObjectACLFacade;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A small tree in the directory stand-in, as the console would hand it over: acme with a users
 * container, the administrator (logged in, Supervisor on the root), alice, a portal object, the
 * extended schema, a collection with a module, a role and a task.
 */
class TreeFixture
{
	static final String DYNAMIC = "DynamicGroupObjects";

	final NDSNamespace ns = new NDSNamespace("T");
	final ObjectEntry root = ns.getRootEntry();
	final ObjectEntry acme, users, admin, alice, portal, collection, module, role, task;

	TreeFixture() throws Exception
	{
		acme = ns.createEntry(root, "acme", "Organization");
		users = ns.createEntry(acme, "users", "Organizational Unit");
		admin = ns.createEntry(acme, "admin", "User");
		alice = ns.createEntry(users, "alice", "User");
		portal = ns.createEntry(acme, "portal", "Organizational Unit");
		NSObject rootObj = ns.getDetails(root);
		RBSUtil.addACLRights(rootObj, new RBSRights("admin.acme", "[Entry Rights]", 0x10));
		ns.update(rootObj);
		ns.setAuthenticatedIdentity(admin);
		new RBSSchemaVerifier(root).extendSchema();
		new RBSObjectCreator(root).createRBSCollection("acme", "coll", "2.0", portal);
		new RBSObjectCreator(root).createRBSModule("coll.acme", "mod");
		collection = ns.getObjectEntry(root, "coll.acme");
		module = ns.getObjectEntry(root, "mod.coll.acme");
		role = entry(collection, "role", "rbsRole2");
		task = task("task", new RBSRights[] {new RBSRights("", "Description", 6), new RBSRights("", "[Entry Rights]", 1)});
	}

	ObjectEntry entry(ObjectEntry parent, String name, String className) throws Exception
	{
		return ns.createEntry(parent, name, className);
	}

	/** A task of the module with the given rights. */
	ObjectEntry task(String name, RBSRights[] rights) throws Exception
	{
		RBSTask t = new RBSTask(entry(module, name, "rbsTask2"));
		t.setRights(rights);
		t.update();
		return t.getObjectEntry();
	}

	/** Adds a class, such as an auxiliary class, to the entry's Object Class. */
	void addObjectClass(ObjectEntry oe, String className) throws Exception
	{
		NSObject obj = ns.getDetails(oe);
		obj.getAttribute("Object Class").addComponent(NDSSyntax.SYN_CLASS_NAME.createValueComponent(className));
		ns.update(obj);
	}

	/** The stored ACL of an entry, each value as "subject|attribute|hex privileges". */
	List acl(ObjectEntry oe) throws Exception
	{
		Vector values = new Vector();
		ObjectAttribute attr = ns.getAttribute(oe, "ACL");
		for (Enumeration e = attr == null ? new Vector().elements() : attr.getValueComponents(); e.hasMoreElements();)
		{
			ObjectACLFacade f = (ObjectACLFacade)((ValueList)e.nextElement()).createFacade();
			values.add(f.getSubjectName() + "|" + f.getProtectedAttrName() + "|" + Long.toHexString(f.getPrivileges()));
		}
		return values;
	}

	/** The stored values of an attribute as text; empty when there are none. */
	List values(ObjectEntry oe, String attrName) throws Exception
	{
		String[] strings = NSModel.getStrings(oe, null, attrName);
		return strings == null ? new Vector() : Arrays.asList(strings);
	}

	String name(ObjectEntry oe)
	{
		return ns.getUnrootedName(oe);
	}

	static String[] names(NDSNamespace ns, ObjectEntry[] entries)
	{
		if (entries == null)
			return null;
		String[] names = new String[entries.length];
		for (int i = 0; i < entries.length; i++)
			names[i] = ns.getUnrootedName(entries[i]);
		return names;
	}

	String[] names(ObjectEntry[] entries)
	{
		return names(ns, entries);
	}

	String[] names(RBSObject[] objects)
	{
		if (objects == null)
			return null;
		ObjectEntry[] entries = new ObjectEntry[objects.length];
		for (int i = 0; i < objects.length; i++)
			entries[i] = objects[i].getObjectEntry();
		return names(entries);
	}
}
