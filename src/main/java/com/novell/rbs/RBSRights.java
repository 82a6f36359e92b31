package com.novell.rbs;

import com.novell.admin.ns.nds.ObjectACLFacade;

import java.util.Vector;

/**
 * This class is a container class conrolling the String name of the user or role
 * the rights pertain to. The rights are one of the integer based values
 * controlling either Privileges or Property Rights
 * 
 */
public class RBSRights
{
	/**
	 * The names must be non-null before equals or either conversion is called, since both call
	 * equalsIgnoreCase on them; the default constructor leaves them null.
	 */
	private String subjectName;

	private String protectedAttrName;

	/**
	 * Bit mask whose meaning depends on protectedAttrName: "[Entry Rights]" selects the entry
	 * table, and any other name selects the attribute table.
	 */
	private long priv;

	/**
	 * Default class constructor
	 */
	public RBSRights()
	{
		subjectName = null;
		protectedAttrName = null;
		priv = 0;
	}

	/**
	 * Class constructor
	 * 
	 * @param subject
	 *            The <code>String</code> name of the user or role
	 * @param attr
	 *            The <code>String</code> name of the protected attribute 
	 * @param privileges
	 *            The <code>long</code> rights value for this user
	 */
	public RBSRights(String subject, String attr, long privileges)
	{
		subjectName = subject;
		protectedAttrName = attr;
		priv = privileges;
	}

	/**
	 * Class constructor based on facade
	 * 
	 * @param facade
	 *            The GUI layer <code>ObjectACLFacade</code> containing the ACL
	 *            information
	 */
	public RBSRights(ObjectACLFacade facade)
	{
		subjectName = facade.getSubjectName(); 
		protectedAttrName = facade.getProtectedAttrName();
		priv = facade.getPrivileges();
	}

	/**
	 * Class constructor passing rights as string array (for privileges or NDS Attribute Viewer)
	 * 
	 * @param subject
	 *            The <code>String</code> name of the user or role
	 * @param attr
	 *            The <code>String</code> name of the protected attribute
	 * @param privilegeStrings
	 *            The <code>String</code> array of rights values for this user
	 */
	public RBSRights(String subject, String attr, String[] privilegeStrings) 
	{
		subjectName = subject;
		protectedAttrName = attr;
		// The conversion reads protectedAttrName, so that field must be assigned before this line.
		priv = convertPrivilegeStringsToLong(privilegeStrings);
	}

	/**
	 * Get the name of the user or Role
	 * 
	 * @return The subject name scheme associated with this rights
	 */
	public String getSubjectName() 
	{
		return subjectName;
	}
	
	/**
	 * Set the name of the user or Role
	 * 
	 * @param name -- The subject name associated with these rights
	 */
	public void setSubjectName(String name)
	{
		subjectName = name;
	}
	
	/**
	 * Get the name of the attribute
	 * 
	 * @return The protected attribute name scheme associated with this rights
	 */
	public String getProtectedAttrName()
	{
		return protectedAttrName;
	}

	/**
	 * Set the name of the protected attribute
	 * 
	 * @param name -- The protected attribute name associated with these rights
	 */
	public void setProtectedAttrName(String name)
	{
		protectedAttrName = name;
	}
	
	/**
	 * Get the rights associcated with this RBSRights object.
	 * 
	 * @return The privileges value.
	 */
	public long getPrivileges()
	{
		return priv;
	}
	
	/**
	 * Set the rights associcated with this RBSRights object.
	 * 
	 * @param privileges value.
	 */
	public void setPrivileges(long privileges)
	{
		priv = privileges;
	}
	
	/**
	 * To compare one RBSRights object to another
	 * 
	 * @param rights
	 *            The <code>RBSRights</code> object to compare this with
	 * @return <code>true</code> if all the fields of the two <code>RBSRights</code>
	 *         objects are the same, <code>false</code> otherwise
	 */
	public boolean equals(RBSRights rights)
	{
		// Takes RBSRights rather than Object, so it overloads Object.equals; Vector.contains and
		// indexOf do not call it. Names compare case-insensitively and the mask compares exactly.
		if (subjectName.equalsIgnoreCase(rights.getSubjectName())
				&& protectedAttrName.equalsIgnoreCase(rights.getProtectedAttrName())
				&& priv == rights.getPrivileges())
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Specialized version to compare one RBSRights object to another based on which
	 * fields should be used in the comparison
	 *
	 * @param rights          - The <code>RBSRights</code> object to compare this with
	 * @param inclSubjectName - If <code>true</code> compare the subject field
	 * @param inclAttrName    - If <code>true</code> compare the attribute field
	 * @param inclrights      - If <code>true</code> compare the rights field
	 *
	 * @return                - <code>true</code> if the fields for the two <code>RBSRights</code>
	 *                          objects are the same based on the above parameters, <code>false</code> otherwise
	 */
	public boolean equals(RBSRights rights, boolean inclSubjectName, boolean inclAttrName, boolean inclrights)
	{
		// With all three flags false this always returns true.
		if (inclSubjectName)
		{
			if (!subjectName.equalsIgnoreCase(rights.getSubjectName()))
				return false;
		}
        if (inclAttrName)
        {
        	if (!protectedAttrName.equalsIgnoreCase(rights.getProtectedAttrName()))
        		return false;
        }
        if (inclrights)
        {
        	if (!(priv == rights.getPrivileges()))
        		return false;
        }
		return true;
	}
	
	private long convertPrivilegeStringsToLong(String[] privilegeStrings)
	{
		long prvlg = 0;
		// Unknown strings are ignored, repeated strings are harmless because of OR, and an empty
		// array gives 0. For example, {"Browse","Create"} gives 0x3.
		if (protectedAttrName.equalsIgnoreCase("[Entry Rights]"))
		{
	        for (int i = 0; i < privilegeStrings.length; i++)
	        {
	            String privilege = privilegeStrings[i];
	            // The low bits 0x1 to 0x8 mean different rights in the two tables; Supervisor is
	            // 0x10 here and 0x20 for attributes.
	            if (privilege.equalsIgnoreCase("Supervisor"))
					prvlg |= RBSConstants.OBJECT_RIGHTS_SUPERVISOR;
				else if (privilege.equalsIgnoreCase("Browse"))
					prvlg |= RBSConstants.OBJECT_RIGHTS_BROWSE;
				else if (privilege.equalsIgnoreCase("Create"))
					prvlg |= RBSConstants.OBJECT_RIGHTS_CREATE;
				else if (privilege.equalsIgnoreCase("Delete"))
					prvlg |= RBSConstants.OBJECT_RIGHTS_DELETE;	
				else if (privilege.equalsIgnoreCase("Rename"))
					prvlg |= RBSConstants.OBJECT_RIGHTS_RENAME;	
				else if (privilege.equalsIgnoreCase("Self"))
					prvlg |= RBSConstants.RIGHTS_SELF_PROVISIONING;
				else if (privilege.equalsIgnoreCase("Inheritable"))
					prvlg |= RBSConstants.RIGHTS_INHERITABLE;	
	        }
		}
		else
		{
	        for (int i = 0; i < privilegeStrings.length; i++)
	        {
	            String privilege = privilegeStrings[i];
	            if (privilege.equalsIgnoreCase("Supervisor"))
					prvlg |= RBSConstants.PROP_RIGHTS_SUPERVISOR;
				else if (privilege.equalsIgnoreCase("Compare"))
					prvlg |= RBSConstants.PROP_RIGHTS_COMPARE;
				else if (privilege.equalsIgnoreCase("Read"))
					prvlg |= RBSConstants.PROP_RIGHTS_READ;
				else if (privilege.equalsIgnoreCase("Write"))
					prvlg |= RBSConstants.PROP_RIGHTS_WRITE;	
				else if (privilege.equalsIgnoreCase("Add Self"))
					prvlg |= RBSConstants.PROP_RIGHTS_ADD_SELF;	
				else if (privilege.equalsIgnoreCase("Self"))
					prvlg |= RBSConstants.RIGHTS_SELF_PROVISIONING;
				else if (privilege.equalsIgnoreCase("Inheritable"))
					prvlg |= RBSConstants.RIGHTS_INHERITABLE;	
	        }
		}
		return prvlg;
	}
	
	/**
 	 * Convert long rights, based on attribute type, to the equivalent set of <code>String</code>s
	 *
	 * @return               - <code>String[]</code> of the rights 
	 */
	public String[] convertLongToPrivilegeStrings()
	{
		Vector privilegeStrings = new Vector();
		
		// Output follows this fixed order, whatever order the strings were given in. For example,
		// priv 0x13 gives {"Supervisor","Browse","Create"}.
		if (protectedAttrName.equalsIgnoreCase("[Entry Rights]"))
		{
			if ((priv & RBSConstants.OBJECT_RIGHTS_SUPERVISOR) == RBSConstants.OBJECT_RIGHTS_SUPERVISOR)
		       	privilegeStrings.add("Supervisor");
		    if ((priv & RBSConstants.OBJECT_RIGHTS_BROWSE) == RBSConstants.OBJECT_RIGHTS_BROWSE)
		       	privilegeStrings.add("Browse");
		   	if ((priv & RBSConstants.OBJECT_RIGHTS_CREATE) == RBSConstants.OBJECT_RIGHTS_CREATE)
		   	   	privilegeStrings.add("Create");
		   	if ((priv & RBSConstants.OBJECT_RIGHTS_DELETE) == RBSConstants.OBJECT_RIGHTS_DELETE)
		   	   	privilegeStrings.add("Delete");
		   	if ((priv & RBSConstants.OBJECT_RIGHTS_RENAME) == RBSConstants.OBJECT_RIGHTS_RENAME)
		   	   	privilegeStrings.add("Rename");
		   	// "Self" is reported only when all bits 31 to 63 are set; bit 31 alone does not count.
		   	if ((priv & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING)
		   	   	privilegeStrings.add("Self");
		   	if ((priv & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE)
		   	   	privilegeStrings.add("Inheritable");
		}
		else
		{
			if ((priv & RBSConstants.PROP_RIGHTS_SUPERVISOR) == RBSConstants.PROP_RIGHTS_SUPERVISOR)
		       	privilegeStrings.add("Supervisor");
		    if ((priv & RBSConstants.PROP_RIGHTS_COMPARE) == RBSConstants.PROP_RIGHTS_COMPARE)
		       	privilegeStrings.add("Compare");
		   	if ((priv & RBSConstants.PROP_RIGHTS_READ) == RBSConstants.PROP_RIGHTS_READ)
		   	   	privilegeStrings.add("Read");
		   	if ((priv & RBSConstants.PROP_RIGHTS_WRITE) == RBSConstants.PROP_RIGHTS_WRITE)
		   	   	privilegeStrings.add("Write");
		   	if ((priv & RBSConstants.PROP_RIGHTS_ADD_SELF) == RBSConstants.PROP_RIGHTS_ADD_SELF)
		   	   	privilegeStrings.add("Add Self");
		   	if ((priv & RBSConstants.RIGHTS_SELF_PROVISIONING) == RBSConstants.RIGHTS_SELF_PROVISIONING)
		   	   	privilegeStrings.add("Self");
		   	if ((priv & RBSConstants.RIGHTS_INHERITABLE) == RBSConstants.RIGHTS_INHERITABLE)
		   	   	privilegeStrings.add("Inheritable");
		}
		// Returns null, not an empty array, when no known bit is set, for example when priv is 0.
		if (privilegeStrings.size() == 0)
			 return null;
		String[] strings = new String[privilegeStrings.size()];
		privilegeStrings.copyInto(strings);
		return strings;
	}
}
