// Stand-in for the outside openfoundation library: XPSystem, console streams and runtime facts.
package com.plumtree.openfoundation.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class XPSystem
{
	/** Console output. */
	public static final Output Out = new Output();

	/** Console input. */
	public static final Input In = new Input();

	private XPSystem()
	{
	}

	/** The version of the running Java runtime. */
	public static String GetDevKitVersion()
	{
		return System.getProperty("java.version");
	}

	public static boolean IsRunningInDotNet()
	{
		return false;
	}

	public static final class Output
	{
		public void Write(String s)
		{
			System.out.print(s);
			System.out.flush();
		}

		public void WriteLine(String s)
		{
			System.out.println(s);
		}
	}

	public static final class Input
	{
		private BufferedReader reader;

		public synchronized String ReadLine()
		{
			try
			{
				if (reader == null)
				{
					reader = new BufferedReader(new InputStreamReader(System.in));
				}
				return reader.readLine();
			}
			catch (IOException e)
			{
				throw new XPException("Could not read from the console", e);
			}
		}
	}
}
