// Stand-in for the outside openfoundation library: XPConvert, static conversions between text and values.
// Parsing failures throw XPFormatException.
package com.plumtree.openfoundation.util;

public final class XPConvert
{
	private XPConvert()
	{
	}

	public static String ToString(Object o)
	{
		return o == null ? null : o.toString();
	}

	public static String ToString(boolean b)
	{
		return String.valueOf(b);
	}

	public static String ToString(int i)
	{
		return String.valueOf(i);
	}

	public static String ToString(float f)
	{
		return String.valueOf(f);
	}

	public static String ToString(double d)
	{
		return String.valueOf(d);
	}

	public static boolean ToBoolean(Object o)
	{
		if (o instanceof Boolean)
		{
			return ((Boolean) o).booleanValue();
		}
		return ToBoolean(o == null ? null : o.toString());
	}

	public static boolean ToBoolean(String s)
	{
		if (s != null)
		{
			String t = s.trim();
			if (t.equalsIgnoreCase("true"))
			{
				return true;
			}
			if (t.equalsIgnoreCase("false"))
			{
				return false;
			}
		}
		throw new XPFormatException("Not a boolean: " + s);
	}

	public static int ToInteger(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).intValue();
		}
		return ToInteger(o == null ? null : o.toString());
	}

	public static int ToInteger(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (RuntimeException e)
		{
			throw new XPFormatException("Not an integer: " + s, e);
		}
	}

	public static int ToInteger(double d)
	{
		return (int) d;
	}

	public static long ToLong(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).longValue();
		}
		return ToLong(o == null ? null : o.toString());
	}

	public static long ToLong(String s)
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (RuntimeException e)
		{
			throw new XPFormatException("Not a long: " + s, e);
		}
	}

	public static float ToFloat(String s)
	{
		try
		{
			return Float.parseFloat(s.trim());
		}
		catch (RuntimeException e)
		{
			throw new XPFormatException("Not a number: " + s, e);
		}
	}

	public static double ToDouble(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).doubleValue();
		}
		return ToDouble(o == null ? null : o.toString());
	}

	public static double ToDouble(String s)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (RuntimeException e)
		{
			throw new XPFormatException("Not a number: " + s, e);
		}
	}
}
