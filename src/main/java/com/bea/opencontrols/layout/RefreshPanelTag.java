/*
 * JSP tag that collects the RefreshPanel attributes from the page and applies them to the
 * component. The container calls the setters with the raw attribute strings, and then
 * setProperties copies each non-null one onto the RefreshPanel. A value reference becomes a
 * ValueBinding created by the application and stored under a capitalized key. Anything else is
 * converted through JSFUtility against the request and passed to the matching setter. release
 * clears the stored strings so that a reused tag instance starts empty.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * This is the JSP tag for binding to a RefreshPanel control instance.
 */
public class RefreshPanelTag extends XPControlTag
{
    //
    // OVERRIDDEN METHODS
    // 

    @Override
    public void release()
    {
        // Every field is reset to null because JSP containers may pool and reuse tag instances.
        // Without this, a stale value would be applied to the next panel that omits the attribute.
        super.release();
        align = null;
        cssStyle = null;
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
    }

    @Override
    public void setProperties(UIComponent component)
    {
        // Base properties are applied first; the panel-specific ones follow.
        super.setProperties(component);

		FacesContext context = FacesContext.getCurrentInstance();
		// The request is used only for literal conversion. The cast throws ClassCastException if
		// the external request is not an HttpServletRequest.
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The component is expected to be the RefreshPanel created for getComponentType; anything
        // else throws ClassCastException.
        RefreshPanel control = (RefreshPanel)component;

        // A null field means the page did not set the attribute, so the component keeps its
        // current value.
        if (align != null)
        {
            // isValueReference decides by the string's form. align="#{bean.align}" becomes a
            // ValueBinding created by the application, while align="left" is converted and set at
            // once.
            if (isValueReference(align))
            {
                ValueBinding vb = context.getApplication().createValueBinding(align);
                // The binding key matches the one RefreshPanelHandler uses, so both page
                // technologies feed the same component property.
                control.setValueBinding("Align", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
                control.setAlign((String)attr);
            }
        }
        if (cssStyle != null)
        {
            if (isValueReference(cssStyle))
            {
                ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                control.setCssStyle((String)attr);
            }
        }
        // onClick and the handlers below follow the same split; the value is stored as script
        // text, not as a method binding.
        if (onClick != null)
        {
            if (isValueReference(onClick))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onClick);
                control.setValueBinding("OnClick", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                control.setOnClick((String)attr);
            }
        }
        if (onDblClick != null)
        {
            if (isValueReference(onDblClick))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
                control.setValueBinding("OnDblClick", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                control.setOnDblClick((String)attr);
            }
        }
        if (onContextMenu != null)
        {
            if (isValueReference(onContextMenu))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
                control.setValueBinding("OnContextMenu", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                control.setOnContextMenu((String)attr);
            }
        }
        if (onMouseOver != null)
        {
            if (isValueReference(onMouseOver))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
                control.setValueBinding("OnMouseOver", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                control.setOnMouseOver((String)attr);
            }
        }
        if (onMouseOut != null)
        {
            if (isValueReference(onMouseOut))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
                control.setValueBinding("OnMouseOut", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                control.setOnMouseOut((String)attr);
            }
        }
        if (onMouseDown != null)
        {
            if (isValueReference(onMouseDown))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
                control.setValueBinding("OnMouseDown", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                control.setOnMouseDown((String)attr);
            }
        }
        if (onMouseUp != null)
        {
            if (isValueReference(onMouseUp))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
                control.setValueBinding("OnMouseUp", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                control.setOnMouseUp((String)attr);
            }
        }
        // onMouseMove is handled the same way here, although RefreshPanelRenderer writes it
        // through a different helper from the other event attributes.
        if (onMouseMove != null)
        {
            if (isValueReference(onMouseMove))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
                control.setValueBinding("OnMouseMove", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                control.setOnMouseMove((String)attr);
            }
        }
        if (onKeyPress != null)
        {
            if (isValueReference(onKeyPress))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
                control.setValueBinding("OnKeyPress", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                control.setOnKeyPress((String)attr);
            }
        }
        if (onKeyDown != null)
        {
            if (isValueReference(onKeyDown))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
                control.setValueBinding("OnKeyDown", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                control.setOnKeyDown((String)attr);
            }
        }
        // onKeyUp is the last attribute copied. A new attribute needs a field, a setter, a reset
        // in release, and a block here.
        if (onKeyUp != null)
        {
            if (isValueReference(onKeyUp))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
                control.setValueBinding("OnKeyUp", vb);
            }
            else
            {
				Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                control.setOnKeyUp((String)attr);
            }
        }
    }

    //
    // PUBLIC METHODS
    //

    public void setAlign(String align)
    {
        // The setters only store the raw attribute text; nothing is converted or bound until
        // setProperties runs.
        this.align = align;
    }

    public void setCssStyle(String cssStyle)
    {
        this.cssStyle = cssStyle;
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

    public String getRendererType()
    {
        // The literal is non-empty, so the length check always yields rt rather than null. The
        // renderer type therefore equals the component type returned below.
        String rt = "com.bea.opencontrols.layout.RefreshPanel";
		return (rt.toString().length() == 0) ? null : rt;
    }

    public String getComponentType()
    {
        // This type is used to create the component that setProperties later casts to
        // RefreshPanel.
        return "com.bea.opencontrols.layout.RefreshPanel";
    }

    //
    // PRIVATE VARIABLES
    //
    private String align = null;
    /**
     * Each field holds one raw attribute string, null until its setter is called and null again
     * after release.
     */
    private String cssStyle = null;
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
}
