/*
 * Both methods return the authenticated user; AluiHttpBasicAuth treats a null result as failure.
 */
package com.bea.alui.remoting.security.auth;

import com.bea.alui.remoting.rest.impl.AluiUser;

/**
 * Authentication backend used by the remoting security guards, either by
 * login token or by user name and password.
 * 
 *  */
public interface IRemotingSecurity {
	
		public AluiUser authenticate(String userName,String password);
		public AluiUser authenticate(String token);
}
