/*
 * Applies the index, modes and styleType tag attributes to a TableStyle component when Facelets
 * creates it, after the base control handler has run. For each attribute present, an EL expression
 * becomes a legacy ValueBinding registered under the name TableStyle passes to getPropertyValue
 * ("Index", "Modes", "StyleType"). A literal is converted as a String using the current request
 * and set directly. Absent attributes leave the component's defaults in place.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPControlHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class TableStyleHandler extends XPControlHandler {

    public TableStyleHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) 
    {

        super.onComponentCreated(ctx, component, parent);

        FacesContext context = ctx.getFacesContext();
        HttpServletRequest req = (HttpServletRequest) context
                .getExternalContext().getRequest();
        // The cast assumes the tag produced a TableStyle component; any other type raises
        // ClassCastException.
        TableStyle control = (TableStyle) component;

        TagAttribute tagAttr = null;

        // getIndex lowercases the text it reads, so a literal such as "Even" is stored as given
        // and later read as "even".
        tagAttr = this.getAttribute("index");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Index", vb);
            } else {
                String index = tagAttr.getValue();
                if (index != null) {
                    Object attr = JSFUtility.convertTagAttribute(index,
                            "java.lang.String", req);
                    control.setIndex((String) attr);
                }
            }
        }

        // modes also comes back lowercased through getModes, and defaults to an empty string when
        // never set.
        tagAttr = this.getAttribute("modes");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Modes", vb);
            } else {
                String modes = tagAttr.getValue();
                if (modes != null) {
                    Object attr = JSFUtility.convertTagAttribute(modes,
                            "java.lang.String", req);
                    control.setModes((String) attr);
                }
            }
        }

        // Any literal other than a case-insensitive "column" is later read as "row" by
        // getStyleType.
        tagAttr = this.getAttribute("styleType");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("StyleType", vb);
            } else {
                String styleType = tagAttr.getValue();
                if (styleType != null) {
                    Object attr = JSFUtility.convertTagAttribute(styleType,
                            "java.lang.String", req);
                    control.setStyleType((String) attr);
                }
            }
        }

    }
}
