/*
 * Drives an object picker limited to published policy rules. init sets the model class, adds the
 * published flag as an extra column, and adds a filter that keeps only rows where that flag is
 * true. afterRenderResponse removes the filter once the page has been drawn.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.PolicyRuleLibraryModel;
import com.bea.uiframework.jsf.model.Filter;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.resource.RunnerSearchProperty;

/**
 * PolicyRuleLibraryPickerPageBean. 
 *
 */
public class PolicyRuleLibraryPickerPageBean extends PageBean {

    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((RunnerObjPickerBean) listBean).setListModelClass(PolicyRuleLibraryModel.class);
        ((RunnerObjPickerBean) listBean).setExtraColumnLookups(new RunnerSearchProperty[] { ExperienceSearchProperty.EXPRESSION_IS_PUBLISHED });
        ((RunnerObjPickerBean) listBean).setExtraFilters(new Filter[]{
                new Filter(ExperienceSearchProperty.EXPRESSION_IS_PUBLISHED.getPropertyName(),
                        Filter.FilterType.EQUAL, Boolean.TRUE)
        });
    }

    /**
     * Setting the filters to null after rendering keeps the published-only filter from staying on
     * the list bean after this page.
     */
    public void afterRenderResponse() {
        super.afterRenderResponse();
        ((RunnerObjPickerBean) listBean).setExtraFilters(null);
    }

}
