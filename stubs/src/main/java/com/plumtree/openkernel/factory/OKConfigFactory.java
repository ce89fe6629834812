// Stand-in for the outside openkernel library: OKConfigFactory, which loads configuration
// repositories (OKConfig; the file format is described there).
package com.plumtree.openkernel.factory;

import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.config.OKConfig;

import org.apache.commons.logging.LogFactory;

public final class OKConfigFactory
{
	private OKConfigFactory()
	{
	}

	/**
	 * Reads the repository in dir afresh on each call. Never null: when the directory is missing
	 * or a file does not load, the failure is logged and an empty repository (no contexts, no
	 * components) is returned.
	 */
	public static IOKConfig createConfigInstance(String dir)
	{
		try
		{
			return OKConfig.load(dir);
		}
		catch (XPException e)
		{
			LogFactory.getLog(OKConfigFactory.class).warn("Configuration repository " + dir
					+ " not loaded: " + e.GetMessage());
			return new OKConfig();
		}
	}

	/**
	 * Reads the repository in dir and returns the named context.
	 *
	 * @throws com.plumtree.openfoundation.io.XPFileNotFoundException when dir is not a directory
	 * @throws XPException when a file does not load
	 * @throws com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException when the repository
	 *         has no such context
	 */
	public static IOKContext createInstance(String dir, String contextName)
	{
		return OKConfig.load(dir).getContext(contextName);
	}
}
