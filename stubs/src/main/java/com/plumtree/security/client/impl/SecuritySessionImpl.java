// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// the session of a signed-in user over the in-memory store.
package com.plumtree.security.client.impl;

import com.plumtree.security.ISecuritySession;
import com.plumtree.security.client.impl.entity.UserImpl;
import com.plumtree.security.entity.IApplicationManager;
import com.plumtree.security.entity.ICapabilityManager;
import com.plumtree.security.entity.ICredentialVault;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IPrincipalManager;
import com.plumtree.security.entity.IRoleManager;
import com.plumtree.security.entity.ISessionUser;
import com.plumtree.security.entity.IUserManager;

public class SecuritySessionImpl implements ISecuritySession
{
	/** The one kind of token this stand-in hands out. */
	public static final String TOKEN_TYPE = "login-token";

	private final SecurityStore store;
	private final UserImpl user;
	private final String loginToken;

	public SecuritySessionImpl(SecurityStore store, UserImpl user, String loginToken)
	{
		this.store = store;
		this.user = user;
		this.loginToken = loginToken;
	}

	public boolean isValid()
	{
		return user != null;
	}

	public ISessionUser getSessionUser()
	{
		return user;
	}

	public String getLoginToken()
	{
		return loginToken;
	}

	public String getTokenType()
	{
		return TOKEN_TYPE;
	}

	public IUserManager getUserManager()
	{
		return store;
	}

	public IGroupManager getGroupManager()
	{
		return store;
	}

	public IPrincipalManager getPrincipalManager()
	{
		return store;
	}

	public IRoleManager getRoleManager()
	{
		return store;
	}

	public IApplicationManager getApplicationManager()
	{
		return store;
	}

	public ICapabilityManager getCapabilityManager()
	{
		return store;
	}

	public ICredentialVault getCredentialVault()
	{
		return store;
	}
}
