/*
 * Renders a TimeSpan control as an HTML span that holds a localized phrase for the time between
 * its start and end, such as a count of minutes or days. RenderEnd measures the duration and picks
 * a unit from fixed thresholds, clamped by the control's min and max scales. It then hands the
 * duration and unit to GetSpanText, which divides, rounds through Round and looks up singular or
 * plural strings in the General.xml bundle. GetScaleValue turns the scale attribute strings into
 * the ordered codes that the clamping compares. The resulting phrase is wrapped by the format
 * option, recased by the capitalize option and HTML-escaped into the span.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;

public class TimeSpanRenderer extends XPRenderer
{
	/**
	 * Scale codes are ordered from smallest to largest unit, so the clamping in RenderEnd can
	 * compare them with < and >. NONE marks a missing or unrecognized scale and is tested before
	 * any comparison.
	 */
	private static final int NONE    = -1;
	private static final int SECONDS = 0;
	private static final int MINUTES = 1;
	private static final int HOURS   = 2;
	private static final int DAYS    = 3;
	private static final int WEEKS   = 4;
	private static final int MONTHS  = 5;
	private static final int YEARS   = 6;

	
    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException
    {
        if (!control.isRendered())
        {
            return;
        }

        // The cast throws a ClassCastException if any control other than a TimeSpan reaches this
        // renderer.
        TimeSpan timeSpan = (TimeSpan)control;

        String path = "/plumtree/common/private/opencontrols/strings/General.xml";
        XPStringBundle strings = XPStringBundle.GetBundle(path, TimeSpanRenderer.class, context.GetLocale());
        

        XPDateTime now = new XPDateTime();
        XPDateTime end = timeSpan.getEnd();
        XPDateTime start = timeSpan.getStart();
        
        // A missing end or start is taken as the current time, so with only a start set the span
        // measures from start to now.
        if (end == null) end = now;
        if (start == null) start = now;
        
        // Swapping keeps the duration non-negative, so past and future spans are measured the same
        // way and the direction is lost from here on.
        if (end.Before(start))
        {
        	XPDateTime tmp = start;
        	start = end;
        	end = tmp;
        }
        
        long duration = end.GetTimeInMilliSeconds() - start.GetTimeInMilliSeconds();

		String minScale = timeSpan.getMinTimeScale();
		int minScaleVal = GetScaleValue(minScale);
		
		String maxScale = timeSpan.getMaxTimeScale();
		int maxScaleVal = GetScaleValue(maxScale);
		
		String text = "";
		
		// Pick the natural scale for the duration, clamped to the min/max scales
		if ((minScaleVal == maxScaleVal) && (minScaleVal != NONE))
		{
			// When min and max name the same unit, that unit is used whatever the duration.
			text = GetSpanText(timeSpan, duration, minScaleVal, strings);
		}
		else if (duration < 60000L)
		{
			// Durations under one minute use seconds unless the minimum scale is larger. The
			// maximum needs no check here because no scale is smaller than seconds.
			if ((minScaleVal != NONE) && (minScaleVal > SECONDS))
			{
				text = GetSpanText(timeSpan, duration, minScaleVal, strings);
			}
			else
			{
				text = GetSpanText(timeSpan, duration, SECONDS, strings);
			}
		}
		else if (duration < 3600000L)
		{
			// Each later band follows the same order: a minimum above the band's unit wins first,
			// then a maximum below it, else the band's own unit. So if min is set larger than max,
			// min wins.
			if ((minScaleVal != NONE) && (minScaleVal > MINUTES))
			{
				text = GetSpanText(timeSpan, duration, minScaleVal, strings);
			}
			else if ((maxScaleVal != NONE) && (maxScaleVal < MINUTES))
			{
				text = GetSpanText(timeSpan, duration, maxScaleVal, strings);
			}
			else 
			{
				text = GetSpanText(timeSpan, duration, MINUTES, strings);
			}
		}
		else if (duration < 86400000L)
		{
			// Example: 5,400,000 ms (90 minutes) falls in this band. With max "minutes" it renders
			// as 90 minutes. With min "days" it switches to days, and since the duration is under
			// GetSpanText's day threshold, it yields the one-day string.
			if ((minScaleVal != NONE) && (minScaleVal > HOURS))
			{
				text = GetSpanText(timeSpan, duration, minScaleVal, strings);
			}
			else if ((maxScaleVal != NONE) && (maxScaleVal < HOURS))
			{
				text = GetSpanText(timeSpan, duration, maxScaleVal, strings);
			}
			else 
			{
				text = GetSpanText(timeSpan, duration, HOURS, strings);
			}
		}
		else if (duration < 604800000L)
		{
			if ((minScaleVal != NONE) && (minScaleVal > DAYS))
			{
				text = GetSpanText(timeSpan, duration, minScaleVal, strings);
			}
			else if ((maxScaleVal != NONE) && (maxScaleVal < DAYS))
			{
				text = GetSpanText(timeSpan, duration, maxScaleVal, strings);
			}
			else 
			{
				text = GetSpanText(timeSpan, duration, DAYS, strings);
			}
		}
		else if (duration < 2592000000L)
		{
			// The week band runs to 30 days (2,592,000,000 ms), the same month length that
			// GetSpanText divides by. The month band ends at 365 days.
			if ((minScaleVal != NONE) && (minScaleVal > WEEKS))
			{
				text = GetSpanText(timeSpan, duration, minScaleVal, strings);
			}
			else if ((maxScaleVal != NONE) && (maxScaleVal < WEEKS))
			{
				text = GetSpanText(timeSpan, duration, maxScaleVal, strings);
			}
			else 
			{
				text = GetSpanText(timeSpan, duration, WEEKS, strings);
			}
		}
		else if (duration < 31536000000L)
		{
			if ((minScaleVal != NONE) && (minScaleVal > MONTHS))
			{
				text = GetSpanText(timeSpan, duration, minScaleVal, strings);
			}
			else if ((maxScaleVal != NONE) && (maxScaleVal < MONTHS))
			{
				text = GetSpanText(timeSpan, duration, maxScaleVal, strings);
			}
			else 
			{
				text = GetSpanText(timeSpan, duration, MONTHS, strings);
			}
		}
		else
		{
			// No minimum can exceed YEARS, so only the maximum can lower the unit here.
			if ((maxScaleVal != NONE) && (maxScaleVal < YEARS))
			{
				text = GetSpanText(timeSpan, duration, maxScaleVal, strings);
			}
			else 
			{
				text = GetSpanText(timeSpan, duration, YEARS, strings);
			}
		}		

		String format = timeSpan.getFormat();
		String [] args = {text};
		
		// A null format leaves the bare span text. The five keywords are matched
		// case-insensitively and wrap the text through bundle patterns, with the text as the
		// single argument.
		if (format != null)
		{
			if (XPStringUtility.EqualsIgnoreCase("in", format))
			{
				text = strings.GetString("In", args);
			}
			else if (XPStringUtility.EqualsIgnoreCase("ago", format))
			{
				text = strings.GetString("Ago", args);
			}
			else if (XPStringUtility.EqualsIgnoreCase("about", format))
			{
				text = strings.GetString("About", args);
			}
			else if (XPStringUtility.EqualsIgnoreCase("lessthan", format))
			{
				text = strings.GetString("LessThan", args);
			}
			else if (XPStringUtility.EqualsIgnoreCase("morethan", format))
			{
				text = strings.GetString("MoreThan", args);
			}
			else 
			{
				// Custom format: substitute the span text for the first "{0}"
				int idx = XPStringUtility.IndexOf(format, "{0}");
				// Only the first "{0}" is replaced, and a custom format without one is ignored,
				// leaving the span text unchanged. Example: format "took {0}" with span text "3
				// days" gives "took 3 days".
				if (idx >= 0)
				{
					text = XPStringUtility.Substring(format, 0, idx)
						+ text
						+ XPStringUtility.Substring(format, idx+3);
				}
			}
		}
		
		String capitalize = timeSpan.getCapitalize();
		
		// Capitalize values are matched case-sensitively, unlike format and scales, and any other
		// value leaves the text as it is.
		if (capitalize.equals("all"))
		{
			text = XPStringUtility.ToUpperCase(text);
		}
		else if (capitalize.equals("phrase"))
		{
			text = XPStringUtility.ToUpperCase(XPStringUtility.Substring(text,0,1))+
			       XPStringUtility.Substring(text, 1);
		}
		else if (capitalize.equals("words"))
		{
			XPStringBuilder sb = new XPStringBuilder();
			// Tokens split on whitespace and hyphens, and the true flag has the delimiters
			// returned as tokens, so the rebuilt text keeps them. Each token's first character is
			// uppercased, so "twenty-one days" becomes "Twenty-One Days".
			XPStringTokenizer tokenizer = new XPStringTokenizer(text, " \t\r\n-", true);
			while (tokenizer.HasMoreTokens())
			{
				String token = tokenizer.GetNextToken();
				token = XPStringUtility.ToUpperCase(XPStringUtility.Substring(token,0,1))+
				        XPStringUtility.Substring(token, 1);
				sb.Append(token);
			}
			text = sb.toString();
		}

        writer.Write("<span");
        
        RenderUtility.RenderAttribute(writer, "id", timeSpan.getClientId());
        RenderUtility.RenderAttribute(writer, "title", timeSpan.getToolTip());
        RenderUtility.RenderAttribute(writer, "class", timeSpan.getCssClass());
        String style = RenderUtility.RenderContainerCSS(timeSpan);
        RenderUtility.RenderAttribute(writer, "style", style);
        
        writer.Write(">");

        // Escaping comes after formatting and capitalization, so bundle strings and custom formats
        // are written as text rather than markup.
        writer.Write(RenderUtility.EscapeHTML(text));

        writer.Write("</span>");
    }
	
	/**
	 * Builds the phrase for one scale. Durations below the scale's threshold give the singular
	 * string. Others are divided by the unit length and rounded by Round, then given the plural
	 * string with the count, or the singular string when the count rounds to 1.
	 */
	private static String GetSpanText(TimeSpan timeSpan, long duration, int scale, XPStringBundle strings)
	{
		
		String rounding = timeSpan.getRound();
		String text = "";
		long   val = 0;

		// Durations below val are shown as a single unit; with "none" rounding
		// that covers anything under one and a half units.
		switch (scale) {
		case SECONDS:
		default:
			val = "none".equals(rounding) ? 1500L : 1001L;
			if (duration < val)
			{
				text = strings.GetString("OneSecond");
			}
			else
			{
				double dTime = duration / 1000.0;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneSecond")
			       				: strings.GetString("Seconds", args);
			}
			break;
			
		case MINUTES:
			// Example: with "up" rounding, 60,000 ms reads as one minute, but 60,001 ms passes the
			// threshold, divides to just over 1 and ceils to 2. With "none", 89,999 ms stays one
			// minute, while 90,000 ms is 1.5 and rounds to 2.
			val = "none".equals(rounding) ? 90000L : 60001L;
			if (duration < val)
			{
				text = strings.GetString("OneMinute");
			}
			else
			{
				double dTime = duration / 60000.0;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneMinute")
			       				: strings.GetString("Minutes", args);
			}
			break;
			
		case HOURS:
			val = "none".equals(rounding) ? 5400000L : 3600001L;
			if (duration < val)
			{
				text = strings.GetString("OneHour");
			}
			else
			{
				double dTime = duration / 3.6E06;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneHour")
			       				: strings.GetString("Hours", args);
			}
			break;
			
		case DAYS:
			val = "none".equals(rounding) ? 129600000L : 86400001L;
			if (duration < val)
			{
				text = strings.GetString("OneDay");
			}
			else
			{
				double dTime = duration / 8.64E07;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneDay")
			       				: strings.GetString("Days", args);
			}
			break;
			
		case WEEKS:
			val = "none".equals(rounding) ? 907200000L : 604800001L;
			if (duration < val)
			{
				text = strings.GetString("OneWeek");
			}
			else
			{
				double dTime = duration / 6.048E08;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneWeek")
			       				: strings.GetString("Weeks", args);
			}
			break;
			
		case MONTHS:
			// Months and years use fixed 30-day and 365-day lengths, so calendar month and year
			// lengths play no part.
			val = "none".equals(rounding) ? 3888000000L : 2592000001L;
			if (duration < val)
			{
				text = strings.GetString("OneMonth");
			}
			else
			{
				double dTime = duration / 2.592E09;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneMonth")
			       				: strings.GetString("Months", args);
			}
			break;
			
		case YEARS:
			val = "none".equals(rounding) ? 47304000000L : 31536000001L;
			if (duration < val)
			{
				text = strings.GetString("OneYear");
			}
			else
			{
				double dTime = duration / 3.1536E10;
				int time = Round(dTime, timeSpan.getRound()); 
				String[] args = { ""+time+"" };
			
				text = (time == 1)
			       		? strings.GetString("OneYear")
			       				: strings.GetString("Years", args);
			}
			break;
		}
		
		return text;
	}
	
	/**
	 * Maps a scale name, ignoring case, to its ordered code. Any other value yields NONE, which
	 * leaves that bound unapplied.
	 */
	private static int GetScaleValue(String scale)
	{
		int scaleVal = NONE;
		
		if (XPStringUtility.EqualsIgnoreCase(scale, "seconds"))
		{
			scaleVal = SECONDS;
		}
		else if (XPStringUtility.EqualsIgnoreCase(scale, "minutes"))
		{
			scaleVal = MINUTES;
		}
		else if (XPStringUtility.EqualsIgnoreCase(scale, "hours"))
		{
			scaleVal = HOURS;
		}
		else if (XPStringUtility.EqualsIgnoreCase(scale, "days"))
		{
			scaleVal = DAYS;
		}
		else if (XPStringUtility.EqualsIgnoreCase(scale, "weeks"))
		{
			scaleVal = WEEKS;
		}
		else if (XPStringUtility.EqualsIgnoreCase(scale, "months"))
		{
			scaleVal = MONTHS;
		}
		else if (XPStringUtility.EqualsIgnoreCase(scale, "years"))
		{
			scaleVal = YEARS;
		}
		
		return scaleVal;
	}
	
	/**
	 * Only "up" and "down" are recognized. Any other value, including "none", rounds to the
	 * nearest whole unit with halves going up, so 2.5 becomes 3.
	 */
	private static int Round(double val, String rounding)
	{
		if (rounding.equals("up"))
		{
			return (int)Math.ceil(val);
		}
		else if (rounding.equals("down"))
		{
			return (int)Math.floor(val);
		}
		else
		{
			return (int)Math.round(val);
		}
	}
}
