/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A detached copy of an entry's attributes. Edits stay here until the namespace's update writes
 * the copy back.
 */
public class NSObject
{
    private final ObjectEntry entry;
    private final Vector attributes;

    public NSObject(ObjectEntry entry, Vector attributes)
    {
        this.entry = entry;
        this.attributes = (Vector) attributes.clone();
    }

    public ObjectEntry getObjectEntry()
    {
        return entry;
    }

    public Enumeration getAttributes()
    {
        return ((Vector) attributes.clone()).elements();
    }

    /** The attribute of that name, ignoring case, or null. */
    public ObjectAttribute getAttribute(String name)
    {
        for (int i = 0; i < attributes.size(); i++) {
            ObjectAttribute attribute = (ObjectAttribute) attributes.elementAt(i);
            if (attribute.getAttributeDefinition().getName().equalsIgnoreCase(name))
                return attribute;
        }
        return null;
    }

    /** Adds the attribute, in the place of one of the same name. */
    public void addAttribute(ObjectAttribute attribute)
    {
        ObjectAttribute old = getAttribute(attribute.getAttributeDefinition().getName());
        if (old == null)
            attributes.addElement(attribute);
        else
            attributes.setElementAt(attribute, attributes.indexOf(old));
    }

    /** The schema's definitions of the classes named by Object Class. */
    public ClassDefinition[] getClassDefinitions()
    {
        SchemaDefinition schema = entry.getNamespace().getSchemaDefinition(entry);
        Vector definitions = new Vector();
        ObjectAttribute classes = getAttribute("Object Class");
        for (Enumeration e = classes.getValueComponents(); e.hasMoreElements();) {
            ClassDefinition definition = schema.getClassDefinition(e.nextElement().toString());
            if (definition != null)
                definitions.addElement(definition);
        }
        ClassDefinition[] result = new ClassDefinition[definitions.size()];
        definitions.copyInto(result);
        return result;
    }

    public void addAuxiliaryClassDefinition(ClassDefinition definition, ObjectAttribute[] values)
    {
        if (!hasClass(definition))
            getAttribute("Object Class").addComponent(new ValueComponent(definition.getName()));
        for (int i = 0; i < values.length; i++)
            addAttribute(values[i]);
    }

    /** Takes the class off Object Class; false when the entry did not have it. */
    public boolean deleteAuxiliaryClassDefinition(ClassDefinition definition)
    {
        if (!hasClass(definition))
            return false;
        getAttribute("Object Class").removeComponent(new ValueComponent(definition.getName()));
        return true;
    }

    private boolean hasClass(ClassDefinition definition)
    {
        return Collections.list(getAttribute("Object Class").getValueComponents()).contains(new ValueComponent(definition.getName()));
    }
}
