/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

/** Class flags; 0x01 marks a container class. */
public class NDSClassFlags
{
    private final int flags;

    public NDSClassFlags(int flags)
    {
        this.flags = flags;
    }

    public int getFlags()
    {
        return flags;
    }
}
