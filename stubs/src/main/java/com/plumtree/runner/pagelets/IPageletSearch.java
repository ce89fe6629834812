// Stand-in for the proxy runtime's management API: a search over pagelets.
package com.plumtree.runner.pagelets;

import java.util.List;

import com.plumtree.runner.resource.IRunnerSearch;

/** A search over pagelets. */
public interface IPageletSearch extends IRunnerSearch
{
    List performSearch();
}
