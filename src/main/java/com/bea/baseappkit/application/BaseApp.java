package com.bea.baseappkit.application;

import com.bea.baseappkit.diagnostic.reporter.Reporter;
import com.bea.baseappkit.helpers.ImgSvrURLHelper;
import com.bea.baseappkit.manager.BaseLoaderFactoryMgr;
import com.plumtree.openfoundation.internationalization.IXPResourceManager;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.log.IOKLogService;

import javax.servlet.http.HttpServletRequest;

/*
 * <p>This class provides all of the access to various required utility
 * classes.  It is used to contain the shared handle between the 'main'
 * math BASE application and the sub-modules.
 * </p>
 * 
 * 
 */

public class BaseApp
{

	/**
	 * Gets an inter-task setting as a string.
	 * 
	 * @return The setting value as a string.
	 */
	public static String getSettingAsString(String szProperty)
	{
		// Every accessor in this class goes through the loader implementation held by
		// BaseLoaderFactoryMgr.INSTANCE. No state lives in BaseApp itself, so values set here are
		// shared with all code that reaches the same loader implementation.
		return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getInterTaskSettingAsString(szProperty);
	}

    /**
     * Gets an inter-task setting.
     * 
     * @return The setting value.
     */
    public static Object getSetting(String szProperty)
    {
        // Returns the object stored by putSetting under the same key. Use getSettingAsString when
        // the string form is wanted.
        return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getInterTaskSetting(szProperty);
    }
    /**
     * Stores an inter-task setting.
     * 
     * @param szKey
     *    The setting key.
     * @param oValue
     *    The setting value.
     */
    public static void putSetting(String szKey, Object oValue)
    {
    	// Stored in the shared loader implementation so later startup tasks can read it back with
    	// getSetting. CheckDevKit stores "DevKitVersion" this way.
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().putInterTaskSetting(szKey, oValue);
    }
    
    /**             
     * Get the open config context after it is initialized.
     * @return The IOKContext object.
     */
    public static IOKContext getOKConfigContext()
    {
    	// InitServices and InitializeImageServerHelper both read the context through this getter.
    	// InitializeImageServerHelper calls methods on the result, so a missing context shows up
    	// there as a FATAL startup result.
    	return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getOKConfigContext();
    }
    
    /**             
     * Set the open config context after it is initialized.
     * 
     * This shouldn't be accessed unless absolutely necessary.
     * 
     * @param context    the new initialized IOKContext
     */
    public static void setOKConfigContext(IOKContext context)
    {
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setOKConfigContext(context);
    }
    
    /**             
     * Get the result of the startup tasks.
     * @return If there were problems, this returns false.
     */
    public static boolean getSystemStartupSuccessful()
    {
    	return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getSystemStartupSuccessful();
    }
    
    public void setSystemStartupSuccessful(boolean bState)
    {
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setSystemStartupSuccessful(bState);
    }
    
    /**             
     * Get the open log service after it is initialized.
     * @return The IOKLogService object.
     */
    public static IOKLogService getOpenLogService()
    {
    	return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getOpenLogService();
    }
    
    /**             
     * Set the open log service after it is initialized.
     * 
     * @param oSvc    the new initialized IOKLogService
     */
    public static void setOpenLogService(IOKLogService oSvc)
    {
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setOpenLogService(oSvc);
    }
    
    /**             
     * Get the open http service after it is initialized.
     * @return The IOKHttpService object.
     */
    public static IOKHttpService getOpenHttpService()
    {
    	// InitServices stores this service after creating it from the config context.
    	return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getOpenHttpService();
    }
    
    /**             
     * Set the open http service after it is initialized.
     * 
     * @param oSvc    the new initialized IOKHttpService
     */
    public static void setOpenHttpService(IOKHttpService oSvc)
    {
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setOpenHttpService(oSvc);
    }
    
    /**             
     * Get the open counter service after it is initialized.
     * @return The IOKCounterSystem object.
     */
    public static IOKCounterSystem getOpenCounterService()
    {
    	// InitServices stores this service after creating it from the config context.
    	return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getOpenCounterService();
    }
    
    /**             
     * Set the open counter service after it is initialized.
     * 
     * @param oSvc    the new initialized IOKCounterSystem
     */
    public static void setOpenCounterService(IOKCounterSystem oSvc)
    {
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setOpenCounterService(oSvc);
    }
    
    /**             
     * Get the resource manager after it is initialized.
     * @return The IXPResourceManager object.
     */
    public static IXPResourceManager getResourceManager()
    {
    	return BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().getResourceManager();
    }
    
    /**             
     * Set the resource manager after it is initialized.
     * 
     * @param oSvc    the new initialized IXPResourceManager
     */
    public static void setResourceManager(IXPResourceManager oSvc)
    {
    	BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().setResourceManager(oSvc);
    }
    
    /**
     * Get an image server helper instance.
     * 
     * @return An Image Server URL Helper.
     */
    public static ImgSvrURLHelper getImageServerURLHelper()
    {
    	// This does not go through the loader implementation. The helper gets its URLs from
    	// ImgSvrURLHelper.Init, which InitializeImageServerHelper calls, so use it only after that
    	// task has run.
    	return ImgSvrURLHelper.GetInstance();
    }
    
    /**
     * 
     * @param request The servlet request used to generate this error page.
     * @return The generated diagnostic error page.
     */
    public static String GenerateDiagnosticErrorPage(HttpServletRequest request) 
    {
        // Delegates to Reporter and passes the request on unchanged.
        return Reporter.GenerateDiagnosticErrorPage(request);
    }
}
