// Stand-in for the outside openkernel library: the logging component implementation (a name).
package com.plumtree.openkernel.log;

public class OKLogComponent implements IOKLogComponent
{
	private final String name;

	OKLogComponent(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
