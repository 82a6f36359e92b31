/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

public abstract class SchemaDefinition
{
    /** The class with the optional attributes of its superclasses, or null when undefined. */
    public abstract ClassDefinition getClassDefinition(String name);
}
