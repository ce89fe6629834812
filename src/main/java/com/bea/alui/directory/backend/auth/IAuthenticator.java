package com.bea.alui.directory.backend.auth;

import java.util.Map;

import javax.naming.ConfigurationException;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * A plugin interface to customize LDAP server to authenticate users based
 * on supplied BindDN and password.
 *
 */
public interface IAuthenticator 
{
	/**
	 * Initializes the specialized backend with a configuration context.
	 * @param ctx   The LDAP Server configuration context object
	 * @throws NamingException if a naming exception occurs while initializing the backend.
	 * @throws ConfigurationException if the expected configuration entries have not been
	 *         supplied to this authenticator.
	 */
    void init(Object ctx) throws NamingException, ConfigurationException;
    
    /**
     * Binds a client to the server with given credentials.
     * @param bindDN The DN to bind the client with
     * @param principal The credentials (password) for the DN 
     * @param entry The entry whose password needs to be verified
     * @param environment Environment
     * @return A status code indicating the result of the operation.
     * @throws NamingException if this call cannot bind the user to the server for any reason, such
     * as invalid credentials, unsupported mechanism.
     */
    int bind(Name bindDN, Object principal, Object entry, Map environment) throws NamingException;
}
