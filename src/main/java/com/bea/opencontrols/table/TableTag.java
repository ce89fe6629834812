/*
 * Acts as the JSP tag handler that sets up a Table component from page attributes. The container
 * calls the setters with raw attribute text, and each value is kept as a string field.
 * setProperties then copies every non-null field onto the Table. A value-reference expression
 * becomes a ValueBinding or MethodBinding; literal text is converted with
 * JSFUtility.convertTagAttribute to a Boolean, String, Integer or Unit and passed to the matching
 * setter. release clears the same fields so a reused tag instance starts empty. getComponentType
 * and getRendererType both name the same identifier.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.webapp.XPDataListTag;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Tag for a browser data table.
 */
public class TableTag extends XPDataListTag {

  /**
   * Raw onRowSelect attribute text; setProperties uses it only when it is a value reference and
   * ignores a literal string entirely.
   */
  private String rowSelect = null;

  /**
   * Raw text converted to Boolean when literal; a conversion that yields null sets the property to
   * false rather than leaving the component default.
   */
  private String scrollable = null;
  /**
   * Same Boolean handling as scrollable, stored under the binding key "ScrollingPagination" when
   * it is an expression.
   */
  private String scrollingPagination = null;

  /**
   * Passed through as a String with no default, so a null conversion result reaches
   * setSelectionStyle as null.
   */
  private String selectionStyle = null;
  /**
   * Literal text converted to Boolean, with false when conversion yields null.
   */
  private String multipleSelection = null;

  /**
   * Literal text converted to Boolean, with false when conversion yields null.
   */
  private String displaySelectAll = null;

  /**
   * String text shown by the component; passed through unchanged when literal.
   */
  private String noRowsMessage = null;

  /**
   * Literal text converted to Boolean, with false when conversion yields null.
   */
  private String mirrorDataOnClient = null;

  /**
   * Converted to Integer when literal; unlike the Boolean fields, a null conversion result leaves
   * the component's current depth untouched.
   */
  private String mirrorDataEncodingDepth = null;

  /**
   * String passed to setJsObjectName, or bound under "JsObjectName" when it is an expression.
   */
  private String jsObjectName = null;

  /**
   * Literal text converted to a com.bea.opencontrols.style.Unit before being set on the component.
   */
  private String cellSpacing = null;

  /**
   * Converted to Unit in the same way as cellSpacing.
   */
  private String cellPadding = null;

  /**
   * Plain string attributes follow the same pattern: bound when they are an expression, otherwise
   * converted to String and set directly.
   */
  private String summary = null;

  private String lang = null;

  private String dir = null;

  /**
   * Inline style text for the table, kept separate from any class attribute handled by the
   * superclass.
   */
  private String cssStyle = null;

  /**
   * The event-handler fields from here to onKeyUp hold script text that is copied through as a
   * String, or bound when it is an expression.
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

  public TableTag() {
    super();
  }

  /**
   * Called by the container before a pooled tag is reused, after super.release has cleared the
   * inherited state. Any attribute field added to this class must also be nulled here. Otherwise a
   * value from an earlier use would survive into the next setProperties call, which applies every
   * non-null field.
   */
  public void release() {
    super.release();

    this.rowSelect = null;

    this.scrollable = null;
    this.scrollingPagination = null;

    this.selectionStyle = null;
    this.multipleSelection = null;

    this.displaySelectAll = null;

    this.noRowsMessage = null;

    this.mirrorDataOnClient = null;

    this.mirrorDataEncodingDepth = null;

    this.jsObjectName = null;

    this.cellSpacing = null;

    this.cellPadding = null;

    this.summary = null;

    this.lang = null;

    this.dir = null;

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
   * Calls super.setProperties first so inherited attributes are applied before the table-specific
   * ones. A null field skips its block, which leaves the component's own default in place. The
   * component must be a Table, because the cast below throws ClassCastException otherwise.
   */
  public void setProperties( UIComponent component ) {
    super.setProperties( component );

    FacesContext context = FacesContext.getCurrentInstance();
    // The current request is fetched once and passed to every convertTagAttribute call; the cast
    // assumes a servlet environment.
    HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
    Table control = (Table)component;


    // OnRowSelect
    if ( ( this.rowSelect != null ) && ( this.isValueReference( this.rowSelect ) ) ) {
      // The bound method must accept a Table followed by an IXPList; createMethodBinding resolves
      // the expression against this signature.
      Class[] paramTypes = {Table.class, IXPList.class};
      MethodBinding mb = context.getApplication().createMethodBinding( this.rowSelect, paramTypes );
      control.setRowSelect( mb );
    }

    // Scrollable
    if ( this.scrollable != null ) {
      // Each attribute takes one of two routes. An expression such as "#{bean.scroll}" is stored
      // as a ValueBinding under the key "Scrollable" and evaluated later by the component. Literal
      // text such as "true" is converted right away and set through the typed setter.
      if ( this.isValueReference( this.scrollable ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.scrollable );
        control.setValueBinding( "Scrollable", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.scrollable, "java.lang.Boolean", req );
        // Unboxes the converted Boolean; e.g. "true" gives true, while a null result falls back to
        // false.
        control.setScrollable( attr != null ? ( (Boolean)attr ).booleanValue() : false );
      }
    }

    // ScrollingPagination
    if ( this.scrollingPagination != null ) {
      if ( this.isValueReference( this.scrollingPagination ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.scrollingPagination );
        control.setValueBinding( "ScrollingPagination", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.scrollingPagination, "java.lang.Boolean", req );
        control.setScrollingPagination( attr != null ? ( (Boolean)attr ).booleanValue() : false );
      }
    }

    // SelectionStyle
    if ( this.selectionStyle != null ) {
      if ( this.isValueReference( this.selectionStyle ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.selectionStyle );
        control.setValueBinding( "SelectionStyle", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.selectionStyle, "java.lang.String", req );
        // No null guard is applied to this cast; a null result simply clears the selection style.
        control.setSelectionStyle( (String)attr );
      }
    }

    // MultipleSelection
    if ( this.multipleSelection != null ) {
      if ( this.isValueReference( this.multipleSelection ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.multipleSelection );
        control.setValueBinding( "MultipleSelection", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.multipleSelection, "java.lang.Boolean", req );
        control.setMultipleSelection( attr != null ? ( (Boolean)attr ).booleanValue() : false );
      }
    }

    // DisplaySelectAll
    if ( this.displaySelectAll != null ) {
      if ( this.isValueReference( this.displaySelectAll ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.displaySelectAll );
        control.setValueBinding( "DisplaySelectAll", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.displaySelectAll, "java.lang.Boolean", req );
        control.setDisplaySelectAll( attr != null ? ( (Boolean)attr ).booleanValue() : false );
      }
    }

    // NoRowsMessage
    if ( this.noRowsMessage != null ) {
      if ( this.isValueReference( this.noRowsMessage ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.noRowsMessage );
        control.setValueBinding( "NoRowsMessage", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.noRowsMessage, "java.lang.String", req );
        control.setNoRowsMessage( (String)attr );
      }
    }

    // MirrorDataOnClient
    if ( this.mirrorDataOnClient != null ) {
      if ( this.isValueReference( this.mirrorDataOnClient ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.mirrorDataOnClient );
        control.setValueBinding( "MirrorDataOnClient", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.mirrorDataOnClient, "java.lang.Boolean", req );
        control.setMirrorDataOnClient( attr != null ? ( (Boolean)attr ).booleanValue() : false );
      }
    }

    // MirrorDataEncodingDepth
    if ( this.mirrorDataEncodingDepth != null ) {
      if ( this.isValueReference( this.mirrorDataEncodingDepth ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.mirrorDataEncodingDepth );
        control.setValueBinding( "MirrorDataEncodingDepth", vb );
      }
      else {
        // The target type is named by class-name string; for example "5" is requested as a
        // java.lang.Integer.
        Object attr = JSFUtility.convertTagAttribute( this.mirrorDataEncodingDepth, "java.lang.Integer", req );
        // Unlike the Boolean attributes, there is no fallback value, so the setter runs only when
        // conversion produced something.
        if ( attr != null ) {
          // Read through Number.intValue, so any numeric type returned by the converter is
          // accepted.
          control.setMirrorDataEncodingDepth( ( (java.lang.Number)attr ).intValue() );
        }
      }
    }

    // JsObjectName
    if ( this.jsObjectName != null ) {
      if ( this.isValueReference( this.jsObjectName ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.jsObjectName );
        control.setValueBinding( "JsObjectName", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.jsObjectName, "java.lang.String", req );
        control.setJsObjectName( (String)attr );
      }
    }

    // CellSpacing
    if ( this.cellSpacing != null ) {
      if ( this.isValueReference( this.cellSpacing ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.cellSpacing );
        control.setValueBinding( "CellSpacing", vb );
      }
      else {
        // Converted to the framework's Unit type, identified by its fully qualified name, then
        // cast without a null check.
        Object attr = JSFUtility.convertTagAttribute( this.cellSpacing, "com.bea.opencontrols.style.Unit", req );
        control.setCellSpacing( (Unit)attr );
      }
    }

    // CellPadding
    if ( this.cellPadding != null ) {
      if ( this.isValueReference( this.cellPadding ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.cellPadding );
        control.setValueBinding( "CellPadding", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.cellPadding, "com.bea.opencontrols.style.Unit", req );
        control.setCellPadding( (Unit)attr );
      }
    }

    // Summary
    if ( this.summary != null ) {
      if ( this.isValueReference( this.summary ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.summary );
        control.setValueBinding( "Summary", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.summary, "java.lang.String", req );
        control.setSummary( (String)attr );
      }
    }

    // Lang
    if ( this.lang != null ) {
      if ( this.isValueReference( this.lang ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.lang );
        control.setValueBinding( "Lang", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.lang, "java.lang.String", req );
        control.setLang( (String)attr );
      }
    }

    // Dir
    if ( this.dir != null ) {
      // Dir follows the same string pattern; its binding key "Dir" must match the property name
      // the component reads bindings under.
      if ( this.isValueReference( this.dir ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.dir );
        control.setValueBinding( "Dir", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.dir, "java.lang.String", req );
        control.setDir( (String)attr );
      }
    }
    // CssStyle
    if ( this.cssStyle != null ) {
      if ( this.isValueReference( this.cssStyle ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.cssStyle );
        control.setValueBinding( "CssStyle", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.cssStyle, "java.lang.String", req );
        control.setCssStyle( (String)attr );
      }
    }

    // OnClick
    if ( this.onClick != null ) {
      // From here to the end, every handler block has an identical shape, and only the binding key
      // and setter change.
      if ( this.isValueReference( this.onClick ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onClick );
        control.setValueBinding( "OnClick", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onClick, "java.lang.String", req );
        control.setOnClick( (String)attr );
      }
    }

    // OnDblClick
    if ( this.onDblClick != null ) {
      if ( this.isValueReference( this.onDblClick ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onDblClick );
        control.setValueBinding( "OnDblClick", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onDblClick, "java.lang.String", req );
        control.setOnDblClick( (String)attr );
      }
    }

    // OnContextMenu
    if ( this.onContextMenu != null ) {
      if ( this.isValueReference( this.onContextMenu ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onContextMenu );
        control.setValueBinding( "OnContextMenu", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onContextMenu, "java.lang.String", req );
        control.setOnContextMenu( (String)attr );
      }
    }

    // OnMouseOver
    if ( this.onMouseOver != null ) {
      if ( this.isValueReference( this.onMouseOver ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onMouseOver );
        control.setValueBinding( "OnMouseOver", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onMouseOver, "java.lang.String", req );
        control.setOnMouseOver( (String)attr );
      }
    }

    // OnMouseOut
    if ( this.onMouseOut != null ) {
      if ( this.isValueReference( this.onMouseOut ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onMouseOut );
        control.setValueBinding( "OnMouseOut", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onMouseOut, "java.lang.String", req );
        control.setOnMouseOut( (String)attr );
      }
    }

    // OnMouseDown
    if ( this.onMouseDown != null ) {
      if ( this.isValueReference( this.onMouseDown ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onMouseDown );
        control.setValueBinding( "OnMouseDown", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onMouseDown, "java.lang.String", req );
        control.setOnMouseDown( (String)attr );
      }
    }

    // OnMouseUp
    if ( this.onMouseUp != null ) {
      if ( this.isValueReference( this.onMouseUp ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onMouseUp );
        control.setValueBinding( "OnMouseUp", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onMouseUp, "java.lang.String", req );
        control.setOnMouseUp( (String)attr );
      }
    }

    // OnMouseMove
    if ( this.onMouseMove != null ) {
      if ( this.isValueReference( this.onMouseMove ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onMouseMove );
        control.setValueBinding( "OnMouseMove", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onMouseMove, "java.lang.String", req );
        control.setOnMouseMove( (String)attr );
      }
    }

    // OnKeyPress
    if ( this.onKeyPress != null ) {
      if ( this.isValueReference( this.onKeyPress ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onKeyPress );
        control.setValueBinding( "OnKeyPress", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onKeyPress, "java.lang.String", req );
        control.setOnKeyPress( (String)attr );
      }
    }

    // OnKeyDown
    if ( this.onKeyDown != null ) {
      if ( this.isValueReference( this.onKeyDown ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onKeyDown );
        control.setValueBinding( "OnKeyDown", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onKeyDown, "java.lang.String", req );
        control.setOnKeyDown( (String)attr );
      }
    }

    // OnKeyUp
    if ( this.onKeyUp != null ) {
      if ( this.isValueReference( this.onKeyUp ) ) {
        ValueBinding vb = context.getApplication().createValueBinding( this.onKeyUp );
        control.setValueBinding( "OnKeyUp", vb );
      }
      else {
        Object attr = JSFUtility.convertTagAttribute( this.onKeyUp, "java.lang.String", req );
        control.setOnKeyUp( (String)attr );
      }
    }
  }

  /**
   * The tag attribute is onRowSelect, but the value is stored in the field rowSelect that
   * setProperties reads.
   */
  public void setOnRowSelect( String rowSelect ) {
    this.rowSelect = rowSelect;
  }

  /**
   * Setters only record the raw attribute text; no parsing or validation happens until
   * setProperties runs.
   */
  public void setScrollable( String scrollable ) {
    this.scrollable = scrollable;
  }

  public void setScrollingPagination( String scrollingPagination ) {
    this.scrollingPagination = scrollingPagination;
  }

  public void setSelectionStyle( String selectionStyle ) {
    this.selectionStyle = selectionStyle;
  }

  public void setMultipleSelection( String multipleSelection ) {
    this.multipleSelection = multipleSelection;
  }

  public void setDisplaySelectAll( String displaySelectAll ) {
    this.displaySelectAll = displaySelectAll;
  }

  public void setNoRowsMessage( String noRowsMessage ) {
    this.noRowsMessage = noRowsMessage;
  }

  public void setMirrorDataOnClient( String mirrorDataOnClient ) {
    this.mirrorDataOnClient = mirrorDataOnClient;
  }

  /**
   * Stores text such as "3"; its conversion to an int happens later, in setProperties.
   */
  public void setMirrorDataEncodingDepth( String mirrorDataEncodingDepth ) {
    this.mirrorDataEncodingDepth = mirrorDataEncodingDepth;
  }

  public void setJsObjectName( String jsObjectName ) {
    this.jsObjectName = jsObjectName;
  }

  /**
   * Accepts the unconverted unit text; the Unit object is built in setProperties.
   */
  public void setCellSpacing( String cellSpacing ) {
    this.cellSpacing = cellSpacing;
  }

  public void setCellPadding( String cellPadding ) {
    this.cellPadding = cellPadding;
  }

  public void setSummary( String summary ) {
    this.summary = summary;
  }

  public void setLang( String lang ) {
    this.lang = lang;
  }

  public void setDir( String dir ) {
    this.dir = dir;
  }

  public void setCssStyle( String cssStyle ) {
    this.cssStyle = cssStyle;
  }

  /**
   * The event setters store script text verbatim, and setProperties decides later whether it is an
   * expression or a literal.
   */
  public void setOnClick( String onClick ) {
    this.onClick = onClick;
  }

  public void setOnDblClick( String onDblClick ) {
    this.onDblClick = onDblClick;
  }

  public void setOnContextMenu( String onContextMenu ) {
    this.onContextMenu = onContextMenu;
  }

  public void setOnMouseOver( String onMouseOver ) {
    this.onMouseOver = onMouseOver;
  }

  public void setOnMouseOut( String onMouseOut ) {
    this.onMouseOut = onMouseOut;
  }

  public void setOnMouseDown( String onMouseDown ) {
    this.onMouseDown = onMouseDown;
  }

  public void setOnMouseUp( String onMouseUp ) {
    this.onMouseUp = onMouseUp;
  }

  public void setOnMouseMove( String onMouseMove ) {
    this.onMouseMove = onMouseMove;
  }

  public void setOnKeyPress( String onKeyPress ) {
    this.onKeyPress = onKeyPress;
  }

  public void setOnKeyDown( String onKeyDown ) {
    this.onKeyDown = onKeyDown;
  }

  public void setOnKeyUp( String onKeyUp ) {
    this.onKeyUp = onKeyUp;
  }

  public String getRendererType() {
    // Renderer type is the same identifier as the component type returned by getComponentType.
    String rt =  "com.bea.opencontrols.table.Table";
    // The length check maps an empty identifier to null, meaning no renderer; with this non-empty
    // literal, rt itself is returned.
    return rt.toString().length() == 0 ? null : rt;
  }

  /**
   * Returns the fully qualified JSF component name for the control object
   *
   * @return component name
   */
  public String getComponentType() {
    // The same string is used as the renderer type, so one identifier names both the component and
    // its renderer.
    return "com.bea.opencontrols.table.Table";
  }

}
