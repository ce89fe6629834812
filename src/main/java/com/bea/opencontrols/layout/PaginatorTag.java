package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 ∗ A tag for Paginator.
 */
public class PaginatorTag extends XPControlTag {

    private String changePage = null;
    private String paginationStyle = null;
    private String viewPage = null;
    private String pageSize = null;
    private String itemCount = null;
    private String position = null;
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
     * Tag handlers can be reused, so every attribute is reset to null here; a field left set would
     * carry a value into the next tag's control. super.release() runs first so the base class
     * state is cleared as well.
     */
    public void release() {
        super.release();
        changePage = null;
        paginationStyle = null;
        viewPage = null;
        pageSize = null;
        itemCount = null;
        position = null;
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
        cssStyle = null;
    }


    /** Applies the tag attributes to the control, as value bindings or converted values */
    public void setProperties(UIComponent component) {
        // The base class applies its shared attributes before the paginator-specific ones below.
        super.setProperties(component);

        FacesContext context = FacesContext.getCurrentInstance();
        // The request is handed to each literal conversion below.
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The component must be a Paginator; any other component fails this cast with a
        // ClassCastException.
        Paginator control = (Paginator)component;
        MethodBinding mb = null;
        ValueBinding vb = null;
        Object attr = null;

        //ChangePage Command Attribute
        if((changePage != null) && isValueReference(changePage)) {
            // The bound method must take an Integer and then a Paginator, in that order, matching
            // the signature documented on setOnChangePage.
            Class[] paramTypes = {Integer.class, Paginator.class}; // TODO Constant
            mb = context.getApplication().createMethodBinding(this.changePage, paramTypes);
            control.setChangePage(mb);
        }

        //PaginationStyle Attribute
        if(paginationStyle != null) {
            // Each attribute below follows the same rule: an expression is stored as a value
            // binding under the property name and evaluated by the control later; a literal is
            // converted once and set directly.
            if (this.isValueReference(paginationStyle)) {
                vb = context.getApplication().createValueBinding(paginationStyle);
                control.setValueBinding("PaginationStyle", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(paginationStyle, "java.lang.String", req); // TODO Move String type Constant at the top
                // Whatever the conversion returns, including null, is passed to the setter.
                control.setPaginationStyle(
                        (String)attr);
            }
        }

        //ViewPage Attribute
        if(viewPage != null) {
            if( this.isValueReference(viewPage) ) {
                vb = context.getApplication().createValueBinding(viewPage);
                control.setValueBinding("ViewPage", vb); // TODO Constant
            }
            else {
                // Integer attributes accept any Number from the conversion and use its int value.
                attr = JSFUtility.convertTagAttribute(viewPage, "java.lang.Integer", req); // TODO Move String type Constant at the top
                // When the conversion yields null, the setter is skipped and the control keeps its
                // current value.
                if (attr != null)
                  control.setViewPage(
                        ((Number) attr).intValue());
            }
        }

        //PageSize Attribute
        if(pageSize != null) {
            if( this.isValueReference(pageSize) ) {
                vb = context.getApplication().createValueBinding(pageSize);
                control.setValueBinding("PageSize", vb); // TODO Constant
            }
            else {
                // Same rule as ViewPage: a null conversion leaves the page size unchanged.
                attr = JSFUtility.convertTagAttribute(pageSize, "java.lang.Integer", req); // TODO Move String type Constant at the top
                if (attr != null)
                  control.setPageSize(
                        ((Number) attr).intValue());
            }
        }

        //ItemCount Attribute
        if(itemCount != null) {
            if( this.isValueReference(itemCount) ) {
                vb = context.getApplication().createValueBinding(itemCount);
                control.setValueBinding("ItemCount", vb); // TODO Constant
            }
            else {
                // Same rule as ViewPage: a null conversion leaves the item count unchanged.
                attr = JSFUtility.convertTagAttribute(itemCount, "java.lang.Integer", req); // TODO Move String type Constant at the top
                if (attr != null)
                  control.setItemCount(
                        ((Number) attr).intValue());
            }
        }


        //Position Attribute
        if(position != null) {
            if( this.isValueReference(position) ) {
                vb = context.getApplication().createValueBinding(position);
                control.setValueBinding("Position", vb); // TODO Constant
            }
            else {
                // String attributes, including the event handlers below, pass the converted value
                // through unchanged, even when it is null.
                attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setPosition(
                        (String)attr);
            }
        }


        //OnClick Attriubte
        if(onClick != null) {
            if( this.isValueReference(onClick) ) {
                vb = context.getApplication().createValueBinding(onClick);
                control.setValueBinding("OnClick", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnClick(
                        (String)attr);
            }
        }

        //OnDblClick Attriubte
        if(onDblClick != null) {
            if( this.isValueReference(onDblClick) ) {
                vb = context.getApplication().createValueBinding(onDblClick);
                control.setValueBinding("OnDblClick", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnDblClick(
                        (String)attr);
            }
        }

        //OnContextMenu Attribute
        if(onContextMenu != null) {
            if( this.isValueReference(onContextMenu) ) {
                vb = context.getApplication().createValueBinding(onContextMenu);
                control.setValueBinding("OnContextMenu", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnContextMenu(
                        (String)attr);
            }
        }

        //OnMouseOver Attribute
        if(onMouseOver != null) {
            if( this.isValueReference(onMouseOver) ) {
                vb = context.getApplication().createValueBinding(onMouseOver);
                control.setValueBinding("OnMouseOver", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnMouseOver(
                        (String)attr);
            }
        }

        //OnMouseOut Attribute
        if(onMouseOut != null) {
            if( this.isValueReference(onMouseOut) ) {
                vb = context.getApplication().createValueBinding(onMouseOut);
                control.setValueBinding("OnMouseOut", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnMouseOut(
                        (String)attr);
            }
        }

        //OnMouseDown Attribute
        if(onMouseDown != null) {
            if( this.isValueReference(onMouseDown) ) {
                vb = context.getApplication().createValueBinding(onMouseDown);
                control.setValueBinding("OnMouseDown", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnMouseDown(
                        (String)attr);
            }
        }

        //OnMouseUp Attribute
        if(onMouseUp != null) {
            if( this.isValueReference(onMouseUp) ) {
                vb = context.getApplication().createValueBinding(onMouseUp);
                control.setValueBinding("OnMouseUp", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnMouseUp(
                        (String)attr);
            }
        }

        //OnMouseMove Attribute
        if(onMouseMove != null) {
            if( this.isValueReference(onMouseMove) ) {
                vb = context.getApplication().createValueBinding(onMouseMove);
                control.setValueBinding("OnMouseMove", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnMouseMove(
                        (String)attr);
            }
        }

        //OnKeyPress Attribute
        if(onKeyPress != null) {
            if( this.isValueReference(onKeyPress) ) {
                vb = context.getApplication().createValueBinding(onKeyPress);
                control.setValueBinding("OnKeyPress", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnKeyPress(
                        (String)attr);
            }
        }

        //OnKeyDown Attribute
        if(onKeyDown != null) {
            if( this.isValueReference(onKeyDown) ) {
                vb = context.getApplication().createValueBinding(onKeyDown);
                control.setValueBinding("OnKeyDown", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnKeyDown(
                        (String)attr);
            }
        }

        //OnKeyUp Attribute
        if(onKeyUp != null) {
            if( this.isValueReference(onKeyUp) ) {
                vb = context.getApplication().createValueBinding(onKeyUp);
                control.setValueBinding("OnKeyUp", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setOnKeyUp(
                        (String)attr);
            }
        }

        //CssStyle Attribute
        if(cssStyle != null) {
            if( this.isValueReference(cssStyle) ) {
                vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb); // TODO Constant
            }
            else {
                attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req); // TODO Move String type Constant at the top
                control.setCssStyle(
                        (String)attr);
            }
        }
    }


    // PUBLIC SET METHODS FOR JSF COMPONENT

    /**
     * <p> This tag attribute method with a signature like: void changePage(Integer, Paginator)
     * @tagdoc Name The command to invoke to request a new view page
     */
    public void setOnChangePage(String changePage) {
        // The tag attribute is named onChangePage, but it is stored in the changePage field that
        // setProperties reads.
        this.changePage = changePage;
    }

    /**
     * <p> This tag attribute is of type String.
     * @tagdoc Name The style of pagination rendered
     */
    public void setPaginationStyle(String paginationStyle) {
        this.paginationStyle = paginationStyle;
    }

    /**
     * <p> This tag attribute is of type int or Integer.
     * @tagdoc Name The current view page
     */
    public void setViewPage(String viewPage) {
        // Kept as the raw attribute text; it is converted or bound only in setProperties.
        this.viewPage = viewPage;
    }

    /**
     * <p> This tag attribute is of type int or Integer.
     * @tagdoc Name The size of the page
     */
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * <p> This tag attribute is of type int or Integer.
     * @tagdoc Name The total items in the data source
     */
    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * <p> This tag attribute is of type String.
     * @tagdoc Name The position on the page for the pagination control
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * This method sets the onclick.
     */
    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    /**
     * This method sets the ondblclick.
     */
    public void setOnDblClick(String onDblClick) {
        this.onDblClick = onDblClick;
    }

    /**
     * This method sets the oncontextmenu.
     */
    public void setOnContextMenu(String onContextMenu) {
        this.onContextMenu = onContextMenu;
    }

    /**
     * This method sets the onmouseover.
     */
    public void setOnMouseOver(String onMouseOver) {
        this.onMouseOver = onMouseOver;
    }

    /**
     * This method sets the onmouseout.
     */
    public void setOnMouseOut(String onMouseOut) {
        this.onMouseOut = onMouseOut;
    }

    /**
     * This method sets the onmousedown.
     */
    public void setOnMouseDown(String onMouseDown) {
        this.onMouseDown = onMouseDown;
    }

    /**
     * This method sets the onmouseup.
     */
    public void setOnMouseUp(String onMouseUp) {
        this.onMouseUp = onMouseUp;
    }

    /**
     * This method sets the onmousemove.
     */
    public void setOnMouseMove(String onMouseMove) {
        this.onMouseMove = onMouseMove;
    }

    /**
     * This method sets the onkeypress.
     */
    public void setOnKeyPress(String onKeyPress) {
        this.onKeyPress = onKeyPress;
    }

    /**
     * This method sets the onkeydown.
     */
    public void setOnKeyDown(String onKeyDown) {
        this.onKeyDown = onKeyDown;
    }

    /**
     * This method sets the onkeyup.
     */
    public void setOnKeyUp(String onKeyUp) {
        this.onKeyUp = onKeyUp;
    }

    /**
     * This method sets the css style.
     */
    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }


    //	 PUBLIC GET METHODS FOR JSF COMPONENT
    public String getRendererType()  {
        // Hardcoded the rendererType
        StringBuilder rt = new StringBuilder("com.bea.opencontrols.layout.Paginator");
        // The builder always holds a non-empty literal, so this always returns the renderer name
        // and never null.
        return (rt.toString().length() == 0) ? null : rt.toString();
    }

    public String getComponentType() {
        // Same string as the renderer type returned above.
        return "com.bea.opencontrols.layout.Paginator";
    }
}
