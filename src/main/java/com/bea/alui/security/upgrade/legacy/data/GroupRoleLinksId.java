/*
 * Composite key pairing a group id with a role id, convertible to and from the text
 * "groupId:roleId"; equality and hashing use both ids.
 */
package com.bea.alui.security.upgrade.legacy.data;

public class GroupRoleLinksId
{
	public int groupId;
	public int roleId;
	
	public GroupRoleLinksId()
	{
	}
	
	public GroupRoleLinksId(String str)
	{
		// Splits at the first colon, so "12:7" gives groupId 12 and roleId 7. With no colon the
		// substring call throws, and a non-numeric part throws NumberFormatException.
		int colonIndex = str.indexOf(':');
		groupId = Integer.parseInt(str.substring(0, colonIndex));
		roleId = Integer.parseInt(str.substring(colonIndex + 1));
	}
	
	public String toString()
	{
		return groupId + ":" + roleId;
	}
	
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof GroupRoleLinksId))
		{
			return false;
		}
		GroupRoleLinksId other = (GroupRoleLinksId) o;
		return groupId == other.groupId && roleId == other.roleId;
	}
	
	public int hashCode()
	{
		// An XOR of the two ids keeps equal keys on equal hashes, but swapped pairs such as 3:5
		// and 5:3 collide.
		return groupId ^ roleId;
	}
}
