package com.bea.uiframework.jsf.model;

/**
 * Filter class used to do basic filtering for displaying to the user.
 */
public class Filter {
    public static enum FilterType { SORT, EQUAL, LIKE, GREATER_THAN, LESS_THAN }
    
    String columnName = null;
    FilterType operatorType = null;
    Object value = null;
    
    public Filter(String columnName, FilterType type, Object value) {
        this.columnName = columnName;
        this.operatorType = type;
        this.value = value;
    }
    
    public String getColumnName() {
        return columnName;
    }
    
    public FilterType getOperatorType() {
        return operatorType;
    }
    
    public Object getValue() {
        return value;
    }
    
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // Exact class match: a subclass never equals a base Filter with the same fields.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        
        Filter filter = (Filter) obj;
        return((columnName == filter.getColumnName() || (columnName != null && columnName.equals(filter.getColumnName())))
                && (operatorType == filter.getOperatorType())
                && (value == ((Filter)obj).getValue() || (value != null && value.equals(((Filter)obj).getValue()))));
    }
    
    /**
     * Provides a base implementation of equals that only looks at filter type and column name not value.
     * @param filter
     * @return true if filter objects probably have same semantics
     */
    public boolean baseEquals (Filter filter){
        if (this == filter) return true;
        if ((filter == null) || (filter.getClass() != this.getClass())) {
            return false;
        }
        
        return ((columnName == filter.getColumnName() || (columnName != null && columnName.equals(filter.getColumnName())))
                && (operatorType == filter.getOperatorType()));
    }
    
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (null == columnName ? 0 : columnName.hashCode());
        hash = 31 * hash + (null == operatorType ? 0 : operatorType.hashCode());
        hash = 31 * hash + (null == value ? 0 : value.hashCode());
        return hash;
    }
}
