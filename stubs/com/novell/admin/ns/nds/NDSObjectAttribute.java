/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;

public class NDSObjectAttribute extends ObjectAttribute
{
    public NDSObjectAttribute(NDSAttributeDefinition definition)
    {
        super(definition);
    }

    public NDSObjectAttribute(NDSAttributeDefinition definition, ValueComponent[] values)
    {
        super(definition);
        for (int i = 0; i < values.length; i++)
            addComponent(values[i]);
    }
}
