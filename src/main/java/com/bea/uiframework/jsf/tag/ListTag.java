/*
 * Tag handler for the list component: its setters store each attribute as a raw string, and
 * setProperties passes them to the new component through helpers of UIBaseTag. sortAscending,
 * singleSelect and highlightJSSelectRow go through the boolean helper, rows through the integer
 * helper, value and jsSelectId through setValueBinding, and the rest go through the string helper.
 * release clears every attribute so a reused handler starts empty.
 */
package com.bea.uiframework.jsf.tag;

import javax.faces.component.UIComponent;

/**
 * Tag for creating a List.
 * 
 */
public class ListTag extends UIBaseTag
{
    private String var;
    private String value;
    private String sortColumnNames;
    private String sortAscending;
    private String rows;
    private String jsSelectFunction;
    private String jsSelectId;
    private String selectColumn;
    private String singleSelect;
    private String highlightJSSelectRow;
    private String disabledCheckboxIds;
    private String styleClass;
   

    public ListTag()
    {
    }

    /**
     * Component and renderer type are the same string; JSF uses the first to create the component
     * and the second, with the component family, to pick its renderer.
     */
    public String getComponentType()
    {
        return "com.bea.uiframework.List";
    }

    public String getRendererType()
    {
        return "com.bea.uiframework.List";
    }

    /**
     * Set the properties.
     * @param component
     */
    public void setProperties(UIComponent component)
    {
        
        // value and jsSelectId are passed to setValueBinding, not to the plain property helpers
        // used for the other attributes.
        setValueBinding(component,"value",value);
        setStringProperty(component, "var", var);
        setStringProperty(component, "sortColumnNames", sortColumnNames);
        setBooleanProperty(component, "sortAscending", sortAscending);
        // rows is the page size that UIListScrollerRenderer divides by when it counts pages.
        setIntegerProperty(component, "rows", rows);        
        setStringProperty(component, "jsSelectFunction", jsSelectFunction);
        setValueBinding(component,"jsSelectId",jsSelectId);
        setStringProperty(component, "selectColumn", selectColumn);
        setBooleanProperty(component, "singleSelect", singleSelect);
        setBooleanProperty(component, "highlightJSSelectRow", highlightJSSelectRow);        
        setStringProperty(component, "disabledCheckboxIds", disabledCheckboxIds);        
        setStringProperty(component,"styleClass",styleClass);
    }

    public void release()
    {
        // Calls the base release first, then resets this tag's own attributes to null.
        super.release();
        this.var = null;
        this.value = null;
        this.sortColumnNames = null;
        this.sortAscending = null;
        this.rows = null;
        this.jsSelectFunction =null;
        this.jsSelectId = null;
        this.selectColumn = null;
        this.singleSelect = null;
        this.highlightJSSelectRow = null;
        this.disabledCheckboxIds = null;
        this.styleClass = null;
    }

    public void setRows(String rows)
    {
        this.rows = rows;
    }

    public void setSortAscending(String sortAscending)
    {
        this.sortAscending = sortAscending;
    }

    public void setSortColumnNames(String sortColumnNames)
    {
        this.sortColumnNames = sortColumnNames;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setVar(String var)
    {
        this.var = var;
    }
    
    public void setJsSelectFunction(String jsSelectFunction)
    {
        this.jsSelectFunction = jsSelectFunction;
    }

    public void setJsSelectId(String jsSelectId)
    {
        this.jsSelectId = jsSelectId;
    }

    public void setSelectColumn(String selectColumn)
    {
        this.selectColumn = selectColumn;
    }

    public void setSingleSelect(String singleSelect)
    {
        this.singleSelect = singleSelect;
    }

    public void setHighlightJSSelectRow(String highlightJSSelectRow)
    {
        this.highlightJSSelectRow = highlightJSSelectRow;
    }

    public void setDisabledCheckboxIds(String disabledCheckboxIds)
    {
        this.disabledCheckboxIds = disabledCheckboxIds;
    }

    public void setStyleClass(String styleClass)
    {
        this.styleClass = styleClass;
    }
    

}
