package com.bea.baseappkit.interfaces;

/**
 * Holds the single IBaseLoader in use and lets callers swap in their own implementation.
 */
public interface IBaseLoaderFactoryMgr
{
	/**
	 * @param factoryInstance The factoryInstance to set.
	 */
	void setBaseLoaderImpl(IBaseLoader factoryInstance);
	/**
	 * @return Returns the factoryInstance.
	 */
	IBaseLoader getBaseLoaderImpl();
}
