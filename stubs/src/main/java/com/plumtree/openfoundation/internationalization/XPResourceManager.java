// Stand-in for the outside openfoundation library: XPResourceManager, localized messages read from files.
//
// Layout: <dir>/<language>/<fileBaseName>.xml, one sub-folder per language (e.g. "en", "de").
// Each message file is XML: any root element holding <string id="N">text</string> elements, e.g.
//   <messages>
//     <string id="0">First message</string>
//     <string id="1">Hello {0}</string>
//   </messages>
// FormatMessage replaces {0}, {1}, ... with its arguments.
package com.plumtree.openfoundation.internationalization;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPPropertyBag;

public class XPResourceManager implements IXPResourceManager
{
	private static final String EXTENSION = ".xml";
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d{1,4})\\}");

	private final File root;
	private final Map<String, XPPropertyBag> files = new ConcurrentHashMap<String, XPPropertyBag>();

	private XPResourceManager(File root)
	{
		this.root = root;
	}

	/** A manager over the folder; XPFileNotFoundException when it is not an existing directory. */
	public static IXPResourceManager CreateResourceManager(String dir)
	{
		File root = dir == null ? null : new File(dir);
		if (root == null || !root.isDirectory())
		{
			throw new XPFileNotFoundException("Message folder not found: " + dir);
		}
		return new XPResourceManager(root);
	}

	/** The names of the language sub-folders, sorted. */
	public String[] GetSupportedLanguages()
	{
		List<String> langs = new ArrayList<String>();
		File[] children = root.listFiles();
		if (children != null)
		{
			for (File f : children)
			{
				if (f.isDirectory())
				{
					langs.add(f.getName());
				}
			}
		}
		String[] result = langs.toArray(new String[langs.size()]);
		Arrays.sort(result);
		return result;
	}

	/** Reads every message file of every language; XPException on the first that fails. */
	public void LoadResources()
	{
		for (String lang : GetSupportedLanguages())
		{
			File[] children = new File(root, lang).listFiles();
			if (children == null)
			{
				continue;
			}
			for (File f : children)
			{
				String name = f.getName();
				if (f.isFile() && name.endsWith(EXTENSION))
				{
					load(lang, name.substring(0, name.length() - EXTENSION.length()));
				}
			}
		}
	}

	private XPPropertyBag load(String lang, String base)
	{
		String key = lang + "/" + base;
		XPPropertyBag bag = files.get(key);
		if (bag == null)
		{
			File f = new File(new File(root, lang), base + EXTENSION);
			if (!f.isFile())
			{
				throw new XPFileNotFoundException("Message file not found: " + f.getPath());
			}
			bag = new XPPropertyBag();
			bag.LoadFromFile(f.getPath());
			files.put(key, bag);
		}
		return bag;
	}

	/** The message; XPException when the language, the file or the id is unknown. */
	public String GetString(int id, String fileBaseName, String language)
	{
		String s = load(language, fileBaseName).GetString(String.valueOf(id));
		if (s == null)
		{
			throw new XPException("No message " + id + " in " + language + "/" + fileBaseName + EXTENSION);
		}
		return s;
	}

	/** The pattern with each {i} replaced by the i-th argument; other text, and {i} without an argument, stay. */
	public static String FormatMessage(String pattern, Object... args)
	{
		if (pattern == null)
		{
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(pattern);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			int i = Integer.parseInt(m.group(1));
			String value = i < args.length ? String.valueOf(args[i]) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
