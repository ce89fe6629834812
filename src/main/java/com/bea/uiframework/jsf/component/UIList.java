/*
 * Holds the paging, sorting and selection settings of a table and drives its IListModel through
 * encoding. encodeBegin clears the current row and calls loadModel, which sends the page
 * (firstRow, rows) to the model and reloads it. setRowIndex then moves the model to a row, exposes
 * the row under the var name and clears the cached client ids of all descendants. Sort clicks
 * arrive in broadcast as a ToggleSortEvent and become a SortFilter on the model. A local setting
 * overrides the binding of the same name. Local settings, firstRow and the sorted column survive
 * postbacks through saveState.
 */
package com.bea.uiframework.jsf.component;

import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.SortFilter;
import com.bea.uiframework.jsf.util.CSVIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

/**
 * A table over an IListModel, drawn by UIListRenderer and paged by UIListScroller. It shows one
 * page of the model: the model is given the page (first row, rows) and loaded before rendering
 * whenever the page moved or the model reports a modified data set (a modified data set starts
 * again at the first row). While a row is set, the client id carries the row as "_<row>", so the
 * row's checkbox posts as "<raw client id>_<row>:chkbox_<value>".
 */
public class UIList extends UIComponentBase implements NamingContainer {
    public static final String COMPONENT_TYPE = "com.bea.uiframework.List";
    public static final String RENDERER_TYPE = "com.bea.uiframework.List";

    private String var;
    private String sortColumnNames;
    /**
     * These fields are boxed so that null means "not set locally" and the binding of the same name
     * is read instead; rows, singleSelect and highlightJSSelectRow work the same way.
     */
    private Boolean sortAscending;
    private Integer rows;
    private String jsSelectFunction;
    private String selectColumn;
    private Boolean singleSelect;
    private Boolean highlightJSSelectRow;
    private String disabledCheckboxIds;
    private String styleClass;

    /**
     * Index in the whole data set of the first row on the shown page.
     */
    private int firstRow = 0;
    /**
     * Column of the last ToggleSortEvent; a second click on it flips the direction instead of
     * restarting at ascending.
     */
    private String currentlySortedColumn;
    private boolean checkboxAdded = false;

    // the row being rendered; -1 outside the rows, not saved
    private int rowIndex = -1;

    public UIList() {
        setRendererType(RENDERER_TYPE);
    }

    public String getFamily() {
        return COMPONENT_TYPE;
    }

    /**
     * The model behind the "value" binding.
     */
    public IListModel getDataModel() {
        // The model has no local value, so it always comes from the "value" binding and is null
        // when that binding is missing.
        return (IListModel) getBound("value", null);
    }

    public String getClientId(FacesContext context) {
        String raw = super.getClientId(context);
        // Example: with raw id "form:list" and row 3 the client id is "form:list_3"; outside the
        // rows it stays "form:list".
        return rowIndex >= 0 ? raw + "_" + rowIndex : raw;
    }

    /**
     * The client id without the row suffix.
     */
    public String getRawClientId(FacesContext context) {
        return super.getClientId(context);
    }

    public void encodeBegin(FacesContext context) throws java.io.IOException {
        // Clearing the row first keeps the table's own client id free of a row suffix and removes
        // a stale var entry before the model loads.
        setRowIndex(-1);
        loadModel();
        super.encodeBegin(context);
    }

    public void encodeEnd(FacesContext context) throws java.io.IOException {
        // No row stays selected after encoding, so the var entry does not outlive the table.
        setRowIndex(-1);
        super.encodeEnd(context);
    }

    /**
     * Gives the model the current page and loads it, when the page moved, the data set was
     * modified or the model was never loaded.
     */
    protected void loadModel() {
        IListModel model = getDataModel();
        if (model == null) {
            return;
        }
        // A modified data set always restarts at the first row; for example, a firstRow of 40
        // becomes 0.
        if (model.isDataSetModified()) {
            firstRow = 0;
        }
        // The model reloads only when its data set is modified or its start index differs from
        // firstRow, so an unchanged page is not reloaded.
        if (model.isDataSetModified() || model.getStartIndex() != firstRow) {
            // When rows is unset, getRows returns -1, and that value is passed on as the page
            // size.
            model.setPageInfo(firstRow, getRows());
            model.load(true);
            String selectCol = getSelectColumn();
            if (selectCol != null && selectCol.length() > 0) {
                model.validateSelectionMap(selectCol);
            }
        }
    }

    /**
     * Moves to a row of the current page (-1: none) and puts the row under "var" in the request.
     */
    public void setRowIndex(int row) {
        rowIndex = row;
        Map requestMap = getFacesContext().getExternalContext().getRequestMap();
        IListModel model = getDataModel();
        String varName = getVar();
        // The model is moved only for a real row; with row -1, or with no model, the var entry is
        // removed instead.
        if (row >= 0 && model != null) {
            model.setRowIndex(row);
            if (varName != null) {
                requestMap.put(varName, model.getRowData(false));
            }
        } else if (varName != null) {
            requestMap.remove(varName);
        }
        // descendants' client ids are cached; they must be built again for this row
        resetClientIds(this);
    }

    private static void resetClientIds(UIComponent component) {
        for (Iterator it = component.getFacetsAndChildren(); it.hasNext();) {
            UIComponent kid = (UIComponent) it.next();
            // Setting the id to its own value makes JSF drop the cached client id, so the next use
            // rebuilds it with the new row suffix.
            kid.setId(kid.getId());
            // The reset recurses to every depth, because every descendant's client id contains
            // this list's id.
            resetClientIds(kid);
        }
    }

    public int getCurrentSetRowCount() {
        IListModel model = getDataModel();
        return model == null ? 0 : model.getCurrentSetRowCount();
    }

    /**
     * Rows of the whole (filtered) data set; loads the model first if it never was.
     */
    public int getDataSetRowCount() {
        IListModel model = getDataModel();
        if (model == null) {
            return 0;
        }
        // A negative start index marks a model that was never loaded; loading it here makes the
        // count valid before encodeBegin has run.
        if (model.getStartIndex() < 0) {
            loadModel();
        }
        return model.getDataSetRowCount();
    }

    /**
     * Sets the first row of the page shown next.
     */
    public void setPageInfo(int firstRow) {
        // This only records the value; the model receives it at the next loadModel, unless a
        // modified data set resets it to 0 first.
        this.firstRow = firstRow;
    }

    public int getFirstRow() {
        return firstRow;
    }

    /**
     * The name of the i-th rendered column in the model's column names, or null.
     */
    public String getColumnNameFromIndex(int index) {
        IListModel model = getDataModel();
        String[] names = model == null ? null : model.getColumnNames();
        // An out-of-range index, or a model without names, gives null instead of an exception.
        if (names == null || index < 0 || index >= names.length) {
            return null;
        }
        return names[index];
    }

    public int getColumnIndex(String columnName) {
        IListModel model = getDataModel();
        String[] names = model == null ? null : model.getColumnNames();
        // The first matching name wins, and -1 means no model, no names or no match.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public Map getSortColumnNamesMap() {
        return csvMap(getSortColumnNames());
    }

    public Map getDisabledCheckboxIdsMap() {
        return csvMap(getDisabledCheckboxIds());
    }

    private static Map csvMap(String csv) {
        Map map = new HashMap();
        // Each item maps to itself, so the map works as a set that callers can test with
        // containsKey.
        for (Iterator it = new CSVIterator(csv); it.hasNext();) {
            Object name = it.next();
            map.put(name, name);
        }
        return map;
    }

    public String getCurrentlySortedColumn() {
        return currentlySortedColumn;
    }

    /**
     * Sorts on the column of a ToggleSortEvent: the sorted column again flips the direction, a new
     * column sorts ascending.
     */
    public void broadcast(FacesEvent event) throws AbortProcessingException {
        // The inherited broadcast hands the event to the component's listeners first, and the sort
        // runs after them.
        super.broadcast(event);
        if (event instanceof ToggleSortEvent) {
            String column = ((ToggleSortEvent) event).getSortColumnName();
            IListModel model = getDataModel();
            if (column == null || model == null) {
                return;
            }
            // Example: if the list is sorted on "name" ascending, another click on "name" sorts
            // descending, while a click on "date" sorts ascending whatever the previous direction.
            boolean ascending = column.equals(currentlySortedColumn) ? !getSortAscending() : true;
            currentlySortedColumn = column;
            // The new direction is stored locally, so from now on it overrides any sortAscending
            // binding.
            sortAscending = Boolean.valueOf(ascending);
            model.addFilter(new SortFilter(new String[] {column}, Boolean.valueOf(ascending)));
        }
    }

    /**
     * The per-row value of the "jsSelectId" binding, passed to the row's click function.
     */
    public Object getJsSelectId() {
        // There is no local value, so each call evaluates the binding, which yields a per-row
        // result while a row's var entry is set.
        return getBound("jsSelectId", null);
    }

    public boolean isCheckboxAdded() {
        return checkboxAdded;
    }

    public void setCheckboxAdded(boolean checkboxAdded) {
        this.checkboxAdded = checkboxAdded;
    }

    // a local value wins over the binding of the same name
    private Object getBound(String name, Object local) {
        // Once a setter has stored a non-null value, the binding of that name is never read again.
        if (local != null) {
            return local;
        }
        ValueBinding vb = getValueBinding(name);
        return vb == null ? null : vb.getValue(getFacesContext());
    }

    public String getVar() {
        return (String) getBound("var", var);
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getSortColumnNames() {
        return (String) getBound("sortColumnNames", sortColumnNames);
    }

    public void setSortColumnNames(String sortColumnNames) {
        this.sortColumnNames = sortColumnNames;
    }

    public boolean getSortAscending() {
        Boolean b = (Boolean) getBound("sortAscending", sortAscending);
        // An unset value reads as ascending.
        return b == null || b.booleanValue();
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = Boolean.valueOf(sortAscending);
    }

    /**
     * Rows per page; -1 (unset) shows the whole data set.
     */
    public int getRows() {
        Number n = (Number) getBound("rows", rows);
        // A bound value may be any Number and is truncated to an int.
        return n == null ? -1 : n.intValue();
    }

    public void setRows(int rows) {
        this.rows = Integer.valueOf(rows);
    }

    public String getJsSelectFunction() {
        return (String) getBound("jsSelectFunction", jsSelectFunction);
    }

    public void setJsSelectFunction(String jsSelectFunction) {
        this.jsSelectFunction = jsSelectFunction;
    }

    public String getSelectColumn() {
        return (String) getBound("selectColumn", selectColumn);
    }

    public void setSelectColumn(String selectColumn) {
        this.selectColumn = selectColumn;
    }

    public boolean isSingleSelect() {
        Boolean b = (Boolean) getBound("singleSelect", singleSelect);
        return b != null && b.booleanValue();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = Boolean.valueOf(singleSelect);
    }

    public boolean isHighlightJSSelectRow() {
        Boolean b = (Boolean) getBound("highlightJSSelectRow", highlightJSSelectRow);
        return b != null && b.booleanValue();
    }

    public void setHighlightJSSelectRow(boolean highlightJSSelectRow) {
        this.highlightJSSelectRow = Boolean.valueOf(highlightJSSelectRow);
    }

    public String getDisabledCheckboxIds() {
        return (String) getBound("disabledCheckboxIds", disabledCheckboxIds);
    }

    public void setDisabledCheckboxIds(String disabledCheckboxIds) {
        this.disabledCheckboxIds = disabledCheckboxIds;
    }

    public String getStyleClass() {
        return (String) getBound("styleClass", styleClass);
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public Object saveState(FacesContext context) {
        // The array layout must match restoreState index for index; rowIndex is not saved, so a
        // restored list starts with no row selected.
        return new Object[] {super.saveState(context), var, sortColumnNames, sortAscending, rows,
                jsSelectFunction, selectColumn, singleSelect, highlightJSSelectRow, disabledCheckboxIds,
                styleClass, Integer.valueOf(firstRow), currentlySortedColumn, Boolean.valueOf(checkboxAdded)};
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        var = (String) values[1];
        sortColumnNames = (String) values[2];
        sortAscending = (Boolean) values[3];
        rows = (Integer) values[4];
        jsSelectFunction = (String) values[5];
        selectColumn = (String) values[6];
        singleSelect = (Boolean) values[7];
        highlightJSSelectRow = (Boolean) values[8];
        disabledCheckboxIds = (String) values[9];
        styleClass = (String) values[10];
        // saveState always boxes slots 11 and 13 as non-null values, so unboxing them cannot hit a
        // null.
        firstRow = ((Integer) values[11]).intValue();
        currentlySortedColumn = (String) values[12];
        checkboxAdded = ((Boolean) values[13]).booleanValue();
    }
}
