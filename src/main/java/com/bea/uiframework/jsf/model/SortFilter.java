/*
 * Sort filter over several columns. The sort direction is kept as the inherited value, and the
 * single column name is null.
 */
package com.bea.uiframework.jsf.model;

import java.util.Arrays;

/**
 * Filter used for sorting.
 */
public class SortFilter extends Filter {
    String[] columnNameList = null;
    
    public SortFilter(String[] colNames, Object sortDirection) {
        super(null, FilterType.SORT, sortDirection);
        columnNameList = colNames;
    }

    public String[] getColumnNameList() {
        return columnNameList;
    }
    
    public boolean equals(final Object obj) {
        if(!super.equals(obj))
            return false; 
        // This cast cannot fail because super.equals already required the exact same class.
        SortFilter filter = (SortFilter) obj;
        return (columnNameList == filter.getColumnNameList() || (columnNameList != null && Arrays.equals(columnNameList, filter.getColumnNameList())));
    }
    
    
    /**
     * Any two SortFilters match, whatever their columns or direction, so addFilter replaces an
     * existing sort instead of adding a second one.
     */
    public boolean baseEquals (Filter filter){
        if(this == filter) return true;
        if((filter == null) || (filter.getClass() != this.getClass())) {
            return false;
        }
        return true;
    }
    
    public int hashCode() {
        int hash = super.hashCode();
        // The column list is folded in so that equal filters hash equally.
        hash = 31 * hash + Arrays.hashCode(columnNameList);
        return hash;
    }
}
