package com.bea.runneradmin.beans.editors;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.model.reference.RunnerUserGroupPickerModel;
import com.bea.runneradmin.model.reference.RunnerUserPickerModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.bean.IEditorDirtyBean;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.security.ISecuritySession;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

import org.hibernate.StaleStateException;

/**
 *  EditBean, an abstract base class that defines the contract of an Editor Bean.
 *  All Editors should extend EditBean.
 *  
 *  An Editor Bean helps a user create or edit an object in the ListBean. 
 */
public abstract class EditBean implements IEditorDirtyBean
{
    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService(
            "Runner Admin UI", EditBean.class);  //$NON-NLS-1$

    protected PageBean pageBean;
    protected boolean dirty; // whether some data on the form has been updated
    protected boolean exists; // does an object exist on the server
    protected boolean showEditor; // should the editor section show up
    protected IPersistentObject object; // cache for the object being inited/loaded/edited
    protected String highlightedRowId;
    private boolean overwrite = false;

    /**  
     *  initBean
     *  
     *  Initializes the base editor and sets some variables to their defaults.
     *  The EditBeans need to call this function first when initializing
     *  their respective beans. Failure to do so will leave the editors in
     *  an unhealthy state.
     */
    public void initBean(PageBean pageBean)
    {
        logger.Debug("EditBean:initBean Initializing editor."); //$NON-NLS-1$
        this.pageBean = pageBean;
        showEditor = false;
        exists = false;
        object = null;
        dirty = false;
        overwrite = false;
        highlightedRowId = ""; //$NON-NLS-1$
        additionalInits();
    }

    /**
     * Resets the editor if the loaded object's id is among the deleted ids. Each id must parse as
     * an int, or NumberFormatException is thrown. Returns true only when the reset happened.
     */
    public boolean reInitIfDeleted(ArrayList<String> deletedIds)
    {

        if (true == exists)
        {
            for (int i = 0; i < deletedIds.size(); i++)
            {
                int deletedId = Integer.parseInt(deletedIds.get(i));
                if (object.getId() == deletedId)
                    {
                    initBean(pageBean);
                    return true;
                }
            }
        }
        return false;
    }

    /**  
     *  additionalInits.
     *  
     *  This will be called by initBean() and editor beans implement this
     *  if they need to do additional initializations.
     */
    abstract protected void additionalInits();

    /**
     *  load
     *
     *  Loads an object on to the form so that it can be updated or viewed.
     */
    public void load()
    {
        pageBean.clearMessages();
        // -1 tells getObjectFromServer to use the subclass's own id field.
        object = getObject(-1);
        // exists follows the result, so it stays false when getObject failed and
        // returned null.
        exists = (null != object);
        if (null != object)
            {
            logger.Info("EditBean:load Loading object with id: " + object.getId()); //$NON-NLS-1$
            showEditor = true;
            loadHelper();
        }

        // Since the UI is now coming from server, let us clear the selections in all these pickers
        FacesContext facesContext = FacesContext.getCurrentInstance();
        VariableResolver resolver = facesContext.getApplication().getVariableResolver();
        RunnerUserGroupPickerModel userGroupPickerModel = (RunnerUserGroupPickerModel) resolver.resolveVariable(
                facesContext, "usergrouppickermodel"); //$NON-NLS-1$
        userGroupPickerModel.clearSelectedItems();
        RunnerUserPickerModel userPickerModel = (RunnerUserPickerModel) resolver.resolveVariable(facesContext,
                "userpickermodel"); //$NON-NLS-1$
        userPickerModel.clearSelectedItems();

        // set focus to the first control in the editor
        XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(
                FacesContext.getCurrentInstance()).GetAjaxResponse();
        // The focus call runs only if the page defines initEditorFocus. The 10 ms timeout clears
        // processingListClick after the current script finishes.
        String focusOnEditor = "if (typeof(initEditorFocus) != 'undefined') " + "initEditorFocus(); " + //$NON-NLS-1$ //$NON-NLS-2$
                // add small delay before enabling processingListClick
                "setTimeout('processingListClick = false', 10); "; //$NON-NLS-1$
        response.AddJavaScriptEval(focusOnEditor);

        // A fresh load starts from the stored state, so the overwrite path in save() is turned off
        // again.
        overwrite = false;
    }

    /**
     *  getObject
     *
     *  Loads the object with the id from the server and returns it.
     */
    protected IPersistentObject getObject(int objectId)
    {
        // Returns null on any failure, after logging, setting an error message and replacing the
        // persistence session.
        IPersistentObject object = null;
        try
        {
            object = getObjectFromServer(objectId);
        }
        catch (Exception e)
        {
            logger.Error(e,
                    "EditBean:getObject Unexpected error occured while trying to retrieve object with id: " + objectId); //$NON-NLS-1$
            pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Loading(), e, null);
            // Retrieve operation failed. Very likely that the Hibernate Session is not good anymore.
            // Close and reopen it.
            IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager()
                    .getPersistenceSessionManager();
            sessionMgr.abortPersistenceSession();
            sessionMgr.openPersistenceSession();
        }
        return object;
    }

    /**
     * getObjectFromServer
     *
     * This is invoked by getObject and the subclasses are expected to contact
     * the server and return the appropriate object.
     */
    abstract protected IPersistentObject getObjectFromServer(int objectId) throws Exception;

    /**
     *  loadHelper
     *
     *  Loads values of this object on to the editor's form fields.
     */
    abstract protected void loadHelper();

    /**
     *  save
     *
     *  Saves the object to the server and reloads the editor from the saved object.
     */
    public String save()
    {
        pageBean.clearMessages();
        ArrayList<String> failureMessages = new ArrayList<String>();
        XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(
                FacesContext.getCurrentInstance()).GetAjaxResponse();
        IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager()
                .getPersistenceSessionManager();

        try
        {
            //
            // Always force the object obtained from the server. In this
            // way, we would always assure the users that what they are
            // saving is always the latest object in the repository
            // Also by doing a merge, we are indirectly making the persisted
            // object to be consistent with the one on the form. So we
            // shouldn't have to walk through all the properties of the
            // object being persisted and copy the data from the form
            // info the persisted object.
            if (exists)
            {
                // The object must be current before onBeforeSaveObject copies the form fields onto
                // it. Otherwise the copied values would land on a detached or stale instance.
                if (!overwrite)
                        {
                    // if the object exists, then save its merged version
                    object = object.merge();
                }
                else
                {
                    // Here we expect the object to have not been yet saved into
                    // the server. Because if we do a merge, we are expecting
                    // that the system asserts a StaleStateException -- but we
                    // want that to happen during a real save, not here.
					object = getObject(-1);
				}
			}

            // Returning false skips the save, and the session abort below discards the values the
            // subclass already set on the object.
            boolean continueSave = onBeforeSaveObject(failureMessages);
            if (continueSave)
            {
                // An id of -1 marks an object that has not yet been stored. After object.save()
                // the id is real, so it must be captured first.
                boolean objectCreated = object.getId() == -1 ? true : false;

                object.save();

                logger.Info("EditBean:save Saved object with id: " + object.getId()); //$NON-NLS-1$

                if (objectCreated)
				{
                    // means the object that was previously not on the list
                    // was created. So refresh the list.
                    pageBean.getListBean().performSearch();
                }
                // Generate audit event (0 = create, 1 = update)
                if (this instanceof EditResourceBean)
                                {
                    IRunnerResource m_resource = (IRunnerResource) object;
                    ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
                    // A new resource also gets a create record for its authorization policy.
                    // Existing resources log only their own update.
                    if (objectCreated)
                    {
                        m_resource.generateAuditRecord(0, session);
                        m_resource.getAuthorizationPolicy().generateAuditRecord(0, session);
                    }
                    else
                    {
                        m_resource.generateAuditRecord(1, session);
                    }
                }
                else if (this instanceof EditPolicyBean)
                {
                    ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
                    ((IPolicy) object).generateAuditRecord(1, session);
                }
                else if (this instanceof EditAuditConfigBean)
                {
                    ((IRunnerResource) object).generateAuditRecord(1,
                            JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession());
                }

                // A fresh session after the save keeps the reload below from returning the cached
                // instance.
                sessionMgr.closePersistenceSession();
                sessionMgr.openPersistenceSession();

                // if the object didn't exist before, reload it from the server so that stale state
                // exceptions do not occur for subsequent save operations
                if (!exists)
                {
                    // If the reloaded object does not match, exists stays false and the next save
                    // takes the create path again.
                    if (true == isIdenticalObject())
                    {
                        exists = true;
                        loadHelper();
                    }
                }
                else
                {
					// Reload so that the object is fresh and all the form
					// elements that use calculated fields such as
					// <%getCreated()%>, etc are properly redrawn
					load();
				}

                // The success message is set only when no other message was set earlier in this
                // request.
                dirty = false;
                // only set if someone else is not setting an error or validation message
                if (null == pageBean.getMessagesHeader() || pageBean.getMessagesHeader().equals("")) //$NON-NLS-1$
                    pageBean.setNonErrorMessage(pageBean.getLocalizationBean().getSave_Successful(), null);
            }
            else
            {
                sessionMgr.abortPersistenceSession();
                sessionMgr.openPersistenceSession();
            }
        }
        catch (Exception ex)
        {
            // Only a StaleStateException wrapped as the cause counts as a concurrent change.
            // Thrown directly, it goes to the generic error branch.
            if (null != ex.getCause() && ex.getCause() instanceof StaleStateException)
            {
                logger.Warn("Concurrent modification detected for object " + object.getId()); //$NON-NLS-1$
                // The user is alerted and the next save() refetches instead of merging.
                overwrite = true;
                response.AddAlert(pageBean.getLocalizationBean().getOverwrite_Modified_Object());
            }
            else
            {
                logger.Error(ex,
                        "EditBean:save Unexpected error while trying to save this object."); //$NON-NLS-1$
                pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Saving(), ex,
                        failureMessages);
            }
            // This runs for both branches, so a failed save never leaves its session in use.
            sessionMgr.abortPersistenceSession();
            sessionMgr.openPersistenceSession();
        }
        if (null != highlightedRowId && !highlightedRowId.equals("")) //$NON-NLS-1$
        {
            String highlightCall = "changeStylemyuil('" + escapeJavaScript(highlightedRowId) + "')"; //$NON-NLS-1$ //$NON-NLS-2$
            response.AddJavaScriptEval("setTimeout(\"" + escapeJavaScript(highlightCall) + "\", 10)"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The editor region is dropped from the refresh because listAndEditor already covers it.
        response.RemoveRefresh("editorRegion"); //$NON-NLS-1$
        response.AddRefresh("listAndEditor"); //$NON-NLS-1$
        return null;

    }

    /**
     * onBeforeSaveObject
     *
     * This method is called by save and subclasses are expected
     * to perform validations etc before going ahead with a save.
     * 
     */
    abstract protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception;

    /**
     * isIdenticalObject
     *
     * This method is used by beans that do not modify objects when saving them.
     * Instead they create/delete/set associations which are direct DB operations
     * and so we cannot really know for sure which operation failed by simply checking 
     * for return values. 
     * 
     * We perform a load here and compare it with the object we have to see
     * whether the save was successful.
     */
    protected boolean isIdenticalObject()
    {
        // getObject can return null after a failure and also resets the session.
        IPersistentObject dup = getObject(object.getId());
        if (dup != null)
            {
            boolean retVal = dup.equals(object);
            if (retVal)
            {
                // Set the object to the new object loaded from server.
                // This will ensure that any dynamic fields such as last modified
                // etc are properly refreshed on the UI
                object = dup;
            }
            return retVal;
        }
        return false;
    }

    /**
     *  newObject
     *
     *  This creates a new object on the form for editing. 
     */
    public String newObject()
    {

        XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(
                FacesContext.getCurrentInstance()).GetAjaxResponse();
        // Only the editor region is redrawn. The list stays as it is until the object is saved.
        response.RemoveRefresh("listRegion"); //$NON-NLS-1$
        response.AddRefresh("editorRegion"); //$NON-NLS-1$

        pageBean.clearMessages();
        exists = false;
        try
        {
            object = createNewObjectInstance();
        }
        catch (Exception e)
        {
            logger.Error(e,
                    "EditBean:newObject Unexpected error occured while trying to create a new object."); //$NON-NLS-1$
            pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Creating(), e, null);
            // Create operation failed. Very likely that the Hibernate Session is not good anymore.
            // Close and reopen it.
            IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager()
                    .getPersistenceSessionManager();
            sessionMgr.abortPersistenceSession();
            sessionMgr.openPersistenceSession();
            // On failure the editor stays hidden and loadHelper is not called, because object may
            // be null.
            return null;
        }
        showEditor = true;
        loadHelper();
        return null;
    }

    /**
     * createNewObjectInstance
     *
     * This method is invoked by newObject and the subclasses are expected to create
     * an instance of the appropriate class and return it.
     */
    abstract protected IPersistentObject createNewObjectInstance() throws Exception;

    public boolean getShowEditor()
    {
        return showEditor;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public PageBean getPageBean()
    {
        return pageBean;
    }

    public String getHighlightedRowId()
    {
        return highlightedRowId;
    }

    public void setHighlightedRowId(String highlightedRowId)
    {
        this.highlightedRowId = highlightedRowId;
    }

    public boolean exists()
    {
        return exists;
    }

    private static String escapeJavaScript(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-')
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", Integer.valueOf(c))); //$NON-NLS-1$
            }
        }
        return sb.toString();
    }

}
