/*
 * Loads the experience rules visible to the current user through a rule search set up by the
 * inherited setupSearch, and stores the result in mData.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.IExperienceRuleSearch;

import java.util.Map;

/**
 * The list model for obtaining experience rules
 */
public class ExperienceRuleListModel extends RunnerListModel {
    public ExperienceRuleListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        IExperienceRuleSearch search = m_RunnerManager.createExperienceRuleSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());

        // The search must be set up before performSearch so its settings shape the results.
        setupSearch(search, _bCalculateRowCount);
        mData = search.performSearch();
    }
}
