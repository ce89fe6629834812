// Stand-in for the outside openfoundation library: XPException, the unchecked base exception.
// ExceptionToString gives "class: message" then the stack frames, lines ended by CRLF.
package com.plumtree.openfoundation.util;

public class XPException extends RuntimeException
{
	public XPException()
	{
		super();
	}

	public XPException(String message)
	{
		super(message);
	}

	public XPException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public XPException(Throwable cause)
	{
		super(cause == null ? null : cause.toString(), cause);
	}

	public String GetMessage()
	{
		return getMessage();
	}

	public Throwable GetInnerException()
	{
		return getCause();
	}

	public String GetStackTrace()
	{
		return ExceptionToString(this);
	}

	public static XPException GetInstance(Throwable t)
	{
		if (t instanceof XPException)
		{
			return (XPException) t;
		}
		return new XPException(t);
	}

	public static XPException GetInstance(String message, Throwable t)
	{
		return new XPException(message, t);
	}

	public static String ExceptionToString(Throwable t)
	{
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Throwable cur = t; cur != null; cur = cur.getCause())
		{
			sb.append(first ? "" : "Caused by: ").append(cur.toString()).append("\r\n");
			for (StackTraceElement el : cur.getStackTrace())
			{
				sb.append("\tat ").append(el.toString()).append("\r\n");
			}
			first = false;
			if (cur.getCause() == cur)
			{
				break;
			}
		}
		return sb.toString();
	}
}
