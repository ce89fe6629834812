/*
 * Supplies its base class with the resource-viewing forms of the resource search and of the
 * single-resource lookup. Both hooks pass the session manager's current user to the runner
 * manager.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.security.entity.IUser;

import java.util.Map;

public class ResourceListModel extends AResourceListModel {
	public ResourceListModel(String[] _columnList,
			Map _columnLookup,
			IRunnerManager _runnerManager) {
		super(_columnList, _columnLookup, _runnerManager);
	}
	
	protected IHQLPersistenceQuery createResourceSearch(IUser currentUser) {
		return m_RunnerManager.createResourceSearchForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
    }
	/**
	 * Looks up one resource by its URL string, for viewing by the session's current user.
	 */
	protected IRunnerResource getResource(IUser currentUser, String urlString) {
		return m_RunnerManager.getResourceForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), urlString);
    }
}
