/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

public class ObjectFlags
{
    public static final int PARTITION_ROOT = 0x04;

    public static boolean isPartition(int flags)
    {
        return (flags & PARTITION_ROOT) != 0;
    }
}
