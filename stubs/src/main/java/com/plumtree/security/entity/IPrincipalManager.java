// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// finds users and groups together.
package com.plumtree.security.entity;

import com.plumtree.security.client.impl.entity.PagedResultInfo;

public interface IPrincipalManager
{
	/** Users and groups whose name contains the pattern ("" for all), as IUserManager does. */
	PagedResultInfo<IPrincipal> findPrincipalsByPartialNamePaged(String pattern, int maxResults,
			PagedResultInfo<IPrincipal> cursor, String[] attributes);
}
