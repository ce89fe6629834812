// Stand-in for the outside openfoundation library: XPFile, a file path.
package com.plumtree.openfoundation.io;

public class XPFile extends XPFileSystemObject
{
	public XPFile(String path)
	{
		super(path);
	}

	/** True when anything exists at the path. */
	public boolean Exists()
	{
		return file != null && file.exists();
	}
}
