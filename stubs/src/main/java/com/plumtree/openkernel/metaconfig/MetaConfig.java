// Stand-in for the outside openkernel library: MetaConfig (IOKMetaConfig), the descriptions of
// applications, components and settings, read from a directory of XML files in the plain format
// below, with labels localized from a folder of properties files.
package com.plumtree.openkernel.metaconfig;

import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.util.XPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Descriptions of what a configuration editor shows: applications, their dependencies (the
 * components they are configured by, each in a context of the configuration repository), and for
 * each component type its groups of settings with validators.
 * <p>
 * <b>File format.</b> load(dir) reads every file <code>&lt;dir&gt;/*.xml</code> whose root element
 * is <code>&lt;metadata&gt;</code> (other files are skipped):
 * <pre>
 * &lt;metadata&gt;
 *   &lt;application extraction-source="myapp" label="@myapp.label" description="My application"&gt;
 *     &lt;dependency descriptor-type="myapp-imageserver" context="myapp" label="Image server" wizard-step="true"/&gt;
 *   &lt;/application&gt;
 *   &lt;component descriptor-type="myapp-imageserver" type="http://www.plumtree.com/config/component/types/imageserver"
 *       label="Image server"&gt;
 *     &lt;group label="Connection"&gt;
 *       &lt;setting name="imageserver:timeout" label="Timeout (seconds)" default="-1"&gt;
 *         &lt;validator type="numeric" message="Enter a whole number of seconds"&gt;
 *           &lt;property name="minimum"&gt;-1&lt;/property&gt;
 *         &lt;/validator&gt;
 *       &lt;/setting&gt;
 *       &lt;setting name="imageserver:password" label="Password"&gt;&lt;validator type="secret"/&gt;&lt;/setting&gt;
 *     &lt;/group&gt;
 *   &lt;/component&gt;
 * &lt;/metadata&gt;
 * </pre>
 * <ul>
 * <li>Every element takes the optional text attributes <code>label</code>, <code>description</code>
 * and <code>help</code> (empty when left out), and <code>urn</code> (defaults below).</li>
 * <li><code>application</code>: <code>extraction-source</code> (its key; default urn),
 * <code>visible</code> (true/false, default true); its <code>dependency</code> elements:
 * <code>descriptor-type</code> (required: the component descriptor that describes it; default
 * urn), <code>context</code> (required: the context name in the configuration repository),
 * <code>visible</code> (default true), <code>wizard-step</code> (default false). The contexts of
 * an application are those of its dependencies.</li>
 * <li><code>component</code>: <code>descriptor-type</code> (required; default urn),
 * <code>type</code> (required: the component type URN of the configuration repository),
 * <code>extraction-source</code>; <code>group</code> elements holding <code>setting</code>
 * elements (<code>name</code> required: the setting name; default urn; <code>default</code>: the
 * default value as text) and group <code>validator</code> elements.</li>
 * <li><code>validator</code>: <code>type</code> (select, length, regular-expression, numeric,
 * boolean, secret, refresh, ...), <code>message</code> (localizable like a label), any number of
 * <code>&lt;property name="..."&gt;value&lt;/property&gt;</code> (a name may repeat, e.g. one
 * <code>option</code> per choice); a group validator also names the setting it checks with
 * <code>component-type</code> and <code>setting</code>.</li>
 * </ul>
 * <b>Localization.</b> loadLocalizedData(dir) names a folder with one sub-folder per language
 * (<code>en</code>, <code>de</code>, <code>pt-br</code>, ...) of UTF-8 properties files
 * (<code>*.properties</code>). A text attribute written <code>@key</code> is looked up in the
 * language in effect, then in <code>en</code>, else the key itself is shown. setLanguage picks the
 * language in effect: the requested one when its folder exists, else its base language
 * (<code>fr</code> for <code>fr-ca</code>), else <code>en</code>; getLanguage() returns it.
 */
public class MetaConfig implements IOKMetaConfig
{
	static final String ROOT = "metadata";
	private static final String DEFAULT_LANGUAGE = "en";

	private String i18nDir;
	private String language = DEFAULT_LANGUAGE;
	private final Map<String, Properties> strings = new HashMap<String, Properties>();
	private final List<Application> applications = new ArrayList<Application>();
	private final List<ComponentDescriptor> components = new ArrayList<ComponentDescriptor>();

	public MetaConfig()
	{
	}

	/** Sets the folder of localized strings; null means no translations. */
	public void loadLocalizedData(String dir)
	{
		i18nDir = dir;
		strings.clear();
	}

	public void setLanguage(String lang)
	{
		language = DEFAULT_LANGUAGE;
		if (lang == null)
		{
			return;
		}
		String wanted = lang.trim().toLowerCase().replace('_', '-');
		int dash = wanted.indexOf('-');
		if (languageExists(wanted))
		{
			language = wanted;
		}
		else if (dash > 0 && languageExists(wanted.substring(0, dash)))
		{
			language = wanted.substring(0, dash);
		}
	}

	/** The language in effect after the fallback of setLanguage. */
	public String getLanguage()
	{
		return language;
	}

	private boolean languageExists(String lang)
	{
		return i18nDir != null && lang.length() > 0 && new File(i18nDir, lang).isDirectory();
	}

	/**
	 * Reads the descriptor files of the directory.
	 *
	 * @throws XPFileNotFoundException when dir is not a directory
	 * @throws XPException when a file does not parse or misses a required attribute
	 */
	public void load(String dir)
	{
		File folder = dir == null ? null : new File(dir);
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null)
		{
			throw new XPFileNotFoundException("Metadata directory not found: " + dir);
		}
		Arrays.sort(files);
		applications.clear();
		components.clear();
		for (File f : files)
		{
			if (!f.isFile() || !f.getName().toLowerCase().endsWith(".xml"))
			{
				continue;
			}
			Element root = parse(f);
			if (!ROOT.equals(root.getTagName()))
			{
				continue;
			}
			try
			{
				for (Element e : children(root, "application"))
				{
					applications.add(new Application(e));
				}
				for (Element e : children(root, "component"))
				{
					components.add(new ComponentDescriptor(e));
				}
			}
			catch (XPException e)
			{
				throw new XPException(f.getPath() + ": " + e.GetMessage(), e);
			}
		}
	}

	public IOKApplicationDescriptor[] getVisibleApplicationDescriptors()
	{
		List<IOKApplicationDescriptor> result = new ArrayList<IOKApplicationDescriptor>();
		for (Application a : applications)
		{
			if (a.getVisible())
			{
				result.add(a);
			}
		}
		return result.toArray(new IOKApplicationDescriptor[result.size()]);
	}

	public IOKComponentDescriptor[] getComponentDescriptorByDescriptorType(String descriptorType)
	{
		List<IOKComponentDescriptor> result = new ArrayList<IOKComponentDescriptor>();
		for (ComponentDescriptor c : components)
		{
			if (c.getDescriptorType().equals(descriptorType))
			{
				result.add(c);
			}
		}
		return result.toArray(new IOKComponentDescriptor[result.size()]);
	}

	public IOKComponentDescriptor[] getComponentDescriptorsByComponentType(String componentType)
	{
		List<IOKComponentDescriptor> result = new ArrayList<IOKComponentDescriptor>();
		for (ComponentDescriptor c : components)
		{
			if (c.getType().equals(componentType))
			{
				result.add(c);
			}
		}
		return result.toArray(new IOKComponentDescriptor[result.size()]);
	}

	/** The text of an attribute value: "@key" is looked up in the localized strings. */
	String localize(String text)
	{
		if (text == null || !text.startsWith("@") || text.length() == 1)
		{
			return text;
		}
		String key = text.substring(1);
		String value = strings(language).getProperty(key);
		if (value == null)
		{
			value = strings(DEFAULT_LANGUAGE).getProperty(key);
		}
		return value == null ? key : value;
	}

	private synchronized Properties strings(String lang)
	{
		Properties p = strings.get(lang);
		if (p == null)
		{
			p = new Properties();
			File[] files = languageExists(lang) ? new File(i18nDir, lang).listFiles() : null;
			if (files != null)
			{
				Arrays.sort(files);
				for (File f : files)
				{
					if (f.isFile() && f.getName().endsWith(".properties"))
					{
						try
						{
							InputStream in = new FileInputStream(f);
							try
							{
								p.load(new InputStreamReader(in, "UTF-8"));
							}
							finally
							{
								in.close();
							}
						}
						catch (IOException e)
						{
							throw new XPException("Cannot read localized strings " + f.getPath(), e);
						}
					}
				}
			}
			strings.put(lang, p);
		}
		return p;
	}

	private static Element parse(File f)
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
			return db.parse(f).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new XPException("Cannot parse metadata file " + f.getPath() + ": " + e.getMessage(), e);
		}
	}

	static List<Element> children(Element parent, String tag)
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

	static String required(Element e, String attr)
	{
		String v = e.getAttribute(attr).trim();
		if (v.length() == 0)
		{
			throw new XPException("<" + e.getTagName() + "> needs a " + attr + " attribute");
		}
		return v;
	}

	/** The attribute's value, or null when it is absent. */
	static String optional(Element e, String attr)
	{
		return e.hasAttribute(attr) ? e.getAttribute(attr) : null;
	}

	static boolean flag(Element e, String attr, boolean dflt)
	{
		return e.hasAttribute(attr) ? Boolean.valueOf(e.getAttribute(attr).trim()).booleanValue() : dflt;
	}

	/** The label, description, help and URN every descriptor has. */
	private abstract class Described
	{
		private final String label;
		private final String description;
		private final String help;
		private final String urn;

		Described(Element e, String defaultUrn)
		{
			label = e.getAttribute("label");
			description = e.getAttribute("description");
			help = e.getAttribute("help");
			urn = e.hasAttribute("urn") ? e.getAttribute("urn") : defaultUrn;
		}

		public String getLabel()
		{
			return localize(label);
		}

		public String getDescription()
		{
			return localize(description);
		}

		public String getHelpContent()
		{
			return localize(help);
		}

		public String getURN()
		{
			return urn;
		}

		public String toString()
		{
			return getClass().getSimpleName() + "[" + urn + "]";
		}
	}

	private class Application extends Described implements IOKApplicationDescriptor
	{
		private final String extractionSource;
		private final boolean visible;
		private final List<Dependency> dependencies = new ArrayList<Dependency>();

		Application(Element e)
		{
			super(e, required(e, "extraction-source"));
			extractionSource = required(e, "extraction-source");
			visible = flag(e, "visible", true);
			for (Element d : children(e, "dependency"))
			{
				dependencies.add(new Dependency(d));
			}
		}

		public String getExtractionSource()
		{
			return extractionSource;
		}

		public boolean getVisible()
		{
			return visible;
		}

		public IOKDependencyDescriptor[] getAllDependencyDescriptors()
		{
			return dependencies.toArray(new IOKDependencyDescriptor[dependencies.size()]);
		}

		public IOKDependencyDescriptor[] getAllVisibleDependencyDescriptors()
		{
			List<IOKDependencyDescriptor> result = new ArrayList<IOKDependencyDescriptor>();
			for (Dependency d : dependencies)
			{
				if (d.getVisible())
				{
					result.add(d);
				}
			}
			return result.toArray(new IOKDependencyDescriptor[result.size()]);
		}

		public IOKContextDescriptor[] getContextDescriptors()
		{
			Map<String, IOKContextDescriptor> result = new LinkedHashMap<String, IOKContextDescriptor>();
			for (Dependency d : dependencies)
			{
				IOKContextDescriptor c = d.getContextDescriptor();
				if (!result.containsKey(c.getType()))
				{
					result.put(c.getType(), c);
				}
			}
			return result.values().toArray(new IOKContextDescriptor[result.size()]);
		}
	}

	private class Dependency extends Described implements IOKDependencyDescriptor
	{
		private final String descriptorType;
		private final ContextDescriptor context;
		private final boolean visible;
		private final boolean wizardStep;

		Dependency(Element e)
		{
			super(e, required(e, "descriptor-type"));
			descriptorType = required(e, "descriptor-type");
			context = new ContextDescriptor(required(e, "context"));
			visible = flag(e, "visible", true);
			wizardStep = flag(e, "wizard-step", false);
		}

		public String getDescriptorType()
		{
			return descriptorType;
		}

		public IOKContextDescriptor getContextDescriptor()
		{
			return context;
		}

		public boolean getVisible()
		{
			return visible;
		}

		public boolean isWizardStep()
		{
			return wizardStep;
		}
	}

	private static class ContextDescriptor implements IOKContextDescriptor
	{
		private final String type;

		ContextDescriptor(String type)
		{
			this.type = type;
		}

		public String getType()
		{
			return type;
		}

		public String toString()
		{
			return type;
		}
	}

	private class ComponentDescriptor extends Described implements IOKComponentDescriptor
	{
		private final String descriptorType;
		private final String type;
		private final String extractionSource;
		private final List<SettingGroup> groups = new ArrayList<SettingGroup>();

		ComponentDescriptor(Element e)
		{
			super(e, required(e, "descriptor-type"));
			descriptorType = required(e, "descriptor-type");
			type = required(e, "type");
			extractionSource = e.getAttribute("extraction-source");
			for (Element g : children(e, "group"))
			{
				groups.add(new SettingGroup(g));
			}
		}

		public String getDescriptorType()
		{
			return descriptorType;
		}

		public String getExtractionSource()
		{
			return extractionSource;
		}

		public String getType()
		{
			return type;
		}

		public IOKSettingGroupDescriptor[] getSettingGroupDescriptors()
		{
			return groups.toArray(new IOKSettingGroupDescriptor[groups.size()]);
		}
	}

	private class SettingGroup extends Described implements IOKSettingGroupDescriptor
	{
		private final List<SettingDescriptor> settings = new ArrayList<SettingDescriptor>();
		private final List<Validator> validators = new ArrayList<Validator>();

		SettingGroup(Element e)
		{
			super(e, e.getAttribute("label"));
			for (Element s : children(e, "setting"))
			{
				settings.add(new SettingDescriptor(s));
			}
			for (Element v : children(e, "validator"))
			{
				validators.add(new Validator(v));
			}
		}

		public IOKSettingDescriptor[] getSettingDescriptors()
		{
			return settings.toArray(new IOKSettingDescriptor[settings.size()]);
		}

		public IOKSettingDescriptor getSettingDescriptor(String name)
		{
			for (SettingDescriptor s : settings)
			{
				if (s.getName().equals(name))
				{
					return s;
				}
			}
			return null;
		}

		public IOKValidator[] getValidators()
		{
			return validators.toArray(new IOKValidator[validators.size()]);
		}
	}

	private class SettingDescriptor extends Described implements IOKSettingDescriptor
	{
		private final String name;
		private final String defaultValue;
		private final List<Validator> validators = new ArrayList<Validator>();

		SettingDescriptor(Element e)
		{
			super(e, required(e, "name"));
			name = required(e, "name");
			defaultValue = optional(e, "default");
			for (Element v : children(e, "validator"))
			{
				validators.add(new Validator(v));
			}
		}

		public String getName()
		{
			return name;
		}

		public String getDefaultValue()
		{
			return defaultValue;
		}

		public IOKValidator[] getValidators()
		{
			return validators.toArray(new IOKValidator[validators.size()]);
		}
	}

	private class Validator implements IOKValidator
	{
		private final String type;
		private final String message;
		private final String componentType;
		private final String settingURN;
		private final Map<String, List<String>> properties = new LinkedHashMap<String, List<String>>();

		Validator(Element e)
		{
			type = required(e, "type");
			message = optional(e, "message");
			componentType = optional(e, "component-type");
			settingURN = optional(e, "setting");
			for (Element p : children(e, "property"))
			{
				String name = required(p, "name");
				List<String> values = properties.get(name);
				if (values == null)
				{
					values = new ArrayList<String>();
					properties.put(name, values);
				}
				values.add(p.getTextContent());
			}
		}

		public String getType()
		{
			return type;
		}

		public String[] getProperty(String name)
		{
			List<String> values = properties.get(name);
			return values == null ? new String[0] : values.toArray(new String[values.size()]);
		}

		public String getMessage()
		{
			return localize(message);
		}

		public String getComponentType()
		{
			return componentType;
		}

		public String getSettingURN()
		{
			return settingURN;
		}

		public String toString()
		{
			return "Validator[" + type + "]";
		}
	}
}
