package com.novell.rbs;

/**
 * An error of the RBS service. The type is one of the exception codes in RBSConstants.
 */
public class RBSException extends Exception
{
	private int type;

	public RBSException(int type, String message)
	{
		super(message);
		this.type = type;
	}
}
