package com.bea.runneradmin.beans.lists;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.model.reference.AuthenticationListModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.StaleStateException;

/**
 * List of proxy authenticators. Only the enabled flag and the authentication level are written
 * back on save, and rows cannot be deleted from here.
 */
public class AuthenticationListBean extends RunnerListBean {

    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", AuthenticationListBean.class);
    /**
     * Set after a stale-state conflict so the next save copies the edited values onto a freshly
     * loaded authenticator instead of merging. It is cleared by createListModel and by a save with
     * no failures.
     */
    private boolean overwrite = false;
    
    public AuthenticationListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception {
        columnList = new String[] {"Name", "Status", "Level"};
        columnLookup = new HashMap<String, RunnerSearchProperty>();
        columnLookup.put("Name", RunnerSearchProperty.NAME);
        model = new AuthenticationListModel(columnList, columnLookup,
                RunnerApplication.INSTANCE.getRunnerManager());
        dirty = false;
        overwrite = false;
    }

    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
        // Authenticators are never deleted from this list, so this always reports that nothing was
        // deleted.
        return false;
    }    
    
    /**
     * Action for save button. Will update matching authenticator from database with any changes 
     * that were made on the form and saves.
     * @return
     */
    @SuppressWarnings("unchecked")
    public String saveChanges() {
		// Each row is saved and committed in its own persistence session, so rows saved before a
		// failure stay saved. Returns null so the page stays on the same view.
		pageBean.clearMessages();
        
		// call the persistence session manager to save the changes
		IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager()
						.getPersistenceSessionManager();
		
		Iterator authIterator = model.getWrappedList().iterator();
		List<String> failures = new ArrayList<String>();
		// if this is the first time through, we will to update the most current
		// version the authenticator. Otherwise, we have already updated to most current
		// version and will attempt save again.
		
		while (authIterator.hasNext()) {
			IProxyAuthenticator authenticator = (IProxyAuthenticator)authIterator.next();
			try {
	    		if (!overwrite) {
	    			// merge into the current session
					authenticator = (IProxyAuthenticator)authenticator.merge();
	    		} else {
	    			// update
	    			IProxyAuthenticator tmp = RunnerApplication.INSTANCE.getRunnerManager().getProxyAuthenticator(
	                					JSFSecuritySessionManager.INSTANCE.getCurrentUser(), authenticator.getId());
	    			// Only these two values are carried over. Every other field keeps what is
	    			// currently stored, which avoids overwriting another user's unrelated edits.
	    			tmp.setEnabled(authenticator.isEnabled());
	    			tmp.setAuthenticationLevel(authenticator.getAuthenticationLevel());
	    			authenticator = tmp;
	    		}
	    		IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().
	                		createProxyAuthenticatorValidator(authenticator);
	    		
	    		// A row that fails validation stops the loop at once, and the rows after it are
	    		// not saved.
	    		boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
	    		if (continueSave) {
	    			// save the object
	    			authenticator.save();
	    			// close and open are inside the try block so that a failure
	            	// aborts the session in the catch block
	            	sessionMgr.closePersistenceSession();
	            	// Reopening here gives the next row a fresh session.
	            	sessionMgr.openPersistenceSession();
	    		} else {
	    			// check for scenarios where the object fails the integrity validation
	    	    	List<IntegrityValidationFailure> validationFailures = validator.getValidationFailures();
		        	for (int i=0; i < validationFailures.size(); i++) {
		                IntegrityValidationFailure currentFailure = validationFailures.get(i);
		                failures.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(),
		                        pageBean.getLocalizationBean().geti18nService()));
		        	}
		            // The failures list may already hold messages from earlier rows that threw,
		            // and these are shown together with the validation failures.
		            pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failures);
		            
		            sessionMgr.abortPersistenceSession();
		        	sessionMgr.openPersistenceSession();
		        	
	    			return null;
	    		}
			} catch (Exception e) {
	            // If any part of the save process fails, clear session
	            // If exception is thrown, abort the session
	            logger.Error(e, "Unexpected error occured while trying to save changes.");
	            if (e instanceof RunnerException) {
	            	if (((RunnerException)e).getCause() instanceof StaleStateException) {
		            	// Pressing save again now takes the overwrite branch. Returning early
		            	// leaves the rows after this one unsaved until then.
		            	overwrite = true;
		                // Ask the user to confirm overwriting the modified object
		                XPAjaxResponse response = XPPageContextFactory.GetFactory()
		                        .GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
		                response.AddAlert(pageBean.getLocalizationBean().getOverwrite_Modified_Object());
		                sessionMgr.abortPersistenceSession();
		            	sessionMgr.openPersistenceSession();
		            	return null;
	            	} else {
		            	// A RunnerException adds its own display message to the failures list.
		            	HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		        		String message = ((RunnerException) e).getDisplayMessage(request, null);
		        		failures.add(message);
	            	}
	            } else {
	            	failures.add(pageBean.getLocalizationBean().getError_While_Saving());
	            }
	            // Aborting discards this row's pending changes, and reopening lets the remaining
	            // rows continue in a new session.
	            sessionMgr.abortPersistenceSession();
            	sessionMgr.openPersistenceSession();
	            
	        }
		}
	    
        // dirty and overwrite are reset only when every row saved. After errors both keep their
        // values, so a pending overwrite still applies on the next save.
        if (failures.isEmpty()) {
        	pageBean.setNonErrorMessage(pageBean.getLocalizationBean().getSave_Successful(), null);
        	overwrite = false;
        	dirty = false;
        } else {
        	pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Saving(), null,failures);
        }
        
        return null;
    }
    
    /**
     * Value of enabled checkbox reverts back to what is currently in the database. 
     * @return
     */
    public String discardChanges() {
        pageBean.clearMessages();
        logger.Debug("Discarding all changes.");
        // Nothing is written here. Resetting the selections and flagging the data set as modified
        // makes the list show stored values again.
        model.resetSelectMap();
        model.setDataSetModified(true);
        dirty = false;
        pageBean.setNonErrorMessage(pageBean.getLocalizationBean().getChanges_Discarded(), null);
        return null;
    }
}
