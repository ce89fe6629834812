package com.bea.alui.directory.backend.auth.plumtree;

import com.bea.alui.directory.backend.auth.IAuthenticator;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKJDBCFactory;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openkernel.openjdbc.IOKJDBCService;
import com.plumtree.remote.prc.IRemoteSession;
import com.plumtree.remote.prc.IUserManager;
import com.plumtree.remote.prc.PortalException;
import com.plumtree.remote.prc.RemoteSessionFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.naming.ConfigurationException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;

import org.apache.directory.shared.ldap.name.LdapDN;
import org.apache.directory.shared.ldap.name.Rdn;

/**
 * Authenticates users against underlying BEA ALI Portal installation. Authentication
 * is delegated to backend BEA ALI API Service.
 */
public class PlumtreeAuthenticator
	implements IAuthenticator
{
	private final IOKLogger logger = Config.getLogger(PlumtreeAuthenticator.class);

	/**
	 * Setting id queried in PTSERVERCONFIG by discoverApiService.
	 */
	private final int _PT_WSSERVER_SETTING  = 63; 

	private boolean isInitialized = false;
	
	/**
	 * Base DN for users. getLoginName strips the DN down to this suffix.
	 */
	private LdapDN rootSuffix = null;
	private String rootContext = null;
	
    private String ptapiURL = null;
    
    private IOKJDBCService _openJdbc = null;

	private final static String _NO_SERVICE_MSG   = "BEA ALI API Service is not available. Remote Service returned the following status:\n"; 

    private final static String _NULL_LOGIN_TOKEN_MSG = 
    			"Validation Error - Remote peer returned null login token.";
    private final static String _NULL_USER_MRG_MSG    = 
    			"Validation Error - Remote peer returned a valid login token  but an invalid User Manager. The application was unable to obtain numeric userid for the current user.";
    
	/**
	 * Intializes the Plumtree Authenticator.
	 * @param ctx   The LDAP Server configuration context object
	 * @throws ConfigurationException if a the user base DN and the URL of the BEA ALI API Service
     *         can not be determined from the config context object.
	 */
	public void init(Object ctx)
		throws NamingException, ConfigurationException
	{
		if(!(ctx instanceof IOKContext))
			throw new ConfigurationException("Invalid config context passed to PlumtreeAuthenticator.init() method. IOKContext expected.");
		
		// Repeat calls after a successful init do nothing. A failure anywhere below leaves the
		// flag false, so init can be retried.
		if(!isInitialized)
		{
            // Initialize the JDBC service
            _openJdbc = OKJDBCFactory.getInstance((IOKContext)ctx);
            
			// Find Base DN for Users
			rootSuffix = findUserBaseDN((IOKContext)ctx);
			// Lower-cased once here so getLoginName can do a case-insensitive suffix match on the
			// bind DN's string form.
			rootContext = rootSuffix.toString().toLowerCase();
	
			// Discover/Load API Service URL 
			ptapiURL = findApiService((IOKContext)ctx);
			// Init fails if the API service is not reachable at startup, not only at first bind.
			if(!validatePlumtreeUrl(ptapiURL))
				throw new ConfigurationException( "Unable to reach BEA ALI Authentication Service at (" + ptapiURL + ")."+
												  "Make sure the service is running and is reachable.");
			isInitialized = true;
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
	
	public void destroy()
	{
	}
	
	/**
	 * Checks if the given entry credentials matches the expected DN password.
	 * @param bindDN The user DN
	 * @param credentials    The DN password
	 * @param entry    The LDAP entry consisting the password is ignored by this
	 *                 implementation.
	 * @param    env The JNDI environment properties is ignored by this
	 *                       implementation.
	 * @return The numeric user id on successful bind, -1 if the DN is outside the user
	 *         namespace, -2 if authentication failed, -3 for a null/empty BindDN.
	 * @throws ServiceUnavailableException if the server cannot be reached for validate 
	 *         credentials.
	 * @throws NamingException if a serious directory exception occurs (such as invalid bind dn syntax,
	 		   unsupported encoding of credentials).
	 */
	public int bind(Name bindDN, Object credentials, Object entry,
		    		Map env) throws NamingException
	{
		// Stays -1 when the DN lies outside the user namespace and getLoginName returns null.
		int iUserId = -1;
		if(bindDN == null || bindDN.isEmpty())
		{
			logger.Warn("Unable to authenticate null/empty BindDN.");
			return -3;
		}
		
        // Non-LdapDN names are converted first. That conversion can throw NamingException for an
        // invalid DN.
        LdapDN loginPrincipal = (bindDN instanceof LdapDN)?(LdapDN)bindDN:
                                                           new LdapDN(bindDN);
		String loginName = getLoginName(loginPrincipal);
		
        if(loginName != null)
        {
            // Finally, do the login
            try 
            {
            	// Credentials must be a byte array. Any other type fails the cast with
            	// ClassCastException.
            	iUserId = doLogin( loginName, new String((byte[])credentials, "UTF8") );
            }
            catch(UnsupportedEncodingException utf8Ex)
            {
            	throw new NamingException("Unsupported Character encoding detected in the password field. Only UTF-8 is supported.");
            }
        }

        return iUserId;
	}
	
	/**
	 * Finds the user DN in the config object.
	 * @param ctx The LDAP Server configuration context
	 * @return A valid user DN (must not be null)
	 * @throws ConfigurationException if a base DN cannot be found
	 */
	private LdapDN findUserBaseDN(IOKContext ctx)
		throws ConfigurationException
	{
		LdapDN retVal = null;
		boolean bDefaults = false;
		try
		{
			// Discover rootDN for Users
            IOKComponent authModule = ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/authprovider");
			// An unparsable rootDN in the authprovider component, including the "INVALID" default,
			// switches to the RDBMS fallback below.
			retVal = new LdapDN(authModule.getSettingValue("rootDN", "INVALID").trim());
			
			// Warn if the user base DN does not use the default rdn "ou=users"
			if(retVal.isEmpty())
				bDefaults = true;
			else if(!retVal.getRdn().getUpName().equalsIgnoreCase("ou=users"))
				logger.Warn("User Base DN has supplied as " + retVal.getUpName() + ". " +
						    "Since the default rdn \"ou=users\" is not being used," +
						    " the server may not function properly without" +
						    " manually updating/running the SQL scripts.");
		}
		catch(InvalidNameException ne)
		{
			bDefaults = true;
		}

		if(bDefaults)
		{
			// Load RDBMS Backend module for default rootDN
            IOKComponent rdbmsModule = ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/rdbms");
            try
            {
            	// Example: an RDBMS rootDN of dc=example,dc=com gives ou=users,dc=example,dc=com.
            	retVal = new LdapDN("ou=users,"+rdbmsModule.getSettingValue("rootDN", "INVALID").trim());
            	logger.Info("User Base DN has been identified as " + retVal.getUpName());
           	}
    	 	catch(InvalidNameException ne)
    	 	{
    	 		throw new ConfigurationException("Unable to determine Base DN for Users." +
    	 										 "Make sure the rootDN setting in RDBMS module config is a valid LDAP name.");
    	 	}
		}
		
		return retVal;
	}

	/**
	 * Finds the URL of BEA ALI API Service.
	 * @param ctx   The LDAP Server configuration context object
	 * @return A valid URL that can be used to connect to the BEA ALI API Service.
	 * @throws ConfigurationException if the URL cannot be found
	 */
	private String findApiService(IOKContext ctx)
		throws ConfigurationException
	{
		String retVal = "";

		IOKComponent authModule = ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/authprovider");
		// A non-blank configured URL always wins over the value stored in the portal database.
		retVal = authModule.getSettingValue("ptapi:url", "").trim();
		
		if(retVal == null || retVal.length()<1)
		{
			// Try to discover the URL setting in the ALI Portal Installation
			logger.Info("BEA ALI Authentication Service URL was not supplied in config. Attempting to discover it from ALI Portal installation...");
			retVal = discoverApiService();
			if(retVal == null || retVal.length()<1)
				throw new ConfigurationException("Unable to discover BEA ALI Authentication Service URL from ALI Portal installation. Check your portal database settings in the config.");
		}
		else
		{
			logger.Warn("BEA ALI Authentication Service URL was specified in config file. The default setting in the ALI Portal installation will be ignored.");
		}
		
		return retVal;
	}
	
	/**
	 * Performs the actual task of discovering the BEA ALI Authentication Service
	 * url from the Portal Database. 
	 * @return A valid URL of the BEA ALI API Service, or null if no URL can be
	 *         found in the portal database.
	 */
	private String discoverApiService()
	{
		String retVal = null;
		Connection conn   = null;
		Statement  stmt   = null;
		ResultSet  rs     = null;
		
        try
        {
        	// Query the database to discover the setting
        	String sql = "SELECT VALUE FROM PTSERVERCONFIG WHERE SETTINGID=" + _PT_WSSERVER_SETTING;
        	
        	conn = _openJdbc.getDSConnection();
        	stmt = conn.createStatement();
        	rs= stmt.executeQuery(sql);
        	
        	// Only the first row is used. No row, or a SQLException, yields null, which
        	// findApiService turns into a ConfigurationException.
        	if(rs.next())
        		retVal = rs.getString(1);
        }
        catch(SQLException se)
        {
        	logger.Error(se, "A SQL Exception occured while discovering BEA ALI API Service URL.");
        }
        finally
        {
        	// Cleanup all references
			if ( (rs !=null) ) { try { rs.close();    } catch (Exception e1) {} rs = null; }
			// Closed in reverse order of opening. Close errors are swallowed so one failing close
			// does not skip the rest.
			if ( (stmt !=null) ) { try { stmt.close();  } catch (Exception e1) {} stmt = null; }
			if ( (conn !=null) ) { try { conn.close();  } catch (Exception e1) {} conn = null; }
        }
        
        return retVal;
	}
	
	/**
	 * Validates whether the BEA ALI Authentication Service can be reached at the specified URL.
	 * @param apiurl	The URL of the BEA ALI Authentication Service.
	 * @return	true if the BEA ALI Authentication Service can be reached, false otherwise.
	 */
	private boolean validatePlumtreeUrl(String apiurl)
	{
		boolean retVal = false;
		try
    	{
    		// Any exception other than PortalException, including a malformed URL, makes this
    		// return false.
    		IRemoteSession session = RemoteSessionFactory.getExplicitLoginContext( new URL(apiurl), "","");
            session.getAPIVersion();
            retVal = true;
        }
        catch ( PortalException e )
        {
        	// Because we used empty/invalid credentials to validate, a PortalException means that
        	// the BEA ALI API Service is reachable.
        	retVal = true;
        }
        catch ( Exception e )
        {
        	// The service is unreachable or the URL is invalid.
        }
        
		return retVal;	
	}
	
	/**
	 * Returns the user portion from the LDAP Dn.
	 * For example, if the bindDN is uid=jdoe,ou=corp,ou=users,dc=example,dc=com,
	 * this method returns corp\jdoe
	 * If the bindDN is not a subset of Alui user base DN (e.g. root dse
	 * or some other context), returns null.
	 * 
	 * @param loginPrincipal Complete LDAP DN with rdn and context
	 * @return The user portion in LDAP DN
	 */
	private String getLoginName(LdapDN loginPrincipal)
	{
    	// Plain case-insensitive string suffix test against the configured base, e.g.
    	// ou=users,dc=example,dc=com.
    	if(!loginPrincipal.toString().toLowerCase().endsWith(rootContext))
    	{
    		logger.Warn("Unable to bind user \"" + loginPrincipal + "\" from unrecognized root context." +
    					   " This LDAP server allows users from namespace \"" + rootSuffix + "\" only.");
    		return null;
    	}
    	
		// RDN index 0 is the rightmost component. The leftmost RDN's value seeds the name, then
		// the loop walks right until it meets the base's leading RDN.
		Rdn rootRdn = rootSuffix.getRdn();
    	int nRdns = loginPrincipal.size();
    	String loginName = (String)loginPrincipal.getRdn(nRdns-1).getValue();
    	// Example: uid=jdoe,ou=corp,ou=users,dc=example,dc=com has 5 RDNs. The name starts as
    	// jdoe, i=3 gives corp\jdoe, and i=2 matches ou=users and stops. Index 0 is never
    	// examined.
    	for(int i = nRdns-1-1; i>0; i--)
    	{
    		Rdn rdn = loginPrincipal.getRdn(i);
    		if(rootRdn.equals(rdn))
    			break;
    		loginName = rdn.getValue() + "\\" + loginName;
    	}
    	
    	return loginName;
	}
	
	/**
	 * Validates the given user credentials against the Plumtree login server.
	 * @param login The username to login (in domain\loginname format).
	 * @param password The password for the login name.
	 * @return The numeric user id of the authenticated user, or -2 if
	 *         authentication failed.
	 * @throws NamingException if a fatal error occurs while authenticating.
	 */
	private int doLogin(String login, String password)
		throws NamingException
	{
		// Overwritten on every path that returns. Failures either set -2 or throw.
		int iUserId = -1;
		
		try 
        {
            IRemoteSession session = RemoteSessionFactory.getExplicitLoginContext( new URL(ptapiURL), login, password );
            if ( session.getLoginToken() == null )
            {
            	// A missing token or user manager is treated as a fatal error, not as failed
            	// credentials.
            	throw new NamingException(_NULL_LOGIN_TOKEN_MSG);
            }
            IUserManager userManager = session.getUserManager();
            if ( userManager == null )
            {
            	throw new NamingException(_NULL_USER_MRG_MSG);
            }

            iUserId = userManager.getCurrentUserID();
        }
        catch ( PortalException e )
        {
            // Authentication failed
        	logger.Warn(e, "Authenticate failed for BEA ALI portal user '" + login + "'");
        	// Rejected credentials are reported as the status code -2, not as an exception.
        	iUserId = -2;
        }
        catch ( MalformedURLException e )
        {
        	String sMsg = _NO_SERVICE_MSG + e.getMessage();
        	// URL and transport failures both surface as ServiceUnavailableException carrying the
        	// remote message.
        	throw new ServiceUnavailableException(sMsg);
        }
        catch ( RemoteException e )
        {
        	String sMsg = _NO_SERVICE_MSG + e.getMessage();
        	throw new ServiceUnavailableException(sMsg);
        }
        catch(NamingException e)
        {
        	throw e;
        }
        
        return iUserId;
	}
}
