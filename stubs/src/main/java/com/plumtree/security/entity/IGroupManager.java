// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// finds groups; searches are paged, see PagedResultInfo.
package com.plumtree.security.entity;

import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.util.UUID;

public interface IGroupManager
{
	/** The group with that UUID string, or null. The attribute names are not used. */
	IGroup findGroupByUuid(UUID uuid, String[] attributes);

	PagedResultInfo<IGroup> findAllGroupsPaged(int maxResults, PagedResultInfo<IGroup> cursor, String[] attributes);

	/** Groups whose name contains the pattern, as IUserManager.findUsersByPartialNamePaged. */
	PagedResultInfo<IGroup> findGroupsByPartialNamePaged(String pattern, int maxResults, PagedResultInfo<IGroup> cursor,
			String[] attributes);
}
