// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// thrown when a user name and password, or a login token, are refused.
package com.plumtree.security;

public class AuthenticationException extends Exception
{
	public AuthenticationException(String message)
	{
		super(message);
	}
}
