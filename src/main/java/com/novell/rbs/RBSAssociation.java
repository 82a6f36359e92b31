package com.novell.rbs;

import com.novell.application.console.snapin.ObjectEntry;

/**
 * One assignment of a member to a role at a scope. The index is the interval that pairs the
 * role's rbsMember value with its rbsTrusteeOf value.
 */
public class RBSAssociation
{
	private ObjectEntry member;
	private RBSRole role;
	private ObjectEntry scope;
	private long index;
	private boolean inherited;
	private boolean rightsSet;

	public RBSAssociation(ObjectEntry member, RBSRole role, ObjectEntry scope, long index, boolean inherited, boolean rightsSet)
	{
		this.member = member;
		this.role = role;
		this.scope = scope;
		this.index = index;
		this.inherited = inherited;
		this.rightsSet = rightsSet;
	}

	public ObjectEntry getMember()
	{
		return member;
	}

	public RBSRole getRole()
	{
		return role;
	}

	public ObjectEntry getScope()
	{
		return scope;
	}

	public long getIndex()
	{
		return index;
	}

	public boolean isInherited()
	{
		return inherited;
	}

	public boolean isRightsSet()
	{
		return rightsSet;
	}

	/**
	 * True when the scope entry is an external scope object of either schema version.
	 */
	public boolean isExternalScope()
	{
		String className = scope.getObjectType().getName();
		return className.equalsIgnoreCase(RBSConstants.RBS_EXTERNAL_SCOPE) || className.equalsIgnoreCase(RBSConstants.RBS_EXTERNAL_SCOPE2);
	}
}
