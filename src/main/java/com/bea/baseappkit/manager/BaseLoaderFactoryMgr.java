package com.bea.baseappkit.manager;

import com.bea.baseappkit.interfaces.IBaseLoader;
import com.bea.baseappkit.interfaces.IBaseLoaderFactoryMgr;
import com.bea.baseappkit.startup.BaseLoaderImpl;

/**
 * {@link com.bea.baseappkit.manager.BaseLoaderFactoryMgr BaseLoaderFactoryMgr class} is a Factory class, which
 * is used to set/get the {@link com.bea.baseappkit.interfaces.IBaseLoader IBaseLoader} implementation.
 *
 */
public class BaseLoaderFactoryMgr implements IBaseLoaderFactoryMgr
{
	/**
	 * Factory instance holder
	 */
	public static final BaseLoaderFactoryMgr INSTANCE = new BaseLoaderFactoryMgr();

	/**
	 * BaseLoader Instance holder
	 */
	private IBaseLoader m_factoryInstance = null;
	
	/**
	 * default private constructor
	 */
	private BaseLoaderFactoryMgr()
	{
		// The default loader is created together with INSTANCE, so getBaseLoaderImpl returns a
		// loader unless null is set later.
		m_factoryInstance = new BaseLoaderImpl();
	}

	/**
	 * Sets the actual implementation which implements the IBaseLoader interface.
	 * @param newFactory
	 */
	public void setBaseLoaderImpl(IBaseLoader newFactory)
	{
		// Not synchronized. Code that already fetched the loader keeps the previous instance, so
		// replace it before startup code reads it.
		this.m_factoryInstance = newFactory;
	}

	/**
	 * Returns the instance which registered as BaseLoader implementation
	 * @return IBaseLoader
	 */
	public IBaseLoader getBaseLoaderImpl()
	{
		return this.m_factoryInstance;
	}
}
