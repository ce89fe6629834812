/*
 * Works like the plain injector attachment picker but narrower. It adds a published-flag column
 * taken from the experience search properties and keeps only rows where that flag equals true.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.runneradmin.beans.lists.pickers.RunnerObjPickerBean;
import com.bea.runneradmin.model.reference.HtmlInjectorAttachmentListModel;
import com.bea.uiframework.jsf.model.Filter;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.resource.RunnerSearchProperty;

/**
 * @jsfbean session
 */
public class HtmlInjectorPickerSinglePageBean extends PageBean {

    protected String getListBeanName() {
        return "runnerobjpicker";
    }

    protected String getEditorBeanName() {
        return null;
    }

    public void init() {
        super.init();

        ((RunnerObjPickerBean) listBean).setListModelClass(HtmlInjectorAttachmentListModel.class);

        ((RunnerObjPickerBean) listBean).setExtraColumnLookups(new RunnerSearchProperty[] {
                ExperienceSearchProperty.EXPRESSION_IS_PUBLISHED});

        ((RunnerObjPickerBean) listBean).setExtraFilters(new Filter[] {
                new Filter(ExperienceSearchProperty.EXPRESSION_IS_PUBLISHED.getPropertyName(),
                        Filter.FilterType.EQUAL, true)});
    }

    /**
     * The filter sits on the runnerobjpicker bean, which other picker pages also resolve. It is
     * removed after each render, and init puts it back on the next render of this page.
     */
    @Override
    public void afterRenderResponse() {
        super.afterRenderResponse();

        ((RunnerObjPickerBean) listBean).setExtraFilters(null);
    }

}
