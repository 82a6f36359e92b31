/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

/** One value of an attribute. Values compare by content. */
public class ValueComponent
{
    private final String text;

    public ValueComponent(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public boolean equals(Object other)
    {
        return other != null && other.getClass() == getClass() && toString().equals(other.toString());
    }

    public int hashCode()
    {
        return toString().hashCode();
    }
}
