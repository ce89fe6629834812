/*
 * Binds the pagelet discovery description list with no editor. getPagelet returns the request's
 * pagelet value, or null when there is none.
 */
package com.bea.runneradmin.beans.pages;

import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * @jsfbean session
 */
public class PageletDiscoveryDescPageBean extends PageBean {
    protected String getListBeanName() {
        return "pageletdiscoverydesclist";
    }


    protected String getEditorBeanName() {
        return null;
    }

    /**
     * getRequestMap holds request-scope attributes, not query parameters, so the value must
     * already be set as an attribute.
     */
    protected String getPagelet() {
        Map requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();

        return (String) requestMap.get("pagelet");
    }

}
