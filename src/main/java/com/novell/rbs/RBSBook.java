package com.novell.rbs;

import com.novell.application.console.snapin.ObjectEntry;

/**
 * Represents a RBSBook object. A book is a task, and is handled as one wherever the code does
 * not test for a book.
 */
public class RBSBook extends RBSTask
{
	public RBSBook(ObjectEntry objectOE)
	{
		super(objectOE);
	}
}
