package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.policy.IPolicyExpressionSearch;

import java.util.Map;

/**
 * Model used to give the list of all the policy expressions in the <b>expression library</b>.
 *
 */
public class PolicyRuleLibraryModel extends RunnerListModel {
    /**
     * Rows come from performSearch, not getResultList.
     */
    public PolicyRuleLibraryModel(String[] _columnList,
            Map _columnLookup,
            IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        IPolicyExpressionSearch policyruletypesearch = m_RunnerManager.createPolicyExpressionSearch
                (JSFSecuritySessionManager.INSTANCE.getCurrentUser());
        
        // only expressions that are shown in the library
        policyruletypesearch.addSearchPropertyEquals(ExperienceSearchProperty.EXPRESSION_SHOWN_IN_LIBRARY, Boolean.TRUE);
       
        // The library-only condition is added first, so the count and paging in setupSearch
        // include it.
        setupSearch(policyruletypesearch, _bCalculateRowCount);
        
        mData = policyruletypesearch.performSearch();
    }
}
