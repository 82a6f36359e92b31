/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.AttributeDefinition;

public class NDSAttributeDefinition extends AttributeDefinition
{
    private final NDSSyntax syntax;

    public NDSAttributeDefinition(String name, NDSSyntax syntax, NDSAttributeFlags flags, long lowerBound, long upperBound, byte[] asn1)
    {
        super(name);
        this.syntax = syntax;
    }

    public NDSSyntax getSyntax()
    {
        return syntax;
    }
}
