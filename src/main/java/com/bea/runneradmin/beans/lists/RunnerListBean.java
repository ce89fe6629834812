package com.bea.runneradmin.beans.lists;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.Filter;
import com.bea.uiframework.jsf.model.IListModel;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/** 
 * Abstract base class for handling iteration through and searching of a list of objects.
 * 
 */
public abstract class RunnerListBean
{
    /**
     * Loading this class needs RunnerApplication.INSTANCE and its runner manager already
     * available, because the logger is created in a static initializer.
     */
    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", RunnerListBean.class);
    
    /** list of columns displayed in the list. */
    protected String[] columnList;
    
    /** mapping between the column display name and RunnerSearchProperty. */
    protected Map<String, RunnerSearchProperty> columnLookup;
    /** page bean this list belongs to. */
    protected PageBean pageBean;
    
    /** current value used to filter the list. */
    protected String searchValue;
    /** model from which the list is populated. */
    protected IListModel model; 
    
    /** indicates whether the list needs to be re-populated. */
    protected boolean dirty;       
    
    /** search has been requested **/ 
    private boolean searchRequested;
    
    /**
     * initializes the list.
     */
    public void init(PageBean pageBean)
    {
        logger.Debug("RunnerListBean:init Initializing list.");
        // Search state and the dirty flag are reset on every init, before the model is rebuilt.
        searchValue = "";
        this.pageBean = pageBean;
        dirty = false;
        
        setSearchRequested(false); 
        
        try
        {    
            // Failures are reported on the page rather than thrown, so init always returns
            // normally.
            createListModel();
        }
        catch (Exception e)
        {
            logger.Error(e, "RunnerListBean:init Unexpected error occured while trying to create the list model.");
            pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Populating(), e, null);
        }
    }
      
    /**
     * Create the model which should be used to display the list of objects. 
     */
    protected abstract void createListModel() throws Exception;
    
    /**
     * returns list representing the collection of objects on the page.
     */
    public IListModel getList()
    {
        return model;
    }
    
    /**
     * returns search value.
     */
    public String getSearchValue() 
    {
        //we need this check for doing the proper searches. If the search value is %, we need to make it ""
        if (searchValue.equals("%"))
        {
            return "";
        }
        
        return searchValue;
    }
    
    /**
     * set search value.
     */
    public void setSearchValue(String searchValue) 
    {
        this.searchValue = searchValue;
    }
    
    /**
     * indicates whether the list only needs to be re-populated.
     */
    public boolean isDirty()
    {
       return dirty; 
    }
    
    /**
     * set dirty
     */
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
    
    /**
     * deletes the objects selected in the list.
     */
    public String deleteObjects()
    {
        pageBean.clearMessages();
        
        IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager().getPersistenceSessionManager();
        List<String> failures = new ArrayList<String>();
        
        if (null != model.getSelectMap()) 
        {
            ArrayList<String> deletedIds = new ArrayList<String>();
            // The select map keys are the object ids as strings.
            Iterator objectsToBeDeleted = model.getSelectMap().keySet().iterator();
            // This runs once, before any delete, and only when a select map exists.
            preDeleteObjectsLogic();
            
            while (objectsToBeDeleted.hasNext())
            {
                String objectID = (String)objectsToBeDeleted.next();
                logger.Debug("RunnerListBean:deleteObjects Deleting object with id: " + objectID);
                
                // Each object is deleted in its own transaction. On success, closing the session
                // commits; on any exception, the session is aborted; both paths reopen it for the
                // next id. A later failure therefore never undoes earlier deletions.
                try
                { 
                    // the deleteObject method may or may not throw a runtime exception, so wrap it in a
                    // try catch block                
                    boolean deleteSuccessful = deleteObject(objectID); 
                
                    // if the delete was successful, it's appropriate to add to the list of deleted objects. validation
                    // errors don't count here.
                    if (deleteSuccessful)
                    {
                        // close the persistence session to get the transaction to commit.
                        sessionMgr.closePersistenceSession();
                        // reopen the persistence session to do additional work.
                        sessionMgr.openPersistenceSession();
                        
                        // Only ids whose delete returned true and committed are recorded.
                        // Validation refusals return false and are not listed.
                        deletedIds.add(objectID);
                    }                
                } 
                catch (Exception e) 
                {
                   logger.Error(e, "RunnerListBean:deleteObjects Unexpected error occured while trying to delete object with id: " + objectID);
                     
                   // Only a RunnerException adds a user-facing message. Other exceptions are
                   // logged and the session aborted, with no page error.
                   if (e instanceof RunnerException)
                   {
                       HttpServletRequest request = (HttpServletRequest)(FacesContext.getCurrentInstance().getExternalContext().getRequest());
                       failures.add(((RunnerException)e).getDisplayMessage(request, null));
                   }
                   // Need to abort the persistence session or the tx will commit.
                   sessionMgr.abortPersistenceSession();
                   // reopen the persistence session to do do additional work.
                   sessionMgr.openPersistenceSession();                                    
                }   
            }
            
            // This error covers thrown exceptions only. Validation refusals set their own message
            // in validateAndDeleteObject.
            if (!failures.isEmpty())
            {
                pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Deleting(), null, failures);
            }
            
            // This runs even when nothing was deleted, and then receives an empty list.
            postDeleteObjectsLogic(deletedIds);
        }
                        
        return null;        
     
    }
    
    /**
     * allows to perform additional logic before deleting objects.
     * individual list beans may override this method as necessary.
     */
    protected void preDeleteObjectsLogic()
    {
    }
    
    /**
     * abstract method allows subclasses to implement their own 
     * deletion behavior on a per object basis.
     */
    protected abstract boolean deleteObject(String objectID) throws Exception;
       
    /**
     * validates and then deletes the object. Returns true if the object 
     * was successfully deleted and false otherwise.
     * Note: this method needs to be callable from subclasses,
     * so it must be protected.
     */
    protected boolean validateAndDeleteObject(IPersistentObject object, IObjectIntegrityValidator validator)
    {
        boolean continueDelete ;
                        
        continueDelete = validator.validate(IntegrityValidationLevel.DELETE, false);
        
        // If the bean has passed the delete validation, go ahead and delete. Otherwise generate a list of reasons
        // that the delete failed.
        if (continueDelete)
        {
           // The actual commit happens in deleteObjects when the persistence session is closed.
           object.delete();
        }
        else
        {
            List<String> failureMessages = new ArrayList<String>();
            List<IntegrityValidationFailure> failures = validator.getValidationFailures();
            
            for (int i = 0; i < failures.size(); i++)
            {
                IntegrityValidationFailure currentFailure = failures.get(i);   
                failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(), pageBean.getLocalizationBean().geti18nService()));                
            }

            // Each failure is localized to the user's language and set as a validation message,
            // separate from the error message.
            pageBean.setValidationMessage(pageBean.getLocalizationBean().getError_While_Deleting(), null, failureMessages);
        }
        
        return continueDelete;
    }
  
    /**
     * allows to perform additional logic after deleting objects.
     * put the logic which handles object state, etc here.
     * individual list beans may override this method as necessary. Parameter array allows for
     * further processing.
     */
    protected void postDeleteObjectsLogic(ArrayList<String> deletedIds)
    {
        // if we managed to delete anything, need to mark the model as modified.
        if (!deletedIds.isEmpty())
        {
            // Marking the data set modified forces the list to be repopulated without the deleted
            // rows.
            this.model.setDataSetModified(true);
        }
        
        if (null != pageBean.getEditorBean())
        {                
            boolean currentlyEditedDeleted = pageBean.getEditorBean().reInitIfDeleted(deletedIds);
        
            // If the object currently being edited has been deleted
            // or messages are displayed, refresh the list and editor region.            
            if (currentlyEditedDeleted || pageBean.isMessagesDisplayed())
            {
                // The listRegion refresh is swapped for listAndEditor so the list and editor are
                // refreshed together.
                XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
                response.RemoveRefresh("listRegion");
                response.AddRefresh("listAndEditor");
            }
        }    
    }
    
    /**
     * performs a LIKE based search of the list based on the searchValue property.
     */
    public String performSearch() 
    {
        // if the search field is empty, set the value to % here.
        if ((searchValue == null) || (searchValue.length() == 0))
        {
            // An empty search becomes %, so the filter is %%% and matches every name.
            // getSearchValue shows this back as empty.
            searchValue = "%";
        }
        
        logger.Debug("RunnerListBean:performSearch Filtering list with search value: " + searchValue);
        // Star wildcards become LIKE wildcards; for example, "ab*c" becomes the filter "%ab%c%".
        searchValue = searchValue.replace("*", "%");      
        
        //filter the list by name
        Filter newFilter = new Filter("Name", Filter.FilterType.LIKE, "%" + searchValue + "%");
        model.addFilter(newFilter);
        model.setDataSetModified(true);
        
        return null;
    }
    
    /**
     * clears the search value and removes the name filter.
     */
    public String clearSearch() 
    {
        searchValue = "";
        
        // A new Name LIKE filter with an empty value is passed only to identify the name filter to
        // remove.
        Filter newFilter = new Filter("Name", Filter.FilterType.LIKE, "");
        model.removeFilter(newFilter);
         
        return null;
    }
    
    public PageBean getPageBean()
    {
        return pageBean;
    }
    
    public void setPageBean(PageBean pageBean)
    {
        this.pageBean = pageBean;
    }
    
    public void setSearchRequested(boolean searchRequested)
    {
        this.searchRequested = searchRequested;
    }
    
    public boolean getSearchRequested()
    {
        return searchRequested;
    }
}
