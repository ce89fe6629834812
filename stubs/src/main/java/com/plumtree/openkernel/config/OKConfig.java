// Stand-in for the outside openkernel library: the configuration repository (IOKConfig), read from
// and saved to a directory of XML files in the plain format below.
package com.plumtree.openkernel.config;

import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.exceptions.OKConfigIllegalAccessException;
import com.plumtree.openkernel.exceptions.OKConfigInvalidNameException;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A configuration repository: components (named, typed groups of settings) and contexts (named
 * lists of subscribed components), read from one directory.
 * <p>
 * <b>File format.</b> The repository is every file <code>&lt;dir&gt;/*.xml</code> (not in
 * sub-directories) whose root element is <code>&lt;configuration&gt;</code>; other files are
 * skipped. The base name of a file is the <i>source</i> of the components and contexts it holds
 * (IOKMappedPersistence.getSource), and save(dir) writes each of them back to
 * <code>&lt;dir&gt;/&lt;source&gt;.xml</code>. One file <code>configuration.xml</code> is the
 * plainest layout.
 * <pre>
 * &lt;configuration&gt;
 *   &lt;component name="imageserver" type="http://www.plumtree.com/config/component/types/imageserver"&gt;
 *     &lt;setting name="imageserver:baseurl" type="string"&gt;http://127.0.0.1:8080/imageserver/&lt;/setting&gt;
 *     &lt;setting name="imageserver:timeout" type="int"&gt;-1&lt;/setting&gt;
 *     &lt;setting name="ldaps:enabled" type="boolean"&gt;false&lt;/setting&gt;
 *     &lt;setting name="phonehome:lastSent" type="date"&gt;2008-01-31T17:45:00&lt;/setting&gt;
 *   &lt;/component&gt;
 *   &lt;context name="myapp"&gt;
 *     &lt;subscribe component="imageserver"/&gt;
 *   &lt;/context&gt;
 * &lt;/configuration&gt;
 * </pre>
 * <ul>
 * <li><code>component</code>: <code>name</code> (unique in the repository) and <code>type</code>
 * (the type URN that IOKContext.getComponentByType looks for). Its <code>setting</code> elements
 * have a <code>name</code> (unique in the component), a <code>type</code> and the value as text
 * (an empty element is the empty string). Types and their data type codes: <code>boolean</code> 0
 * (true/false), <code>int</code> 1, <code>float</code> 2, <code>string</code> 3 (the default when
 * <code>type</code> is left out), <code>date</code> 4 (<code>yyyy-MM-ddTHH:mm:ss</code>, local
 * time), <code>stringlist</code> 5 (read as a string). Values are kept as text and parsed when read.</li>
 * <li><code>context</code>: <code>name</code> (unique in the repository) and one
 * <code>subscribe</code> element per component, naming a component of any file of the directory.
 * A context subscribes to at most one component of each type.</li>
 * </ul>
 * Lookups: IOKConfig.getContext and IOKComponent.getSetting throw OKConfigItemNotFoundException
 * for a missing item; IOKContext.getComponentByType returns null for a type the context does not
 * subscribe to. Encrypted values (for example CM's secret settings) are stored as the text the
 * caller set.
 * <p>
 * Loading: OKConfigFactory.createInstance(dir, context) throws XPFileNotFoundException for a
 * missing directory, XPException for a file that does not parse or breaks the rules above, and
 * OKConfigItemNotFoundException for an unknown context. OKConfigFactory.createConfigInstance(dir)
 * instead returns an empty repository (no contexts, no components) in all those cases.
 */
public class OKConfig implements IOKConfig
{
	static final String ROOT = "configuration";

	private final Map<String, OKComponent> components = new LinkedHashMap<String, OKComponent>();
	private final Map<String, OKContext> contexts = new LinkedHashMap<String, OKContext>();

	/** An empty repository. */
	public OKConfig()
	{
	}

	/**
	 * Reads every repository file of the directory.
	 *
	 * @throws XPFileNotFoundException when dir is not a directory
	 * @throws XPException when a file does not parse or breaks the format rules
	 */
	public static OKConfig load(String dir)
	{
		File folder = dir == null ? null : new File(dir);
		if (folder == null || !folder.isDirectory())
		{
			throw new XPFileNotFoundException("Configuration directory not found: " + dir);
		}
		File[] files = folder.listFiles();
		if (files == null)
		{
			throw new OKConfigIllegalAccessException("Configuration directory cannot be read: " + dir);
		}
		Arrays.sort(files);
		OKConfig config = new OKConfig();
		Map<OKContext, List<String>> pending = new LinkedHashMap<OKContext, List<String>>();
		for (File f : files)
		{
			String fileName = f.getName();
			if (!f.isFile() || !fileName.toLowerCase().endsWith(".xml"))
			{
				continue;
			}
			Element root = parse(f).getDocumentElement();
			if (!ROOT.equals(root.getTagName()))
			{
				continue;
			}
			String source = fileName.substring(0, fileName.length() - 4);
			try
			{
				config.readFile(root, source, pending);
			}
			catch (XPException e)
			{
				throw new XPException(f.getPath() + ": " + e.GetMessage(), e);
			}
		}
		for (Map.Entry<OKContext, List<String>> e : pending.entrySet())
		{
			OKContext ctx = e.getKey();
			Set<String> types = new LinkedHashSet<String>();
			for (String compName : e.getValue())
			{
				OKComponent comp = config.components.get(compName);
				if (comp == null)
				{
					throw new OKConfigItemNotFoundException("Context " + ctx.getName()
							+ " subscribes to unknown component " + compName + " (" + dir + ")");
				}
				if (!types.add(comp.getType()))
				{
					throw new OKConfigInvalidNameException("Context " + ctx.getName()
							+ " subscribes to two components of type " + comp.getType() + " (" + dir + ")");
				}
				ctx.subscribe(comp);
			}
		}
		return config;
	}

	private static Document parse(File f)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new ErrorHandler()
			{
				public void warning(SAXParseException e)
				{
				}

				public void error(SAXParseException e) throws SAXException
				{
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXException
				{
					throw e;
				}
			});
			return db.parse(f);
		}
		catch (Exception e)
		{
			throw new XPException("Cannot parse configuration file " + f.getPath() + ": " + e.getMessage(), e);
		}
	}

	private void readFile(Element root, String source, Map<OKContext, List<String>> pending)
	{
		for (Element ce : children(root, "component"))
		{
			String name = required(ce, "name");
			if (components.containsKey(name))
			{
				throw new OKConfigInvalidNameException("Component " + name + " is defined twice");
			}
			OKComponent comp = new OKComponent(name, required(ce, "type"), source);
			for (Element se : children(ce, "setting"))
			{
				String typeName = se.hasAttribute("type") ? se.getAttribute("type") : "string";
				int code = OKSetting.typeCode(typeName);
				if (code < 0)
				{
					throw new XPException("Setting " + se.getAttribute("name") + " of component " + name
							+ " has unknown type '" + typeName + "' (use one of "
							+ Arrays.asList(OKSetting.TYPE_NAMES) + ")");
				}
				comp.addSetting(new OKSetting(comp, required(se, "name"), code, se.getTextContent()));
			}
			components.put(name, comp);
		}
		for (Element xe : children(root, "context"))
		{
			String name = required(xe, "name");
			if (contexts.containsKey(name))
			{
				throw new OKConfigInvalidNameException("Context " + name + " is defined twice");
			}
			OKContext ctx = new OKContext(this, name, source);
			List<String> subs = new ArrayList<String>();
			for (Element sub : children(xe, "subscribe"))
			{
				subs.add(required(sub, "component"));
			}
			contexts.put(name, ctx);
			pending.put(ctx, subs);
		}
	}

	private static List<Element> children(Element parent, String tag)
	{
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(((Element) n).getTagName()))
			{
				result.add((Element) n);
			}
		}
		return result;
	}

	private static String required(Element e, String attr)
	{
		String v = e.getAttribute(attr);
		if (v == null || v.trim().length() == 0)
		{
			throw new OKConfigInvalidNameException("<" + e.getTagName() + "> needs a " + attr + " attribute");
		}
		return v.trim();
	}

	public IOKContext getContext(String name)
	{
		if (name == null || name.length() == 0)
		{
			throw new OKConfigInvalidNameException("A context name is required");
		}
		OKContext ctx = contexts.get(name);
		if (ctx == null)
		{
			throw new OKConfigItemNotFoundException("No context " + name + " in the configuration");
		}
		return ctx;
	}

	public boolean contextExists(String name)
	{
		return contexts.containsKey(name);
	}

	public IOKComponent[] queryComponents()
	{
		return components.values().toArray(new IOKComponent[components.size()]);
	}

	public IOKContext[] queryContexts()
	{
		return contexts.values().toArray(new IOKContext[contexts.size()]);
	}

	/**
	 * Writes each source file (components, then contexts, in load order) to dir/&lt;source&gt;.xml,
	 * creating dir when needed. Other files of dir are left alone.
	 *
	 * @throws OKConfigIllegalAccessException when a file cannot be written
	 */
	public synchronized void save(String dir)
	{
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			throw new OKConfigIllegalAccessException("Cannot create configuration directory " + dir);
		}
		Set<String> sources = new LinkedHashSet<String>();
		for (OKComponent c : components.values())
		{
			sources.add(c.getSource());
		}
		for (OKContext x : contexts.values())
		{
			sources.add(x.getSource());
		}
		for (String source : sources)
		{
			File target = new File(folder, source + ".xml");
			File temp = new File(folder, source + ".xml.tmp");
			try
			{
				write(build(source), temp);
				Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (Exception e)
			{
				temp.delete();
				throw new OKConfigIllegalAccessException("Cannot write configuration file " + target.getPath()
						+ ": " + e.getMessage(), e);
			}
		}
	}

	private Document build(String source) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(ROOT);
		doc.appendChild(root);
		for (OKComponent c : components.values())
		{
			if (!source.equals(c.getSource()))
			{
				continue;
			}
			Element ce = doc.createElement("component");
			ce.setAttribute("name", c.getName());
			ce.setAttribute("type", c.getType());
			for (IOKSetting s : c.querySettings())
			{
				Element se = doc.createElement("setting");
				se.setAttribute("name", s.getName());
				se.setAttribute("type", OKSetting.TYPE_NAMES[s.getDataType()]);
				se.setTextContent(s.getStringValue() == null ? "" : s.getStringValue());
				ce.appendChild(se);
			}
			root.appendChild(ce);
		}
		for (OKContext x : contexts.values())
		{
			if (!source.equals(x.getSource()))
			{
				continue;
			}
			Element xe = doc.createElement("context");
			xe.setAttribute("name", x.getName());
			for (OKComponent c : x.subscriptionList())
			{
				Element sub = doc.createElement("subscribe");
				sub.setAttribute("component", c.getName());
				xe.appendChild(sub);
			}
			root.appendChild(xe);
		}
		return doc;
	}

	private static void write(Document doc, File f) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		OutputStream out = new FileOutputStream(f);
		try
		{
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		finally
		{
			out.close();
		}
	}
}
