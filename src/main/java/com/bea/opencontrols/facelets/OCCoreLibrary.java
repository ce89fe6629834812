/*
 * Registers the standard JSF core tags with their facelets handlers, component types and converter
 * or validator ids: listeners, attribute, the converters, facet, loadBundle, the parameter and
 * select-item components, subview, the validators, view and verbatim. All registration happens in
 * the constructor. 'verbatim' is the only tag bound to a handler from this package.
 */
package com.bea.opencontrols.facelets;

import com.sun.facelets.tag.AbstractTagLibrary;
import com.sun.facelets.tag.jsf.core.ActionListenerHandler;
import com.sun.facelets.tag.jsf.core.AttributeHandler;
import com.sun.facelets.tag.jsf.core.ConvertDateTimeHandler;
import com.sun.facelets.tag.jsf.core.ConvertDelegateHandler;
import com.sun.facelets.tag.jsf.core.ConvertNumberHandler;
import com.sun.facelets.tag.jsf.core.FacetHandler;
import com.sun.facelets.tag.jsf.core.LoadBundleHandler;
import com.sun.facelets.tag.jsf.core.ValidateDelegateHandler;
import com.sun.facelets.tag.jsf.core.ValueChangeListenerHandler;
import com.sun.facelets.tag.jsf.core.ViewHandler;

public final class OCCoreLibrary extends AbstractTagLibrary  {
   /**
    * Same namespace URI as the standard JSF core library, so tags written with that prefix are
    * looked up in this library.
    */
   public final static String Namespace = "http://java.sun.com/jsf/core";

   /**
    * Shared instance, built once when the class loads.
    */
   public final static OCCoreLibrary Instance = new OCCoreLibrary();

   public OCCoreLibrary() {
      super(Namespace);
      this.addTagHandler("actionListener", ActionListenerHandler.class);
      this.addTagHandler("attribute", AttributeHandler.class);
      this.addConverter("convertDateTime", "javax.faces.DateTime", ConvertDateTimeHandler.class);
      this.addConverter("convertNumber", "javax.faces.Number", ConvertNumberHandler.class);
      // No converter id is given here, so ConvertDelegateHandler takes the converter to use from
      // the tag itself.
      this.addConverter("converter", null, ConvertDelegateHandler.class);
      this.addTagHandler("facet", FacetHandler.class);
      this.addTagHandler("loadBundle", LoadBundleHandler.class);
      this.addComponent("param", "javax.faces.Parameter", null);
      this.addComponent("selectItem", "javax.faces.SelectItem", null);
      this.addComponent("selectItems", "javax.faces.SelectItems", null);
      this.addComponent("subview", "javax.faces.NamingContainer", null);
      this.addValidator("validateLength", "javax.faces.Length");
      this.addValidator("validateLongRange", "javax.faces.LongRange");
      this.addValidator("validateDoubleRange", "javax.faces.DoubleRange");
      this.addValidator("validator", null, ValidateDelegateHandler.class);
      this.addTagHandler("valueChangeListener", ValueChangeListenerHandler.class);
      this.addTagHandler("view", ViewHandler.class);
      // Verbatim text becomes an HtmlOutputText component with the 'javax.faces.Text' renderer,
      // and OCVerbatimHandler handles the tag.
      this.addComponent("verbatim", "javax.faces.HtmlOutputText", "javax.faces.Text", OCVerbatimHandler.class);
   }
}
