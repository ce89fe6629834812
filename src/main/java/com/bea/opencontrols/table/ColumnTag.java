/*
 * JSP tag counterpart of the Facelets column handler. Setters record each attribute's raw text in
 * a field, and setProperties later transfers the non-null ones onto a Column component. A value
 * reference becomes a ValueBinding from the Application, stored under a capitalized key. Other
 * text is converted through JSFUtility and passed to the typed setter. release clears every field
 * after the superclass, and the tag reports a fixed component type and a null renderer type.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ColumnTag extends XPControlTag
{
    /**
     * Each field holds the attribute text exactly as written in the page until setProperties runs.
     * Null means the attribute was not given, and that attribute is skipped.
     */
    private String cellFocus = null;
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
    private String noWrap = null;
    private String cssStyle = null;
    
    public ColumnTag()
    {
        super();
    }

    public void release()
    {
        // The superclass is released first, then every column field is reset to null. A reused tag
        // instance therefore starts with no attributes from its previous use.
        super.release();
        cellFocus = null;
        onClick = null;
        onDblClick = null;
        onContextMenu = null;
        onMouseOver = null;
        onMouseOut = null;
        onMouseDown = null;
        onMouseUp = null;
        onMouseMove = null;
        onKeyPress = null;
        onKeyDown = null;
        onKeyUp = null;
        noWrap = null;
        cssStyle = null;
    }
    
    /**
     * Runs after the tag's setters. The superclass is called first so base properties are applied
     * before the column-specific ones.
     */
    public void setProperties(UIComponent component)
    {
        super.setProperties(component);
        FacesContext context = FacesContext.getCurrentInstance();
        // The request is used only for literal conversion. The cast throws if the request is not
        // an HttpServletRequest.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        // The cast throws ClassCastException if the component created for this tag is not a
        // Column.
        Column control = (Column)component;

        // A cell-focus value is used only when it is a value reference. Plain text is ignored
        // without error, matching the Facelets handler.
        if (cellFocus != null && isValueReference(cellFocus))
        {
            // The method must accept (Table, Integer, Integer, Object). This is the same signature
            // the Facelets handler builds.
            Class[] paramTypes = {Table.class, Integer.class, Integer.class, Object.class};
            // createMethodBinding resolves the expression text against the parameter types above
            // and returns a binding for setCellFocus.
            MethodBinding mb = context.getApplication().createMethodBinding(cellFocus, paramTypes);
            control.setCellFocus(mb);
        }

        if (onClick != null)
        {
            // The inherited isValueReference check decides between a live binding and a one-time
            // literal. Only value-reference text is handed to createValueBinding.
            if (isValueReference(onClick))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onClick);
                // The key "OnClick" is the same one Columns passes to getPropertyValue, and the
                // same one the Facelets handler binds under.
                control.setValueBinding("OnClick", vb);
            }
            else {
                // Literal text is converted as "java.lang.String" and cast. A non-String
                // conversion result would throw ClassCastException.
                Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                control.setOnClick((String)attr);}
        }

        // The remaining event handlers, through onKeyUp, repeat the onClick logic. Only their keys
        // and setters differ.
        if (onDblClick != null)
        {
            if (isValueReference(onDblClick))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
                control.setValueBinding("OnDblClick", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                control.setOnDblClick((String)attr);}
        }

        if (onContextMenu != null)
        {
            if (isValueReference(onContextMenu))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
                control.setValueBinding("OnContextMenu", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                control.setOnContextMenu((String)attr);}
        }

        if (onMouseOver != null)
        {
            if (isValueReference(onMouseOver))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
                control.setValueBinding("OnMouseOver", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                control.setOnMouseOver((String)attr);}
        }

        if (onMouseOut != null)
        {
            if (isValueReference(onMouseOut))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
                control.setValueBinding("OnMouseOut", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                control.setOnMouseOut((String)attr);}
        }

        if (onMouseDown != null)
        {
            if (isValueReference(onMouseDown))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
                control.setValueBinding("OnMouseDown", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                control.setOnMouseDown((String)attr);}
        }

        if (onMouseUp != null)
        {
            if (isValueReference(onMouseUp))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
                control.setValueBinding("OnMouseUp", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                control.setOnMouseUp((String)attr);}
        }

        if (onMouseMove != null)
        {
            if (isValueReference(onMouseMove))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
                control.setValueBinding("OnMouseMove", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                control.setOnMouseMove((String)attr);}
        }

        if (onKeyPress != null)
        {
            if (isValueReference(onKeyPress))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
                control.setValueBinding("OnKeyPress", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                control.setOnKeyPress((String)attr);}
        }

        if (onKeyDown != null)
        {
            if (isValueReference(onKeyDown))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
                control.setValueBinding("OnKeyDown", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                control.setOnKeyDown((String)attr);}
        }

        if (onKeyUp != null)
        {
            if (isValueReference(onKeyUp))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
                control.setValueBinding("OnKeyUp", vb);
            }
            else {
                Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                control.setOnKeyUp((String)attr);}
        }

        // noWrap is the one boolean attribute. A literal goes through Boolean conversion instead
        // of String.
        if (noWrap != null)
        {
            if (isValueReference(noWrap))
            {
                ValueBinding vb = context.getApplication().createValueBinding(noWrap);
                control.setValueBinding("NoWrap", vb);
            }
            else 
            {
                Object attr = JSFUtility.convertTagAttribute(noWrap, "java.lang.Boolean", req);
                // A null conversion result becomes false. Otherwise the result must be a Boolean
                // for the cast to succeed.
                control.setNoWrap(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }

        // Inline style is treated like the event handlers and lands under the "CssStyle" key.
        if (cssStyle != null)
        {
            if (isValueReference(cssStyle))
            {
                ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb);
            }
            else {
            Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
            control.setCssStyle((String)attr);
            }
        }
    }

    /**
     * The page attribute is onCellFocus, but it is stored in the field cellFocus, which
     * setProperties checks.
     */
    public void setOnCellFocus(String cellFocus)
    {
        this.cellFocus = cellFocus;
    }

    public void setOnClick(String onClick)
    {
        this.onClick = onClick;
    }

    public void setOnDblClick(String onDblClick)
    {
        this.onDblClick = onDblClick;
    }

    public void setOnContextMenu(String onContextMenu)
    {
        this.onContextMenu = onContextMenu;
    }

    public void setOnMouseOver(String onMouseOver)
    {
        this.onMouseOver = onMouseOver;
    }

    public void setOnMouseOut(String onMouseOut)
    {
        this.onMouseOut = onMouseOut;
    }

    public void setOnMouseDown(String onMouseDown)
    {
        this.onMouseDown = onMouseDown;
    }

    public void setOnMouseUp(String onMouseUp)
    {
        this.onMouseUp = onMouseUp;
    }

    public void setOnMouseMove(String onMouseMove)
    {
        this.onMouseMove = onMouseMove;
    }

    public void setOnKeyPress(String onKeyPress)
    {
        this.onKeyPress = onKeyPress;
    }

    public void setOnKeyDown(String onKeyDown)
    {
        this.onKeyDown = onKeyDown;
    }

    public void setOnKeyUp(String onKeyUp)
    {
        this.onKeyUp = onKeyUp;
    }

    public void setNoWrap(String noWrap)
    {
        this.noWrap = noWrap;
    }

    public void setCssStyle(String cssStyle)
    {
        this.cssStyle = cssStyle;
    }

    /**
     * Nothing is ever appended to the buffer, so its length is always 0. The method therefore
     * always returns null.
     */
    public String getRendererType() {
        StringBuffer rendererType =  new StringBuffer();

        return rendererType.toString().length() == 0 ? null : rendererType.toString();
    }

    public String getComponentType()
    {
        // The application resolves this component type string to the component class it creates
        // for the tag.
        return "com.bea.opencontrols.table.Column";
    }
}
