// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a user with login name, password, groups and profile attributes; a session's user too.
package com.plumtree.security.client.impl.entity;

import java.util.Hashtable;
import java.util.List;

import com.plumtree.security.entity.ICapability;
import com.plumtree.security.entity.ISessionUser;
import com.plumtree.security.entity.util.UUID;

public class UserImpl extends PrincipalImpl implements ISessionUser
{
	private final String loginName;
	private final String password;
	private final Hashtable<String, Object[]> attributes = new Hashtable<String, Object[]>();
	private final List<GroupImpl> allGroups;
	private final List<RoleImpl> allRoles;

	/** allGroups and allRoles are the store's lists, searched for the user's capabilities. */
	public UserImpl(String uuid, String loginName, String password, String displayName, String description,
			List<GroupImpl> allGroups, List<RoleImpl> allRoles)
	{
		super(new UUID(uuid, 0), displayName, description);
		this.loginName = loginName;
		this.password = password;
		this.allGroups = allGroups;
		this.allRoles = allRoles;
	}

	public int getType()
	{
		return 1;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public boolean checkPassword(String given)
	{
		return password != null && password.equals(given);
	}

	/** A copy of the profile attributes. */
	public Hashtable<String, Object[]> getAttributes()
	{
		return new Hashtable<String, Object[]>(attributes);
	}

	public void putAttribute(String name, Object[] values)
	{
		attributes.put(name, values);
	}

	public boolean hasCapability(ICapability capability)
	{
		synchronized (allRoles)
		{
			for (RoleImpl role : allRoles)
			{
				if (role.grants(capability) && (role.holds(this) || holdsThroughGroup(role)))
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean holdsThroughGroup(RoleImpl role)
	{
		synchronized (allGroups)
		{
			for (GroupImpl group : allGroups)
			{
				if (group.hasMember(this) && role.holds(group))
				{
					return true;
				}
			}
		}
		return false;
	}
}
