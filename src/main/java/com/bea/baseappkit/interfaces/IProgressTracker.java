package com.bea.baseappkit.interfaces;

import com.bea.baseappkit.startup.notification.ReturnValue;

/**
 * <p>
 * Defines the methods required to track the progress of the startup tasks in the implementation class.
 * </p>
 */
public interface IProgressTracker
{
	/**
	 * Initializes the tracker.
	 * @param stepcount
	 * @param numNestedTasks
	 * @param debugNestedTasks
	 */
	void init(int stepcount,int numNestedTasks, boolean debugNestedTasks);

	void setName(String subtaskName);
	
	int getNumTasks();
	int getCurTask();
	int getNumSteps();

	/**
	 * @param iTaskID
	 */
	ReturnValue getRetval(int iTaskID);

	/**
	 * @param iTaskID
	 * @param mms
	 */
	void setRetval(int iTaskID, ReturnValue mms);
	
	/**
	 * Sets the step total. increment and decrement move the current position up or down by one.
	 */
	void setNumSteps(int i);
	void increment();
	void decrement(); 
	
	void complete(); 
	
	void notifyevent(String msg, boolean isDetail); 
	
	/**
	 * Pairs a task id with its ReturnValue, the same pairing that setRetval stores.
	 */
	void notifyevent(int i, ReturnValue mms);
	
	
	boolean getCompleted();
	void setCompleted(boolean x); 
	
	/**
	 * Counts completed steps, as opposed to the total from getNumSteps.
	 */
	int getCompletedSteps(); 
}
