/*
 * Backs a pagelet discovery description view. createListModel builds a single Name column model,
 * getParamList exposes the model's wrapped rows, and getMetaDataList exposes the metadata held by
 * that model.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.PageletDiscoveryDescListModel;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.HashMap;
import java.util.List;

public class PageletDiscoveryDescListBean extends RunnerListBean {
	
   @SuppressWarnings("unchecked")
    public PageletDiscoveryDescListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception {
    	columnList = new String[] {"Name"};
		columnLookup = new HashMap<String, RunnerSearchProperty>();
		columnLookup.put("Name",RunnerSearchProperty.NAME);
		model = new PageletDiscoveryDescListModel(columnList, columnLookup, RunnerApplication.INSTANCE.getRunnerManager());
    }
    
    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
    	// Rows cannot be deleted from this list; every call returns false.
    	return false;
    }
   
    public List getParamList() {
	return model.getWrappedList();
    }
    
    public List getMetaDataList () {
	// The cast relies on createListModel having assigned a PageletDiscoveryDescListModel to model.
	return ((PageletDiscoveryDescListModel)model).getMetaData();
    }
}
