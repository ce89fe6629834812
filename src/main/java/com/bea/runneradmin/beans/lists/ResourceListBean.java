/*
 * Backs the Resources list: it builds a list model with four columns and deletes selected
 * resources one at a time. The base class's init calls createListModel, so setListModelClass must
 * be called first. The base deleteObjects calls deleteObject for each selected id and catches
 * anything it throws. getOwnerName is read for each row and turns the stored owner string into a
 * user's display name when it can.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.beans.editors.EditResourceBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.IListModel;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resource.ResourceSearchProperty;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** 
 * Backing bean for the list of resources displayed
 * on the Resources page. Extends RunnerListBean.
 */
public class ResourceListBean extends RunnerListBean
{    
    /**
     * Model implementation, created by reflection; it needs a public constructor taking (String[],
     * Map, the runner manager's first interface).
     */
    private Class listModelClass;
   
    @Override
    protected void createListModel() throws Exception 
    {
        // Each column name needs a columnLookup entry that maps it to its RunnerSearchProperty.
        columnList = new String[] {"Name", "Owner", "Status", "AuditStatus"};
        columnLookup = new HashMap<String, RunnerSearchProperty>();
        columnLookup.put("Name", RunnerSearchProperty.NAME);
        columnLookup.put("Owner", RunnerSearchProperty.OWNER);
        columnLookup.put("Status", RunnerSearchProperty.STATUS);
        columnLookup.put("AuditStatus", RunnerSearchProperty.AUDIT_STATUS);

        // getInterfaces()[0] is the first interface in the runner manager class's implements
        // clause, so the model constructor must declare exactly that type; NoSuchMethodException,
        // or a null listModelClass, goes up to init, which logs it and shows the populate error.
        Constructor listModelConstructor = listModelClass.getConstructor(new Class[] {String[].class, Map.class, 
                    RunnerApplication.INSTANCE.getRunnerManager().getClass().getInterfaces()[0]});
            
        model = (IListModel)listModelConstructor.newInstance(new Object[]{columnList, columnLookup, 
                RunnerApplication.INSTANCE.getRunnerManager()});
    }

    /**
     * deletes resource and handles validation.
     * for resources, the owner roles are fixed up after a successful delete.
     */
    protected boolean deleteObject(String objectID) throws Exception 
    {
        boolean continueDelete = false;
        if (null != objectID && !objectID.equals("")) 
        {                    
            // Integer.parseInt throws NumberFormatException for a non-numeric id; deleteObjects
            // catches it, aborts the persistence session and reopens it. A null lookup for the
            // current user leaves continueDelete false.
            IRunnerResource resource = RunnerApplication.INSTANCE.getRunnerManager().getResourceForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), 
                    Integer.parseInt(objectID));
            
            if (null != resource) 
            {
                // Owner values are read before the delete so the role fix-up below can still use
                // them.
                String owner = resource.getOwner();
                String policyOwner = resource.getPolicyOwner();
                
                // generate an audit record indicating that the user is about to delete an object
                // both for the Resource and the associated AuthorizationPolicy
                ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
                // Audit records are written before validation, so they exist even when validation
                // then blocks the delete.
                resource.generateAuditRecord(2, session);
                resource.getAuthorizationPolicy().generateAuditRecord(2, session);
                
                IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createResourceValidator(resource);

                // On a validation failure the base method sets the page's validation messages and
                // nothing is deleted.
                continueDelete = validateAndDeleteObject(resource, validator);      
                
                if (continueDelete)
                {
                    // The page's editor bean must be an EditResourceBean; a ClassCastException
                    // here is caught by deleteObjects like any other failure.
                    EditResourceBean editBean = (EditResourceBean)getPageBean().getEditorBean();                    
                    
                    // fix up the owner and policy owner roles of the deleted resource
                    editBean.getGeneralInfo().fixRole(owner, null, RunnerSearchProperty.OWNER, "Resource Owners");
                    editBean.getGeneralInfo().fixRole(policyOwner, null, ResourceSearchProperty.POLICYOWNER, "Policy Owners");
                }
            }
            
            return continueDelete;
        }
        
        return continueDelete;      
    }
    
    /**
     * returns the owner name.
     */
    public String getOwnerName() 
    {
        // Uses the row the model is currently on, so the result depends on the model's row
        // position when this is called.
        IRunnerResource resource = (IRunnerResource)model.getRowData(false);
        ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
        IUserManager um = session.getUserManager();
        String owner = resource.getOwner();
        IUser user = null;
        
        if (null != owner)
        {    
        	// When owner is null or no user matches its UUID, the raw owner string is returned
        	// instead; for example, a null owner returns null.
        	user = um.findUserByUuid(UUIDHelper.convertToUUID(owner, 0), null);
        }
        
        if (null != user)
        {
            return user.getDisplayName();
        }
        else
        {
            return resource.getOwner();
        }    
    }
    
    public void setListModelClass(Class listModelClass)
    {
        this.listModelClass = listModelClass;
    }
    
}
