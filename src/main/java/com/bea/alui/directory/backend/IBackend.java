package com.bea.alui.directory.backend;

import java.util.Map;

import javax.naming.ConfigurationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.directory.shared.ldap.filter.ExprNode;
import org.apache.directory.shared.ldap.name.LdapDN;

/**
 * An interface for a specialized Backend for LDAP server.
 */
public interface IBackend {
	
    /**
     * Returns true if the backend has been successfully initialized
     * @return true if the backend has been successfully initialized.
     */
	boolean isInitialized();

    /**
     * Initializes the specialized backend with a configuration context.
     * @param ctx The Opekernel context object
     * @throws NamingException if a naming exception occurs while initializing the backend.
     */
    void init(Object ctx) throws NamingException;
    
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
    int bind(LdapDN bindDN, Object principal, Object entry, Map environment) throws NamingException, ConfigurationException;
    
    /**
     * Searches the DIT based on given search criteria.
     * 
     * @param baseDN The The search base DN
     * @param filter Search filter
     * @param searchCtls The search controls
     * @param env Environment
     * @return A <code>NamingEnumeration</code> consisting of SearchResult objects
     * @throws NamingException  if this call encountered an error while searching
     */
    NamingEnumeration<SearchResult> search(LdapDN baseDN, 
										   ExprNode filter, SearchControls searchCtls, Map env)
        		throws NamingException;
}
