// Stand-in for the outside openkernel library: the component implementation of the configuration
// repository (OKConfig): a name, a type URN, the file it is stored in and its settings.
package com.plumtree.openkernel.config;

import com.plumtree.openkernel.exceptions.OKConfigInvalidNameException;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OKComponent implements IOKComponent, IOKMappedPersistence
{
	private final String name;
	private final String type;
	private final String source;
	private final Map<String, OKSetting> settings = new LinkedHashMap<String, OKSetting>();
	private final List<OKContext> subscribers = new ArrayList<OKContext>();

	OKComponent(String name, String type, String source)
	{
		this.name = name;
		this.type = type;
		this.source = source;
	}

	void addSetting(OKSetting setting)
	{
		if (settings.containsKey(setting.getName()))
		{
			throw new OKConfigInvalidNameException("Setting " + setting.getName()
					+ " appears twice in component " + name);
		}
		settings.put(setting.getName(), setting);
	}

	void addSubscriber(OKContext context)
	{
		subscribers.add(context);
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getSource()
	{
		return source;
	}

	public boolean settingExists(String name)
	{
		return settings.containsKey(name);
	}

	public IOKSetting getSetting(String name)
	{
		if (name == null || name.length() == 0)
		{
			throw new OKConfigInvalidNameException("A setting name is required (component " + this.name + ")");
		}
		OKSetting setting = settings.get(name);
		if (setting == null)
		{
			throw new OKConfigItemNotFoundException("No setting " + name + " in component " + this.name);
		}
		return setting;
	}

	public IOKSetting[] querySettings()
	{
		return settings.values().toArray(new IOKSetting[settings.size()]);
	}

	public IOKContext[] getSubscribers()
	{
		return subscribers.toArray(new IOKContext[subscribers.size()]);
	}

	public String getSettingValue(String name, String dflt)
	{
		OKSetting setting = settings.get(name);
		return setting == null ? dflt : setting.getStringValue();
	}

	public int getSettingValue(String name, int dflt)
	{
		OKSetting setting = settings.get(name);
		if (setting == null || setting.getStringValue() == null)
		{
			return dflt;
		}
		try
		{
			return Integer.parseInt(setting.getStringValue().trim());
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	public boolean getSettingValue(String name, boolean dflt)
	{
		OKSetting setting = settings.get(name);
		String v = setting == null || setting.getStringValue() == null ? "" : setting.getStringValue().trim();
		if ("true".equalsIgnoreCase(v))
		{
			return true;
		}
		if ("false".equalsIgnoreCase(v))
		{
			return false;
		}
		return dflt;
	}

	public String toString()
	{
		return name + " (" + type + ")";
	}
}
