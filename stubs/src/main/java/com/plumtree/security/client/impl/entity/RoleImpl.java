// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a role of an application: the users and groups that hold it and the capabilities granted to it.
package com.plumtree.security.client.impl.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.ICapability;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IRole;
import com.plumtree.security.entity.IUser;

public class RoleImpl implements IRole
{
	private final IApplication application;
	private final String name;
	private final Set<IUser> users = new LinkedHashSet<IUser>();
	private final Set<IGroup> groups = new LinkedHashSet<IGroup>();
	private final Set<ICapability> capabilities = new LinkedHashSet<ICapability>();

	public RoleImpl(IApplication application, String name)
	{
		this.application = application;
		this.name = name;
	}

	public IApplication getApplication()
	{
		return application;
	}

	public String getName()
	{
		return name;
	}

	public synchronized IGroup[] getDirectGroups()
	{
		return groups.toArray(new IGroup[groups.size()]);
	}

	public synchronized IUser[] getDirectUsers()
	{
		return users.toArray(new IUser[users.size()]);
	}

	synchronized boolean holds(IPrincipal principal)
	{
		return principal instanceof IGroup ? groups.contains(principal) : users.contains(principal);
	}

	synchronized void add(IPrincipal principal)
	{
		if (principal instanceof IGroup)
		{
			groups.add((IGroup) principal);
		}
		else
		{
			users.add((IUser) principal);
		}
	}

	synchronized void remove(IPrincipal principal)
	{
		if (principal instanceof IGroup)
		{
			groups.remove(principal);
		}
		else
		{
			users.remove(principal);
		}
	}

	public synchronized void grant(ICapability capability)
	{
		capabilities.add(capability);
	}

	public synchronized boolean grants(ICapability capability)
	{
		return capabilities.contains(capability);
	}
}
