/*
 * Renders a Broadcaster as a hidden textarea holding its event object as JSON, optionally followed
 * by a span that wraps the child controls. RenderStart writes the includes, the textarea and the
 * opening span, RenderContents writes the children, and RenderEnd closes the span and emits a
 * script. That script decodes the textarea into oc.Page[clientId].evtObj and broadcasts it
 * immediately, after a delay, or repeatedly. Each step relies on the client id that RenderStart
 * wrote as the textarea id.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.XPJsonEncoder;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;

/**
 * A specialized renderer for the OC Broadcaster.
 */
public class BroadcasterRenderer extends XPRenderer {

	/**
	 * {@inheritDoc}.
	 */
	public boolean GetRendersChildren() {
	
		// Returning true tells the framework that this renderer writes the child controls itself,
		// through RenderContents.
		return true;
	}
	
	/**	
	 * {@inheritDoc}.
	 */
	
	public void RenderStart(IXPPageContext context, IXPControl  xpControl, IXPResponseWriter writer)  throws XPIOException   {
		
		
		// A control that is not rendered produces no output at all, not even the hidden textarea.
		if (!xpControl.isRendered()) {
			return;
		}
		Broadcaster bc = (Broadcaster) xpControl;
		// Script and style includes are emitted only for an enabled broadcaster, since a disabled
		// one writes no span and no script.
		if (bc.isEnabled()) {
			XPIncludeManager includeMgr = context.GetIncludeManager();
			includeMgr.RenderIncludes(xpControl, context, writer);
		}
		// The textarea is written even when disabled, so the JSON stays available under the client
		// id.
		writer.Write("<textarea");
		RenderUtility.RenderAttribute(writer, "id", bc.getClientId());
		RenderUtility.RenderAttribute(writer, "style", "display:none;");
		// Render the event object as JSON and put it in the hidden textarea.
		writer.Write(">");
		Object eventObject = bc.getEventObject();
		String jsonStr = XPJsonEncoder.Encode(eventObject, bc.getEncodingDepth());
		// The encoder's literal "null" output for a missing object is skipped, leaving the
		// textarea empty instead of holding the text null.
		if (! "null".equals(jsonStr)) {
			writer.Write(RenderUtility.EscapeHTML(jsonStr));
		}
		writer.Write("</textarea>");
		// The span is opened only when enabled; RenderEnd closes it under the same condition, so
		// both checks must stay in step.
		if (bc.isEnabled()) {
			writer.Write("<span");
			RenderUtility.RenderAttribute(writer, "id", bc.getClientId() + "_Wrapper");
			RenderUtility.RenderAttribute(writer, "accesskey",
					bc.getAccessKey());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onclick", bc.getOnClick());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"ondblclick", bc.getOnDblClick());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"oncontextmenu", bc.getOnContextMenu());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onmouseover", bc.getOnMouseOver());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onmouseout", bc.getOnMouseOut());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onmouseup", bc.getOnMouseUp());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onmousedown", bc.getOnMouseDown());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onmousemove", bc.getOnMouseMove());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onkeypress", bc.getOnKeyPress());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onkeyup", bc.getOnKeyUp());

			RenderUtility.RenderBroadcastAttribute(writer, bc,
					"onkeydown", bc.getOnKeyDown());

			RenderUtility.RenderAttribute(writer, "style", bc
					.getCssStyle());

			writer.Write(">");
		}

	}

	
	/**	
	 * {@inheritDoc}.
	 */
	public void RenderContents(IXPPageContext context, IXPControl xpControl, IXPResponseWriter writer)	 throws XPIOException   {
		// Children are written between the opening span from RenderStart and the closing tag from
		// RenderEnd.
		RenderUtility.RenderChildren(xpControl, writer);
	}
	
	
	/**	
	 * {@inheritDoc}.
	 */
	
	public void RenderEnd(IXPPageContext context, IXPControl xpControl, IXPResponseWriter writer)	 throws XPIOException   {
		Broadcaster bc = (Broadcaster)xpControl;
		// Mirrors the conditions under which RenderStart opened the span, so no closing tag or
		// script is written for a disabled control.
		if (!bc.isRendered() || !bc.isEnabled()) {
			return;
		}
		writer.Write("</span>");
		String broadcastName = bc.getBroadcastName();
		String eventName = bc.getEventName();
		String cid =  bc.getClientId();
		int timeout = bc.getTimeout();
		int interval = bc.getInterval();
		
		// Without an event name no script is emitted, and the event object is only left in the
		// hidden textarea.
		if (eventName != null) {
			String jsObj = "oc.Page['" + cid + "']";
			writer.Write("<script type=\"text/javascript\">\n");
			writer.Write("\t" + jsObj + " = {};\n");
			writer.Write("\tvar txt = document.getElementById('" + cid+ "');\n");
			// The decoded object is stored on oc.Page under the client id so the timer strings
			// below can find it later by that id.
			writer.Write("\t" + jsObj + ".evtObj = oc.event.decode(txt.value);\n");
			// Timeout and interval are independent: with timeout 500 and interval 2000, one
			// broadcast fires after 500 ms and another every 2000 ms.
			if (timeout > 0) {
				writer.Write("\t" + jsObj + ".timeoutId = ");
				writer.Write("window.setTimeout('oc.event.broadcast(");
				writer.Write("\"" + RenderUtility.EscapeJS(broadcastName) + "\"");
				writer.Write(",\""+ RenderUtility.EscapeJS(eventName) + "\"");
				// Double quotes are used inside the single-quoted timer string so the escaped
				// names and the id do not end it early.
				writer.Write(", oc.Page[\"" + cid + "\"].evtObj);'");
				writer.Write(", " + timeout + ");\n");
			}
			if (interval > 0) {
				writer.Write("\t" + jsObj + ".intervalId = ");
				writer.Write("window.setInterval('oc.event.broadcast(");
				writer.Write("\"" + RenderUtility.EscapeJS(broadcastName) + "\"");
				writer.Write(",\""+ RenderUtility.EscapeJS(eventName) + "\"");
				writer.Write(", oc.Page[\"" + cid + "\"].evtObj);'");
				writer.Write(", " + interval + ");\n");
			}
			// Only when neither timer is scheduled does the broadcast run inline, once, while the
			// page is loading.
			if (timeout <= 0 && interval <= 0) {
				writer.Write("\toc.event.broadcast(");
				writer.Write("'" + RenderUtility.EscapeJS(broadcastName) + "'");
				writer.Write(",'"+ RenderUtility.EscapeJS(eventName) + "'");
				writer.Write(", oc.Page['" + cid + "'].evtObj);\n");
			}
			
			writer.Write("</script>\n");
		}

	}

	}
