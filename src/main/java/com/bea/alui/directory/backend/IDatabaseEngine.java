/*
 * Declares the contract for a directory data source: fetching one entry's attributes by name, and
 * running a filtered search under a base DN with search controls and an environment map.
 */
package com.bea.alui.directory.backend;

import java.util.Map;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

import org.apache.directory.shared.ldap.filter.ExprNode;

/**
 * An interface to Portal Directory Service backend
 * 
 */
public interface IDatabaseEngine
{
    /**
     * These values match those accepted by the JNDI java.naming.ldap.derefAliases environment
     * property.
     */
    public static final String ALWAYS = "always";
    public static final String NEVER = "never";
    public static final String FINDING = "finding";
    public static final String SEARCHING = "searching";
    
    Attributes lookup(Name target, boolean isAllUser, String[] userAttrs)
        throws NamingException;
    
    /**
     * Returns a raw NamingEnumeration, unlike IBackend.search, which is typed to SearchResult.
     */
    NamingEnumeration search(Name baseDN, ExprNode exprNode, 
                             SearchControls searchCtls, Map env)
        throws NamingException;
}
