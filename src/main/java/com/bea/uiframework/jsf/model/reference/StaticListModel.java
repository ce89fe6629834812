/*
 * Serves one page of rows from an in-memory list, narrowed by any number of LIKE filters and
 * ordered by multi-column sort filters. load handles an empty list up front, validates the window,
 * and lets applyFilters sort completeData and collect the LIKE filters. With no LIKE filters the
 * page is a slice of the whole list. Otherwise each row must contain every filter's text,
 * case-insensitively, and the page is cut from the sequence of matching rows. Sorting reorders the
 * list passed to the constructor, so the order carries over to later loads.
 */
package com.bea.uiframework.jsf.model.reference;

import com.bea.uiframework.jsf.model.AbstractListModel;
import com.bea.uiframework.jsf.model.Filter;
import com.bea.uiframework.jsf.model.SortFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StaticListModel extends AbstractListModel {
    /**
     * Held by reference; sort rearranges the caller's list in place.
     */
    protected List completeData = null;

    public StaticListModel(String[] columnNameList, List data) {
        this.columnNameList = columnNameList;
        this.completeData = data;
        // An empty source gets an empty page at once, so mData is usable before any load.
        if (data.size()==0) {
            this.mData = new ArrayList();
        }
    }

    @Override
    public void load(boolean calculateRowCount) {
        // An empty list yields an empty page and skips the index checks below, which would
        // otherwise throw because any startIndex is beyond zero rows.
        if (this.completeData.size()==0) {
            this.mData = new ArrayList();
            return;
        }
        this.currentRow=0;

        if (this.startIndex<0) {
            throw new IllegalStateException("Invalid start index!");
        }
        if (this.startIndex>=this.completeData.size()) {
            throw new IllegalStateException("Requested start index is beyond available data!");
        }
        // A negative page size means the whole list; zero passes and gives endIndex equal to
        // startIndex, an empty page.
        if (this.currentSetRowCount<0) {
            this.currentSetRowCount = this.completeData.size();
        }
       Filter[] likeFilter = applyFilters();
       
        //The following condition also makes sure that there are no runtime
        //exceptions when setting the range of data to return
        int endIndex = ((this.startIndex+this.currentSetRowCount) >= this.completeData.size()? this.completeData.size() :
                                              this.startIndex+this.currentSetRowCount);

        // applyFilters never returns null, so the length test is the one that decides.
        if ((likeFilter==null) || (likeFilter.length==0)){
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
            String[] columnName = new String[likeFilter.length];
            String[] columnValue = new String[likeFilter.length];
            for (int i=0;i<likeFilter.length;i++) {
                columnName[i] = likeFilter[i].getColumnName();
                // Both a leading and a trailing "%" are dropped and the value uppercased, so
                // "%ab%" becomes "AB" and matches any column text containing "ab" in any case.
                columnValue[i] = String.valueOf(likeFilter[i].getValue()).toUpperCase();
                if (columnValue[i].endsWith("%")) {
                    columnValue[i] = columnValue[i].substring(0,columnValue[i].length()-1);
                }
                if (columnValue[i].startsWith("%")) {
                    columnValue[i] = columnValue[i].substring(1,columnValue[i].length());
                }

            }
            Object o = null;
            String s = null;
            boolean addRow = true;

            for (int i=0;i<this.completeData.size();i++) {
                addRow = true;
                // Filters combine with AND: a row is kept only if every filtered column is
                // non-null and contains its value.
                for (int j=0;j<likeFilter.length;j++) {
                    o = getColumnDataFromRow(this.completeData.get(i),columnName[j]);

                    if (o == null) {
                        addRow = false;
                    } else {
                        s = String.valueOf(o).toUpperCase();
                        if ( !(s.contains(columnValue[j])) && !(columnValue[j].equals("%"))) {
                            addRow = false;
                        }
                    }
                }
                if (addRow) {
                    this.dataSetRowCount++;
                    currentIndex++;
                    // currentIndex counts matching rows, so the page holds matches startIndex
                    // through endIndex-1, while dataSetRowCount counts every match.
                    if (currentIndex>=this.startIndex && currentIndex<endIndex) {
                        this.mData.add(this.completeData.get(i));
                    }
                }
            }
        }
    }

    /**
     * Applies filters in list order: each SORT filter that is a SortFilter re-sorts the list, and
     * other SORT filters are skipped. Every LIKE filter with a non-null value is collected; an
     * empty array means none apply.
     */
    protected Filter[] applyFilters() {
        ArrayList likeFilter = new ArrayList();
        if ((this.filterList != null) && (this.filterList.size() > 0)) {
            Filter oneFilter = null;
            for (int i = 0; i < this.filterList.size(); i++) {
                oneFilter = (Filter)this.filterList.get(i);

                Filter.FilterType filterType = null;
                filterType = oneFilter.getOperatorType();

                if ((filterType == Filter.FilterType.SORT) && (oneFilter instanceof SortFilter)) {
                    sort((SortFilter)oneFilter);
                } else if (filterType == Filter.FilterType.LIKE) {
                    if (oneFilter.getValue()!=null) likeFilter.add(oneFilter);
                    
                }
            }
        }

        return (Filter[])likeFilter.toArray(new Filter[0]);
    }
    
    /**
     * The filter value must be a Boolean: true sorts ascending, false descending. An empty or null
     * column list leaves the order unchanged.
     */
    protected void sort(SortFilter filter) {
        final String[] columnNameList = filter.getColumnNameList();
        final boolean sortOrder = ((Boolean)filter.getValue()).booleanValue();

        if ((columnNameList == null) || (columnNameList.length==0)) {
            return;
        } else {
            Comparator comparator = new Comparator() {
                    public int compare(Object o1, Object o2) {
                        String colVal1 = null;
                        String colVal2 = null;
                        int retVal = -1;
                        // Columns are compared in turn by lowercased string form, and the first
                        // column that differs decides. With columns name then city, rows
                        // ("Ann","Oslo") and ("ann","Bergen") tie on name, so city places Bergen
                        // first when ascending.
                        for (int i=0;i<columnNameList.length;i++) {
                            colVal1 = String.valueOf(getColumnDataFromRow(o1, columnNameList[i]));
                            colVal2 = String.valueOf(getColumnDataFromRow(o2, columnNameList[i]));

                            if ((colVal1 == null) || (colVal2 == null)) {
                                return 0;
                            }

                            retVal = (sortOrder ? colVal1.toLowerCase().compareTo(colVal2.toLowerCase()) : 
                                      colVal2.toLowerCase().compareTo(colVal1.toLowerCase()));
                        
                            if (retVal!=0) {
                                return retVal;
                            }
                        }
                        
                        return retVal;
                    }
                };
            Collections.sort(this.completeData,comparator);
        }
    }

    @Override
    public void debug() {
        int rowIndex = 0;
        System.out.println("======================");
        System.out.println("== PRINTING ACTIVE SET");
        while (getRowData(false)!=null) {
            System.out.print("\nRow [" + rowIndex + "]: ");
            for (int i=0;i<this.columnNameList.length;i++) {
                System.out.print(getColumnData(this.columnNameList[i]) + "\t||\t");
            }
            
            this.currentRow++;
            rowIndex++;
        }
        System.out.println("\n\n");
    }

}
