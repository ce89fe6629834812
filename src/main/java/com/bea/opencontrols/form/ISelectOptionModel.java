package com.bea.opencontrols.form;

/**
 * Defines the retrieval methods to be implemented by
 * controls that can be used as options in the SelectList.
 */


public interface ISelectOptionModel {
	/**
	 * Get the value attribute of the control
	 * @return the value attribute.
	 */
	public String getValue();
	
	/**
	 * Get the text component
	 * @return the text.
	 */
	public String getText();

	/**
	 * Get the CSS style of the control
	 * @return the css style string.
	 */
	public String getCssStyle();
	
	/**
	 * Get the css class attribute of the control 
	 * @return The css class attribute
	 */
	public String getCssClass();	
}
