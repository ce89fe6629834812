/*
 * Loads the experience definitions visible to the current user through a search object set up with
 * the inherited paging and filters.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.IExperienceDefinitionSearch;

import java.util.Map;

/**
 * The list model for obtaining experience definitions
 */
public class ExperienceDefinitionListModel extends RunnerListModel {
    public ExperienceDefinitionListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        IExperienceDefinitionSearch search = m_RunnerManager.createExperienceDefinitionSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());

        // setupSearch runs before performSearch so its settings apply to the query.
        setupSearch(search, _bCalculateRowCount);
        mData = search.performSearch();
    }
}
