/*
 * Loads the HTML injectors the current user may see for display, and falls back to an empty list
 * when the manager returns no query.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;

import java.util.ArrayList;
import java.util.Map;

public class HtmlInjectorListModel extends RunnerListModel {
    public HtmlInjectorListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        IHQLPersistenceQuery search = m_RunnerManager.createHtmlInjectorSearchForDisplay(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
		if (null == search) {
			mData = new ArrayList<>() ;
		} else {
			// setupSearch is applied before getResultList so its settings shape the query.
			setupSearch(search, _bCalculateRowCount);
	        mData = search.getResultList();
		}
    }
}
