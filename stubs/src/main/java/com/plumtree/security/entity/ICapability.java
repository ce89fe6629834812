// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a capability of an application, granted to roles.
package com.plumtree.security.entity;

public interface ICapability
{
}
