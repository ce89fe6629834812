/*
 * Immutable record of one startup step's outcome: step number, platform, result code, a short
 * message and a longer description, all set in the constructor and only read afterwards.
 */
package com.bea.baseappkit.startup.messages;

import com.bea.baseappkit.startup.notification.PT_STARTUP_RESULTCODES;
import com.plumtree.uiinfrastructure.util.Platform;

public class StartupTaskMessage 
{	
	private int m_taskstep=0;
	private Platform m_platform=null;
	private PT_STARTUP_RESULTCODES m_ret=null;
	private String m_errMessage="";
	private String m_errDescription="";
	
	/**
	 * Arguments are stored as given, so a null msg or desc replaces the empty-string default.
	 */
	public StartupTaskMessage(int stepid, Platform platformid, PT_STARTUP_RESULTCODES ret, String msg, String desc) 
	{
		  
		  m_taskstep=stepid;
		  m_platform=platformid;
		  m_errMessage=msg;
		  m_errDescription=desc;
		  m_ret=ret;
	}	
	
	
	public String getErrDescription() 
	{
		return m_errDescription;
	}

	public int getStepID() 
	{
		return m_taskstep;
	}
	
	public Platform getPlatform() 
	{
		return m_platform;
	}

	public String getErrMessage() 
	{
		return m_errMessage;
	}
	
	public PT_STARTUP_RESULTCODES  getRetval() 
	{
		return m_ret;
	}

	 @Override
	 public String toString() 
	 {
		 // Two lines, each ended with CRLF on any platform: the message, then the description
		 // indented six spaces.
		 return m_errMessage + "\r\n" + "      " + m_errDescription+ "\r\n";
	 }
}
