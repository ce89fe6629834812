/*
 * Writes one HTML radio input for an ActiveRadioButton when the button's rendering ends. RenderEnd
 * finds the enclosing ActiveRadioGroup. The group supplies the shared name attribute, an enabled
 * flag that is combined with the button's own, the selected value that decides checked, and the
 * optional AJAX activate call added to onclick. Event scripts are written only when the combined
 * flag is true. A control that is not rendered produces no output.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;

/** @exclude */
public class ActiveRadioButtonRenderer extends XPRenderer
{
	public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
		throws XPIOException{

		if (!control.isRendered())
		{
			return;
		}
		
		ActiveRadioButton rbutton = (ActiveRadioButton)control;
        ActiveRadioGroup rgroup = (ActiveRadioGroup)RenderUtility.GetParentControlByType(rbutton, ActiveRadioGroup.class);
        // Both flags must be true. For example, with the button enabled and the group disabled,
        // the input gets disabled="true" and none of the event scripts.
        boolean enabled = rbutton.isEnabled() && rgroup.isEnabled();
		
		writer.Write("<input type=\"radio\"");
		
		String value = rbutton.getValue();
		// The value is escaped for use inside an attribute. The client id on the next line is
		// written as returned, without escaping.
		writer.Write(" value=\"" + (value != null ? RenderUtility.EscapeHTMLAttribute(value) : value) + "\"");
		writer.Write(" id=\"" + rbutton.getClientId() + "\"");
		RenderUtility.RenderAttribute(writer,"accesskey",rbutton.getAccessKey());
		if (!enabled)
		{
			writer.Write(" disabled=\"true\"");
		}

		// Every button in a group gets the group's unique id as its name, so the browser lets only
		// one of them be checked at a time.
		RenderName(rgroup, writer);
		RenderAlign(rbutton, writer);
		RenderToolTip(rbutton, writer);
		RenderCssClass(rbutton, writer);
		
		if (enabled)
		{
			RenderOnClick(rbutton, rgroup, writer);
			RenderOnDblClick(rbutton, rgroup, writer);
			RenderOnContextMenu(rbutton, rgroup, writer);
			RenderOnFocus(rbutton, rgroup, writer);
			RenderOnBlur(rbutton, rgroup, writer);
			RenderOnMouseOver(rbutton, rgroup, writer);
			RenderOnMouseOut(rbutton, rgroup, writer);
			RenderOnMouseUp(rbutton, rgroup, writer);
			RenderOnMouseDown(rbutton, rgroup, writer);
			RenderOnMouseMove(rbutton, writer);
			RenderOnKeyPress(rbutton, rgroup, writer);
			RenderOnKeyUp(rbutton, rgroup, writer);
			RenderOnKeyDown(rbutton, rgroup, writer);
		}
		RenderCssStyle(rbutton, writer);
		// Checked is decided last, just before the tag is closed with "/>".
		RenderChecked(rbutton, rgroup, writer);
		
		writer.Write("/>");
	} 
	
	protected void RenderName(ActiveRadioGroup group, IXPResponseWriter writer)
	{
		// name is defined by the RadioGroup
		writer.Write(" name=\"" + RenderUtility.EscapeHTMLAttribute(group.getUniqueId()) + "\"");
	}

	protected void RenderAlign(ActiveRadioButton rbutton, IXPResponseWriter writer)
	{
		String attr = rbutton.getAlign();
		if (attr != null)
		{
			writer.Write(" align=\"" + RenderUtility.EscapeHTMLAttribute(attr) + "\"");			
		}
	}
	
	protected void RenderToolTip(ActiveRadioButton rbutton, IXPResponseWriter writer)
	{
		String attr = rbutton.getToolTip();
		// Null and empty tooltips are both skipped. RenderAlign skips only null.
		if (attr != null && !"".equals(attr))
		{
			writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(attr) + "\"");			
		}
	}

	protected void RenderCssClass(ActiveRadioButton rbutton, IXPResponseWriter writer)
	{
		String attr = rbutton.getCssClass();
		if (attr != null && !"".equals(attr))
		{
			writer.Write(" class=\"" + RenderUtility.EscapeHTMLAttribute(attr) + "\"");			
		}
	}

	/**
	 * If the group has an "Activate" event method, an AJAX request is built for the group with the
	 * parameter activate_<group id>=true. Its reference is appended after the button's own onclick
	 * script. For example, an onclick of "a();" becomes "a();" followed by that reference.
	 * Otherwise the script is just the onclick text, or an empty string when there is none.
	 */
	protected void RenderOnClick(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		String ajax = "";
        if (rgroup.hasEventMethod("Activate"))
        {
            XPAjaxRequest request = XPAjaxRequest.GetRequest(rgroup.getPageContext());
            request.AddControlEvent(rgroup);
            request.SetParameter("activate_" + rgroup.getUniqueId(), "true");
            ajax = request.GetReference();
        }
		String attr = rbutton.getOnClick();
		
		String script = (attr != null ? attr : "") + ajax;		
		RenderUtility.RenderBroadcastAttribute(writer, RenderUtility.GetParentControlByType(rbutton, ActiveRadioGroup.class), "onclick", script);
	}
	
	protected void RenderOnDblClick(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, (ActiveRadioGroup)RenderUtility.GetParentControlByType(rbutton, ActiveRadioGroup.class), "ondblclick", rbutton.getOnDblClick());
	}

	protected void RenderOnContextMenu(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, (ActiveRadioGroup)RenderUtility.GetParentControlByType(rbutton, ActiveRadioGroup.class), "oncontextmenu", rbutton.getOnContextMenu());
	}

	protected void RenderOnFocus(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onfocus", rbutton.getOnFocus());
	}

	protected void RenderOnBlur(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onblur", rbutton.getOnBlur());
	}

	protected void RenderOnMouseOver(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onmouseover", rbutton.getOnMouseOver());
	}

	protected void RenderOnMouseOut(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onmouseout", rbutton.getOnMouseOut());
	}
	
	protected void RenderOnMouseUp(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onmouseup", rbutton.getOnMouseUp());
	}

	protected void RenderOnMouseDown(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onmousedown", rbutton.getOnMouseDown());
	}
	
	protected void RenderOnMouseMove(ActiveRadioButton rbutton, IXPResponseWriter writer)
	{
		RenderUtility.RenderAttribute(writer,"onmousemove",rbutton.getOnMouseMove());
	}
	
	protected void RenderOnKeyPress(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onkeypress", rbutton.getOnKeyPress());
	}
	
	protected void RenderOnKeyDown(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onkeydown", rbutton.getOnKeyDown());
	}
	
	protected void RenderOnKeyUp(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		RenderUtility.RenderBroadcastAttribute(writer, rgroup, "onkeyup", rbutton.getOnKeyUp());
	}

	protected void RenderCssStyle(ActiveRadioButton rbutton, IXPResponseWriter writer)
	{
		String css = rbutton.getCssStyle();
		// The button's own style comes first and the container CSS is appended to it. For example,
		// "color:red;" plus "width:5px;" gives style="color:red;width:5px;". When both are null or
		// empty, no style attribute is written.
		String controlCss = RenderUtility.RenderContainerCSS(rbutton);
		
		css = (css!=null) ? css : "";
		css = css + ((controlCss!=null) ? controlCss : "");
		
		if (!"".equals(css))
		{
			writer.Write(" style=\"" + css + "\"");
		}
	}
	
	/**
	 * An explicit selected flag wins. Otherwise the button is checked when both values are
	 * non-null and equal. For example, a button value "b" with group selection "b" is checked,
	 * while a null on either side leaves it unchecked.
	 */
	protected void RenderChecked(ActiveRadioButton rbutton, ActiveRadioGroup rgroup, IXPResponseWriter writer)
	{
		boolean val = rbutton.isSelected();
		
		if (!val)
		{
			String buttonValue = rbutton.getValue();
			String selValue = rgroup.getSelectedValue();
			
			if (buttonValue!=null && selValue!=null)
			{
				val = buttonValue.equals(selValue);
			}
		}
		
		writer.Write(val ? " checked " : "");
	}
}
