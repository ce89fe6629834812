// Stand-in for the outside openfoundation library: XPRegex, a java.util.regex wrapper.
// Option bits: 1 ignore case, 2 multi-line, 16 single-line (dot matches newlines).
package com.plumtree.openfoundation.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XPRegex
{
	private final Pattern pattern;

	public XPRegex(String regex)
	{
		this(regex, 0);
	}

	public XPRegex(String regex, int options)
	{
		int flags = 0;
		if ((options & 1) != 0)
		{
			flags |= Pattern.CASE_INSENSITIVE;
		}
		if ((options & 2) != 0)
		{
			flags |= Pattern.MULTILINE;
		}
		if ((options & 16) != 0)
		{
			flags |= Pattern.DOTALL;
		}
		pattern = Pattern.compile(regex, flags);
	}

	public boolean IsMatch(String input)
	{
		return pattern.matcher(input).find();
	}

	/** The first match in the input; Success() is false when there is none. */
	public XPMatch Match(String input)
	{
		Matcher m = pattern.matcher(input);
		if (m.find())
		{
			return new XPMatch(true, m.group(), m.start());
		}
		return new XPMatch(false, "", -1);
	}

	/** Every match of the expression in the input, in order. */
	public static XPMatch[] Matches(String input, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(input);
		List<XPMatch> found = new ArrayList<XPMatch>();
		while (m.find())
		{
			found.add(new XPMatch(true, m.group(), m.start()));
		}
		return found.toArray(new XPMatch[found.size()]);
	}
}
