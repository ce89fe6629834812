// Stand-in for the proxy runtime's management API: a stored-object search.
package com.plumtree.runner.persistence;

import java.util.List;

import com.plumtree.runner.resource.IRunnerSearch;

/** A search whose rows come back as a list. */
public interface IHQLPersistenceQuery extends IRunnerSearch
{
    List getResultList();
}
