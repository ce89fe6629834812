/*
 * Carries the attributes of a JSP tag over to a Dialog component. The JSP container hands each
 * attribute to a setter as a raw string, which is only stored. setProperties then runs the base
 * tag's handling and takes each attribute that was set: an expression becomes a value binding, and
 * a literal is converted to the type noted beside its field and passed to the matching Dialog
 * setter. release resets every stored string to null, so a handler that is used again applies only
 * the attributes of its new tag. getComponentType and getRendererType name the component JSF
 * creates and the renderer that draws it.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * JSP tag class for the Dialog control. Attribute values are either value
 * binding expressions or literals converted to the property's type.
 */
public class DialogTag extends XPControlTag
{
    //
    // Release all allocated resources.
    //
    @Override
    public void release()
    {
        // Clears the base tag's state as well as the Dialog attributes below.
        super.release();
        // Null is the "not given" marker that setProperties checks for each attribute, so a field
        // left set here would be applied again to the next component even if its tag omits that
        // attribute.
        this.listenTo = null;
        this.eventNames = null;
        this.cssStyle = null;
        this.temporary = null;
        this.modal = null;
        this.opened = null;
        this.maximized = null;
        this.jsObjectName = null;
        this.align = null;
        this.verticalAlign = null;
        this.offsetX = null;
        this.offsetY = null;
        this.resize = null;
        this.dragAndDrop = null;
        this.title = null;
        this.titleColor = null;
        this.titleBarColor = null;
        this.displayCloseButton = null;
        this.displayMaximizeButton = null;
        this.titleBar = null;
        this.dropShadow = null;
        this.onMouseOver = null;
        this.onMouseOut = null;
        this.onMouseUp = null;
        this.onMouseDown = null;
        this.onKeyPress = null;
        this.onKeyDown = null;
        this.onKeyUp = null;
    }

    //
    // Set the properties specific to this component
    //
    @Override
    public void setProperties(UIComponent component)
    {
        // Runs the base tag's property handling first, so the Dialog-specific values below are
        // written after whatever the base tag sets.
        super.setProperties(component);
        FacesContext context = FacesContext.getCurrentInstance();
        // The request is passed to every literal conversion below; this cast requires the external
        // request to be an HttpServletRequest and throws ClassCastException otherwise.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        // The component was created from getComponentType, so it has to be a Dialog for this cast
        // to succeed.
        Dialog control = (Dialog)component;

		// Every attribute below follows one pattern: null means the tag did not give it and the
		// component is left as it is; an expression becomes a value binding; anything else is a
		// literal that is converted and set once.
		if (listenTo != null)
        {
            if (isValueReference(listenTo))
            {
                // The expression is stored as a binding rather than evaluated here, so its value
                // is not fixed at tag time.
                ValueBinding vb = context.getApplication().createValueBinding(listenTo);
                // Binding keys are the property name with a leading capital, ListenTo for
                // listenTo; Divider reads its own property back under the same kind of key,
                // Position.
                control.setValueBinding("ListenTo", vb);
            }
            else
            {
                // The target type is passed as a class name string and the result is cast to
                // String, so a null result reaches setListenTo as null.
                Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
                control.setListenTo((String)attr);
            }
        }
		if (eventNames != null)
        {
            if (isValueReference(eventNames))
            {
                ValueBinding vb = context.getApplication().createValueBinding(eventNames);
                control.setValueBinding("EventNames", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
                control.setEventNames((String)attr);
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
		if (temporary != null)
        {
            if (isValueReference(temporary))
            {
                ValueBinding vb = context.getApplication().createValueBinding(temporary);
                control.setValueBinding("Temporary", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
                // For Boolean literals a null conversion result is turned into false, so the flag
                // is always set explicitly: a result of Boolean.TRUE gives setTemporary(true) and
                // a null result gives setTemporary(false).
                control.setTemporary(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (modal != null)
        {
            if (isValueReference(modal))
            {
                ValueBinding vb = context.getApplication().createValueBinding(modal);
                control.setValueBinding("Modal", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
                // Same null-to-false rule as temporary; modal, opened, maximized, resize,
                // dragAndDrop, displayCloseButton, displayMaximizeButton, titleBar and dropShadow
                // all use it.
                control.setModal(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (opened != null)
        {
            if (isValueReference(opened))
            {
                ValueBinding vb = context.getApplication().createValueBinding(opened);
                control.setValueBinding("Opened", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
                control.setOpened(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (maximized != null)
        {
            if (isValueReference(maximized))
            {
                ValueBinding vb = context.getApplication().createValueBinding(maximized);
                control.setValueBinding("Maximized", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(maximized, "java.lang.Boolean", req);
                control.setMaximized(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (jsObjectName != null)
        {
            if (isValueReference(jsObjectName))
            {
                ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
                control.setValueBinding("JsObjectName", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
                control.setJsObjectName((String)attr);
            }
        }
		if (align != null)
        {
            if (isValueReference(align))
            {
                ValueBinding vb = context.getApplication().createValueBinding(align);
                control.setValueBinding("Align", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
                control.setAlign((String)attr);
            }
        }
		if (verticalAlign != null)
        {
            if (isValueReference(verticalAlign))
            {
                ValueBinding vb = context.getApplication().createValueBinding(verticalAlign);
                control.setValueBinding("VerticalAlign", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
                control.setVerticalAlign((String)attr);
            }
        }
		if (offsetX != null)
        {
            if (isValueReference(offsetX))
            {
                ValueBinding vb = context.getApplication().createValueBinding(offsetX);
                control.setValueBinding("OffsetX", vb);
            }
            else
            {
                // The literal is converted as java.lang.Integer but read through Number.intValue,
                // so any Number result is accepted; a converted 12 calls setOffsetX(12).
                Object attr = JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
                // Unlike the Boolean attributes, a null result skips the setter, so the control
                // keeps whatever offset it already had.
                if (attr != null) control.setOffsetX(((Number)attr).intValue());
            }
        }
		if (offsetY != null)
        {
            if (isValueReference(offsetY))
            {
                ValueBinding vb = context.getApplication().createValueBinding(offsetY);
                control.setValueBinding("OffsetY", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
                // Same rule as offsetX: a null conversion leaves offsetY unchanged.
                if (attr != null) control.setOffsetY(((Number)attr).intValue());
            }
        }
		if (resize != null)
        {
            if (isValueReference(resize))
            {
                ValueBinding vb = context.getApplication().createValueBinding(resize);
                control.setValueBinding("Resize", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
                control.setResize((attr != null) ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (dragAndDrop != null)
        {
            if (isValueReference(dragAndDrop))
            {
                ValueBinding vb = context.getApplication().createValueBinding(dragAndDrop);
                control.setValueBinding("DragAndDrop", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
                control.setDragAndDrop((attr != null) ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (title != null)
        {
            if (isValueReference(title))
            {
                ValueBinding vb = context.getApplication().createValueBinding(title);
                control.setValueBinding("Title", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
                control.setTitle((String)attr);
            }
        }
		if (titleColor != null)
        {
            if (isValueReference(titleColor))
            {
                ValueBinding vb = context.getApplication().createValueBinding(titleColor);
                control.setValueBinding("TitleColor", vb);
            }
            else
            {
                // Color literals are converted to the drawing Color type named by its class
                // string; the cast means the conversion has to return that type or null, and null
                // is passed on to setTitleColor.
                Object attr = JSFUtility.convertTagAttribute(titleColor, "com.bea.opencontrols.drawing.Color", req);
                control.setTitleColor((Color)attr);
            }
        }
		if (titleBarColor != null)
        {
            if (isValueReference(titleBarColor))
            {
                ValueBinding vb = context.getApplication().createValueBinding(titleBarColor);
                control.setValueBinding("TitleBarColor", vb);
            }
            else
            {
                // Same Color conversion as titleColor, applied to the title bar.
                Object attr = JSFUtility.convertTagAttribute(titleBarColor, "com.bea.opencontrols.drawing.Color", req);
                control.setTitleBarColor((Color)attr);
            }
        }
		if (displayCloseButton != null)
        {
            if (isValueReference(displayCloseButton))
            {
                ValueBinding vb = context.getApplication().createValueBinding(displayCloseButton);
                control.setValueBinding("DisplayCloseButton", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(displayCloseButton, "java.lang.Boolean", req);
                control.setDisplayCloseButton(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (displayMaximizeButton != null)
        {
            if (isValueReference(displayMaximizeButton))
            {
                ValueBinding vb = context.getApplication().createValueBinding(displayMaximizeButton);
                control.setValueBinding("DisplayMaximizeButton", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(displayMaximizeButton, "java.lang.Boolean", req);
                control.setDisplayMaximizeButton(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (titleBar != null)
        {
            if (isValueReference(titleBar))
            {
                ValueBinding vb = context.getApplication().createValueBinding(titleBar);
                control.setValueBinding("TitleBar", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
                control.setTitleBar(attr != null ? ((Boolean)attr).booleanValue() : false);
            }
        }
		if (dropShadow != null)
        {
            if (isValueReference(dropShadow))
            {
                ValueBinding vb = context.getApplication().createValueBinding(dropShadow);
                control.setValueBinding("DropShadow", vb);
            }
            else
            {
                Object attr = JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
                control.setDropShadow((attr != null) ? ((Boolean)attr).booleanValue() : false);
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
                // The mouse and key handler attributes from here on are handled like listenTo: a
                // String conversion, then the result passed to the control.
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

    public void setListenTo(String listenTo)
    {
        // Setters only record the raw tag string; expression detection and conversion both wait
        // for setProperties, so a malformed value is not noticed here.
        this.listenTo = listenTo;
    }
    public void setEventNames(String eventNames)
    {
        this.eventNames = eventNames;
    }
    public void setCssStyle(String cssStyle)
    {
        this.cssStyle = cssStyle;
    }
    public void setTemporary(String temporary)
    {
        // Boolean attributes arrive as strings too; a literal and an expression alike are stored
        // verbatim.
        this.temporary = temporary;
    }
    public void setModal(String modal)
    {
        this.modal = modal;
    }
    public void setOpened(String opened)
    {
        this.opened = opened;
    }
    public void setMaximized(String maximized)
    {
        this.maximized = maximized;
    }
    public void setJsObjectName(String jsObjectName)
    {
        this.jsObjectName = jsObjectName;
    }
    public void setAlign(String align)
    {
        this.align = align;
    }
    public void setVerticalAlign(String verticalAlign)
    {
        this.verticalAlign = verticalAlign;
    }
    public void setOffsetX(String offsetX)
    {
        // Numeric offsets are also stored as text until setProperties converts them to Integer.
        this.offsetX = offsetX;
    }
    public void setOffsetY(String offsetY)
    {
        this.offsetY = offsetY;
    }
    public void setResize(String resize)
    {
        this.resize = resize;
    }
    public void setDragAndDrop(String dragAndDrop)
    {
        this.dragAndDrop = dragAndDrop;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public void setTitleColor(String titleColor)
    {
        // Colors stay as text here; the conversion to Color happens in setProperties.
        this.titleColor = titleColor;
    }
    public void setTitleBarColor(String titleBarColor)
    {
        this.titleBarColor = titleBarColor;
    }
    public void setDisplayCloseButton(String displayCloseButton)
    {
        this.displayCloseButton = displayCloseButton;
    }
    public void setDisplayMaximizeButton(String displayMaximizeButton)
    {
        this.displayMaximizeButton = displayMaximizeButton;
    }
    public void setTitleBar(String titleBar)
    {
        this.titleBar = titleBar;
    }
    public void setDropShadow(String dropShadow)
    {
        this.dropShadow = dropShadow;
    }
    public void setOnMouseOver(String onMouseOver)
    {
        // Handler strings are stored unchanged and only converted in setProperties.
        this.onMouseOver = onMouseOver;
    }
    public void setOnMouseOut(String onMouseOut)
    {
        this.onMouseOut = onMouseOut;
    }
    public void setOnMouseUp(String onMouseUp)
    {
        this.onMouseUp = onMouseUp;
    }
    public void setOnMouseDown(String onMouseDown)
    {
        this.onMouseDown = onMouseDown;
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
        // The renderer type is the same string as the component type.
        String rt = "com.bea.opencontrols.layout.Dialog";
        // The literal is non-empty, so the length test is false and rt is always returned.
        return (rt.toString().length() == 0) ? null : rt;
    }

    public String getComponentType()
    {
        // setProperties casts the created component to Dialog, so this type has to resolve to a
        // Dialog class.
        return "com.bea.opencontrols.layout.Dialog";
    }


    // java.lang.String
    private String listenTo = null;
    // java.lang.String
    private String eventNames = null;
    // java.lang.String
    private String cssStyle = null;
    // java.lang.Boolean
    private String temporary = null;
    // java.lang.Boolean
    private String modal = null;
    // java.lang.Boolean
    private String opened = null;
    // java.lang.Boolean
    private String maximized = null;
    // java.lang.String
    private String jsObjectName = null;
    // java.lang.String
    private String align = null;
    // java.lang.String
    private String verticalAlign = null;
    // java.lang.Integer
    private String offsetX = null;
    // java.lang.Integer
    private String offsetY = null;
    // java.lang.Boolean
    private String resize = null;
    // java.lang.Boolean
    private String dragAndDrop = null;
    // java.lang.String
    private String title = null;
    // com.bea.opencontrols.drawing.Color
    private String titleColor = null;
    // com.bea.opencontrols.drawing.Color
    private String titleBarColor = null;
    // java.lang.Boolean
    private String displayCloseButton = null;
    // java.lang.Boolean
    private String displayMaximizeButton = null;
    // java.lang.Boolean
    private String titleBar = null;
    // java.lang.Boolean
    private String dropShadow = null;
    // java.lang.String
    private String onMouseOver = null;
    // java.lang.String
    private String onMouseOut = null;
    // java.lang.String
    private String onMouseUp = null;
    // java.lang.String
    private String onMouseDown = null;
    // java.lang.String
    private String onKeyPress = null;
    // java.lang.String
    private String onKeyDown = null;
    // java.lang.String
    private String onKeyUp = null;
}
