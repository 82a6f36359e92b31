/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

/** The [Entry Rights] privileges a trustee has on an entry. */
public class NDSObjectRights
{
    private final long privileges;

    public NDSObjectRights(long privileges)
    {
        this.privileges = privileges;
    }

    public long getPrivileges()
    {
        return privileges;
    }
}
