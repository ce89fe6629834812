/*
 * Backs the HTML injector list. createListModel builds a Name and OwningResource model, and
 * deleteObject resolves a row id to an injector container, builds its web injector validator and
 * hands both to the inherited validateAndDeleteObject.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.HtmlInjectorListModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.runner.webinjector.IInjectorContainer;

import java.util.HashMap;

public class HtmlInjectorListBean extends RunnerListBean {

    @SuppressWarnings("unchecked")
    public HtmlInjectorListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception {
        columnList = new String[] {"Name","OwningResource"};
        columnLookup = new HashMap<String, RunnerSearchProperty>();
        // Only Name gets a lookup entry; OwningResource has none.
        columnLookup.put("Name", RunnerSearchProperty.NAME);
    	model = new HtmlInjectorListModel(columnList, columnLookup,
    			RunnerApplication.INSTANCE.getRunnerManager());
    }
    
    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
        boolean continueDelete = false;
        // A null or empty id, or one with no container, gives false; a non-numeric id lets
        // Integer.parseInt throw NumberFormatException to the caller.
        if ((null != objectID) && (!objectID.equals(""))) {
            IInjectorContainer inj = RunnerApplication.INSTANCE.getRunnerManager().getInjectorContainer(
            				JSFSecuritySessionManager.INSTANCE.getCurrentUser(), Integer.parseInt(objectID));
            if(null != inj) {
            	IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().
            		createWebInjectorValidator(inj);
	    		// Whatever validateAndDeleteObject reports becomes the method's return value.
	    		continueDelete = validateAndDeleteObject(inj, validator);
            }
        }	
        return continueDelete;
    }
}
