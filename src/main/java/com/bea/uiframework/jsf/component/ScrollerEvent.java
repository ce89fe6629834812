/*
 * Turns a list scroller's request parameter into a paging action code and, for direct page jumps,
 * a target page number. UIListScroller.broadcast reads both values to move the list's start row.
 */
package com.bea.uiframework.jsf.component;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

public class ScrollerEvent extends ActionEvent {
    public static final int LAST_PAGE = 1;
    public static final int FAST_FORWARD = 2;
    public static final int FIRST_PAGE = 3;
    public static final int FAST_REWIND = 4;
    public static final int PAGE_NAVIGATE = 5;
    
    private int actionType = -1;
    private int currentPageNo = -1;

    public ScrollerEvent(UIComponent component, String parameter) {
        super(component);
        if (parameter == null || parameter.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter value!");
        }
        
        // Prefixes are checked in order. A parameter that matches none leaves actionType at -1,
        // which broadcast's switch ignores.
        if (parameter.startsWith("ix_lp")) {
            actionType = ScrollerEvent.LAST_PAGE;
        }
        else if (parameter.startsWith("ix_ff")) {
            actionType = ScrollerEvent.FAST_FORWARD;
        }
        else if (parameter.startsWith("ix_fp")) {
            actionType = ScrollerEvent.FIRST_PAGE;
        }
        else if (parameter.startsWith("ix_fr")) {
            actionType = ScrollerEvent.FAST_REWIND;
        }
        else if (parameter.startsWith("ix_pn_")) {
            actionType = ScrollerEvent.PAGE_NAVIGATE;

            // Parse the page number value
            try {
                // "ix_pn_" is six characters, so "ix_pn_3" gives page 3. A non-numeric tail is
                // rethrown as IllegalArgumentException. For other actions the page number stays
                // -1.
                currentPageNo = Integer.valueOf(parameter.substring(6));
            }
            catch (Exception e) {
                throw new IllegalArgumentException("Invalid parameter value!");
            }
        }
    }

    public int getActionType() {
        return actionType;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

}
