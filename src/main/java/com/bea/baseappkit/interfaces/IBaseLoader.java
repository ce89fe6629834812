package com.bea.baseappkit.interfaces;

import com.bea.baseappkit.diagnostic.reporter.EventLog;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.internationalization.IXPResourceManager;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.log.IOKLogService;

/**
 * Loads the application by running its startup tasks and gives access to the OpenKernel services it uses.
 */
public interface IBaseLoader
{
	/**
	 * <code>setNotification</code> registers the IStartupNotification implementation to be used.
	 * @param notification The object that handles notifications
	 */
	void setNotification(IStartupNotification notification); 
	
	/**
	 * <code>init</code> initializes the BaseLoader.
	 * @param pthomeAppName
	 * @param openconfigAppName
	 * @param openconfigAppContextType
	 */
	void init(String pthomeAppName, String openconfigAppName, String openconfigAppContextType);
	
	/**
	 * If the initialization fails on account of any throwable object thrown. This method is used to generate a macro-report.
	 * @param failureThrowable
	 */
	void generateFailureErrorReport(Throwable failureThrowable);
	
	/**
	 * Get the OKConfigContext that this instance of the BaseLoader has been intialized with.
	 */
	IOKContext getOKConfigContext();
	
	/**
	 * Set the OKConfigContext that this instance of the BaseLoader will use.
	 * @param newOKConfigContext
	 */
	void setOKConfigContext(IOKContext newOKConfigContext);
	
	/**
	 * 
	 * @return the array of errors containing PT_OK_CONFIG errors if any
	 */
	String[] getStartupNotificationErrorReport(); 

	/**
	 * <code>getStartupNotificationErrorLogs</code> returnes the array of EventLog[] objects
	 * @return EventLog []
	 *
	 */
	EventLog []  getStartupNotificationErrorLogs();
	
	/**
	 * The runStartupTasks loads Config Data including reading other Configuration files. It should be called in the initialization servlet.
	 * @param pthomeAppName
	 * @param openconfigAppName
	 * @param openconfigAppContextType
	 */
	ReturnValue runStartupTasks(String pthomeAppName, String openconfigAppName, String openconfigAppContextType);
	/**
	 * Takes the same three names as runStartupTasks, plus the bPerMessage flag.
	 */
	ReturnValue loopStartupTasks(String pthomeAppName, String openconfigAppName, String openconfigAppContextType, boolean bPerMessage); 

	
	//Used to share some variable between startup tasks
	void putInterTaskSetting(String key, Object value);
	/**
	 * Settings are stored as Object, so a reader must know the type the writing task stored. The
	 * string accessor is for settings stored as strings.
	 */
	Object getInterTaskSetting(String key);
	String getInterTaskSettingAsString(String key);
	
	/**
	 * An overall startup outcome flag. Startup code sets it, and callers read it after the tasks
	 * have run.
	 */
	boolean getSystemStartupSuccessful();
	void setSystemStartupSuccessful(boolean bSuccessful);
		
	//Accessors to Internal Objects. These may be required when overriding in the implementation
	IOKLogService getOpenLogService();
	/**
	 * These setters replace the OpenKernel services the loader hands out. Every getter afterwards
	 * returns the replacement, which lets an implementation override the defaults.
	 */
	void setOpenLogService(IOKLogService oL);
	
	/**
	 * 
	 * @return IOKHttpService
	 */
	IOKHttpService getOpenHttpService();
	/**
	 * Takes an HTTP service, although the parameter carries the same name as the log service
	 * setter.
	 */
	void setOpenHttpService (IOKHttpService oL);
	
	IOKCounterSystem getOpenCounterService();
	void setOpenCounterService(IOKCounterSystem oL);
	
	/**
	 * Resource manager for localized messages, exposed so tasks and overriding implementations can
	 * share one instance.
	 */
	IXPResourceManager  getResourceManager(); 
	void setResourceManager(IXPResourceManager  rsm);
	
}
