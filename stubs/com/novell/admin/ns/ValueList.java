/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

import java.util.Arrays;

/** A structured value, such as a typed name or an ACL entry, read through its facade. */
public abstract class ValueList extends ValueComponent
{
    protected final Object[] parts;

    protected ValueList(Object[] parts)
    {
        super(null);
        this.parts = parts;
    }

    public abstract Object createFacade();

    public String toString()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
            text.append(i == 0 ? "" : "#").append(parts[i]);
        return text.toString();
    }

    public boolean equals(Object other)
    {
        return other != null && other.getClass() == getClass() && Arrays.equals(parts, ((ValueList) other).parts);
    }

    public int hashCode()
    {
        return Arrays.hashCode(parts);
    }
}
