/*
 * Loads, for the current user, only the experience expressions marked to be shown in the library,
 * using the shared search setup.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.experience.IExperienceExpressionSearch;

import java.util.Map;

/**
 * The list model for obtaining experience rule libraries
 */
public class ExperienceRuleLibraryModel extends RunnerListModel {
    public ExperienceRuleLibraryModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        IExperienceExpressionSearch search = m_RunnerManager.createExperienceExpressionSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());

    	// This condition is added before setupSearch, so the library restriction applies together
    	// with whatever setupSearch adds.
    	search.addSearchPropertyEquals(ExperienceSearchProperty.EXPRESSION_SHOWN_IN_LIBRARY, Boolean.TRUE);

        setupSearch(search, _bCalculateRowCount);
        mData = search.performSearch();
    }
}
