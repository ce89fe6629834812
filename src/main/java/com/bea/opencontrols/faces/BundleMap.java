/*
 * Answers lookups straight from the bundle and builds the entry set once, from a copy of all keys.
 * get and containsKey differ on a missing key: get gives the placeholder, containsKey gives false.
 */
package com.bea.opencontrols.faces;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A read-only Map view of a ResourceBundle, put into a scope by LoadBundle so that pages can read
 * #{var.key}. A key the bundle lacks reads as "???key???", as with the standard loadBundle tag.
 */
public class BundleMap extends AbstractMap
{
	private final ResourceBundle bundle;
	/**
	 * Built on the first entrySet call and kept, so later calls return the same snapshot even if
	 * the bundle's keys change.
	 */
	private Set entries = null;

	public BundleMap(ResourceBundle bundle)
	{
		if (bundle == null)
			throw new NullPointerException("bundle");
		this.bundle = bundle;
	}

	public Object get(Object key)
	{
		// A null key reads as null rather than a placeholder.
		if (key == null)
			return null;
		try
		{
			return bundle.getObject(key.toString());
		}
		catch (MissingResourceException e)
		{
			// A missing key "title" reads as "???title???".
			return "???" + key + "???";
		}
	}

	public boolean containsKey(Object key)
	{
		if (key == null)
			return false;
		try
		{
			bundle.getObject(key.toString());
			return true;
		}
		catch (MissingResourceException e)
		{
			return false;
		}
	}

	public Set entrySet()
	{
		if (entries == null)
		{
			final HashMap copy = new HashMap();
			for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				copy.put(key, bundle.getObject(key));
			}
			// read-only: the iterator of this set does not support remove
			entries = new AbstractSet()
			{
				public Iterator iterator()
				{
					final Iterator it = copy.entrySet().iterator();
					return new Iterator()
					{
						public boolean hasNext() { return it.hasNext(); }
						// Each entry is immutable, so setValue throws just as remove does.
						public Object next() { return new SimpleImmutableEntry((Entry) it.next()); }
						public void remove() { throw new UnsupportedOperationException(); }
					};
				}

				public int size()
				{
					return copy.size();
				}
			};
		}
		return entries;
	}
}
