/*
 * Configures a Detail component from a JSP tag, in parallel with the Facelets DetailHandler. The
 * container calls one setter per attribute written on the page, and each setter stores the raw
 * string. setProperties then runs on the component JSF created for the type named in
 * getComponentType. For each stored value, isValueReference decides whether to create a binding
 * through the Application or to convert the literal with JSFUtility and call the component's
 * setter. release resets every field to null so a reused tag instance starts with no attributes
 * set.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * JSP tag class for Detail; its setters receive the page's attribute strings before setProperties
 * applies them to the component.
 */
public class DetailTag extends XPControlTag {

    /**
     * Each field holds the attribute's raw text exactly as written, with null meaning not given.
     * This field is filled by setOnShowDetail, so the attribute name differs from the field name.
     */
    private String showDetail = null;
    private String detailIcon = null;
    private String activeDetailIcon = null;
    private String headerClass = null;
    private String headerStyle = null;
    private String footerClass = null;
    private String footerStyle = null;
    private String animated = null;
    private String onClick = null;
    private String onDblClick = null;
    private String onContextMenu = null;
    private String onMouseOver = null;
    private String onMouseOut = null;
    private String onMouseDown = null;
    private String onMouseUp = null;
    private String onMouseMove = null;
    private String onKeyPress = null;
    private String onKeyDown = null;
    private String onKeyUp = null;
    private String cssStyle = null;


    /**
     * Calls the base release first, then clears every Detail-specific field. Without this, a value
     * from one use of a pooled tag instance would be applied again on the next use that omits the
     * attribute.
     */
    public void release() {
        super.release();

        this.showDetail = null;
        this.detailIcon = null;
        this.activeDetailIcon = null;
        this.headerClass = null;
        this.headerStyle = null;
        this.footerClass = null;
        this.footerStyle = null;
        this.animated = null;
        this.onClick = null;
        this.onDblClick = null;
        this.onContextMenu = null;
        this.onMouseOver = null;
        this.onMouseOut = null;
        this.onMouseDown = null;
        this.onMouseUp = null;
        this.onMouseMove = null;
        this.onKeyPress = null;
        this.onKeyDown = null;
        this.onKeyUp = null;
        this.cssStyle = null;

    }


    /**
     * Runs after the setters. Only non-null fields are applied, each in its own block, so omitted
     * attributes leave the component's values alone.
     */
    public void setProperties(UIComponent component) {

        // Lets the base tag apply its common properties first.
        super.setProperties(component);

        // A JSP tag has no Facelet context, so the FacesContext comes from the current thread's
        // instance.
        FacesContext context = FacesContext.getCurrentInstance();
        // Needed only as an argument to convertTagAttribute; the cast fails if the request is not
        // an HttpServletRequest.
        HttpServletRequest req = ((HttpServletRequest)context.getExternalContext().getRequest());
        // Throws ClassCastException if the component created for this tag is not a Detail.
        Detail control = (Detail)component;

        if (this.showDetail != null) {
            // Only a value reference becomes a method binding. The bound method must accept an
            // Integer, a Table and a Detail, in that order.
            if (isValueReference(this.showDetail)) {
		    	Class[] paramTypes = { Integer.class,
										com.bea.opencontrols.table.Table.class,
										com.bea.opencontrols.table.Detail.class };
            	// The Application resolves the expression against these parameter types to build
            	// the binding.
            	javax.faces.el.MethodBinding mb = context.getApplication().createMethodBinding(this.showDetail,paramTypes);
            	control.setShowDetail(mb);
            }        	
        }

        // Same decision as in the Facelets handler. "#{bean.icon}" is a value reference, so
        // createValueBinding builds a binding stored under "DetailIcon". "plus.gif" is converted
        // as java.lang.String and passed to setDetailIcon. Unlike the handler, createValueBinding
        // receives no expected type.
        if (this.detailIcon != null) {
            if (isValueReference(this.detailIcon)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.detailIcon);
                control.setValueBinding("DetailIcon", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.detailIcon, "java.lang.String", req);
                control.setDetailIcon((String)attr);
            }
        }

        // Same handling as detailIcon, key "ActiveDetailIcon".
        if (this.activeDetailIcon != null) {
            if (isValueReference(this.activeDetailIcon)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.activeDetailIcon);
                control.setValueBinding("ActiveDetailIcon", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.activeDetailIcon, "java.lang.String", req);
                control.setActiveDetailIcon((String)attr);
            }
        }

        // Key "HeaderClass" or setter setHeaderClass.
        if (this.headerClass != null) {
            if (isValueReference(this.headerClass)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.headerClass);
                control.setValueBinding("HeaderClass", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.headerClass, "java.lang.String", req);
                control.setHeaderClass((String)attr);
            }
        }

        // Key "HeaderStyle" or setter setHeaderStyle.
        if (this.headerStyle != null) {
            if (isValueReference(this.headerStyle)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.headerStyle);
                control.setValueBinding("HeaderStyle", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.headerStyle, "java.lang.String", req);
                control.setHeaderStyle((String)attr);
            }
        }

        // Key "FooterClass" or setter setFooterClass.
        if (this.footerClass != null) {
            if (isValueReference(this.footerClass)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.footerClass);
                control.setValueBinding("FooterClass", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.footerClass, "java.lang.String", req);
                control.setFooterClass((String)attr);
            }
        }

        // Key "FooterStyle" or setter setFooterStyle.
        if (this.footerStyle != null) {
            if (isValueReference(this.footerStyle)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.footerStyle);
                control.setValueBinding("FooterStyle", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.footerStyle, "java.lang.String", req);
                control.setFooterStyle((String)attr);
            }
        }

        // A reference is bound under "Animated" without a declared type. A literal is converted to
        // java.lang.Boolean, and a null result sets animated to false.
        if (this.animated != null) {
            if (isValueReference(this.animated)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.animated);
                control.setValueBinding("Animated", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.animated, "java.lang.Boolean", req);
                control.setAnimated(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }

        // Event attributes from onClick through onKeyUp share the String pattern, each keyed by
        // its name with a leading capital.
        if (this.onClick != null) {
            if (isValueReference(this.onClick)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onClick);
                control.setValueBinding("OnClick", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onClick, "java.lang.String", req);
                control.setOnClick((String)attr);
            }
        }

        // Key "OnDblClick" or setter setOnDblClick.
        if (this.onDblClick != null) {
            if (isValueReference(this.onDblClick)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onDblClick);
                control.setValueBinding("OnDblClick", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onDblClick, "java.lang.String", req);
                control.setOnDblClick((String)attr);
            }
        }

        // Key "OnContextMenu" or setter setOnContextMenu.
        if (this.onContextMenu != null) {
            if (isValueReference(this.onContextMenu)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onContextMenu);
                control.setValueBinding("OnContextMenu", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onContextMenu, "java.lang.String", req);
                control.setOnContextMenu((String)attr);
            }
        }

        // Key "OnMouseOver" or setter setOnMouseOver.
        if (this.onMouseOver != null) {
            if (isValueReference(this.onMouseOver)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOver);
                control.setValueBinding("OnMouseOver", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onMouseOver, "java.lang.String", req);
                control.setOnMouseOver((String)attr);
            }
        }

        // Key "OnMouseOut" or setter setOnMouseOut.
        if (this.onMouseOut != null) {
            if (isValueReference(this.onMouseOut)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOut);
                control.setValueBinding("OnMouseOut", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onMouseOut, "java.lang.String", req);
                control.setOnMouseOut((String)attr);
            }
        }

        // Key "OnMouseDown" or setter setOnMouseDown.
        if (this.onMouseDown != null) {
            if (isValueReference(this.onMouseDown)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onMouseDown);
                control.setValueBinding("OnMouseDown", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onMouseDown, "java.lang.String", req);
                control.setOnMouseDown((String)attr);
            }
        }

        // Key "OnMouseUp" or setter setOnMouseUp.
        if (this.onMouseUp != null) {
            if (isValueReference(this.onMouseUp)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onMouseUp);
                control.setValueBinding("OnMouseUp", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onMouseUp, "java.lang.String", req);
                control.setOnMouseUp((String)attr);
            }
        }

        // Key "OnMouseMove" or setter setOnMouseMove.
        if (this.onMouseMove != null) {
            if (isValueReference(this.onMouseMove)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onMouseMove);
                control.setValueBinding("OnMouseMove", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onMouseMove, "java.lang.String", req);
                control.setOnMouseMove((String)attr);
            }
        }

        // Key "OnKeyPress" or setter setOnKeyPress.
        if (this.onKeyPress != null) {
            if (isValueReference(this.onKeyPress)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onKeyPress);
                control.setValueBinding("OnKeyPress", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onKeyPress, "java.lang.String", req);
                control.setOnKeyPress((String)attr);
            }
        }

        // Key "OnKeyDown" or setter setOnKeyDown.
        if (this.onKeyDown != null) {
            if (isValueReference(this.onKeyDown)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onKeyDown);
                control.setValueBinding("OnKeyDown", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onKeyDown, "java.lang.String", req);
                control.setOnKeyDown((String)attr);
            }
        }

        // Key "OnKeyUp" or setter setOnKeyUp.
        if (this.onKeyUp != null) {
            if (isValueReference(this.onKeyUp)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.onKeyUp);
                control.setValueBinding("OnKeyUp", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.onKeyUp, "java.lang.String", req);
                control.setOnKeyUp((String)attr);
            }
        }

        // Key "CssStyle" or setter setCssStyle; the last attribute applied.
        if (this.cssStyle != null) {
            if (isValueReference(this.cssStyle)) {
                javax.faces.el.ValueBinding vb = context.getApplication().createValueBinding(this.cssStyle);
                control.setValueBinding("CssStyle", vb);
            }
            else {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(this.cssStyle, "java.lang.String", req);
                control.setCssStyle((String)attr);
            }
        }

    }

    /**
     * Maps the page attribute onShowDetail to the showDetail field.
     */
    public void setOnShowDetail(String showDetail) {
        this.showDetail = showDetail;
    }

    public void setDetailIcon(String detailIcon) {
        this.detailIcon = detailIcon;
    }

    public void setActiveDetailIcon(String activeDetailIcon) {
        this.activeDetailIcon = activeDetailIcon;
    }

    public void setHeaderClass(String headerClass) {
        this.headerClass = headerClass;
    }

    public void setHeaderStyle(String headerStyle) {
        this.headerStyle = headerStyle;
    }

    public void setFooterClass(String footerClass) {
        this.footerClass = footerClass;
    }

    public void setFooterStyle(String footerStyle) {
        this.footerStyle = footerStyle;
    }

    /**
     * Receives the text as written; turning it into a boolean waits until setProperties.
     */
    public void setAnimated(String animated) {
        this.animated = animated;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public void setOnDblClick(String onDblClick) {
        this.onDblClick = onDblClick;
    }

    public void setOnContextMenu(String onContextMenu) {
        this.onContextMenu = onContextMenu;
    }

    public void setOnMouseOver(String onMouseOver) {
        this.onMouseOver = onMouseOver;
    }

    public void setOnMouseOut(String onMouseOut) {
        this.onMouseOut = onMouseOut;
    }

    public void setOnMouseDown(String onMouseDown) {
        this.onMouseDown = onMouseDown;
    }

    public void setOnMouseUp(String onMouseUp) {
        this.onMouseUp = onMouseUp;
    }

    public void setOnMouseMove(String onMouseMove) {
        this.onMouseMove = onMouseMove;
    }

    public void setOnKeyPress(String onKeyPress) {
        this.onKeyPress = onKeyPress;
    }

    public void setOnKeyDown(String onKeyDown) {
        this.onKeyDown = onKeyDown;
    }

    public void setOnKeyUp(String onKeyUp) {
        this.onKeyUp = onKeyUp;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }

    /**
     * The buffer starts empty and nothing is appended, so the length test always picks null.
     */
    public String getRendererType() {
        StringBuffer rt = new StringBuffer("");
        return rt.toString().length() == 0 ? null : rt.toString();
    }

    /**
     * JSF creates the component from this type string, and setProperties then casts the result to
     * Detail.
     */
    public String getComponentType() {
        return "com.bea.opencontrols.table.Detail";
    }

}
