/*
 * Serves one page of rows from an in-memory list after applying the model's filters. load resets
 * the row cursor, checks the requested window, then calls applyFilters, which sorts completeData
 * for each SORT filter and hands back the LIKE filter to match on. With no such filter the page is
 * a slice of the whole list; otherwise every row is scanned for a prefix match. Sorting reorders
 * the very list passed to the constructor, so the new order persists across later loads.
 */
package com.bea.uiframework.jsf.model.reference;

import com.bea.uiframework.jsf.model.AbstractListModel;
import com.bea.uiframework.jsf.model.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedStaticListModel extends AbstractListModel {
    /**
     * Kept by reference, so Collections.sort in sort rearranges the caller's list itself.
     */
    List completeData = null;

    public SortedStaticListModel(String[] columnNameList, List data) {
        this.columnNameList = columnNameList;
        this.completeData = data;
    }

    @Override
    public void load(boolean calculateRowCount) {
        this.currentRow=0;

        // A page size below one is rejected here, so every page asks for at least one row.
        if (this.startIndex<0 || this.currentSetRowCount<1) {
            throw new IllegalStateException("Invalid start index or row count!");
        }
        if (this.startIndex>=this.completeData.size()) {
            throw new IllegalStateException("Requested start index is beyond available data!");
        }
        Filter likeFilter = applyFilters();

        //The following condition also makes sure that there are no runtime
        //exceptions when setting the range of data to return
        int endIndex = ((this.startIndex+this.currentSetRowCount) >= this.completeData.size()? this.completeData.size() :
                                              this.startIndex+this.currentSetRowCount);
        // endIndex clips the window to the list end: startIndex 20 and currentSetRowCount 10 over
        // 25 rows give endIndex 25. Without a LIKE filter the page is a subList view backed by
        // completeData.
        if (likeFilter==null) {
            this.mData = this.completeData.subList(this.startIndex,endIndex);
            
            // The total is refreshed only on request; otherwise the previous dataSetRowCount
            // stays.
            if (calculateRowCount) {
                this.dataSetRowCount = this.completeData.size();
            }
        }
        else {
            this.mData = new ArrayList();
            int currentIndex = -1;
            this.dataSetRowCount=0;
            String columnName = likeFilter.getColumnName();
            // Matching ignores case and drops one trailing "%", so a value of "ab%" keeps rows
            // whose column text starts with "AB".
            String columnValue = String.valueOf(likeFilter.getValue()).toUpperCase();
            if (columnValue.endsWith("%")) {
                columnValue = columnValue.substring(0,columnValue.length()-1);
            }
            Object o = null;
            String s = null;

            for (int i=0;i<this.completeData.size();i++) {
                o = getColumnDataFromRow(this.completeData.get(i),columnName);
                // Rows whose column value is null never match.
                if (o!=null) {
                    s = String.valueOf(o).toUpperCase();
                    if (s.startsWith(columnValue)) {
                        this.dataSetRowCount++;
                        currentIndex++;
                        // currentIndex counts matches only, so the page holds matches startIndex
                        // through endIndex-1, while dataSetRowCount counts all matches.
                        if (currentIndex>=this.startIndex && currentIndex<endIndex) {
                            this.mData.add(this.completeData.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks filterList in order: each SORT filter re-sorts the list, and because Collections.sort
     * is stable the last SORT becomes the primary key. Only the last LIKE filter with a non-null
     * value is returned; null means no matching is applied.
     */
    protected Filter applyFilters() {
        Filter likeFilter = null;
        if ((this.filterList != null) && (this.filterList.size() > 0)) {
            Filter oneFilter = null;
            for (int i = 0; i < this.filterList.size(); i++) {
                oneFilter = (Filter)this.filterList.get(i);

                Filter.FilterType filterType = null;
                filterType = oneFilter.getOperatorType();

                if (filterType == Filter.FilterType.SORT) {
                    sort(oneFilter);
                } else if (filterType == Filter.FilterType.LIKE) {
                    if (oneFilter.getValue()!=null) likeFilter = oneFilter;
                    
                }
            }
        }

        return likeFilter;
    }	
    
    /**
     * The filter value must be a Boolean: true sorts ascending by the column's string form, false
     * descending. A null column name leaves the order unchanged.
     */
    protected void sort(Filter filter) {
        final String columnName = filter.getColumnName();
        final boolean sortOrder = ((Boolean)filter.getValue()).booleanValue();

        if (columnName == null) {
            return;
        } else {
            Comparator comparator = new Comparator() {
                    public int compare(Object o1, Object o2) {
                        String column1 = String.valueOf(getColumnDataFromRow(o1, columnName));
                        String column2 = String.valueOf(getColumnDataFromRow(o2, columnName));

                        if ((column1 == null) || (column2 == null)) {
                            return 0;
                        } else {
                            return sortOrder ? column1.compareTo(column2) : column2.compareTo(column1);
                        }
                    }
                };
            Collections.sort(this.completeData,comparator);
        }
    }

}
