/*
 * Writes the HTML for an ActiveTextArea as a textarea element, followed by the control's escaped
 * text and the closing tag. When the control is enabled, the renderer first writes the page
 * includes, adding the Ajax include if an Activate method is bound, and then adds the event
 * handler attributes. A disabled control gets disabled="true" and no handlers, but keeps its size,
 * alignment, tooltip, class and style.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;

public class ActiveTextAreaRenderer extends AbstractTextInputRenderer implements IXPAjaxRenderer
{
    public ActiveTextAreaRenderer()
    {   
    }

    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        // A control marked not rendered produces no output at all, not even the includes.
        if(control.isRendered() == false)
            return;
        
        ActiveTextArea tarea = (ActiveTextArea) control;
        if(tarea.isEnabled())
    	{
	        XPIncludeManager includeMgr = context.GetIncludeManager();
	        // The Ajax include is added only when an Activate method is bound. RenderIncludes must
	        // run after that, so the include is written ahead of the element.
	        if(tarea.hasEventMethod("Activate"))
	            includeMgr.AddInclude(new XPAjaxInclude());
        
	        includeMgr.RenderIncludes(control, context, writer);
    	}
        
        // The form field name comes from getUniqueId, while the element id comes from getClientId.
        writer.Write("<textarea name=\"" + tarea.getUniqueId() + "\"");

        writer.Write(" id=\"" + tarea.getClientId() + "\"");
        if(!tarea.isEnabled())
            writer.Write(" disabled=\"true\"");
        
        RenderUtility.RenderAttribute(writer, "accesskey", tarea.getAccessKey());

        RenderCols(tarea,writer);
        RenderRows(tarea,writer);
        RenderAlign(tarea,writer);
        RenderToolTip(tarea,writer);
        RenderCssClass(tarea,writer);
        if(tarea.isEnabled())
        {
	        // Render event handlers
	        RenderOnChange(tarea, writer);
	        RenderOnClick(tarea, writer);
	        RenderOnDblClick(tarea, writer);
	        RenderOnContextMenu(tarea, writer);
	        RenderOnFocus(tarea, writer);
	        RenderOnBlur(tarea, writer);
	        RenderOnKeyPress(tarea, writer);
	        RenderOnKeyUp(tarea, writer);
	        RenderOnKeyDown(tarea, writer);
	        RenderOnMouseOver(tarea, writer);
	        RenderOnMouseOut(tarea, writer);
	        RenderOnMouseUp(tarea, writer);
	        RenderOnMouseDown(tarea, writer);
	        RenderOnMouseMove(tarea, writer);
	        RenderOnSelect(tarea, writer);
        }
        
        RenderCssStyle(tarea,writer);
        writer.Write(">");

        RenderTextAreaContents(tarea,writer);
        
        writer.Write("</textarea>");
    }
    
    protected void RenderCols(ActiveTextArea control, IXPResponseWriter writer) 
    {
        // Writes the value getCols returns, which is "2" when unset.
        writer.Write(" cols=\"" + control.getCols() + "\"");
    }
    
    protected void RenderRows(ActiveTextArea control, IXPResponseWriter writer) 
    {
        writer.Write(" rows=\"" + control.getRows() + "\"");
    }
    
    protected void RenderOnSelect(ActiveTextArea control, IXPResponseWriter writer)
    {
        // onselect is written through the broadcast helper, which receives the control as well as
        // the script.
        RenderUtility.RenderBroadcastAttribute(writer, (IXPControl)control, "onselect", control.getOnSelect());
    }
    
    protected void RenderTextAreaContents(ActiveTextArea control, IXPResponseWriter writer)
    {
        String val = control.getText();
        // Null or empty text writes nothing, leaving an empty textarea; any other text is
        // HTML-escaped before it is written.
        if(val != null && !"".equals(val))
            writer.Write(RenderUtility.EscapeHTML(val.toString()));
    }
    

}
