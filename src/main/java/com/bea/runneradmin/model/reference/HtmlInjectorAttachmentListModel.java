/*
 * Loads the HTML injectors that can be attached, using a query from the runner manager that takes
 * no user argument.
 */
package com.bea.runneradmin.model.reference;

import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;

import java.util.LinkedList;
import java.util.Map;

/**
 * The list model for HTML injectors available for attachment
 */

public class HtmlInjectorAttachmentListModel extends RunnerListModel {
    /**
     * Creates an instance of the list model
     * @param _columnList The array of column names in the model
     * @param _columnLookup The map for looking up column names to the internal representation index
     * @param _runnerManager A reference to the relevant runner manager
     */
    public HtmlInjectorAttachmentListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }
	
    public void load(boolean _bCalculateRowCount) {
        IHQLPersistenceQuery search = m_RunnerManager.createHtmlInjectorSearchForAttachment();
        // A null query gives an empty list rather than null in mData. Otherwise paging and filters
        // are applied and the query's result list is stored.
        if (null == search) {
			mData = new LinkedList<>() ;
		} else {
			setupSearch(search, _bCalculateRowCount);
	        mData = search.getResultList();
		}
    }
}
