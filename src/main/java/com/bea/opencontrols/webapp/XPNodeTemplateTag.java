/*
 * JSF tag handler that copies its one nodeType attribute onto an XPNodeTemplate component, after
 * the inherited XPControlTag attributes are applied. An expression is stored as a "NodeType" value
 * binding to be evaluated later; any other string is set directly. release clears the field so a
 * reused tag instance does not carry it into the next use.
 */
package com.bea.opencontrols.webapp;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.data.XPNodeTemplate;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public abstract class XPNodeTemplateTag extends XPControlTag
{

	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPNodeTemplateTag.class);

	/*
	 * STRING PROPERTIES
	 */
	private String nodeType = null;
	
	@Override
	public void release()
	{
		super.release();
		
		//String properties
		this.nodeType = null;
	}
	
	@Override
	protected void setProperties(UIComponent component)
	{		
		super.setProperties(component);
	    FacesContext context = FacesContext.getCurrentInstance();
		// The cast throws ClassCastException if this tag is attached to anything other than an
		// XPNodeTemplate.
		XPNodeTemplate xpNodeTemplate = (XPNodeTemplate)component;
	    
	    // Null means the attribute was omitted, so the component keeps its current node type.
	    if (this.nodeType != null)
	    {
	    	if (this.isValueReference(this.nodeType))
	    	{
	    		ValueBinding valueBinding = context.getApplication().createValueBinding(this.nodeType);  
	    		xpNodeTemplate.setValueBinding("NodeType", valueBinding);
	        }
	        else
	        {
	        	xpNodeTemplate.setNodeType(this.nodeType);
	        }
	    }
	}
	
	public void setNodeType(String nodeType)
	{
		this.nodeType = nodeType;
	}
}
