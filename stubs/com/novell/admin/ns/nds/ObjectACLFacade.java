/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ValueList;

/** Reads an ACL value: the protected attribute, the subject and the privileges. */
public class ObjectACLFacade
{
    private final Object[] parts;

    private ObjectACLFacade(Object[] parts)
    {
        this.parts = parts;
    }

    public static ValueList createValueList(String protectedAttrName, String subjectName, long privileges)
    {
        return new Value(new Object[] {protectedAttrName, subjectName, Long.valueOf(privileges)});
    }

    public String getProtectedAttrName()
    {
        return (String) parts[0];
    }

    public String getSubjectName()
    {
        return (String) parts[1];
    }

    public long getPrivileges()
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
            return new ObjectACLFacade(parts);
        }
    }
}
