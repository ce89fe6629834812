/*
 * Processes a data list's facets once, then its rendered children once per row. Each row is
 * selected with setItemIndex before the model is asked whether that row exists, and the first
 * missing row ends the loop.
 */
package com.bea.opencontrols.data;

import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public abstract class XPFieldTemplate extends XPDataList {

    protected void processFacets(FacesContext context, int processAction) {
        for (Iterator it  = getFacets().values().iterator(); it.hasNext();) {
            UIComponent kid = (UIComponent)it.next();
            process(context, kid, processAction);
        }
    }

    protected void processDataListChildren(FacesContext context, int processAction) {
        IXPDataListModel model = getModel();
        int first = model.getStartIndex();
        int last = model.getEndIndex();
        // An end index of -1 means no upper bound, so the loop then ends only when the model
        // reports no item at the selected row.
        for (int rowIndex = first; (last == -1 || rowIndex < last); rowIndex++) {
            setItemIndex(rowIndex);
            if (!model.isItemAvailable())
                break;

// process the children
            for  (Iterator it = getChildren().iterator(); it.hasNext();) {
                UIComponent kid = (UIComponent)it.next();
                // A child that is not rendered is skipped for this row only and is checked again
                // on each later row.
                if (!kid.isRendered())
                    continue;

                process(context, kid, processAction);
            }
        }
    }
}
