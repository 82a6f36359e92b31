/* Stand-in for the directory API, not the real thing: an in-memory tree written from the library's calls. */
package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.exceptions.UniqueSPIException;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.SchemaDefinition;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.ValueList;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.ResultModifier;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * One directory tree held in memory, with the base schema of a tree before the RBS 2 extension.
 * getDetails hands out a detached copy of an entry, and update writes what such a copy changed.
 */
public class NDSNamespace implements AdminNamespace, AuthenticationNamespace
{
    private final String treeName;
    private final NDSSchemaDefinition schema = new NDSSchemaDefinition();
    private final Hashtable children = new Hashtable();
    private final Hashtable store = new Hashtable();
    /** The attributes of each copy as it was last read, created or updated. */
    private final Map read = new WeakHashMap();
    private final ObjectEntry root;
    private ObjectEntry identity;

    public NDSNamespace(String treeName)
    {
        this.treeName = treeName;
        // The schema here is a fixed list of attributes and classes built in this constructor, not
        // read from the tree's own schema as the library's namespace does, so a class or attribute
        // that is not added below does not exist in this stub.
        String[] dn = {"Member", "Group Membership", "Equivalent To Me", "Security Equals", "Role Occupant",
                       "Owner", "bhCollectionList", "rbsOwnedCollections"};
        for (int i = 0; i < dn.length; i++)
            attribute(dn[i], NDSSyntax.SYN_DIST_NAME);
        String[] text = {"CN", "O", "OU", "Description"};
        for (int i = 0; i < text.length; i++)
            attribute(text[i], NDSSyntax.SYN_CI_STRING);
        attribute("Object Class", NDSSyntax.SYN_CLASS_NAME);
        attribute("ACL", NDSSyntax.SYN_OBJECT_ACL);
        attribute("rbsAssignedRoles", NDSSyntax.SYN_TYPED_NAME);

        defineClass("Top", 0, null, null, new String[] {"ACL", "Equivalent To Me", "Description"});
        String[] containers = {"Country", "Locality", "Organization", "Organizational Unit", "domain"};
        String[] naming = {"CN", "CN", "O", "OU", "CN"};
        for (int i = 0; i < containers.length; i++)
            defineClass(containers[i], 3, "Top", naming[i], null);
        defineClass("User", 2, "Top", "CN", new String[] {"Group Membership", "Security Equals"});
        defineClass("Group", 2, "Top", "CN", new String[] {"Member", "Owner"});
        defineClass("dynamicGroup", 2, "Group", "CN", null);
        defineClass("Organizational Role", 2, "Top", "CN", new String[] {"Role Occupant"});
        defineClass("dynamicGroupAux", 0, null, null, new String[] {"Member"});
        defineClass("rbsAuxInfo", 0, null, null, null);
        defineClass("rbsCollection", 3, "Top", "CN", new String[] {"Owner"});
        defineClass("rbsModule", 3, "Top", "CN", null);
        defineClass("rbsRole", 3, "Top", "CN", null);
        defineClass("rbsTask", 2, "Top", "CN", null);
        defineClass("rbsBook", 2, "rbsTask", null, null);
        defineClass("rbsScope", 2, "Group", null, null);
        defineClass("rbsExternalScope", 2, "Top", "CN", null);

        root = new ObjectEntry(treeName, typeOf("Top"), null, ObjectFlags.PARTITION_ROOT);
        children.put(root, new Vector());
        Vector attributes = new Vector();
        attributes.addElement(valued("Object Class", NDSSyntax.SYN_CLASS_NAME, "Top"));
        store.put(root, attributes);
    }

    private void attribute(String name, NDSSyntax syntax)
    {
        schema.putAttributeDefinition(new NDSAttributeDefinition(name, syntax, new NDSAttributeFlags(0), 0L, 0L, null));
    }

    private NDSAttributeDefinition definition(String name)
    {
        return (NDSAttributeDefinition) schema.getAttributeDefinition(name);
    }

    private NDSObjectAttribute valued(String name, NDSSyntax syntax, String text)
    {
        return new NDSObjectAttribute(definition(name), new ValueComponent[] {syntax.createValueComponent(text)});
    }

    private void defineClass(String name, int flags, String superClass, String naming, String[] optional)
    {
        AttributeDefinition[] names = naming == null ? null : new AttributeDefinition[] {definition(naming)};
        AttributeDefinition[] others = new AttributeDefinition[optional == null ? 0 : optional.length];
        for (int i = 0; i < others.length; i++)
            others[i] = definition(optional[i]);
        schema.putClassDefinition(new NDSClassDefinition(name, new NDSClassFlags(flags), null,
            superClass == null ? null : new String[] {superClass}, names, names, others, null));
    }

    private ObjectType typeOf(String className)
    {
        NDSClassDefinition definition = schema.getUnexpandedClassDefinition(className);
        Vector parents = new Vector();
        String[] superClasses = definition.getSuperClasses();
        for (int i = 0; superClasses != null && i < superClasses.length; i++)
            if (schema.isClassDefined(superClasses[i]))
                parents.addElement(typeOf(superClasses[i]));
        ObjectType[] parentTypes = new ObjectType[parents.size()];
        parents.copyInto(parentTypes);
        return new ObjectType(className, this, (definition.getClassFlags().getFlags() & 0x01) != 0, parentTypes);
    }

    /** The tree's root entry, of class Top. */
    public ObjectEntry getRootEntry()
    {
        return root;
    }

    /** Logs the caller in as the given entry. */
    public void setAuthenticatedIdentity(ObjectEntry identity)
    {
        this.identity = identity;
    }

    /**
     * treeEntry is ignored in this stub, which holds one tree and one identity set by
     * setAuthenticatedIdentity; the library reports the identity logged in to the given tree.
     */
    public ObjectEntry getAuthenticatedIdentity(ObjectEntry treeEntry)
    {
        return identity;
    }

    /** Makes an entry of the class, named by its naming attribute (CN when it has none). */
    public ObjectEntry createEntry(ObjectEntry parent, String name, String className) throws SPIException
    {
        ObjectEntry entry = createObjectEntry(parent, name, className);
        AttributeDefinition[] naming = schema.getUnexpandedClassDefinition(className).getNamingAttributes();
        Vector attributes = new Vector();
        attributes.addElement(valued("Object Class", NDSSyntax.SYN_CLASS_NAME, className));
        attributes.addElement(valued(naming == null ? "CN" : naming[0].getName(), NDSSyntax.SYN_CI_STRING, name));
        create(createNSObject(entry, attributes));
        return entry;
    }

    /** An entry not yet in the tree; create adds it. */
    public ObjectEntry createObjectEntry(ObjectEntry parent, String name, String className) throws SPIException
    {
        if (!schema.isClassDefined(className))
            throw new SPIException("the schema defines no class " + className);
        return new ObjectEntry(name, typeOf(className), parent, 0);
    }

    public NSObject createNSObject(ObjectEntry entry, Vector attributes)
    {
        return new NSObject(entry, attributes);
    }

    public void create(NSObject object) throws SPIException
    {
        ObjectEntry entry = object.getObjectEntry();
        Vector siblings = childrenOf(entry.getParent());
        for (int i = 0; i < siblings.size(); i++)
            if (((ObjectEntry) siblings.elementAt(i)).getName().equalsIgnoreCase(entry.getName()))
                throw new UniqueSPIException("the name is taken: " + entry.getName(), -606);
        siblings.addElement(entry);
        children.put(entry, new Vector());
        store.put(entry, copy(object.getAttributes()));
        read.put(object, copy(object.getAttributes()));
    }

    /** Removes a leaf entry. */
    public void delete(ObjectEntry entry) throws SPIException
    {
        if (childrenOf(entry).size() > 0)
            throw new SPIException("the entry has children: " + getUnrootedName(entry));
        childrenOf(entry.getParent()).removeElement(entry);
        children.remove(entry);
        store.remove(entry);
    }

    public NSObject getDetails(ObjectEntry entry) throws SPIException
    {
        NSObject object = new NSObject(entry, copy(stored(entry).elements()));
        read.put(object, copy(object.getAttributes()));
        return object;
    }

    /**
     * Applies to the stored entry, value by value, what the copy added and removed since it was
     * read, created or last updated; the values it did not touch stay as stored.
     */
    public void update(NSObject object) throws SPIException
    {
        ObjectEntry entry = object.getObjectEntry();
        NSObject target = new NSObject(entry, stored(entry));
        Vector was = (Vector) read.get(object);
        NSObject before = new NSObject(entry, was == null ? new Vector() : was);
        List attributes = Collections.list(object.getAttributes());
        for (Enumeration e = before.getAttributes(); e.hasMoreElements();) {
            ObjectAttribute attribute = (ObjectAttribute) e.nextElement();
            if (object.getAttribute(attribute.getAttributeDefinition().getName()) == null)
                attributes.add(attribute);
        }
        for (int i = 0; i < attributes.size(); i++) {
            AttributeDefinition definition = ((ObjectAttribute) attributes.get(i)).getAttributeDefinition();
            List added = values(object.getAttribute(definition.getName()));
            List removed = new Vector();
            for (Iterator old = values(before.getAttribute(definition.getName())).iterator(); old.hasNext();) {
                Object value = old.next();
                if (!added.remove(value))
                    removed.add(value);
            }
            ObjectAttribute current = target.getAttribute(definition.getName());
            if (current == null && !added.isEmpty())
                target.addAttribute(current = new ObjectAttribute(definition));
            for (int j = 0; j < removed.size() && current != null; j++)
                current.removeComponent((ValueComponent) removed.get(j));
            for (int j = 0; j < added.size(); j++)
                if (!values(current).contains(added.get(j)))
                    current.addComponent((ValueComponent) added.get(j));
        }
        store.put(entry, copy(target.getAttributes()));
        read.put(object, copy(object.getAttributes()));
    }

    private static List values(ObjectAttribute attribute)
    {
        return attribute == null ? new Vector() : Collections.list(attribute.getValueComponents());
    }

    /** A copy of the stored attribute, or null when the entry has none. */
    public ObjectAttribute getAttribute(ObjectEntry entry, String name) throws SPIException
    {
        ObjectAttribute attribute = new NSObject(entry, stored(entry)).getAttribute(name);
        return attribute == null ? null : copyOf(attribute);
    }

    /** The copy keeps no attribute without values. */
    private static Vector copy(Enumeration attributes)
    {
        Vector copies = new Vector();
        while (attributes.hasMoreElements()) {
            ObjectAttribute copy = copyOf((ObjectAttribute) attributes.nextElement());
            if (copy.getValueComponents().hasMoreElements())
                copies.addElement(copy);
        }
        return copies;
    }

    private static ObjectAttribute copyOf(ObjectAttribute attribute)
    {
        ObjectAttribute copy = new ObjectAttribute(attribute.getAttributeDefinition());
        for (Enumeration values = attribute.getValueComponents(); values.hasMoreElements();)
            copy.addComponent((ValueComponent) values.nextElement());
        return copy;
    }

    private Vector stored(ObjectEntry entry) throws SPIException
    {
        Vector attributes = (Vector) store.get(entry);
        if (attributes == null)
            throw new UniqueSPIException("no such entry: " + entry.getFullName(), -601);
        return attributes;
    }

    private Vector childrenOf(ObjectEntry entry) throws SPIException
    {
        Vector list = entry == null ? null : (Vector) children.get(entry);
        if (list == null)
            throw new UniqueSPIException("no such entry", -601);
        return list;
    }

    /** The dotted name from the leaf up, such as "alice.users.acme"; "" for the root. */
    public String getUnrootedName(ObjectEntry entry)
    {
        String fullName = entry.getFullName();
        return fullName.substring(0, fullName.length() - treeName.length() - 2);
    }

    /** Resolves a dotted name below base, ignoring case; "" is base itself. */
    public ObjectEntry getObjectEntry(ObjectEntry base, String name) throws SPIException
    {
        Vector parts = new Vector();
        for (StringTokenizer names = new StringTokenizer(name, "."); names.hasMoreTokens();)
            parts.insertElementAt(names.nextToken(), 0);
        ObjectEntry entry = base;
        for (int i = 0; i < parts.size(); i++) {
            Vector list = childrenOf(entry);
            entry = null;
            for (int j = 0; j < list.size() && entry == null; j++)
                if (((ObjectEntry) list.elementAt(j)).getName().equalsIgnoreCase((String) parts.elementAt(i)))
                    entry = (ObjectEntry) list.elementAt(j);
            if (entry == null)
                throw new UniqueSPIException("no such entry: " + name, -601);
        }
        return entry;
    }

    /** The direct children in the order they were made. */
    public ObjectEntryEnumeration getChildren(ObjectEntry entry) throws SPIException
    {
        return new ObjectEntryEnumeration(childrenOf(entry));
    }

    /** The direct children that the modifier takes. */
    public ObjectEntryEnumeration getChildren(ObjectEntry entry, ResultModifier modifier) throws SPIException
    {
        Vector taken = new Vector();
        Vector list = childrenOf(entry);
        for (int i = 0; i < list.size(); i++)
            if (modifier.accepts((ObjectEntry) list.elementAt(i)))
                taken.addElement(list.elementAt(i));
        return new ObjectEntryEnumeration(taken);
    }

    /** The entries below entry that match the filter. */
    public ObjectEntryEnumeration getChildren(ObjectEntry entry, NDSFilterResultModifier modifier) throws SPIException
    {
        Vector taken = new Vector();
        collect(entry, modifier, taken);
        return new ObjectEntryEnumeration(taken);
    }

    private void collect(ObjectEntry entry, NDSFilterResultModifier modifier, Vector taken) throws SPIException
    {
        Vector list = childrenOf(entry);
        for (int i = 0; i < list.size(); i++) {
            ObjectEntry child = (ObjectEntry) list.elementAt(i);
            if (modifier.matches(child, getDetails(child)))
                taken.addElement(child);
            if (modifier.isSubtree())
                collect(child, modifier, taken);
        }
    }

    /** Throws -603 when the schema defines no such attribute. */
    public AttributeDefinition getAttributeDefinition(ObjectEntry entry, String name) throws SPIException
    {
        AttributeDefinition definition = schema.getAttributeDefinition(name);
        if (definition == null)
            throw new UniqueSPIException("the schema defines no attribute " + name, -603);
        return definition;
    }

    public SchemaDefinition getSchemaDefinition(ObjectEntry entry)
    {
        return schema;
    }

    /**
     * ORs the [Entry Rights] privileges of the ACL values on the object, and of the inheritable
     * ones (0x40 clear) on its ancestors, whose subject is the trustee, one of its containers or
     * a name in its Security Equals.
     */
    public NDSObjectRights getObjectEffectiveRights(ObjectEntry object, ObjectEntry trustee) throws SPIException
    {
        // This stub works out effective rights itself from the ACL values it stores, counting only
        // the trustee, its containers and its Security Equals names, with no inherited rights
        // filter and no [Public] or [Root] subject; the library gets effective rights from the
        // directory, which applies those too.
        Vector subjects = new Vector();
        for (ObjectEntry entry = trustee; entry.getParent() != null; entry = entry.getParent())
            subjects.addElement(getUnrootedName(entry).toLowerCase());
        ObjectAttribute equals = getAttribute(trustee, "Security Equals");
        for (Enumeration e = equals == null ? new Vector().elements() : equals.getValueComponents(); e.hasMoreElements();)
            subjects.addElement(e.nextElement().toString().toLowerCase());
        long privileges = 0;
        for (ObjectEntry entry = object; entry != null; entry = entry.getParent()) {
            ObjectAttribute acl = getAttribute(entry, "ACL");
            for (Enumeration e = acl == null ? new Vector().elements() : acl.getValueComponents(); e.hasMoreElements();) {
                ObjectACLFacade value = (ObjectACLFacade) ((ValueList) e.nextElement()).createFacade();
                if (value.getProtectedAttrName().equalsIgnoreCase("[Entry Rights]")
                    && subjects.contains(value.getSubjectName().toLowerCase())
                    && (entry == object || (value.getPrivileges() & 0x40) == 0))
                    privileges |= value.getPrivileges();
            }
        }
        return new NDSObjectRights(privileges);
    }
}
