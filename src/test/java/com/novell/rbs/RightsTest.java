/*
 * Checks how RBSRights turns privilege names into a bit mask and back, and how its equals compares
 * trustee, attribute and privileges.
 */
package com.novell.rbs;

import static org.junit.Assert.*;

import org.junit.Test;

public class RightsTest
{
	@Test
	public void privilegeStringsConvertToBitsAndBackPerTable()
	{
		// [Entry Rights] uses the entry table. Names match ignoring case, the unknown name is
		// dropped, and Browse, Create, Supervisor and Inheritable add up to 0x53.
		RBSRights entry = new RBSRights("alice", "[Entry Rights]", new String[] {"Create", "Supervisor", "browse", "Unknown", "Inheritable"});
		assertEquals(0x53, entry.getPrivileges());
		assertArrayEquals(new String[] {"Supervisor", "Browse", "Create", "Inheritable"}, entry.convertLongToPrivilegeStrings());
		RBSRights attribute = new RBSRights("alice", "CN", new String[] {"Supervisor", "Read", "Write", "Add Self", "Compare"});
		assertEquals(0x2F, attribute.getPrivileges());
		assertArrayEquals(new String[] {"Supervisor", "Compare", "Read", "Write", "Add Self"}, attribute.convertLongToPrivilegeStrings());
		// Delete is not in the attribute table and is dropped. Self sets the sign-extended high
		// bits, and only that full value, not 0x80000000 alone, reads back as Self.
		RBSRights self = new RBSRights("alice", "CN", new String[] {"Self", "Delete"});
		assertEquals(0xFFFFFFFF80000000L, self.getPrivileges());
		assertArrayEquals(new String[] {"Self"}, self.convertLongToPrivilegeStrings());
		assertNull(new RBSRights("alice", "CN", 0x80000000L).convertLongToPrivilegeStrings());
		// The table is chosen from the attribute name without regard to case.
		assertArrayEquals(new String[] {"Delete", "Rename"}, new RBSRights("a", "[entry rights]", 0xC).convertLongToPrivilegeStrings());
	}

	@Test
	public void equalsComparesNamesIgnoringCaseAndTheChosenFields()
	{
		RBSRights rights = new RBSRights("Alice", "CN", 6);
		assertTrue(rights.equals(new RBSRights("alice", "cn", 6)));
		assertFalse(rights.equals(new RBSRights("alice", "cn", 7)));
		// The flags choose trustee name, attribute and privileges, in that order. With the third
		// flag false, 6 and 7 compare equal.
		assertTrue(rights.equals(new RBSRights("alice", "cn", 7), true, true, false));
		assertFalse(rights.equals(new RBSRights("bob", "cn", 6), true, true, true));
		assertTrue(rights.equals(new RBSRights("bob", "cn", 6), false, true, true));
		assertFalse(rights.equals(new RBSRights("alice", "O", 6), false, true, false));
		assertTrue(rights.equals(new RBSRights("bob", "O", 7), false, false, false));
	}
}
