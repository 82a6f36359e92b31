/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.application.console.snapin;

/** Takes entries of the given base classes whose name matches; "*" takes every name. */
public class ResultModifierFilterEntry
{
    private final String name;
    private final String[] classes;

    public ResultModifierFilterEntry(String name, String[] classes)
    {
        this.name = name;
        this.classes = classes;
    }

    public boolean accepts(ObjectEntry entry)
    {
        if (!name.equals("*") && !name.equalsIgnoreCase(entry.getName()))
            return false;
        for (int i = 0; i < classes.length; i++)
            if (classes[i].equals(entry.getObjectType().getName()))
                return true;
        return false;
    }
}
