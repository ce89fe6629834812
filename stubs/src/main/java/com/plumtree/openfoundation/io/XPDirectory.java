// Stand-in for the outside openfoundation library: XPDirectory, a directory path.
package com.plumtree.openfoundation.io;

import java.io.File;
import java.util.Arrays;

import com.plumtree.openfoundation.util.XPException;

public class XPDirectory extends XPFileSystemObject
{
	public XPDirectory(String path)
	{
		super(path);
	}

	/** True when the path names an existing directory (false for a null path). */
	public boolean Exists()
	{
		return IsDirectory();
	}

	/** The direct children sorted by name: directories as XPDirectory, everything else as XPFile. */
	public XPFileSystemObject[] GetChildren()
	{
		File[] files = file == null ? null : file.listFiles();
		if (files == null)
		{
			throw new XPException("Cannot list directory: " + (file == null ? null : file.getPath()));
		}
		Arrays.sort(files);
		XPFileSystemObject[] children = new XPFileSystemObject[files.length];
		for (int i = 0; i < files.length; i++)
		{
			String p = files[i].getPath();
			children[i] = files[i].isDirectory() ? (XPFileSystemObject) new XPDirectory(p) : new XPFile(p);
		}
		return children;
	}
}
