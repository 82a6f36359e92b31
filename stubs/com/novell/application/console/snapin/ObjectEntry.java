/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.application.console.snapin;

import com.novell.admin.ns.AdminNamespace;

/** One entry of a tree. The root entry is named after the tree. */
public class ObjectEntry
{
    private final String name;
    private final ObjectType type;
    private final ObjectEntry parent;
    private final int flags;

    public ObjectEntry(String name, ObjectType type, ObjectEntry parent, int flags)
    {
        this.name = name;
        this.type = type;
        this.parent = parent;
        this.flags = flags;
    }

    public String getName()
    {
        return name;
    }

    /** The dotted name from the leaf up, then the tree name: "alice.users.acme.TREE."; the
     *  root's is ".TREE.". */
    public String getFullName()
    {
        String names = "";
        for (ObjectEntry entry = this; entry.parent != null; entry = entry.parent)
            names += entry.name + ".";
        return (names.length() == 0 ? "." : names) + getRoot().name + ".";
    }

    /** Null at the root. */
    public ObjectEntry getParent()
    {
        return parent;
    }

    public ObjectEntry getRoot()
    {
        return parent == null ? this : parent.getRoot();
    }

    public ObjectType getObjectType()
    {
        return type;
    }

    public AdminNamespace getNamespace()
    {
        return type.getNamespace();
    }

    public int getObjectFlags()
    {
        return flags;
    }
}
