/*
 * Loads the HTML injectors available for attachment to a resource. It uses the same
 * user-independent attachment query, with an empty list when no query is given.
 */
package com.bea.runneradmin.model.reference;

import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;

import java.util.LinkedList;
import java.util.Map;

public class HtmlInjectorResourceAttachmentListModel extends RunnerListModel {
    public HtmlInjectorResourceAttachmentListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        IHQLPersistenceQuery search = m_RunnerManager.createHtmlInjectorSearchForAttachment();
		if (null == search) {
			mData = new LinkedList<>() ;
		} else {
			setupSearch(search, _bCalculateRowCount);
	        mData = search.getResultList();
		}
    }
}
