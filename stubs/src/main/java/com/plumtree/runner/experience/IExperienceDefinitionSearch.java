// Stand-in for the proxy runtime's management API: a search over experience definitions.
package com.plumtree.runner.experience;

import java.util.List;

import com.plumtree.runner.resource.IRunnerSearch;

/** A search over experience definitions. */
public interface IExperienceDefinitionSearch extends IRunnerSearch
{
    List performSearch();
}
