// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// what users and groups share: UUID, name, description and direct role membership.
package com.plumtree.security.client.impl.entity;

import com.plumtree.security.SecurityServiceException;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IRole;
import com.plumtree.security.entity.util.UUID;

public abstract class PrincipalImpl implements IPrincipal
{
	private final UUID uuid;
	private final String displayName;
	private final String description;

	protected PrincipalImpl(UUID uuid, String displayName, String description)
	{
		this.uuid = uuid;
		this.displayName = displayName;
		this.description = description;
	}

	public UUID getUUID()
	{
		return uuid;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean hasDirectRole(IRole role)
	{
		return role(role).holds(this);
	}

	public void addToRole(IRole role)
	{
		role(role).add(this);
	}

	public void removeFromRole(IRole role)
	{
		role(role).remove(this);
	}

	private static RoleImpl role(IRole role)
	{
		if (role == null)
		{
			throw new SecurityServiceException("No role given");
		}
		return (RoleImpl) role;
	}

	@Override
	public String toString()
	{
		return displayName;
	}
}
