/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.application.console.snapin;

import java.util.Enumeration;
import java.util.Vector;

public class ObjectEntryEnumeration implements Enumeration
{
    private final Enumeration entries;

    public ObjectEntryEnumeration(Vector entries)
    {
        this.entries = ((Vector) entries.clone()).elements();
    }

    public boolean hasMoreElements()
    {
        return entries.hasMoreElements();
    }

    public Object nextElement()
    {
        return entries.nextElement();
    }

    public Object next()
    {
        return entries.nextElement();
    }
}
