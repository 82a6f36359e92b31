/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.common.exceptions;

/** A directory failure with its directory error code, such as -601 for an unknown name. */
public class UniqueSPIException extends SPIException
{
    private final int errorCode;

    public UniqueSPIException(String message, int errorCode)
    {
        super(message + " (" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
