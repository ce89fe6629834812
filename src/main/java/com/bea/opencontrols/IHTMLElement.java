/*
 * Read-only accessors: one for the inline style and one for each supported click, context-menu,
 * key and mouse event, each returning the script text for that event.
 */
package com.bea.opencontrols;

/**
 * The style and the DOM event scripts of a control rendered as a plain HTML element.
 */
public interface IHTMLElement
{
	public String getCssStyle();

	public String getOnClick();

	public String getOnContextMenu();

	public String getOnDblClick();

	public String getOnKeyDown();

	public String getOnKeyPress();

	public String getOnKeyUp();

	public String getOnMouseDown();

	public String getOnMouseMove();

	public String getOnMouseOut();

	public String getOnMouseOver();

	public String getOnMouseUp();
}
