package com.bea.securitycontrols.usergrouppicker;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.table.IListPickerColumnModel;
import com.bea.opencontrols.table.IUserGroupModel;
import com.bea.opencontrols.table.IUserGroupPickerModel;
import com.bea.opencontrols.table.ListPicker;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * This class is an abstract implementation for the model on which the
 * UserGroupPicker relies.
 * 
 */
public abstract class AbstractUserGroupPickerModel implements IUserGroupPickerModel {
    
    private static IOKLogger logger = OpenControls.GetLibraryLogger(AbstractUserGroupPickerModel.class);
    
    /** 
      * The list of names that the model must resolve. 
      */ 
     protected ArrayList<String> namesToResolve = new ArrayList<String>(); 
    
      
     /** 
      * A hashtable in which this model stores resolved users and groups 
      * for future lookup. 
      */ 
     protected XPHashtable resolveCache = new XPHashtable(); 
    
     /** 
      * The current row index. 
      */ 
     protected int rowIndex = -1; 
    
     /** 
      * Index of the object/element whose details should be displayed 
      */ 
    protected int detailIndex = -1; 
    
    /** 
      * The current page of data being displayed. 
      */ 
    protected int page = 0; 
    
    /** 
      * The number of rows to display in each page of data. 
      */ 
    protected int pageSize = 5; 
    
    /** 
      * The column number on which to sort. Set to -1 to indicate 
      * that data will already be properly sorted. 
      */ 
    protected int sortIndex = -1; 
    
    /** 
      * True for ascending sort, false for descending sort. 
      */ 
    protected boolean sortAscending = true; 
    
    /** 
      * <p>Toggle that controls single selection mode.</p> 
      * Set to <i>true</i> to force the UserGroupPicker to allow only one user or group to be selected. 
      */ 
    protected boolean singleSelection = false; 

    /** 
      * The column model that describes how to render each cell in the table. 
      * List is built with UserGroupColumnModels. 
      */ 
    protected ArrayList<IListPickerColumnModel> columns = null; 
    
    /** 
     * <p>Toggle that controls scrolling vs. pagination in the UserGroupPicker. 
     * <br /><i>true</i> -- scroll; <i>false</i> -- paginate.</p> 
     */
     protected boolean scrollingPagination = true;
    
    /** 
      * This method resolves the tokens that were added to namesToResolve 
      * and returns the cache of resolved users and groups. 
      */ 
     public abstract IXPDictionary ResolveUsersAndGroups(); 
    
     /** 
      * Adds this token to namesToResolve after it checks to 
      * make sure the token isn't already being resolved or hasn't 
      * already been resolved. 
      */ 
    public void AddResolveName(String name) { 
        // A name is queued only once and never after it resolves, so a repeated call with the same
        // name is a no-op.
        if(!namesToResolve.contains(name) && !resolveCache.ContainsKey(name)) {
            logger.Debug("Adding " + name + " to namesToResolve");
            namesToResolve.add(name); 
        }
    
       }
    public abstract boolean ApplyFilter(Object queryTerms, ListPicker referer);
    
    public abstract void Cancel();
    
    public abstract boolean ClearFilter(ListPicker referer);
    
    public abstract void Submit();
    
    public IListPickerColumnModel[] getColumns() {
        // Columns starts null, so this needs initColumnData or an assigned list first.
        return columns.toArray(new IListPickerColumnModel[columns.size()]); 
    }

    /** 
      * Adds a new column. 
      */ 
    public void addColumn(UserGroupColumnModel column) { 
        // The new column's index is its position in the list; with one column already present, the
        // next one gets index 1.
        column.setIndex(columns.size()); 
        columns.add(column); 
     }
    
    public abstract String getSelectionDisplay();

    public abstract String getSelectionInfo(); 

    public int getDetailIndex() { 
        return detailIndex;
     }

    public abstract String[] getItemModes();
    
    public int getPage() { 
        return page; 
    }

    public int getPageSize() { 
        return pageSize; 
    }

    public abstract IXPList getSelectedItemData();

    public int getSortIndex() { 
        return sortIndex; 
    }

    public boolean isSortAscending() { 
        return sortAscending; 
    }

    public void setDetailIndex(int detailIndex) { 
        this.detailIndex = detailIndex; 
    }

    public void setPageSize(int pageSize) { 
        this.pageSize = pageSize; 
    }

    public void setSortAscending(boolean ascending) { 
        sortAscending = ascending;
    }
    
    public abstract void setSortIndex(int index);
    
    public abstract void ExecuteDelete();

    public abstract void ExecuteSelect();

    public abstract void ExecuteUpdate();

    public abstract void QueryComplete();
    
    public int getEndIndex() {
        if (isScrollingPagination()) {
            // In scrolling mode the start is always 0 and the end is pageSize capped at the item
            // count; pageSize 5 with 3 items gives 3.
            return pageSize < getItemCount() ? pageSize : getItemCount();
        } else {
            // In paging mode one page follows the start, capped at the item count; page 2,
            // pageSize 5 and 12 items give 10 to 12.
            int last = getStartIndex()+pageSize; 
            return (last > getItemCount()) ? getItemCount() : last;
        }
    }
    

    public abstract int getItemCount();

    public abstract Object getItemData();

    public int getItemIndex() { 
        return rowIndex; 
    }
    
    public int getStartIndex() {
        if (isScrollingPagination()) { 
            return 0;
        } else {
            // A pageSize of zero or less starts at 0 whatever the page.
            return pageSize > 0 ? page * pageSize : 0;
        }
    }

    public abstract boolean isItemAvailable();

    public void setItemIndex(int rowIndex) { 
        this.rowIndex = rowIndex; 
    }

    public boolean isSingleSelection() { 
        return singleSelection; 
    }

    public void setSingleSelection(boolean singleSelection) { 
        this.singleSelection = singleSelection; 
    }

    /**
     * Orders IUserGroupModel rows by the element at one column index; other item types fail the
     * cast.
     */
    public static class ListPickerSortComparator<T> implements Comparator<T> { 

        private int sort = -1; 
        private boolean ascending = true; 

        public ListPickerSortComparator(int sortColumn, boolean ascending) { 
            sort = sortColumn; 
            this.ascending = ascending; 
        }

        
           public int compare(T a, T b) { 
              IUserGroupModel aItem = (IUserGroupModel)a; 
              IUserGroupModel bItem = (IUserGroupModel)b; 
              // The sort index must be a valid element index on both items; the -1 default is not.
              Object aData = aItem.GetElement(sort); 
              Object bData = bItem.GetElement(sort); 
              int rtn = 0; 
              // A null value sorts before any non-null value when ascending and after it when
              // descending.
              if (aData == null && bData == null) { 
                 rtn = 0; 
              } else if (aData != null && bData == null) { 
                 rtn = 1; 
              } else if (aData == null && bData != null) { 
                 rtn = -1; 
              } else if (aData instanceof Date && bData instanceof Date) { 
                 rtn = ((Date)aData).compareTo((Date)bData); 
              } else if (aData instanceof Number && bData instanceof Number) { 
                 // Numbers compare as doubles, so an Integer 2 and a Long 10 order numerically
                 // rather than as the strings "2" and "10".
                 rtn = Double.compare(((Number)aData).doubleValue(), ((Number)bData).doubleValue()); 
              } else { 
                 // Mixed or other types fall back to comparing their string forms.
                 rtn = aData.toString().compareTo(bData.toString()); 
              } 
          if (!ascending) { 
                 rtn = rtn * -1; 
              } 
              return rtn; 
           } 
        }


    /** 
     * <p>Returns the value of the scrollingPagination property.</p> 
     * @return <i>true</i> -- scroll; <i>false</i> -- paginate
     */
    public boolean isScrollingPagination() {
        return scrollingPagination;
    }

    /** 
     * <p>Sets the value of the scrollingPagination property. 
     * Set to <i>true</i> for scrolling. Set to <i>false</i> for 
     * pagination.</p> 
     * @param scrollingPagination The value of the scrollingPagination property.
     */
    public void setScrollingPagination(boolean scrollingPagination) {
        this.scrollingPagination = scrollingPagination;
    }

}
