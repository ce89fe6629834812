/*
 * Loads a named string bundle from an XML resource and serves its entries as single strings,
 * string lists and JSON. GetBundle walks the locale-specific key permutations from XPResource. It
 * returns the first bundle already held in the static cache, and otherwise parses the first
 * resource that exists and caches it under that resource's key. Parsing fills two structures in
 * step: a name-keyed map for lookups, and a document-ordered list that backs the IXPList view,
 * where each entry is either a string or a nested bundle built from an array element. No method of
 * the class changes the contents after construction, because every mutating IXPList method only
 * logs a warning.
 */
package com.bea.opencontrols;

import com.bea.opencontrols.ajax.IXPJsonObject;
import com.bea.opencontrols.ajax.XPJsonEncoder;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.io.XPInputStream;
import com.plumtree.openfoundation.util.IXPCollection;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPNullPointerException;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Represents a simple wrapper around the field values of
 * an external string bundle.
 */
public class XPStringBundle implements IXPList, IXPJsonObject
{

	/**
	 * Read from the root element's N attribute, or for a nested array bundle from the array
	 * element's N attribute; for a nested bundle it is also the key its parent's map files it
	 * under.
	 */
	private String bundleName = null;
	/**
	 * Maps each entry name to its value: a String for S elements and a nested XPStringBundle for A
	 * elements. A repeated name keeps only the last value parsed.
	 */
	private HashMap hash = new HashMap();
	/**
	 * Holds the same values in document order, duplicates included, and backs GetElement, GetSize,
	 * ToArray and the other IXPList reads; a nested bundle's list is what GetStrings returns.
	 */
	private XPArrayList list = new XPArrayList();
	
	/**
	 * Process-wide cache from resource key to parsed bundle, shared by all threads, so every
	 * access is wrapped in synchronized(bundles); nothing in this class ever removes an entry.
	 */
	private static HashMap bundles = new HashMap();

	/**
	 * When set and non-empty, EncodeAsJson emits only the map entries whose names this list
	 * contains; null or empty means every entry is encoded.
	 */
	private IXPList includedEncodingKeys = null;
	
	/**
	 * Shared by all instances for the warnings from unsupported mutators and for load and parse
	 * errors.
	 */
	private static IOKLogger logger = OpenControls.GetUtilLogger(XPStringBundle.class);
	
	/**
	 * Attempts to retrieve an XPStringBundle for the specified key and
	 * locale, using the specified requesting class.  If a suitable
	 * bundle cannot be found then this method will return null.
	 * 
	 * @param resourceKey The resource key of the bundle to load.
	 * @param requestingClass The requesting class instance.
	 * @param locale The locale to load the bundle for.
	 * @return A @see com.bea.opencontrols.XPStringBundle object or null if a suitable
	 * bundle could not be found.
	 */
	public static XPStringBundle GetBundle(String resourceKey, Class requestingClass,
	                                       XPLocale locale)
	{
		// Stays null until a bundle is found or built, so it is also the null result when no
		// permutation yields one.
		XPStringBundle bundle = null;
		String[] keyPermutations = XPResource.GetKeyPermutations(resourceKey, locale);
		// Permutations are tried in the order XPResource returns them and the first cached or
		// loadable bundle wins; later permutations are not examined.
		for(int i=0; i<keyPermutations.length; i++)
		{
			// The lock covers only the cache lookup, so resource loading and XML parsing below run
			// without holding it.
			synchronized(bundles)
			{
				bundle = (XPStringBundle)bundles.get(keyPermutations[i]);
			}
			if(bundle != null)
			{
				return bundle;
			}
			try
			{
				XPResource resource = XPResource.GetResource(keyPermutations[i],
						requestingClass);
				// A permutation with no matching resource is not an error; the loop simply moves
				// on to the next one.
				if(resource == null)
				{
					continue;
				}
				bundle = new XPStringBundle(resource);
				synchronized(bundles)
				{
					// The cache key is the resource's own key as reported by GetKey, not
					// necessarily the permutation string used for the lookup.
					bundles.put(resource.GetKey(), bundle);
				}
				return bundle;
			}
			catch(Exception e)
			{
				// A read or parse failure for one permutation is logged, with the locale's short
				// name when a locale was given, and the search continues with the next permutation
				// instead of failing the whole call.
				String msg = "Error creating XPStringBundle for resource '" + keyPermutations[i] + "'";
				msg += locale != null ? " at locale '" + locale.GetShortName() + "'." : ".";
				logger.Error(e,msg);
			}
		}
	
		return bundle;
	}
	
	/**
	 * Instantiates an empty XPStringBundle with the given name.
	 * 
	 * @param bundleName The name of the bundle.
	 */
	private XPStringBundle(String bundleName)
	{
		// Used only by LoadArray, which fills the new bundle's map and list directly after this
		// sets its name.
		this.bundleName = bundleName;
	}
	
	/**
	 * Instantiates an XPStringBundle from the XML content of a resource.
	 * 
	 * @param resource The resource to load the bundle from.
	 * @see com.bea.opencontrols.XPResource
	 */
	private XPStringBundle(XPResource resource)
	{		
		try
		{
			if(resource == null)
			{
				throw new XPNullPointerException("No resource named " + 
						resource.GetKey() + " found.");
			}
			
			XPInputStream stream = resource.GetInputStream();

			
			// The 32-byte pushback buffer leaves room to return the three bytes read for the byte
			// order mark check.
			PushbackInputStream pbStream = new PushbackInputStream(
					stream.GetUnderlyingObject(), 32);
			byte[] bom = new byte[3];
			int read = 0;
			
			//Remove the leading UTF-8 byte order mark.
			read = pbStream.read(bom, 0, 3);
			// Only a complete UTF-8 byte order mark is consumed; any other leading bytes are
			// pushed back so the parser sees them.
			if(read == -1 || bom[0]!=(byte)0xef || bom[1]!=(byte)0xbb || bom[2]!=(byte)0xbf)
				pbStream.unread(bom);

			// Parsing from a character reader means the bytes are always decoded as UTF-8,
			// whatever encoding the XML declaration names.
			InputStreamReader reader = new InputStreamReader(pbStream, "UTF-8");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without this, a comment placed before the text of an S element would be its first
			// child, and that entry's value would be the comment text.
			factory.setIgnoringComments(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Do not resolve external entities.
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// Parser failures surface as SAXException and reader failures as IOException, both
			// handled by the catches at the end.
			Document doc = builder.parse(new InputSource(reader));

			Element root = doc.getDocumentElement();

			// An absent N attribute gives an empty name, since DOM getAttribute returns an empty
			// string rather than null.
			this.bundleName = root.getAttribute("N");

			NodeList children = root.getChildNodes();
			// Only direct children of the root are read. S marks a single string and A a string
			// array, both matched without regard to case, and any other element is ignored.
			for(int i = 0; i < children.getLength(); i++)
			{
				Node child = children.item(i);

				// Whitespace text between elements comes through as text nodes, which this skips.
				if(child.getNodeType() != Node.ELEMENT_NODE)
					continue;

				String tagName = child.getNodeName();

				if("S".equalsIgnoreCase(tagName))
				{
					String name = ( (Element) child).getAttribute("N");
					// Only the first child node supplies the value, so an S element with nothing
					// inside is skipped and one with nested markup keeps just the text before it.
					Node text = child.getFirstChild();
					String val = text != null ? text.getNodeValue() : null;

					if(name == null || val == null)
						continue;

					// Map and list are filled together, so each string is reachable both by name
					// and by position.
					hash.put(name, val);
					this.list.Add(val);
					
				}
				else if("A".equalsIgnoreCase(tagName))
				{
					// An A element with no child nodes yields null and is left out of both map and
					// list.
					XPStringBundle arr = LoadArray( (Element) child);
					if(arr == null)
						continue;

					// The nested bundle is filed under the array element's N attribute, so a
					// string and an array with the same name overwrite each other in the map while
					// both stay in the list.
					this.hash.put(arr.GetBundleName(), arr);
					this.list.Add(arr);
				}
			}		
		}
		//Convert any exceptions into a serializable exception.
		catch(IOException io)
		{
			// Checked I/O and parser failures are logged and rethrown as XPIOException; GetBundle
			// catches that, logs again and tries the next permutation.
			logger.Error(io,io.getMessage());
			throw new XPIOException(io.getMessage(), io); 
		}
		catch(ParserConfigurationException pce)
		{
			logger.Error(pce.getMessage(),pce);
			throw new XPIOException(pce.getMessage(), pce);
		}
		catch(SAXException sax)
		{
			logger.Error(sax.getMessage(),sax);
			throw new XPIOException(sax.getMessage(), sax);
		}
	}

	/**
	 * Instantiates an XPStringBundle from the child elements of an array
	 * element and returns a reference to the bundle.
	 * 
	 * @param element The array element to load.
	 * @return The loaded bundle or null if the element has no children.
	 */
	private static XPStringBundle LoadArray(Element element)
	{
		// Reads one level deep. Each child element's N attribute names an item and its first child
		// node supplies the value, whatever the child's tag is.
		NodeList children = element.getChildNodes();
		// A self-closing element such as <A N="x"/> gives null, so no empty nested bundle is
		// recorded; an element holding only whitespace text passes this check and yields an empty
		// bundle.
		if(children == null || children.getLength() == 0)
		{
			return null;
		}
		String bundleName = element.getAttribute("N");
		if(bundleName == null) return null;
				
		// Built through the name-only constructor, so no resource is read; this method fills the
		// new bundle's map and list.
		XPStringBundle bundle = new XPStringBundle(bundleName);
		
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);

			if(child.getNodeType() != Node.ELEMENT_NODE)
				continue;

			String name = ((Element) child).getAttribute("N");
			Node text = child.getFirstChild();
			String value = text != null ? text.getNodeValue() : null;

			if(name == null || value == null)
			continue;

			// Repeated item names behave as at the top level: the map keeps the last value, while
			// the list keeps every one in order.
			bundle.hash.put(name, value);
			bundle.list.Add(value);
		}
		return bundle;
	}
	
	/**
	 * Returns the names of all properties within this bundle,
	 * or an empty String[] if no properties are found.
	 * @return The names of all properties within this bundle.
	 */
	public String[] GetKeys()
	{
		// Includes both string entries and nested array names, in HashMap order rather than
		// document order; an empty bundle gives a zero-length array.
		return (String[]) this.hash.keySet().toArray(new String[0]);
	}
	
	/**
	 * Returns the named string property in this bundle.
	 * @return The named string property or null if
	 * the named property cannot be found.
	 */
	public String GetString(String key)
	{
		// An array entry under the key gives null here, the same as an absent key; array entries
		// are read through GetStrings.
		Object obj = this.hash.get(key);
		if(obj instanceof String)
		{
			return (String)obj;
		}
		return null;
	}
	
	/**
	 * Returns the named string property in this bundle with
	 * the provided parameters substituted into the string.
	 * 
	 * For example:
	 * <br>
	 * Hello World, {0} is using this node.<br>
	 * 
	 * In the above string we would replace {0} with
	 * the first element in Object[].  This method
	 * allows you to perform positional place-holder
	 * replacements in a given string.
	 * 
	 * @param key The key to retrieve.
	 * @param rgParams The parameters to substitute int
	 * the string.
	 * @return The named string property or null if
	 * the named property cannot be found.
	 */
	public String GetString(String key, Object[] rgParams)
	{
		// Parameters are applied in index order, and each replaces only the first occurrence of
		// its {i} token. For example, "Hello {0}, you have {1} items" with {"World", 3} becomes
		// "Hello World, you have 3 items".
		String text = GetString(key);
		if(text == null) return null;
		
		for(int i=0; i<rgParams.length; i++)
		{
			// A null parameter is substituted as an empty string, so "Hi {0}!" with {null} gives
			// "Hi !".
			String obj = rgParams[i] != null ? rgParams[i].toString() : "";
		
			String token = "{" + i + "}";
			int idx = text.indexOf(token);
			
			// A token directly preceded by a backslash is left as written, with the backslash kept
			// in the output.
			if(idx == -1)
				continue;
			else if( idx > 0 && text.charAt(idx - 1) == '\\')
				continue;
			else
				text = text.substring(0,idx) + obj + text.substring(idx + token.length()); 
		}
		
		return text;
	}
	
	/**
	 * Returns the named string property list in this bundle.
	 * @return The named string property list or null if
	 * the named property cannot be found.
	 */
	public String[] GetStrings(String key)
	{
		Object obj = this.hash.get(key);
		if(obj instanceof XPStringBundle)
		{
			XPStringBundle bundle = (XPStringBundle)obj;
			// Returns the nested bundle's values in document order without their names;
			// GetStringsMap gives name-to-value access instead.
			return (String[]) bundle.list.ToArray(new String[0]);
		}

		return null;
	}
	
	/**
	 * Returns the named string property list in this map
	 * as a named value pair map.
	 * @return The named string property list or null if
	 * the named property cannot be found.
	 */
	public IXPDictionary GetStringsMap(String key)
	{
		Object obj = this.hash.get(key);
		if(obj instanceof XPStringBundle)
		{
			XPStringBundle bundle = (XPStringBundle)obj;
			// Built from the nested bundle's name-keyed map, so item order is not kept and a
			// repeated item name appears once with its last value.
			return new XPHashtable(bundle.hash);
		}

		return null;
	}
	
	/**
	 * Returns the name of this bundle.
	 * @return The name of this bundle.
	 */
	public String GetBundleName()
	{
		return this.bundleName;
	}
	
	/**
	 * Returns the element at the specified index. This element will be
	 * either a String or a nested XPStringBundle.
	 * 
	 * @return The element at the specified index.  
	 */
	public Object GetElement(int index)
	{
		// Indexes the document-ordered list, so positions follow the XML and count S and A entries
		// alike.
		return this.list.GetElement(index);
	}
	
	/**
	 * Sets the element at the specified index.  If the collection
	 * is not mutable, then this action is unsupported and if
	 * not supported always returns the element that already exists
	 * at the specified index.
	 * 
	 * @param index The index to set the value.
	 * @param element The element to set within this collection.
	 * @return The previous element at the specified index.
	 */
	public Object SetElement(int index, Object element)
	{
		// This and every mutator below only log a warning and leave the bundle as loaded. Those
		// that must return something give back the current element or -1.
		logger.Warn("Unsupported method call: XPStringBundle.SetElement()");
		return this.list.GetElement(index);
	}
	
	/**
	 * Adds the specified the element into this collection.  If this
	 * collection is not mutable, then this method is unsupported 
	 * and always returns -1.
	 * 
	 * @param element The element to add within this collection.
	 * @return The index (in the collection) that this element was added
	 * to.
	 */
	public int Add(Object element)
	{
		logger.Warn("Unsupported method call: XPStringBundle.Add()");
		return -1;
	}
	
	/**
	 * Adds all of the specified the elements into this collection.
	 * If the collection is not mutable, then this method is unsupported.
	 * 
	 * @param collection The collection to add.
	 */
	public void AddRange(IXPCollection collection)
	{
		logger.Warn("Unsupported method call: XPStringBundle.AddRange()");
	}
	
	/**
	 * Empties this collection.  If this collection  is unmodifiable then
	 * this method is unsupported.
	 */
	public void Clear()
	{
		logger.Warn("Unsupported method call: XPStringBundle.Clear()");
	}
	
	/**
	 * Returns a boolean value indiciating whether or not
	 * the specified element exists within this collection.
	 * 
	 * @param element The item to check for existence.
	 * @return A boolean value indicating whether or not the specified
	 * element exists within this collection.
	 */
	public boolean Contains(Object element)
	{
		// Membership is tested against the values in the list, not against entry names.
		return this.list.Contains(element);
	}
	
	/**
	 * Returns a boolean value indiciating whether or not
	 * all of the elements of the specified collection exist within this collection.
	 *
	 * @param collection The collection of item to check for existence.
	 * @return A boolean value indicating whether or not all of the elements 
	 * of the specified collectionelement exists within this collection.
	 */
	public boolean ContainsAll(IXPCollection collection)
	{
		return this.list.ContainsAll(collection);
	}
	
	/**
	 * Returns an XPCollection enumerated object that supports forward enumerating
	 * and optionally removal through this collection.  If this collection
	 * is not mutable, then the enumerating object will also not be mutable.
	 * The type of object returned from this method is highly dependent on
	 * the underlying iplementation.
	 * 
	 * @return An IXPEnumerator object that supports forward iterration and
	 * optionally removal (if the underlying collection supports it) through 
	 * this collection.
	 * @see com.plumtree.openfoundation.util.IXPEnumerator
	 */
	public IXPEnumerator GetEnumerator()
	{
		return this.list.GetEnumerator();
	}
	
	/**
	 * Returns the number of elements that currently reside in this collection.
	 * 
	 * @return The number of elements that currently reside in this collection.
	 */
	public int GetSize()
	{
		// Counts list entries, so duplicate names count once for each occurrence even though the
		// map holds only one.
		return this.list.GetSize();
	}

	/**
	 * Inserts the specified element at the specified index shifting each 
	 * subsequent element down.  If this collection is not mutable, then
	 * this method is unsupported.
	 * 
	 * @param index The index to insert the element at.
	 * @param element The element to add.
	 */
	public void Insert(int index, Object element)
	{
		logger.Warn("Unsupported method call: XPStringBundle.Insert()");
	}
	
	/**
	 * Inserts the specified collection of elements at the specified index, shifting
	 * each subsequent element down.  If this collection is not mutable, then
	 * this method is unsupported.
	 * 
	 * @param index The index to insert this collection at.
	 * @param collection The collection of elements to insert.
	 */
	public void InsertRange(int index, IXPCollection collection)
	{
		logger.Warn("Unsupported method call: XPStringBundle.InsertRange()");
	}
	
	/**
	 * Returns a boolean value indicating whether or not this collection
	 * is empty.
	 * 
	 * @return A boolean value indicating whether or not this collection
	 * is empty.
	 */
	public boolean IsEmpty()
	{
		return this.list.IsEmpty();
	}

	/**
	 * Removes the specified element from this collection.
	 * If this collections is not mutable, then this method is not 
	 * supported.
	 * 
	 * @param element The elemend to remove.
	 */
	public void Remove(Object element)
	{
		logger.Warn("Unsupported method call: XPStringBundle.Remove()");
	}
	
	/**
	 * Removes all of the elements specified in the provided collection
	 * from this collection of it if it exists.  Iff this collection
	 * is not mutable, then this methid is unsupported.
	 * 
	 * @param collection The collection of items to remove.
	 */
	public void RemoveAll(IXPCollection collection)
	{
		logger.Warn("Unsupported method call: XPStringBundle.RemoveAll()");
	}
	
	/**
	 * Removes the element from this collection from the specified index.
	 * If this collection is not mutable, then this method always returns
	 * the element at the supplied index and is unsupported.
	 * 
	 * @param index The index of the element to remove.
	 * @return The element removed from the collection or the element existing
	 * at this index if this collections is not mutable.
	 */
	public Object RemoveAt(int index)
	{
		logger.Warn("Unsupported method call: XPStringBundle.RemoveAt()");
		return this.list.GetElement(index);
	}
	
	/**
	 * Retains only those elements within this collection that exist
	 * within the provided collection.  If this collection is not mutable, 
	 * then this method is unsupported.
	 * 
	 * @param collection The collection of items to retain.
	 */
	public void RetainAll(IXPCollection collection)
	{
		logger.Warn("Unsupported method call: XPStringBundle.RetainAll()");
	}
	
	/**
	 * Converts this collection to an Object array.
	 * Calls to this method will always return a new Object 
	 * array from an underlying copy of the data.
	 * 
	 * @return An Object array of this collection.
	 */
	public Object[] ToArray()
	{
		// Element order matches the XML, with nested arrays present as XPStringBundle objects.
		return this.list.ToArray();
	}
	
	/**
	 * Converts this collection to the specified runtime type array.
	 * Calls to this method will always return a new Object 
	 * array from an underlying copy of the data.
	 * 
	 * @param ary An Object array of the same type as this collection 
	 * that will be the template of the array that is returned.
	 * @return An N-Type array of objects from this collection where 
	 * N is specified by the Object[] passed in to this call.
	 */
	public Object[] ToArray(Object[] ary)
	{
		return this.list.ToArray(ary);
	}
	
	/**
	 * Returns the name-keyed map itself rather than a copy, so changes made through it appear in
	 * this bundle and, for cached bundles, to every later GetBundle caller.
	 */
	public Map GetUnderlyingObject()
	{
		return this.hash;
	}
	
	/**
	 * Returns this object as a JSON encoded message.
	 */
	public String EncodeAsJson()
	{
		// Without a key filter the whole map goes to XPJsonEncoder in one call; the filtered path
		// below builds the JSON object by hand.
		if(this.includedEncodingKeys == null || this.includedEncodingKeys.GetSize() == 0)
		{
			return XPJsonEncoder.Encode(hash);
		}
		
		StringBuffer sb = new StringBuffer();
		String comma = "";
		
		// Members are emitted in HashMap iteration order, so JSON member order does not follow the
		// XML.
		Iterator itr = hash.keySet().iterator();
		
		sb.append("{");
		
		while(itr.hasNext())
		{
			String key = (String)itr.next();
			if(!this.includedEncodingKeys.Contains(key))
			{
				continue;
			}
			Object val = hash.get(key);
			if(val == null) continue;
			
			// The separator is empty before the first emitted member and a comma after it, so
			// skipped keys never leave a stray comma; when no key matches, the result is {}.
			sb.append(comma);
			comma = ",";
		
			sb.append(XPJsonEncoder.Encode(key.toString()));
			sb.append(":");
			
			if (val instanceof XPStringBundle)
			{
				// A nested bundle is turned into its document-ordered value array before encoding,
				// so its item names are not passed to the encoder.
				val = ( (XPStringBundle) val).ToArray();
			}
			
			sb.append(XPJsonEncoder.Encode(val));
		}
		
		sb.append("}");
		
		return sb.toString();
	}
	
	/**
	 * Sets the included encoding keys of this object.
	 * Using a non-null value will causes this class
	 * to only include members that exist within the
	 * collection specified. 
	 * 
	 * @param includedEncodingKeys The included encoding
	 * keys or null, if all members should be 
	 * included in JSON.
	 */
	protected void SetIncludedEncodingKeys(IXPList includedEncodingKeys)
	{
		// The list is held by reference and read again on each EncodeAsJson call.
		this.includedEncodingKeys = includedEncodingKeys;
	}
}
