// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// the unchecked failure of the service or of its client settings.
package com.plumtree.security;

public class SecurityServiceException extends RuntimeException
{
	public SecurityServiceException(String message)
	{
		super(message);
	}

	public SecurityServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
