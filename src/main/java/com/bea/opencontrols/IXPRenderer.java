/*
 * Declares the contract for rendering a control through an IXPResponseWriter. Each render method
 * receives the page context, the control and the writer, and may throw XPIOException. Output is
 * split into start, contents and end steps beside a single Render call. Renderers also update a
 * control from a dictionary of values keyed with a control id, and convert a control's rendered
 * value.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;

public interface  IXPRenderer {
	public boolean GetRendersChildren();
	public boolean UpdateControl(String controlId, IXPControl control, IXPDictionary values);
	public void RenderStart(IXPPageContext pageContext, IXPControl control, IXPResponseWriter writer) throws XPIOException;
	public void RenderContents(IXPPageContext pageContext, IXPControl control, IXPResponseWriter writer) throws XPIOException;
	public void RenderEnd(IXPPageContext pageContext, IXPControl control, IXPResponseWriter writer) throws XPIOException;
	public void Render(IXPPageContext pageContext, IXPControl control, IXPResponseWriter writer) throws XPIOException;
	
	/**
	 * Convert the rendered value of a control to a suitable type
	 */
	public Object ConvertValue(IXPPageContext pageContext, IXPControl control, Object obj);
}
