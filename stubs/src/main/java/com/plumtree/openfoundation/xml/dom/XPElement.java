// Stand-in for the outside openfoundation library: XPElement, an XML element over org.w3c.dom.
package com.plumtree.openfoundation.xml.dom;

import org.w3c.dom.Element;

public class XPElement
{
	private final Element element;

	XPElement(Element element)
	{
		this.element = element;
	}

	/** The attribute's value, "" when it is absent (as in DOM). */
	public String GetAttribute(String name)
	{
		return element.getAttribute(name);
	}

	/** Every descendant element of that tag name, in document order. */
	public XPNodeList GetElementsByTagName(String name)
	{
		return new XPNodeList(element.getElementsByTagName(name));
	}
}
