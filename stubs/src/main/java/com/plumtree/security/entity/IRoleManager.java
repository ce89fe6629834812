// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// finds roles.
package com.plumtree.security.entity;

public interface IRoleManager
{
	/** The role of that exact name in the application, or null. */
	IRole findRoleByName(String name, IApplication application);
}
