// Stand-in for the outside openfoundation library: XPLocale, a java.util.Locale wrapper.
// GetShortName gives the language, or "language-country" in lower case (e.g. "en", "en-us").
package com.plumtree.openfoundation.internationalization;

import java.util.Locale;

public class XPLocale
{
	private final Locale locale;

	public XPLocale(String language)
	{
		this(new Locale(language));
	}

	public XPLocale(String language, String country)
	{
		this(country == null ? new Locale(language) : new Locale(language, country));
	}

	public XPLocale(Locale locale)
	{
		this.locale = locale;
	}

	public static XPLocale GetDefault()
	{
		return new XPLocale(Locale.getDefault());
	}

	public String GetLanguage()
	{
		return locale.getLanguage();
	}

	/** The country code, "" when there is none. */
	public String GetCountry()
	{
		return locale.getCountry();
	}

	public String GetShortName()
	{
		String country = locale.getCountry();
		String lang = locale.getLanguage().toLowerCase(Locale.ENGLISH);
		return country.length() == 0 ? lang : lang + "-" + country.toLowerCase(Locale.ENGLISH);
	}

	public Locale GetUnderlyingObject()
	{
		return locale;
	}

	public boolean equals(Object o)
	{
		return o instanceof XPLocale && ((XPLocale) o).locale.equals(locale);
	}

	public int hashCode()
	{
		return locale.hashCode();
	}

	public String toString()
	{
		return GetShortName();
	}
}
