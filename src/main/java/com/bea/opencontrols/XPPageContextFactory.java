package com.bea.opencontrols;

import com.bea.opencontrols.portal.XPDefaultPageContextFactory;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.context.FacesContext;

/**
 * Factory for getting a IXPPageContext object.
 */
public abstract class XPPageContextFactory
{
	/**
	 * Logger for factory loading errors
	 */
	private static final IOKLogger logger = OpenControls.GetControlAPILogger(XPPageContextFactory.class);
	
	/**
	 * Factory instance
	 */
	private static XPPageContextFactory factory = null;

	/**
	 * Get a XPPageContextFactory object
	 */
	public final static XPPageContextFactory GetFactory()
	{
		// The first factory obtained is kept for the life of the class, so later calls never read
		// the init parameter again.
		if (factory != null)
		{
			return factory;
		}
		
		// Check if there is a custom factory implementation by checking the
		// "com.bea.opencontrols.XPPageContextFactory" context parameter
		FacesContext context = FacesContext.getCurrentInstance();
		// The first call needs a current FacesContext, so it has to run inside a JSF request.
		String className = context.getExternalContext().getInitParameter("com.bea.opencontrols.XPPageContextFactory");
		
		if (className != null)
		{
			try
			{
				// The thread context loader is used so that a factory class deployed with the web
				// application can be found.
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				if (loader != null)
				{
					Class factoryClass = loader.loadClass(className);
					if (factoryClass != null)
					{
						// The custom class needs an accessible no-argument constructor.
						factory = (XPPageContextFactory)factoryClass.newInstance();
					}
				}
			}
			
			catch (ClassNotFoundException cnfe)
			{
				logger.Error(cnfe, "Error loading custom XPPageContextFactory class: " + className);
			}
			catch (InstantiationException ie)
			{
				logger.Error(ie, "Error instantiating custom XPPageContextFactory class: " + className);
			}
			catch (IllegalAccessException iae)
			{
				logger.Error(iae, "Error accessing custom XPPageContextFactory class: " + className);
			}
		}
		
		// Load failures above are only logged, so the default factory is used in their place.
		if (factory == null)
		{
			factory = new XPDefaultPageContextFactory();
		}
		
		return factory;
	}

	/**
	 * Get an implementation of a IXPPageContext
	 * 
	 * @param facesCtx
	 */
	public abstract IXPPageContext GetPageContext(FacesContext facesCtx);
}
