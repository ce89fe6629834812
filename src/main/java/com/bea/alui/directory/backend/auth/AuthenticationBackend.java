package com.bea.alui.directory.backend.auth;

import com.bea.alui.directory.backend.IBackend;
import com.bea.alui.directory.backend.auth.plumtree.PlumtreeAuthenticator;
import com.bea.alui.directory.backend.auth.trivial.AlwaysFalseAuthenticator;
import com.bea.alui.directory.backend.auth.trivial.AlwaysTrueAuthenticator;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Map;

import javax.naming.ConfigurationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.directory.shared.ldap.filter.ExprNode;
import org.apache.directory.shared.ldap.name.LdapDN;

/**
 * A common backend for authentication tasks. This backend does not support any
 * search operations.
 */
public class AuthenticationBackend
	implements IBackend
{
	/**
	 * Logger for the provider-choice warnings and for init failures, which are logged before being
	 * rethrown.
	 */
	private final IOKLogger logger = Config.getLogger(AuthenticationBackend.class);

	/**
	 * Set only after the provider has been loaded and its own init has returned without throwing.
	 */
	private boolean isInitialized = false;
	private IAuthenticator authProvider = null;
	
	/**
	 * A no-arg constructor.
	 */
	public AuthenticationBackend()
	{
		// Leaves the backend uninitialized; init must be called before bind.
		super();
	}
	
	/**
	 * Intializes the backend with a configuration context.
	 * @param ctx The Opekernel context object
	 * @throws NamingException if a naming exception occurs while initializing the backend.
	 */
	public AuthenticationBackend(IOKContext ctx)
		throws NamingException
	{
		// Any failure here propagates, so a constructed instance is always initialized.
		init(ctx);
	}
	
	/**
	 * Loads and initializes the configured authentication provider.
	 * @param ctx The Opekernel context object
	 * @throws ConfigurationException if the provider class cannot be loaded or instantiated
	 */
	public void init(Object ctx)
		throws NamingException, ConfigurationException
	{
		// The type check comes before the isInitialized guard, so a wrong context type throws even
		// after a successful init.
		if(!(ctx instanceof IOKContext))
			throw new ConfigurationException("Invalid config context passed to AuthenticationBackend.init() method. IOKContext expected.");
		
		// Repeat calls after a successful init do nothing. A failed init leaves the flag false, so
		// it can be retried.
		if(!isInitialized)
		{
			IOKComponent authModule = ((IOKContext)ctx).getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/authprovider");
			// The default is an empty name. Class.forName("") throws ClassNotFoundException, and
			// the handler reports that as a missing setting.
			String providerClass = authModule.getSettingValue("providerClass", "");
			try
			{
				String sAuthenticator = "BEA ALI Authentication Service";
				// A class that does not implement IAuthenticator fails the cast with
				// ClassCastException, which the generic handler below reports.
				authProvider = (IAuthenticator) Class.forName(providerClass).newInstance();
				// The provider is assigned before its init runs. If init throws, the field holds
				// an uninitialized provider while isInitialized stays false.
				authProvider.init(ctx);
				// These are instanceof checks, so subclasses of the trivial authenticators also
				// get these warnings. PlumtreeAuthenticator is the only class logged without a
				// warning.
				if(authProvider instanceof AlwaysTrueAuthenticator)
				{
					sAuthenticator = "\"AlwaysTrue\"";
					logger.Warn("Authentication provider has been configured as "+
								 "\"AlwaysTrueAuthenticator\". All bind operations against the LDAP server will be "+
								 "PERMITTED. If this is intentional, you should also disable access control by setting "+
								 "\"query:acl:enabled\" to false. If this is not desired, specify a different providerClass.");
				}
				else if(authProvider instanceof AlwaysFalseAuthenticator)
				{
					sAuthenticator = "\"AlwaysFalse\"";
					logger.Warn("Authentication provider has been configured as "+
								 "\"AlwaysFalseAuthenticator\". All bind operations against the LDAP server will be "+
								 "DENIED. If this is not desired, specify a different providerClass.");
				}
				else if(!(authProvider instanceof PlumtreeAuthenticator))
				{
					sAuthenticator = "Custom";
					logger.Warn("The server application has been configured to use a "+
								" custom authentication provider \""+authProvider.getClass().getName()+"\"." +
								" If this is not desired, specify a different providerClass.");
				}
				// Only reached after the provider's init succeeded.
				isInitialized = true;
				logger.Action("Authentication subsystem initialized with " + sAuthenticator + " backend.");
			}
			catch(ClassNotFoundException ce)
			{
				String sMsg;
				// A null name reaches the generic handler, since Class.forName(null) throws
				// NullPointerException. Only an empty or blank name can arrive here.
				if(providerClass == null || providerClass.trim().length()==0)
					sMsg = "Authentication provider class name has not been supplied. Please check your config.";
				else
					sMsg = "Unable to load authtication provider Java class \""+providerClass+
						   "\". Please make sure the class is in the path.";
				logger.Error(ce, sMsg);
				throw new ConfigurationException(sMsg);
			}
			catch(InstantiationException ie)
			{
				String sMsg = "Unable to instantiate authtication provider Java class \""+providerClass+
							  "\". Please make sure the class is not an abstract class and has a nullary constructor.";
				logger.Error(ie , sMsg);
				throw new ConfigurationException(sMsg);
			}
			catch(IllegalAccessException ae)
			{
				String sMsg = "Unable to instantiate authtication provider Java class \""+providerClass+
							  "\". Please make sure the class has a nullary constructor.";
				logger.Error(ae , sMsg);
				throw new ConfigurationException(sMsg);
			}
			catch(Exception e)
			{
				// This also catches NamingException and ConfigurationException thrown by the
				// provider's init. Both are rethrown as a new ConfigurationException with this
				// message, and the original is only logged.
				String sMsg;
				if(providerClass == null || providerClass.trim().length()==0)
					sMsg = "Authentication provider class name has not been supplied. Please check your configuration.";
				else
					sMsg = "Unable to instantiate authtication provider Java class \""+providerClass+
						   "\". Please check your configuration and ensure that jvm has permission to instantiate this class.";

				logger.Error(e, sMsg);
				throw new ConfigurationException(sMsg);
			}
		}
	}

	/**
	 * Returns true if this backend has been initialized
	 * @return True if this backend has been initialized
	 */
	public boolean isInitialized()
	{
		return isInitialized;
	}
	
	/**
	 * Nothing is held that needs releasing.
	 */
	public void destroy()
	{
	}
	
	/**
	 * Delegates the bind operation to the configured authentication provider.
	 * @param principal The user DN
	 * @param credentials The DN password
	 * @param entry The LDAP entry consisting the password
	 * @param env Environment
	 * @return A status code indicating the result of the operation.
	 * @throws NamingException if a serious directory exception occurs (such as invalid bind dn syntax)
	 */
	public int bind(LdapDN principal, Object credentials, Object entry,
		    		Map env) throws NamingException
	{
		// Requires a successful init; before that authProvider is null. The provider's status code
		// is returned unchanged.
		return authProvider.bind(principal, credentials, entry, env);
	}

	/**
	 * Searches the DIT based on given search criteria. Since this backend is solely for
	 * authentication, this call will always throw a NamingException.
	 * 
	 * @param baseDN The The search base DN
	 * @param filter Search filter
	 * @param searchCtls The search controls
	 * @param env Environment
	 * @return A <code>NamingEnumeration</code> consisting of SearchResult objects
	 * @throws NamingException  Always throws this exception as this operation is invalid for
	 *                          the current backend
	 *                            
	 */
    public NamingEnumeration<SearchResult> search(LdapDN baseDN, 
												  ExprNode filter,
												  SearchControls searchCtls, 
												  Map env)
        throws NamingException
    {
    	// Thrown regardless of arguments, even when the backend is uninitialized.
    	throw new NamingException("Invalid Backend for search() operation.");
	}
}
