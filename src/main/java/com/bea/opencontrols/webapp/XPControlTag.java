package com.bea.opencontrols.webapp;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPCommand;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

/**
 * Base JSP tag for the XP controls. Each attribute is kept as a raw string. In setProperties a
 * value reference becomes a ValueBinding under the capitalized property name, and a literal is
 * converted to the typed value. Null means the attribute was not given, so it is skipped.
 */
public abstract class XPControlTag extends UIComponentTag
{

	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPControlTag.class);

	/*
	 * STRING PROPERTIES
	 */
	  private String rendererType = null;
	  private String accessibleRendererType = null;
	  private String enabled = null;
	  private String accessKey = null;
	  private String width = null;
	  private String height = null;
	  private String backColor = null;
	  private String foreColor = null;
	  private String toolTip = null;
	  private String cssClass = null;
	  private String borderColor = null;
	  private String borderWidth = null;
	  private String borderStyle = null;
	  private String broadcastName = null;
	  private String broadcastInfo = null;
	  /**
	   * Applied only to an IXPAjaxControl that is neither XPInput nor XPCommand. Those tags
	   * override setImmediate and keep their own field.
	   */
	  private String immediate = null;
	  /**
	   * Used only when the control is an IXPRefreshControl.
	   */
	  private String validated = null;
	
	/**
	 * Attribute fields are reset after super.release() so a reused tag instance does not apply old
	 * values.
	 */
	@Override
	public void release()
	{
		super.release();
		
		//String properties
		this.rendererType = null;
		this.accessibleRendererType = null;
		this.enabled = null;
		this.accessKey = null;
		this.width = null;
		this.height = null;
		this.backColor = null;
		this.foreColor = null;
		this.toolTip = null;
		this.cssClass = null;
		this.borderColor = null;
		this.borderWidth = null;
		this.borderStyle = null;
		this.broadcastName = null;
		this.broadcastInfo = null;

	}
	
	/**
	 * component must be an XPControl, or the cast throws ClassCastException. Subclasses call this
	 * first and then apply their own attributes.
	 */
	@Override
	protected void setProperties(UIComponent component)
	{
		super.setProperties(component);
	    FacesContext context = FacesContext.getCurrentInstance();
		XPControl control = (XPControl)component;
		
		//rendererType - must be a valid option
		if (rendererType != null)
		{
		    control.setRendererType(rendererType);
		}

		//AccessibleRendererType - must be a valid option
	    if (this.accessibleRendererType != null)
	    {
		    control.setAccessibleRendererType(this.accessibleRendererType);
	    }

	    //boolean attribute - might be a value reference or a direct value
	    if (this.enabled != null)
	    {
	    	if (this.isValueReference(enabled))
	    	{
		        ValueBinding binding = context.getApplication().createValueBinding(enabled);
		        control.setValueBinding("Enabled", binding);
	    	}
	    	else if (this.enabled != null && ("false".equalsIgnoreCase(this.enabled) || "no".equalsIgnoreCase(this.enabled) || "off".equalsIgnoreCase(this.enabled)))
	    	{
		        control.setEnabled(false);
	    	}
	    	else
	    	{
		        control.setEnabled(true);
	    	}
	    }
	    
	    //String attribute - might be a value reference or string attribute
	    if (this.accessKey != null)
	    {
	    	if (this.isValueReference(this.accessKey))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.accessKey);
				control.setValueBinding("AccessKey", binding);
	    	}
	    	else
	    	{
	    		control.setAccessKey(this.accessKey);
	    	}
	    }
	    
	    if (this.width != null)
	    {
	    	if (this.isValueReference(this.width))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.width);
				control.setValueBinding("Width", binding);
	    	}
	    	else
	    	{
	    		// Unit parses the literal. "100" means 100px and "50%" keeps percent. A blank
	    		// string gives an empty Unit, and text with no number throws
	    		// NumberFormatException.
	    		Unit unit = new Unit(this.width);
	    		control.setWidth(unit);
	    	}
	    }
	    
	    if (this.height != null)
	    {
	    	if (this.isValueReference(this.height))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.height);
				control.setValueBinding("Height", binding);
	    	}
	    	else
	    	{
	    		// Parsed the same way as width.
	    		Unit unit = new Unit(this.height);
	    		control.setHeight(unit);
	    	}
	    }

	    if (this.backColor != null)
	    {
	    	if (this.isValueReference(this.backColor))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.backColor);
				control.setValueBinding("BackColor", binding);
	    	}
	    	else
	    	{
	    		Color color = ColorTranslator.FromHtml(this.backColor);
	    		control.setBackColor(color);
	    	}
	    }
	    
	    if (this.foreColor != null)
	    {
	    	if (this.isValueReference(this.foreColor))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.foreColor);
				control.setValueBinding("ForeColor", binding);
	    	}
	    	else
	    	{
	    		Color color = ColorTranslator.FromHtml(this.foreColor);
	    		control.setForeColor(color);
	    	}
	    }

	    if (this.toolTip != null)
	    {
	    	if (this.isValueReference(this.toolTip))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.toolTip);
				control.setValueBinding("ToolTip", binding);
	    	}
	    	else
	    	{
	    		control.setToolTip(this.toolTip);
	    	}
	    }

	    if (this.cssClass != null)
	    {
	    	if (this.isValueReference(this.cssClass))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.cssClass);
				control.setValueBinding("CssClass", binding);
	    	}
	    	else
	    	{
	    		control.setCssClass(this.cssClass);
	    	}
	    }

	    if (this.borderColor != null)
	    {
	    	if (this.isValueReference(this.borderColor))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.borderColor);
				control.setValueBinding("BorderColor", binding);
	    	}
	    	else
	    	{
	    		Color color = ColorTranslator.FromHtml(this.borderColor);
	    		control.setBorderColor(color);
	    	}
	    }
	    
	    if (this.borderWidth != null)
	    {
	    	if (this.isValueReference(this.borderWidth))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.borderWidth);
				control.setValueBinding("BorderWidth", binding);
	    	}
	    	else
	    	{
	    		// Parsed the same way as width, so "2" means 2px.
	    		Unit unit = new Unit(this.borderWidth);
	    		control.setBorderWidth(unit);
	    	}
	    }

	    if (this.borderStyle != null)
	    {
	    	if (this.isValueReference(this.borderStyle))
	    	{
				ValueBinding binding = context.getApplication().createValueBinding(this.borderStyle);
				control.setValueBinding("BorderStyle", binding);
	    	}
	    	else
	    	{
	    		// An unknown style name becomes the "not set" BorderStyle instead of failing.
	    		BorderStyle style = new BorderStyle(this.borderStyle);
	    		control.setBorderStyle(style);
	    	}
	    }


	    /**
	     * Broadcaster Properties
	     */

	    if (control instanceof IXPBroadcaster) {
    		
    		if (this.broadcastName != null)
    	    {
    	    	if (this.isValueReference(this.broadcastName))
    	    	{
    				ValueBinding binding = context.getApplication().createValueBinding(this.broadcastName);
    				// The binding is set on the control as a plain component. Only the literal
    				// path needs the IXPBroadcaster cast.
    				control.setValueBinding("BroadcastName", binding);
    	    	}
    	    	else
    	    	{
    	    		((IXPBroadcaster) control).setBroadcastName(this.broadcastName);
    	    	}
    	    }

    		if (this.broadcastInfo != null)
    	    {
    	    	if (this.isValueReference(this.broadcastInfo))
    	    	{
    				ValueBinding binding = context.getApplication().createValueBinding(this.broadcastInfo);
    				control.setValueBinding("BroadcastInfo", binding);
    	    	}
    	    	else
    	    	{
    	    		((IXPBroadcaster) control).setBroadcastInfo(this.broadcastInfo);
    	    	}
    	    }
	    }

	    // XPInput and XPCommand have their own ajax immediate property, so don't set the inherited one.
	    if (control instanceof IXPAjaxControl && ! (control instanceof XPInput) && ! (control instanceof XPCommand)) {
	    	if (this.immediate != null)
		    {
		    	if (this.isValueReference(immediate))
		    	{
			        ValueBinding binding = context.getApplication().createValueBinding(immediate);
			        control.setValueBinding("Immediate", binding);
		    	}
		    	else if (this.immediate != null && "true".equalsIgnoreCase(this.immediate))
		    	{
			        IXPAjaxControl ajaxControl = (IXPAjaxControl)control;
			        ajaxControl.setImmediate(true);
		    	}
		    	else
		    	{
			        IXPAjaxControl ajaxControl = (IXPAjaxControl)control;
			        ajaxControl.setImmediate(false);
		    	}
		    }
	    }
	    
	    // validated is ignored unless the control is an IXPRefreshControl.
	    if (control instanceof IXPRefreshControl) {
	    	if (this.validated != null)
		    {
		    	if (this.isValueReference(validated))
		    	{
			        ValueBinding binding = context.getApplication().createValueBinding(validated);
			        control.setValueBinding("Validated", binding);
		    	}
		    	else if (this.validated != null && "true".equalsIgnoreCase(this.validated))
		    	{
			        IXPRefreshControl refreshControl = (IXPRefreshControl)control;
			        refreshControl.setValidated(true);
		    	}
		    	else
		    	{
			        IXPRefreshControl refreshControl = (IXPRefreshControl)control;
			        refreshControl.setValidated(false);
		    	}
		    }
	    }
	}


	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param rendererType The control specific rendererType name.
	 */
	public void setRendererType(String rendererType)
	{
		this.rendererType = rendererType;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param accessibleRendererType The renderer type used for accessibility scenarios.
	 */
	public void setAccessibleRendererType(String accessibleRendererType)
	{
		this.accessibleRendererType = accessibleRendererType;
	}

	/**
	 * <p>Is the control enabled?</p>
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param enabled If the component will accept input or not.
	 */
	public void setEnabled(String enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param accessKey Hotkey for the component if one exists.
	 */
	public void setAccessKey(String accessKey)
	{
		this.accessKey = accessKey;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param width Width of the control area that will be used for rendering.
	 */
	public void setWidth(String width)
	{
		this.width = width;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param height Height of the control area that will be used for rendering.
	 */
	public void setHeight(String height)
	{
		this.height = height;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param backColor The background color of the control.
	 */
	public void setBackColor(String backColor)
	{
		this.backColor = backColor;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param foreColor The foreground color of the control.
	 */
	public void setForeColor(String foreColor)
	{
		this.foreColor = foreColor;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param toolTip Tooltip shown when hovering over the component.
	 */
	public void setToolTip(String toolTip)
	{
		this.toolTip = toolTip;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param cssClass CSS Class to use for rendering the control.
	 */
	public void setCssClass(String cssClass)
	{
		this.cssClass = cssClass;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param borderColor The border color of the control.
	 */
	public void setBorderColor(String borderColor)
	{
		this.borderColor = borderColor;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param borderWidth The border width of the control.
	 */
	public void setBorderWidth(String borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	/**
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param borderStyle The border style of the control.
	 */
	public void setBorderStyle(String borderStyle)
	{
		this.borderStyle = borderStyle;
	}
	
	/**
	 * Applied only when the control implements IXPBroadcaster.
	 */
	public void setBroadcastName(String broadcastName) { 
		this.broadcastName = broadcastName;
	}
	
	public void setBroadcastInfo(String broadcastInfo) {
		this.broadcastInfo = broadcastInfo;
	}
	  
	/**
	 * This property through the attributes serves a different purpose depending on which
	 * type of component is being rendered.  For command controls the action should immediately
	 * fire and return its outcome.  For input controls, the action should fire, set values
	 * and either return or re-render.
	 * 
	 * <p>This method is used to set the property in the underlying control.</p>
	 * @param immediate Indicates if the event should be processed immediately.
	 */
	  public void setImmediate(String immediate) {
	    this.immediate = immediate;
	  }
	
	public void setValidated(String validated) {
		this.validated = validated;
	}
}
