/*
 * Backs the pagelet list. createListModel maps all four columns, Name, Library, Status and Parent,
 * to search properties. deleteObject resolves a row id to a stored pagelet, builds its pagelet
 * validator and passes both to the inherited validateAndDeleteObject, whose answer it returns.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.PageletListModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.HashMap;

public class PageletListBean extends RunnerListBean {

    @SuppressWarnings("unchecked")
    public PageletListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception {
        // Each of these four columns gets its own lookup entry below.
        columnList = new String[] {"Name","Library", "Status", "Parent"};
		columnLookup = new HashMap<String, RunnerSearchProperty>();
		columnLookup.put("Name", RunnerSearchProperty.NAME);
		columnLookup.put("Library", RunnerSearchProperty.PAGELET_LIBRARYNAME);
		columnLookup.put("Status", RunnerSearchProperty.PAGELET_STATUS);
		columnLookup.put("Parent", RunnerSearchProperty.PAGELET_PARENT_RESOURCE);
		model = new PageletListModel(columnList, columnLookup, RunnerApplication.INSTANCE.getRunnerManager());
    }
    
    @Override
    protected boolean deleteObject(String objectID)
    			throws Exception {
        boolean continueDelete = false;		
        // A null or empty id, or an id with no pagelet, leaves the result false; a non-numeric id
        // makes Integer.parseInt throw NumberFormatException out of the method.
        if ((null != objectID) && (!objectID.equals(""))) {
        	IPersistentPagelet pagelet = RunnerApplication.INSTANCE.getRunnerManager().
        								getPagelet(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), Integer.parseInt(objectID));
        	if (null != pagelet) {
                IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().
                        createPageletValidator(pagelet);
                continueDelete = validateAndDeleteObject(pagelet, validator);
            }
        }
        return continueDelete;
    }
}
