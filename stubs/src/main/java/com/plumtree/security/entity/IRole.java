// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a role of an application, held by users and groups.
package com.plumtree.security.entity;

public interface IRole
{
	IGroup[] getDirectGroups();

	IUser[] getDirectUsers();
}
