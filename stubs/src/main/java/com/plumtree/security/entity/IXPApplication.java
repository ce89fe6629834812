// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// an application known to the service.
package com.plumtree.security.entity;

import com.plumtree.security.entity.util.UUID;

public interface IXPApplication
{
	UUID getUUID();
}
