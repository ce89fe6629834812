package com.bea.opencontrols;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.io.XPInputStream;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates html based on a html template,
 * a html template is a render template which is
 * tokenized.  Tokens are replaced with values to 
 * generate final html.  A token looks like:
 * #{nameOfObject.valueOfTheObject}
 * or #{valueOfTheObject} which is replaced with object
 * that contains it.
 */
public class XPRenderTemplate
{
	/**
	 * Tokens may hold letters, digits, underscores, dots, hyphens and whitespace. Whitespace is
	 * not trimmed, and an empty #{} also matches.
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("\\#\\{([A-Za-z0-9_\\.\\-\\s]*)\\}", Pattern.MULTILINE);
	private String templateHTML = null;
	
	/**
	 * Provides access to objects with token values, each object
	 * is named to enable mutliple objects of the same type
	 * to provide tokens to object binding.
	 */
	private HashMap namedObjects = new HashMap();
	
	/**
	 * Internal mapping of keys and their template strings.
	 */
	private static HashMap templates = new HashMap();
	private static IOKLogger logger = OpenControls.GetUtilLogger(XPRenderTemplate.class);
	
	/**
	 * Create the object from the templated html resource.
	 * @param resource
	 */
	private XPRenderTemplate(XPResource resource)
	{
		//hold the entire HTML template into a string and save it, storing in a
		//member string to be saved
		try
		{
			StringBuffer sb = new StringBuffer();
			//Grab certain reasources from the resource file.
			XPInputStream stream = resource.GetInputStream();
			
			// use UTF-8 when doing I18N
			InputStreamReader reader = new InputStreamReader(stream.GetUnderlyingObject(), "UTF-8");
			char[] buff = new char[1024];
			int read = -1;
			while ((read = reader.read(buff)) != -1)
			{
				sb.append(buff,0,read);
			}
			templateHTML = sb.toString();
		}
		catch (UnsupportedEncodingException uee)
		{
			logger.Error(uee, uee.getMessage());
			throw new IllegalStateException(uee.getMessage(), uee);
		}
		catch (IOException io)
		{
			logger.Error(io, io.getMessage());
			throw new IllegalStateException(io.getMessage(), io);
		}	
	}

	/**
	 * Create a copy of a cached template: the same html, with token values of its own.
	 */
	private XPRenderTemplate(String templateHTML)
	{
		this.templateHTML = templateHTML;
	}

	/**
	 * Retrieve a XPRenderTemplate for a given resource key.
	 */
	public static XPRenderTemplate GetRenderTemplate(String resourceKey, Class requestingClass)
	{
		return GetRenderTemplate(resourceKey, requestingClass, null);
	}

	/**
	 * Retrieve a XPRenderTemplate for a given resource.
	 */
	public static XPRenderTemplate GetRenderTemplate(String resourceKey, Class classToLoadResourceFrom, XPLocale pLocale)
	{
		XPRenderTemplate template = null;

		// Permutations are tried in order, and the first cached or loadable one wins. A failed
		// load is logged before the next is tried. The result is null when none is found.
		String[] keyPermutations = XPResource.GetKeyPermutations(resourceKey, pLocale);
		for (int i = 0; i < keyPermutations.length; ++i)
		{
			synchronized (templates)
			{
				template = (XPRenderTemplate) templates.get(keyPermutations[i]);
			}
			if (template != null)
			{
				return new XPRenderTemplate(template.templateHTML);
			}

			try
			{
				XPResource resource = XPResource.GetResource(keyPermutations[i], classToLoadResourceFrom);
				if (resource == null)
				{
					continue;
				}

				template = new XPRenderTemplate(resource);
				// Templates are cached statically; every caller gets a copy, so the token values
				// each caller adds stay its own.
				synchronized (templates)
				{
					templates.put(resource.GetKey(), template);
				}
				return new XPRenderTemplate(template.templateHTML);
			}
			catch (Exception e)
			{
				String msg = "Error creating XPRenderTemplate for resource '"
						+ keyPermutations[i] + "'";
				msg += pLocale != null ? " at locale '" + pLocale.GetShortName()
						+ "'." : ".";
				logger.Error(e, msg);
			}
		}

		return template;
	}
		
	public void AddTokenValues(String name, IXPControl control)
	{
		namedObjects.put(name, control);
	}
	
	/**
	 * Entries are copied now, so keys added to the dictionary later are not seen by Render.
	 */
	public void AddTokenValues(String name, IXPDictionary dictionary)
	{
		IXPEnumerator keys = dictionary.GetKeys();
		HashMap map = new HashMap();
		while (keys.MoveNext())
		{
			map.put(keys.GetCurrent(), dictionary.GetElement(keys.GetCurrent()));
		}
		namedObjects.put(name,map);
	}
	
	public void AddTokenValues(String name, XPStringBundle bundle)
	{
		Map bundleMap = bundle.GetUnderlyingObject();
		namedObjects.put(name, bundleMap);
	}
	
	/**
	 * Render the template changing all tokens
	 * @return
	 */
	public String Render()
	{
		Matcher matcher = TOKEN_PATTERN.matcher(templateHTML);
		
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			String propName = matcher.group(1);
			if (propName != null)
			{
				int idx = propName.indexOf(".");
				
				Object val = null;

				Map tokenMap = namedObjects;
				Object namedObj = null;

				// For #{labels.title}, the map named "labels" is searched for "title". If "labels"
				// is not a map, "title" is looked up among the named objects. A trailing dot, as
				// in #{labels.}, keeps the whole token as the key.
				if (idx != -1)
				{
					namedObj = namedObjects.get(propName.substring(0, idx));
					
					if (namedObj != null && namedObj instanceof Map)
					{
						tokenMap = (Map)namedObj;
					}

					// Reference the props following the dot
					propName = idx < propName.length() - 1 ? propName.substring(idx + 1) : propName;
				}
				
				//get the value out of the map
				val = tokenMap.get(propName);

				// Controls are read by reflection: #{btn.Label} calls getLabel(), or else
				// isLabel(). The token's case must match the method name after the prefix.
				if (val == null && namedObj != null && namedObj instanceof IXPControl)
				{
					//if the value is null let's try to get it from an object
					//named the same way as our map
					IXPControl control = (IXPControl)namedObj;
					Object comp = control.GetControlObject();
					Class compClass = comp.getClass();
					try
					{
						//let's get the method that will be 
						//getting the value from the object.
						Method method = null;
						try
						{
							method = compClass.getMethod("get" + propName);
						}
						catch (NoSuchMethodException nsm)
						{
							method = compClass.getMethod("is" + propName);
						}
						if (method != null)
						{
							//let's invoke the method with the object
							val = method.invoke(comp);	
						}
					}
					catch (IllegalAccessException iae)
					{
						logger.Error(iae, propName);
						// A failed reflective lookup is logged, and the token stays unchanged in
						// the output.
						continue;
					}
					catch (InvocationTargetException ite)
					{
						logger.Error(ite, propName);
						continue;
					}
					catch (NoSuchMethodException nsm)
					{
						logger.Error(nsm, propName);
						continue;
					}
				}
				// Tokens without a value get no replacement, so their text is copied through
				// literally by the next append. quoteReplacement keeps $ and \ in values literal.
				if (val != null)
				{
					//if we now have a value we want to replace the tag
					//with the values found for whatever settings it has.
					matcher.appendReplacement(sb, Matcher.quoteReplacement(val.toString()));
				}

			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
