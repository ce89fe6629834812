/*
 * Renders an ActiveCheckBox as an HTML checkbox input and handles its postback in two ways. On a
 * normal submit, UpdateControl reads the field named by the control's unique id and substitutes
 * "false" when the browser sent nothing; ConvertValue then turns the string into a Boolean. When
 * an Activate handler is bound, RenderOnClick adds an Ajax request to the click script carrying an
 * activate_<uniqueId> flag. broadcastAjaxEvent later reads that flag and the checked state and
 * invokes the handler with the checkbox and a Boolean. Disabled controls get no includes or event
 * scripts and are ignored on submit.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

public class ActiveCheckBoxRenderer extends XPRenderer implements IXPAjaxRenderer
{
    /**
     * Shared by all instances; it is used only to report posted values that ConvertValue cannot
     * map to a boolean.
     */
    private static IOKLogger logger = OpenControls.GetLibraryLogger(ActiveCheckBoxRenderer.class);

    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
    {
        ActiveCheckBox checkBox = (ActiveCheckBox)control;
        // nothing to do without an Activate handler
        if (!checkBox.hasEventMethod("Activate"))
            return;

        // was the activate flag posted for this checkbox?
		String isActivate = (String)parameters.GetElement("activate_" + control.getUniqueId());
                
        // The flag must equal the lowercase string "true" that RenderOnClick puts into the
        // request; any other value or a missing flag means no event is fired.
        if (isActivate != null && "true".equals(isActivate))
        {
            // pass the checked state to the Activate handler
            Object value = parameters.GetElement(control.getUniqueId());
            // An absent field or the exact string "false" gives false and any other value gives
            // true, e.g. "on" posted for a ticked box.
            boolean chk = !(value == null || "false".equals(value));
            // The argument order (checkbox, Boolean) matches the parameter types that the tag
            // handler declared for the onActivate method expression.
            checkBox.invokeEventMethod("Activate", new Object[] { checkBox, XPPrimitive.GetWrapper(chk) });
        }
    }
    
    /***
     *  update the submitted string (on/true/yes) into boolean
     */
    public Object ConvertValue(IXPPageContext context, IXPControl control, Object submittedValue) {
        // A null submission yields null without logging.
        if (submittedValue == null)
            return null;

        // Matching is case-insensitive, so "ON" and "Yes" both give true, while a value such as
        // "checked" is logged as an error and null is returned.
        String s = submittedValue.toString();

        /*
         *  "true","on","yes","1" are true; "false","off","no","0" and empty are false.
         *  Anything else is logged and yields null.
         **/
        if (XPStringUtility.EqualsIgnoreCase(s,"true") ||
            XPStringUtility.EqualsIgnoreCase(s,"on") ||
            XPStringUtility.EqualsIgnoreCase(s,"yes") ||
            XPStringUtility.EqualsIgnoreCase(s,"1"))
            return XPPrimitive.GetWrapper(true);
        else if (XPStringUtility.EqualsIgnoreCase(s,"false") ||
                 XPStringUtility.EqualsIgnoreCase(s,"off") ||
                 XPStringUtility.EqualsIgnoreCase(s,"no") ||
                 XPStringUtility.EqualsIgnoreCase(s,"0") ||
                 "".equals(s))
            return XPPrimitive.GetWrapper(false);
        else {
             logger.Error("Error converting posted CheckBox parameter '&" + control.getUniqueId() + "=" + submittedValue + "' into a boolean value.");
        }

        return null;
    }

    
    /***
     * Stores the posted value of the control as its submitted value.
     * 
     * Note that for html checkboxes, if the user didn't check the checkbox, it
     * is not even posted back, so a missing value is treated as "false".
     */
    public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary parameters)
    {
        // Disabled or unrendered controls return false without touching the submitted value; the
        // cast assumes the control is an XPInput.
        if (control.isRendered() && ((XPInput)control).isEnabled())
        {
            // not rendered or disabled control must be ignored
            // get the submitted value from the dictionary
            // if not present, this means the checkbox was not
            // selected, so set it to "false" and let the UpdateValue
            // convert it into boolean value.
            Object submittedValue = parameters.GetElement(control.getUniqueId());
            if (submittedValue == null) {
                
                // The substituted "false" is one of the strings ConvertValue maps to Boolean
                // false, so an unticked box converts without being logged as an error.
                submittedValue = "false";
            }
            
		    ((XPInput)control).setSubmittedValue(submittedValue);
            return true;
        }
        return false;
    }

    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
      throws XPIOException
    {
        if(!control.isRendered()) return;
        
        ActiveCheckBox checkbox =  (ActiveCheckBox)control;
        
        // Includes are rendered only for enabled checkboxes, and always before the input element
        // is written.
        if (checkbox.isEnabled())
        {
            XPIncludeManager includeMgr = context.GetIncludeManager();
            // The Ajax include is registered only when an Activate handler exists, since only then
            // does RenderOnClick emit an Ajax call.
            if(checkbox.hasEventMethod("Activate") && checkbox.isEnabled())
                includeMgr.AddInclude(new XPAjaxInclude());

            includeMgr.RenderIncludes(control, context, writer);
        }

        // start with the input element
        writer.Write("<input type=\"checkbox\" name=\"" + checkbox.getUniqueId() + "\"");
        // name carries the unique id, which UpdateControl and broadcastAjaxEvent use to find the
        // posted value, while id carries the client id.
        writer.Write(" id=\"" + checkbox.getClientId() + "\"");
        if(!checkbox.isEnabled())  writer.Write(" disabled=\"true\"");      
        RenderUtility.RenderAttribute(writer, "accesskey", checkbox.getAccessKey());
        RenderAlign(checkbox, writer);
        RenderToolTip(checkbox, writer);        
        RenderCssClass(checkbox, writer);
        // Event scripts, including the Ajax call added in RenderOnClick, are written only for
        // enabled checkboxes, so a disabled one never triggers Activate from the page.
        if (checkbox.isEnabled())
        {
          RenderOnClick(checkbox, writer);
          RenderOnDblClick(checkbox, writer);
          RenderOnContextMenu(checkbox, writer);
          RenderOnFocus(checkbox, writer);
          RenderOnBlur(checkbox, writer);
          RenderOnMouseOver(checkbox, writer);
          RenderOnMouseOut(checkbox, writer);
          RenderOnMouseUp(checkbox, writer);
          RenderOnMouseDown(checkbox, writer);
          RenderOnMouseMove(checkbox, writer);
          RenderOnKeyPress(checkbox, writer);
          RenderOnKeyUp(checkbox, writer);
          RenderOnKeyDown(checkbox, writer);
        }
        RenderCssStyle(checkbox, writer);
        RenderChecked(checkbox, writer);
        writer.Write("/>");
    }
    
    protected void RenderAlign(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderAttribute(writer, "align", checkbox.getAlign());        
    }

    protected void RenderToolTip(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderAttribute(writer, "title", checkbox.getToolTip());        
    }

    protected void RenderCssClass(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderAttribute(writer, "class", checkbox.getCssClass());        
    }

    protected void RenderOnClick(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
        // when an Activate handler is bound, append the ajax post back to the click script
        String ajax = "";
        if (checkbox.hasEventMethod("Activate"))
        {
            // The request is tied to this control and carries activate_<uniqueId>=true, the flag
            // broadcastAjaxEvent checks for on the server.
            XPAjaxRequest request = XPAjaxRequest.GetRequest(checkbox.getPageContext());
            request.AddControlEvent(checkbox);
            request.SetParameter("activate_" + checkbox.getUniqueId(), "true");
            ajax = request.GetReference();
        }
        String attr = checkbox.getOnClick();
        // For example, onClick "check();" with a bound Activate handler gives "check();" followed
        // by the request reference, and a missing onClick leaves just the reference.
        String script = ((attr == null) ? "" : attr) + ajax;
        RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onclick", script);
    }
    
    protected void RenderOnDblClick(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "ondblclick", checkbox.getOnDblClick());        
    }

    protected void RenderOnContextMenu(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "oncontextmenu", checkbox.getOnContextMenu());        
    }

    protected void RenderOnFocus(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onfocus", checkbox.getOnFocus());        
    }

    protected void RenderOnBlur(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onblur", checkbox.getOnBlur());        
    }

    protected void RenderOnMouseMove(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       // Unlike the other event attributes, onmousemove is written with RenderAttribute rather
       // than RenderBroadcastAttribute.
       RenderUtility.RenderAttribute(writer, "onmousemove", checkbox.getOnMouseMove());        
    }

    protected void RenderOnMouseOver(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onmouseover", checkbox.getOnMouseOver());        
    }

    protected void RenderOnMouseOut(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onmouseout", checkbox.getOnMouseOut());        
    }

    protected void RenderOnMouseUp(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onmouseup", checkbox.getOnMouseUp());        
    }

    protected void RenderOnMouseDown(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onmousedown", checkbox.getOnMouseDown());        
    }

    protected void RenderOnKeyPress(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onkeypress", checkbox.getOnKeyPress());        
    }

    protected void RenderOnKeyDown(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onkeydown", checkbox.getOnKeyDown());
    }

    protected void RenderOnKeyUp(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
       RenderUtility.RenderBroadcastAttribute(writer, checkbox, "onkeyup", checkbox.getOnKeyUp());
    }

    protected void RenderCssStyle(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
        // combine the style with the control's container css
        String css;
        String controlCss;
        
        css = checkbox.getCssStyle();
        controlCss = RenderUtility.RenderContainerCSS(checkbox);
        // For example, cssStyle "color:red;" and container CSS "width:10px;" produce
        // style="color:red;width:10px;"; nothing is inserted between the two parts, and when both
        // are null or empty no style attribute is written.
        css = ((css != null) ? css : "") + ((controlCss != null) ? controlCss : "");

        if(!"".equals(css) )
        {
            writer.Write(" style=\"" + css + "\"");
        }
    }

    protected void RenderChecked(ActiveCheckBox checkbox, IXPResponseWriter writer)
    {
        // Only a selected box gets checked="true"; an unselected one gets no checked attribute at
        // all.
        boolean val = checkbox.isSelected();
        writer.Write(val ? " checked=\"true\"" : "");
    }
}
