/*
 * Converts LDAP generalized-time strings to Date and to a database timestamp string. toDate reads
 * the string at fixed positions: eight date digits, then optional hour, minute and second, each
 * possibly followed by a one-digit fraction, and finally a 'Z' or a signed hour/minute offset.
 * parse wraps toDate, turns any failure into a ParseException, and formats under a lock on the
 * shared formatter.
 */
package com.bea.alui.directory.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DatetimeUtils
{
    private static final SimpleDateFormat _dbmsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS"); // NOT THREAD SAFE
    static
    {
    	// The formatter uses the JVM default zone, so parse output is local wall-clock time.
    	DatetimeUtils._dbmsFormat.setTimeZone(TimeZone.getDefault());
    }
    public static String parse(String zuluDate) throws ParseException
    {
    	String retVal = null;
    	
    	Date localDate = null;
    		try{ localDate = toDate(zuluDate); }
    		catch(Exception e){ throw new ParseException(e.getMessage(),0); }
    	
    	synchronized (DatetimeUtils._dbmsFormat) {
    		retVal = DatetimeUtils._dbmsFormat.format(localDate);
		}
    	
    	return retVal;
    }
    public static Date toDate(String zuluDate)
    {
		// expected syntax: YYYYMMDD[hh[mm|.h[ss|.m[.s]]]][Z|+hh[mm]|-hh[mm]]
		// where a one-digit fraction stands for tenths of the preceding unit
		
		char[] zuluArray = zuluDate.toCharArray();
		int yy = getInt(zuluArray, 0, 4);
		// Calendar months are zero-based, so "01" becomes 0.
		int mm = getInt(zuluArray, 4, 6) - 1;
		int dd = getInt(zuluArray, 6, 8);
		int tzPosition = 8;
		Calendar c = Calendar.getInstance();
		// Non-lenient, so an out-of-range field such as month 13 throws when getTime computes the
		// date.
		c.setLenient(false);
		c.set(Calendar.YEAR, yy);
		c.set(Calendar.MONTH, mm);
		c.set(Calendar.DAY_OF_MONTH, dd);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		// let's get the hours/minutes/seconds
		if(zuluArray.length != 8)
		{
			if(isTimezone(zuluArray[8]))
				tzPosition = 8;
			else
			{
				int hh = getInt(zuluArray, 8, 10);
				c.set(Calendar.HOUR_OF_DAY, hh);
				tzPosition = 10;

				// fractional hour at position 10
				if(zuluArray.length > 10 && zuluArray[10] == '.'){
					// Only one fraction digit is read: "10.5" gives 5*60/10 = 30 minutes.
					int mi = getInt(zuluArray, 11, 12) * 60 / 10; // tenths of an hour to minutes
					c.set(Calendar.MINUTE, mi);
					tzPosition = 12;

					// Scans to the zone marker, skipping any further fraction digits, but stops at
					// the second-to-last index.
					for(;tzPosition<(zuluArray.length-1);++tzPosition)	
						if(isTimezone(zuluArray[tzPosition]))
							break;
				}
				else
	
				if(zuluArray.length == 10 || isTimezone(zuluArray[10]))
					tzPosition = 10;
				else
				{
					int mi = getInt(zuluArray, 10, 12);
					c.set(Calendar.MINUTE, mi);
					tzPosition = 12;

					// fractional minute at position 12
					if(zuluArray.length > 12 && zuluArray[12] == '.'){
						// ".5" after the minutes gives 5*60/10 = 30 seconds.
						int ss = getInt(zuluArray, 13, 14) * 60 / 10; // tenths of a minute to seconds
						c.set(Calendar.SECOND, ss);
						tzPosition = 14;

						for(;tzPosition<(zuluArray.length-1);++tzPosition)	
							if(isTimezone(zuluArray[tzPosition]))
								break;
					}
					else
	
					if(zuluArray.length == 12 || isTimezone(zuluArray[12]))
						tzPosition = 12;
					else
					{
						int ss = getInt(zuluArray, 12, 14);
						c.set(Calendar.SECOND, ss);
						tzPosition = 14;
	
						// fractional second at position 14
						if(zuluArray.length > 14 && zuluArray[14] == '.'){
							// ".5" after the seconds gives 5*1000/10 = 500 milliseconds.
							int ms = getInt(zuluArray, 15, 16) * 1000 / 10; // tenths of a second to milliseconds
							c.set(Calendar.MILLISECOND, ms);
							tzPosition = 16;
						}
	
						for(;tzPosition<(zuluArray.length-1);++tzPosition)	
							if(isTimezone(zuluArray[tzPosition]))
								break;						
					}			
				}								
			}
		}
		
		if(tzPosition < zuluArray.length)
		{
			if(zuluArray[tzPosition] == 'Z') // GMT time
				c.setTimeZone(TimeZone.getTimeZone("GMT"));
			else if(tzPosition == (zuluArray.length-1) )// should be timezone but we're at the end 
			{
				if(isTimezone(zuluArray[tzPosition])) // It definitely is, another error, throw exception
					throw new NumberFormatException();
			}
			else  // it should be +hh[mm]|-hh[mm], hours followed by optional minutes
			{
				// Hours are the two characters after the sign, or fewer if the string ends first;
				// what remains is minutes. For "-0530" tzh=5 and tzm=30, so the offset is
				// -(18000000+1800000) = -19800000 ms.
				int end = ((zuluArray.length - tzPosition) < 3) ? zuluArray.length : (tzPosition+3); // where the hours end 
				int tzh = getInt(zuluArray, (tzPosition+1), end);
				int tzm = 0;
				if(end < zuluArray.length)
					tzm = getInt(zuluArray, end);
				int tzOffset = ((zuluArray[tzPosition] == '+') ? ((tzh*60*60*1000) + (tzm*60*1000)) : -((tzh*60*60*1000) + (tzm*60*1000))) ;
				c.setTimeZone(new SimpleTimeZone(tzOffset, "Custom"));
			}
		}
		
    	
    	return c.getTime();
    	
    }	
	/**
	 * Parses decimal digits in [start, end) with an optional leading '-', throwing
	 * NumberFormatException on a non-digit or when end < start.
	 */
	private static int getInt(char[] arr, int start, int end) 
	{
		int retVal = 0;
		int radix = 10;
		if(end < start)
				throw new NumberFormatException();
		boolean isNegative = (arr[start] == '-');
    	start = isNegative ? (start + 1) : start;
    	
    	for(int i=start; i<end; ++i)
    	{
    	    int digit = Character.digit(arr[i], radix);

    	    if (digit < 0)
    	    	throw new NumberFormatException();

    	    retVal *= radix;
    	    retVal += digit;
    	}
    	if (isNegative)
    		retVal = -retVal;
    	
		return retVal;
	}
	private static int getInt(char[] arr, int start)
	{
		return getInt(arr,start,arr.length);
	}
	/**
	 * '-' counts as a zone marker, so a negative offset is found by the same scan as 'Z' and '+'.
	 */
	private static boolean isTimezone(char c)
	{
		return ((c == 'Z') || (c == '+') || (c == '-'));
	}
}
