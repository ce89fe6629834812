/*
 * A tokenizer that reads one JSON value at a time from a text held with a cursor. For objects and
 * arrays, NextValue steps back onto the bracket and hands the tokenizer to XPJsonDecoder, which
 * calls NextValue again for each nested value. NextClean skips white space and both kinds of
 * comment between tokens. Every error is an XPParseException whose message ends with the cursor
 * position from toString.
 */
package com.bea.opencontrols.ajax;

import com.plumtree.openfoundation.util.XPParseException;

/**
 * Reads JSON text character by character for XPJsonDecoder. Besides plain JSON it takes single
 * quoted strings, unquoted keys, \x escapes and the (new Date(ms)) form XPJsonEncoder writes.
 */
public class XPJsonTokenizer
{
	/**
	 * The JSON null. equals is true for itself and for Java null.
	 */
	public static final Object NULL = new Object()
	{
		public boolean equals(Object o)
		{
			return o == null || o == this;
		}

		public int hashCode()
		{
			return 0;
		}

		public String toString()
		{
			return "null";
		}
	};

	private final String text;
	private int pos = 0;

	public XPJsonTokenizer(String text)
	{
		// Null text is read as empty, so the first NextValue fails with "Missing value" rather
		// than a NullPointerException.
		this.text = (text != null) ? text : "";
	}

	/**
	 * Steps back one character.
	 */
	public void Back()
	{
		if (pos > 0)
			pos--;
	}

	/**
	 * @return the next character, or 0 at the end of the text
	 */
	public char Next()
	{
		if (pos < text.length())
			return text.charAt(pos++);
		// Moving one past the end means a following Back lands on the end itself and Next returns
		// 0 again, instead of re-reading the last real character.
		pos = text.length() + 1;
		return 0;
	}

	/**
	 * @return the next character that is not white space or inside a comment, or 0 at the end
	 */
	public char NextClean()
	{
		for (;;)
		{
			char c = Next();
			if (c == '/')
			{
				char n = Next();
				if (n == '/')
				{
					// A line comment runs to the next line break or to the end, and then the loop
					// keeps skipping.
					do { c = Next(); } while (c != '\n' && c != '\r' && c != 0);
					continue;
				}
				if (n == '*')
				{
					// The search starts after the opening slash and star; a comment with no close
					// is an error instead of swallowing the rest of the text.
					int end = text.indexOf("*/", pos);
					if (end == -1)
						throw SyntaxError("Unclosed comment");
					pos = end + 2;
					continue;
				}
				// A slash that starts no comment is returned as is, and Back undoes the read of
				// the character after it.
				Back();
				return c;
			}
			// Spaces and control characters, everything at or below ' ', are skipped; 0 marks the
			// end and is passed on.
			if (c == 0 || c > ' ')
				return c;
		}
	}

	/**
	 * Reads the next value: a string, number, true, false, null (as NULL), an object
	 * (IXPDictionary) or an array (IXPList). Other unquoted text is returned as a string.
	 */
	public Object NextValue()
	{
		char c = NextClean();
		switch (c)
		{
			case '"':
			case '\'':
				return NextString(c);
			case '{':
				// The bracket is put back so the decoder starts reading at it.
				Back();
				return XPJsonDecoder.DecodeObject(this);
			case '[':
				Back();
				return XPJsonDecoder.DecodeArray(this);
			case '(':
				return NextDate();
			case 0:
				throw SyntaxError("Missing value");
		}
		StringBuilder sb = new StringBuilder();
		// Unquoted text runs up to a delimiter or control character; for example "12}" yields "12"
		// and stops at '}'.
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0)
		{
			sb.append(c);
			c = Next();
		}
		// The delimiter is left for the caller; at the end of the text this steps back from the
		// past-end position.
		Back();
		String s = sb.toString().trim();
		if ("".equals(s))
			throw SyntaxError("Missing value");
		if ("true".equalsIgnoreCase(s))
			return Boolean.TRUE;
		if ("false".equalsIgnoreCase(s))
			return Boolean.FALSE;
		if ("null".equalsIgnoreCase(s))
			return NULL;
		char first = s.charAt(0);
		if ((first >= '0' && first <= '9') || first == '-' || first == '+' || first == '.')
		{
			try
			{
				// Without a point or exponent the text is an integer, and a leading plus is
				// dropped: "42" gives Integer 42, "3000000000" is beyond int range and gives Long,
				// "1.5" or "2e3" give Double, and "1-2" fails to parse and stays text.
				if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0)
				{
					long l = Long.parseLong(s.startsWith("+") ? s.substring(1) : s);
					if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
						return new Integer((int) l);
					return new Long(l);
				}
				return new Double(s);
			}
			catch (NumberFormatException e)
			{
				// not a number: kept as text
			}
		}
		return s;
	}

	private String NextString(char quote)
	{
		StringBuilder sb = new StringBuilder();
		for (;;)
		{
			char c = Next();
			switch (c)
			{
				case 0:
				case '\n':
				case '\r':
					throw SyntaxError("Unterminated string");
				case '\\':
					c = Next();
					switch (c)
					{
						case 'b': sb.append('\b'); break;
						case 't': sb.append('\t'); break;
						case 'n': sb.append('\n'); break;
						case 'f': sb.append('\f'); break;
						case 'r': sb.append('\r'); break;
						case 'u': sb.append((char) Integer.parseInt(Next(4), 16)); break;
						case 'x': sb.append((char) Integer.parseInt(Next(2), 16)); break;
						case 0: throw SyntaxError("Unterminated string");
						// Any other escaped character stands for itself, which covers backslash,
						// slash and both quotes.
						default: sb.append(c);
					}
					break;
				default:
					// Only the quote that opened the string ends it, so a single-quoted string may
					// hold double quotes unescaped.
					if (c == quote)
						return sb.toString();
					sb.append(c);
			}
		}
	}

	private String Next(int n)
	{
		// Reading past the end is an error, and pos is left where it was.
		if (pos + n > text.length())
			throw SyntaxError("Substring bounds error");
		String s = text.substring(pos, pos + n);
		pos += n;
		return s;
	}

	// "(new Date(1234))" as written by XPJsonEncoder for Date and XPDateTime
	private Object NextDate()
	{
		// The cursor is just past '(' here, so for "(new Date(1234))" inner is "new Date(1234)"
		// and the text between its index 9 and its last ')' is parsed, giving 1234 ms.
		int close = text.indexOf("))", pos);
		String inner = (close == -1) ? null : text.substring(pos, close + 1).trim();
		if (inner == null || !inner.startsWith("new Date(") )
			throw SyntaxError("Unexpected '('");
		pos = close + 2;
		try
		{
			return new java.util.Date(Long.parseLong(inner.substring(9, inner.length() - 1).trim()));
		}
		catch (NumberFormatException e)
		{
			throw SyntaxError("Bad date");
		}
	}

	private XPParseException SyntaxError(String message)
	{
		// Gives messages such as "Missing value at character 7".
		return new XPParseException(message + toString());
	}

	public String toString()
	{
		return " at character " + pos;
	}
}
