/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.common.exceptions;

/** A failure of the directory service. */
public class SPIException extends Exception
{
    public SPIException(String message)
    {
        super(message);
    }
}
