/*
 * Base for startup tasks: init stores the application name, context name and context type for the
 * getters below and always reports OK. Message lookups rely on the subclass's getMsgArray, which
 * both getNumMsgs and getMsg read.
 */
package com.bea.baseappkit.startup;

import com.bea.baseappkit.interfaces.IStartupTask;
import com.bea.baseappkit.startup.messages.RecommendationHelper;
import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.uiinfrastructure.util.Platform;

public abstract class AStartupTask implements IStartupTask
{
	private String m_pthomeAppName = "";
	private String m_openconfigAppName = "";
	private String m_openconfigImageserverContextType = "";
	
	public ReturnValue init(String pthomeAppName,String openconfigAppName, String openconfigAppContextType)
	{
		m_pthomeAppName = pthomeAppName;
		m_openconfigAppName = openconfigAppName;
		m_openconfigImageserverContextType = openconfigAppContextType;
		
		// The default task name is the class's fully qualified name, so a subclass Foo in package
		// com.x reports "com.x.Foo init successful".
		return new ReturnValue(PT_STARTUP_RESULTCODES.OK, getTaskName() + " init successful", null); 

	}

	public String getTaskName()
	{
		return (this.getClass().getName());
	}
	
	/**
	 * Filters this task's messages by step, platform and the result code of ret, so ret must not
	 * be null.
	 */
	public XPArrayList getMsg(int stepid, Platform platform, ReturnValue ret)
	{
		return (RecommendationHelper.getList(stepid, platform, ret.getResultCode(), getMsgArray())); 
	}

	public int getNumMsgs()
	{
		return getMsgArray().length;
	}

	// Returns the name of the application for which the loader task is being run
	public String getAppName()
	{
		return this.m_pthomeAppName;
	}
	
	public String getAppContextName()
	{
		return this.m_openconfigAppName;
	}
	
	public String getImageserverOKContextType()
	{
		return this.m_openconfigImageserverContextType;
	}

}
