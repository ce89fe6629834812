package com.bea.uiframework.jsf.model;

import java.util.List;
import java.util.Map;

/**
 * Interface to be implemented for accessing data to be displayed in a List (or
 * similar) UI component.
 * 
 */
public interface IListModel {
    /**
     * Get the row count in the current rowset.
     * @return row count for the current subset being fetched
     */
    int getCurrentSetRowCount();

    /**
     * Get the row count in the current dataset being fetched.
     * @return row count for the current subset being fetched
     */
    int getRowCount();
    
    /**
     * Get the row count in the entire dataset that is available.
     * @return row count for the entire data set
     */
    int getDataSetRowCount();

    /**
     * Returns the data for the current index. Note that the returned object
     * depends on the underlying collection. For example, unlike the results of
     * a query, each row wouldn't correspond to a Map, but to the Java bean's
     * type in the collection.
     * 
     * @return data on the current index
     */
    Object getRowData();

    /**
     * Returns the data for the current index. Note that the returned object
     * depends on the underlying collection. For example, unlike the results of
     * a query, each row wouldn't correspond to a Map, but to the Java bean's
     * type in the collection.
     * 
     * @param incrementIndex
     *            Indicates if the current index needs to be incremented.
     * @return data on the current index
     */
    Object getRowData(boolean incrementIndex);

    /**
     * Retrieves the value of a column at the current row. Throws an
     * IllegalArgumentException if the data row is not a Map and the column
     * specified is not a bean property.
     * 
     * @param columnName
     *            Name of the column to retrieve
     * @return value of the specified column
     */
    Object getColumnData(String columnName);

    /**
     * Specifies the Map instance to be used by the data model instance
     * represented by this UI component. However, the content of this Map needs
     * to be managed by the caller to reflect the actual selections of the data
     * rows.
     * 
     * @param map selectMap to be used by the implementation instance
     */
    void setSelectMap(Map map);

    /**
     * Returns if the specified row is selected. The row specified by the
     * selectColumnName must be unique in the result set.
     * 
     * @param selectColumnName
     * @return true if the row is selected, false otherwise.
     */
    boolean isRowSelected(String selectColumnName);

    /**
     * Returns the Map instance used for managing row selection.
     * @return reference to the selectMap
     */
    Map getSelectMap();

    /**
     * Returns the current row index.
     *
     * @return row index.
     */
    int getRowIndex();

    /**
     * Returns the underlying collection.
     * 
     * @return collection.
     */
    Object getWrappedData();

    /**
     * Returns the underlying collection as a List.
     * 
     * @return collection.
     */
    List getWrappedList();

    /**
     * Indicates whether there is data available for the current row index.
     * 
     * @return true if there is data available, false otherwise.
     */
    boolean isRowAvailable();

    /**
     * Sets the current row context for this model.
     * 
     * @param rowIndex
     *            Row index.
     */
    void setRowIndex(int rowIndex);

    /**
     * Sets the index of the first row of data to be returned by subsequent calls to the methods in IListModel
     * along with the desired number of rows; useful for
     * paged data access. Note, the startIndex value is zero based. So, when
     * an index of 6 is passed in, the list will be started from the 7th row
     * object.
     * @param startIndex value to set in the implementation
     * @param rowCount value to set in the implementation
     * 
     */
    void setPageInfo(int startIndex, int rowCount);

    /**
     * Get the startIndex
     * @return startIndex
     */
    int getStartIndex();

    /**
     * Returns a set of values which are column labels in the collection.
     * 
     * @return String[] containing column labels.
     */
    String[] getColumnNames();

    /**
     * Add another filter into the current set of filters.
     * Only modifies the filters on the data model.
     * To recalculate the data, you must call the load method.
     * @param filter
     */
    void addFilter(Filter filter);

    /**
     * Remove the specified filter from the current list of filters applied to
     * the data model.
     * Only modifies the filters on the data model.
     * To recalculate the data, you must call the load method.
     * 
     * @param filter Filter to remove from the current list of filters
     * @return filter that is removed, null if no filters are removed.
     */
    Filter removeFilter(Filter filter);

    /**
     * Removes all filters from the data model of this list.
     * Only modifies the filters on the data model.
     * To recalculate the data, you must call the load method.
     */
    void clearFilters();

    /**
     * Find if the DataModel has modified the dataset associated with it
     * @return boolean indicating if the DataModel has modified the data set
     */
    boolean isDataSetModified();

    /**
     * Modify the dataSetModified flag
     * @param dataSetModified boolean indicating if the DataModel has modified
     * 			the dataset
     */
    void setDataSetModified(boolean dataSetModified);

    /** 
     * Reload the data from the original source. The behavior of this method depends
     * on the DataModel.
     * If reload is true and we are keeping the data locally, then an IListModel 
     * may implement a call to the original data model function. If reload is 
     * false, then any re-computation will be done using the local data. 
     * @param reload Indicates whether the backend function is being called
     * 			again. Note: The method implementations may treat reload as true
     * 			by default based on the IListModel
     */
    void load(boolean reload);

    /**
     * Resets the selection map. After calling this method the selection map is empty 
     */
    void resetSelectMap();
    
    /**
     * Validates that the current selection map is consistent with the list.
     */
    void validateSelectionMap(String selectColId);
    
    /**
     * Set the collection for which we are an iterator.
     * 
     * @param data
     */
    void setWrappedData(Object data);
    
    /**
     * Returns the Row ID of the most recently selected row.
     * This function is used for client-side JavaScript control.
     * @return String - element ID of the most recently selected row
     */
    String getJSSelectedRowId();
    
    /**
     * Sets the Row ID of the most recently selected row.
     * This function is used for client-side JavaScript control.
     * @param selectedRowId - element ID of the most recently selected row  
     */
    void setJSSelectedRowId(String selectedRowId);
}
