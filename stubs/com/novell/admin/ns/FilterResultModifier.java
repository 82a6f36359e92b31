/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;

import java.util.Enumeration;
import java.util.Vector;

/** Selects entries by a filter of attribute items. */
public class FilterResultModifier
{
    private final Filter filter;

    public FilterResultModifier(String name, Filter filter)
    {
        this.filter = filter;
    }

    /** Whether the entry, with its stored attributes, passes the filter. */
    public boolean matches(ObjectEntry entry, NSObject details)
    {
        return filter.matches(entry, details);
    }

    /** Item groups read from left to right, each joined to the next by its operator. */
    public static class Filter
    {
        private final Vector groups = new Vector();
        private final Vector operators = new Vector();

        /** operator is "|" or "&" joining the group to the next one, or null after the last. */
        public void addFilterItemGroupPair(FilterItemGroup group, String operator)
        {
            groups.addElement(group);
            operators.addElement(operator == null ? "" : operator);
        }

        boolean matches(ObjectEntry entry, NSObject details)
        {
            boolean result = false;
            String operator = "|";
            for (int i = 0; i < groups.size(); i++) {
                boolean match = ((FilterItemGroup) groups.elementAt(i)).matches(entry, details);
                result = operator.equals("&") ? result && match : result || match;
                operator = (String) operators.elementAt(i);
            }
            return result;
        }
    }

    /** Items that must all hold. "BaseClass" compares the entry's base class; any other name
     *  holds when one value of that attribute equals the text, ignoring case. "=" is the only
     *  comparison. */
    public static class FilterItemGroup
    {
        private final Vector items = new Vector();

        public void addFilterItem(String attribute, String operator, String value, Object syntax)
        {
            items.addElement(new String[] {attribute, value});
        }

        boolean matches(ObjectEntry entry, NSObject details)
        {
            for (int i = 0; i < items.size(); i++) {
                String[] item = (String[]) items.elementAt(i);
                if (item[0].equalsIgnoreCase("BaseClass")) {
                    if (!entry.getObjectType().getName().equalsIgnoreCase(item[1]))
                        return false;
                } else if (!holds(details.getAttribute(item[0]), item[1]))
                    return false;
            }
            return true;
        }

        private static boolean holds(ObjectAttribute attribute, String value)
        {
            if (attribute != null)
                for (Enumeration e = attribute.getValueComponents(); e.hasMoreElements();)
                    if (e.nextElement().toString().equalsIgnoreCase(value))
                        return true;
            return false;
        }
    }
}
