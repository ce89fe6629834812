// Stand-in for the proxy runtime's management API: a search over experience rules.
package com.plumtree.runner.experience;

import java.util.List;

import com.plumtree.runner.resource.IRunnerSearch;

/** A search over experience rules. */
public interface IExperienceRuleSearch extends IRunnerSearch
{
    List performSearch();
}
