/*
 * Turns a backend's attribute set into a search result entry. Every attribute and its values are
 * copied into fresh attribute objects, and the copy is then handed to the parent class.
 */
package com.bea.alui.ldap.protocol.codec;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.apache.directory.shared.ldap.codec.search.SearchResultEntry;
import org.apache.directory.shared.ldap.message.AttributeImpl;
import org.apache.directory.shared.ldap.message.AttributesImpl;

/**
 * A SearchResultEntry built from a backend search result. The encoder walks the attributes twice
 * (once for the length, once for the bytes), while the backend's attributes can be read only once,
 * so each attribute's values are copied once into plain attributes here.
 */
public class EncodableSearchResult extends SearchResultEntry
{
	public EncodableSearchResult()
	{
		super();
	}

	/**
	 * A null attribute set (no attributes requested) gives an entry without attributes.
	 */
	public void setPartialAttributeList(Attributes attributes)
	{
		// The copy starts empty, so a null input still gives the entry an empty, non-null
		// attribute list.
		Attributes copy = new AttributesImpl(true);
		if (attributes != null)
		{
			try
			{
				NamingEnumeration<? extends Attribute> all = attributes.getAll();
				while (all.hasMore())
				{
					Attribute attr = all.next();
					Attribute values = new AttributeImpl(attr.getID());
					NamingEnumeration<?> e = attr.getAll();
					while (e.hasMore())
					{
						Object value = e.next();
						// Null values are dropped. An attribute whose values are all null is still
						// added, with no values.
						if (value != null)
							values.add(value);
					}
					copy.put(values);
				}
			}
			catch (NamingException ne)
			{
				// A read failure becomes an unchecked exception that names the entry, because this
				// setter declares no checked exception.
				throw new IllegalStateException("Unable to read the attributes of " + getObjectName() + ": "
						+ ne.getMessage(), ne);
			}
		}
		super.setPartialAttributeList(copy);
	}
}
