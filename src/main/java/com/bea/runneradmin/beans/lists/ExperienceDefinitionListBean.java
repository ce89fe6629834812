/*
 * Backs the experience definition list. createListModel builds a two-column model, and
 * deleteObject turns a row id into a stored definition, builds its integrity validator and passes
 * both to the inherited validateAndDeleteObject, whose answer it returns.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.ExperienceDefinitionListModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.HashMap;

public class ExperienceDefinitionListBean extends RunnerListBean {

	public ExperienceDefinitionListBean() {
	}

	/**
	 * Create and initialize model
	 * @throws Exception 
	 */
	protected void createListModel() throws Exception {
		columnList = new String[] {"Name","Description"};
		// Only Name is mapped to a search property; Description gets no lookup entry.
		columnLookup = new HashMap<String, RunnerSearchProperty>();
		columnLookup.put("Name", RunnerSearchProperty.NAME);
		model = new ExperienceDefinitionListModel(columnList, columnLookup,
				RunnerApplication.INSTANCE.getRunnerManager());
	}

	@Override
	protected boolean deleteObject(String objectID)
				throws Exception {
		boolean continueDelete = false;		
        // A null or empty id, or an id that finds no definition, leaves the result false; a
        // non-numeric id makes Integer.parseInt throw NumberFormatException out to the caller.
        if ((null != objectID) && (!objectID.equals(""))) {
        	IExperienceDefinition expDef = RunnerApplication.INSTANCE.getRunnerManager().getExperienceDefinition(
        			JSFSecuritySessionManager.INSTANCE.getCurrentUser(), Integer.parseInt(objectID));
        	if(null != expDef) {
        		IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().
        			createExperienceDefinitionValidator(expDef);
        		continueDelete = validateAndDeleteObject(expDef, validator);
        	}
		} 
        return continueDelete;
	}
}
