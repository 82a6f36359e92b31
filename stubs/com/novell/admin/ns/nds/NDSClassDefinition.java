/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ClassDefinition;

public class NDSClassDefinition extends ClassDefinition
{
    private final NDSClassFlags flags;
    private final String[] containment;
    private final String[] superClasses;
    private final AttributeDefinition[] mandatory;
    private final AttributeDefinition[] naming;
    private final AttributeDefinition[] optional;
    private final byte[] asn1;

    public NDSClassDefinition(String name, NDSClassFlags flags, String[] containment, String[] superClasses,
                              AttributeDefinition[] mandatory, AttributeDefinition[] naming,
                              AttributeDefinition[] optional, byte[] asn1)
    {
        super(name);
        this.flags = flags;
        this.containment = containment;
        this.superClasses = superClasses;
        this.mandatory = mandatory;
        this.naming = naming;
        this.optional = optional == null ? new AttributeDefinition[0] : optional;
        this.asn1 = asn1;
    }

    public NDSClassFlags getClassFlags()
    {
        return flags;
    }

    public String[] getContainmentClasses()
    {
        return containment;
    }

    public String[] getSuperClasses()
    {
        return superClasses;
    }

    public AttributeDefinition[] getMandatoryAttributes()
    {
        return mandatory;
    }

    public AttributeDefinition[] getNamingAttributes()
    {
        return naming;
    }

    /** Never null. */
    public AttributeDefinition[] getOptionalAttributes()
    {
        return optional;
    }

    public byte[] getASN1Data()
    {
        return asn1;
    }

    /** Whether the class names the attribute as mandatory, naming or optional. */
    public boolean isClassUsingAttribute(String name)
    {
        return names(mandatory, name) || names(naming, name) || names(optional, name);
    }

    private static boolean names(AttributeDefinition[] attributes, String name)
    {
        for (int i = 0; attributes != null && i < attributes.length; i++)
            if (attributes[i].getName().equals(name))
                return true;
        return false;
    }
}
