/*
 * Limits the resource list to resources whose audit information the console user may view, using
 * the runner manager's audit-specific query and direct lookup.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.security.entity.IUser;

import java.util.Map;

/**
 * A list model designed just for listing the appropriate resources for which
 * the Runner Admin console user has the right to view audit information
 */
public class AuditResourceListModel extends AResourceListModel {
    public AuditResourceListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

	@Override
	protected IHQLPersistenceQuery createResourceSearch(IUser _user) {
		// The user argument is ignored and the query is always built for the current session user.
		// That is the same user the base load passes in.
		return m_RunnerManager.createResourceSearchForAuditViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
	}

	@Override
	protected IRunnerResource getResource(IUser _user, String _urlSearchStr) {
		return m_RunnerManager.getResourceForAuditViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), _urlSearchStr);
	}
}
