package com.bea.runneradmin.beans.lists.administration;

import com.bea.runneradmin.beans.lists.RunnerListBean;
import com.bea.runneradmin.model.reference.ResourceListModel;
import com.bea.runneradmin.model.reference.RunnerUserGroupPickerModel;
import com.bea.runneradmin.model.reference.RunnerUserPickerModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupModel;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.IRole;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

/**
 * Administration list bean for supporting changing ownership
 */
public class OwnersListBean extends RunnerListBean
{

    private static final IOKLogger logger =
            RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", OwnersListBean.class);

    protected String objectID = null;

    protected String currentOwner = null;

    protected String currentOwnerName = null;

    protected String newOwner = null;

    protected String newOwnerName = null;

    protected boolean changeAllInstance = false;

    /**
     * The search property used to list the resources by owner.
     */
    protected RunnerSearchProperty ownerSearchProperty;

    /**
     * The name of the role to add users to when changing ownership
     */
    protected String roleName;

    /**
     * The name of the method to call on the resource's class to set the owner to a new one.
     */
    protected String setOwnerMethodName;

    /**
     * The name of the method to call on the resource's class to get the owner.
     */
    protected String getOwnerMethodName;

    /**
     * The title of the page
     */
    protected String title;

    // constructor is inherited


    protected void createListModel() throws Exception
    {
        columnList = new String[] { "Name", "Owner" };

        columnLookup = new HashMap();
        columnLookup.put("Name", RunnerSearchProperty.NAME);
        // ownerSearchProperty must be set before the list model is built. Otherwise the Owner
        // column has no search property.
        columnLookup.put("Owner", ownerSearchProperty);


        model = new ResourceListModel(columnList, columnLookup,
                RunnerApplication.INSTANCE.getRunnerManager());

        // Starting the list also starts with an empty edit state.
        clearData();
    }


    @Override
    protected boolean deleteObject(String objectID) throws Exception
    {
        // Always refuses, so nothing can be deleted from this list.
        return false; // delete not supported on this page
    }


    /**
     * Resets every edit field and both picker models. Picker selections left over from a previous
     * page would otherwise be read by replace.
     */
    private void clearData()
    {
        objectID = "";
        currentOwner = "";
        currentOwnerName = "";
        newOwner = "";
        newOwnerName = "";
        changeAllInstance = false;
        dirty = false;

        // Clear out the user picker values
        FacesContext facesContext = FacesContext.getCurrentInstance();
        VariableResolver resolver = facesContext.getApplication().getVariableResolver();

        RunnerUserGroupPickerModel userGroupPickerModel = (RunnerUserGroupPickerModel) resolver
                .resolveVariable(facesContext, "usergrouppickermodel");
        userGroupPickerModel.clearSelectedItems();

        RunnerUserPickerModel userPickerModel = (RunnerUserPickerModel) resolver.resolveVariable(
                facesContext, "userpickermodel");
        userPickerModel.clearSelectedItems();
    }


    /**
     * Unlike clearData, this keeps objectID and the current owner. The page stays on the same
     * resource after a save.
     */
    private void clearAfterSave()
    {
        newOwner = "";
        newOwnerName = "";
        changeAllInstance = false;
        dirty = false;

        // Clear out the user picker values
        FacesContext facesContext = FacesContext.getCurrentInstance();
        VariableResolver resolver = facesContext.getApplication().getVariableResolver();

        RunnerUserGroupPickerModel userGroupPickerModel = (RunnerUserGroupPickerModel) resolver
                .resolveVariable(facesContext, "usergrouppickermodel");
        userGroupPickerModel.clearSelectedItems();

        RunnerUserPickerModel userPickerModel = (RunnerUserPickerModel) resolver.resolveVariable(
                facesContext, "userpickermodel");
        userPickerModel.clearSelectedItems();
    }


    public String getObjectID()
    {
        return objectID;
    }


    public void setObjectID(String objectID)
    {
        this.objectID = objectID;
    }


    public String getCurrentOwner()
    {
        return currentOwner;
    }


    public void setCurrentOwner(String currentOwner)
    {
        this.currentOwner = currentOwner;
    }


    public String getCurrentOwnerName()
    {
        return currentOwnerName;
    }


    public void setCurrentOwnerName(String currentOwnerName)
    {
        this.currentOwnerName = currentOwnerName;
    }

    public String getNewOwnerName()
    {
        return newOwnerName;
    }


    /**
     * The input is ignored on purpose; newOwnerName is derived only in setNewOwner.
     */
    public void setNewOwnerName(String newOwner)
    {
        // doesn't set anything, used just for display
    }


    public String getNewOwner()
    {
        return newOwner;
    }


    /**
     * Keeps newOwnerName in step with newOwner. A null or empty id clears the name without a
     * lookup.
     */
    public void setNewOwner(String newOwner)
    {
        this.newOwner = newOwner;

        if (null != newOwner && !newOwner.equals(""))
        {
            newOwnerName = getOwnerName(newOwner);
        }
        else
        {
            newOwnerName = "";
        }
    }


    /**
     * Falls back to the raw uuid when the lookup throws or finds no user. The page therefore
     * always gets some text to show.
     */
    private String getOwnerName(String uuid)
    {
        logger.Debug("Retrieving user name with UUID: " + uuid);
        ISecuritySession session =
                JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
        IUserManager um = session.getUserManager();
        IUser user = null;
        try
        {
            user = um.findUserByUuid(UUIDHelper.convertToUUID(uuid, 0), null);
        }
        catch (Exception e)
        {
            logger.Warn(e, "Error trying to retrieve policy owner " + uuid);
        }

        if (null != user)
        {
            return user.getDisplayName();
        }
        else
        {
            return uuid;
        }
    }


    public boolean isChangeAllInstance()
    {
        return changeAllInstance;
    }


    public void setChangeAllInstance(boolean changeAllInstance)
    {
        this.changeAllInstance = changeAllInstance;
    }


    public String replace()
    {
        // Clears earlier messages so that only the outcome of this attempt is shown.
        pageBean.clearMessages();

        // Fetch the user from the username picker (since the username picked from the picker is only the display name
        // we need to fetch the user uuid
        FacesContext facesContext = FacesContext.getCurrentInstance();
        VariableResolver resolver = facesContext.getApplication().getVariableResolver();
        RunnerUserPickerModel pickerModel =
                (RunnerUserPickerModel) resolver.resolveVariable(facesContext, "userpickermodel");

        IXPList selectedList = pickerModel.getSelectedItemData();
        // An empty picker selection leaves the page unchanged and shows the ownership error.
        if (0 == selectedList.GetSize())
        {
            logger.Error("OwnersListBean:replace New user could not be retrieved from username.");
            pageBean.setErrorMessage(
                    pageBean.getLocalizationBean().getError_While_Change_Ownership(),
                    null, null);
            return null;
        }

        // Only the first selected entry is used; any further selections are ignored.
        StandaloneUserGroupModel selectedUser =
                (StandaloneUserGroupModel) selectedList.GetElement(0);

        // A null first entry ends the action without any message.
        if (null != selectedUser)
        {
            setNewOwner(UUIDHelper.convertFromSecurityControlUid(selectedUser.getUID())
                    .getUUIDString());

            IRunnerManager runnerManager = RunnerApplication.INSTANCE.getRunnerManager();

            List<IRunnerResource> results = null;
            // Find the resources that match the current user:
            try
            {
                IHQLPersistenceQuery search =
                        runnerManager.createResourceSearchForResourceViewing(JSFSecuritySessionManager.INSTANCE
                                .getCurrentUser());

                // search for resources:
                search.addSearchPropertyLike(ownerSearchProperty, this.currentOwner);

                results = search.getResultList();

                // With changeAllInstance, every resource owned by currentOwner and visible to the
                // current user is reassigned. Otherwise only objectID is reassigned. objectID must
                // parse as an int; an empty value throws here and is reported through the catch
                // below.
                if (this.changeAllInstance)
                {
                    for (int i = 0; i < results.size(); i++)
                    {
                        IRunnerResource resource = (IRunnerResource) results.get(i);
                        setOwnerHelper(resource.getId());
                    }
                }
                else
                {
                    // The explicit int overload of setOwnerHelper takes the parsed objectID.
                    setOwnerHelper(Integer.parseInt(objectID));
                }
            }
            catch (Exception e)
            {
                logger.Error(e,
                        "OwnersListBean:replace Unexpected error while trying to change the ownership.");

                pageBean.setErrorMessage(
                        pageBean.getLocalizationBean().getError_While_Change_Ownership(), e, null);

                // The session is reopened after the abort so that later queries on this page still
                // have a session.
                IPersistenceSessionManager sessionMgr =
                        RunnerApplication.INSTANCE.getRunnerManager()
                                .getPersistenceSessionManager();
                // abort and reopen session in order to have a fresh query execution
                sessionMgr.abortPersistenceSession();
                sessionMgr.openPersistenceSession();
                return null;
            }

            // By this point the ownership changes are already saved per resource. A failure in the
            // role step is reported separately from a failure in the ownership step.
            try
            {
                ISecuritySession session =
                        JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
                // The role is resolved inside the application with this fixed name. roleName is
                // configured per page.
                IApplication runnerApp = session.getApplicationManager().findApplicationByName(
                        "Runner Admin");

                IRole role = session.getRoleManager().findRoleByName(roleName, runnerApp);

                IUserManager userManager = session.getUserManager();
                IUser newUser =
                        userManager
                                .findUserByUuid(UUIDHelper.convertToUUID(newOwner, 0), null);
                IUser currentUser = null;
                // currentOwner is "" after clearData. In that case no previous user is looked up
                // and no role is removed.
                if (currentOwner.equals("") == false)
                {
                    currentUser =
                            userManager.findUserByUuid(UUIDHelper.convertToUUID(currentOwner, 0),
                                    null);
                }

                // Since we got the new owner's UUID from the list, we should always have a user
                if (null == newUser)
                {
                    throw new Exception("New user could not be retrieved from username.");
                }

                // The new owner gets the role before the previous owner loses it. If adding fails,
                // the previous owner keeps access.
                newUser.addToRole(role);
                if (null != currentUser
                        // but only delete the role if we're changing all instances, or there was
                        // only one to change, otherwise we might be deleting access to other
                        // pieces of content for the user
                        && (changeAllInstance || results.size() == 1))
                {
                    currentUser.removeFromRole(role);
                }
            }
            catch (Exception e)
            {
                logger.Error(e,
                        "OwnersListBean:replace Unexpected error while trying to update role.");

                pageBean.setErrorMessage(
                        pageBean.getLocalizationBean().getError_While_Change_Ownership(), e, null);

                IPersistenceSessionManager sessionMgr =
                        RunnerApplication.INSTANCE.getRunnerManager()
                                .getPersistenceSessionManager();
                // abort and reopen session in order to have a fresh query execution
                sessionMgr.abortPersistenceSession();
                sessionMgr.openPersistenceSession();
                return null;
            }

            // After success, the new owner becomes the current owner. A following replace then
            // starts from the new owner.
            currentOwner = newOwner;
            currentOwnerName = newOwnerName;
            model.setDataSetModified(true);

            clearAfterSave();
            pageBean.setNonErrorMessage(pageBean.getLocalizationBean().getSave_Successful(), null);
        }

        return null;
    }


    /**
     * Loads the resource through the viewing lookup for the current user, so only resources that
     * lookup returns are changed. A null resource is skipped without error.
     */
    private void setOwnerHelper(int objectID) throws Exception
    {
        IRunnerResource resource =
                RunnerApplication.INSTANCE.getRunnerManager().getResourceForResourceViewing(
                        JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectID);

        if (null != resource)
        {
            // getMethod finds only public methods. The configured setter must take exactly one
            // String. A missing method throws to the caller in replace.
            Method setOwnerMethod =
                    resource.getClass().getMethod(this.setOwnerMethodName, new Class[] { String.class });

            setOwnerMethod.invoke(resource, new String[] { UUIDHelper.convertToUUID(newOwner, 0)
                    .getUUIDString() });
            // The owner change is saved before the audit record is written. Each resource is saved
            // on its own, so a failure partway through a loop leaves the earlier resources already
            // changed.
            resource.save();
            resource.generateAuditRecord(1, JSFSecuritySessionManager.INSTANCE
                    .getSecuritySessionFromHttpSession());
        }
    }


    /**
     * Sets the search property used to list the resource by owner.
     * 
     * @param ownerSearchProperty the search property
     */
    public void setOwnerSearchProperty(RunnerSearchProperty ownerSearchProperty)
    {
        this.ownerSearchProperty = ownerSearchProperty;
    }


    /**
     * Sets the name of the role to add users to when changing ownership
     * 
     * @param roleName the role name
     */
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }


    /**
     * Sets the name of the method to call on the resource's class to set the owner to a new one.
     * 
     * @param setOwnerMethodName the method name
     */
    public void setSetOwnerMethodName(String setOwnerMethodName)
    {
        this.setOwnerMethodName = setOwnerMethodName;
    }


    /**
     * Returns the display name of the owner of the currently selected row, or the owner id if no user is found
     * 
     * @return the owner name
     */
    public String getOwner()
    {
        // getOwnerId returns "" on failure, so null only arrives when the getter itself returns
        // null.
        String owner = getOwnerId();

        if (null == owner)
        {
            owner = "";
        }
        else
        {
            owner = getOwnerName(owner);
        }

        return owner;
    }


    /**
     * Returns the owner id of the currently selected row
     * 
     * @return the owner id
     */
    public String getOwnerId()
    {
        String ownerId = "";
        try
        {
            // The row class is inspected on every call. getOwnerMethodName must name a public
            // no-argument method returning String. Any failure, including a bad cast, is logged
            // and yields "".
            Method getOwnerMethod = model.getRowData(false).getClass().getMethod(getOwnerMethodName, new Class[] {});

            ownerId = (String) getOwnerMethod.invoke(model.getRowData(false), new Object[] {});
        }
        catch (Exception e)
        {
            logger
                    .Error(e,
                            "OwnersListBean:getOwner Unexpected error occured while trying to retrieve the owner's display name.");
        }
        return ownerId;
    }


    /**
     * Sets the name of the method to call on the resource's class to get the owner.
     * 
     * @param getOwnerMethodName the method name
     */
    public void setGetOwnerMethodName(String getOwnerMethodName)
    {
        this.getOwnerMethodName = getOwnerMethodName;
    }


    /**
     * returns the title
     * 
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }


    /**
     * sets the title
     * 
     * @param title the title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

}
