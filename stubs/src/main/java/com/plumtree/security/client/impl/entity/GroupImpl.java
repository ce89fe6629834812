// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a group and its member users.
package com.plumtree.security.client.impl.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.util.UUID;

public class GroupImpl extends PrincipalImpl implements IGroup
{
	private final Set<IUser> members = new LinkedHashSet<IUser>();

	public GroupImpl(String uuid, String name, String description)
	{
		super(new UUID(uuid, 1), name, description);
	}

	public int getType()
	{
		return 2;
	}

	public synchronized void addMember(IUser user)
	{
		members.add(user);
	}

	public synchronized boolean hasMember(IUser user)
	{
		return members.contains(user);
	}
}
