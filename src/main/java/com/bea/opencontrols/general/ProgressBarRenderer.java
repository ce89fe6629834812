package com.bea.opencontrols.general;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPPostBackRequest;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.style.UnitType;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 *        This class renders a ProgressBar.
 */
public class ProgressBarRenderer extends XPRenderer implements IXPAjaxRenderer
{
	private static IOKLogger logger = OpenControls.GetAJAXLogger(ProgressBarRenderer.class);
	
	/**
	 *  Broadcasts AJAX info to the client.
	 */
	public void broadcastAjaxEvent(IXPPageContext context,
			IXPControl control, XPAjaxResponse ajax,
			IXPDictionary parameters, IXPDictionary headers)
	{
		ProgressBar progressBar = (ProgressBar)control;
		String cid = progressBar.getClientId();
		String jsObj = "oc.Page['" + cid + "']";


		// Both Interval and Start handlers must exist. If either is missing the request is only
		// logged, and no script is sent for any action, including cancel or finish.
		if( !progressBar.hasEventMethod("Interval") )
		{
			logger.Error("ProgressBar control '" + control.getId() + "' does not have a required OnInterval" +
					" event handler set.");
			return;
		}
		
		if( !progressBar.hasEventMethod("Start") )
		{
			logger.Error("ProgressBar control '" + control.getId() + "' does not have a required OnStart" +
					" event handler set.");
			return;
		}

		int progress = progressBar.getProgress();

		// Only the presence of each do* parameter matters, never its value. The blocks below run
		// in a fixed order: start, interval, resume, pause, cancel, finish. The order matters
		// because interval, resume, pause and cancel can each promote to a finish, and finish is
		// checked last.
		String dostart = (String)parameters.GetElement("dostart");
		if (dostart != null)
		{
			Object resultObj = progressBar.invokeEventMethod("Start", new Object[] { progressBar });
			String startJs = "";
			// A null result from the Start handler counts as a refusal.
			if (resultObj != null && XPConvert.ToBoolean(resultObj))
			{
				// start the progress bar.
				startJs = jsObj + ".started = true;";
			}
			else
			{
				// start was refused, so drop the pending client timeout.
				startJs = "window.clearTimeout(" + jsObj + ".timeoutID);";
			}
			ajax.AddJavaScriptEval(startJs);

			if( RenderUtility.CanBroadcast(progressBar) )
				ajax.AddBroadcast(progressBar, "onstart", XPPrimitive.GetWrapper(progress));
		}

		String docancel = (String)parameters.GetElement("docancel");
		String dofinish = (String)parameters.GetElement("dofinish");
		String dopause = (String)parameters.GetElement("dopause");

		String dointerval = (String)parameters.GetElement("dointerval");
		// Progress is read again because the Start handler may have changed it. At 100 or more a
		// finish is forced and the Interval handler is not called for this request.
		progress = progressBar.getProgress();
		
		// handle the OnInterval event.
		if( progress >= 100)
		{
			dofinish = "true";
		}
		else if (dointerval != null)
		{
			// invokeEventMethod is used so that the handler's result is available.
			Object resultObj = progressBar.invokeEventMethod("Interval", new Object[] { progressBar }); 
			progress = progressBar.getProgress();
			
			if (resultObj != null) {
				// Interval handler result codes: 1 finish, 2 cancel, 3 pause, and any other value
				// continues with the next tick. A null result sends nothing for the interval, so
				// no further tick is scheduled.
				int result = XPConvert.ToInteger(resultObj);
				
				if (progress >= 100) 
				{
					// if the user increased the progress past 100 then
					// we can't check the result, we must treat it as a finish.
					dofinish = "true";
				}
				else
				{
					switch( result )
					{
					case ProgressBar.FINISH:
						dofinish = "true";
						break;
					case ProgressBar.CANCEL:
						docancel = "true";
						break;
					case ProgressBar.PAUSE:
						dopause = "true";
						break;
					default:
						// this is a continue, so do the next tick
						String contJs = jsObj + ".update(" + progressBar.getProgress() + ",true);";
						ajax.AddJavaScriptEval(contJs);

						if( RenderUtility.CanBroadcast(progressBar) )
							ajax.AddBroadcast(progressBar, "oninterval", XPPrimitive.GetWrapper(progress));

						break;
					}
				}
			}
		}


		// Handle the OnResume event
		String doresume = (String)parameters.GetElement("doresume");
		if (doresume != null)
		{
			// Resume, Pause, Cancel and Finish handlers are optional. With no handler the action
			// goes ahead. A handler that returns null or false blocks it.
			boolean ok = true;
			// see if we should allow the resume to happen.
			if( progressBar.hasEventMethod("Resume") )
			{
				Object resultObj = progressBar.invokeEventMethod("Resume", new Object[] { progressBar });
				if (resultObj == null || XPConvert.ToBoolean(resultObj) == false)
					ok = false;
			}

			if (ok)
			{
				progress = progressBar.getProgress();
				if (progress < 100)
				{
					String resumeJs = jsObj + ".update(" + progress + ");";
					resumeJs += jsObj + ".doResume();";
					ajax.AddJavaScriptEval(resumeJs);
	
					// broadcast the event if appropriate
					if( RenderUtility.CanBroadcast(progressBar) )
						ajax.AddBroadcast(progressBar, "onresume", XPPrimitive.GetWrapper(progress));
				}
				else
				{
					// Resuming at 100% or more becomes a finish.
					dofinish = "true";
				}
			}
		}

		// handle the OnPause event
		if (dopause != null)
		{
			boolean ok = true;
			// see if we should allow the pause to happen.
			if( progressBar.hasEventMethod("Pause") )
			{
				Object resultObj = progressBar.invokeEventMethod("Pause", new Object[] { progressBar });
				if (resultObj == null || XPConvert.ToBoolean(resultObj) == false)
					ok = false;
			}

			String pauseJS = "";
			
			// if the user doesn't want us to work, then get out of here.
			if (ok)
			{
				// first, check if we are at 100%
				progress = progressBar.getProgress();
				if (progress < 100)
				{
					pauseJS += jsObj + ".update(" + progress + ");";
					pauseJS += jsObj + ".paused = true;";

					ajax.AddJavaScriptEval(pauseJS);
	
					// broadcast the event if appropriate
					if( RenderUtility.CanBroadcast(progressBar) )
						ajax.AddBroadcast(progressBar, "onpause", XPPrimitive.GetWrapper(progress));
				}
				else // at 100% a pause becomes a finish.
				{
					dofinish = "true";
				}
			}
			else
			{
				// if pause event canceled by the user, then we need to
				// tell the browser to keep doing what it was doing.
				pauseJS += jsObj + ".doResume();";
				
				// execute the JS we created above.
				ajax.AddJavaScriptEval(pauseJS);
			}
		}


		// Handle the Cancel event.
		if (docancel != null)
		{
			boolean ok = true;
			// see if we should allow the cancel to happen.
			if( progressBar.hasEventMethod("Cancel") )
			{
				Object resultObj = progressBar.invokeEventMethod("Cancel", new Object[] { progressBar });
				if (resultObj == null || XPConvert.ToBoolean(resultObj) == false)
					ok = false;
			}

			String cancelJS = "";
			
			// if the user doesn't want us to work, then get out of here.
			if (ok)
			{
				// check to see if we've already hit 100%, if so then don't
				// cancel, just quit
				progress = progressBar.getProgress();
				
				if (progress < 100)
				{
					cancelJS += jsObj + ".update(" + progressBar.getProgress() + ");";
					
					cancelJS += jsObj + ".paused = true;";
					cancelJS += jsObj + ".started = false;";
					if( progressBar.isHideWhileInactive() )
						cancelJS += "document.getElementById('" + cid + "_Outer').style.display = 'none';";
	
					// broadcast the event if appropriate
					if( RenderUtility.CanBroadcast(progressBar) )
						ajax.AddBroadcast(progressBar, "oncancel", XPPrimitive.GetWrapper(progress));
				}
				else
				{
					// we're already at 100%, so that makes this an OnFinish, not an OnCancel
					dofinish = "true";
				}
			}
			else
			{
				// if cancel event canceled by the user, then we need to
				// tell the browser to keep doing what it was doing.
				
				cancelJS += jsObj + ".doResume();";
			}


			// Update the Action value & perform a PostBack to execute an Action event handler
			// if no finish request exists.
			if (dofinish == null)
			{
				// A cancel script is sent only when no finish is pending. If the cancel was
				// promoted to a finish, or an earlier step already set dofinish, this script is
				// dropped and the finish block below writes the client state instead.
				if (progressBar.hasEventMethod("Action") || progressBar.hasEventMethod("ActionListener"))
				{
					// The hidden field rendered in RenderEnd gets the value 'cancel' before the
					// postback, so the server-side Action handler can tell a cancel from a finish.
					cancelJS += "oc.byId('" + cid + "').value='cancel';";
					XPPostBackRequest req = XPPostBackRequest.GetRequest(progressBar);
					String target = progressBar.getActionTarget();
					cancelJS += req.GetReference("cancel", target) + ";";
				}

				if (!"".equals(cancelJS))
					ajax.AddJavaScriptEval(cancelJS);
			}
		}


		// Handle the Finish event.
		if (dofinish != null)
		{
			boolean ok = true;
			// see if we should allow the finish to happen.
			if( progressBar.hasEventMethod("Finish") )
			{
				Object resultObj = progressBar.invokeEventMethod("Finish", new Object[] { progressBar });
				if (resultObj == null || XPConvert.ToBoolean(resultObj) == false)
					ok = false;
			}

			String finishJS = "";
			
			// if the user doesn't want us to work, then get out of here.
			if (ok)
			{
				// The client is always set to 100 here, whatever the server-side progress is. The
				// broadcast below sends the last progress value read.
				finishJS += jsObj + ".update(100);";
				
				finishJS += jsObj + ".paused = true;";
				finishJS += jsObj + ".started = false;";
				if( progressBar.isHideWhileInactive() )
					finishJS += "document.getElementById('" + cid + "_Outer').style.display = 'none';";

				// broadcast the event if appropriate
				if( RenderUtility.CanBroadcast(progressBar) )
					ajax.AddBroadcast(progressBar, "onfinish", XPPrimitive.GetWrapper(progress));
			}
			else
			{
				// if finish event canceled by the user, then we need to
				// tell the browser to keep doing what it was doing.
				
				finishJS += jsObj + ".doResume();";
			}

			// Update the Action value & perform a PostBack to execute an Action event handler 
			if (progressBar.hasEventMethod("Action") || progressBar.hasEventMethod("ActionListener")) {
				// The Action postback is appended whether or not the Finish handler allowed the
				// finish, so a refused finish sends doResume and the postback together.
				finishJS += "oc.byId('" + cid + "').value='finish';";
				XPPostBackRequest req = XPPostBackRequest.GetRequest(progressBar);
				String target = progressBar.getActionTarget();
				finishJS += req.GetReference("finish", target) + ";";
			}

			if (!"".equals(finishJS))
				ajax.AddJavaScriptEval(finishJS);
		}
	}

	/**
	 *  Closes the ProgressBar tag.
	 */
	public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
		throws XPIOException
	{
		// Nothing is written for a control that is not rendered, and the Interval handler is not
		// called.
		if( !control.isRendered() )
			return;
		
		ProgressBar progressBar = (ProgressBar)control;
		
		// Includes and the hidden field are written only for an enabled control.
		if (progressBar.isEnabled()) {	
			XPIncludeManager includeMgr = context.GetIncludeManager();
		    // Include the ajax js
			includeMgr.AddInclude( new XPAjaxInclude() );

			String path = "";
			XPScriptInclude js = null;
	
		    // Add the style
			path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
			path = context.EncodePortalStyleURL( path );
			XPCssInclude css = new XPCssInclude(
					path,
					"1.2.334619",
					ProgressBarRenderer.class,
					context.GetLocale() );
			includeMgr.AddInclude(css);
	
		    // oc-common is required 
			path = "/plumtree/common/private/opencontrols/js/oc-common.js";
			js = new XPScriptInclude( path,
					"1.2.334619",
					ProgressBarRenderer.class);
			includeMgr.AddInclude(js);
	
		    // include the core js
			path = "/plumtree/common/private/opencontrols/js/oc-general.js";
			js = new XPScriptInclude( path,
					"1.2.334619",
					ProgressBarRenderer.class);
			includeMgr.AddInclude(js);

			// Includes are written before the hidden field and the script block that use them.
			includeMgr.RenderIncludes(control, context, writer);

			// hidden field carrying the control's value
			writer.Write("<input type=\"hidden\" name=\"" + progressBar.getUniqueId() + "\"");
			// Its id is the client id, which is the element the cancel and finish scripts set with
			// oc.byId before posting back.
			writer.Write(" id=\"" + progressBar.getClientId() + "\"");
			writer.Write("/>\n");
		}
		
		
		// start the progress bar
		Object resultObj = progressBar.invokeEventMethod("Interval", new Object[] { progressBar });
		// The Interval handler runs on every render, even when the control is disabled. Its result
		// and the progress decide the initial client state written below.
		int progress = progressBar.getProgress();
		int result = XPConvert.ToInteger(resultObj);

		
		// Background mode renders no markup. Only the script object is created.
		if( !progressBar.isBackground() )
		{
			String css2; // this is the inner div
	    	
	    	// render the outer div
	    	writer.Write("<div");
	    	RenderUtility.RenderAttribute(writer, "id", control.getClientId() + "_Outer");
	    	String cssClass = progressBar.getCssClass();
	    	// An empty or null CssClass falls back to ProgressBar-Outer.
	    	if( cssClass == null || "".equals(cssClass))
	    		cssClass = "ProgressBar-Outer";
	    	RenderUtility.RenderAttribute(writer, "class", cssClass);
	    	String css = progressBar.getCssStyle();
	    	if (css == null)
	    		css = "";
			String containerCss = RenderUtility.RenderContainerCSS(progressBar, 23);
			if (containerCss == null)
				containerCss = "";
			// With HideWhileInactive the bar starts hidden. The cancel and finish scripts hide the
			// _Outer element again.
			css += containerCss;
	    	// hide the progress bar until it is started, and then a javascript call
	    	// will hide it when it reaches 100% 
	    	if( progressBar.isHideWhileInactive() )
	    		css += "display:none;";
	    	RenderUtility.RenderAttribute(writer, "style", css);
	    	
	    	// render attributes that should fire events
	    	if( progressBar.isEnabled() )
	    	{
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onclick", progressBar.getOnClick());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "ondblclick", progressBar.getOnDblClick());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "oncontextmenu", progressBar.getOnContextMenu());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onmousedown", progressBar.getOnMouseDown() );
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onmouseup", progressBar.getOnMouseUp());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onmouseover", progressBar.getOnMouseOver());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onmouseout", progressBar.getOnMouseOut());
		    	RenderUtility.RenderAttribute(writer, "onmousemove", progressBar.getOnMouseMove());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onkeydown", progressBar.getOnKeyDown());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onkeyup", progressBar.getOnKeyUp());
		    	RenderUtility.RenderBroadcastAttribute(writer, progressBar, "onkeypress", progressBar.getOnKeyPress());
	    	}
	    	writer.Write(">");

	    	// render the inner div
	    	writer.Write("<div");
			RenderUtility.RenderAttribute(writer, "id", control.getClientId() + "_Inner");
			RenderUtility.RenderAttribute(writer, "class", "ProgressBar-Inner");
			css2 = RenderUtility.RenderContainerCSS(progressBar, RenderUtility.CSS_HEIGHT);
			Color foreColor = progressBar.getForeColor();
			// An empty or null ForeColor leaves the inner bar colour to the stylesheet.
			if( foreColor != null && !Color.Empty.equals(foreColor))
				css2 +=	("background-color:" + ColorTranslator.ToHtml(foreColor));
			RenderUtility.RenderAttribute(writer, "style", css2);
			writer.Write(">");
			writer.Write("</div>");
			
			writer.Write("</div>\n"); // end the outer div
		}

		// render start & interval stuff
		if( progressBar.isEnabled() )
		{
	    	writer.Write("<script type=\"text/javascript\">\n");

	    	String jsObj = "oc.Page['" + control.getClientId() + "']";
	    	// The object is registered under oc.Page[clientId]. This is the same key
	    	// broadcastAjaxEvent builds in jsObj, so both must use the same client id.
	    	writer.Write("\t" + jsObj + " = ");

	    	// instantiate the object & set it to handle this control
	    	writer.Write("new oc.controls.general.ProgressBar2(" + 
	    			"'" + control.getUniqueId() + "'"  + 
	    			", '" + control.getClientId() + "'" +
	    			",'" + "jsf" + "'" + // always pass jsf
	    			"," + progressBar.getUpdateInterval() + // interval
	    			");\n");

	    	// update the border width...
	    	Unit borderWidth = progressBar.getBorderWidth();
    		// Only pixel border widths reach the client, truncated to an integer. Other units
    		// leave the script's own default in place.
    		if( borderWidth != null && !Unit.Empty.equals(borderWidth) )
    			if( UnitType.Pixel.equals(borderWidth.getType()) )
    				writer.Write("\t" + jsObj + ".borderWidth = " + XPConvert.ToInteger(borderWidth.getValue()) + ";\n");

	    	// setup the broadcastName
	    	writer.Write("\t" + jsObj + ".broadcastName = ");
	    	// The broadcastName is set to false when the control cannot broadcast.
	    	if( RenderUtility.CanBroadcast(progressBar) )
	    		writer.Write("'" + RenderUtility.EscapeJS(progressBar.getBroadcastName()) + "';\n");
	    	else
	    		writer.Write("false;\n");
	    	
			// This is an optional extra global alias for the same script object.
			String jsObjName = progressBar.getJsObjectName();
			if( jsObjName != null )
			{
				writer.Write("\t" + "window['" +
					RenderUtility.EscapeJS(jsObjName) + "'] = ");
				writer.Write(jsObj + ";\n");
			}

	    	// Handle the ListenTo attribute.  This connects the 
	    	// control so that it listens to events from another.
			String broadcastName = progressBar.getListenTo();
			String eventNames = progressBar.getEventNames();
			
			// get the broadcast name if we're connecting to an OC
			if (broadcastName != null && !"".equals(broadcastName)) {
				// If ListenTo names a server control that can broadcast, its broadcast name is
				// used. Otherwise the ListenTo text is used as it is.
				IXPControl broadcaster = context.FindControl(broadcastName);
				if (broadcaster != null && RenderUtility.CanBroadcast(broadcaster))
					broadcastName = ((IXPBroadcaster)broadcaster.GetControlObject()).getBroadcastName();
			}
			
			if (broadcastName != null && !"".equals(broadcastName) 
					 && eventNames != null && !"".equals(eventNames)) {
				
				// Event names are comma-separated and trimmed. For example, "Start, Resume" gives
				// two listeners, for "Start" and "Resume". Each one starts this bar.
				XPStringTokenizer tokenizer = new XPStringTokenizer(eventNames,",",false);
				while(tokenizer.HasMoreElements()) {
					String eventName = XPStringUtility.Trim(tokenizer.GetNextToken());
					writer.Write("\toc.event.listen(");
					writer.Write("'" + progressBar.getClientId() + "'");
					writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'"); // source id
					writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'"); // event name
					writer.Write(",function(evt) { ");
					writer.Write(jsObj + ".start();");
					writer.Write(" });\n");
				}
			}
			

		//****************************************************************
	    	// if we're not in background mode, then start everything running
			if( !progressBar.isBackground() )
			{
				// if the user returned 100 for the progress, then make
				// sure that we set the result code appropriately so that
				// the progress window gets destroyed
				if(progress == 100)
					result = ProgressBar.FINISH;

		    	// Progress of exactly 100 is forced to result 1 (finish). Result codes match those
		    	// of the Interval handler.
		    	String js = "";
				// Case 2 has no break, so the pause script follows the cancel script and the last
				// assignment leaves started = true.
				switch( result )
				{
				case ProgressBar.CONTINUE:
					js += jsObj + ".start(" + progress + ");";
					break;
				case ProgressBar.FINISH:
					js += jsObj + ".updateProgress(100);";
					js += jsObj + ".paused = true;";
					js += jsObj + ".started = false;";
					break;
				case ProgressBar.CANCEL:
					js += jsObj + ".updateProgress(" + progress + ");";
					js += jsObj + ".paused = true;";
					js += jsObj + ".started = false;";
	
					// FALL THROUGH
				case ProgressBar.PAUSE:
					js += jsObj + ".updateProgress(" + progress + ");";
					js += jsObj + ".paused = true;";
					js += jsObj + ".started = true;";
					break;
					
				default:
					break;
				}
		    	
				// The script is wrapped in double quotes for setTimeout, so it must contain no
				// double quotes. The jsObj string uses single quotes for that reason. The 100 ms
				// delay runs it after the page has finished parsing this block.
				if (!"".equals(js))
					writer.Write("\twindow.setTimeout(\"" + js + "\", 100);\n");
			}
			
		//****************************************************************
			
			writer.Write("</script>\n");
		}
	}
}
