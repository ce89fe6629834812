// Stand-in for the proxy runtime's management API: a search over experience expressions.
package com.plumtree.runner.experience;

import java.util.List;

import com.plumtree.runner.resource.IRunnerSearch;

/** A search over experience expressions. */
public interface IExperienceExpressionSearch extends IRunnerSearch
{
    List performSearch();
}
