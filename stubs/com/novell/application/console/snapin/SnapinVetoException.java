/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.application.console.snapin;

public class SnapinVetoException extends Exception
{
    public SnapinVetoException(String message)
    {
        super(message);
    }
}
