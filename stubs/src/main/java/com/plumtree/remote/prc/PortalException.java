// Stand-in for the portal remote API's checked exception (com.plumtree.remote.prc.PortalException):
// the portal refused the request, e.g. a bad login or password.
package com.plumtree.remote.prc;

public class PortalException extends Exception
{
	public PortalException(String message)
	{
		super(message);
	}
}
