/*
 * Shared base for the picker list models. It holds the type labels written into each row's "type"
 * key and a logger for the subclasses, and applyFilters pulls the search text out of the list's
 * filters. Subclasses implement load and rely on columnNameList and filterList inherited from
 * AbstractListModel.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.AbstractListModel;
import com.bea.uiframework.jsf.model.Filter;
import com.plumtree.openkernel.log.IOKLogger;

public abstract class UserTypeListModel extends AbstractListModel
{
	public static final String USER_TYPE = "User";
	public static final String GROUP_TYPE = "Group";
	public static final String PROFILE_TYPE = "Profile";
	
    protected static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI",UserTypeListModel.class );

	
	public UserTypeListModel(String[] columnList)
	{
		this.columnNameList = columnList;
	}
	
	/**
	 * Returns the value of the first LIKE filter in list order and ignores every other operator;
	 * it returns null when there are no filters or no LIKE filter, which each subclass turns into
	 * a match-all search.
	 */
	protected String applyFilters()
	{
	    // Recuperer les filtres
	    if( filterList != null && filterList.size() > 0 )
	    {
	        Filter oneFilter = null;
	        Filter.FilterType filterType = null;
	        for( int i=0; i<filterList.size(); i++)
	        {
	            oneFilter = (Filter) filterList.get(i);
	            filterType = oneFilter.getOperatorType();
	
	            if (filterType == Filter.FilterType.LIKE)
	            	return (String) oneFilter.getValue();
	        }
	    }
	    return null;
	}

}
