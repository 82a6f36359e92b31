package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class represents the base class for all RBS Objects
 * 
 */
public class RBSObject implements Serializable
{
	/**
	 * nsObj starts null when built from an ObjectEntry and is loaded on first use by
	 * verifyNSObject or getNSObject.
	 */
	protected ObjectEntry oe = null;
	protected NDSNamespace ns = null;
	protected NSObject nsObj = null;
	protected String objectClassName = null;

	/**
	 * Class constructor is not allowed to be called by user. Any sublcass must
	 * provide a public constructor
	 */
	private RBSObject()
	{
		
	}

	/**
	 * Constructor
	 * 
	 * @param objectOE
	 *            <code>ObjectEntry</code> object to be associated with this
	 *            instance
	 */
	public RBSObject(ObjectEntry objectOE)
	{
		oe = objectOE;
		// The class name and namespace come from the entry's object type; the cast throws
		// ClassCastException unless that namespace is an NDSNamespace.
		objectClassName = oe.getObjectType().getName();
		ns = (NDSNamespace)oe.getObjectType().getNamespace();
	}

	/**
	 * Constructor
	 * 
	 * @param obj
	 *            <code>NSObject</code> for this instance
	 */
	public RBSObject(NSObject obj)
	{
		nsObj = obj;
		// The entry is taken from the given object, and nsObj is already set, so no later fetch is
		// needed.
		this.oe = nsObj.getObjectEntry();	
		objectClassName = oe.getObjectType().getName();
		ns = (NDSNamespace)oe.getObjectType().getNamespace();
	}

	/**
	 * Set the NSObject associated with this instance
	 * 
	 * @param newObj
	 *            <code>NSObject</code> associated with this instance
	 */
	public void setNSObject(NSObject newObj)
	{
		// Replaces the cached object; getters and setters then use it as is, with no new fetch.
		nsObj = newObj;
	}

	/**
	 * Internal method to make sure we have an instance of the NSObject
	 * 
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 */
	public void verifyNSObject() throws SPIException
	{
		// Fetches only once, so values read later come from this cached copy until setNSObject
		// replaces it.
		if (nsObj == null)
			nsObj = ns.getDetails(oe);
	}

	/**
	 * Obtain the NSObject associated with this instance
	 * 
	 * @return <code>NSObject</code> associated with this instance
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 */
	public NSObject getNSObject() throws SPIException
	{
		if (nsObj == null)
			nsObj = ns.getDetails(oe);

		return nsObj;
	}

	/**
	 * Update the object's value
	 * 
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 */
	public void update() throws SPIException, SnapinVetoException
	{
		// Sends the cached nsObj, with whatever values the setters below placed on it, to the
		// namespace.
		ns.update(nsObj);
	}

	/**
	 * Obtain the object's <code>ObjectEntry</code>
	 * 
	 * @return <code>ObjectEntry</code> associated with this instance
	 */
	public ObjectEntry getObjectEntry()
	{
		return oe;
	}
	
	/**
	 * Obtain the object's Description
	 * 
	 * @return Object's Description
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 */
	public String getDescription() throws SPIException, NamespaceException
	{
		verifyNSObject(); 
		// Only the first value is returned; null means the attribute has no values.
		String[] values = NSModel.getStrings(oe, nsObj, "Description");
		if (values != null)
			return values[0];
		else
			return null;
	}

	/**
	 * Set the object's Description
	 * 
	 * @param description
	 *            New object's Description
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 * @exception ComponentCreationException
	 *                thrown by underlying namespace if an error occurs
	 */
	public void setDescription(String description) throws NamespaceException, SPIException, SnapinVetoException, ComponentCreationException
	{
		verifyNSObject();
		
		// An empty string is treated like null and clears the attribute instead of storing "".
		if (description == null || description.length() == 0)
			NSModel.setStrings(oe, nsObj, "Description", null);

		else
			NSModel.setStrings(oe, nsObj, "Description", new String[] { description });
	}	
		
	/**
	 * Obtain entire RBS XML Info string
	 * 
	 * @return The RBS XML Info string
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception JDOMException
	 *                Thrown by JDOM Parser if error occurs
	 * @exception IOException
	 *                Thrown by JDOM Parser if error occurs
	 */
	public Document getrbsXMLInfo() throws SPIException, JDOMException, IOException
	{
		verifyNSObject();	
		Document doc = null;
		String[] values = NSModel.getStrings(oe, nsObj, "rbsXMLInfo");
		if (values != null)
		{
			// Non-validating parse of the first stored value only; a malformed value throws
			// JDOMException here, unlike the element getter below.
			SAXBuilder saxBuilder = new SAXBuilder(false);
			// external entities and DTDs are not resolved
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = saxBuilder.build(new StringReader(values[0]));
		}
		// Null when the attribute holds no value.
		return doc;
	}

	/**
	 * Set entire RBS XML Info string
	 * 
	 * @param doc
	 *            New RBS XML Info string
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 * @exception ComponentCreationException
	 *                thrown by underlying namespace if an error occurs
	 * @exception IOException
	 *                Thrown by JDOM Parser if error occurs
	 */
	public void setrbsXMLInfo(Document doc) throws NamespaceException, SPIException, SnapinVetoException, ComponentCreationException, IOException
	{
		verifyNSObject();	
			
		// A null document clears the attribute.
		if (doc == null)
			NSModel.setStrings(oe, nsObj, "rbsXMLInfo", null);

		else
		{
			XMLOutputter xmlOutputter = new XMLOutputter();
			String docString = xmlOutputter.outputString(doc);
			// Empty serialized output also clears the attribute rather than storing an empty
			// string.
			if (docString.length() == 0)
				NSModel.setStrings(oe, nsObj, "rbsXMLInfo", null);

			else
				NSModel.setStrings(oe, nsObj, "rbsXMLInfo", new String[] { docString });
		}
	}
	
	/**
	 * Obtain RBS XML Info Element
	 * 
	 * @param elementTag
	 *            String tag of element
	 * @return The RBS XML Info Element
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception JDOMException
	 *                Thrown by JDOM Parser if error occurs
	 * @exception IOException
	 *                Thrown by JDOM Parser if error occurs
	 */
	public Element getrbsXMLInfo(String elementTag) throws SPIException, JDOMException, IOException
	{
		// Returns a copy of one direct child of the stored root, so editing it has no effect until
		// it is passed to setrbsXMLInfo(Element).
		verifyNSObject();	
	
		Element element = null;

		String[] values = NSModel.getStrings(oe, nsObj, "rbsXMLInfo");
		if (values != null)
		{
			SAXBuilder saxBuilder = new SAXBuilder(false);
			// external entities and DTDs are not resolved
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = null;
			try
			{
				doc = saxBuilder.build(new StringReader(values[0]));
			}
			catch (JDOMException jDom)
			{
				// Malformed stored XML gives null, the same result as a missing element, so
				// callers cannot tell the two cases apart.
				return null;
			}
			// getChild looks only at direct children of the root and returns the first one with
			// that name.
			Element el = doc.getRootElement().getChild(elementTag);
			// The clone has no parent, so callers can add it to another document; JDOM rejects
			// adding an element that still has one.
			if (el != null)
				element = (Element)el.clone();
		}
		
		return element;
	}

	/**
	 * Set RBS XMl Info Element
	 * 
	 * @param newElement
	 *            New RBS XML Info Element
	 * @exception SPIException
	 *                thrown if error occurs retrieving object details
	 * @exception SnapinVetoException
	 *                thrown by underlying namespace if an error occurs
	 * @exception NamespaceException
	 *                thrown by underlying namespace if an error occurs
	 * @exception ComponentCreationException
	 *                thrown by underlying namespace if an error occurs
	 * @exception IOException
	 *                Thrown by JDOM Parser if error occurs
	 * @exception JDOMException
	 *                Thrown by JDOM Parser if error occurs
	 */
	public void setrbsXMLInfo(Element newElement) throws NamespaceException, SPIException, SnapinVetoException, ComponentCreationException, IOException, JDOMException
	{
		// Replaces or adds one child of the stored root. With no stored value it builds a new
		// document, and with a null element and no stored value nothing is written.
		verifyNSObject();

		Document doc = null;
		String[] values = NSModel.getStrings(oe, nsObj, "rbsXMLInfo");
		if (values != null)
		{
			SAXBuilder saxBuilder = new SAXBuilder(false);
			// external entities and DTDs are not resolved
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A parse failure throws before anything is written.
			doc = saxBuilder.build(new StringReader(values[0]));
			Element rootElement = doc.getRootElement();
			if (newElement != null)
			{
				String elementName = newElement.getName();
				// Only the first child with this name is removed; any later duplicates stay.
				Element oldElement = rootElement.getChild(elementName);
				if (oldElement != null)
					rootElement.removeContent(oldElement);
				// The element must have no parent, or JDOM throws; a clone from
				// getrbsXMLInfo(String) qualifies. It is appended last, so a replaced element
				// moves to the end.
				rootElement.addContent(newElement);
			}
		}
		else
		{
			if (newElement != null)
			{
				// Root name used only when no XML is stored yet; an existing document keeps its
				// own root name.
				doc = new Document(new Element("rbs-xml-info"));
				doc.getRootElement().addContent(newElement);
			}
		}
		// doc is null only when nothing was stored and newElement is null.
		if (doc != null)
		{
			XMLOutputter xmlOutputter = new XMLOutputter();
			String docString = xmlOutputter.outputString(doc);
			NSModel.setStrings(oe, nsObj, "rbsXMLInfo", new String[] { docString });
		}
	}
	/**
	 * Obtain object's class name
	 * 
	 * @return <code>String<code> Object's ObjectClassName
     *
	 */
	public String getObjectClassName()
	{

		return objectClassName;
	}
}
