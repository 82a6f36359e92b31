/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

public class NamespaceException extends Exception
{
    public NamespaceException(String message)
    {
        super(message);
    }
}
