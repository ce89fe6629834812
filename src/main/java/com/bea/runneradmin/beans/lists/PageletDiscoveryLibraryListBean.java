/*
 * Backs the pagelet discovery library list with a single Name column mapped to the name search
 * property; deleteObject returns false, so no library can be deleted from here.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.PageletDiscoveryLibraryListModel;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.HashMap;

public class PageletDiscoveryLibraryListBean extends RunnerListBean {
	
   @SuppressWarnings("unchecked")
    public PageletDiscoveryLibraryListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception {
    	columnList = new String[] {"Name"};
		columnLookup = new HashMap<String, RunnerSearchProperty>();
		// Name is the only column and the only searchable one.
		columnLookup.put("Name",RunnerSearchProperty.NAME);
		model = new PageletDiscoveryLibraryListModel(columnList, columnLookup, RunnerApplication.INSTANCE.getRunnerManager());
    }
    
    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
    	return false;
    }
}
