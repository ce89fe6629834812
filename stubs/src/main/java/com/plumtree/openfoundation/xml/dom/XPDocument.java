// Stand-in for the outside openfoundation library: XPDocument, an XML document over org.w3c.dom.
package com.plumtree.openfoundation.xml.dom;

import org.w3c.dom.Document;

public class XPDocument
{
	private final Document doc;

	XPDocument(Document doc)
	{
		this.doc = doc;
	}

	public XPElement GetDocumentElement()
	{
		return new XPElement(doc.getDocumentElement());
	}
}
