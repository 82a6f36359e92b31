/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.HexValue;
import com.novell.admin.ns.ValueComponent;

/** The syntax of an attribute's values. */
public class NDSSyntax
{
    public static final NDSSyntax SYN_DIST_NAME = new NDSSyntax();
    public static final NDSSyntax SYN_CE_STRING = new NDSSyntax();
    public static final NDSSyntax SYN_CI_STRING = new NDSSyntax();
    public static final NDSSyntax SYN_CLASS_NAME = new NDSSyntax();
    public static final NDSSyntax SYN_OCTET_STRING = new NDSSyntax();
    public static final NDSSyntax SYN_TYPED_NAME = new NDSSyntax();
    public static final NDSSyntax SYN_OBJECT_ACL = new NDSSyntax();

    private NDSSyntax()
    {
    }

    /** A text value; a distinguished name's text is the entry's unrooted name. */
    public ValueComponent createValueComponent(String text)
    {
        return new ValueComponent(text);
    }

    public ValueComponent createValueComponent(byte[] octets)
    {
        return new HexValue(octets);
    }
}
