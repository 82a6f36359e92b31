/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

/** An octet string value. */
public class HexValue extends ValueComponent
{
    private final byte[] value;

    public HexValue(byte[] value)
    {
        super(null);
        this.value = value.clone();
    }

    public byte[] getValue()
    {
        return value.clone();
    }

    public String toString()
    {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < value.length; i++)
            hex.append(Integer.toHexString((value[i] & 0xFF) | 0x100).substring(1));
        return hex.toString();
    }
}
