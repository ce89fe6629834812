// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// the signed-in user with the profile attributes.
package com.plumtree.security.entity;

import java.util.Hashtable;

public interface ISessionUser extends IUser
{
	String getLoginName();

	/** Profile attributes: name to values. */
	Hashtable<String, Object[]> getAttributes();
}
