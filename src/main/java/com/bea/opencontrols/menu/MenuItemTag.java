package com.bea.opencontrols.menu;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPCommandTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Allows a "MenuItem" control to be used in a JSP page.<br>
 * This control is used to render an item on the menu.
 * <br>
 */
public class MenuItemTag extends XPCommandTag {

    /**
     * Construct an instance of the MenuItemTag.
     */
    public MenuItemTag() {
        super();
    }
    /**
     * Method for method binding "onSelect" attribute.
     */
    private String select = null;

    /**
     * Tag attribute value for property "Label".
     */
    private String label = null;

    /**
     * Tag attribute value for property "Value".
     */
    private String value = null;

    /**
     * Tag attribute value for property "Description".
     */
    private String description = null;

    /**
     * Tag attribute value for property "DisabledCssClass".
     */
    private String disabledCssClass = null;

    /**
     * Tag attribute value for property "Icon".
     */
    private String icon = null;

    /**
     * Tag attribute value for property "DisabledIcon".
     */
    private String disabledIcon = null;

    /**
     * Tag attribute value for property "MouseOverIcon".
     */
    private String mouseOverIcon = null;

    /**
     * Tag attribute value for property "MouseDownIcon".
     */
    private String mouseDownIcon = null;

    /**
     * Tag attribute value for property "CssStyle".
     */
    private String cssStyle = null;

    /**
     * Tag attribute value for property "OnClick".
     */
    private String onClick = null;

    /**
     * Tag attribute value for property "OnDblClick".
     */
    private String onDblClick = null;

    /**
     * Tag attribute value for property "OnContextMenu".
     */
    private String onContextMenu = null;

    /**
     * Tag attribute value for property "OnMouseOver".
     */
    private String onMouseOver = null;

    /**
     * Tag attribute value for property "OnMouseOut".
     */
    private String onMouseOut = null;

    /**
     * Tag attribute value for property "OnMouseDown".
     */
    private String onMouseDown = null;

    /**
     * Tag attribute value for property "OnMouseUp".
     */
    private String onMouseUp = null;

    /**
     * Tag attribute value for property "OnMouseMove".
     */
    private String onMouseMove = null;

    /**
     * Tag attribute value for property "OnKeyPress".
     */
    private String onKeyPress = null;

    /**
     * Tag attribute value for property "OnKeyDown".
     */
    private String onKeyDown = null;

    /**
     * Tag attribute value for property "OnKeyUp".
     */
    private String onKeyUp = null;

    /**
     * Releases any resources allocated during the execution of the tag event
     * handler methods.
     */
    public void release() {
        // JSP containers may pool tag handlers and reuse one across tags. Each field is reset to
        // null after the superclass release, so no attribute from one use can reach the next use's
        // setProperties. A new attribute field needs a line here as well as a block in
        // setProperties.
        super.release();
        this.select = null;
        this.label = null;
        this.value = null;
        this.description = null;
        this.disabledCssClass = null;
        this.icon = null;
        this.disabledIcon = null;
        this.mouseOverIcon = null;
        this.mouseDownIcon = null;
        this.cssStyle = null;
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
    }

    /**
     * Sets the properties of the specified component.
     * @param component UIComponent component
     */
    public void setProperties(UIComponent component) {
        // The superclass applies its own attributes first, and the MenuItem properties are applied
        // after it.
        super.setProperties(component);
        FacesContext context = FacesContext.getCurrentInstance();
        // This cast requires a servlet request and throws ClassCastException under any other
        // request type. The request is handed to every convertTagAttribute call below.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        // The cast requires the component JSF built for this tag to be a MenuItem. JSF builds it
        // from getComponentType, so pointing that method at any other component type makes this
        // line throw ClassCastException.
        MenuItem control = (MenuItem)component;
        if (this.select != null) {
            // onSelect is only applied when it is an expression. A literal onSelect string is not
            // turned into a binding, and the control's select is left as it was.
            if (isValueReference(this.select)) {
                // The bound method is resolved against these parameter types, a MenuItem followed
                // by an Object. A method expression whose target has a different parameter list
                // will not match.
                Class[] paramTypes = {MenuItem.class, Object.class};
                MethodBinding mb = context.getApplication().createMethodBinding(this.select, paramTypes);
                control.setSelect(mb);
            }
        }

        // A null field means the page did not set the attribute, so the control keeps whatever
        // Label it already has. Every block below follows the same rule: an expression becomes a
        // ValueBinding, and a literal is converted to a String and set directly.
        if (this.label != null) {
            if (isValueReference(this.label)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.label);
                // The binding is stored under the capitalized property name, "Label" here. Each
                // block below uses its own name the same way, so renaming a property means
                // changing this key as well as the setter.
                control.setValueBinding("Label", vb);
            } else {
                // The literal goes through convertTagAttribute with the target type
                // "java.lang.String" before the cast. The cast assumes the result for that type is
                // a String or null.
                Object attr = JSFUtility.convertTagAttribute(this.label, "java.lang.String", req);
                control.setLabel((String)attr);
            }
        }

        // "Value" is the item's own value property, bound or set like the other strings. Nothing
        // here ties it to the label.
        if (this.value != null) {
            if (isValueReference(this.value)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.value);
                control.setValueBinding("Value", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.value, "java.lang.String", req);
                control.setValue((String)attr);
            }
        }

        if (this.description != null) {
            if (isValueReference(this.description)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.description);
                control.setValueBinding("Description", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.description, "java.lang.String", req);
                control.setDescription((String)attr);
            }
        }

        if (this.disabledCssClass != null) {
            if (isValueReference(this.disabledCssClass)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.disabledCssClass);
                control.setValueBinding("DisabledCssClass", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.disabledCssClass, "java.lang.String", req);
                control.setDisabledCssClass((String)attr);
            }
        }

        if (this.icon != null) {
            if (isValueReference(this.icon)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.icon);
                control.setValueBinding("Icon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.icon, "java.lang.String", req);
                control.setIcon((String)attr);
            }
        }

        if (this.disabledIcon != null) {
            if (isValueReference(this.disabledIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.disabledIcon);
                control.setValueBinding("DisabledIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.disabledIcon, "java.lang.String", req);
                control.setDisabledIcon((String)attr);
            }
        }

        if (this.mouseOverIcon != null) {
            if (isValueReference(this.mouseOverIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.mouseOverIcon);
                control.setValueBinding("MouseOverIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.mouseOverIcon, "java.lang.String", req);
                control.setMouseOverIcon((String)attr);
            }
        }

        if (this.mouseDownIcon != null) {
            if (isValueReference(this.mouseDownIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.mouseDownIcon);
                control.setValueBinding("MouseDownIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.mouseDownIcon, "java.lang.String", req);
                control.setMouseDownIcon((String)attr);
            }
        }

        if (this.cssStyle != null) {
            if (isValueReference(this.cssStyle)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.cssStyle);
                control.setValueBinding("CssStyle", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.cssStyle, "java.lang.String", req);
                control.setCssStyle((String)attr);
            }
        }

        // The script handlers follow the same rule as the other properties. An expression is
        // bound, and a literal is passed through as plain text.
        if (this.onClick != null) {
            if (isValueReference(this.onClick)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onClick);
                control.setValueBinding("OnClick", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onClick, "java.lang.String", req);
                control.setOnClick((String)attr);
            }
        }

        if (this.onDblClick != null) {
            if (isValueReference(this.onDblClick)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onDblClick);
                control.setValueBinding("OnDblClick", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onDblClick, "java.lang.String", req);
                control.setOnDblClick((String)attr);
            }
        }

        if (this.onContextMenu != null) {
            if (isValueReference(this.onContextMenu)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onContextMenu);
                control.setValueBinding("OnContextMenu", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onContextMenu, "java.lang.String", req);
                control.setOnContextMenu((String)attr);
            }
        }

        if (this.onMouseOver != null) {
            if (isValueReference(this.onMouseOver)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOver);
                control.setValueBinding("OnMouseOver", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onMouseOver, "java.lang.String", req);
                control.setOnMouseOver((String)attr);
            }
        }

        if (this.onMouseOut != null) {
            if (isValueReference(this.onMouseOut)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOut);
                control.setValueBinding("OnMouseOut", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onMouseOut, "java.lang.String", req);
                control.setOnMouseOut((String)attr);
            }
        }

        if (this.onMouseDown != null) {
            if (isValueReference(this.onMouseDown)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onMouseDown);
                control.setValueBinding("OnMouseDown", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onMouseDown, "java.lang.String", req);
                control.setOnMouseDown((String)attr);
            }
        }

        if (this.onMouseUp != null) {
            if (isValueReference(this.onMouseUp)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onMouseUp);
                control.setValueBinding("OnMouseUp", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onMouseUp, "java.lang.String", req);
                control.setOnMouseUp((String)attr);
            }
        }

        if (this.onMouseMove != null) {
            if (isValueReference(this.onMouseMove)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onMouseMove);
                control.setValueBinding("OnMouseMove", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onMouseMove, "java.lang.String", req);
                control.setOnMouseMove((String)attr);
            }
        }

        if (this.onKeyPress != null) {
            if (isValueReference(this.onKeyPress)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onKeyPress);
                control.setValueBinding("OnKeyPress", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onKeyPress, "java.lang.String", req);
                control.setOnKeyPress((String)attr);
            }
        }

        if (this.onKeyDown != null) {
            if (isValueReference(this.onKeyDown)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onKeyDown);
                control.setValueBinding("OnKeyDown", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onKeyDown, "java.lang.String", req);
                control.setOnKeyDown((String)attr);
            }
        }

        if (this.onKeyUp != null) {
            if (isValueReference(this.onKeyUp)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.onKeyUp);
                control.setValueBinding("OnKeyUp", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(this.onKeyUp, "java.lang.String", req);
                control.setOnKeyUp((String)attr);
            }
        }
    }

    /**
     * Set the select for method binding attribute.
     * @param select String
     */
    public void setOnSelect(String select) {
        // The page attribute is onSelect but the field is select. setProperties turns it into a
        // MethodBinding, unlike the other attributes, which become ValueBindings.
        this.select = select;
    }
    /**
     * Set the label value for property "Label".
     * @param label String
     */
    public void setLabel(String label) {
        // Only the raw attribute text is kept here. Nothing is evaluated until setProperties runs.
        this.label = label;
    }
    /**
     * Set the value value for property "Value".
     * @param value String
     */
    public void setValue(String value) {
        // The raw text may be an expression or a literal. setProperties decides which.
        this.value = value;
    }
    /**
     * Set the description value for property "Description".
     * @param description String
     */
    public void setDescription(String description) {
        // The raw text is kept unevaluated until setProperties.
        this.description = description;
    }
    /**
     * Set the disabledCssClass value for property "DisabledCssClass".
     * @param disabledCssClass String
     */
    public void setDisabledCssClass(String disabledCssClass) {
        // The raw text is kept unevaluated until setProperties.
        this.disabledCssClass = disabledCssClass;
    }
    /**
     * Set the icon value for property "Icon".
     * @param icon String
     */
    public void setIcon(String icon) {
        // The raw text is kept unevaluated until setProperties.
        this.icon = icon;
    }
    /**
     * Set the disabledIcon value for property "DisabledIcon".
     * @param disabledIcon String
     */
    public void setDisabledIcon(String disabledIcon) {
        // The raw text is kept unevaluated until setProperties.
        this.disabledIcon = disabledIcon;
    }
    /**
     * Set the mouseOverIcon value for property "MouseOverIcon".
     * @param mouseOverIcon String
     */
    public void setMouseOverIcon(String mouseOverIcon) {
        // The raw text is kept unevaluated until setProperties.
        this.mouseOverIcon = mouseOverIcon;
    }
    /**
     * Set the mouseDownIcon value for property "MouseDownIcon".
     * @param mouseDownIcon String
     */
    public void setMouseDownIcon(String mouseDownIcon) {
        // The raw text is kept unevaluated until setProperties.
        this.mouseDownIcon = mouseDownIcon;
    }
    /**
     * Set the cssStyle value for property "CssStyle".
     * @param cssStyle String
     */
    public void setCssStyle(String cssStyle) {
        // The raw text is kept unevaluated until setProperties.
        this.cssStyle = cssStyle;
    }
    /**
     * Set the onClick value for property "OnClick".
     * @param onClick String
     */
    public void setOnClick(String onClick) {
        // The script text is kept as given and is only bound or set in setProperties.
        this.onClick = onClick;
    }
    /**
     * Set the onDblClick value for property "OnDblClick".
     * @param onDblClick String
     */
    public void setOnDblClick(String onDblClick) {
        this.onDblClick = onDblClick;
    }
    /**
     * Set the onContextMenu value for property "OnContextMenu".
     * @param onContextMenu String
     */
    public void setOnContextMenu(String onContextMenu) {
        this.onContextMenu = onContextMenu;
    }
    /**
     * Set the onMouseOver value for property "OnMouseOver".
     * @param onMouseOver String
     */
    public void setOnMouseOver(String onMouseOver) {
        this.onMouseOver = onMouseOver;
    }
    /**
     * Set the onMouseOut value for property "OnMouseOut".
     * @param onMouseOut String
     */
    public void setOnMouseOut(String onMouseOut) {
        this.onMouseOut = onMouseOut;
    }
    /**
     * Set the onMouseDown value for property "OnMouseDown".
     * @param onMouseDown String
     */
    public void setOnMouseDown(String onMouseDown) {
        this.onMouseDown = onMouseDown;
    }
    /**
     * Set the onMouseUp value for property "OnMouseUp".
     * @param onMouseUp String
     */
    public void setOnMouseUp(String onMouseUp) {
        this.onMouseUp = onMouseUp;
    }
    /**
     * Set the onMouseMove value for property "OnMouseMove".
     * @param onMouseMove String
     */
    public void setOnMouseMove(String onMouseMove) {
        this.onMouseMove = onMouseMove;
    }
    /**
     * Set the onKeyPress value for property "OnKeyPress".
     * @param onKeyPress String
     */
    public void setOnKeyPress(String onKeyPress) {
        this.onKeyPress = onKeyPress;
    }
    /**
     * Set the onKeyDown value for property "OnKeyDown".
     * @param onKeyDown String
     */
    public void setOnKeyDown(String onKeyDown) {
        this.onKeyDown = onKeyDown;
    }
    /**
     * Set the onKeyUp value for property "OnKeyUp".
     * @param onKeyUp String
     */
    public void setOnKeyUp(String onKeyUp) {
        this.onKeyUp = onKeyUp;
    }

    /**
     * Get the Renderer type for this tag handler, telling JSF which
     * Renderer syntax to use (UI HTML, etc).
     * @return String
     */
    public String getRendererType() {
        String rt = "com.bea.opencontrols.menu.MenuItem";
        // The literal is never empty, so this always returns the MenuItem renderer type and never
        // null.
        return rt.toString().length()==0?null:rt;
    }
    /**
     * Get the ComponentType for this tag handler telling JSF which
     * component to use (Form, Column, etc).
     * @return String
     */
    public String getComponentType() {
        // This must stay the same string the cast in setProperties expects to produce a MenuItem.
        // It matches the renderer type returned above.
        return "com.bea.opencontrols.menu.MenuItem";
    }
}
