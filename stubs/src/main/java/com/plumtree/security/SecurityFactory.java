// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// makes the service handle from the client settings of a configuration context.
package com.plumtree.security;

import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.security.client.config.util.SecurityClientConfig;
import com.plumtree.security.client.impl.SecurityConfigImpl;

public class SecurityFactory
{
	private SecurityFactory()
	{
	}

	/**
	 * Reads the client settings of the given context (a null context takes every default, see
	 * SecurityClientConfig) and returns the service handle.
	 */
	public static ISecurityConfig createSecurity(IOKContext context)
	{
		return new SecurityConfigWrapper(new SecurityConfigImpl(new SecurityClientConfig(context)));
	}
}
