/*
 * Finds an OpenConfig settings directory, loads an IOKContext from it for one tag, and then
 * answers component lookups from that context. Setters record the candidate sources: an explicit
 * file path, a Java system property, an environment variable and a subdirectory. On first use,
 * getConfigContext resolves them in that order and caches the context for the life of the
 * instance. The setters clear only currOpenConfig and not the cached context, so all sources must
 * be set before the first call to getOpenConfig or getConfigContext.
 */
package com.bea.alui.security.upgrade.legacy.config;

import com.plumtree.openfoundation.io.XPDirectory;
import com.plumtree.openfoundation.io.XPFileNotFoundException;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKConfigFactory;

/**
 * Simple class to handle locating and getting handles to OpenConfig settings for the legacy UGS. 
 */
public class LegacyOpenConfigOpener 
{
	/**
	 * Holds the component last returned by getOpenConfig; every successful setter call resets it
	 * to null.
	 */
	protected IOKComponent currOpenConfig = null;
	
	/**
	 * When this is set, it is used as the configuration location exactly as given, and the
	 * property and environment variable are never consulted.
	 */
	protected String resourcesFilepath = null;
	protected String resourcesSubDir = null;
	
	protected String rootDirEnvVar = null;
	protected String rootDirJavaProp = null;
	
	/**
	 * Passed to OKConfigFactory together with the directory, and fixed at construction.
	 */
	private String openConfigTag;
	/**
	 * Created lazily by getConfigContext and then reused; nothing in this class resets it to null.
	 */
	private IOKContext configContext = null;

	/**
	 * Creates an instance using the given OpenConfig tag to perform lookups of a 
	 * singular configuration tag based on given resource bundle properties.
	 * OpenConfig configuration files may also be configured using a Java system property.
	 * 
	 * @param	openConfigTag   the OpenConfig tag that this instance should load configuration for
	 */
	public LegacyOpenConfigOpener(String openConfigTag)
	{
		this.openConfigTag = openConfigTag;
		currOpenConfig = null;
	}
	
	/**
	 * Sets the environment variable that may contain an OpenConfig configuration file.  
	 * This variable is used only when resourcesFilepath is not set (see {@link #setResourcesFilepath(String)}
	 * 
	 * @param envVar the environment variable that may contain an OpenConfig configuration file
	 */
	public void setEnvironmentVariable(String envVar)
	{
		// Null or empty values are ignored, so a name once set cannot be cleared through this
		// setter; the other setters follow the same rule.
		if(null != envVar && envVar.length() > 0)
		{
			rootDirEnvVar = envVar;
			currOpenConfig = null;
		}
	}
	
	/**
	 * Gets the environment variable that may contain an OpenConfig configuration file.  
	 * This variable is used only when resourcesFilepath is not set (see {@link #setResourcesFilepath(String)}
	 *  
	 * @return the environment variable that may contain an OpenConfig configuration file
	 */
	public String getEnvironmentVariable()
	{
		return rootDirEnvVar;
	}
	/**
	 * Sets the Java system property that may contain an OpenConfig configuration file.  
	 * This variable is used only when resourcesFilepath is not set (see {@link #setResourcesFilepath(String)}
	 * 
	 * @param javaProp  the Java system property that may contain an OpenConfig configuration file
	 */
	public void setJavaProperty(String javaProp)
	{
		if(null != javaProp && javaProp.length() > 0)
		{
			rootDirJavaProp = javaProp;
			currOpenConfig = null;
		}
	}
	
	/**
	 * Gets the Java system property that may contain an OpenConfig configuration file.  
	 * This variable is used only when resourcesFilepath is not set (see {@link #setResourcesFilepath(String)}
	 *  
	 * @return the Java system property that may contain an OpenConfig configuration file
	 */
	public String getJavaProperty()
	{
		return rootDirJavaProp;
	}

	/**
	 * Sets the path of the resources subdirectory containing the OpenConfig configuration file.  
	 * When the environment variable is PT_HOME, the settings subdirectory is used instead.
	 * 
	 * @param resourcesSubDir  the resources subdirectory containing the OpenConfig configuration file
	 */
	public void setResourcesSubdir(String resourcesSubDir)
	{
		if(null != resourcesSubDir && resourcesSubDir.length() > 0)
		{
			this.resourcesSubDir = resourcesSubDir;
			currOpenConfig = null;
		}
	}
	
	/**
	 * Gets the path of the resources subdirectory containing the OpenConfig configuration file.  
	 *  
	 * @return the resources subdirectory containing the OpenConfig configuration file
	 */
	public String getResourcesSubdir()
	{
		return resourcesSubDir;
	}
	
	/**
	 * Sets the path of the file or directory containing an OpenConfig configuration file. If this is not 
	 * set, the environment variable is used.
	 * 
	 * @param resourcesFilepath  the path of the file or directory containing an OpenConfig configuration file
	 */
	public void setResourcesFilepath(String resourcesFilepath)
	{
		if(null != resourcesFilepath && resourcesFilepath.length() > 0)
		{
			this.resourcesFilepath = resourcesFilepath;
			currOpenConfig = null;
		}
	}
	
	/**
	 * Gets the path of the file or directory containing an OpenConfig configuration file. If this is not 
	 * set, the environment variable is used.
	 *  
	 * @return the path of the file or directory containing an OpenConfig configuration file
	 */
	public String getResourcesFilepath()
	{
		return resourcesFilepath;
	}

	/**
	 * Returns the resources directory to use for this instance. 
	 * 
	 * @return  the resources directory to use for this instance
	 */
	public String getEvaledResourcesDir()
	{
		// The property is tried first; its lookup returns null when the property is unset or
		// blank, which lets control fall through to the environment variable.
		String dir = null;
		
		// We evaluate language-specific file resources before default locations
		if(null != getJavaProperty())
			dir = EnvVarFileResourceUtility.getLanguageSpecificPropertyResourceDirectory(getJavaProperty(), resourcesSubDir);
			
		// Reached when no property name was set or the named property is blank.
		if(dir == null && null != getEnvironmentVariable())
		{
			// PT_HOME configuration should contain a 'settings' subdirectory
			if(getEnvironmentVariable().equalsIgnoreCase("PT_HOME"))
			{
				// This overwrites the stored subdirectory field, so any earlier subdirectory is
				// replaced and getResourcesSubdir returns "settings" from then on. For example,
				// PT_HOME=/opt/pt gives "/opt/pt/settings" when the separator is "/".
				resourcesSubDir = "settings";
			}

			dir = EnvVarFileResourceUtility.getEnvironmentVariableResourceDirectory(getEnvironmentVariable(), resourcesSubDir);
		}
		
		// The environment-variable lookup never yields null, so this throws only when no variable
		// name was set and the property was either not named or blank.
		if(dir == null)
        {
			throw new XPException("No OpenConfig configuration file was specified, which is needed to initialize this service");
        }
        else
        {
        	return dir;
        }
	}

	/**
	 * Returns a handle to the OpenConfig for the specified component/tag.  If the open config
	 * has not previously been loaded, it will be loaded by a call to {@link #getConfigContext}.
	 * <p>
	 * After an initial load via a call to {@link #getConfigContext}, this method performs
	 * a simple lookup of the specified tag.
	 * 
	 * @param openConfigUri  the URI of the component
	 * 
	 * @return  a handle to the OpenConfig for the specified component/tag
	 * 
	 * @see getConfigContext()
	 */
	public IOKComponent getOpenConfig(String openConfigUri)
	{
		// Loads the context first if needed, which may throw the exceptions from getConfigContext;
		// the lookup result is stored and returned without a null check.
		configContext = getConfigContext();
		currOpenConfig = configContext.getComponentByType(openConfigUri);		
		return currOpenConfig;
	}
	
	/**
	 * Returns the OpenConfig context, loading it from the configured directory on first use.
	 * 
	 * @return  the OpenConfig context for this instance's tag
	 */
	public IOKContext getConfigContext()
	{
		if (configContext == null)
		{
            // An explicit file path takes precedence over every evaluated source.
            String openConfigDir = getResourcesFilepath();
            
            if(null == openConfigDir)
            {
                openConfigDir = getEvaledResourcesDir();
            }
            
            XPDirectory fileSettings = new XPDirectory(openConfigDir);
            // Checked before the factory call so that a missing location surfaces as
            // XPFileNotFoundException naming the path; an unset environment variable appears here
            // as its placeholder path.
            if (false == fileSettings.Exists())
            {
                throw new XPFileNotFoundException("An OpenConfig configuration file was expected at the following location, but the file/directory does not exist: " + openConfigDir);
            }
            
            try
            {
                // Assigned only when the call succeeds, so a failed load leaves configContext null
                // and the next call tries again.
                configContext = OKConfigFactory.createInstance(openConfigDir, openConfigTag);
            }
            catch(XPException e)
            {
            	// Rewraps the failure with the tag and directory while keeping the original
            	// exception as the cause.
            	throw new XPException("OpenConfig for [" + openConfigTag + "] could not be loaded at: " + openConfigDir, e);
            }
		}
		return configContext;
	}
}
