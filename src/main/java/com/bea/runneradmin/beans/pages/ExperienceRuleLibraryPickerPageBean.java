/*
 * Lists the experience rule library as a picker, adds a published-flag column and keeps only
 * expressions whose flag equals true. init sets the filter before the list loads, and
 * afterRenderResponse removes it.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.ExperienceRuleLibraryModel;
import com.bea.uiframework.jsf.model.Filter;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.resource.RunnerSearchProperty;

/**
 * @jsfbean session
 */
public class ExperienceRuleLibraryPickerPageBean extends PageBean {
    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();
        ((RunnerObjPickerBean) listBean).setListModelClass(ExperienceRuleLibraryModel.class);

        ((RunnerObjPickerBean) listBean).setExtraColumnLookups(new RunnerSearchProperty[] {
                ExperienceSearchProperty.EXPRESSION_IS_PUBLISHED});

        ((RunnerObjPickerBean) listBean).setExtraFilters(new Filter[] {
                new Filter(ExperienceSearchProperty.EXPRESSION_IS_PUBLISHED.getPropertyName(),
                        Filter.FilterType.EQUAL, true)});
    }

    /**
     * Other picker pages resolve the same runnerobjpicker bean and set only its model class, so
     * clearing the filter here keeps it from narrowing their lists.
     */
    @Override
    public void afterRenderResponse() {
        super.afterRenderResponse();

        ((RunnerObjPickerBean) listBean).setExtraFilters(null);
    }
}
