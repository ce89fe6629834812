// Stand-in for the outside openfoundation library: XPFileSystemObject, the common base of XPFile and XPDirectory
// over java.io.File.
package com.plumtree.openfoundation.io;

import java.io.File;

import com.plumtree.openfoundation.util.XPException;

public abstract class XPFileSystemObject
{
	protected final File file;

	protected XPFileSystemObject(String path)
	{
		file = path == null ? null : new File(path);
	}

	public static String GetPathSeparator()
	{
		return File.separator;
	}

	public String GetFullPath()
	{
		return file.getAbsolutePath();
	}

	public boolean IsDirectory()
	{
		return file != null && file.isDirectory();
	}

	/** The containing directory; XPException when there is none. */
	public XPDirectory GetParent()
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent == null)
		{
			throw new XPException("No parent directory: " + file.getPath());
		}
		return new XPDirectory(parent.getPath());
	}
}
