package com.bea.baseappkit.interfaces;

import com.bea.baseappkit.startup.messages.StartupTaskMessage;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.uiinfrastructure.util.Platform;

/**
 * Gives access to the messages a task can report to the user.
 */
public interface IMessage
{
	/**
	 * In AStartupTask this equals getMsgArray().length.
	 */
	int getNumMsgs(); 
	/**
	 * AStartupTask treats iStartState as the step id. The result code of ret selects which
	 * messages apply.
	 */
	XPArrayList getMsg(int iStartState, Platform os, ReturnValue ret);
	StartupTaskMessage[] getMsgArray();
}
