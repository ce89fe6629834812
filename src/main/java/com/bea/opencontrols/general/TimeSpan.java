package com.bea.opencontrols.general;

import com.bea.opencontrols.XPControl;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * Server-side data for a span of time.
 */
public class TimeSpan extends XPControl
{
	/**
	 * @see com.bea.opencontrols.IXPControl#getFamily()
	 */
	public String getFamily() { return "com.bea.opencontrols.general.TimeSpan"; }

	/**
	 * Gets or sets the start of the time span.
	 * @return XPDateTime
	 */
	public XPDateTime getStart() { return (XPDateTime)getPropertyValue("Start"); }

	/**
	 * Gets or sets the start of the time span.
	 * @param time XPDateTime
	 */
	public void setStart(XPDateTime time) { setPropertyValue("Start", time); }
	
	/**
	 * Gets or sets the end of the time span.
	 * @return XPDateTime
	 */
	public XPDateTime getEnd() { return (XPDateTime)getPropertyValue("End"); }

	/**
	 * Gets or sets the end of the time span.
	 * @param time XPDateTime
	 */
	public void setEnd(XPDateTime time) { setPropertyValue("End", time); }
	
	/**
	 * Gets or sets the java.text.DateFormat pattern String to be used for formatting the date-span.
	 * For format rules see the JavaDoc documentation of <i>java.text.SimpleDateFormat</i>
	 * @see java.text.DateFormat@see java.text.SimpleDateFormat
	 * @return String
	 */
	public String getFormat() { return (String)getPropertyValue("Format"); }

	/**
	 * Gets or sets the java.text.DateFormat pattern String to be used for formatting the date-span.
	 * For format rules see the JavaDoc documentation of <i>java.text.SimpleDateFormat</i>
	 * @see java.text.DateFormat@see java.text.SimpleDateFormat
	 * @param format String
	 */
	public void setFormat(String format) { setPropertyValue("Format", format); }

	/**
	 * Getting "none" or not setting this property will cause the date to be rendered including the smallest common scale of the start and end date (except milliseconds).
	 * Getting "seconds" will include seconds in the current day. 
	 * Getting "minutes" will include minutes in the current day. 
	 * Getting "hours" will include hours in the current day. 
	 * Getting "days" will include days in the current month. 
	 * Getting "weeks" will include weeks in the current year. 
	 * Getting "months" will include months in the current year. 
	 * Getting "years" will include years since the year 0AD.
	 * @return String
	 */
	public String getMinTimeScale()
	{
		// The setter stores whatever text it is given, and normalization happens only here, on
		// read. The match ignores case and returns a fixed lowercase name, so "Hours" reads back
		// as "hours" and callers can compare with equals.
		String ts = (String)getPropertyValue("MinTimeScale");
		if(ts == null)
		{
			// An unset property reads as "none", the same result as an unknown value.
			return "none";
		}
		else
		{
			if(XPStringUtility.EqualsIgnoreCase(ts, "seconds") == true)
			{
				return "seconds";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "minutes") == true)
			{
				return "minutes";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "hours") == true)
			{
				return "hours";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "days") == true)
			{
				return "days";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "weeks") == true)
			{
				return "weeks";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "months") == true)
			{
				return "months";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "years") == true)
			{
				return "years";
			}
			else
			{
				// Unrecognized text such as "hourly" falls back to "none" instead of failing.
				return "none";
			}
		}
	}

	/**
	 * Getting "none" or not setting this property will cause the date to be rendered including the smallest common scale of the start and end date (except milliseconds).
	 * Getting "seconds" will include seconds in the current day. 
	 * Getting "minutes" will include minutes in the current day. 
	 * Getting "hours" will include hours in the current day. 
	 * Getting "days" will include days in the current month. 
	 * Getting "weeks" will include weeks in the current year. 
	 * Getting "months" will include months in the current year. 
	 * Getting "years" will include years since the year 0AD.
	 * @param timeScale String
	 */
	public void setMinTimeScale(String timeScale) { setPropertyValue("MinTimeScale", timeScale); }

	/**
	 * Getting "none" or not setting this property will cause the date to be rendered including the smallest common scale of the start and end date (except milliseconds).
	 * Getting "seconds" will include seconds in the current day. 
	 * Getting "minutes" will include minutes in the current day. 
	 * Getting "hours" will include hours in the current day. 
	 * Getting "days" will include days in the current month. 
	 * Getting "weeks" will include weeks in the current year. 
	 * Getting "months" will include months in the current year. 
	 * Getting "years" will include years since the year 0AD.
	 * @return String
	 */
	public String getMaxTimeScale()
	{
		// Same normalization as getMinTimeScale, applied to the upper bound. The match ignores
		// case, the result is lowercase, and null or unknown text gives "none".
		String ts = (String)getPropertyValue("MaxTimeScale");
		if(ts == null)
		{
			return "none";
		}
		else
		{
			if(XPStringUtility.EqualsIgnoreCase(ts, "seconds") == true)
			{
				return "seconds";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "minutes") == true)
			{
				return "minutes";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "hours") == true)
			{
				return "hours";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "days") == true)
			{
				return "days";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "weeks") == true)
			{
				return "weeks";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "months") == true)
			{
				return "months";
			}
			else if(XPStringUtility.EqualsIgnoreCase(ts, "years") == true)
			{
				return "years";
			}
			else
			{
				return "none";
			}
		}
	}

	/**
	 * Getting "none" or not setting this property will cause the date to be rendered including the smallest common scale of the start and end date (except milliseconds).
	 * Getting "seconds" will include seconds in the current day. 
	 * Getting "minutes" will include minutes in the current day. 
	 * Getting "hours" will include hours in the current day. 
	 * Getting "days" will include days in the current month. 
	 * Getting "weeks" will include weeks in the current year. 
	 * Getting "months" will include months in the current year. 
	 * Getting "years" will include years since the year 0AD.
	 * @param timeScale String
	 */
	public void setMaxTimeScale(String timeScale) { setPropertyValue("MaxTimeScale", timeScale); }

	/**
	 * Getting "none" or not setting this property will cause the dates to be rounded to the scale of the most specific date element to be rendered (i.e. no rounding).
	 * Getting "up" will cause time near before and after a date span to be rounded to the next largest defined scale.
	 * Getting "down" will cause time near before and after a date span to be rounded to the next smallest defined scale.
	 * @return String
	 */
	public String getRound()
	{
		// Only "up" and "down" are recognized, in any case, so "UP" reads as "up". Null or any
		// other text reads as "none".
		String round = (String)getPropertyValue("Round");
		if(round == null)
		{
			return "none";
		}
		else
		{
			if(XPStringUtility.EqualsIgnoreCase(round, "up") == true)
			{
				return "up";
			}
			else if(XPStringUtility.EqualsIgnoreCase(round, "down") == true)
			{
				return "down";
			}
			else
			{
				return "none";
			}
		}
	}

	/**
	 * Getting "none" or not setting this property will cause the dates to be rounded to the scale of the most specific date element to be rendered (i.e. no rounding).
	 * Getting "up" will cause time near before and after a date span to be rounded to the next largest defined scale.
	 * Getting "down" will cause time near before and after a date span to be rounded to the next smallest defined scale.
	 * @param round String
	 */
	public void setRound(String round) { setPropertyValue("Round", round); }

	/**
	 * Getting "none" or not setting this property will cause the renderer to use lower case for all units.
	 * Getting "all" will cause the renderer to capitalize the single units.
	 * Getting "phrase" will cause the renderer to capitalize the first unit in the phrase.
	 * Getting "words" will cause the renderer to capitalize each unit that starts a word.
	 * @return String
	 */
	public String getCapitalize()
	{
		// The recognized values are "phrase", "words" and "all", matched without regard to case.
		// Everything else, including an unset property, reads as "none".
		String capitalize = (String)getPropertyValue("Capitalize");
		if(capitalize == null)
		{
			return "none";
		}
		else
		{
			if(XPStringUtility.EqualsIgnoreCase(capitalize, "phrase") == true)
			{
				return "phrase";
			}
			else if(XPStringUtility.EqualsIgnoreCase(capitalize, "words") == true)
			{
				return "words";
			}
			else if(XPStringUtility.EqualsIgnoreCase(capitalize, "all") == true)
			{
				return "all";
			}
			else
			{
				return "none";
			}
		}
	}

	/**
	 * Getting "none" or not setting this property will cause the renderer to use lower case for all units.
	 * Getting "all" will cause the renderer to capitalize the single units.
	 * Getting "phrase" will cause the renderer to capitalize the first unit in the phrase.
	 * Getting "words" will cause the renderer to capitalize each unit that starts a word.
	 * @param capitalize String
	 */
	public void setCapitalize(String capitalize) { setPropertyValue("Capitalize", capitalize); }
}
