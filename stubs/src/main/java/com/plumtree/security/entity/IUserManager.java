// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// finds users; searches are paged, see PagedResultInfo.
package com.plumtree.security.entity;

import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.util.UUID;

public interface IUserManager
{
	/** The user with that UUID string, or null. The attribute names are not used. */
	IUser findUserByUuid(UUID uuid, String[] attributes);

	PagedResultInfo<IUser> findAllUsersPaged(int maxResults, PagedResultInfo<IUser> cursor, String[] attributes);

	/**
	 * Users whose display or login name contains the pattern, case-insensitive; '%' and '*' match
	 * any text. Pass the previous page back as cursor to get the next one.
	 */
	PagedResultInfo<IUser> findUsersByPartialNamePaged(String pattern, int maxResults, PagedResultInfo<IUser> cursor,
			String[] attributes);
}
