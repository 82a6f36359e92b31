/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

public class ComponentCreationException extends Exception
{
    public ComponentCreationException(String message)
    {
        super(message);
    }
}
