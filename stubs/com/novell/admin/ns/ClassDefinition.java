/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

public abstract class ClassDefinition
{
    private final String name;

    protected ClassDefinition(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
