// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// the ISecurityConfig that SecurityFactory hands out, wrapping the service object.
package com.plumtree.security;

import com.plumtree.security.client.impl.SecurityConfigImpl;

public class SecurityConfigWrapper implements ISecurityConfig
{
	private final SecurityConfigImpl underlying;

	public SecurityConfigWrapper(SecurityConfigImpl underlying)
	{
		this.underlying = underlying;
	}

	public SecurityConfigImpl getUnderlyingObject()
	{
		return underlying;
	}

	public ISecuritySession authenticate(String userName, String password) throws AuthenticationException
	{
		return underlying.authenticate(userName, password);
	}

	public ISecuritySession authenticate(String loginToken) throws AuthenticationException
	{
		return underlying.authenticate(loginToken);
	}

	public SecurityConfigImpl getCss()
	{
		return underlying;
	}
}
