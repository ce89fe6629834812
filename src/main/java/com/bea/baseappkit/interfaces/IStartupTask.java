package com.bea.baseappkit.interfaces;

import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.ReturnValue;

public interface IStartupTask extends IMessage
{
	/**
	 * init is invoked once.
	 * @param pthomeAppName
	 * @param openconfigAppName
	 * @param openconfigAppContextType
	 * @return a {@link com.bea.baseappkit.startup.notification.ReturnValue ReturnValue}.
	 */
	ReturnValue init(String pthomeAppName, String openconfigAppName, String openconfigAppContextType);
	/**
	 * Runs with the task's id after init and reports the outcome as a ReturnValue.
	 */
	ReturnValue loadConfigData(int taskid);
	String getAppName(); 


	/**
	 * AStartupTask returns the fully qualified class name here.
	 */
	String getTaskName();

	/**
	 * @return Gets the taskID.
	 */
	int getTaskID();

	int getNumSteps();
	
	/**
	 * Redeclares the IMessage method; it returns the messages this task can report.
	 */
	StartupTaskMessage[] getMsgArray();
	
}
