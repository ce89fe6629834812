package com.bea.runneradmin.beans.pages;

/**
 * PageletDiscoveryListPageBean Page bean for the pagelet discovery page.
 * 
 *
 */
public class PageletDiscoveryListPageBean extends PageBean
{
    //Satisfy abstract class inheritance
    protected String getListBeanName()
    {
        return "pageletdiscoverylist";
    }

    /**
     * Returns null: this page shows only the pagelet discovery list and has no editor bean.
     */
    protected String getEditorBeanName()
    {
        return null;
    }
}
