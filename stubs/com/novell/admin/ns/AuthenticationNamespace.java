/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;

/** A namespace that knows who is logged in to a tree. */
public interface AuthenticationNamespace
{
    ObjectEntry getAuthenticatedIdentity(ObjectEntry treeEntry);
}
