// Stand-in for the outside openfoundation library: XPPropertyBag, the entries of one message file.
// The file is XML: any root element holding <string id="N">text</string> elements (see XPResourceManager).
package com.plumtree.openfoundation.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XPPropertyBag
{
	private final Map<String, String> entries = new HashMap<String, String>();

	public XPPropertyBag()
	{
	}

	/** Reads the file's entries; XPException when it is missing, not well-formed, or an entry has no id. */
	public void LoadFromFile(String path)
	{
		Document doc;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		}
		catch (Exception e)
		{
			throw new XPException("Could not read message file " + path + ": " + e.getMessage(), e);
		}
		NodeList strings = doc.getDocumentElement().getElementsByTagName("string");
		for (int i = 0; i < strings.getLength(); i++)
		{
			Element s = (Element) strings.item(i);
			String id = s.getAttribute("id").trim();
			if (id.length() == 0)
			{
				throw new XPException("Message file " + path + " has a string without an id");
			}
			entries.put(id, s.getTextContent());
		}
	}

	/** The text stored under the key, or null. */
	public String GetString(String key)
	{
		return entries.get(key);
	}
}
