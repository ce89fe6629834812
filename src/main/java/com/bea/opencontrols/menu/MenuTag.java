/*
 * Serves as the JSF tag handler for a menu component. The string setters store tag attributes as
 * raw text, and setProperties later casts the created component to Menu and copies onto it each
 * attribute that was given. A value expression is registered as a ValueBinding (onSelect as a
 * MethodBinding) for later evaluation, while a literal is converted by
 * JSFUtility.convertTagAttribute and passed to the component's typed setter. Setters must run
 * before setProperties, and release nulls every field so a reused handler starts empty.
 * getComponentType and getRendererType return the identifier used to create and render the
 * component.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.webapp.XPCommandTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Every attribute field holds the unconverted text from the page, and null means the attribute was
 * absent. setProperties treats null as "leave the component alone" rather than as "clear the
 * value".
 */
public class MenuTag extends XPCommandTag {
    /**
     * menu select event
     */
    private String select = null;

    /**
     * menu type
     */
    private String menuType = null;

    /**
     * Raw width text; unlike most fields here, which stay Strings, a literal is converted into a
     * com.bea.opencontrols.style.Unit in setProperties.
     */
    private String menuWidth = null;


    /**
     * listenTo
     */
    private String listenTo = null;

    /**
     * Raw text for the component's event names; it is either bound under the key "EventNames" or
     * passed literally as a String.
     */
    private String eventNames = null;

    /**
     * js object name
     */
    private String jsObjectName = null;

    /**
     * Raw position text, bound under "Position" when it is an expression, otherwise converted to a
     * String and set directly.
     */
    private String position = null;


    /**
     * display icon
     */
    private String displayIcons = null;

    /**
     * menu item label
     */
    private String label = null;

    /**
     * value
     */
    private String value = null;

    /**
     * description
     */
    private String description = null;

    /**
     * disablesCss Class
     */
    private String disabledCssClass = null;

    /**
     * openedCssClass
     */
    private String openedCssClass = null;

    /**
     * mouseOverCssClass
     */
    private String mouseOverCssClass = null;

    /**
     * mouseDownCssClass
     */
    private String mouseDownCssClass = null;

    /**
     * icon
     */
    private String icon = null;

    /**
     * disabled Icon
     */
    private String disabledIcon = null;

    /**
     * open Icon
     */
    private String openedIcon = null;

    /**
     * mouseOverIcon
     */
    private String mouseOverIcon = null;

    /**
     * mouseDownIcon
     */
    private String mouseDownIcon = null;


    /**
     * css style
     */
    private String cssStyle = null;
    /**
     * onClick
     */
    private String onClick = null;
    /**
     * onDoubleClick
     */
    private String onDblClick = null;
    /**
     * onContextMenu
     */
    private String onContextMenu = null;
    /**
     * onMouseOver
     */
    private String onMouseOver = null;
    /**
     * onMouseOut
     */
    private String onMouseOut = null;
    /**
     * onMouseDown
     */
    private String onMouseDown = null;
    /**
     * onMouseUp
     */
    private String onMouseUp = null;
    /**
     * onMouseMove
     */
    private String onMouseMove = null;
    /**
     * onKeyPress
     */
    private String onKeyPress = null;
    /**
     * onKeyDown
     */
    private String onKeyDown = null;
    /**
     * onKeyUp
     */
    private String onKeyUp = null;

    /**
     * Clears inherited state through super.release, then nulls every menu field. Because
     * setProperties skips null fields, this is what stops an attribute set for one use of the
     * handler from reaching the component of its next use, so any field added to this class must
     * also be reset here.
     */
    public void release() {
        // Inherited tag state is cleared before the fields declared in this class.
        super.release();
        select = null;
        menuType = null;
        menuWidth = null;
        listenTo = null;
        eventNames = null;
        jsObjectName = null;
        position = null;
        displayIcons = null;
        label = null;
        value = null;
        description = null;
        disabledCssClass = null;
        openedCssClass = null;
        mouseOverCssClass = null;
        mouseDownCssClass = null;
        icon = null;
        disabledIcon = null;
        openedIcon = null;
        mouseOverIcon = null;
        mouseDownIcon = null;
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

    /**
     * Runs after the component is created and after all attribute setters. For each non-null field
     * it chooses between a deferred binding and an immediate conversion, so a field left null
     * keeps whatever the Menu component already holds.
     */
    public void setProperties(UIComponent component) {
        // Inherited attributes are applied first, so the menu-specific values below are set on top
        // of them.
        super.setProperties(component);

        FacesContext context = FacesContext.getCurrentInstance();
        // The request is passed to each literal conversion; the cast requires the external context
        // to hold an HttpServletRequest, otherwise a ClassCastException ends the whole method.
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The component must be a Menu, which holds when it was built from getComponentType's
        // identifier; any other component type fails here with a ClassCastException before any
        // attribute is copied.
        Menu control = (Menu) component;
        // onSelect is used only as a method expression: a literal string fails isValueReference
        // and is not copied at all, so unlike the other attributes it has no literal form.
        if (select != null) {
            if (isValueReference(select)) {
                // These parameter types make the binding resolve to a method taking a MenuItem and
                // an Object, so a bound listener method must accept those two parameter types.
                Class args[] = {com.bea.opencontrols.menu.MenuItem.class, java.lang.Object.class};
                MethodBinding mb = context.getApplication().createMethodBinding(select, args);
                control.setSelect(mb);
            }
        }

        // Same pattern as every block below. An expression such as "#{bean.type}" becomes a
        // ValueBinding stored under the capitalised key "MenuType", which the component must read
        // back with that exact key. A literal is converted to a String and set immediately, and a
        // null conversion result sets null rather than skipping the call.
        if (menuType != null) {
            if (isValueReference(menuType)) {
                ValueBinding vb = context.getApplication().createValueBinding(menuType);
                control.setValueBinding("MenuType", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(menuType, "java.lang.String", req);
                control.setMenuType(attr != null ? ((String) attr) : null);
            }
        }

        if (menuWidth != null) {
            if (isValueReference(menuWidth)) {
                ValueBinding vb = context.getApplication().createValueBinding(menuWidth);
                control.setValueBinding("MenuWidth", vb);
            } else {
                // Conversion is requested by class name, so the text must be something JSFUtility
                // can turn into a Unit; the result is cast to Unit, and any other returned type
                // would throw ClassCastException.
                Object attr = JSFUtility.convertTagAttribute(menuWidth, "com.bea.opencontrols.style.Unit", req);
                control.setMenuWidth(attr != null ? ((Unit) attr) : null);
            }
        }

        // listenTo follows the String pattern; its expression form is bound under "ListenTo".
        if (listenTo != null) {
            if (isValueReference(listenTo)) {
                ValueBinding vb = context.getApplication().createValueBinding(listenTo);
                control.setValueBinding("ListenTo", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
                control.setListenTo(attr != null ? ((String) attr) : null);
            }
        }

        if (eventNames != null) {
            if (isValueReference(eventNames)) {
                ValueBinding vb = context.getApplication().createValueBinding(eventNames);
                control.setValueBinding("EventNames", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
                control.setEventNames(attr != null ? ((String) attr) : null);
            }
        }

        if (jsObjectName != null) {
            if (isValueReference(jsObjectName)) {
                ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
                control.setValueBinding("JsObjectName", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
                control.setJsObjectName(attr != null ? ((String) attr) : null);
            }
        }

        if (position != null) {
            if (isValueReference(position)) {
                ValueBinding vb = context.getApplication().createValueBinding(position);
                control.setValueBinding("Position", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                control.setPosition(attr != null ? ((String) attr) : null);
            }
        }

        if (displayIcons != null) {
            // displayIcons is the one boolean attribute: a literal is converted to Boolean and
            // unboxed, and if the conversion returns null, false is set instead of leaving the
            // component's own value. For example, if convertTagAttribute returns Boolean.TRUE for
            // the text, setDisplayIcons(true) is called.
            if (isValueReference(displayIcons)) {
                ValueBinding vb = context.getApplication().createValueBinding(displayIcons);
                control.setValueBinding("DisplayIcons", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(displayIcons, "java.lang.Boolean", req);
                control.setDisplayIcons(attr != null ? ((Boolean) attr).booleanValue() : false);
            }
        }


        if (label != null) {
            if (isValueReference(label)) {
                ValueBinding vb = context.getApplication().createValueBinding(label);
                control.setValueBinding("Label", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(label, "java.lang.String", req);
                control.setLabel(attr != null ? ((String) attr) : null);
            }
        }

        // value is copied as plain String text; only JSFUtility's String conversion is applied
        // here, not any converter on the component.
        if (value != null) {
            if (isValueReference(value)) {
                ValueBinding vb = context.getApplication().createValueBinding(value);
                control.setValueBinding("Value", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(value, "java.lang.String", req);
                control.setValue(attr != null ? ((String) attr) : null);
            }
        }

        if (description != null) {
            if (isValueReference(description)) {
                ValueBinding vb = context.getApplication().createValueBinding(description);
                control.setValueBinding("Description", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(description, "java.lang.String", req);
                control.setDescription(attr != null ? ((String) attr) : null);
            }
        }

        // The four CSS class attributes that follow differ only in key and setter; each literal
        // becomes a String class name on the component.
        if (disabledCssClass != null) {
            if (isValueReference(disabledCssClass)) {
                ValueBinding vb = context.getApplication().createValueBinding(disabledCssClass);
                control.setValueBinding("DisabledCssClass", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(disabledCssClass, "java.lang.String", req);
                control.setDisabledCssClass(attr != null ? ((String) attr) : null);
            }
        }

        if (openedCssClass != null) {
            if (isValueReference(openedCssClass)) {
                ValueBinding vb = context.getApplication().createValueBinding(openedCssClass);
                control.setValueBinding("OpenedCssClass", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(openedCssClass, "java.lang.String", req);
                control.setOpenedCssClass(attr != null ? ((String) attr) : null);
            }
        }

        if (mouseOverCssClass != null) {
            if (isValueReference(mouseOverCssClass)) {
                ValueBinding vb = context.getApplication().createValueBinding(mouseOverCssClass);
                control.setValueBinding("MouseOverCssClass", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(mouseOverCssClass, "java.lang.String", req);
                control.setMouseOverCssClass(attr != null ? ((String) attr) : null);
            }
        }

        if (mouseDownCssClass != null) {
            if (isValueReference(mouseDownCssClass)) {
                ValueBinding vb = context.getApplication().createValueBinding(mouseDownCssClass);
                control.setValueBinding("MouseDownCssClass", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(mouseDownCssClass, "java.lang.String", req);
                control.setMouseDownCssClass(attr != null ? ((String) attr) : null);
            }
        }

        // The five icon attributes follow the same String pattern, each bound under a key matching
        // its setter name, such as "Icon" or "MouseDownIcon".
        if (icon != null) {
            if (isValueReference(icon)) {
                ValueBinding vb = context.getApplication().createValueBinding(icon);
                control.setValueBinding("Icon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(icon, "java.lang.String", req);
                control.setIcon(attr != null ? ((String) attr) : null);
            }
        }

        if (disabledIcon != null) {
            if (isValueReference(disabledIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(disabledIcon);
                control.setValueBinding("DisabledIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(disabledIcon, "java.lang.String", req);
                control.setDisabledIcon(attr != null ? ((String) attr) : null);
            }
        }

        if (openedIcon != null) {
            if (isValueReference(openedIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(openedIcon);
                control.setValueBinding("OpenedIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(openedIcon, "java.lang.String", req);
                control.setOpenedIcon(attr != null ? ((String) attr) : null);
            }
        }

        if (mouseOverIcon != null) {
            if (isValueReference(mouseOverIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(mouseOverIcon);
                control.setValueBinding("MouseOverIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(mouseOverIcon, "java.lang.String", req);
                control.setMouseOverIcon(attr != null ? ((String) attr) : null);
            }
        }

        if (mouseDownIcon != null) {
            if (isValueReference(mouseDownIcon)) {
                ValueBinding vb = context.getApplication().createValueBinding(mouseDownIcon);
                control.setValueBinding("MouseDownIcon", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(mouseDownIcon, "java.lang.String", req);
                control.setMouseDownIcon(attr != null ? ((String) attr) : null);
            }
        }

        // cssStyle and the client event attributes that follow all use the String pattern. A
        // literal reaches the component as text, while a binding such as "#{bean.script}" defers
        // evaluation to the component.
        if (cssStyle != null) {
            if (isValueReference(cssStyle)) {
                ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                control.setCssStyle(attr != null ? ((String) attr) : null);
            }
        }

        // onClick and the other handlers below are stored as text for the component; this tag does
        // not check the script.
        if (onClick != null) {
            if (isValueReference(onClick)) {
                ValueBinding vb = context.getApplication().createValueBinding(onClick);
                control.setValueBinding("OnClick", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                control.setOnClick(attr != null ? ((String) attr) : null);
            }
        }

        if (onDblClick != null) {
            if (isValueReference(onDblClick)) {
                ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
                control.setValueBinding("OnDblClick", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                control.setOnDblClick(attr != null ? ((String) attr) : null);
            }
        }

        if (onContextMenu != null) {
            if (isValueReference(onContextMenu)) {
                ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
                control.setValueBinding("OnContextMenu", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                control.setOnContextMenu(attr != null ? ((String) attr) : null);
            }
        }

        if (onMouseOver != null) {
            if (isValueReference(onMouseOver)) {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
                control.setValueBinding("OnMouseOver", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                control.setOnMouseOver(attr != null ? ((String) attr) : null);
            }
        }

        if (onMouseOut != null) {
            if (isValueReference(onMouseOut)) {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
                control.setValueBinding("OnMouseOut", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                control.setOnMouseOut(attr != null ? ((String) attr) : null);
            }
        }

        if (onMouseDown != null) {
            if (isValueReference(onMouseDown)) {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
                control.setValueBinding("OnMouseDown", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                control.setOnMouseDown(attr != null ? ((String) attr) : null);
            }
        }

        if (onMouseUp != null) {
            if (isValueReference(onMouseUp)) {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
                control.setValueBinding("OnMouseUp", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                control.setOnMouseUp(attr != null ? ((String) attr) : null);
            }
        }

        if (onMouseMove != null) {
            if (isValueReference(onMouseMove)) {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
                control.setValueBinding("OnMouseMove", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                control.setOnMouseMove(attr != null ? ((String) attr) : null);
            }
        }

        if (onKeyPress != null) {
            if (isValueReference(onKeyPress)) {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
                control.setValueBinding("OnKeyPress", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                control.setOnKeyPress(attr != null ? ((String) attr) : null);
            }
        }

        if (onKeyDown != null) {
            if (isValueReference(onKeyDown)) {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
                control.setValueBinding("OnKeyDown", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                control.setOnKeyDown(attr != null ? ((String) attr) : null);
            }
        }

        if (onKeyUp != null) {
            if (isValueReference(onKeyUp)) {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
                control.setValueBinding("OnKeyUp", vb);
            } else {
                Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                control.setOnKeyUp(attr != null ? ((String) attr) : null);
            }
        }

    }


    /**
     * The public name onSelect is what the tag attribute uses, by JavaBeans property naming, while
     * the value lands in the field select; setProperties reads it only when it is a method
     * expression.
     */
    public void setOnSelect(String select) {
        this.select = select;
    }

    /**
     * Like every setter here, stores the raw attribute text without checking or converting it;
     * evaluation and conversion happen only in setProperties.
     */
    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    /**
     * Accepts the width as text; turning it into a Unit is deferred to setProperties.
     */
    public void setMenuWidth(String menuWidth) {
        this.menuWidth = menuWidth;
    }

    public void setListenTo(String listenTo) {
        this.listenTo = listenTo;
    }

    public void setEventNames(String eventNames) {
        this.eventNames = eventNames;
    }

    public void setJsObjectName(String jsObjectName) {
        this.jsObjectName = jsObjectName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Takes the boolean attribute as a String because conversion to Boolean happens in
     * setProperties, where the request is available.
     */
    public void setDisplayIcons(String displayIcons) {
        this.displayIcons = displayIcons;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the item value text; whether it is an expression is decided in setProperties, not
     * here.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisabledCssClass(String disabledCssClass) {
        this.disabledCssClass = disabledCssClass;
    }

    public void setOpenedCssClass(String openedCssClass) {
        this.openedCssClass = openedCssClass;
    }

    public void setMouseOverCssClass(String mouseOverCssClass) {
        this.mouseOverCssClass = mouseOverCssClass;
    }

    public void setMouseDownCssClass(String mouseDownCssClass) {
        this.mouseDownCssClass = mouseDownCssClass;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDisabledIcon(String disabledIcon) {
        this.disabledIcon = disabledIcon;
    }

    public void setOpenedIcon(String openedIcon) {
        this.openedIcon = openedIcon;
    }

    public void setMouseOverIcon(String mouseOverIcon) {
        this.mouseOverIcon = mouseOverIcon;
    }

    public void setMouseDownIcon(String mouseDownIcon) {
        this.mouseDownIcon = mouseDownIcon;
    }

    /**
     * set css style
     */
    public void setCssStyle(String cssStyle) {
        // Overwrites any earlier value; the last call before setProperties wins.
        this.cssStyle = cssStyle;
    }

    /**
     * set onClick
     */
    public void setOnClick(String onClick) {
        // Stored unchanged; an expression here is later bound under "OnClick" rather than
        // evaluated.
        this.onClick = onClick;
    }

    /**
     * set onDoubleClick
     */
    public void setOnDblClick(String onDblClick) {
        this.onDblClick = onDblClick;
    }

    /**
     * set onContextMenu
     */
    public void setOnContextMenu(String onContextMenu) {
        this.onContextMenu = onContextMenu;
    }

    /**
     * set onMouseOver
     */
    public void setOnMouseOver(String onMouseOver) {
        this.onMouseOver = onMouseOver;
    }

    /**
     * set onMouseOut
     */
    public void setOnMouseOut(String onMouseOut) {
        this.onMouseOut = onMouseOut;
    }

    /**
     * set onMouseDown
     */
    public void setOnMouseDown(String onMouseDown) {
        this.onMouseDown = onMouseDown;
    }

    /**
     * set onMouseUp
     */
    public void setOnMouseUp(String onMouseUp) {
        this.onMouseUp = onMouseUp;
    }

    /**
     * set onMouseMove
     */
    public void setOnMouseMove(String onMouseMove) {
        this.onMouseMove = onMouseMove;
    }

    /**
     * set onKeyPress
     */
    public void setOnKeyPress(String onKeyPress) {
        this.onKeyPress = onKeyPress;
    }

    /**
     * set onKeyDown
     */
    public void setOnKeyDown(String onKeyDown) {
        this.onKeyDown = onKeyDown;
    }

    /**
     * set onKeyUp
     */
    public void setOnKeyUp(String onKeyUp) {
        // The last handler attribute; as with the others, release must clear it before the next
        // use.
        this.onKeyUp = onKeyUp;
    }


    /**
     * implement getRendererType
     */
    public String getRendererType() {
        // Returns the renderer type for the created component, the same text as getComponentType.
        // The conditional yields null only when the string has length zero, so with this constant
        // the identifier itself is returned.
        String rt = "com.bea.opencontrols.menu.Menu";
        return (rt.toString().length() == 0) ? null : rt;
    }

    /**
     * implement getComponentType
     */
    public String getComponentType() {
        // The JSF application creates the component from this type, and setProperties casts the
        // result to Menu, so this type must resolve to Menu or a subclass.
        return "com.bea.opencontrols.menu.Menu";
    }
}
