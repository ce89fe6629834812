// Stand-in for the outside openfoundation library: XPStringUtility, null-tolerant static string helpers.
package com.plumtree.openfoundation.util;

import java.util.Locale;

public final class XPStringUtility
{
	private XPStringUtility()
	{
	}

	public static boolean EqualsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Ordinal comparison; 0 when equal, nulls sort first. */
	public static int Compare(String a, String b)
	{
		if (a == null)
		{
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	public static boolean StartsWith(String s, String prefix)
	{
		return s != null && prefix != null && s.startsWith(prefix);
	}

	public static boolean EndsWith(String s, String suffix)
	{
		return s != null && suffix != null && s.endsWith(suffix);
	}

	public static int IndexOf(String s, String find)
	{
		return s == null || find == null ? -1 : s.indexOf(find);
	}

	public static int IndexOf(String s, char c)
	{
		return s == null ? -1 : s.indexOf(c);
	}

	public static String Substring(String s, int begin)
	{
		return s == null ? null : s.substring(begin);
	}

	public static String Substring(String s, int begin, int end)
	{
		return s == null ? null : s.substring(begin, end);
	}

	public static String ToLowerCase(String s)
	{
		return s == null ? null : s.toLowerCase(Locale.ENGLISH);
	}

	public static String ToUpperCase(String s)
	{
		return s == null ? null : s.toUpperCase(Locale.ENGLISH);
	}

	public static String Trim(String s)
	{
		return s == null ? null : s.trim();
	}
}
