package com.bea.opencontrols;

/**
 * Contract for a control. getId is the authored id, getClientId the id in rendered output, and
 * getUniqueId an internal id unique among controls.
 */
public interface IXPControl {
	// Identification

	/**
	 * Control Id used for page authoring. Equivalent of id attribute set in markup.
	 */
	public String getId();

	/**
	 * Unique id is an internal control identifier which is unique amongst the controls.
	 */
	public String getUniqueId();

	/**
	 * Get the id of the control as used in rendered output - this may be different to getId() for runtime and naming contexts.
	 */
	public String getClientId();

	// State

	/**
	 * Get whether the control was rendered (output was sent to client)
	 */
	public boolean isRendered();

	/**
	 * Set whether the control was rendered (output was sent to client)
	 */
	public void setRendered(boolean blnRendered);

	// Type
	
	/**
	 * The type of control represented by this control (Button, Link, etc.)
	 */
	public String getFamily();

	/**
	 *	The type of renderer used to render this control (Access, Image, Standard, etc.)
	 */
	public String getRendererType();
	
	/**
	 * The type of renderer used to render this control (Access, Image, Standard, etc.)
	 */
	public void setRendererType(String rendererType);
	
	// Hierarchy
	public int getChildCount();
	/**
	 * Renderer used for this control; getRendererType and setRendererType carry its type name.
	 */
	public IXPRenderer getControlRenderer();

	/**
	 * Children of this control; addChildControl and removeChildControl change this set and
	 * getChildCount.
	 */
	public IXPControl[] getChildControls();
	public void removeChildControl(IXPControl control);
	public void addChildControl(IXPControl control);
	public IXPControl getParentControl();

	/**
	 * Lookup by the authored id, as returned by getId.
	 */
	public IXPControl findControlById(String controlId);
	
	// Attribute (in JSF terms, these would be referred to as "PassThrough attributes".)
	public Object getAttribute(String key);
	
	// Context
	public IXPPageContext getPageContext();

	
	public Object GetControlObject();

}
