/*
 * Connects a JSP tag to a CategoryPicker component. The JSP container calls the setters with the
 * raw attribute strings, and the setters only store them. setProperties then copies each non-null
 * string onto the component, and release clears them again. Each attribute takes one of two paths:
 * an expression becomes a JSF value binding or method binding, while a literal is converted by
 * JSFUtility.convertTagAttribute into an Integer, Boolean, String or Color and passed to the
 * matching typed setter. The three callback attributes accept only expressions. getComponentType
 * and getRendererType name the component and renderer that the JSF runtime pairs with this tag.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPDataHierarchyTag;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * JSP tag for the CategoryPicker component. Attribute values are either
 * bound as value/method bindings or converted and set directly.
 */
public class CategoryPickerTag extends XPDataHierarchyTag {
  /**
   * Every field holds the attribute text exactly as written in the page, or null when the
   * attribute was not given. A null field is skipped entirely in setProperties, so the component
   * keeps whatever value it already had for that property.
   */
  private String select = null;
  private String nodeSelect = null;
  private String toggle = null;
  private String iconWidth = null;
  private String branchNodesSelectable = null;
  private String expandedToggleIcon = null;
  private String collapsedToggleIcon = null;
  private String selectChildNodes = null;
  private String scrollable = null;
  private String displayRootNode = null;
  private String selectionStyle = null;
  private String multipleSelection = null;
  private String noNodesMessage = null;
  private String cssStyle = null;
  private String listenTo = null;
  private String eventNames = null;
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
  private String queryTerms = null;
  private String popup = null;
  private String displayFilter = null;
  private String displaySelection = null;
  private String displaySelectionInfo = null;
  private String position = null;
  /**
   * The mouse and keyboard handler attributes below are carried as plain strings. setProperties
   * does nothing to their content beyond the String conversion.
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

  /**
   * Resets every attribute field to null after the parent's release, so a reused handler instance
   * does not apply attributes left over from an earlier tag occurrence. Any field added to the
   * class must also be cleared here. Otherwise a later use that omits the attribute would silently
   * inherit the old value.
   */
  public void release() {
    super.release();
    select = null;
    nodeSelect = null;
    toggle = null;
    iconWidth = null;
    branchNodesSelectable = null;
    expandedToggleIcon = null;
    collapsedToggleIcon = null;
    selectChildNodes = null;
    scrollable = null;
    displayRootNode = null;
    selectionStyle = null;
    multipleSelection = null;
    noNodesMessage = null;
    cssStyle = null;
    listenTo = null;
    eventNames = null;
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
    queryTerms = null;
    popup = null;
    displayFilter = null;
    displaySelection = null;
    displaySelectionInfo = null;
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
  }

  /**
   * Copies the stored attributes onto the component. The component is cast to CategoryPicker
   * without a check, so any other component type throws ClassCastException. When a literal's
   * conversion yields null, each type has its own outcome: Boolean attributes become false,
   * Integer attributes leave the component untouched, and String and Color attributes are passed
   * on as null.
   */
  public void setProperties(UIComponent component) {
    // The parent's properties are applied before this class's own. If the parent sets any of the
    // same properties, the values set below win.
    super.setProperties(component);

    // The request is taken from the external context and cast to HttpServletRequest, so this
    // method requires a servlet request. It is handed to every literal conversion below.
    FacesContext context = FacesContext.getCurrentInstance();
    HttpServletRequest req =
      (HttpServletRequest)context.getExternalContext().getRequest();

    CategoryPicker control = (CategoryPicker)component;

    // The callback attributes differ from all the others: only an expression is acted on, and a
    // literal string has no effect because there is no else branch. The parameter types given to
    // createMethodBinding fix the signature the bound method must have. For onSelect that is a
    // TreePicker followed by an IXPList.
    if (select != null) {
      if (isValueReference(select)) {
        Class[] paramTypes = {TreePicker.class, IXPList.class};
        MethodBinding mb =
          context.getApplication().createMethodBinding(select, paramTypes);
        control.setSelect(mb);
      }
    }
    // onNodeSelect binds to a method taking a Tree and an IXPList, whereas onSelect's method
    // receives a TreePicker as its first argument.
    if (nodeSelect != null) {
      if (isValueReference(nodeSelect)) {
        Class[] paramTypes = {
          Tree.class, IXPList.class
        };
        MethodBinding mb =
          context.getApplication().createMethodBinding(nodeSelect, paramTypes);
        control.setNodeSelect(mb);
      }
    }
    // onToggle binds to a method that must declare exactly these three parameter types in this
    // order: the Tree, an INodeModel and a Boolean.
    if (toggle != null) {
      if (isValueReference(toggle)) {
        Class[] paramTypes = { Tree.class, INodeModel.class, Boolean.class };
        MethodBinding mb =
          context.getApplication().createMethodBinding(toggle, paramTypes);
        control.setToggle(mb);
      }
    }
    // Integer attributes follow this pattern. An expression such as #{bean.width} is stored as a
    // value binding under the key "IconWidth". A literal converted to, say, Integer 16 is passed
    // as 16 to setIconWidth via Number.intValue. When conversion yields null the setter is not
    // called, so the component's existing width stays in place.
    if (iconWidth != null) {
      if (isValueReference(iconWidth)) {
        ValueBinding vb = context.getApplication().createValueBinding(iconWidth);
        control.setValueBinding("IconWidth", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(iconWidth, "java.lang.Integer", req);
        if (attr != null)
          control.setIconWidth(((Number)attr).intValue());
      }
    }
    // Boolean attributes differ from integers when conversion yields null: the component is set to
    // false rather than left unchanged. For example, a literal converted to Boolean.TRUE sets
    // true, while a literal whose conversion yields null sets false.
    if (branchNodesSelectable != null) {
      if (isValueReference(branchNodesSelectable)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(branchNodesSelectable);
        control.setValueBinding("BranchNodesSelectable", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(branchNodesSelectable, "java.lang.Boolean",
                                         req);
        control.setBranchNodesSelectable(attr != null ? ((Boolean)attr).booleanValue() :
                                         false);
      }
    }
    // String attributes are converted with java.lang.String as the target and passed straight
    // through. A null result is handed to the component setter as null.
    if (expandedToggleIcon != null) {
      if (isValueReference(expandedToggleIcon)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(expandedToggleIcon);
        control.setValueBinding("ExpandedToggleIcon", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(expandedToggleIcon, "java.lang.String", req);
        control.setExpandedToggleIcon((String)attr);
      }
    }
    if (collapsedToggleIcon != null) {
      if (isValueReference(collapsedToggleIcon)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(collapsedToggleIcon);
        control.setValueBinding("CollapsedToggleIcon", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(collapsedToggleIcon, "java.lang.String",
                                         req);
        control.setCollapsedToggleIcon((String)attr);
      }
    }
    // Value bindings are registered on the component under a key that starts with a capital
    // letter, such as "SelectChildNodes", while the JSP attribute name starts in lower case. The
    // key passed here, not the attribute name, is what the binding is stored under.
    if (selectChildNodes != null) {
      if (isValueReference(selectChildNodes)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(selectChildNodes);
        control.setValueBinding("SelectChildNodes", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(selectChildNodes, "java.lang.Boolean",
                                         req);
        control.setSelectChildNodes(attr != null ? ((Boolean)attr).booleanValue() :
                                    false);
      }
    }
    if (scrollable != null) {
      if (isValueReference(scrollable)) {
        ValueBinding vb = context.getApplication().createValueBinding(scrollable);
        control.setValueBinding("Scrollable", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(scrollable, "java.lang.Boolean", req);
        control.setScrollable(attr != null ? ((Boolean)attr).booleanValue() :
                              false);
      }
    }
    if (displayRootNode != null) {
      if (isValueReference(displayRootNode)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(displayRootNode);
        control.setValueBinding("DisplayRootNode", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(displayRootNode, "java.lang.Boolean", req);
        control.setDisplayRootNode(attr != null ? ((Boolean)attr).booleanValue() :
                                   false);
      }
    }
    if (selectionStyle != null) {
      if (isValueReference(selectionStyle)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(selectionStyle);
        control.setValueBinding("SelectionStyle", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(selectionStyle, "java.lang.String", req);
        control.setSelectionStyle((String)attr);
      }
    }
    // multipleSelection follows the Boolean pattern. A literal is resolved to true or false right
    // here, whereas an expression produces no value here and is stored only as a binding.
    if (multipleSelection != null) {
      if (isValueReference(multipleSelection)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(multipleSelection);
        control.setValueBinding("MultipleSelection", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(multipleSelection, "java.lang.Boolean", req);
        control.setMultipleSelection(attr != null ? ((Boolean)attr).booleanValue() :
                                     false);
      }
    }
    if (noNodesMessage != null) {
      if (isValueReference(noNodesMessage)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(noNodesMessage);
        control.setValueBinding("NoNodesMessage", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(noNodesMessage, "java.lang.String", req);
        control.setNoNodesMessage((String)attr);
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
    if (listenTo != null) {
      if (isValueReference(listenTo)) {
        ValueBinding vb = context.getApplication().createValueBinding(listenTo);
        control.setValueBinding("ListenTo", vb);
      } else {
        Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
        control.setListenTo((String)attr);
      }
    }
    if (eventNames != null) {
      if (isValueReference(eventNames)) {
        ValueBinding vb = context.getApplication().createValueBinding(eventNames);
        control.setValueBinding("EventNames", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
        control.setEventNames((String)attr);
      }
    }
    if (resize != null) {
      if (isValueReference(resize)) {
        ValueBinding vb = context.getApplication().createValueBinding(resize);
        control.setValueBinding("Resize", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
        control.setResize(attr != null ? ((Boolean)attr).booleanValue() :
                          false);
      }
    }
    if (dragAndDrop != null) {
      if (isValueReference(dragAndDrop)) {
        ValueBinding vb = context.getApplication().createValueBinding(dragAndDrop);
        control.setValueBinding("DragAndDrop", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
        control.setDragAndDrop(attr != null ? ((Boolean)attr).booleanValue() :
                               false);
      }
    }
    if (dropShadow != null) {
      if (isValueReference(dropShadow)) {
        ValueBinding vb = context.getApplication().createValueBinding(dropShadow);
        control.setValueBinding("DropShadow", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
        control.setDropShadow(attr != null ? ((Boolean)attr).booleanValue() :
                              false);
      }
    }
    if (titleBar != null) {
      if (isValueReference(titleBar)) {
        ValueBinding vb = context.getApplication().createValueBinding(titleBar);
        control.setValueBinding("TitleBar", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
        control.setTitleBar(attr != null ? ((Boolean)attr).booleanValue() :
                            false);
      }
    }
    // Colour attributes are converted with com.bea.opencontrols.drawing.Color as the target and
    // cast directly to Color. If the converter returns any other type, the cast throws
    // ClassCastException. A null conversion result is passed through to setTitleColor.
    if (titleColor != null) {
      if (isValueReference(titleColor)) {
        ValueBinding vb = context.getApplication().createValueBinding(titleColor);
        control.setValueBinding("TitleColor", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(titleColor,
                                         "com.bea.opencontrols.drawing.Color",
                                         req);
        control.setTitleColor((Color)attr);
      }
    }
    if (titleBarColor != null) {
      if (isValueReference(titleBarColor)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(titleBarColor);
        control.setValueBinding("TitleBarColor", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(titleBarColor,
                                         "com.bea.opencontrols.drawing.Color",
                                         req);
        control.setTitleBarColor((Color)attr);
      }
    }
    if (temporary != null) {
      if (isValueReference(temporary)) {
        ValueBinding vb = context.getApplication().createValueBinding(temporary);
        control.setValueBinding("Temporary", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
        control.setTemporary(attr != null ? ((Boolean)attr).booleanValue() :
                             false);
      }
    }
    if (modal != null) {
      if (isValueReference(modal)) {
        ValueBinding vb = context.getApplication().createValueBinding(modal);
        control.setValueBinding("Modal", vb);
      } else {
        Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
        control.setModal(attr != null ? ((Boolean)attr).booleanValue() :
                         false);
      }
    }
    if (opened != null) {
      if (isValueReference(opened)) {
        ValueBinding vb = context.getApplication().createValueBinding(opened);
        control.setValueBinding("Opened", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
        control.setOpened(attr != null ? ((Boolean)attr).booleanValue() :
                          false);
      }
    }
    if (align != null) {
      if (isValueReference(align)) {
        ValueBinding vb = context.getApplication().createValueBinding(align);
        control.setValueBinding("Align", vb);
      } else {
        Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
        control.setAlign((String)attr);
      }
    }
    if (verticalAlign != null) {
      if (isValueReference(verticalAlign)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(verticalAlign);
        control.setValueBinding("VerticalAlign", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
        control.setVerticalAlign((String)attr);
      }
    }
    // The offsets use the Integer pattern, so a literal converted to, say, Integer 10 is passed as
    // 10. A null conversion leaves the existing offset unchanged rather than resetting it to 0.
    if (offsetX != null) {
      if (isValueReference(offsetX)) {
        ValueBinding vb = context.getApplication().createValueBinding(offsetX);
        control.setValueBinding("OffsetX", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
        if (attr != null)
          control.setOffsetX(((Number)attr).intValue());
      }
    }
    if (offsetY != null) {
      if (isValueReference(offsetY)) {
        ValueBinding vb = context.getApplication().createValueBinding(offsetY);
        control.setValueBinding("OffsetY", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
        if (attr != null)
          control.setOffsetY(((Number)attr).intValue());
      }
    }
    if (jsObjectName != null) {
      if (isValueReference(jsObjectName)) {
        ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
        control.setValueBinding("JsObjectName", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
        control.setJsObjectName((String)attr);
      }
    }
    if (title != null) {
      if (isValueReference(title)) {
        ValueBinding vb = context.getApplication().createValueBinding(title);
        control.setValueBinding("Title", vb);
      } else {
        Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
        control.setTitle((String)attr);
      }
    }
    if (queryTerms != null) {
      if (isValueReference(queryTerms)) {
        ValueBinding vb = context.getApplication().createValueBinding(queryTerms);
        control.setValueBinding("QueryTerms", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(queryTerms, "java.lang.String", req);
        control.setQueryTerms((String)attr);
      }
    }
    // popup follows the Boolean pattern. A literal whose conversion yields null therefore turns
    // the popup setting off instead of keeping the component's current value.
    if (popup != null) {
      if (isValueReference(popup)) {
        ValueBinding vb = context.getApplication().createValueBinding(popup);
        control.setValueBinding("Popup", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(popup, "java.lang.Boolean", req);
        control.setPopup(attr != null ? ((Boolean)attr).booleanValue() :
                         false);
      }
    }
    if (displayFilter != null) {
      if (isValueReference(displayFilter)) {
        ValueBinding vb = context.getApplication().createValueBinding(displayFilter);
        control.setValueBinding("DisplayFilter", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(displayFilter, "java.lang.Boolean", req);
        control.setDisplayFilter(attr != null ? ((Boolean)attr).booleanValue() :
                                 false);
      }
    }
    if (displaySelection != null) {
      if (isValueReference(displaySelection)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(displaySelection);
        control.setValueBinding("DisplaySelection", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(displaySelection, "java.lang.Boolean", req);
        control.setDisplaySelection(attr != null ? ((Boolean)attr).booleanValue() :
                                    false);
      }
    }
    if (displaySelectionInfo != null) {
      if (isValueReference(displaySelectionInfo)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(displaySelectionInfo);
        control.setValueBinding("DisplaySelectionInfo", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(displaySelectionInfo, "java.lang.Boolean",
                                         req);
        control.setDisplaySelectionInfo(attr !=
                                        null ? ((Boolean)attr).booleanValue() :
                                        false);
      }
    }
    if (position != null) {
      if (isValueReference(position)) {
        ValueBinding vb = context.getApplication().createValueBinding(position);
        control.setValueBinding("Position", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(position, "java.lang.String", req);
        control.setPosition((String)attr);
      }
    }
    // Every event handler attribute from here on is a String. An expression is bound under a key
    // such as "OnClick", and a literal is passed to the setter as converted text, null included.
    if (onClick != null) {
      if (isValueReference(onClick)) {
        ValueBinding vb = context.getApplication().createValueBinding(onClick);
        control.setValueBinding("OnClick", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
        control.setOnClick((String)attr);
      }
    }
    if (onDblClick != null) {
      if (isValueReference(onDblClick)) {
        ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
        control.setValueBinding("OnDblClick", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
        control.setOnDblClick((String)attr);
      }
    }
    if (onContextMenu != null) {
      if (isValueReference(onContextMenu)) {
        ValueBinding vb =
          context.getApplication().createValueBinding(onContextMenu);
        control.setValueBinding("OnContextMenu", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
        control.setOnContextMenu((String)attr);
      }
    }
    if (onMouseOver != null) {
      if (isValueReference(onMouseOver)) {
        ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
        control.setValueBinding("OnMouseOver", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
        control.setOnMouseOver((String)attr);
      }
    }
    if (onMouseOut != null) {
      if (isValueReference(onMouseOut)) {
        ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
        control.setValueBinding("OnMouseOut", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
        control.setOnMouseOut((String)attr);
      }
    }
    if (onMouseDown != null) {
      if (isValueReference(onMouseDown)) {
        ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
        control.setValueBinding("OnMouseDown", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
        control.setOnMouseDown((String)attr);
      }
    }
    if (onMouseUp != null) {
      if (isValueReference(onMouseUp)) {
        ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
        control.setValueBinding("OnMouseUp", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
        control.setOnMouseUp((String)attr);
      }
    }
    if (onMouseMove != null) {
      if (isValueReference(onMouseMove)) {
        ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
        control.setValueBinding("OnMouseMove", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
        control.setOnMouseMove((String)attr);
      }
    }
    if (onKeyPress != null) {
      if (isValueReference(onKeyPress)) {
        ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
        control.setValueBinding("OnKeyPress", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
        control.setOnKeyPress((String)attr);
      }
    }
    if (onKeyDown != null) {
      if (isValueReference(onKeyDown)) {
        ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
        control.setValueBinding("OnKeyDown", vb);
      } else {
        Object attr =
          JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
        control.setOnKeyDown((String)attr);
      }
    }
    // onKeyUp is the last attribute applied. A new attribute needs its own block here as well as a
    // field, a setter and a reset in release; without the block it would be stored but never reach
    // the component.
    if (onKeyUp != null) {
      if (isValueReference(onKeyUp)) {
        ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
        control.setValueBinding("OnKeyUp", vb);
      } else {
        Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
        control.setOnKeyUp((String)attr);
      }
    }
  }

  /**
   * The JSP attribute onSelect is stored in the select field. Like every setter here it only
   * records the raw string, and nothing is checked or converted until setProperties runs.
   */
  public void setOnSelect(String select) {
    this.select = select;
  }

  /**
   * Stores the onNodeSelect attribute. setProperties later ignores it unless it is an expression.
   */
  public void setOnNodeSelect(String nodeSelect) {
    this.nodeSelect = nodeSelect;
  }

  /**
   * Stores the onToggle attribute. setProperties turns it into a three-argument method binding
   * when it is an expression.
   */
  public void setOnToggle(String toggle) {
    this.toggle = toggle;
  }

  /**
   * Receives the width as text such as "16". Conversion to an int happens only in setProperties.
   */
  public void setIconWidth(String iconWidth) {
    this.iconWidth = iconWidth;
  }

  public void setBranchNodesSelectable(String branchNodesSelectable) {
    this.branchNodesSelectable = branchNodesSelectable;
  }

  public void setExpandedToggleIcon(String expandedToggleIcon) {
    this.expandedToggleIcon = expandedToggleIcon;
  }

  public void setCollapsedToggleIcon(String collapsedToggleIcon) {
    this.collapsedToggleIcon = collapsedToggleIcon;
  }

  public void setSelectChildNodes(String selectChildNodes) {
    this.selectChildNodes = selectChildNodes;
  }

  public void setScrollable(String scrollable) {
    this.scrollable = scrollable;
  }

  public void setDisplayRootNode(String displayRootNode) {
    this.displayRootNode = displayRootNode;
  }

  public void setSelectionStyle(String selectionStyle) {
    this.selectionStyle = selectionStyle;
  }

  public void setMultipleSelection(String multipleSelection) {
    this.multipleSelection = multipleSelection;
  }

  public void setNoNodesMessage(String noNodesMessage) {
    this.noNodesMessage = noNodesMessage;
  }

  public void setCssStyle(String cssStyle) {
    this.cssStyle = cssStyle;
  }

  public void setListenTo(String listenTo) {
    this.listenTo = listenTo;
  }

  public void setEventNames(String eventNames) {
    this.eventNames = eventNames;
  }

  public void setResize(String resize) {
    this.resize = resize;
  }

  public void setDragAndDrop(String dragAndDrop) {
    this.dragAndDrop = dragAndDrop;
  }

  public void setDropShadow(String dropShadow) {
    this.dropShadow = dropShadow;
  }

  public void setTitleBar(String titleBar) {
    this.titleBar = titleBar;
  }

  /**
   * Takes the colour as text. setProperties either converts it to a drawing Color or binds it when
   * it is an expression.
   */
  public void setTitleColor(String titleColor) {
    this.titleColor = titleColor;
  }

  public void setTitleBarColor(String titleBarColor) {
    this.titleBarColor = titleBarColor;
  }

  public void setTemporary(String temporary) {
    this.temporary = temporary;
  }

  public void setModal(String modal) {
    this.modal = modal;
  }

  public void setOpened(String opened) {
    this.opened = opened;
  }

  public void setAlign(String align) {
    this.align = align;
  }

  public void setVerticalAlign(String verticalAlign) {
    this.verticalAlign = verticalAlign;
  }

  /**
   * Offsets arrive as strings and become ints only in setProperties, where a null conversion
   * leaves the component's offset unchanged.
   */
  public void setOffsetX(String offsetX) {
    this.offsetX = offsetX;
  }

  public void setOffsetY(String offsetY) {
    this.offsetY = offsetY;
  }

  public void setJsObjectName(String jsObjectName) {
    this.jsObjectName = jsObjectName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setQueryTerms(String queryTerms) {
    this.queryTerms = queryTerms;
  }

  public void setPopup(String popup) {
    this.popup = popup;
  }

  public void setDisplayFilter(String displayFilter) {
    this.displayFilter = displayFilter;
  }

  public void setDisplaySelection(String displaySelection) {
    this.displaySelection = displaySelection;
  }

  public void setDisplaySelectionInfo(String displaySelectionInfo) {
    this.displaySelectionInfo = displaySelectionInfo;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  /**
   * Handler text is stored as given. setProperties later passes it to the component as a String,
   * or binds it when it is an expression.
   */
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

  /**
   * Supplies the renderer type the JSF runtime uses to pick this component's renderer. The
   * constant is non-empty, so the string itself is returned. An empty constant would make this
   * return null, which in JSF means the component renders itself.
   */
  public String getRendererType() {
    String rt = "com.bea.opencontrols.tree.CategoryPicker";
    return rt.toString().length() == 0 ? null : rt;
  }

  /**
   * Names the component type the JSF application creates for this tag. setProperties casts the
   * created component to CategoryPicker, so the class registered for this type must be
   * CategoryPicker or a subclass of it. The string is the same one returned as the renderer type.
   */
  public String getComponentType() {
    return "com.bea.opencontrols.tree.CategoryPicker";
  }
}
