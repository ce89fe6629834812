// Stand-in for the outside openfoundation library: XPWriter, a java.io.Writer wrapper whose methods throw
// the unchecked XPIOException. The protected field "writer" is read on every call (subclasses may set it late).
// WriteLine ends lines with "\n".
package com.plumtree.openfoundation.io;

import java.io.IOException;
import java.io.Writer;

public class XPWriter
{
	protected Writer writer;

	protected XPWriter()
	{
	}

	public XPWriter(Writer writer)
	{
		this.writer = writer;
	}

	public void Write(int ch)
	{
		try
		{
			writer.write(ch);
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
	}

	public void Write(char[] buf)
	{
		try
		{
			writer.write(buf);
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
	}

	public void Write(String s, int off, int len)
	{
		try
		{
			writer.write(s, off, len);
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
	}

	public void Write(String s)
	{
		try
		{
			writer.write(s);
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
	}

	public void WriteLine()
	{
		Write("\n");
	}

	public void WriteLine(String s)
	{
		Write(s);
		WriteLine();
	}

	public void WriteLine(int ch)
	{
		Write(ch);
		WriteLine();
	}

	public void WriteLine(char[] buf)
	{
		Write(buf);
		WriteLine();
	}

	public void WriteLine(String s, int off, int len)
	{
		Write(s, off, len);
		WriteLine();
	}

	public void Close()
	{
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
	}

	public void Flush()
	{
		try
		{
			writer.flush();
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
	}
}
