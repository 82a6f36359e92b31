/*
 * Checks that RBSObject's description and rbsXMLInfo survive update(), by reading them back
 * through a second RBSObject on the same entry. The XML info is kept as a document under an
 * rbs-xml-info root. It can be filled from a whole Document or from one child Element at a time.
 * Stored text that is not well-formed XML reads back as an error from one getter and as null from
 * the other.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

public class ObjectTest
{
	@Test
	public void commonDataIsReadBackByAFreshObject() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSObject obj = new RBSObject(f.role);
		obj.setDescription("help desk");
		Document doc = new Document(new Element("rbs-xml-info"));
		doc.getRootElement().addContent(new Element("imanager").setText("one"));
		// The Document sets the whole info, and the Element call after it adds a sibling child
		// under the same root.
		obj.setrbsXMLInfo(doc);
		obj.setrbsXMLInfo(new Element("other").setText("two"));
		obj.update();

		RBSObject fresh = new RBSObject(f.role);
		assertEquals("rbsRole2", fresh.getObjectClassName());
		assertEquals("help desk", fresh.getDescription());
		assertEquals("one", fresh.getrbsXMLInfo("imanager").getText());
		assertEquals("two", fresh.getrbsXMLInfo().getRootElement().getChild("other").getText());
		assertNull(fresh.getrbsXMLInfo("missing"));

		// a replaced element moves to the end; empty values clear the attributes
		fresh.setrbsXMLInfo(new Element("imanager").setText("three"));
		// Index 1 is the last of the two children, other and imanager.
		assertEquals("three", ((Element)fresh.getrbsXMLInfo().getRootElement().getChildren().get(1)).getText());
		fresh.setDescription("");
		fresh.setrbsXMLInfo((Document)null);
		fresh.update();
		assertNull(new RBSObject(f.role).getDescription());
		assertNull(new RBSObject(f.role).getrbsXMLInfo());
	}

	@Test
	public void xmlInfoElementIsBuiltIntoANewDocumentAndMalformedXmlReadsAsNull() throws Exception
	{
		TreeFixture f = new TreeFixture();
		RBSObject obj = new RBSObject(f.task);
		// A null Element stores nothing, so the getter still returns null.
		obj.setrbsXMLInfo((Element)null);
		assertNull(obj.getrbsXMLInfo());
		obj.setrbsXMLInfo(new Element("imanager"));
		assertEquals("rbs-xml-info", obj.getrbsXMLInfo().getRootElement().getName());

		// Writes bad text straight into the entry's NSObject, bypassing the setter. The named
		// getter then answers null, while the whole-document getter throws JDOMException.
		NSModel.setStrings(f.task, obj.getNSObject(), "rbsXMLInfo", new String[] {"<broken"});
		assertNull(obj.getrbsXMLInfo("imanager"));
		try
		{
			obj.getrbsXMLInfo();
			fail();
		}
		catch (org.jdom.JDOMException expected)
		{
		}
	}
}
