/*
 * Checks that a literal date attribute in US short form converts to an XPDateTime with a
 * four-digit year.
 */
package com.bea.opencontrols.faces;

import static org.junit.Assert.assertEquals;

import com.plumtree.openfoundation.util.XPDateTime;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/**
 * Literal tag attributes (such as a DatePicker's date) are converted to their property type.
 */
public class TagAttributeTest
{
	@Test
	public void shortDateKeepsTheCenturyOfATwoDigitYear()
	{
		Locale saved = Locale.getDefault();
		// The short date pattern depends on the default locale, so it is pinned to US here and
		// restored in finally for the code that runs afterwards.
		Locale.setDefault(Locale.US);
		try
		{
			// "1/2/08" reads as month 1, day 2, year 08, which has to become 2008 rather than year
			// 8.
			XPDateTime dt = (XPDateTime) JSFUtility.convertTagAttribute("1/2/08", "com.plumtree.openfoundation.util.XPDateTime", null);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt.GetUnderlyingObject());
			assertEquals(2008, cal.get(Calendar.YEAR));
			assertEquals(Calendar.JANUARY, cal.get(Calendar.MONTH));
			assertEquals(2, cal.get(Calendar.DAY_OF_MONTH));
		}
		finally
		{
			Locale.setDefault(saved);
		}
	}
}
