// Stand-in for the outside openfoundation library: XPNodeList, a list of XML nodes; elements come back as XPElement.
package com.plumtree.openfoundation.xml.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPNodeList
{
	private final NodeList nodes;

	XPNodeList(NodeList nodes)
	{
		this.nodes = nodes;
	}

	public int GetLength()
	{
		return nodes.getLength();
	}

	public Object Item(int index)
	{
		Node n = nodes.item(index);
		return n instanceof Element ? new XPElement((Element) n) : n;
	}
}
