/*
 * Carries the attributes of a checked menu item tag and copies them onto a CheckedMenuItem
 * component. The attribute setters only store the raw strings. setProperties, called after the
 * base class has applied its own attributes, handles each non-null string in one of two ways. An
 * expression becomes a ValueBinding stored under a capitalized property name. A literal is
 * converted through JSFUtility.convertTagAttribute and passed to the matching typed setter on the
 * component. release clears every stored string so that a reused handler starts empty. The
 * component type and renderer type share one identifier.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPCommandTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Every field holds an attribute exactly as written in the page; null means the attribute was
 * absent, and setProperties then leaves that component property untouched.
 */
public class CheckedMenuItemTag extends XPCommandTag
{
  /**
   * Filled by setOnSelect. It is used only when it is a value reference; a literal string here is
   * never applied to the component.
   */
  private String select = null;
  /**
   * Kept as text even though the component property is boolean; the conversion to Boolean happens
   * in setProperties.
   */
  private String selected = null;
  private String radioGroup = null;
  private String label = null;
  private String value = null;
  private String description = null;
  private String disabledCssClass = null;
  private String icon = null;
  private String disabledIcon = null;
  private String mouseOverIcon = null;
  private String mouseDownIcon = null;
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

  /**
   * The base state is reset first, then each attribute field. setProperties applies any non-null
   * field, so a value left over from an earlier use would leak onto the next component.
   */
  @Override
  public void release()
  {
    super.release();
    this.select = null;
    this.selected = null;
    this.radioGroup = null;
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

  @Override
  public void setProperties(UIComponent component)
  {
    // The inherited attributes are applied before the item-specific ones below, which all read the
    // same FacesContext.
    super.setProperties(component);

    Object attr = null;
    FacesContext context = FacesContext.getCurrentInstance();
    // The request is passed to every literal conversion below. The cast holds only when the
    // external context wraps a servlet request.
    HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
    // The cast needs the component to be a CheckedMenuItem, which is the type getComponentType
    // reports; any other component causes a ClassCastException here.
    CheckedMenuItem control = (CheckedMenuItem) component;

    // Only an expression such as "#{bean.onItemSelect}" is turned into a MethodBinding; if select
    // is set but is not a value reference, the whole block is skipped.
    if ((this.select != null) && (isValueReference(this.select)))
    {
      // The bound method must accept a MenuItem and then an Object, in that order, or creating or
      // invoking the binding fails.
      Class[] paramTypes = new Class[] { MenuItem.class, Object.class };
      MethodBinding mb = context.getApplication().createMethodBinding(
          this.select, paramTypes);
      control.setSelect(mb);
    }

    if (this.selected != null)
    {
      // An expression is stored unevaluated under the key "Selected", so the checked state follows
      // the bean each time the component reads it.
      if (isValueReference(this.selected))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.selected);
       control.setValueBinding("Selected", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.selected, "java.lang.Boolean", req);
        // For "true", the converter yields Boolean.TRUE and the item is checked. If it yields
        // null, the item is set unchecked, which avoids unboxing a null.
        control.setSelected((attr!=null)?((Boolean)attr).booleanValue():false);
      }
    }


    // Radio group, label, value, description, CSS class, icons, style and the event handlers all
    // use this same pattern with java.lang.String as the target type.
    if (this.radioGroup != null)
    {
      if (isValueReference(this.radioGroup))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.radioGroup);
       control.setValueBinding("RadioGroup", vb);
      }
      else
      {
        // The cast to String depends on convertTagAttribute returning a String or null for the
        // "java.lang.String" target.
        attr = JSFUtility.convertTagAttribute(this.radioGroup, "java.lang.String", req);
        control.setRadioGroup((String)attr);
      }
    }


    if (this.label != null)
    {
      if (isValueReference(this.label))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.label);
       control.setValueBinding("Label", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.label, "java.lang.String", req);
        control.setLabel((String)attr);
      }
    }


    // For the value attribute, a literal is stored through setValue as a converted String, not as
    // an arbitrary Object.
    if (this.value != null)
    {
      if (isValueReference(this.value))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.value);
       control.setValueBinding("Value", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.value, "java.lang.String", req);
        control.setValue((String)attr);
      }
    }


    if (this.description != null)
    {
      if (isValueReference(this.description))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.description);
       control.setValueBinding("Description", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.description, "java.lang.String", req);
        control.setDescription((String)attr);
      }
    }


    // The binding key for each attribute is its name with the first letter in upper case, matching
    // the style of the names Menu passes to its property store, such as "Validated".
    if (this.disabledCssClass != null)
    {
      if (isValueReference(this.disabledCssClass))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.disabledCssClass);
       control.setValueBinding("DisabledCssClass", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.disabledCssClass, "java.lang.String", req);
        control.setDisabledCssClass((String)attr);
      }
    }


    // The four icon attributes are handled independently, so setting one icon leaves the others
    // unset on the component.
    if (this.icon != null)
    {
      if (isValueReference(this.icon))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.icon);
       control.setValueBinding("Icon", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.icon, "java.lang.String", req);
        control.setIcon((String)attr);
      }
    }


    if (this.disabledIcon != null)
    {
      if (isValueReference(this.disabledIcon))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.disabledIcon);
       control.setValueBinding("DisabledIcon", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.disabledIcon, "java.lang.String", req);
        control.setDisabledIcon((String)attr);
      }
    }


    if (this.mouseOverIcon != null)
    {
      if (isValueReference(this.mouseOverIcon))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.mouseOverIcon);
       control.setValueBinding("MouseOverIcon", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.mouseOverIcon, "java.lang.String", req);
        control.setMouseOverIcon((String)attr);
      }
    }


    if (this.mouseDownIcon != null)
    {
      if (isValueReference(this.mouseDownIcon))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.mouseDownIcon);
       control.setValueBinding("MouseDownIcon", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.mouseDownIcon, "java.lang.String", req);
        control.setMouseDownIcon((String)attr);
      }
    }


    if (this.cssStyle != null)
    {
      if (isValueReference(this.cssStyle))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.cssStyle);
       control.setValueBinding("CssStyle", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.cssStyle, "java.lang.String", req);
        control.setCssStyle((String)attr);
      }
    }


    // Event handler attributes are script text. An expression here is bound rather than evaluated,
    // so the handler string is resolved when the component reads the property.
    if (this.onClick != null)
    {
      if (isValueReference(this.onClick))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onClick);
       control.setValueBinding("OnClick", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onClick, "java.lang.String", req);
        control.setOnClick((String)attr);
      }
    }


    if (this.onDblClick != null)
    {
      if (isValueReference(this.onDblClick))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onDblClick);
       control.setValueBinding("OnDblClick", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onDblClick, "java.lang.String", req);
        control.setOnDblClick((String)attr);
      }
    }


    if (this.onContextMenu != null)
    {
      if (isValueReference(this.onContextMenu))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onContextMenu);
       control.setValueBinding("OnContextMenu", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onContextMenu, "java.lang.String", req);
        control.setOnContextMenu((String)attr);
      }
    }


    if (this.onMouseOver != null)
    {
      if (isValueReference(this.onMouseOver))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOver);
       control.setValueBinding("OnMouseOver", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onMouseOver, "java.lang.String", req);
        control.setOnMouseOver((String)attr);
      }
    }


    if (this.onMouseOut != null)
    {
      if (isValueReference(this.onMouseOut))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onMouseOut);
       control.setValueBinding("OnMouseOut", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onMouseOut, "java.lang.String", req);
        control.setOnMouseOut((String)attr);
      }
    }


    if (this.onMouseDown != null)
    {
      if (isValueReference(this.onMouseDown))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onMouseDown);
       control.setValueBinding("OnMouseDown", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onMouseDown, "java.lang.String", req);
        control.setOnMouseDown((String)attr);
      }
    }


    if (this.onMouseUp != null)
    {
      if (isValueReference(this.onMouseUp))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onMouseUp);
       control.setValueBinding("OnMouseUp", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onMouseUp, "java.lang.String", req);
        control.setOnMouseUp((String)attr);
      }
    }


    if (this.onMouseMove != null)
    {
      if (isValueReference(this.onMouseMove))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onMouseMove);
       control.setValueBinding("OnMouseMove", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onMouseMove, "java.lang.String", req);
        control.setOnMouseMove((String)attr);
      }
    }


    if (this.onKeyPress != null)
    {
      if (isValueReference(this.onKeyPress))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onKeyPress);
       control.setValueBinding("OnKeyPress", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onKeyPress, "java.lang.String", req);
        control.setOnKeyPress((String)attr);
      }
    }


    if (this.onKeyDown != null)
    {
      if (isValueReference(this.onKeyDown))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onKeyDown);
       control.setValueBinding("OnKeyDown", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onKeyDown, "java.lang.String", req);
        control.setOnKeyDown((String)attr);
      }
    }


    // The blocks are independent and each writes a distinct property, so their order does not
    // change the result. A new attribute needs a field, a reset in release, a block here and a
    // setter.
    if (this.onKeyUp != null)
    {
      if (isValueReference(this.onKeyUp))
      {
       ValueBinding vb = context.getApplication().createValueBinding(this.onKeyUp);
       control.setValueBinding("OnKeyUp", vb);
      }
      else
      {
        attr = JSFUtility.convertTagAttribute(this.onKeyUp, "java.lang.String", req);
        control.setOnKeyUp((String)attr);
      }
    }

  }

  /**
   * The setter name defines the tag attribute, so the page writes onSelect while the field is
   * named select.
   */
  public void setOnSelect(String select)
  {
    this.select = select;
  }

  /**
   * Each setter stores the string unchanged. Expressions are neither evaluated nor checked until
   * setProperties runs.
   */
  public void setSelected(String selected)
  {
    this.selected = selected;
  }

  public void setRadioGroup(String radioGroup)
  {
    this.radioGroup = radioGroup;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setDisabledCssClass(String disabledCssClass)
  {
    this.disabledCssClass = disabledCssClass;
  }

  public void setIcon(String icon)
  {
    this.icon = icon;
  }

  public void setDisabledIcon(String disabledIcon)
  {
    this.disabledIcon = disabledIcon;
  }

  public void setMouseOverIcon(String mouseOverIcon)
  {
    this.mouseOverIcon = mouseOverIcon;
  }

  public void setMouseDownIcon(String mouseDownIcon)
  {
    this.mouseDownIcon = mouseDownIcon;
  }

  /**
   * Inline style text is kept as written and later applied as a literal or bound as "CssStyle".
   */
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

  /**
   * The last key setter, like the others, only records the attribute for setProperties.
   */
  public void setOnKeyUp(String onKeyUp)
  {
    this.onKeyUp = onKeyUp;
  }

  public String getRendererType()
  {
    // This is the same identifier that getComponentType returns. An empty string would be reported
    // as null, which tells JSF the component renders itself.
    String rt = "com.bea.opencontrols.menu.CheckedMenuItem";
    return (rt.toString().length() == 0)?null:rt;
  }

  public String getComponentType()
  {
      // setProperties casts the created component to CheckedMenuItem, so this type must resolve to
      // that class or a subclass.
      return "com.bea.opencontrols.menu.CheckedMenuItem";
  }
}
