// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// one page of a search's results; handed back as the cursor of the next call it gives the next page.
package com.plumtree.security.client.impl.entity;

import java.util.ArrayList;
import java.util.List;

public class PagedResultInfo<T>
{
	private final List<T> results;
	private final boolean searchComplete;
	private final int nextStart;

	private PagedResultInfo(List<T> results, boolean searchComplete, int nextStart)
	{
		this.results = results;
		this.searchComplete = searchComplete;
		this.nextStart = nextStart;
	}

	/**
	 * The page of all matches that follows the cursor (the first page for a null cursor); at most
	 * maxResults entries, all that are left when maxResults is not positive.
	 */
	public static <T> PagedResultInfo<T> page(List<? extends T> all, int maxResults, PagedResultInfo<?> cursor)
	{
		int start = cursor == null ? 0 : Math.min(cursor.nextStart, all.size());
		int end = maxResults > 0 ? Math.min(all.size(), start + maxResults) : all.size();
		return new PagedResultInfo<T>(new ArrayList<T>(all.subList(start, end)), end >= all.size(), end);
	}

	public List<T> getResults()
	{
		return results;
	}

	public boolean isSearchComplete()
	{
		return searchComplete;
	}
}
