/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.SchemaDefinition;

import java.util.Hashtable;
import java.util.Vector;

/** The attribute and class definitions of one tree. */
public class NDSSchemaDefinition extends SchemaDefinition
{
    private final Hashtable attributes = new Hashtable();
    private final Hashtable classes = new Hashtable();

    public boolean isAttributeDefined(String name)
    {
        return attributes.containsKey(name);
    }

    public boolean isClassDefined(String name)
    {
        return classes.containsKey(name);
    }

    /** Null when undefined. */
    public AttributeDefinition getAttributeDefinition(String name)
    {
        return (AttributeDefinition) attributes.get(name);
    }

    public void putAttributeDefinition(NDSAttributeDefinition definition)
    {
        attributes.put(definition.getName(), definition);
    }

    /** The class as it was put, or null when undefined. */
    public NDSClassDefinition getUnexpandedClassDefinition(String name)
    {
        return (NDSClassDefinition) classes.get(name);
    }

    /** Replaces a class of the same name. */
    public void putClassDefinition(NDSClassDefinition definition)
    {
        classes.put(definition.getName(), definition);
    }

    /** The class with its superclasses' optional attributes folded in. */
    public ClassDefinition getClassDefinition(String name)
    {
        NDSClassDefinition own = getUnexpandedClassDefinition(name);
        if (own == null)
            return null;
        Vector optional = new Vector();
        addOptional(own, optional);
        NDSAttributeDefinition[] all = new NDSAttributeDefinition[optional.size()];
        optional.copyInto(all);
        return new NDSClassDefinition(name, own.getClassFlags(), own.getContainmentClasses(), own.getSuperClasses(),
                                      own.getMandatoryAttributes(), own.getNamingAttributes(), all, own.getASN1Data());
    }

    private void addOptional(NDSClassDefinition definition, Vector optional)
    {
        AttributeDefinition[] own = definition.getOptionalAttributes();
        for (int i = 0; i < own.length; i++) {
            boolean listed = false;
            for (int j = 0; j < optional.size(); j++)
                listed |= ((AttributeDefinition) optional.elementAt(j)).getName().equals(own[i].getName());
            if (!listed)
                optional.addElement(own[i]);
        }
        String[] superClasses = definition.getSuperClasses();
        for (int i = 0; superClasses != null && i < superClasses.length; i++)
            if (isClassDefined(superClasses[i]))
                addOptional(getUnexpandedClassDefinition(superClasses[i]), optional);
    }
}
