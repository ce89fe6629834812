package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.PageletDiscoveryListModel;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.IListModel;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Read-only list of discovered pagelets, optionally for one library named by the request.
 */
public class PageletDiscoveryListBean extends RunnerListBean {
	
   @SuppressWarnings("unchecked")
    public PageletDiscoveryListBean() {
    }

    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
    protected void createListModel() throws Exception
    {    	
		columnList = new String[] {"Name"};
		columnLookup = new HashMap<String, RunnerSearchProperty>();
		columnLookup.put("Name", RunnerSearchProperty.NAME);
		model = new PageletDiscoveryListModel(columnList, columnLookup, RunnerApplication.INSTANCE.getRunnerManager());
    }
    
    /**
     * Exposes the model directly so the page can bind to it.
     */
    public IListModel getList()
    {
    	return model;
    }
    
    public String getLib()
    {
    	// The library name is passed as the "lib" request parameter.
    	// We need to retrieve it here to display in the "selection" column label.
    	
    	HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
    	Map requestMap = request.getParameterMap();

	    // Parameter map values are String arrays, and only the first value of "lib" is used.
	    String[] values = (String[])requestMap.get("lib");
	    
	    // A missing parameter, an empty array or a null first value all fall back to the default
	    // label.
	    if( values != null && values.length > 0 && values[0] != null)
	    	return values[0];

	    // Use "All Pagelets" for the label if the library name is not found
	    
	    return "All Pagelets";
    }

    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
    	// Discovered pagelets cannot be deleted from this list.
    	return false;
    }
}
