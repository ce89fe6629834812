// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a signed-in user's session and the managers it opens on the service.
package com.plumtree.security;

import com.plumtree.security.entity.IApplicationManager;
import com.plumtree.security.entity.ICapabilityManager;
import com.plumtree.security.entity.ICredentialVault;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IPrincipalManager;
import com.plumtree.security.entity.IRoleManager;
import com.plumtree.security.entity.ISessionUser;
import com.plumtree.security.entity.IUserManager;

public interface ISecuritySession
{
	boolean isValid();

	ISessionUser getSessionUser();

	String getLoginToken();

	String getTokenType();

	IUserManager getUserManager();

	IGroupManager getGroupManager();

	IPrincipalManager getPrincipalManager();

	IRoleManager getRoleManager();

	IApplicationManager getApplicationManager();

	ICapabilityManager getCapabilityManager();

	ICredentialVault getCredentialVault();
}
