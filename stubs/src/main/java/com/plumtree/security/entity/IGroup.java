// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a group of users.
package com.plumtree.security.entity;

public interface IGroup extends IPrincipal
{
}
