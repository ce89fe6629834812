// Stand-in for the outside openfoundation library: XPTimeZone, a java.util.TimeZone wrapper.
package com.plumtree.openfoundation.internationalization;

import java.util.TimeZone;

public class XPTimeZone
{
	private final TimeZone zone;

	/** The JVM's default time zone. */
	public XPTimeZone()
	{
		this(TimeZone.getDefault());
	}

	private XPTimeZone(TimeZone zone)
	{
		this.zone = zone;
	}

	public static XPTimeZone GetCurrentTimeZone()
	{
		return new XPTimeZone();
	}

	/** The zone of the given id (e.g. "GMT"); unknown ids give GMT, as java.util.TimeZone does. */
	public static XPTimeZone GetTimeZone(String id)
	{
		return new XPTimeZone(TimeZone.getTimeZone(id));
	}

	public TimeZone GetUnderlyingObject()
	{
		return zone;
	}
}
