/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.FilterResultModifier;

/** A filter over the whole subtree below an entry, or over its children only. */
public class NDSFilterResultModifier extends FilterResultModifier
{
    private final boolean subtree;

    public NDSFilterResultModifier(String name, Filter filter, boolean subtree)
    {
        super(name, filter);
        this.subtree = subtree;
    }

    public boolean isSubtree()
    {
        return subtree;
    }
}
