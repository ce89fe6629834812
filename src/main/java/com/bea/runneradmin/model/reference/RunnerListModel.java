/*
 * Base for the runner admin list models: it holds the runner manager and a map from table column
 * names to search properties. It turns the list's filter state into settings on a runner search.
 * Subclasses build a search in load and call setupSearch, which applies sort, like and equal
 * filters. setupSearch refreshes the total row count when asked or when no page size is set, then
 * sets the start index and page size on the search.
 */
package com.bea.runneradmin.model.reference;

import com.bea.uiframework.jsf.model.AbstractListModel;
import com.bea.uiframework.jsf.model.Filter;
import com.bea.uiframework.jsf.model.SortFilter;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.resource.IRunnerSearch;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.util.Iterator;
import java.util.Map;

public abstract class RunnerListModel extends AbstractListModel {
	/** 
	 * Constants, mainly used for sql like searches.
	 */
	public static final String SEARCH_WILDCARD = "%";	
	
		/** 
	 * Keep a pointer to the Runner Manager, this will be used a
	 * context.
	 */
	protected IRunnerManager m_RunnerManager = null; 
	/**
	 * Maps a column name to the RunnerSearchProperty used to sort or filter on it; a column with
	 * no entry yields a null property.
	 */
	protected Map m_ColumnLookup = null;
   
   public RunnerListModel(String[] _columnList, Map _columnLookup, IRunnerManager _runnerManager) {
	   // Set the list of columns.
	   this.columnNameList = _columnList;
       m_RunnerManager = _runnerManager;
       m_ColumnLookup = _columnLookup;
   }
		
   protected void setupSearch(IRunnerSearch _search, boolean _bCalculateRowCount) {
	   // Apply all the filters according to this Model and the User's interation.
	   applyFilters(_search);
	   // Setup boundary data.
       if (_bCalculateRowCount || currentSetRowCount < 1) {
           // The total is queried only when the caller asks for it or no page size is set, since
           // in the second case it becomes the page size.
           dataSetRowCount = _search.getCount();
		}	   
	   // A page size below 1 means all rows: with currentSetRowCount 0 and 57 matching rows, the
	   // boundary becomes startIndex and 57.
	   int rowCount = currentSetRowCount;
	   
	   // check if the currentSetRowCount is valid else reset it to the datasetRowCount.
	   if (rowCount < 1) {
		   rowCount = dataSetRowCount;
	   }
	   applyBoundaryFilters(_search, startIndex, rowCount);		   
   }

   protected void applyFilters(IRunnerSearch _search) {
	   boolean bFoundLike = false;
	   
	   if (filterList != null && filterList.size() > 0) {
		   
		   Filter curFilter = null;
		   for (Iterator iter = filterList.iterator(); iter.hasNext();) {
			   curFilter = (Filter)iter.next();
			   Filter.FilterType filterType = curFilter.getOperatorType();
		   
			   if (filterType == Filter.FilterType.SORT) {
				   SortFilter curSortFilter = (SortFilter)curFilter;
				   String[] columnNameList = curSortFilter.getColumnNameList(); 
				   // A sort filter may name several columns; each gets an order property with the
				   // filter's one direction value, in the listed order.
				   for (int j = 0; columnNameList != null && j < columnNameList.length; j++)
					   _search.addOrderProperty((RunnerSearchProperty)m_ColumnLookup.get(columnNameList[j]), (Boolean)curFilter.getValue());
			   }
			   else if (filterType == Filter.FilterType.LIKE) {
				   _search.addSearchPropertyLike((RunnerSearchProperty)m_ColumnLookup.get(curFilter.getColumnName()), (String)curFilter.getValue());
				   bFoundLike = true;
			   }
			   else if (filterType == Filter.FilterType.EQUAL)
				   _search.addSearchPropertyEquals((RunnerSearchProperty)m_ColumnLookup.get(curFilter.getColumnName()), curFilter.getValue());
		   }
	   }
	   
   }
   
	protected void applyBoundaryFilters(IRunnerSearch search, int startIndex, int rowCount) {
		search.setSearchBoundary(startIndex, rowCount);
	}
}
