/*
 * Like the plain element contract, but adds focus and blur scripts and leaves out the mouse button
 * and movement events.
 */
package com.bea.opencontrols;

/**
 * The style and the DOM event scripts of a control rendered as an HTML form element.
 */
public interface IHTMLFormElement
{
	public String getCssStyle();

	public String getOnBlur();

	public String getOnClick();

	public String getOnContextMenu();

	public String getOnDblClick();

	public String getOnFocus();

	public String getOnKeyDown();

	public String getOnKeyPress();

	public String getOnKeyUp();
}
