// Stand-in for the outside openkernel library: the setting implementation of the configuration
// repository (OKConfig). The value is kept as the text written in the file; the typed getters
// parse it on each call, so a setting of any type may hold any text (as after setValue(String)).
package com.plumtree.openkernel.config;

import com.plumtree.openkernel.exceptions.OKConfigUninitializedSettingException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OKSetting implements IOKSetting
{
	/** The data type names of the file format, indexed by data type code. */
	static final String[] TYPE_NAMES = { "boolean", "int", "float", "string", "date", "stringlist" };

	/** The date layout of the file format (local time). */
	static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private final String name;
	private final int dataType;
	private final OKComponent component;
	private String value;

	OKSetting(OKComponent component, String name, int dataType, String value)
	{
		this.component = component;
		this.name = name;
		this.dataType = dataType;
		this.value = value;
	}

	/** The data type code for a type name of the file format, or -1. */
	static int typeCode(String typeName)
	{
		for (int i = 0; i < TYPE_NAMES.length; i++)
		{
			if (TYPE_NAMES[i].equals(typeName))
			{
				return i;
			}
		}
		return -1;
	}

	public String getName()
	{
		return name;
	}

	public IOKComponent getComponent()
	{
		return component;
	}

	public int getDataType()
	{
		return dataType;
	}

	public boolean getBooleanValue()
	{
		String v = text();
		if ("true".equalsIgnoreCase(v))
		{
			return true;
		}
		if ("false".equalsIgnoreCase(v))
		{
			return false;
		}
		throw notA("boolean");
	}

	public int getIntValue()
	{
		try
		{
			return Integer.parseInt(text());
		}
		catch (NumberFormatException e)
		{
			throw notA("int");
		}
	}

	public float getFloatValue()
	{
		try
		{
			return Float.parseFloat(text());
		}
		catch (NumberFormatException e)
		{
			throw notA("float");
		}
	}

	public String getStringValue()
	{
		return value;
	}

	/**
	 * Reads the file layout (yyyy-MM-ddTHH:mm:ss), a number of milliseconds since 1970, or the
	 * text of java.util.Date.toString().
	 */
	public Date getDateValue()
	{
		String v = text();
		try
		{
			return new SimpleDateFormat(DATE_PATTERN).parse(v);
		}
		catch (ParseException e)
		{
			// try the other layouts
		}
		try
		{
			return new Date(Long.parseLong(v));
		}
		catch (NumberFormatException e)
		{
			// try the last layout
		}
		try
		{
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(v);
		}
		catch (ParseException e)
		{
			throw notA("date");
		}
	}

	public void setValue(boolean value)
	{
		this.value = String.valueOf(value);
	}

	public void setValue(int value)
	{
		this.value = String.valueOf(value);
	}

	public void setValue(float value)
	{
		this.value = String.valueOf(value);
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	private String text()
	{
		return value == null ? "" : value.trim();
	}

	private OKConfigUninitializedSettingException notA(String kind)
	{
		return new OKConfigUninitializedSettingException("Setting " + name + " of component "
				+ component.getName() + " holds no " + kind + " value: '" + value + "'");
	}

	public String toString()
	{
		return name + "=" + value;
	}
}
