// Stand-in for the outside openfoundation library: IXPResourceManager, localized message lookup.
package com.plumtree.openfoundation.internationalization;

public interface IXPResourceManager
{
	/** The message with that id in the message file of that base name and language. */
	String GetString(int id, String fileBaseName, String language);
}
