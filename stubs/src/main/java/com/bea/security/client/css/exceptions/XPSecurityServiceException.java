// Stand-in for the outside security service's policy API: a refused or failed service call.
package com.bea.security.client.css.exceptions;

public class XPSecurityServiceException extends Exception
{
	public XPSecurityServiceException(String message)
	{
		super(message);
	}

	public XPSecurityServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
