/*
 * Opens OpenKernel configuration contexts from the directory named by the bid.application.config
 * system property, and looks up components inside them. getOKContext has to produce a context
 * before getOKComponent can query it; the login module calls them in that order to read EAS
 * settings. A missing directory or a failing factory call surfaces as an exception that names the
 * directory and the context.
 */
package com.bea.jaas.securityclient;

import com.plumtree.openfoundation.io.XPDirectory;
import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;

public class OpenConfigOpener
{
	public static final String PATH_SEPARATOR = System.getProperty("file.separator");
	public static final String CONFIG_BASEDIRECTORY_JAVAPROPERTY_KEY = "bid.application.config";
	/**
	 * Retrieves the specified component from the specified context.
	 */
	public static IOKComponent getOKComponent(IOKContext context, String openConfigURI)
	{
		return context.getComponentByType(openConfigURI);
	}
	/**
	 * Return an OpenKernels config context for the specified context string,
	 * read from the directory named by the bid.application.config system property.
	 */
	public static IOKContext getOKContext(String contextString)
	{
		String openConfigDir = System.getProperty(CONFIG_BASEDIRECTORY_JAVAPROPERTY_KEY);
		IOKContext context = null;
		XPDirectory configDirectory = new XPDirectory(openConfigDir);
		// The directory is checked before the factory runs, so a missing path fails with an
		// XPFileNotFoundException that names it, not with a factory error.
		if (configDirectory.Exists())
		{
			try
			{
				context = OKConfigFactory.createInstance(openConfigDir, contextString);
			}
			catch (XPException e)
			{
				// The original XPException is kept as the cause, and its message is appended to
				// one that names the expected context and directory.
				throw new XPException("OpenConfig failed to start, check exception.  " + contextString + " was expected at the following location, but no OpenConfig file was found with that context in the following directory/file: " + openConfigDir + ".  Core failure: " + e.GetMessage(), e);
			}
		}
		else
		{
			throw new XPFileNotFoundException("An OpenConfig configuration file was expected at the following location, but the file/directory does not exist: " + openConfigDir);
		}
		return context;
	}

}
