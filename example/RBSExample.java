/*
 * Each step reads what earlier steps stored, so the order matters. The root ACL and the logged-in
 * identity come first. The schema is extended before any RBS object is created. The collection
 * exists before its module is created. The task and the role are each saved with update() before
 * alice's assignments and the users container's ACL are read back.
 */
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.ObjectACLFacade;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.rbs.RBSAssociatedObject;
import com.novell.rbs.RBSAssociation;
import com.novell.rbs.RBSObject;
import com.novell.rbs.RBSObjectCreator;
import com.novell.rbs.RBSRights;
import com.novell.rbs.RBSRole;
import com.novell.rbs.RBSSchemaVerifier;
import com.novell.rbs.RBSTask;
import com.novell.rbs.RBSUtil;

import java.util.Enumeration;

/**
 * Does the console's part on the in-memory directory stand-in: builds a small tree, extends the
 * schema, creates a collection and a module, gives a user a role with one task at the users
 * container, and prints what the library computed.
 */
public class RBSExample
{
	public static void main(String[] args) throws Exception
	{
		NDSNamespace ns = new NDSNamespace("ACME_TREE");
		ObjectEntry root = ns.getRootEntry();
		ObjectEntry acme = ns.createEntry(root, "acme", "Organization");
		ObjectEntry users = ns.createEntry(acme, "users", "Organizational Unit");
		ObjectEntry portal = ns.createEntry(acme, "portal", "Organizational Unit");
		ObjectEntry admin = ns.createEntry(acme, "admin", "User");
		ObjectEntry alice = ns.createEntry(users, "alice", "User");

		// the administrator gets inheritable Supervisor [Entry Rights] on the root and logs in
		NSObject rootObj = ns.getDetails(root);
		// The rights name the administrator by its dotted name, admin.acme. They are added to the
		// fetched NSObject of the root, which the update on the next line saves.
		RBSUtil.addACLRights(rootObj, new RBSRights("admin.acme", "[Entry Rights]", new String[] {"Supervisor"}));
		ns.update(rootObj);
		ns.setAuthenticatedIdentity(admin);

		RBSSchemaVerifier verifier = new RBSSchemaVerifier(root);
		// The check runs once before extendSchema and once after, through a new verifier on the
		// same root.
		System.out.println("RBS schema valid: " + verifier.isSchemaValid());
		verifier.extendSchema();
		System.out.println("RBS schema valid after extending: " + new RBSSchemaVerifier(root).isSchemaValid());

		RBSObjectCreator creator = new RBSObjectCreator(root);
		// The collection is created under acme, given 2.0 and linked to portal. The module is then
		// created by the collection's dotted name, RoleConfig.acme, so it needs the collection to
		// exist first.
		creator.createRBSCollection("acme", "RoleConfig", "2.0", portal);
		creator.createRBSModule("RoleConfig.acme", "Passwords");
		// Both new entries are found by dotted name from the root, and the module sits under the
		// collection.
		ObjectEntry collection = ns.getObjectEntry(root, "RoleConfig.acme");
		ObjectEntry module = ns.getObjectEntry(root, "Passwords.RoleConfig.acme");

		ObjectEntry roleOE = ns.createEntry(collection, "HelpDesk", "rbsRole2");
		RBSTask task = new RBSTask(ns.createEntry(module, "ResetPassword", "rbsTask2"));
		// Each right leaves the subject empty and gives only the protected attribute and the
		// privilege names.
		task.setRights(new RBSRights[] {
			new RBSRights("", "[Entry Rights]", new String[] {"Browse"}),
			new RBSRights("", "Description", new String[] {"Read", "Write"})});
		task.update();

		RBSRole role = new RBSRole(roleOE);
		// Both the content call and the member call pass the same type string.
		role.addContent(new RBSObject[] {task}, "DynamicGroupObjects");
		// By the constructor's order, this makes alice the member at scope users, with index 0 and
		// both inherited and rightsSet true.
		role.addMembers(new RBSAssociation[] {new RBSAssociation(alice, role, users, 0, true, true)}, "DynamicGroupObjects");
		role.update();

		// getAllRoleAssociations2 may return null; the loop condition then prints nothing.
		RBSAssociation[] assignments = new RBSAssociatedObject(alice).getAllRoleAssociations2();
		for (int i = 0; assignments != null && i < assignments.length; i++)
			System.out.println("alice has role " + ns.getUnrootedName(assignments[i].getRole().getObjectEntry())
				+ " at " + ns.getUnrootedName(assignments[i].getScope())
				+ (assignments[i].isInherited() ? ", inheritable" : "")
				+ (assignments[i].isRightsSet() ? ", rights set" : ""));

		System.out.println("rights on " + ns.getUnrootedName(users) + ":");
		// The ACL is read through the namespace, so it shows what the role's update stored on
		// users. Each value is a ValueList that becomes an ObjectACLFacade. RBSRights then yields
		// the subject, the attribute, the privilege names and the raw mask in hex.
		ObjectAttribute acl = ns.getAttribute(users, "ACL");
		for (Enumeration e = acl.getValueComponents(); e.hasMoreElements();)
		{
			RBSRights rights = new RBSRights((ObjectACLFacade)((ValueList)e.nextElement()).createFacade());
			System.out.println("  " + rights.getSubjectName() + " on " + rights.getProtectedAttrName() + ": "
				+ String.join(", ", rights.convertLongToPrivilegeStrings())
				+ " (0x" + Long.toHexString(rights.getPrivileges()) + ")");
		}
	}
}
