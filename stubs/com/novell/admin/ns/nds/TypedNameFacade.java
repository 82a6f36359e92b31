/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ValueList;

/** Reads a typed name value: an entry's unrooted name with a level and an interval. */
public class TypedNameFacade
{
    private final Object[] parts;

    private TypedNameFacade(Object[] parts)
    {
        this.parts = parts;
    }

    public static ValueList createValueList(String object, long level, long interval)
    {
        return new Value(new Object[] {object, Long.valueOf(level), Long.valueOf(interval)});
    }

    public String getObject()
    {
        return (String) parts[0];
    }

    public long getLevel()
    {
        return ((Long) parts[1]).longValue();
    }

    public long getInterval()
    {
        return ((Long) parts[2]).longValue();
    }

    private static class Value extends ValueList
    {
        Value(Object[] parts)
        {
            super(parts);
        }

        public Object createFacade()
        {
            return new TypedNameFacade(parts);
        }
    }
}
