package com.bea.uiframework.jsf.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.model.DataModel;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Abstract List Model base class containing implementation of most methods.
 * Subclasses are expected to override relevant functionality.
 */
public abstract class AbstractListModel extends DataModel implements IListModel {
    protected List mData = null;
    protected int currentRow = 0;
    protected List filterList = new ArrayList();
    protected Map selectMap = null;

    /**
     * Provides support to implement selection though browser javascript.
     * jsSelectedRowId is the ID of the most recently selected row.
     */
    protected String jsSelectedRowId = null;
    protected int startIndex = -1;
    protected int currentSetRowCount = -1;
    protected int dataSetRowCount = -1;
    protected boolean dataSetModified = false;
    protected String[] columnNameList = null;

    public int getCurrentSetRowCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    public int getRowCount() {
        return getCurrentSetRowCount();
    }

    public int getDataSetRowCount() {
        return dataSetRowCount;
    }

    /**
     * Returns the data for the current index. Note that the returned object
     * depends on the underlying collection. For example, unlike the results of
     * a query, each row wouldn't correspond to a Map, but to the Java bean's
     * type in the collection.
     * 
     * @return data on the current index
     */
    public Object getRowData() {
        // Unlike DataModel's usual contract, this advances the cursor on every call.
        return getRowData(true);
    }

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
    public Object getRowData(boolean incrementIndex) {
        Object retData = null;

        if (!isRowAvailable()) {
            return retData;
        }

        retData = mData.get(currentRow);

        if (incrementIndex) {
            currentRow++;
        }

        return retData;
    }

    /**
     * Retrieves the value of a column at the current row. Throws an
     * IllegalArgumentException if the data row is not a Map and the column
     * specified is not a bean property.
     * 
     * @param columnName
     *            Name of the column to retrieve
     * @return value of the specified column
     */
    public Object getColumnData(String columnName) {
        // Reads without advancing, so several columns can be read from one row.
        Object row = getRowData(false);
        return getColumnDataFromRow(row, columnName);
    }

    /**
     * Returns if the specified row is selected. The row specified by the
     * selectColumnName must be unique in the result set.
     * 
     * @param selectColumnName
     * @return true if the row is selected, false otherwise.
     */
    public boolean isRowSelected(String selectColumnName) {
        if (selectMap == null || selectMap.size() == 0) {
            return false;
        }

        Object columnValue = getColumnData(selectColumnName);
        if (columnValue == null) {
            return false;
        }
        else if (selectMap.get(String.valueOf(columnValue)) != null) {
            return true;
        }

        return false;
    }

    /**
     * Specifies the Map instance to be used by the data model instance
     * represented by this UI component. However, the content of this Map needs
     * to be managed by the caller to reflect the actual selections of the data
     * rows. map.put(Obj1, Obj2) -- Obj1 is the unique row id and Obj 2 is the
     * current row index (String).
     */
    public void setSelectMap(Map map) {
        selectMap = map;
    }

    public Map getSelectMap() {
        return selectMap;
    }

    public void resetSelectMap() {
        if (selectMap != null) {
            selectMap.clear();
        }
    }

    /**
     * Validates that the current selection map is consistent with the list.
     * 
     * @param selectColumn
     */
    public void validateSelectionMap(String selectColumn) {
        // An empty or absent list clears every selection.
        if (mData == null || mData.size() == 0) {
            if (selectMap != null) {
                selectMap.clear();
            }
            return;
        }

        if (selectMap == null || selectColumn == null || selectMap.size() == 0
                || selectColumn.length() == 0) {
            return;
        }

        Object obj = null;
        // Maps a raw column value to its row index as a String. With duplicate values, the last
        // row's index wins.
        Map lookup = new HashMap();
        for (int i = 0; i < mData.size(); i++) {
            obj = getColumnDataFromRow(mData.get(i), selectColumn);
            if (obj != null) {
                lookup.put(String.valueOf(obj), String.valueOf(i));
            }
        }

        // Entries are only rewritten for existing keys or removed through iter.remove(). No keys
        // are added while iterating.
        Iterator iter = selectMap.entrySet().iterator();
        Map.Entry oneEntry = null;
        String tmpS = null;

        while (iter.hasNext()) {
            oneEntry = (Map.Entry) iter.next();

            tmpS = (String) lookup.get(oneEntry.getKey());
            if (tmpS != null) {
                if (!tmpS.equals(oneEntry.getValue())) {
                    // Row index has changed, update it in the map.
                    selectMap.put(oneEntry.getKey(), tmpS);
                }
            }
            else {
                // Remove this row since it is no longer available.
                iter.remove();
            }
        }
    }

    /**
     * Retrieve a specific column data from a row object.
     * 
     * @param row
     * @param columnName
     * @return column data
     */
    public static Object getColumnDataFromRow(Object row, String columnName) {
        // Checked before the null row, so a bad name throws even when there is no row.
        if (columnName == null || columnName.length() == 0) {
            throw new IllegalArgumentException();
        }

        if (row == null) {
            return null;
        }

        // Map rows are looked up by key; a missing key gives null. Other rows need a simple bean
        // property; nested or indexed names are not resolved. Any failure becomes
        // IllegalArgumentException.
        if (row instanceof Map) {
            return ((Map) row).get(columnName);
        }

        try {
            return PropertyUtils.getSimpleProperty(row, columnName);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Property not found: "
                    + columnName);
        }
    }

    /**
     * Returns the current row index.
     * 
     * @return row index.
     */
    public int getRowIndex() {
        return currentRow;
    }

    /**
     * Returns the underlying collection.
     * 
     * @return collection.
     */
    public Object getWrappedData() {
        return mData;
    }

    /**
     * Returns the underlying collection as a List.
     * 
     * @return collection.
     */
    public List getWrappedList() {
        return mData;
    }

    /**
     * Indicates whether there is data available for the current row index.
     * 
     * @return true if there is data available, false otherwise.
     */
    public boolean isRowAvailable() {
        if (mData == null)
            return false;
        return currentRow >= 0 && mData.size() > currentRow;
    }

    private boolean isRowAvailable(int rowIndex) {
        if (mData == null)
            return false;
        return mData.size() > rowIndex;
    }

    /**
     * Sets the current row context for this ListDataModel.
     * 
     * @param rowIndex
     *            Row index.
     */
    public void setRowIndex(int rowIndex) {
        if (!isRowAvailable(rowIndex)) {
            throw new IllegalArgumentException("Invalid row index: " + rowIndex);
        }
        currentRow = rowIndex;
    }

    /**
     * Set the collection for which we are an iterator.
     * 
     * @param data
     */
    public void setWrappedData(Object data) {
        // Null is rejected too, since instanceof is false for null.
        if (!(data instanceof List)) {
            throw new IllegalArgumentException(
                    "Invalid data type, expected type: List!");
        }

        mData = (List) data;

        // Also resets the index to zero and clears the filters since
        // this is a new collection.
        currentRow = 0;
        filterList = new ArrayList();
    }

    /**
     * Stores the index of the first row along with the desired number of
     * rows; useful for paged data access. Note, the startIndex value is zero
     * based. So, when an index of 6 is passed in, the list will be started
     * from the 7th row object.
     * 
     * @param startIndex
     * @param rowCount
     */
    public void setPageInfo(int startIndex, int rowCount) {
        // Only the start index is checked. rowCount is stored as given.
        if (startIndex < 0) {
            throw new IllegalArgumentException(
                    "Cannot pass negative list index!");
        }

        this.startIndex = startIndex;
        currentSetRowCount = rowCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Returns a set of values which are column labels in the collection.
     * 
     * @return String[] containing column labels.
     */
    public String[] getColumnNames() {
        return columnNameList;
    }

    /**
     * Add another filter into the current set of filters.
     * 
     * @param filter
     */
    public void addFilter(Filter filter) {
        int index = findLikeFilterIndex(filter);
        if (index >= 0) {
            Filter oldFilter = (Filter) filterList.get(index);
            if (!oldFilter.equals(filter)) {
                dataSetModified = true;
            }
            filterList.remove(index);
        }
        else {
            dataSetModified = true;
        }

        filterList.add(filter);
    }

    /**
     * Remove the specified filter from the current list of filters.
     * 
     * @param filter
     * @return filter that is removed, null if no filters are removed.
     */
    public Filter removeFilter(Filter filter) {
        // Removes only the first like filter, matched by column and type, not value.
        int index = findLikeFilterIndex(filter);

        if (index < 0) {
            // No filter was found, so none removed.
            return null;
        }

        // At least one filter was removed.
        dataSetModified = true;

        return (Filter) filterList.remove(index);
    }
    
    /**
     * Finds index of a like object in filter list. Uses baseEquals for filter matching.
     * @param filter
     * @return index of filter similar to filter passed. -1 if none is found.
     */
    protected int findLikeFilterIndex(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Null value passed");
        }
        if (filterList == null) {
            throw new IllegalStateException("Filter List in invalid state");
        }
        
        for (int i = 0; i < filterList.size(); i++) {
            if (filter.baseEquals((Filter) filterList.get(i))) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Removes all filters.
     */
    public void clearFilters() {
        if (filterList == null) {
            throw new IllegalStateException("Filter object in invalid state");
        }
        filterList.clear();
        dataSetModified = true;
    }

    public boolean isDataSetModified() {
        return dataSetModified;
    }

    public void setDataSetModified(boolean dataSetModified) {
        this.dataSetModified = dataSetModified;
    }

    /** 
     * Reload the data from the original source.
     */
    public abstract void load(boolean reload);

    /**
     * Prints from the current cursor to the end and leaves the cursor past the last row. Requires
     * columnNameList to be set.
     */
    public void debug() {
        int rowIndex = 0;
        while (getRowData(false) != null) {
            System.out.print("\nRow [" + rowIndex + "]: ");
            for (int i = 0; i < columnNameList.length; i++) {
                System.out.print(getColumnData(columnNameList[i]) + "\t||\t");
            }
            currentRow++;
            rowIndex++;
        }
        System.out.println("\n\n");
    }
    
    public String getJSSelectedRowId() {
        return jsSelectedRowId;
    }
    
    public void setJSSelectedRowId(String jsSelectedRowId) {
        this.jsSelectedRowId = jsSelectedRowId;
    }
}
