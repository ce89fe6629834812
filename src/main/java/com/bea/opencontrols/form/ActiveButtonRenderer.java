/*
 * Renders an ActiveButton as an HTML input of type image or button, followed, when the button is
 * enabled, by a hidden input named with the button's unique id. The onclick script fires either a
 * postback (Action or ActionListener handler) or an Ajax request (Activate handler). Before
 * firing, it copies the button's value into the hidden field, so the submitted data carries it.
 * When that Ajax event is dispatched, broadcastAjaxEvent runs the Activate handler. The mouse
 * handlers swap the src and class attributes in the browser between the normal, over and down
 * variants.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPPostBackRequest;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPStringBuilder;

public class ActiveButtonRenderer extends XPRenderer implements IXPAjaxRenderer {

	@Override
	public void broadcastAjaxEvent(IXPPageContext pageContext, 
			IXPControl control, XPAjaxResponse response, IXPDictionary attributes, 
			IXPDictionary outParams) {
		// The cast assumes this renderer is only paired with ActiveButton controls. The Activate
		// handler receives the button as its single argument, and nothing happens when no such
		// handler exists.
		ActiveButton aButton = (ActiveButton) control;
        if (aButton.hasEventMethod("Activate"))
        	aButton.invokeEventMethod("Activate", new Object[] {aButton});
	}
	
	@Override
	public void RenderEnd(IXPPageContext pageContext, IXPControl control, 
			IXPResponseWriter writer) throws XPIOException {
		// Controls that are not rendered produce no output at all, not even the hidden field.
		if (!control.isRendered())
			return;
		
		ActiveButton button = (ActiveButton) control;
		// Script includes are written only for enabled buttons, because a disabled button gets no
		// active onclick script that would need them.
		if (button.isEnabled()) {        
	        XPIncludeManager includeMgr = pageContext.GetIncludeManager();			
			// The Ajax include is needed for an Activate handler, or in a portal request when the
			// button posts back through Action or ActionListener.
			boolean includeAjax = button.hasEventMethod("Activate") 
									|| (pageContext.IsPortalRequest() 
										&& (button.hasEventMethod("Action") || button.hasEventMethod("ActionListener")));
			
	        if (includeAjax)
				includeMgr.AddInclude(new XPAjaxInclude());
	        // Called even when no Ajax include was added, so any other includes already registered
	        // with the manager are still written ahead of the button markup.
	        includeMgr.RenderIncludes(control, pageContext, writer);
		}
        
        // Only null selects a plain button; an empty image string still produces type image.
        String type = (button.getImage() != null) ? "image" : "button";
        // The visible input takes the client id plus "Button", leaving the bare client id for the
        // hidden input that the onclick script writes to.
        writer.Write("<input type=\"" + type + "\" id=\""+button.getClientId()+"Button\"");
        if (!button.isEnabled())
            writer.Write(" disabled=\"true\"");

        RenderUtility.RenderAttribute(writer, "accesskey", button.getAccessKey());
        // The src, value, title and class attributes are written for disabled buttons too; only
        // the event handlers below are gated on isEnabled.
        RenderImage(button, writer);
        RenderLabel(button, writer);
        RenderToolTip(button, writer);
        RenderCssClass(button, writer);
        // onclick is written even for a disabled button. In that case it holds only the custom
        // onclick text followed by "return false;".
        RenderOnClick(button, writer);
        
        if (button.isEnabled())
        {
            RenderOnContextMenu(button, writer);
            RenderOnDblClick(button, writer);
            RenderOnFocus(button, writer);
            RenderOnBlur(button, writer);
            RenderOnMouseOver(button, writer);
            RenderOnMouseOut(button, writer);
            RenderOnMouseUp(button, writer);
            RenderOnMouseDown(button, writer);
            RenderOnMouseMove(button, writer);
            RenderOnKeyPress(button, writer);
            RenderOnKeyDown(button, writer);
            RenderOnKeyUp(button, writer);
        }

        RenderCssStyle(button, writer);
        writer.Write("/>");
        // The hidden field exists only when enabled, matching RenderOnClick, which assigns to it
        // only in that case.
        if (button.isEnabled()) {
        	writer.Write("<input type=\"hidden\" name=\"" + button.getUniqueId() + "\"");
            writer.Write(" id=\"" + button.getClientId() + "\"");
            writer.Write("/>");
        }
    }
	

    protected void RenderLabel(ActiveButton button, IXPResponseWriter writer)
    {
        // Image buttons show the image, so no value attribute is written for them.
        String img = button.getImage();
        if (img != null)
            return;
        
        String attr = button.getLabel();
        // An empty label counts as missing: label "" with value "Save" renders value="Save".
        if ((attr == null) || ("".equals(attr)))
            attr = button.getValue();

        RenderUtility.RenderAttribute(writer, "value", attr);
    }

    protected void RenderImage(ActiveButton button, IXPResponseWriter writer)
    {
        String url = button.getImage();
        String disabledURL = button.getDisabledImage();

        // The disabled image replaces the normal one only when the button is disabled and the
        // disabled URL is non-empty; otherwise the normal image is kept.
        if (!button.isEnabled() && (disabledURL != null) && !"".equals(disabledURL))
            url = disabledURL;

        RenderUtility.RenderAttribute(writer, "src", button.getPageContext().EncodeURL(url));
    }

    protected void RenderToolTip(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "title", button.getToolTip());
    }

    protected void RenderCssClass(ActiveButton button, IXPResponseWriter writer)
    {
        String className = button.getCssClass();
        String disabledClassName = button.getDisabledCssClass();

        // Same substitution rule as RenderImage, applied to the class name.
        if (!button.isEnabled() && (disabledClassName != null) && !"".equals(disabledClassName))
            className = disabledClassName;

        RenderUtility.RenderAttribute(writer, "class", className);
    }

    protected void RenderOnClick(ActiveButton button, IXPResponseWriter writer)
    {
        // sb collects the request reference and the trailing return false; pre holds the
        // assignment to the hidden field, which must run before the request reference in the final
        // script.
        XPStringBuilder sb = new XPStringBuilder();
        String pre = "";
        if (button.isEnabled())
        {
            boolean hasEvent = false;
            // A postback handler takes precedence, so a button with both Action and Activate
            // handlers posts back and never issues the Ajax request.
            if (button.hasEventMethod("Action") || button.hasEventMethod("ActionListener"))
            {
               XPPostBackRequest req = XPPostBackRequest.GetRequest(button);
                // Without a value, the postback argument is the literal "true".
                String arg = (button.getValue() != null) ? button.getValue() : "true";
                String target = button.getActionTarget();
                sb.Append(req.GetReference(arg, target) + ";");
                hasEvent = true;
            }
            else {
            	if (button.hasEventMethod("Activate")) {
            		XPAjaxRequest req = null;
            		// Lightweight buttons take their request from GetLightweightRequest; all
            		// others use GetRequest. Both are obtained from the page context.
            		if (button.isLightweight())
            			req = XPAjaxRequest.GetLightweightRequest(button.getPageContext());
            		else
            			req = XPAjaxRequest.GetRequest(button.getPageContext());
            		
	                // The button is added to the request's control events before its reference is
	                // taken, so the generated call includes this button.
	                req.AddControlEvent(button);
	                sb.Append(req.GetReference() + ";");
	                hasEvent = true;
            	}
            }
            
            if (hasEvent) {
	        	String value = button.getValue();
	        	// The fallback here runs from value to label, the reverse of RenderLabel.
	        	if (value == null || "".equals(value))
	        		value = button.getLabel();
	        	
	        	// Example: client id "f_b", value null, label "Go" gives
	        	// document.getElementById('f_b').value='Go'; which targets the hidden input, not
	        	// the visible one.
	        	pre += "document.getElementById('" + button.getClientId() + "').value=";
	            pre += "'" + RenderUtility.EscapeJS(value) + "';";
            }
        }

        // suppress the browser's default button action
        sb.Append("return false;");
        
        String attr = button.getOnClick();
        // The custom onclick text comes first, then the hidden-field assignment, then the request
        // reference and return false. A return statement inside the custom text therefore ends the
        // handler before the generated script runs.
        String script = ((attr != null) ? attr : "") + pre + sb.ToString();
        RenderUtility.RenderBroadcastAttribute(writer, button, "onclick", script);
    }


    protected void RenderOnDblClick(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "ondblclick", button.getOnDblClick());
    }

    protected void RenderOnContextMenu(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "oncontextmenu", button.getOnContextMenu());
    }

    protected void RenderOnFocus(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "onfocus", button.getOnFocus());
    }

    protected void RenderOnBlur(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "onblur", button.getOnBlur());
    }


    protected void RenderOnMouseOver(ActiveButton button, IXPResponseWriter writer)
    {
        IXPPageContext context = button.getPageContext();
        // The generated swap script precedes the custom onmouseover text here, the opposite order
        // from onclick.
        String img = context.EncodeURL(button.getMouseOverImage());
        String js = "";
        if (img != null)
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";

        String className = button.getMouseOverCssClass();
        if (className != null)
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";

        String attr = button.getOnMouseOver();
        String script = js + ((attr != null) ? attr : "");
        RenderUtility.RenderBroadcastAttribute(writer, button, "onmouseover", script);
    }

    protected void RenderOnMouseOut(ActiveButton button, IXPResponseWriter writer)
    {
        IXPPageContext context = button.getPageContext();
        String img = context.EncodeURL(button.getImage());
        String js = "";
        // The normal image is restored only when a down or over image exists to undo; with neither
        // set, no src swap is written.
        if ((img != null) && ((button.getMouseDownImage() != null) || (button.getMouseOverImage() != null)))
        {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className = button.getCssClass();
        // A missing base class resets className to empty, so leaving the button clears the over or
        // down class.
        if (className == null)
            className = "";

        if ((button.getMouseOverCssClass() != null) || (button.getMouseDownCssClass() != null))
        {
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseOut();
        String script = js + ((attr != null) ? attr : "");
        RenderUtility.RenderBroadcastAttribute(writer, button, "onmouseout", script);
    }

    protected void RenderOnMouseUp(ActiveButton button, IXPResponseWriter writer)
    {
        IXPPageContext context = button.getPageContext();
        // Mouse-up returns to the over state because the pointer is still on the button. Without
        // an over image, it returns to the normal image.
        String img = context.EncodeURL(button.getMouseOverImage());
        if (img == null)
            img = context.EncodeURL(button.getImage());

        String js = "";
        if ((img != null) && ((button.getMouseDownImage() != null) || (button.getMouseOverImage() != null)))
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";

        String className = button.getMouseOverCssClass();

        // The class falls back from the over class, to the base class, to empty. The assignment is
        // written only if an over or down class exists.
        if ((className == null) || ("".equals(className)))
            className = button.getCssClass();
        if (className == null)
            className = "";


        if ((button.getMouseOverCssClass() != null) || (button.getMouseDownCssClass() != null))
        {
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseUp();
        String script = js + ((attr != null) ? attr : "");
        RenderUtility.RenderBroadcastAttribute(writer, button, "onmouseup", script);
    }

    protected void RenderOnMouseMove(ActiveButton button, IXPResponseWriter writer)
    {
    	// Unlike the other handlers, this one is written with RenderAttribute rather than
    	// RenderBroadcastAttribute.
    	RenderUtility.RenderAttribute(writer, "onmousemove", button.getOnMouseMove());
    }

    protected void RenderOnMouseDown(ActiveButton button, IXPResponseWriter writer)
    {
        IXPPageContext context = button.getPageContext();
        // Mirrors RenderOnMouseOver, using the down image and down class.
        String img = context.EncodeURL(button.getMouseDownImage());
        String js = "";
        if (img != null)
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";

        String className = button.getMouseDownCssClass();
        if (className != null)
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";

        String attr = button.getOnMouseDown();
        String script = js + ((attr != null) ? attr : "");
        RenderUtility.RenderBroadcastAttribute(writer, button, "onmousedown", script);
    }

    protected void RenderOnKeyPress(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "onkeypress", button.getOnKeyPress());
    }

    protected void RenderOnKeyDown(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "onkeydown", button.getOnKeyDown());
    }

    protected void RenderOnKeyUp(ActiveButton button, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, button, "onkeyup", button.getOnKeyUp());
    }

    protected void RenderCssStyle(ActiveButton button, IXPResponseWriter writer)
    {
        String css = button.getCssStyle();
        // The button's own style comes before the container CSS with no separator added. For
        // example, "color:red;" plus "width:10px;" becomes style="color:red;width:10px;". When
        // both are null or empty, no style attribute is written.
        String controlCss = RenderUtility.RenderContainerCSS(button);
        css = (css != null) ? css : "";
        css += (controlCss != null) ? controlCss : "";
        if (!"".equals(css))
            writer.Write(" style=\"" + css + "\"");
    }

}
