/*
 * Exposes a template's optional header, footer and separator facets as IXPControl wrappers,
 * returning null when a facet is absent.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPControlWrapper;

import javax.faces.component.UIComponent;

public abstract class XPItemTemplate extends XPControl {
    private static final String HEADER_FACET_NAME = "header";
    private static final String FOOTER_FACET_NAME = "footer";
    private static final String SEPARATOR_FACET_NAME = "separator";

    public IXPControl GetHeader() {
        // Each call builds a new wrapper around the facet, so two calls return different objects
        // for the same component.
        UIComponent rtn = getFacets().get(HEADER_FACET_NAME);
        return (rtn != null) ? new XPControlWrapper(rtn) : null;
    }

    public IXPControl GetFooter() {
        UIComponent rtn = getFacets().get(FOOTER_FACET_NAME);
        return (rtn != null) ? new XPControlWrapper(rtn) : null;
    }

    public IXPControl GetSeparator() {
        UIComponent rtn = getFacets().get(SEPARATOR_FACET_NAME);
        return (rtn != null) ? new XPControlWrapper(rtn) : null;
    }
}
