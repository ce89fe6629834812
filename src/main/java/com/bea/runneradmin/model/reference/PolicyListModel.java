/*
 * Loads the policies visible to the session's current user: load creates the policy search, hands
 * it to setupSearch for filters, sorting and paging, then runs it into mData.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;

import java.util.Map;

public class PolicyListModel extends RunnerListModel {
   public PolicyListModel(String[] _columnList,
		Map _columnLookup,
		IRunnerManager _runnerManager) {
	   super(_columnList, _columnLookup, _runnerManager);
   }

   public void load(boolean _bCalculateRowCount) {
	   IHQLPersistenceQuery policysearch =
		    m_RunnerManager.createPolicySearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
	   
	   setupSearch(policysearch, _bCalculateRowCount);
	   mData = policysearch.getResultList();   
   }
}
