/*
 * JSP tag for the Repeater: the container passes raw attribute strings to the three setters,
 * setProperties pushes them onto the component, and release clears them. A string that
 * isValueReference accepts becomes a value binding under the Repeater's property key. Any other
 * string is converted with JSFUtility and passed to the typed setter, the same way the Facelets
 * handler does it.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPSimpleDataListTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class RepeaterTag extends XPSimpleDataListTag
{
  /**
   * Raw attribute text; null means the attribute was not given, so the component keeps its
   * default.
   */
  private String mirrorDataOnClient = null;
  private String mirrorDataEncodingDepth=null;
  private String jsObjectName = null;
  
  public String getRendererType()
  {
    String rt = "com.bea.opencontrols.layout.Repeater";

    // The constant is non-empty, so this always returns the Repeater renderer type, the same
    // string the Repeater uses as its family and default renderer type.
    return rt.toString().length() == 0 ? null : rt;
  }

  public String getComponentType()
  {
    return "com.bea.opencontrols.layout.Repeater";
  }

  public void release()
  {
    // The fields are reset so that a reused tag instance does not carry attributes from its
    // previous use into the next component.
    super.release();
    mirrorDataOnClient = null;
    mirrorDataEncodingDepth = null;
    jsObjectName = null;
  }

  public void setProperties(UIComponent component)
  {
    super.setProperties(component);

    // The current FacesContext supplies both the application, which creates the bindings, and the
    // request, which is used as the conversion context.
    FacesContext context = FacesContext.getCurrentInstance();
    HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
    
    Repeater control = (Repeater)component;
    {
      {
        if(mirrorDataOnClient != null) {
          if(isValueReference(mirrorDataOnClient)) {
            ValueBinding vb = context.getApplication().createValueBinding(mirrorDataOnClient);
            control.setValueBinding("MirrorDataOnClient", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(mirrorDataOnClient, "java.lang.Boolean", req);
            // A null conversion result is stored as false, whereas a null depth below is skipped
            // so that its default of 10 remains.
            control.setMirrorDataOnClient(attr!=null?((Boolean)attr).booleanValue():false);
          }         
        }
      }
      
      {
        if(mirrorDataEncodingDepth != null) {
          if(isValueReference(mirrorDataEncodingDepth)) {
            ValueBinding vb = context.getApplication().createValueBinding(mirrorDataEncodingDepth);
            control.setValueBinding("MirrorDataEncodingDepth", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(mirrorDataEncodingDepth, "java.lang.Integer", req);
            if(attr != null)
              control.setMirrorDataEncodingDepth(((Number)attr).intValue());
          }         
        }
      }

      {
        if(jsObjectName != null) {
          if(isValueReference(jsObjectName)) {
            ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
            control.setValueBinding("JsObjectName", vb);
          } else {
            Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
            control.setJsObjectName((String)attr);
          }         
        }
      }
    }
  }

    public void setMirrorDataOnClient(String mirrorDataOnClient)
    {
        this.mirrorDataOnClient = mirrorDataOnClient;
    }

    public void setMirrorDataEncodingDepth(String mirrorDataEncodingDepth)
    {
        this.mirrorDataEncodingDepth = mirrorDataEncodingDepth;
    }

    public void setJsObjectName(String jsObjectName)
    {
        this.jsObjectName = jsObjectName;
    }

}
