// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// the handle of one security service, made by SecurityFactory.createSecurity.
package com.plumtree.security;

import com.plumtree.security.client.impl.SecurityConfigImpl;

public interface ISecurityConfig
{
	/** Signs a user in; a wrong user name or password throws AuthenticationException. */
	ISecuritySession authenticate(String userName, String password) throws AuthenticationException;

	/** Signs in with a login token handed out by an earlier sign-in (or seeded); unknown tokens throw. */
	ISecuritySession authenticate(String loginToken) throws AuthenticationException;

	/** The service's store, handed to the policy provider. */
	SecurityConfigImpl getCss();
}
