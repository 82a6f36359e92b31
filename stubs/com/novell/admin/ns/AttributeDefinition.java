/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

public abstract class AttributeDefinition
{
    private final String name;

    protected AttributeDefinition(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
