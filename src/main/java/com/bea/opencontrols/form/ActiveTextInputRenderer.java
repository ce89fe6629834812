/*
 * Writes an ActiveTextInput as a single HTML input element in the end phase. For an enabled
 * control it first emits script includes, adding the Ajax include when an Activate event method
 * exists. It then writes the type, name, id and other attributes. Event handlers and the
 * autocomplete setting are written only when the control is enabled, while style and value are
 * always written.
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

public class ActiveTextInputRenderer extends AbstractTextInputRenderer
		implements IXPAjaxRenderer {

	public ActiveTextInputRenderer() {
	}

	/**
	 * All of the markup is produced here; a control that is not rendered writes nothing at all.
	 */
	public void RenderEnd(IXPPageContext context, IXPControl control,
			IXPResponseWriter writer) throws XPIOException {
		if (!control.isRendered())
			return;
		ActiveTextInput text = (ActiveTextInput) control;
		if (text.isEnabled()) {
			XPIncludeManager includeMgr = context.GetIncludeManager();
			// The Ajax include is added before RenderIncludes, so that it is emitted in the same
			// pass as the other includes.
			if (text.hasEventMethod("Activate")) {
				includeMgr.AddInclude(new XPAjaxInclude());
			}
			includeMgr.RenderIncludes(control, context, writer);
		}
		String type = "text";
		if (text.isPassword())
			type = "password";
		writer.Write("<input type=\"" + type + "\" ");
		// The name attribute uses the unique id, and the id attribute uses the client id.
		writer.Write("name=\"" + text.getUniqueId() + "\"");
		writer.Write(" id=\"" + text.getClientId() + "\"");
		if (!text.isEnabled())
			writer.Write(" disabled=\"true\"");
		RenderUtility.RenderAttribute(writer, "accesskey", text.getAccessKey());
		RenderAlign(text, writer);
		RenderToolTip(text, writer);
		RenderCssClass(text, writer);
		// A disabled control gets no event handlers and no autocomplete attribute.
		if (text.isEnabled()) {
			RenderOnChange(text, writer);
			RenderOnClick(text, writer);
			RenderOnDblClick(text, writer);
			RenderOnContextMenu(text, writer);
			RenderOnFocus(text, writer);
			RenderOnBlur(text, writer);
			RenderOnKeyPress(text, writer);
			RenderOnKeyUp(text, writer);
			RenderOnKeyDown(text, writer);
			RenderOnMouseOver(text, writer);
			RenderOnMouseOut(text, writer);
			RenderOnMouseUp(text, writer);
			RenderOnMouseDown(text, writer);
			RenderOnMouseMove(text, writer);
			RenderAutoComplete(text, writer);
		}
		RenderCssStyle(text, writer);
		RenderValue(text, writer);
		writer.Write("/>");
	}

	/**
	 * Writes autocomplete="off" only when autocomplete is disabled; otherwise no attribute is
	 * written and the browser's default applies.
	 */
	protected void RenderAutoComplete(ActiveTextInput text,
			IXPResponseWriter writer) {
		if (!text.isAutoComplete())
			RenderUtility.RenderAttribute(writer, "autocomplete", "off");
	}
	
}
