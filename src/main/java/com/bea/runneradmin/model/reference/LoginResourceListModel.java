/*
 * Loads the login resources visible to the session's current user: load builds the search, lets
 * the inherited setupSearch add filters, sorting and paging, then runs it and keeps the rows in
 * mData.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;

import java.util.Map;

public class LoginResourceListModel extends ResourceListModel {
   public LoginResourceListModel(String[] _columnList,
		Map _columnLookup,
		IRunnerManager _runnerManager) {
	   super(_columnList, _columnLookup, _runnerManager);
   }

   public void load(boolean _bCalculateRowCount) {
	   IHQLPersistenceQuery loginresourcesearch =
		    m_RunnerManager.createLoginResourceSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
	   
	   // Must come before getResultList so the filters and page bounds are on the query when it
	   // runs.
	   setupSearch(loginresourcesearch, _bCalculateRowCount);
	   mData = loginresourcesearch.getResultList();   
   }
}
