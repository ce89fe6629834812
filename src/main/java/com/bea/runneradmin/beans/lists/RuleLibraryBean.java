/*
 * Backs a rule library list whose model class and rule lookup method both come from setters, so
 * one bean can serve different rule types. createListModel, called from the base init, builds the
 * model by reflection with a single Name column. deleteObject gets the rule by calling the
 * configured runner manager method by name. It then validates and deletes the rule through the
 * base class.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.IListModel;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.security.entity.ISessionUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** 
 * Backing bean for rule library lists. The list model class and the name of the
 * runner manager method used to look up a rule are configured through setters.
 */
public class RuleLibraryBean extends RunnerListBean
{
    /**
     * Must be set before init; it needs a public constructor taking (String[], Map, the runner
     * manager's first interface).
     */
    protected Class listModelClass;
    /**
     * Must name a method declared directly on the runner manager's concrete class with parameters
     * (ISessionUser, int). getDeclaredMethod does not find inherited methods, and an unknown name
     * throws NoSuchMethodException, which deleteObjects catches for that id.
     */
    protected String getRuleMethodName;
   
    @Override
    protected void createListModel() throws Exception 
    {
       columnList = new String[] {"Name", "Description"};
       columnLookup = new HashMap<String, RunnerSearchProperty>();
       columnLookup.put("Name", RunnerSearchProperty.NAME);

       Constructor listModelConstructor = listModelClass.getConstructor(new Class[] {String[].class, Map.class, 
                    RunnerApplication.INSTANCE.getRunnerManager().getClass().getInterfaces()[0]});
       model = (IListModel)listModelConstructor.newInstance(new Object[]{columnList, columnLookup, 
                RunnerApplication.INSTANCE.getRunnerManager()});           
    }

    @Override
    protected boolean deleteObject(String objectID) throws Exception 
    {
        boolean continueDelete = false;
    
        if (null != objectID && !objectID.equals(""))
        {                    
            IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
            Method getRuleMethod = rm.getClass().getDeclaredMethod(getRuleMethodName, new Class[] {ISessionUser.class, int.class});
            
            // The result is cast to IPersistentObject; a null result skips deletion and returns
            // false. Exceptions thrown by the called method arrive wrapped in
            // InvocationTargetException.
            IPersistentObject expression = (IPersistentObject)getRuleMethod.invoke(rm, new Object[] {JSFSecuritySessionManager.INSTANCE.getCurrentUser(),
                                                                                           Integer.parseInt(objectID)});
            
            if (null != expression)
            {
                IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createRuleLibraryValidator(expression);
                continueDelete = validateAndDeleteObject(expression, validator); 
            }
            
            return continueDelete;
        }
        
        return continueDelete;
    }

    public void setListModelClass(Class listModelClass)
    {
        this.listModelClass = listModelClass;
    }
    
    public void setGetRuleMethodName(String getRuleMethodName)
    {
        this.getRuleMethodName = getRuleMethodName;
    }
    
   
}
