/*
 * Action event that carries the name of the column whose sort should toggle. The name is stored as
 * given, even if null.
 */
package com.bea.uiframework.jsf.component;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

public class ToggleSortEvent extends ActionEvent {
    
    String sortColumnName = null;

    public ToggleSortEvent(UIComponent component, String sortColName) {
        super(component);
        sortColumnName = sortColName;
    }

    public String getSortColumnName() {
        return sortColumnName;
    }  
}
