// Stand-in for the outside openfoundation library: XPDateTime, an instant in time over java.util.Date.
package com.plumtree.openfoundation.util;

import java.util.Date;

public class XPDateTime
{
	private final Date date;

	public XPDateTime()
	{
		date = new Date();
	}

	public XPDateTime(long epochMillis)
	{
		date = new Date(epochMillis);
	}

	public XPDateTime(Date date)
	{
		this.date = new Date(date.getTime());
	}

	public boolean Before(XPDateTime other)
	{
		return date.before(other.date);
	}

	public boolean After(XPDateTime other)
	{
		return date.after(other.date);
	}

	public long GetTimeInMilliSeconds()
	{
		return date.getTime();
	}

	public Date GetUnderlyingObject()
	{
		return date;
	}

	public boolean equals(Object o)
	{
		return o instanceof XPDateTime && ((XPDateTime) o).date.equals(date);
	}

	public int hashCode()
	{
		return date.hashCode();
	}

	public String toString()
	{
		return date.toString();
	}
}
