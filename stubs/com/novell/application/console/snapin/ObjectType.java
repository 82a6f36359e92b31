/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.application.console.snapin;

import com.novell.admin.ns.AdminNamespace;

/** The class of an entry. */
public class ObjectType
{
    private final String name;
    private final AdminNamespace namespace;
    private final boolean container;
    private final ObjectType[] parentTypes;

    public ObjectType(String name, AdminNamespace namespace, boolean container, ObjectType[] parentTypes)
    {
        this.name = name;
        this.namespace = namespace;
        this.container = container;
        this.parentTypes = parentTypes;
    }

    public String getName()
    {
        return name;
    }

    public AdminNamespace getNamespace()
    {
        return namespace;
    }

    public boolean isContainer()
    {
        return container;
    }

    /** The superclasses. */
    public ObjectType[] getParentTypes()
    {
        return parentTypes;
    }
}
