/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

import java.util.Enumeration;
import java.util.Vector;

/** An attribute of an entry and its values, in the order they were added. */
public class ObjectAttribute
{
    private final AttributeDefinition definition;
    private final Vector values = new Vector();

    public ObjectAttribute(AttributeDefinition definition)
    {
        this.definition = definition;
    }

    public AttributeDefinition getAttributeDefinition()
    {
        return definition;
    }

    /** A snapshot, so the attribute may be changed while it is read. */
    public Enumeration getValueComponents()
    {
        return ((Vector) values.clone()).elements();
    }

    public void addComponent(ValueComponent value)
    {
        values.addElement(value);
    }

    /** Removes the first value equal to the given one. */
    public void removeComponent(ValueComponent value)
    {
        values.removeElement(value);
    }

    /** Puts newValue in the place of the first value equal to oldValue. */
    public void replaceComponent(ValueComponent oldValue, ValueComponent newValue)
    {
        int index = values.indexOf(oldValue);
        if (index >= 0)
            values.setElementAt(newValue, index);
    }
}
