/*
 * Backs the ordered list of experience rules. createListModel loads the rules sorted on Priority
 * and records the id of the last one, which the page reads through getDisabledIds. deleteObject
 * removes a non-default rule after integrity validation. savePriorities reorders the rows held in
 * the model, renumbers them from 1 and saves each inside one persistence session, closing and
 * reopening it on success or aborting and reopening it on any failure.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.model.reference.ExperienceRuleListModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.SortFilter;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.HashMap;
import java.util.List;

import javax.faces.context.FacesContext;

public class ExperienceRuleListBean extends RunnerListBean {

    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", ExperienceRuleListBean.class);
    /**
     * Id of the last rule in the Priority-sorted list, as a string, set by createListModel.
     */
    private String disabledIds;
    
    public ExperienceRuleListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception {
        columnList = new String[] {"Priority", "Name", "Description"};
        columnLookup = new HashMap<String, RunnerSearchProperty>();
        columnLookup.put("Name", RunnerSearchProperty.NAME);
        columnLookup.put("Priority", ExperienceSearchProperty.RULE_PRIORITY);

        model = new ExperienceRuleListModel(columnList, columnLookup,
                RunnerApplication.INSTANCE.getRunnerManager());
        // The filter, page info and load come before getWrappedList, since the last row is read
        // right after.
        model.addFilter(new SortFilter(new String[]{"Priority"}, new Boolean(true)));
        model.setPageInfo(0, -1);
        model.load(true);
        List list = model.getWrappedList();
        // An empty rule list makes list.get(-1) throw IndexOutOfBoundsException, so
        // createListModel fails.
        IExperienceRule expRule = (IExperienceRule)list.get(list.size()-1);
        disabledIds = String.valueOf(expRule.getId());
    }

    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
        boolean continueDelete = false;		
        if ((null != objectID) && (!objectID.equals(""))) {
        	IExperienceRule expRule = RunnerApplication.INSTANCE.getRunnerManager().
																getExperienceRule(JSFSecuritySessionManager.
																				INSTANCE.getCurrentUser(), Integer.parseInt(objectID));
			// Make sure this isn't the default Rule that we're trying to delete
        	if (null != expRule && !expRule.getIsDefault()) {
        		IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.
        			getRunnerManager().createExperienceRuleValidator(expRule);
        		continueDelete = validateAndDeleteObject(expRule, validator);
        	}
	            
		}
        return continueDelete;
    }
    
    public String savePriorities() {
    	IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager().getPersistenceSessionManager();

    	try {
	    	// Sorting a copied array leaves the model's list order untouched; only the priorities
	    	// saved below change.
	    	Object expRules[] = model.getWrappedList().toArray();
	        // Sort on priority, leaving the last rule in place
	        for ( int i = 1; i < expRules.length -1; i++ ) {
	            int j = i;
	            IExperienceRule index =  (IExperienceRule)expRules[ i ];
	            while ( ( j > 0 ) && ( ((IExperienceRule)expRules[j-1]).getPriority() > index.getPriority() ) ) {
	            	// The left index is evaluated before --j, so this copies slot j-1 into slot j
	            	// and then moves j down one.
	            	expRules[j] = expRules[--j];
	            }
	            expRules[j] = index;
	        }
	        
		for( int i=0; i<expRules.length; i++) {
			IExperienceRule expRule = (IExperienceRule)expRules[i];
			// Priorities are rewritten as 1..n in array order, closing any gaps or duplicates in
			// the old values.
			expRule.setPriority(i+1);
			expRule.save();
		}
        // The session is closed only after all saves, so an exception in any save skips this and
        // reaches the abort below.
        sessionMgr.closePersistenceSession();
		sessionMgr.openPersistenceSession();
			
    	pageBean.setNonErrorMessage(pageBean.getLocalizationBean().getSave_Successful(), null);
    	
    } catch(Exception e) {
    	logger.Error(e, "ExperienceRuleListBean: savePriorities An error occured while trying to save the order of the rules.");
    	pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Saving(), e, null);
    	
    	sessionMgr.abortPersistenceSession();
		sessionMgr.openPersistenceSession();
    	
    }
    // When a message is shown, the wider listAndEditor region is refreshed instead of listRegion.
    if(pageBean.isMessagesDisplayed()) {
    	XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
        response.RemoveRefresh("listRegion");
        response.AddRefresh("listAndEditor");
    }
    
    // dirty is cleared even when saving failed.
    dirty = false;
    return null;
    }

	public String getDisabledIds() {
		return disabledIds;
	}
}
