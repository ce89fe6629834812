package com.bea.opencontrols.table;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.webapp.XPDataListTag;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * This is the JSP tag handler for the UserGroupPicker component. Every attribute is held as a raw
 * string until setProperties runs. At that point each one becomes a method binding, a value
 * binding, or a literal converted to the property's type.
 */
public class UserGroupPickerTag extends XPDataListTag
{
    //PROPERTIES
    private String beforeResolveNames = null;
    private String afterResolveNames = null;
    private String select = null;
    private String rowSelect = null;
    private String sort = null;
    private String changePage = null;
    private String textField = null;
    private String sortable = null;
    private String inputWidth = null;
    private String inputHeight = null;
    private String queryTerms = null;
    private String popup = null;
    private String scrollingPagination = null;
    private String displayHeaders = null;
    private String displayFilter = null;
    private String displaySelection = null;
    private String displaySelectionInfo = null;
    private String displayColumns = null;
    private String position = null;
    private String paginationStyle = null;
    private String selectionStyle = null;
    private String multipleSelection = null;
    private String displaySelectAll = null;
    private String noRowsMessage = null;
    private String mirrorDataOnClient = null;
    private String mirrorDataEncodingDepth = null;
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
    private String listenTo = null;
    private String eventNames = null;
    private String cssStyle = null;
    private String resize = null;
    private String dragAndDrop = null;
    private String dropShadow = null;
    private String titleBar = null;
    private String titleColor = null;
    private String titleBarColor = null;
    private String temporary = null;
    private String modal = null;
    private String opened = null;
    private String align = null;
    private String verticalAlign = null;
    private String offsetX = null;
    private String offsetY = null;
    private String jsObjectName = null;
    private String title = null;

    /**
    *  Resets the tag to its default state.
    *
    *  @JSFProperty ignore="true"
    */
    public void release()
    {
        // The base state is reset first, then every attribute field returns to null. A pooled tag
        // handler reused for another element would otherwise carry over attributes that the new
        // element does not specify.
        super.release();
        this.beforeResolveNames = null;
        this.afterResolveNames = null;
        this.select = null;
        this.rowSelect = null;
        this.sort = null;
        this.changePage = null;
        this.textField = null;
        this.sortable = null;
        this.inputWidth = null;
        this.inputHeight = null;
        this.queryTerms = null;
        this.popup = null;
        this.scrollingPagination = null;
        this.displayHeaders = null;
        this.displayFilter = null;
        this.displaySelection = null;
        this.displaySelectionInfo = null;
        this.displayColumns = null;
        this.position = null;
        this.paginationStyle = null;
        this.selectionStyle = null;
        this.multipleSelection = null;
        this.displaySelectAll = null;
        this.noRowsMessage = null;
        this.mirrorDataOnClient = null;
        this.mirrorDataEncodingDepth = null;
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
        this.listenTo = null;
        this.eventNames = null;
        this.cssStyle = null;
        this.resize = null;
        this.dragAndDrop = null;
        this.dropShadow = null;
        this.titleBar = null;
        this.titleColor = null;
        this.titleBarColor = null;
        this.temporary = null;
        this.modal = null;
        this.opened = null;
        this.align = null;
        this.verticalAlign = null;
        this.offsetX = null;
        this.offsetY = null;
        this.jsObjectName = null;
        this.title = null;
    }

    /**
    *  Sets the properties on a component to the values specified on the tag, either as
    *  value bindings or as converted literal values.
    *
    *  @JSFProperty ignore="true"
    */
    public void setProperties(UIComponent component)
    {
      // The base tag's properties are applied first. A property set by both classes therefore ends
      // up with the value assigned in this method.
      super.setProperties(component);

      // FacesContext.getCurrentInstance returns null outside a Faces request thread, so this
      // method may only run while a JSF request is being processed.
      FacesContext context = FacesContext.getCurrentInstance();
      // The cast assumes a servlet request. In any other kind of environment, this line throws
      // ClassCastException before any property is applied. The request is needed only by
      // convertTagAttribute.
      HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
      // The component must be a UserGroupPicker. getComponentType names that type, and a mismatch
      // fails here with ClassCastException.
      UserGroupPicker control = (UserGroupPicker) component;

      // Hook attributes become method bindings only when they are written as an expression. A
      // literal string is dropped without error, and the control gets no handler. The bound method
      // must take UserGroupPicker and then IXPList, in that order.
      if( (this.beforeResolveNames != null) && isValueReference(this.beforeResolveNames)) {
          Class[] paramTypes = {UserGroupPicker.class, IXPList.class};
          // Application.createMethodBinding throws ReferenceSyntaxException on a malformed
          // expression, so a bad hook attribute fails the whole property pass at this point.
          MethodBinding mb = context.getApplication().createMethodBinding(this.beforeResolveNames, paramTypes);
          control.setBeforeResolveNames(mb);
      }

      if( (this.afterResolveNames != null) && isValueReference(this.afterResolveNames)) {
          // The second parameter is IXPDictionary, unlike the before-resolve hook, which takes
          // IXPList, so the two handlers cannot share a signature.
          Class[] paramTypes = {UserGroupPicker.class, IXPDictionary.class};
          MethodBinding mb = context.getApplication().createMethodBinding(this.afterResolveNames, paramTypes);
          control.setAfterResolveNames(mb);
      }

      if( (this.select != null) && isValueReference(this.select)) {
          // The first parameter type here is ListPicker, not UserGroupPicker, so the bound method
          // must declare ListPicker as its first parameter even though the component is a
          // UserGroupPicker.
          Class[] paramTypes = {ListPicker.class, IXPList.class};
          MethodBinding mb = context.getApplication().createMethodBinding(this.select, paramTypes);
          control.setSelect(mb);
      }

      if( (this.rowSelect != null) && isValueReference(this.rowSelect)) {
          // The bound method takes Table first and IXPList second. A handler written against
          // UserGroupPicker does not match.
          Class[] paramTypes = {Table.class, IXPList.class};
          MethodBinding mb = context.getApplication().createMethodBinding(this.rowSelect, paramTypes);
          control.setRowSelect(mb);
      }

      if( (this.sort != null) && isValueReference(this.sort)) {
          // The bound method must take Integer first and Table second, the reverse of the other
          // table hooks, which pass the control first. A method declared as (Table, Integer) does
          // not match this binding.
          Class[] paramTypes = {Integer.class, Table.class};
          MethodBinding mb = context.getApplication().createMethodBinding(this.sort, paramTypes);
          control.setSort(mb);
      }

      if( (this.changePage != null) && isValueReference(this.changePage)) {
          // This uses the same (Integer, Table) order as the sort hook, so a page-change handler
          // must declare its parameters in that order.
          Class[] paramTypes = {Integer.class, Table.class};
          MethodBinding mb = context.getApplication().createMethodBinding(this.changePage, paramTypes);
          control.setChangePage(mb);
      }

      // Each plain property follows one rule. An expression is stored on the component as a value
      // binding under the capitalized property name ("TextField"), and a literal is converted now
      // and pushed through the setter. The key string must match the name the control uses to look
      // the binding up, so renaming a property means changing both places.
      if(this.textField != null) {
          if(isValueReference(this.textField)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.textField); 
            control.setValueBinding("TextField", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.textField, "java.lang.Boolean", req);
            // When a Boolean literal converts to null, the property is set to false rather than
            // left at the control's default. An attribute that does not convert therefore turns
            // the feature off. For example, "true" gives setTextField(true). Every Boolean
            // attribute below follows this rule.
            control.setTextField(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.sortable != null) {
          if(isValueReference(this.sortable)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.sortable); 
            control.setValueBinding("Sortable", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.sortable, "java.lang.Boolean", req);
            control.setSortable(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.inputWidth != null) {
          if(isValueReference(this.inputWidth)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.inputWidth); 
            control.setValueBinding("InputWidth", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.inputWidth, "com.bea.opencontrols.style.Unit", req);
            // The converted value is cast to Unit and passed on as is, including null. If the
            // converter returned some other type, the cast would throw ClassCastException here.
            control.setInputWidth((Unit) attr);
          }
      }
      if(this.inputHeight != null) {
          if(isValueReference(this.inputHeight)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.inputHeight); 
            control.setValueBinding("InputHeight", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.inputHeight, "com.bea.opencontrols.style.Unit", req);
            // This follows the same Unit rule as the input width, so a null conversion reaches
            // setInputHeight as null.
            control.setInputHeight((Unit) attr);
          }
      }
      if(this.queryTerms != null) {
          if(isValueReference(this.queryTerms)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.queryTerms); 
            control.setValueBinding("QueryTerms", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.queryTerms, "java.lang.String", req);
            // String attributes are passed through as converted, so a null result clears the
            // control's value rather than keeping a default.
            control.setQueryTerms((String) attr);
          }
      }
      if(this.popup != null) {
          if(isValueReference(this.popup)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.popup); 
            control.setValueBinding("Popup", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.popup, "java.lang.Boolean", req);
            control.setPopup(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.scrollingPagination != null) {
          if(isValueReference(this.scrollingPagination)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.scrollingPagination); 
            control.setValueBinding("ScrollingPagination", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.scrollingPagination, "java.lang.Boolean", req);
            control.setScrollingPagination(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.displayHeaders != null) {
          if(isValueReference(this.displayHeaders)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.displayHeaders); 
            control.setValueBinding("DisplayHeaders", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.displayHeaders, "java.lang.Boolean", req);
            control.setDisplayHeaders(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.displayFilter != null) {
          if(isValueReference(this.displayFilter)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.displayFilter); 
            control.setValueBinding("DisplayFilter", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.displayFilter, "java.lang.Boolean", req);
            control.setDisplayFilter(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.displaySelection != null) {
          if(isValueReference(this.displaySelection)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.displaySelection); 
            control.setValueBinding("DisplaySelection", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.displaySelection, "java.lang.Boolean", req);
            control.setDisplaySelection(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.displaySelectionInfo != null) {
          if(isValueReference(this.displaySelectionInfo)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.displaySelectionInfo); 
            control.setValueBinding("DisplaySelectionInfo", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.displaySelectionInfo, "java.lang.Boolean", req);
            control.setDisplaySelectionInfo(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.displayColumns != null) {
          if(isValueReference(this.displayColumns)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.displayColumns); 
            control.setValueBinding("DisplayColumns", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.displayColumns, "java.lang.String", req);
            control.setDisplayColumns((String) attr);
          }
      }
      if(this.position != null) {
          if(isValueReference(this.position)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.position); 
            control.setValueBinding("Position", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.position, "java.lang.String", req);
            control.setPosition((String) attr);
          }
      }
      if(this.paginationStyle != null) {
          if(isValueReference(this.paginationStyle)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.paginationStyle); 
            control.setValueBinding("PaginationStyle", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.paginationStyle, "java.lang.String", req);
            control.setPaginationStyle((String) attr);
          }
      }
      if(this.selectionStyle != null) {
          if(isValueReference(this.selectionStyle)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.selectionStyle); 
            control.setValueBinding("SelectionStyle", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.selectionStyle, "java.lang.String", req);
            control.setSelectionStyle((String) attr);
          }
      }
      if(this.multipleSelection != null) {
          if(isValueReference(this.multipleSelection)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.multipleSelection); 
            control.setValueBinding("MultipleSelection", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.multipleSelection, "java.lang.Boolean", req);
            control.setMultipleSelection(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.displaySelectAll != null) {
          if(isValueReference(this.displaySelectAll)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.displaySelectAll); 
            control.setValueBinding("DisplaySelectAll", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.displaySelectAll, "java.lang.Boolean", req);
            control.setDisplaySelectAll(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.noRowsMessage != null) {
          if(isValueReference(this.noRowsMessage)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.noRowsMessage); 
            control.setValueBinding("NoRowsMessage", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.noRowsMessage, "java.lang.String", req);
            control.setNoRowsMessage((String) attr);
          }
      }
      if(this.mirrorDataOnClient != null) {
          if(isValueReference(this.mirrorDataOnClient)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.mirrorDataOnClient); 
            control.setValueBinding("MirrorDataOnClient", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.mirrorDataOnClient, "java.lang.Boolean", req);
            control.setMirrorDataOnClient(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.mirrorDataEncodingDepth != null) {
          if(isValueReference(this.mirrorDataEncodingDepth)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.mirrorDataEncodingDepth); 
            control.setValueBinding("MirrorDataEncodingDepth", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.mirrorDataEncodingDepth, "java.lang.Integer", req);
            // Integer attributes differ from Booleans. A null conversion leaves the control's
            // current value untouched instead of forcing a value. The result is read through
            // Number, so "2" becomes setMirrorDataEncodingDepth(2).
            if(attr != null)
              control.setMirrorDataEncodingDepth(((Number) attr).intValue());
          }
      }
      if(this.onClick != null) {
          if(isValueReference(this.onClick)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onClick); 
            control.setValueBinding("OnClick", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onClick, "java.lang.String", req);
            control.setOnClick((String) attr);
          }
      }
      if(this.onDblClick != null) {
          if(isValueReference(this.onDblClick)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onDblClick); 
            control.setValueBinding("OnDblClick", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onDblClick, "java.lang.String", req);
            control.setOnDblClick((String) attr);
          }
      }
      if(this.onContextMenu != null) {
          if(isValueReference(this.onContextMenu)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onContextMenu); 
            control.setValueBinding("OnContextMenu", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onContextMenu, "java.lang.String", req);
            control.setOnContextMenu((String) attr);
          }
      }
      if(this.onMouseOver != null) {
          if(isValueReference(this.onMouseOver)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOver); 
            control.setValueBinding("OnMouseOver", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onMouseOver, "java.lang.String", req);
            control.setOnMouseOver((String) attr);
          }
      }
      if(this.onMouseOut != null) {
          if(isValueReference(this.onMouseOut)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOut); 
            control.setValueBinding("OnMouseOut", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onMouseOut, "java.lang.String", req);
            control.setOnMouseOut((String) attr);
          }
      }
      if(this.onMouseDown != null) {
          if(isValueReference(this.onMouseDown)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onMouseDown); 
            control.setValueBinding("OnMouseDown", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onMouseDown, "java.lang.String", req);
            control.setOnMouseDown((String) attr);
          }
      }
      if(this.onMouseUp != null) {
          if(isValueReference(this.onMouseUp)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onMouseUp); 
            control.setValueBinding("OnMouseUp", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onMouseUp, "java.lang.String", req);
            control.setOnMouseUp((String) attr);
          }
      }
      if(this.onMouseMove != null) {
          if(isValueReference(this.onMouseMove)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onMouseMove); 
            control.setValueBinding("OnMouseMove", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onMouseMove, "java.lang.String", req);
            control.setOnMouseMove((String) attr);
          }
      }
      if(this.onKeyPress != null) {
          if(isValueReference(this.onKeyPress)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onKeyPress); 
            control.setValueBinding("OnKeyPress", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onKeyPress, "java.lang.String", req);
            control.setOnKeyPress((String) attr);
          }
      }
      if(this.onKeyDown != null) {
          if(isValueReference(this.onKeyDown)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onKeyDown); 
            control.setValueBinding("OnKeyDown", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onKeyDown, "java.lang.String", req);
            control.setOnKeyDown((String) attr);
          }
      }
      if(this.onKeyUp != null) {
          if(isValueReference(this.onKeyUp)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.onKeyUp); 
            control.setValueBinding("OnKeyUp", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.onKeyUp, "java.lang.String", req);
            control.setOnKeyUp((String) attr);
          }
      }
      if(this.listenTo != null) {
          if(isValueReference(this.listenTo)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.listenTo); 
            control.setValueBinding("ListenTo", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.listenTo, "java.lang.String", req);
            control.setListenTo((String) attr);
          }
      }
      if(this.eventNames != null) {
          if(isValueReference(this.eventNames)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.eventNames); 
            control.setValueBinding("EventNames", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.eventNames, "java.lang.String", req);
            control.setEventNames((String) attr);
          }
      }
      if(this.cssStyle != null) {
          if(isValueReference(this.cssStyle)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.cssStyle); 
            control.setValueBinding("CssStyle", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.cssStyle, "java.lang.String", req);
            control.setCssStyle((String) attr);
          }
      }
      if(this.resize != null) {
          if(isValueReference(this.resize)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.resize); 
            control.setValueBinding("Resize", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.resize, "java.lang.Boolean", req);
            control.setResize(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.dragAndDrop != null) {
          if(isValueReference(this.dragAndDrop)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.dragAndDrop); 
            control.setValueBinding("DragAndDrop", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.dragAndDrop, "java.lang.Boolean", req);
            control.setDragAndDrop(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.dropShadow != null) {
          if(isValueReference(this.dropShadow)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.dropShadow); 
            control.setValueBinding("DropShadow", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.dropShadow, "java.lang.Boolean", req);
            control.setDropShadow(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.titleBar != null) {
          if(isValueReference(this.titleBar)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.titleBar); 
            control.setValueBinding("TitleBar", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.titleBar, "java.lang.Boolean", req);
            control.setTitleBar(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.titleColor != null) {
          if(isValueReference(this.titleColor)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.titleColor); 
            control.setValueBinding("TitleColor", vb);
          } else {
            // The value is cast to Color. A null conversion is handed to setTitleColor unchanged.
            Object attr = JSFUtility.convertTagAttribute(this.titleColor, "com.bea.opencontrols.drawing.Color", req);
            control.setTitleColor((Color) attr);
          }
      }
      if(this.titleBarColor != null) {
          if(isValueReference(this.titleBarColor)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.titleBarColor); 
            control.setValueBinding("TitleBarColor", vb);
          } else {
            // This follows the same Color rule as the title color, and null is passed through.
            Object attr = JSFUtility.convertTagAttribute(this.titleBarColor, "com.bea.opencontrols.drawing.Color", req);
            control.setTitleBarColor((Color) attr);
          }
      }
      if(this.temporary != null) {
          if(isValueReference(this.temporary)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.temporary); 
            control.setValueBinding("Temporary", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.temporary, "java.lang.Boolean", req);
            control.setTemporary(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.modal != null) {
          if(isValueReference(this.modal)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.modal); 
            control.setValueBinding("Modal", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.modal, "java.lang.Boolean", req);
            control.setModal(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.opened != null) {
          if(isValueReference(this.opened)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.opened); 
            control.setValueBinding("Opened", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.opened, "java.lang.Boolean", req);
            control.setOpened(attr != null ? ((Boolean) attr).booleanValue() : false);
          }
      }
      if(this.align != null) {
          if(isValueReference(this.align)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.align); 
            control.setValueBinding("Align", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.align, "java.lang.String", req);
            control.setAlign((String) attr);
          }
      }
      if(this.verticalAlign != null) {
          if(isValueReference(this.verticalAlign)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.verticalAlign); 
            control.setValueBinding("VerticalAlign", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.verticalAlign, "java.lang.String", req);
            control.setVerticalAlign((String) attr);
          }
      }
      if(this.offsetX != null) {
          if(isValueReference(this.offsetX)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.offsetX); 
            control.setValueBinding("OffsetX", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.offsetX, "java.lang.Integer", req);
            // When conversion yields null, the offset is left as it was. Otherwise "25" becomes
            // setOffsetX(25).
            if(attr != null)
              control.setOffsetX(((Number) attr).intValue());
          }
      }
      if(this.offsetY != null) {
          if(isValueReference(this.offsetY)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.offsetY); 
            control.setValueBinding("OffsetY", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.offsetY, "java.lang.Integer", req);
            // This follows the same rule as offsetX: a null conversion skips the setter, and "-10"
            // becomes setOffsetY(-10).
            if(attr != null)
              control.setOffsetY(((Number) attr).intValue());
          }
      }
      if(this.jsObjectName != null) {
          if(isValueReference(this.jsObjectName)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.jsObjectName); 
            control.setValueBinding("JsObjectName", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.jsObjectName, "java.lang.String", req);
            control.setJsObjectName((String) attr);
          }
      }
      if(this.title != null) {
          if(isValueReference(this.title)) {
            ValueBinding vb = context.getApplication().createValueBinding(this.title); 
            control.setValueBinding("Title", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(this.title, "java.lang.String", req);
            control.setTitle((String) attr);
          }
      }
    }

    /**
    *  Method binding expression called before a set of user or group names is resolved.
      The method receives the UserGroupPicker and an IXPList of the names. Only value
      references are applied.

    *  @JSFProperty
    */
    public void setOnBeforeResolveNames(String beforeResolveNames)
    {
        // The tag attribute is onBeforeResolveNames, but the field drops the "on" prefix. Only an
        // expression takes effect in setProperties.
        this.beforeResolveNames = beforeResolveNames;
    }


    /**
    *  Method binding expression called after a set of user or group names has been resolved.
      The method receives the UserGroupPicker and an IXPDictionary with the resolved names.
      Only value references are applied.

    *  @JSFProperty
    */
    public void setOnAfterResolveNames(String afterResolveNames)
    {
        // This stores onAfterResolveNames in the afterResolveNames field. A literal value is
        // ignored when properties are applied.
        this.afterResolveNames = afterResolveNames;
    }


    /**
    *  Method binding expression called when the selection changes. The method receives
      the ListPicker and an IXPList of the selected values. Only value references are applied.

    *  @JSFProperty
    */
    public void setOnSelect(String select)
    {
        // The attribute onSelect is stored as select and applied only if it is an expression.
        this.select = select;
    }


    /**
    *  Method binding expression called when the row selection of the table changes. The
      method receives the Table and an IXPList with the selection information. Only value
      references are applied.

    *  @JSFProperty
    */
    public void setOnRowSelect(String rowSelect)
    {
        // The attribute onRowSelect is stored as rowSelect and applied only if it is an
        // expression.
        this.rowSelect = rowSelect;
    }


    /**
    *  Method binding expression called when the table is sorted. The method receives an
      Integer and the Table. Only value references are applied.

    *  @JSFProperty
    */
    public void setOnSort(String sort)
    {
        // The attribute onSort is stored as sort. The bound method must take Integer first and
        // Table second.
        this.sort = sort;
    }


    /**
    *  Method binding expression called when the table changes page. The method receives
      an Integer and the Table. Only value references are applied.

    *  @JSFProperty
    */
    public void setOnChangePage(String changePage)
    {
        // The attribute onChangePage is stored as changePage, and its parameter order matches the
        // sort hook.
        this.changePage = changePage;
    }


    /**
    *  Specifies whether the control allows free form user entry in a text field.

    *  @JSFProperty
    */
    public void setTextField(String textField)
    {
        // A literal is converted to Boolean. A null conversion sets the property to false.
        this.textField = textField;
    }


    /**
    *  Specifies whether the control's table allows sorting.

    *  @JSFProperty
    */
    public void setSortable(String sortable)
    {
        this.sortable = sortable;
    }


    /**
    *  Specifies the on-screen width of the input field of the control.

    *  @JSFProperty
    */
    public void setInputWidth(String inputWidth)
    {
        // A literal is converted to a Unit by JSFUtility.convertTagAttribute, and an expression is
        // bound under the key "InputWidth".
        this.inputWidth = inputWidth;
    }


    /**
    *  Specifies the on-screen height of the input field of the control.

    *  @JSFProperty
    */
    public void setInputHeight(String inputHeight)
    {
        this.inputHeight = inputHeight;
    }


    /**
    *  Contains the terms to be used to pre-filter the data to be fetched.

    *  @JSFProperty
    */
    public void setQueryTerms(String queryTerms)
    {
        this.queryTerms = queryTerms;
    }


    /**
    *  Determines whether the table portion of the control is displayed as a popup.

    *  @JSFProperty
    */
    public void setPopup(String popup)
    {
        this.popup = popup;
    }


    /**
    *  Specifies that the pagination in the embedded table should be a scrolling one.

    *  @JSFProperty
    */
    public void setScrollingPagination(String scrollingPagination)
    {
        this.scrollingPagination = scrollingPagination;
    }


    /**
    *  Specifies whether the control displays headers for the table data.

    *  @JSFProperty
    */
    public void setDisplayHeaders(String displayHeaders)
    {
        this.displayHeaders = displayHeaders;
    }


    /**
    *  Specifies whether the control displays a filter input field to filter the data in the table.

    *  @JSFProperty
    */
    public void setDisplayFilter(String displayFilter)
    {
        this.displayFilter = displayFilter;
    }


    /**
    *  Specifies whether the control displays the selection.

    *  @JSFProperty
    */
    public void setDisplaySelection(String displaySelection)
    {
        this.displaySelection = displaySelection;
    }


    /**
    *  Specifies whether the control displays information about the current selection.

    *  @JSFProperty
    */
    public void setDisplaySelectionInfo(String displaySelectionInfo)
    {
        this.displaySelectionInfo = displaySelectionInfo;
    }


    /**
    *  String listing the columns to be included in the table part of the control.

    *  @JSFProperty
    */
    public void setDisplayColumns(String displayColumns)
    {
        this.displayColumns = displayColumns;
    }


    /**
    *  Position of the pagination bar.

    *  @JSFProperty
    */
    public void setPosition(String position)
    {
        this.position = position;
    }


    /**
    *  Specifies the style of the pagination bar.

    *  @JSFProperty
    */
    public void setPaginationStyle(String paginationStyle)
    {
        this.paginationStyle = paginationStyle;
    }


    /**
    *  Specifies the style in which rows are selected in the table.

    *  @JSFProperty
    */
    public void setSelectionStyle(String selectionStyle)
    {
        this.selectionStyle = selectionStyle;
    }


    /**
    *  Specifies whether the control supports multiple row selection or single row selection only.

    *  @JSFProperty
    */
    public void setMultipleSelection(String multipleSelection)
    {
        this.multipleSelection = multipleSelection;
    }


    /**
    *  Specifies whether the control displays a "select all" option.

    *  @JSFProperty
    */
    public void setDisplaySelectAll(String displaySelectAll)
    {
        this.displaySelectAll = displaySelectAll;
    }


    /**
    *  Specifies the message to display when a list is empty.

    *  @JSFProperty
    */
    public void setNoRowsMessage(String noRowsMessage)
    {
        this.noRowsMessage = noRowsMessage;
    }


    /**
    *  Setting indicating whether to copy the data to the client.

    *  @JSFProperty
    */
    public void setMirrorDataOnClient(String mirrorDataOnClient)
    {
        this.mirrorDataOnClient = mirrorDataOnClient;
    }


    /**
    *  Specifies the number of levels to include when mirroring data on the client.

    *  @JSFProperty
    */
    public void setMirrorDataEncodingDepth(String mirrorDataEncodingDepth)
    {
        // A literal must convert to an Integer. A null conversion leaves the control's depth
        // unchanged.
        this.mirrorDataEncodingDepth = mirrorDataEncodingDepth;
    }


    /**
    *  Sets the name of a JavaScript function called when a click occurs within the control.

    *  @JSFProperty
    */
    public void setOnClick(String onClick)
    {
        // Unlike the hook attributes, an expression here becomes a value binding and a literal is
        // stored as a string, so both forms take effect.
        this.onClick = onClick;
    }


    /**
    *  Sets the name of a JavaScript function called when a mouse double click occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnDblClick(String onDblClick)
    {
        this.onDblClick = onDblClick;
    }


    /**
    *  Sets the name of a JavaScript function called when a context menu event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnContextMenu(String onContextMenu)
    {
        this.onContextMenu = onContextMenu;
    }


    /**
    *  Sets the name of a JavaScript function called when a mouse over event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnMouseOver(String onMouseOver)
    {
        this.onMouseOver = onMouseOver;
    }


    /**
    *  Sets the name of a JavaScript function called when a mouse out event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnMouseOut(String onMouseOut)
    {
        this.onMouseOut = onMouseOut;
    }


    /**
    *  Sets the name of a JavaScript function called when a mouse down event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnMouseDown(String onMouseDown)
    {
        this.onMouseDown = onMouseDown;
    }


    /**
    *  Sets the name of a JavaScript function called when a mouse up event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnMouseUp(String onMouseUp)
    {
        this.onMouseUp = onMouseUp;
    }


    /**
    *  Sets the name of a JavaScript function called when a mouse move event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnMouseMove(String onMouseMove)
    {
        this.onMouseMove = onMouseMove;
    }


    /**
    *  Sets the name of a JavaScript function called when a key press occurs within the control.

    *  @JSFProperty
    */
    public void setOnKeyPress(String onKeyPress)
    {
        this.onKeyPress = onKeyPress;
    }


    /**
    *  Sets the name of a JavaScript function called when a key down event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnKeyDown(String onKeyDown)
    {
        this.onKeyDown = onKeyDown;
    }


    /**
    *  Sets the name of a JavaScript function called when a key up event occurs
      within the control.

    *  @JSFProperty
    */
    public void setOnKeyUp(String onKeyUp)
    {
        this.onKeyUp = onKeyUp;
    }


    /**
    *  The list of DOM events for which to add event handlers.

    *  @JSFProperty
    */
    public void setListenTo(String listenTo)
    {
        this.listenTo = listenTo;
    }


    /**
    *  Sets the list of the event names that can be raised by this control.

    *  @JSFProperty
    */
    public void setEventNames(String eventNames)
    {
        this.eventNames = eventNames;
    }


    /**
    *  Specifies custom CSS style to be included in the control.

    *  @JSFProperty
    */
    public void setCssStyle(String cssStyle)
    {
        this.cssStyle = cssStyle;
    }


    /**
    *  Sets whether the control can be resized by the user.

    *  @JSFProperty
    */
    public void setResize(String resize)
    {
        this.resize = resize;
    }


    /**
    *  Sets whether the control can be dragged around by the user.

    *  @JSFProperty
    */
    public void setDragAndDrop(String dragAndDrop)
    {
        this.dragAndDrop = dragAndDrop;
    }


    /**
    *  Sets whether the control displays a drop shadow.

    *  @JSFProperty
    */
    public void setDropShadow(String dropShadow)
    {
        this.dropShadow = dropShadow;
    }


    /**
    *  Sets whether the control's title bar is displayed.

    *  @JSFProperty
    */
    public void setTitleBar(String titleBar)
    {
        this.titleBar = titleBar;
    }


    /**
    *  Sets the color of the title bar text.

    *  @JSFProperty
    */
    public void setTitleColor(String titleColor)
    {
        // A literal is converted to a Color before it reaches the component, and an expression is
        // bound under the key "TitleColor".
        this.titleColor = titleColor;
    }


    /**
    *  Sets the color of the control's title bar.

    *  @JSFProperty
    */
    public void setTitleBarColor(String titleBarColor)
    {
        this.titleBarColor = titleBarColor;
    }


    /**
    *  Sets whether the control is temporary.

    *  @JSFProperty
    */
    public void setTemporary(String temporary)
    {
        this.temporary = temporary;
    }


    /**
    *  Controls whether the control behaves as a modal dialog box.

    *  @JSFProperty
    */
    public void setModal(String modal)
    {
        this.modal = modal;
    }


    /**
    *  Controls whether the control is initially opened.

    *  @JSFProperty
    */
    public void setOpened(String opened)
    {
        this.opened = opened;
    }


    /**
    *  Specifies how the control is horizontally aligned relative to its offsetX property.

    *  @JSFProperty
    */
    public void setAlign(String align)
    {
        this.align = align;
    }


    /**
    *  Specifies how the control is vertically aligned relative to its offsetY property.

    *  @JSFProperty
    */
    public void setVerticalAlign(String verticalAlign)
    {
        this.verticalAlign = verticalAlign;
    }


    /**
    *  Sets the horizontal position at which the control is placed.

    *  @JSFProperty
    */
    public void setOffsetX(String offsetX)
    {
        // A literal such as "25" is converted to the int 25. An expression is bound instead and
        // stored under the key "OffsetX".
        this.offsetX = offsetX;
    }


    /**
    *  Sets the vertical position at which the control is placed.

    *  @JSFProperty
    */
    public void setOffsetY(String offsetY)
    {
        this.offsetY = offsetY;
    }


    /**
    *  Specifies the name of the JavaScript variable that refers to the control's
      JavaScript object.

    *  @JSFProperty
    */
    public void setJsObjectName(String jsObjectName)
    {
        this.jsObjectName = jsObjectName;
    }


    /**
    *  Sets the title that is displayed in the title bar of the control.

    *  @JSFProperty
    */
    public void setTitle(String title)
    {
        this.title = title;
    }


    /**
    *  Determines the internal name of the renderer for this component.
    *
    *  @JSFProperty ignore="true"
    */
    public String getRendererType()
    {
        // In JSF, a null renderer type means the component renders itself. The empty check maps a
        // blank name to null, but this literal is non-empty, so the name is always returned.
        String rt = "com.bea.opencontrols.table.UserGroupPicker";
        return((rt.toString().length()==0)?null:rt);
    }

    /**
    *  Determines the component type that is rendered by this tag.
    *
    *  @JSFProperty ignore="true"
    */
    public String getComponentType()
    {
        // This must name a component type whose instances are UserGroupPicker, because
        // setProperties casts the component to that class.
        return("com.bea.opencontrols.table.UserGroupPicker");
    }
}
