/*
 * Loads a page of resources visible to the current user by running a query built by the subclass.
 * When that finds nothing, it falls back to fetching resources directly by URL, taken from LIKE
 * filters on the Name column. Subclasses supply both the query and the single-resource lookup, and
 * load stores the outcome in mData.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.uiframework.jsf.model.Filter;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.security.entity.IUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base class for different implementations of resource based list models
 */
public abstract class AResourceListModel extends RunnerListModel {
    /**
     * Creates an instance of the list model
     * @param _columnList The array of column names in the model
     * @param _columnLookup The map for looking up column names to the internal representation index
     * @param _runnerManager A reference to the relevant runner manager
     */
    public AResourceListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

	/**
	 * The query is first set up with the inherited paging and filters. The URL fallback runs only
	 * when its result is null or empty and at least one filter exists, and it may add one resource
	 * per qualifying filter. mData can stay null if the query returns null and no resource is
	 * found.
	 */
	@Override
	public void load(boolean _bCalculateRowCount) {
		IHQLPersistenceQuery search = createResourceSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
		List<IRunnerResource> results;
		
		setupSearch(search, _bCalculateRowCount);
		results = search.getResultList();
		// If we wanted to search for a resource, but couldn't find it as an exact match (case insensitively) try to
		// directly fetch it - this way the caller can find a resource as long as they know the URL
		if ( ((null == results) || (0 == results.size())) && (filterList != null) && (filterList.size() > 0) ) {
			Iterator iter = filterList.iterator();
			Filter currFilter = null;
			Filter.FilterType currFilterType = null;
			String urlSearchStr;
			
			while (iter.hasNext()) {
				currFilter = (Filter)iter.next();
				currFilterType = currFilter.getOperatorType();
				
				if ( (currFilterType == Filter.FilterType.LIKE) && ("Name".equalsIgnoreCase(currFilter.getColumnName())) &&
					 (null != currFilter.getValue()) ) {
					// The value carries one wrapping character at each end, which is cut off
					// below, so the length test is made against the still-wrapped string.
					urlSearchStr = (String)currFilter.getValue();
					
					// Make sure the URL isn't too short
					// Remember that the extracted value will be missing the first and last characters
					if (urlSearchStr.length() < "http://".length()) {
						continue;
					}
					
					// Extract the value from the string
					urlSearchStr = urlSearchStr.substring(1, urlSearchStr.length() - 1);					
					if ( !(urlSearchStr.startsWith("http://") || urlSearchStr.startsWith("https://")) ) {
						// This is not a valid URL
						continue;
					}
					
					// Each qualifying filter triggers its own lookup, so two filters naming the
					// same URL can add the same resource twice.
					IRunnerResource resource = getResource(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), urlSearchStr);
					
					// If we successfully got a resource (one which the admin has access to) 
					// add it to the results
					if (null != resource) {
						if (null == results) {
							results = new ArrayList<IRunnerResource>();
						}
						results.add(resource);						
					}
				}
			}
		}

		mData = results;
	}

	/**
	 * Retrieves the resource query to be performed
	 * @param _user The relevant user
	 * @return The query used to retrieve the list of resources
	 */
	protected abstract IHQLPersistenceQuery createResourceSearch(IUser _user);
	
	/**
	 * Retrieves an individual resource based directly on the URL - without following up with any filters
	 * it may contain
	 * @param _user The user to run the search relative to
	 * @param _urlSearchStr The URL to try to fetch the resource for
	 * @return If the resource could be found and the user was allowed to view it, the result will be returned.
	 * If not <code>null</code> will be returned.
	 */
	protected abstract IRunnerResource getResource(IUser _user, String _urlSearchStr);
}
