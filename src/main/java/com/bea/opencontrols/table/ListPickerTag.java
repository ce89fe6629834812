/*
 * Backs a JSP tag for a ListPicker component in a JavaServer Faces page. The JSP container calls
 * the setters with raw attribute text, and setProperties then copies that text onto the component.
 * Four attributes become method bindings with fixed parameter types. Each of the others becomes a
 * value binding when it is a value reference, or otherwise a typed value converted by JSFUtility.
 * release clears every field so a reused tag instance starts empty, and the two type getters name
 * the component and renderer that go with the tag.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPDataListTag;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Extends the data-list tag, whose setProperties applies the inherited attributes before this
 * class applies its own. Every field here holds unparsed attribute text, and null means the
 * attribute was not written on the tag.
 */
public class ListPickerTag extends XPDataListTag  {
   /**
    * Holds the onSelect attribute, stored through setOnSelect. It is used only when it is a value
    * reference, which is turned into a method binding.
    */
   private String select = null;
   /**
    * The same holds for onRowSelect, onSort and onChangePage below: they are method expressions,
    * not values, so a literal string in any of them is never applied to the component.
    */
   private String rowSelect = null;
   private String sort = null;
   private String changePage = null;
   /**
    * From here on, each field ends up either as a live value binding, when it is a value
    * reference, or as literal text converted once in setProperties into a Boolean, String, Integer
    * or Color.
    */
   private String sortable = null;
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
   /**
    * Integer attribute. Unlike the Boolean ones, a null conversion result leaves the component's
    * value untouched instead of forcing a default.
    */
   private String mirrorDataEncodingDepth = null;
   /**
    * The event attributes from here through onKeyUp reach the component as plain strings, with no
    * conversion beyond the String cast.
    */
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
   /**
    * Both colour fields are converted to the library's Color type rather than passed on as text.
    */
   private String titleColor = null;
   private String titleBarColor = null;
   private String temporary = null;
   private String modal = null;
   private String opened = null;
   private String align = null;
   private String verticalAlign = null;
   /**
    * Integer offsets, applied only when conversion yields a non-null Number.
    */
   private String offsetX = null;
   private String offsetY = null;
   private String jsObjectName = null;
   private String title = null;
   public ListPickerTag() {
      super();
   }
   /**
    * The JSP container calls this when it has finished with the tag, and containers may pool and
    * reuse tag handlers. Every field must therefore be reset here, or an attribute from one use
    * would carry over to a later tag that omits it. A new field added to this class needs a
    * matching line here.
    */
   public void release() {
      // Clears the inherited attributes before this class's own.
      super.release();
      select = null;
      rowSelect = null;
      sort = null;
      changePage = null;
      sortable = null;
      queryTerms = null;
      popup = null;
      scrollingPagination = null;
      displayHeaders = null;
      displayFilter = null;
      displaySelection = null;
      displaySelectionInfo = null;
      displayColumns = null;
      position = null;
      paginationStyle = null;
      selectionStyle = null;
      multipleSelection = null;
      displaySelectAll = null;
      noRowsMessage = null;
      mirrorDataOnClient = null;
      mirrorDataEncodingDepth = null;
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
      listenTo = null;
      eventNames = null;
      cssStyle = null;
      resize = null;
      dragAndDrop = null;
      dropShadow = null;
      titleBar = null;
      titleColor = null;
      titleBarColor = null;
      temporary = null;
      modal = null;
      opened = null;
      align = null;
      verticalAlign = null;
      offsetX = null;
      offsetY = null;
      jsObjectName = null;
      title = null;
   }
   /**
    * Runs when the component is created from this tag. Each attribute takes one of three paths.
    * Method attributes become MethodBindings. Value references become ValueBindings, registered
    * under a capitalised property key that is read when the component evaluates them. Literal text
    * is converted once and stored through the typed setter. Attributes left null are skipped, so
    * the component keeps whatever value it already has.
    */
   public void setProperties(UIComponent component) {
      // The inherited attributes are applied first, so this method only adds the picker-specific
      // ones on top.
      super.setProperties(component);

      FacesContext context = FacesContext.getCurrentInstance();
      // Casting to a servlet request assumes a servlet environment. The request is handed to each
      // literal conversion below.
      HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
      // The cast works because getComponentType names the ListPicker type; a component of any
      // other class would throw ClassCastException here.
      ListPicker control = (ListPicker) component;
      // isValueReference checks for expression syntax. A literal such as doSelect fails the test
      // and is dropped without any error.
      if (select != null && isValueReference(select)){
         // The bound method must take exactly these parameter types in this order: the picker
         // itself, then an IXPList.
         Class[] paramTypes = new Class[] { ListPicker.class, IXPList.class };
         MethodBinding mb = context.getApplication().createMethodBinding(select, paramTypes);
         control.setSelect(mb);
      }

      if (rowSelect != null && isValueReference(rowSelect)){
         // Row selection passes a Table, not a ListPicker, as its first argument, so its handler
         // needs a different signature from the onSelect handler.
         Class[] paramTypes = new Class[] { Table.class, IXPList.class };
         MethodBinding mb = context.getApplication().createMethodBinding(rowSelect, paramTypes);
         control.setRowSelect(mb);
      }

      if (sort != null && isValueReference(sort)){
         // The sort and page-change handlers both take an Integer and then a Table.
         Class[] paramTypes = new Class[] { Integer.class, Table.class };
         MethodBinding mb = context.getApplication().createMethodBinding(sort, paramTypes);
         control.setSort(mb);
      }

      if (changePage != null && isValueReference(changePage)){
         Class[] paramTypes = new Class[] { Integer.class, Table.class };
         MethodBinding mb = context.getApplication().createMethodBinding(changePage, paramTypes);
         control.setChangePage(mb);
      }

      // This is the pattern for every remaining attribute. A value reference such as
      // #{bean.canSort} is bound under the capitalised name Sortable; any other text is converted
      // as a literal.
      if (sortable != null) {
         if (isValueReference(sortable)) {
            ValueBinding vb = context.getApplication().createValueBinding(sortable);
            control.setValueBinding("Sortable", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(sortable, "java.lang.Boolean", req);
            // For Boolean attributes, a null conversion result becomes false. So sortable="true"
            // sets true, while any text the converter returns null for sets false rather than
            // leaving the default.
            control.setSortable(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (queryTerms != null) {
         if (isValueReference(queryTerms)) {
            ValueBinding vb = context.getApplication().createValueBinding(queryTerms);
            control.setValueBinding("QueryTerms", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(queryTerms, "java.lang.String", req);
            // String attributes are cast directly, and a null conversion result is passed on as
            // null.
            control.setQueryTerms((String)attr);
         }
      }

      if (popup != null) {
         if (isValueReference(popup)) {
            ValueBinding vb = context.getApplication().createValueBinding(popup);
            control.setValueBinding("Popup", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(popup, "java.lang.Boolean", req);
            // Same Boolean rule as sortable: null from the converter means false, not unchanged.
            control.setPopup(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (scrollingPagination != null) {
         if (isValueReference(scrollingPagination)) {
            ValueBinding vb = context.getApplication().createValueBinding(scrollingPagination);
            control.setValueBinding("ScrollingPagination", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(scrollingPagination, "java.lang.Boolean", req);
            control.setScrollingPagination(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (displayHeaders != null) {
         if (isValueReference(displayHeaders)) {
            ValueBinding vb = context.getApplication().createValueBinding(displayHeaders);
            control.setValueBinding("DisplayHeaders", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(displayHeaders, "java.lang.Boolean", req);
            control.setDisplayHeaders(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (displayFilter != null) {
         if (isValueReference(displayFilter)) {
            ValueBinding vb = context.getApplication().createValueBinding(displayFilter);
            control.setValueBinding("DisplayFilter", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(displayFilter, "java.lang.Boolean", req);
            control.setDisplayFilter(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (displaySelection != null) {
         if (isValueReference(displaySelection)) {
            ValueBinding vb = context.getApplication().createValueBinding(displaySelection);
            control.setValueBinding("DisplaySelection", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(displaySelection, "java.lang.Boolean", req);
            control.setDisplaySelection(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (displaySelectionInfo != null) {
         if (isValueReference(displaySelectionInfo)) {
            ValueBinding vb = context.getApplication().createValueBinding(displaySelectionInfo);
            control.setValueBinding("DisplaySelectionInfo", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(displaySelectionInfo, "java.lang.Boolean", req);
            control.setDisplaySelectionInfo(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (displayColumns != null) {
         if (isValueReference(displayColumns)) {
            ValueBinding vb = context.getApplication().createValueBinding(displayColumns);
            control.setValueBinding("DisplayColumns", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(displayColumns, "java.lang.String", req);
            // The column list is passed as a single String and is not parsed here.
            control.setDisplayColumns((String)attr);
         }
      }

      if (position != null) {
         if (isValueReference(position)) {
            ValueBinding vb = context.getApplication().createValueBinding(position);
            control.setValueBinding("Position", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
            control.setPosition((String)attr);
         }
      }

      if (paginationStyle != null) {
         if (isValueReference(paginationStyle)) {
            ValueBinding vb = context.getApplication().createValueBinding(paginationStyle);
            control.setValueBinding("PaginationStyle", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(paginationStyle, "java.lang.String", req);
            control.setPaginationStyle((String)attr);
         }
      }

      if (selectionStyle != null) {
         if (isValueReference(selectionStyle)) {
            ValueBinding vb = context.getApplication().createValueBinding(selectionStyle);
            control.setValueBinding("SelectionStyle", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(selectionStyle, "java.lang.String", req);
            control.setSelectionStyle((String)attr);
         }
      }

      if (multipleSelection != null) {
         if (isValueReference(multipleSelection)) {
            ValueBinding vb = context.getApplication().createValueBinding(multipleSelection);
            control.setValueBinding("MultipleSelection", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(multipleSelection, "java.lang.Boolean", req);
            control.setMultipleSelection(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (displaySelectAll != null) {
         if (isValueReference(displaySelectAll)) {
            ValueBinding vb = context.getApplication().createValueBinding(displaySelectAll);
            control.setValueBinding("DisplaySelectAll", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(displaySelectAll, "java.lang.Boolean", req);
            control.setDisplaySelectAll(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (noRowsMessage != null) {
         if (isValueReference(noRowsMessage)) {
            ValueBinding vb = context.getApplication().createValueBinding(noRowsMessage);
            control.setValueBinding("NoRowsMessage", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(noRowsMessage, "java.lang.String", req);
            // A literal message is stored as given. A value reference is bound instead, so the
            // text can change between requests.
            control.setNoRowsMessage((String)attr);
         }
      }

      if (mirrorDataOnClient != null) {
         if (isValueReference(mirrorDataOnClient)) {
            ValueBinding vb = context.getApplication().createValueBinding(mirrorDataOnClient);
            control.setValueBinding("MirrorDataOnClient", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(mirrorDataOnClient, "java.lang.Boolean", req);
            // Like the other Boolean flags, this is forced to false when conversion returns null.
            control.setMirrorDataOnClient(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (mirrorDataEncodingDepth != null) {
         if (isValueReference(mirrorDataEncodingDepth)) {
            ValueBinding vb = context.getApplication().createValueBinding(mirrorDataEncodingDepth);
            control.setValueBinding("MirrorDataEncodingDepth", vb);
         } else {
            // The attribute is converted as java.lang.Integer but read through Number, so the cast
            // accepts any Number subclass the converter returns.
            Object attr = JSFUtility.convertTagAttribute(mirrorDataEncodingDepth, "java.lang.Integer", req);
            // Because of this guard, depth="3" sets 3, while a literal that converts to null
            // leaves the previous depth in place.
            if (attr!=null)
               control.setMirrorDataEncodingDepth(((Number)attr).intValue());
         }
      }

      if (onClick != null) {
         if (isValueReference(onClick)) {
            ValueBinding vb = context.getApplication().createValueBinding(onClick);
            control.setValueBinding("OnClick", vb);
         } else {
            // Handler text such as doClick() is only stored here, not evaluated.
            Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
            control.setOnClick((String)attr);
         }
      }

      if (onDblClick != null) {
         if (isValueReference(onDblClick)) {
            ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
            control.setValueBinding("OnDblClick", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
            control.setOnDblClick((String)attr);
         }
      }

      if (onContextMenu != null) {
         if (isValueReference(onContextMenu)) {
            ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
            control.setValueBinding("OnContextMenu", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
            control.setOnContextMenu((String)attr);
         }
      }

      if (onMouseOver != null) {
         if (isValueReference(onMouseOver)) {
            ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
            control.setValueBinding("OnMouseOver", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
            control.setOnMouseOver((String)attr);
         }
      }

      if (onMouseOut != null) {
         if (isValueReference(onMouseOut)) {
            ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
            control.setValueBinding("OnMouseOut", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
            control.setOnMouseOut((String)attr);
         }
      }

      if (onMouseDown != null) {
         if (isValueReference(onMouseDown)) {
            ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
            control.setValueBinding("OnMouseDown", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
            control.setOnMouseDown((String)attr);
         }
      }

      if (onMouseUp != null) {
         if (isValueReference(onMouseUp)) {
            ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
            control.setValueBinding("OnMouseUp", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
            control.setOnMouseUp((String)attr);
         }
      }

      if (onMouseMove != null) {
         if (isValueReference(onMouseMove)) {
            ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
            control.setValueBinding("OnMouseMove", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
            control.setOnMouseMove((String)attr);
         }
      }

      if (onKeyPress != null) {
         if (isValueReference(onKeyPress)) {
            ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
            control.setValueBinding("OnKeyPress", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
            control.setOnKeyPress((String)attr);
         }
      }

      if (onKeyDown != null) {
         if (isValueReference(onKeyDown)) {
            ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
            control.setValueBinding("OnKeyDown", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
            control.setOnKeyDown((String)attr);
         }
      }

      if (onKeyUp != null) {
         if (isValueReference(onKeyUp)) {
            ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
            control.setValueBinding("OnKeyUp", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
            control.setOnKeyUp((String)attr);
         }
      }

      if (listenTo != null) {
         if (isValueReference(listenTo)) {
            ValueBinding vb = context.getApplication().createValueBinding(listenTo);
            control.setValueBinding("ListenTo", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
            // Stored as one string, like the event handlers; this tag does not split or check it.
            control.setListenTo((String)attr);
         }
      }

      if (eventNames != null) {
         if (isValueReference(eventNames)) {
            ValueBinding vb = context.getApplication().createValueBinding(eventNames);
            control.setValueBinding("EventNames", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
            // Also a single unparsed string; its format is left to the component.
            control.setEventNames((String)attr);
         }
      }

      if (cssStyle != null) {
         if (isValueReference(cssStyle)) {
            ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
            control.setValueBinding("CssStyle", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
            control.setCssStyle((String)attr);
         }
      }

      if (resize != null) {
         if (isValueReference(resize)) {
            ValueBinding vb = context.getApplication().createValueBinding(resize);
            control.setValueBinding("Resize", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
            control.setResize(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (dragAndDrop != null) {
         if (isValueReference(dragAndDrop)) {
            ValueBinding vb = context.getApplication().createValueBinding(dragAndDrop);
            control.setValueBinding("DragAndDrop", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
            control.setDragAndDrop(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (dropShadow != null) {
         if (isValueReference(dropShadow)) {
            ValueBinding vb = context.getApplication().createValueBinding(dropShadow);
            control.setValueBinding("DropShadow", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
            control.setDropShadow(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (titleBar != null) {
         if (isValueReference(titleBar)) {
            ValueBinding vb = context.getApplication().createValueBinding(titleBar);
            control.setValueBinding("TitleBar", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
            control.setTitleBar(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (titleColor != null) {
         if (isValueReference(titleColor)) {
            ValueBinding vb = context.getApplication().createValueBinding(titleColor);
            control.setValueBinding("TitleColor", vb);
         } else {
            // Colours are converted by naming the Color class. If the converter returns another
            // type, the cast throws ClassCastException.
            Object attr = JSFUtility.convertTagAttribute(titleColor, "com.bea.opencontrols.drawing.Color", req);
            control.setTitleColor((Color)attr);
         }
      }

      if (titleBarColor != null) {
         if (isValueReference(titleBarColor)) {
            ValueBinding vb = context.getApplication().createValueBinding(titleBarColor);
            control.setValueBinding("TitleBarColor", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(titleBarColor, "com.bea.opencontrols.drawing.Color", req);
            control.setTitleBarColor((Color)attr);
         }
      }

      if (temporary != null) {
         if (isValueReference(temporary)) {
            ValueBinding vb = context.getApplication().createValueBinding(temporary);
            control.setValueBinding("Temporary", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
            control.setTemporary(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (modal != null) {
         if (isValueReference(modal)) {
            ValueBinding vb = context.getApplication().createValueBinding(modal);
            control.setValueBinding("Modal", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
            // Boolean again: a null conversion result forces false.
            control.setModal(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (opened != null) {
         if (isValueReference(opened)) {
            ValueBinding vb = context.getApplication().createValueBinding(opened);
            control.setValueBinding("Opened", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
            control.setOpened(attr!=null?((Boolean)attr).booleanValue():false);
         }
      }

      if (align != null) {
         if (isValueReference(align)) {
            ValueBinding vb = context.getApplication().createValueBinding(align);
            control.setValueBinding("Align", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
            // Alignment text is passed through unchanged, with no check against a set of allowed
            // values here.
            control.setAlign((String)attr);
         }
      }

      if (verticalAlign != null) {
         if (isValueReference(verticalAlign)) {
            ValueBinding vb = context.getApplication().createValueBinding(verticalAlign);
            control.setValueBinding("VerticalAlign", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
            control.setVerticalAlign((String)attr);
         }
      }

      if (offsetX != null) {
         if (isValueReference(offsetX)) {
            ValueBinding vb = context.getApplication().createValueBinding(offsetX);
            control.setValueBinding("OffsetX", vb);
         } else {
            // Same null guard as the encoding depth: offsetX="-5" sets -5, and a null conversion
            // leaves the offset unchanged.
            Object attr = JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
            if (attr!=null)
               control.setOffsetX(((Number)attr).intValue());
         }
      }

      if (offsetY != null) {
         if (isValueReference(offsetY)) {
            ValueBinding vb = context.getApplication().createValueBinding(offsetY);
            control.setValueBinding("OffsetY", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
            if (attr!=null)
               control.setOffsetY(((Number)attr).intValue());
         }
      }

      if (jsObjectName != null) {
         if (isValueReference(jsObjectName)) {
            ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
            control.setValueBinding("JsObjectName", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
            // Name passed through as-is; it may also be a value reference bound under
            // JsObjectName.
            control.setJsObjectName((String)attr);
         }
      }

      if (title != null) {
         if (isValueReference(title)) {
            ValueBinding vb = context.getApplication().createValueBinding(title);
            control.setValueBinding("Title", vb);
         } else {
            Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
            // The title is a plain String property, set from literal text or bound under Title.
            control.setTitle((String)attr);
         }
      }

   }
   /**
    * Bean setter for the onSelect tag attribute. The JSP attribute name follows the setter name,
    * not the field name, so renaming this method renames the tag attribute.
    */
   public void setOnSelect(String select)  {
      this.select = select;
   }
   /**
    * Stores the onRowSelect text in rowSelect; only a value reference is used later.
    */
   public void setOnRowSelect(String rowSelect)  {
      this.rowSelect = rowSelect;
   }
   /**
    * The onSort text lands in sort and is later bound with the (Integer, Table) signature.
    */
   public void setOnSort(String sort)  {
      this.sort = sort;
   }
   public void setOnChangePage(String changePage)  {
      this.changePage = changePage;
   }
   /**
    * Only stores the text. Parsing and binding wait until setProperties, so a bad value shows up
    * there, not here.
    */
   public void setSortable(String sortable)  {
      this.sortable = sortable;
   }
   public void setQueryTerms(String queryTerms)  {
      this.queryTerms = queryTerms;
   }
   public void setPopup(String popup)  {
      this.popup = popup;
   }
   public void setScrollingPagination(String scrollingPagination)  {
      this.scrollingPagination = scrollingPagination;
   }
   public void setDisplayHeaders(String displayHeaders)  {
      this.displayHeaders = displayHeaders;
   }
   public void setDisplayFilter(String displayFilter)  {
      this.displayFilter = displayFilter;
   }
   public void setDisplaySelection(String displaySelection)  {
      this.displaySelection = displaySelection;
   }
   public void setDisplaySelectionInfo(String displaySelectionInfo)  {
      this.displaySelectionInfo = displaySelectionInfo;
   }
   public void setDisplayColumns(String displayColumns)  {
      this.displayColumns = displayColumns;
   }
   public void setPosition(String position)  {
      this.position = position;
   }
   public void setPaginationStyle(String paginationStyle)  {
      this.paginationStyle = paginationStyle;
   }
   public void setSelectionStyle(String selectionStyle)  {
      this.selectionStyle = selectionStyle;
   }
   public void setMultipleSelection(String multipleSelection)  {
      this.multipleSelection = multipleSelection;
   }
   public void setDisplaySelectAll(String displaySelectAll)  {
      this.displaySelectAll = displaySelectAll;
   }
   public void setNoRowsMessage(String noRowsMessage)  {
      this.noRowsMessage = noRowsMessage;
   }
   public void setMirrorDataOnClient(String mirrorDataOnClient)  {
      this.mirrorDataOnClient = mirrorDataOnClient;
   }
   /**
    * Kept as a String even though the property is an integer, so it can carry either a value
    * reference or a literal number.
    */
   public void setMirrorDataEncodingDepth(String mirrorDataEncodingDepth)  {
      this.mirrorDataEncodingDepth = mirrorDataEncodingDepth;
   }
   public void setOnClick(String onClick)  {
      this.onClick = onClick;
   }
   public void setOnDblClick(String onDblClick)  {
      this.onDblClick = onDblClick;
   }
   public void setOnContextMenu(String onContextMenu)  {
      this.onContextMenu = onContextMenu;
   }
   public void setOnMouseOver(String onMouseOver)  {
      this.onMouseOver = onMouseOver;
   }
   public void setOnMouseOut(String onMouseOut)  {
      this.onMouseOut = onMouseOut;
   }
   public void setOnMouseDown(String onMouseDown)  {
      this.onMouseDown = onMouseDown;
   }
   public void setOnMouseUp(String onMouseUp)  {
      this.onMouseUp = onMouseUp;
   }
   public void setOnMouseMove(String onMouseMove)  {
      this.onMouseMove = onMouseMove;
   }
   public void setOnKeyPress(String onKeyPress)  {
      this.onKeyPress = onKeyPress;
   }
   public void setOnKeyDown(String onKeyDown)  {
      this.onKeyDown = onKeyDown;
   }
   public void setOnKeyUp(String onKeyUp)  {
      this.onKeyUp = onKeyUp;
   }
   public void setListenTo(String listenTo)  {
      this.listenTo = listenTo;
   }
   public void setEventNames(String eventNames)  {
      this.eventNames = eventNames;
   }
   public void setCssStyle(String cssStyle)  {
      this.cssStyle = cssStyle;
   }
   public void setResize(String resize)  {
      this.resize = resize;
   }
   public void setDragAndDrop(String dragAndDrop)  {
      this.dragAndDrop = dragAndDrop;
   }
   public void setDropShadow(String dropShadow)  {
      this.dropShadow = dropShadow;
   }
   public void setTitleBar(String titleBar)  {
      this.titleBar = titleBar;
   }
   /**
    * Raw colour text; it is converted to Color only in setProperties.
    */
   public void setTitleColor(String titleColor)  {
      this.titleColor = titleColor;
   }
   public void setTitleBarColor(String titleBarColor)  {
      this.titleBarColor = titleBarColor;
   }
   public void setTemporary(String temporary)  {
      this.temporary = temporary;
   }
   public void setModal(String modal)  {
      this.modal = modal;
   }
   public void setOpened(String opened)  {
      this.opened = opened;
   }
   public void setAlign(String align)  {
      this.align = align;
   }
   public void setVerticalAlign(String verticalAlign)  {
      this.verticalAlign = verticalAlign;
   }
   /**
    * A String for the same reason as the encoding depth: it may be an expression or a literal
    * integer.
    */
   public void setOffsetX(String offsetX)  {
      this.offsetX = offsetX;
   }
   public void setOffsetY(String offsetY)  {
      this.offsetY = offsetY;
   }
   public void setJsObjectName(String jsObjectName)  {
      this.jsObjectName = jsObjectName;
   }
   public void setTitle(String title)  {
      this.title = title;
   }
   /**
    * The buffer always holds the constant, so the length check never yields null. The method
    * returns the ListPicker name, the same string as the component type.
    */
   public String getRendererType() {
      StringBuffer rt = new StringBuffer();
      rt.append("com.bea.opencontrols.table.ListPicker");
      return (rt.toString().length() == 0) ? null : rt.toString();
   }
   /**
    * The name the JSF application uses to create the component. setProperties relies on the object
    * created from it being a ListPicker.
    */
   public String getComponentType() {
      return "com.bea.opencontrols.table.ListPicker";
   }
}
