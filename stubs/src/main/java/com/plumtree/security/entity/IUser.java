// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a user.
package com.plumtree.security.entity;

public interface IUser extends IPrincipal
{
	/** True when one of the user's roles, held directly or through a group, is granted the capability. */
	boolean hasCapability(ICapability capability);
}
