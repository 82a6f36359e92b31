package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Static helpers that read and write the values of one attribute. Values are read from the given
 * NSObject, or through the entry's namespace when the NSObject is null, and written to the
 * NSObject, where they stay until it is updated.
 */
public class NSModel
{
	/**
	 * Returns the values of the attribute, or null when the attribute is absent.
	 */
	public static Enumeration getAttribute(ObjectEntry oe, NSObject nsObj, String attrName) throws SPIException
	{
		ObjectAttribute attr;
		if (nsObj != null)
			attr = nsObj.getAttribute(attrName);
		else
			attr = ((NDSNamespace)oe.getObjectType().getNamespace()).getAttribute(oe, attrName);

		if (attr == null)
			return null;
		return attr.getValueComponents();
	}

	/**
	 * Returns the text of each value, or null when there is none.
	 */
	public static String[] getStrings(ObjectEntry oe, NSObject nsObj, String attrName) throws SPIException
	{
		Enumeration values = getAttribute(oe, nsObj, attrName);
		if (values == null || !values.hasMoreElements())
			return null;

		Vector strings = new Vector();
		while (values.hasMoreElements())
			strings.addElement(values.nextElement().toString());
		String[] result = new String[strings.size()];
		strings.copyInto(result);
		return result;
	}

	/**
	 * Returns the entries that the values name, resolved from the entry's tree root, or null when
	 * there is none.
	 */
	public static ObjectEntry[] getDN(ObjectEntry oe, NSObject nsObj, String attrName) throws SPIException
	{
		String[] names = getStrings(oe, nsObj, attrName);
		if (names == null)
			return null;

		NDSNamespace ns = (NDSNamespace)oe.getObjectType().getNamespace();
		ObjectEntry[] entries = new ObjectEntry[names.length];
		for (int i = 0; i < names.length; i++)
			entries[i] = ns.getObjectEntry(oe.getRoot(), names[i]);
		return entries;
	}

	/**
	 * Replaces all values with the given ones; null clears the attribute.
	 */
	public static void setValueComponents(ObjectEntry oe, NSObject nsObj, String attrName, ValueComponent[] values) throws SPIException
	{
		ObjectAttribute attr = attribute(nsObj, attrName);
		Enumeration old = attr.getValueComponents();
		while (old.hasMoreElements())
			attr.removeComponent((ValueComponent)old.nextElement());

		if (values != null)
			for (int i = 0; i < values.length; i++)
				attr.addComponent(values[i]);
	}

	/**
	 * Replaces all values with the given texts, made in the attribute's syntax; null clears the
	 * attribute.
	 */
	public static void setStrings(ObjectEntry oe, NSObject nsObj, String attrName, String[] strings) throws SPIException
	{
		ValueComponent[] values = null;
		if (strings != null)
		{
			NDSSyntax syntax = ((NDSAttributeDefinition)attribute(nsObj, attrName).getAttributeDefinition()).getSyntax();
			values = new ValueComponent[strings.length];
			for (int i = 0; i < strings.length; i++)
				values[i] = syntax.createValueComponent(strings[i]);
		}
		setValueComponents(oe, nsObj, attrName, values);
	}

	/**
	 * Replaces all values with the names of the given entries; null clears the attribute.
	 */
	public static void setDN(ObjectEntry oe, NSObject nsObj, String attrName, ObjectEntry[] entries) throws SPIException
	{
		ValueComponent[] values = null;
		if (entries != null)
		{
			values = new ValueComponent[entries.length];
			for (int i = 0; i < entries.length; i++)
				values[i] = dn(entries[i]);
		}
		setValueComponents(oe, nsObj, attrName, values);
	}

	/**
	 * Adds the names of the given entries that the attribute does not hold yet.
	 */
	public static void addDN(ObjectEntry oe, NSObject nsObj, String attrName, ObjectEntry[] entries) throws SPIException
	{
		for (int i = 0; entries != null && i < entries.length; i++)
			add(nsObj, attrName, dn(entries[i]));
	}

	/**
	 * Removes the names of the given entries.
	 */
	public static void deleteDN(ObjectEntry oe, NSObject nsObj, String attrName, ObjectEntry[] entries) throws SPIException
	{
		for (int i = 0; entries != null && i < entries.length; i++)
			remove(nsObj, attrName, dn(entries[i]));
	}

	/**
	 * Removes the values equal to the given ones.
	 */
	public static void deleteValueComponents(ObjectEntry oe, NSObject nsObj, String attrName, ValueComponent[] values) throws SPIException
	{
		for (int i = 0; values != null && i < values.length; i++)
			remove(nsObj, attrName, values[i]);
	}

	/**
	 * obj's attribute gains the other object's name, and the other's attribute gains obj's name.
	 */
	public static void makeDNRelation(NSObject obj, NSObject other, String objAttrName, String otherAttrName) throws SPIException
	{
		add(obj, objAttrName, dn(other.getObjectEntry()));
		add(other, otherAttrName, dn(obj.getObjectEntry()));
	}

	/**
	 * Undoes makeDNRelation.
	 */
	public static void removeDNRelation(NSObject obj, NSObject other, String objAttrName, String otherAttrName) throws SPIException
	{
		remove(obj, objAttrName, dn(other.getObjectEntry()));
		remove(other, otherAttrName, dn(obj.getObjectEntry()));
	}

	/**
	 * As makeDNRelation with typed names: obj's value carries objLevel and objInterval, the other's
	 * value otherLevel and otherInterval.
	 */
	public static void makeTypedNameRelation(NSObject obj, NSObject other, String objAttrName, String otherAttrName,
			long objLevel, long objInterval, long otherLevel, long otherInterval) throws SPIException
	{
		add(obj, objAttrName, TypedNameFacade.createValueList(name(other.getObjectEntry()), objLevel, objInterval));
		add(other, otherAttrName, TypedNameFacade.createValueList(name(obj.getObjectEntry()), otherLevel, otherInterval));
	}

	/**
	 * Undoes makeTypedNameRelation.
	 */
	public static void removeTypedNameRelation(NSObject obj, NSObject other, String objAttrName, String otherAttrName,
			long objLevel, long objInterval, long otherLevel, long otherInterval) throws SPIException
	{
		remove(obj, objAttrName, TypedNameFacade.createValueList(name(other.getObjectEntry()), objLevel, objInterval));
		remove(other, otherAttrName, TypedNameFacade.createValueList(name(obj.getObjectEntry()), otherLevel, otherInterval));
	}

	/**
	 * Whether the stored attribute holds a value equal to the text, ignoring case.
	 */
	public static boolean compareAttribute(ObjectEntry oe, String attrName, String text) throws SPIException
	{
		String[] values = getStrings(oe, null, attrName);
		for (int i = 0; values != null && i < values.length; i++)
		{
			if (values[i].equalsIgnoreCase(text))
				return true;
		}
		return false;
	}

	/**
	 * The NSObject's attribute, made from the namespace's definition when the object lacks it.
	 */
	private static ObjectAttribute attribute(NSObject nsObj, String attrName) throws SPIException
	{
		ObjectAttribute attr = nsObj.getAttribute(attrName);
		if (attr == null)
		{
			ObjectEntry oe = nsObj.getObjectEntry();
			attr = new ObjectAttribute(((NDSNamespace)oe.getObjectType().getNamespace()).getAttributeDefinition(oe, attrName));
			nsObj.addAttribute(attr);
		}
		return attr;
	}

	private static void add(NSObject nsObj, String attrName, ValueComponent value) throws SPIException
	{
		ObjectAttribute attr = attribute(nsObj, attrName);
		if (find(attr, value) == null)
			attr.addComponent(value);
	}

	private static void remove(NSObject nsObj, String attrName, ValueComponent value)
	{
		ObjectAttribute attr = nsObj.getAttribute(attrName);
		if (attr != null)
		{
			ValueComponent found = find(attr, value);
			if (found != null)
				attr.removeComponent(found);
		}
	}

	/**
	 * The first value of the same kind whose text equals the value's, ignoring case, as names do.
	 */
	private static ValueComponent find(ObjectAttribute attr, ValueComponent value)
	{
		Enumeration values = attr.getValueComponents();
		while (values.hasMoreElements())
		{
			ValueComponent current = (ValueComponent)values.nextElement();
			if (current.getClass() == value.getClass() && current.toString().equalsIgnoreCase(value.toString()))
				return current;
		}
		return null;
	}

	private static ValueComponent dn(ObjectEntry oe)
	{
		return NDSSyntax.SYN_DIST_NAME.createValueComponent(name(oe));
	}

	private static String name(ObjectEntry oe)
	{
		return ((NDSNamespace)oe.getObjectType().getNamespace()).getUnrootedName(oe);
	}
}
