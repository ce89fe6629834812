// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a user (type 1) or a group (type 2).
package com.plumtree.security.entity;

import com.plumtree.security.entity.util.UUID;

public interface IPrincipal
{
	UUID getUUID();

	String getDisplayName();

	int getType();

	String getDescription();

	/** True when the role lists this principal itself (not through a group). */
	boolean hasDirectRole(IRole role);

	void addToRole(IRole role);

	void removeFromRole(IRole role);
}
