/*
 * Lists every proxy authenticator the current user can see and keeps one page of it, cut from the
 * full list in memory.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;

import java.util.List;
import java.util.Map;

public class AuthenticationListModel extends RunnerListModel {
    public AuthenticationListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean calculateRowCount) {
    	List<IProxyAuthenticator> authenticators;
        authenticators = m_RunnerManager.getAllProxyAuthenticators(JSFSecuritySessionManager.INSTANCE.getCurrentUser());

        // The total count covers the whole list, not just the page kept below.
        if (calculateRowCount) {
        	dataSetRowCount = authenticators.size();
        }
		mData = applyBoundaryFilters(authenticators, startIndex, currentSetRowCount);
    }

    /**
     * Clamps the end index to the list size, so startIndex 20 with a row count of 10 on 25
     * authenticators returns elements 20 to 24. The result is a view backed by the given list, and
     * a startIndex above the size makes subList throw.
     */
    protected List<IProxyAuthenticator> applyBoundaryFilters(List<IProxyAuthenticator> _authenticators, int startIndex, int _iRowCount) {
    	int toIndex = startIndex + _iRowCount;
    	
    	if (toIndex > _authenticators.size()) {
    		toIndex = _authenticators.size();
    	}
    	return _authenticators.subList(startIndex, toIndex);
    }
}
