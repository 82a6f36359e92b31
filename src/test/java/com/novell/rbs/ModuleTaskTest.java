/*
 * Tests RBSModule and RBSTask, plus RBSBook, which extends RBSTask, by writing values, saving with
 * update() and reading them back through new wrappers. The checks cover a module's path, type and
 * children, and a task's stored rights, entry point, parameters and gadgets. They also cover when
 * the XML info counts as secondary rights.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;

import org.jdom.Element;
import org.junit.Test;

public class ModuleTaskTest
{
	@Test
	public void moduleDataAndItsTasksAndBooks() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSModule module = new RBSModule(f.module);
		// The path is a typed name: object users.acme, level 1, interval 2. Only the object and
		// the interval are checked on read.
		module.setPath(new ValueList[] {TypedNameFacade.createValueList("users.acme", 1, 2)});
		module.setType("Java byte code");
		module.update();
		ObjectEntry book = f.entry(f.module, "book", "rbsBook2");
		RBSTask guide = new RBSTask(f.entry(f.module, "guide", "rbsTask2"));
		guide.setParameters("type=eGuide");
		guide.update();

		RBSModule fresh = new RBSModule(f.module);
		TypedNameFacade path = (TypedNameFacade)fresh.getPath()[0].createFacade();
		assertEquals("users.acme", path.getObject());
		assertEquals(2, path.getInterval());
		assertEquals("Java byte code", fresh.getType());
		// getTasks returns tasks and books, wrapping rbsBook2 entries as RBSBook, which is also an
		// RBSTask. getSpecifiedTasks(null) leaves out the typed guide, and matching ignores case.
		RBSObject[] tasks = fresh.getTasks();
		assertArrayEquals(new String[] {"task.mod.coll.acme", "book.mod.coll.acme", "guide.mod.coll.acme"}, f.names(tasks));
		assertFalse(tasks[0] instanceof RBSBook);
		assertTrue(tasks[0] instanceof RBSTask);
		assertTrue(tasks[1] instanceof RBSBook);
		RBSObject[] specified = fresh.getSpecifiedTasks(null);
		assertArrayEquals(new String[] {"task.mod.coll.acme", "book.mod.coll.acme"}, f.names(specified));
		assertTrue(specified[1] instanceof RBSBook);
		assertArrayEquals(new String[] {"guide.mod.coll.acme"}, f.names(fresh.getSpecifiedTasks(new String[] {"eguide"})));
		// The book's module is expected to be its parent entry.
		assertEquals(f.module, new RBSBook(book).getModule().getObjectEntry());

		// Null type and path clear both attributes. A module with no children gives null tasks.
		fresh.setType(null);
		fresh.setPath(null);
		fresh.update();
		assertNull(new RBSModule(f.module).getType());
		assertNull(new RBSModule(f.module).getPath());
		assertNull(new RBSModule(f.entry(f.collection, "empty", "rbsModule2")).getTasks());
	}

	@Test
	public void taskDataIsStoredAndReadBack() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSTask task = new RBSBook(f.entry(f.module, "book", "rbsBook2"));
		// Numeric rights are stored in rbsTaskRights as text: attribute, semicolon, then the mask
		// in decimal. So 6 stays 6 and 0x13 becomes 19.
		task.addRights(new RBSRights[] {new RBSRights("", "CN", 6), new RBSRights("", "[Entry Rights]", 0x13)});
		task.setEntryPoint("reset.do");
		task.setParameters("type=iManager");
		task.addGadgets(new ObjectEntry[] {f.portal, f.users});
		task.update();
		assertEquals(java.util.Arrays.asList(new String[] {"CN;6", "[Entry Rights];19"}), hexAsText(f, task.getObjectEntry()));

		RBSTask fresh = new RBSBook(task.getObjectEntry());
		RBSRights[] rights = fresh.getRights();
		assertEquals(2, rights.length);
		// The test expects a right read back to be equal to a new RBSRights with the same subject,
		// attribute and mask.
		assertTrue(rights[1].equals(new RBSRights("", "[Entry Rights]", 0x13)));
		assertEquals("reset.do", fresh.getEntryPoint());
		assertEquals("type=iManager", fresh.getParameters());
		assertArrayEquals(new String[] {"portal.acme", "users.acme"}, f.names(fresh.getGadgets()));

		fresh.deleteRights(new RBSRights[] {new RBSRights("", "CN", 6)});
		fresh.deleteGadgets(new ObjectEntry[] {f.portal});
		// An empty entry point and a null parameter both read back null after update.
		fresh.setEntryPoint("");
		fresh.setParameters(null);
		fresh.update();
		fresh = new RBSTask(task.getObjectEntry());
		assertEquals(1, fresh.getRights().length);
		assertEquals("[Entry Rights]", fresh.getRights()[0].getProtectedAttrName());
		assertArrayEquals(new String[] {"users.acme"}, f.names(fresh.getGadgets()));
		assertNull(fresh.getEntryPoint());
		assertNull(fresh.getParameters());

		// setRights replaces every right, and null rights and null gadgets read back null.
		fresh.setRights(new RBSRights[] {new RBSRights("", "Description", 2)});
		fresh.setGadgets(null);
		fresh.update();
		fresh = new RBSTask(task.getObjectEntry());
		assertEquals("Description", fresh.getRights()[0].getProtectedAttrName());
		assertNull(fresh.getGadgets());
		fresh.setRights(null);
		fresh.update();
		assertNull(new RBSTask(task.getObjectEntry()).getRights());
	}

	/**
	 * Turns each stored HexValue's bytes into text with the platform charset.
	 */
	private static java.util.List hexAsText(TreeFixture f, ObjectEntry oe) throws Exception
	{
		java.util.Vector texts = new java.util.Vector();
		java.util.Enumeration values = NSModel.getAttribute(oe, null, "rbsTaskRights");
		while (values.hasMoreElements())
			texts.add(new String(((com.novell.admin.ns.HexValue)values.nextElement()).getValue()));
		return texts;
	}

	@Test
	public void secondaryRightsNeedASecondarySetWithChildren() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSTask task = new RBSTask(f.task);
		assertFalse(task.hasSecondaryRights());
		Element secondary = new Element("secondary-rights");
		// A secondary-rights element with no children is not enough; the result turns true only
		// once it holds a secondary-set child.
		task.setrbsXMLInfo(new Element("imanager").addContent(secondary));
		assertFalse(task.hasSecondaryRights());
		// The element is detached first because a JDOM element can have only one parent.
		secondary.detach();
		secondary.addContent(new Element("secondary-set"));
		task.setrbsXMLInfo(new Element("imanager").addContent(secondary));
		assertTrue(task.hasSecondaryRights());
	}
}
