/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.application.console.snapin;

import java.util.Vector;

/** Narrows a listing of children to those that one of its filter entries takes. */
public class ResultModifier
{
    private final Vector filters = new Vector();

    public ResultModifier(String name)
    {
    }

    public void addFilter(ResultModifierFilterEntry filter)
    {
        filters.addElement(filter);
    }

    /** With no filter entry every entry is taken. */
    public boolean accepts(ObjectEntry entry)
    {
        for (int i = 0; i < filters.size(); i++)
            if (((ResultModifierFilterEntry) filters.elementAt(i)).accepts(entry))
                return true;
        return filters.size() == 0;
    }
}
