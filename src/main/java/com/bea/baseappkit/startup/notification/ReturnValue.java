/*
 * Carries a startup result code, a message and an optional exception from one operation back to
 * its caller; all three are set once in the constructor and only read afterwards.
 */
package com.bea.baseappkit.startup.notification;

import com.plumtree.openfoundation.util.XPException;

public class ReturnValue 
{
	private PT_STARTUP_RESULTCODES m_result=null;
	private String m_resultMsg="";
	private XPException m_exception=null;
	
	public ReturnValue( PT_STARTUP_RESULTCODES code, String msg, XPException e) 
	{
		m_result = code;
		m_resultMsg = msg;
		m_exception = e;
	}
	
	public String getMsg() 
	{
		return m_resultMsg;
	}
	
	public PT_STARTUP_RESULTCODES getResultCode() 
	{
		return m_result;
	}
	
	public XPException getException() 
	{
		return m_exception;
	}
}
