package com.bea.opencontrols.general;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPCommandTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Provides functionality to show an animating progress bar while a time-consuming operation is running.
 * You can listen to the event of a particular ProgressBar by matching its <i>listenTo</i> attribute with the value of the target event's <i>target</i> attribute.
 * <i>ListenTo</i> can also be used just to match an event itself, without regard to any of the event's target's attributes.
 * <br /><br />
 * In the following example, handlers for the ProgressBar's <i>onStart</i>, <i>onInterval</i> and <i>onFinish</i> events are added and they are listening to a control named "searchbutton".
 * The ProgressBar is set up to start the request when searchbutton's onsearch event is fired.
 * <pre>
 * &lt;x:progressbar name="tempProgressbar" listenTo="searchbutton" onStart="#{bean.onSearchStart}" onInterval="#{bean.onSearchInterval}" onFinish="#{bean.onSearchFinish}" /&gt;
 * &lt;x:searchbutton name="myButton" action="#{bean.search}" /&gt;
 * </pre>
 */
public class ProgressBarTag extends XPCommandTag
{
	/**
	 * Raw attribute text from the page, either a #{...} expression or a literal. Null means the
	 * attribute was absent, and setProperties then leaves that control property as it is.
	 */
	private String start = null;
	private String interval = null;
	private String finish = null;
	private String cancel = null;
	private String pause = null;
	private String resume = null;
	private String progress = null;
	private String listenTo = null;
	private String eventNames = null;
	private String jsObjectName = null;
	private String background = null;
	private String hideWhileInactive = null;
	private String updateInterval = null;
	private String onClick = null;
	private String onDblClick = null;
	private String onContextMenu = null;
	private String onMouseOver = null;
	private String onMouseOut = null;
	private String onMouseDown = null;
	private String onMouseUp = null;
	private String onMouseMove = null;
	private String onKeyPress = null;
	private String onKeyDown = null;
	private String onKeyUp = null;
	private String cssStyle = null;

	/**
	 * Containers may reuse one tag instance for several tags, so every attribute field is reset to
	 * null here. A field added to this class has to be cleared here too, or a later use would
	 * apply the stale value.
	 */
	public void release()
	{
		super.release();
		
		this.start = null;
		this.interval = null;
		this.finish = null;
		this.cancel = null;
		this.pause = null;
		this.resume = null;
		this.progress = null;
		this.listenTo = null;
		this.eventNames = null;
		this.jsObjectName = null;
		this.background = null;
		this.hideWhileInactive = null;
		this.updateInterval = null;
		this.onClick = null;
		this.onDblClick = null;
		this.onContextMenu = null;
		this.onMouseOver = null;
		this.onMouseOut = null;
		this.onMouseDown = null;
		this.onMouseUp = null;
		this.onMouseMove = null;
		this.onKeyPress = null;
		this.onKeyDown = null;
		this.onKeyUp = null;
		this.cssStyle = null;
	}
	
	/**
	 * @see com.bea.opencontrols.webapp.XPCommandTag#setProperties(UIComponent).
	 */
	public void setProperties(UIComponent component)
	{
		// The superclass applies its shared attributes first, and the ProgressBar-specific ones
		// below are applied on top.
		super.setProperties(component);
		
	    FacesContext context = FacesContext.getCurrentInstance();
	    // The request is only passed on to JSFUtility.convertTagAttribute when a literal value is
	    // converted.
	    HttpServletRequest  req = (HttpServletRequest)context.getExternalContext().getRequest();
		
		// Works only for components of the type named by getComponentType. Any other component
		// throws ClassCastException here.
		ProgressBar control = (ProgressBar)component;
		
		// Set method bindings
		
		MethodBinding mb = null;
		// Every callback binding is built with a single ProgressBar parameter, so the bean method
		// must accept exactly one ProgressBar, as the attribute docs describe.
		Class paramTypes[] = null;
		
		// Callback attributes are used only as method expressions. A literal value is ignored
		// without error, and no callback is set.
		if(start != null && isValueReference(start) == true)
		{
			paramTypes = new Class[] { ProgressBar.class };
			mb = context.getApplication().createMethodBinding(start, paramTypes);
			control.setStart(mb);
		}
		
		if(interval != null && isValueReference(interval) == true)
		{
			paramTypes = new Class[] { ProgressBar.class };
			mb = context.getApplication().createMethodBinding(interval, paramTypes);
			control.setInterval(mb);
		}
		
		if(finish != null && isValueReference(finish) == true)
		{
			paramTypes = new Class[] { ProgressBar.class };
			mb = context.getApplication().createMethodBinding(finish, paramTypes);
			control.setFinish(mb);
		}
		
		if(cancel != null && isValueReference(cancel) == true)
		{
			paramTypes = new Class[] { ProgressBar.class };
			mb = context.getApplication().createMethodBinding(cancel, paramTypes);
			control.setCancel(mb);
		}
		
		if(pause != null && isValueReference(pause) == true)
		{
			paramTypes = new Class[] { ProgressBar.class };
			mb = context.getApplication().createMethodBinding(pause, paramTypes);
			control.setPause(mb);
		}
		
		if(resume != null && isValueReference(resume) == true)
		{
			paramTypes = new Class[] { ProgressBar.class };
			mb = context.getApplication().createMethodBinding(resume, paramTypes);
			control.setResume(mb);
		}
		
		//Set value bindings
		
		if(progress != null) 
		{
			// Each value attribute below follows one rule. An expression is stored as a value
			// binding under the capitalized property name and evaluated later. A literal is
			// converted now and passed to the setter.
			if(isValueReference(progress)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(progress);
				control.setValueBinding("Progress", vb);
			} 
			else 
			{
				// A literal such as "40" becomes Integer 40. When conversion yields null,
				// setProgress is not called and the control keeps its current progress.
				Object attr = JSFUtility.convertTagAttribute(progress, "java.lang.Integer", req);
				if(attr != null) 
				{
					control.setProgress(((Number)attr).intValue());
				}
			}
		}
		if(listenTo != null) 
		{
			if(isValueReference(listenTo)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(listenTo);
				control.setValueBinding("ListenTo", vb);
			} 
			else 
			{
				// String attributes reach the setter even when conversion yields null, so the
				// property is then set to null.
				Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
				control.setListenTo((String)attr);
			}
		}
		if(eventNames != null) 
		{
			if(isValueReference(eventNames)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(eventNames);
				control.setValueBinding("EventNames", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
				control.setEventNames((String)attr);
			}
		}
		if(jsObjectName != null) 
		{
			if(isValueReference(jsObjectName)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
				control.setValueBinding("JsObjectName", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
				control.setJsObjectName((String)attr);
			}
		}
		if(background != null) 
		{
			if(isValueReference(background)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(background);
				control.setValueBinding("Background", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(background, "java.lang.Boolean", req);
				// Unlike the integer attributes, a boolean literal that converts to null still
				// calls the setter, forcing the flag to false.
				control.setBackground(attr != null ? ((Boolean)attr).booleanValue() : false);
			}
		}
		if(hideWhileInactive != null) 
		{
			if(isValueReference(hideWhileInactive)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(hideWhileInactive);
				control.setValueBinding("HideWhileInactive", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(hideWhileInactive, "java.lang.Boolean", req);
				// Same fallback as background: a literal that converts to null sets the flag to
				// false.
				control.setHideWhileInactive(attr != null ? ((Boolean)attr).booleanValue() : false);
			}
		}
		if(updateInterval != null) 
		{
			if(isValueReference(updateInterval)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(updateInterval);
				control.setValueBinding("UpdateInterval", vb);
			} 
			else 
			{
				// Same handling as progress. The value is the number of milliseconds between
				// interval callbacks, and a null conversion keeps the current interval.
				Object attr = JSFUtility.convertTagAttribute(updateInterval, "java.lang.Integer", req);
				if(attr != null) 
				{
					control.setUpdateInterval(((Number)attr).intValue());
				}
			}
		}
		// From here on the attributes are client-side JavaScript handlers. A literal is converted
		// to a String and handed to the setter, and the script text itself is not checked here.
		if(onClick != null) 
		{
			if(isValueReference(onClick)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onClick);
				control.setValueBinding("OnClick", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
				control.setOnClick((String)attr);
			}
		}
		if(onDblClick != null) 
		{
			if(isValueReference(onDblClick)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
				control.setValueBinding("OnDblClick", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
				control.setOnDblClick((String)attr);
			}
		}
		if(onContextMenu != null) 
		{
			if(isValueReference(onContextMenu)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
				control.setValueBinding("OnContextMenu", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
				control.setOnContextMenu((String)attr);
			}
		}
		if(onMouseOver != null) 
		{
			if(isValueReference(onMouseOver)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
				control.setValueBinding("OnMouseOver", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
				control.setOnMouseOver((String)attr);
			}
		}
		if(onMouseOut != null) 
		{
			if(isValueReference(onMouseOut)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
				control.setValueBinding("OnMouseOut", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
				control.setOnMouseOut((String)attr);
			}
		}
		if(onMouseDown != null) 
		{
			if(isValueReference(onMouseDown)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
				control.setValueBinding("OnMouseDown", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
				control.setOnMouseDown((String)attr);
			}
		}
		if(onMouseUp != null) 
		{
			if(isValueReference(onMouseUp)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
				control.setValueBinding("OnMouseUp", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
				control.setOnMouseUp((String)attr);
			}
		}
		if(onMouseMove != null) 
		{
			if(isValueReference(onMouseMove)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
				control.setValueBinding("OnMouseMove", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
				control.setOnMouseMove((String)attr);
			}
		}
		if(onKeyPress != null) 
		{
			if(isValueReference(onKeyPress)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
				control.setValueBinding("OnKeyPress", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
				control.setOnKeyPress((String)attr);
			}
		}
		if(onKeyDown != null) 
		{
			if(isValueReference(onKeyDown)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
				control.setValueBinding("OnKeyDown", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
				control.setOnKeyDown((String)attr);
			}
		}
		if(onKeyUp != null) 
		{
			if(isValueReference(onKeyUp)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
				control.setValueBinding("OnKeyUp", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
				control.setOnKeyUp((String)attr);
			}
		}
		if(cssStyle != null) 
		{
			if(isValueReference(cssStyle)) 
			{
				ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
				control.setValueBinding("CssStyle", vb);
			} 
			else 
			{
				Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
				control.setCssStyle((String)attr);
			}
		}
	}

	/**
	 * Gets or sets the method signature of the function called when the ProgressBar starts. expected signature is: <i>ProgressBar pb</i>
	 * @param start Gets or sets the jsp value expression
	 */
	public void setOnStart(String start) { this.start = start; }

	/**
	 * Gets or sets the method signature of the function called by the Progressbar every time it is updated. Expected signature is: <i>ProgressBar pb</i>
	 * @param interval Gets or sets the jsp value expression
	 */
	public void setOnInterval(String interval) { this.interval = interval; }

	/**
	 * Gets or sets the method signature of the function called when the ProgressBar ends. Expected signature is: <i>ProgressBar pb</i>
	 * @param finish Gets or sets the jsp value expression
	 */
	public void setOnFinish(String finish) { this.finish = finish; }

	/**
	 * Gets or sets the method signature of the function called when the running operation is stopped by a parent ProgressBar. Expected signature is: <i>ProgressBar pb</i>
	 * @param cancel Gets or sets the jsp value expression
	 */
	public void setOnCancel(String cancel) { this.cancel = cancel; }

	/**
	 * Gets or sets the method signature of the function called when the ProgressBar is stopped by a user action. Expected signature is: <i>ProgressBar pb</i>
	 * @param pause Gets or sets the jsp value expression
	 */
	public void setOnPause(String pause) { this.pause = pause; }

	/**
	 * Gets or sets the method signature of the function called when the running operation is restarted by a parent ProgressBar. Expected signature is: <i>ProgressBar pb</i>
	 * @param resume Gets or sets the jsp value expression
	 */
	public void setOnResume(String resume) { this.resume = resume; }

	/**
	 * Gets or sets the jsp value expression of the progress amount. The ProgressBar will turn gray when this reaches 100.
	 * @param progress Gets or sets the jsp value expression
	 */
	public void setProgress(String progress) { this.progress = progress; }

	/**
	 * Gets or sets the jsp value expression of the ID of a control that the ProgressBar should listen to.
	 * By using this a listen to a declaratively added event handler those attached to the control with the specified ID will be added to the ProgressBar and the ProgressBar will pall them at appropriate points.
	 * @param listenTo Gets or sets the jsp value expression
	 */
	public void setListenTo(String listenTo) { this.listenTo = listenTo; }

	/**
	 * Gets or sets the jsp value expression of the event names that the ProgressBar should be listening to, delimited by commas.
	 * Event names should be listed without id tokens or the proceeding "on" string.
	 * Thus to listen to click and context menu events, this tag's attribute should be set to "click,contextmenu".
	 * @param eventNames Gets or sets the jsp value expression
	 */
	public void setEventNames(String eventNames) { this.eventNames = eventNames; }

	/**
	 * Gets or sets the jsp value expression of the name of the JavaScript variable that should be created to represent this control.
	 * @param jsObjectName Gets or sets the jsp value expression
	 */
	public void setJsObjectName(String jsObjectName) { this.jsObjectName = jsObjectName; }

	/**
	 * When true the ProgressBar will move to a visible background spot when it is inactive and will attempt to float on top of all contents that it overlaps.
	 * When false the ProgressBar will be transparent while it is inactive.
	 */
	public void setBackground(String background) { this.background = background; }

	/**
	 * Gets or sets the jsp value expression of the flag indicating if the ProgressBar should hide itself when not in use.
	 * @param hideWhileInactive Gets or sets the jsp value expression
	 */
	public void setHideWhileInactive(String hideWhileInactive) { this.hideWhileInactive = hideWhileInactive; }

	/**
	 * Gets or sets the jsp value expression of the number of miliseconds that must lapse between invocations of the interval callbacks.
	 * @param updateInterval Gets or sets the jsp value expression
	 */
	public void setUpdateInterval(String updateInterval) { this.updateInterval = updateInterval; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onclick.
	 * This has no effect if the control apepars inside a CommandButton, Hyperlink, or any other element with a request processing style attribute.
	 * @param onClick Gets or sets the jsp value expression
	 */
	public void setOnClick(String onClick) { this.onClick = onClick; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed ondblclick.
	 * @param onDblClick Gets or sets the jsp value expression
	 */
	public void setOnDblClick(String onDblClick) { this.onDblClick = onDblClick; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed oncontextmenu.
	 * @param onContextMenu Gets or sets the jsp value expression
	 */
	public void setOnContextMenu(String onContextMenu) { this.onContextMenu = onContextMenu; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onmouseover.
	 * @param onMouseOver Gets or sets the jsp value expression
	 */
	public void setOnMouseOver(String onMouseOver) { this.onMouseOver = onMouseOver; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onmouseout.
	 * @param onMouseOut Gets or sets the jsp value expression
	 */
	public void setOnMouseOut(String onMouseOut) { this.onMouseOut = onMouseOut; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onmousedown.
	 * @param onMouseDown Gets or sets the jsp value expression
	 */
	public void setOnMouseDown(String onMouseDown) { this.onMouseDown = onMouseDown; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onmouseup.
	 * @param onMouseUp Gets or sets the jsp value expression
	 */
	public void setOnMouseUp(String onMouseUp) { this.onMouseUp = onMouseUp; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onmousemove.
	 * @param onMouseMove Gets or sets the jsp value expression
	 */
	public void setOnMouseMove(String onMouseMove) { this.onMouseMove = onMouseMove; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onkeypress.
	 * @param onKeyPress Gets or sets the jsp value expression
	 */
	public void setOnKeyPress(String onKeyPress) { this.onKeyPress = onKeyPress; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onkeydown.
	 * @param onKeyDown Gets or sets the jsp value expression
	 */
	public void setOnKeyDown(String onKeyDown) { this.onKeyDown = onKeyDown; }

	/**
	 * Gets or sets the jsp value expression of the JavaScript code to be executed onkeyup.
	 * @param onKeyUp Gets or sets the jsp value expression
	 */
	public void setOnKeyUp(String onKeyUp) { this.onKeyUp = onKeyUp; }

	/**
	 * Gets or sets the jsp value expression of the CSS style for this control.
	 * @param cssStyle Gets or sets the jsp value expression
	 */
	public void setCssStyle(String cssStyle) { this.cssStyle = cssStyle; }

	/**
	 * @see javax.faces.webapp.UIComponentTag#getRendererType()
	 * @return String
	 */
	public String getRendererType() 
	{
		// Renderer type and component type share this name. The length check would map an empty
		// name to null, but with this constant the name itself is always returned.
		String rt = "com.bea.opencontrols.general.ProgressBar";
		return rt.toString().length() == 0 ? null : rt;
	}

	/**
	 * @see javax.faces.webapp.UIComponentTag#getComponentType()
	 * @return String
	 */
	public String getComponentType() { return "com.bea.opencontrols.general.ProgressBar"; }
}
