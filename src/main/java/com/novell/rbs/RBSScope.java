package com.novell.rbs;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.exceptions.UniqueSPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;

public class RBSScope extends RBSObject
{
	/**
	 * The document is cached on the first successful read in getInheritable and never cleared
	 * here, so later changes to rbsXMLInfo are not seen by this object.
	 */
	Document doc = null;

	public RBSScope( ObjectEntry objectOE )
	{
		super( objectOE );
	}


	public RBSScope( NSObject obj )
	{
		super( obj );
	}


	public ObjectEntry getContext() throws SPIException
	{
		// The next line checks that our nsObj is valid and will attempt to
		// rediscover it, using our OE, if it isn't.
		// It will throw an SPIException if it can't revalidate it
		verifyNSObject();

		// Only the first value is returned, and a null result from getDN gives null.
		ObjectEntry context[] = NSModel.getDN( oe, nsObj, "rbsContext" );

		if ( context != null )
			return context[0];
		else
			return null;
	}


	public void setContext( ObjectEntry context ) throws RBSException, SPIException, SnapinVetoException, ComponentCreationException, NamespaceException
	{
		// The next line checks that our nsObj is valid and will attempt to
		// rediscover it, using our OE, if it isn't.
		// It will throw an SPIException if it can't revalidate it
		verifyNSObject();

		// A null context is passed on as a null value list; any other context becomes the single
		// value.
		if ( context == null )
			NSModel.setDN( oe, nsObj, "rbsContext", null );
		else
		{
			ObjectEntry entries[] = new ObjectEntry[1];
			entries[0] = context;
			NSModel.setDN( oe, nsObj, "rbsContext", entries );
		}
	}


	public ObjectEntry[] getMembers() throws SPIException
	{
		// The next line checks that our nsObj is valid and will attempt to
		// rediscover it, using our OE, if it isn't.
		// It will throw an SPIException if it can't revalidate it
		verifyNSObject();

		ObjectEntry[] members = NSModel.getDN( oe, nsObj, "Member" );

		if ( members != null )
			return members;
		else
			return null;
	}


	public void addMember( NSObject member ) throws RBSException, SPIException, SnapinVetoException, ComponentCreationException, NamespaceException
	{
		// The next line checks that our nsObj is valid and will attempt to
		// rediscover it, using our OE, if it isn't.
		// It will throw an SPIException if it can't revalidate it
		verifyNSObject();

		if ( member != null )
		{
			// The relation is made before the security equivalence, and deleteMember undoes them
			// in reverse order. A null member is ignored.
			NSModel.makeDNRelation( nsObj, member, "Member", "Group Membership" );
			RBSUtil.makeSecurityEquivalent( member, nsObj );
		}
	}


	public void deleteMember( NSObject member ) throws RBSException, SPIException, SnapinVetoException, ComponentCreationException, NamespaceException
	{
		// The next line checks that our nsObj is valid and will attempt to
		// rediscover it, using our OE, if it isn't.
		// It will throw an SPIException if it can't revalidate it
		verifyNSObject();

		if ( member != null )
		{
			RBSUtil.removeSecurityEquivalent( member, nsObj );
			NSModel.removeDNRelation( nsObj, member, "Member", "Group Membership" );
		}
	}


	public boolean getInheritable() throws SPIException, JDOMException, IOException
	{
		try
		{
			if ( doc == null )
				doc = getrbsXMLInfo();
		}
		catch ( SPIException e )
		{
			// if attribute doesn't have a value, assume inheritable
			if ( e instanceof UniqueSPIException && ( ( UniqueSPIException ) e ).getErrorCode() == -603 )
				return true;
			else
				throw e;
		}
		// A null document from getrbsXMLInfo also counts as inheritable.
		if ( doc == null )
			return true;

		String text = doc.getRootElement().getChild( "rbs-Inheritable" ).getTextTrim();

		// Only the exact trimmed text "true" gives true; "True" or "yes" give false.
		if ( text.equals( "true" ) )
			return true;
		else
			return false;
	}
}
