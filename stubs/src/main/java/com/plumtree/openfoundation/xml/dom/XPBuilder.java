// Stand-in for the outside openfoundation library: XPBuilder, loads XML documents with the JDK parser.
package com.plumtree.openfoundation.xml.dom;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import com.plumtree.openfoundation.util.XPException;

public final class XPBuilder
{
	private XPBuilder()
	{
	}

	/** Parses the file; XPException when it is missing or not well-formed XML. */
	public static XPDocument LoadDocument(String path)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return new XPDocument(factory.newDocumentBuilder().parse(new File(path)));
		}
		catch (Exception e)
		{
			throw new XPException("Could not load XML document " + path + ": " + e.getMessage(), e);
		}
	}
}
