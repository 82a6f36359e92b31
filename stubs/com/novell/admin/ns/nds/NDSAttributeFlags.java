/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

public class NDSAttributeFlags
{
    private final int flags;

    public NDSAttributeFlags(int flags)
    {
        this.flags = flags;
    }
}
