/*
 * Facelets tag handler that, once the base handler has built a Repeater, copies three tag
 * attributes onto it: mirrorDataOnClient, mirrorDataEncodingDepth and jsObjectName. Each attribute
 * follows the same path: an EL expression becomes a LegacyValueBinding stored under the Repeater's
 * property key, while a literal is converted with JSFUtility and passed to the matching setter. An
 * attribute that is not given leaves the Repeater's own default in place.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.facelets.XPSimpleDataListHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Facelets tag handler for a Repeater component.
 */
public class RepeaterHandler extends XPSimpleDataListHandler
{
    /**
     * Constructor.
     */
  public RepeaterHandler(ComponentConfig config)
  {
      super(config);
  }

    /**
     * Applies the tag's attributes to the newly created component.
     * @param ctx the facelet context
     * @param component the component created by this facelet
     * @param parent the parent node 
     */
  @Override
  public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
  {
      // The base handler runs first, so its attributes are applied before the Repeater-specific
      // ones below.
      super.onComponentCreated(ctx, component, parent);
      
      FacesContext context = ctx.getFacesContext();
      // The request is used only as the context argument for the literal conversions below, and
      // the cast assumes a servlet environment.
      HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

      // The component must be a Repeater, or this cast throws ClassCastException.
      Repeater control = (Repeater)component;
      {
          TagAttribute tagAttr = null;
          Object attr = null;

          tagAttr = getAttribute("mirrorDataOnClient");
          if(tagAttr != null) {
              if(!tagAttr.isLiteral()) {
                  // The binding is registered under "MirrorDataOnClient", the same key
                  // isMirrorDataOnClient reads.
                  ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Boolean.class);
                  ValueBinding vb = new LegacyValueBinding(ve);
                  control.setValueBinding("MirrorDataOnClient", vb);
              } else {
                  String mirrorDataOnClient = tagAttr.getValue();
                  if(mirrorDataOnClient != null) {
                      attr = JSFUtility.convertTagAttribute(mirrorDataOnClient, "java.lang.Boolean", req);
                      // If the converter turns the literal into null, false is stored, which
                      // matches the getter's default of false.
                      control.setMirrorDataOnClient(attr!=null?((Boolean)attr).booleanValue():false);
                  }
              }
          }
          
          tagAttr = getAttribute("mirrorDataEncodingDepth");
          if(tagAttr != null) {
              if(!tagAttr.isLiteral()) {
                  ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Integer.class);
                  ValueBinding vb = new LegacyValueBinding(ve);
                  control.setValueBinding("MirrorDataEncodingDepth", vb);
              } else {
                  String mirrorDataEncodingDepth = tagAttr.getValue();
                  if(mirrorDataEncodingDepth != null) {
                      attr = JSFUtility.convertTagAttribute(mirrorDataEncodingDepth, "java.lang.Integer", req);
                      // Unlike the Boolean case, a null conversion result sets nothing, so
                      // getMirrorDataEncodingDepth keeps returning its default of 10.
                      if(attr != null)
                          control.setMirrorDataEncodingDepth(((Number)attr).intValue());
                  }
              }
          }
          
          tagAttr = getAttribute("jsObjectName");
          if(tagAttr != null) {
              if(!tagAttr.isLiteral()) {
                  ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                  ValueBinding vb = new LegacyValueBinding(ve);
                  control.setValueBinding("JsObjectName", vb);
              } else {
                  String jsObjectName = tagAttr.getValue();
                  if(jsObjectName != null) {
                      attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
                      // The String result is stored even if null; a non-null name later makes
                      // RepeaterRenderer write the client script block and a window-level alias.
                      control.setJsObjectName((String)attr);
                  }
              }
          }
      }
  }
}
