package com.bea.baseappkit.interfaces;

import com.bea.baseappkit.diagnostic.reporter.EventLog;
import com.bea.baseappkit.startup.notification.ReturnValue;

/**
 * <p>
 * Receives callbacks while the startup tasks run, indicating the start and end
 * of the run, of each task and of each step of a task.
 * </p>
 */
public interface IStartupNotification
{
	/**
	 * called once all tasks have been initialized
	 * @param numTasks the number of tasks among which the progress is to be traced
	 *
	 */
	boolean runStart(int numTasks);
	
	/**
	 * @param retval
	 */
	void runEnd(ReturnValue retval);

	/**
	 * @param Taskid
	 * @param tasksName
	 * @param taskLength
	 */
	boolean taskBegin(int Taskid, String tasksName, int taskLength);

	
	/**
	 * called once per task when the task's initialization  completes
	 * @param Taskid
	 * @param tasksName
	 * @param taskLength
	 * @param tasksEnum
	 * @param retval
	 * @param implMsg
	 */
	//taskInitComplete does not have a start event 
	boolean taskInitComplete(int Taskid, String tasksName, int taskLength, int tasksEnum, ReturnValue retval, IMessage implMsg);
	
	
	/**
	 * called once per step  of a task when a step begins
	 * @param taskid 
	 * @param tasksName
	 * @param tasksEnum
	 * @param taskLength
	 */
	boolean taskStepBegin(int taskid, String tasksName, int tasksEnum, int taskLength);

	/**
	 * called once per step  of a task when a step completes
	 * @param taskid
	 * @param tasksName
	 * @param taskLength
	 * @param tasksEnum
	 * @param retval
	 * @param implMsg
	 */ 
	boolean taskStepEnd(int taskid, String tasksName, int taskLength, int tasksEnum, ReturnValue retval, IMessage implMsg);
	
	/**
	 * called once per task when the task completes
	 * @param taskid
	 * @param tasksName
	 * @param tasksEnum
	 * @param retval
	 * @param implMsg
	 */
	boolean taskEnd(int taskid, String tasksName, int tasksEnum, ReturnValue retval, IMessage implMsg);
	
	
	/**
	 * the report contains the messages that can be displayed to the user regarding the failure
	 */
	String[] getReport(); 


	/**
	 * Returns an array of EventLog[] containing the information of the underlying logged events.
	 */
	EventLog[] getReportEventLogs();

}
