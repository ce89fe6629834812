// Stand-in for the proxy runtime's management API: a search over policy expressions.
package com.plumtree.runner.policy;

import java.util.List;

import com.plumtree.runner.resource.IRunnerSearch;

/** A search over policy expressions. */
public interface IPolicyExpressionSearch extends IRunnerSearch
{
    List performSearch();
}
