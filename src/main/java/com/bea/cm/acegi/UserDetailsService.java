package com.bea.cm.acegi;

import com.bea.cm.util.RepositoryUtility;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.config.IOKSetting;
import com.plumtree.openkernel.exceptions.OKConfigIllegalAccessException;
import com.plumtree.openkernel.exceptions.OKConfigInvalidNameException;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;
import com.plumtree.openkernel.exceptions.OKConfigUninitializedSettingException;
import com.plumtree.openkernel.factory.OKConfigFactory;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.User;
import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;

/**
 * This class loads the details for the username and password taken from
 * the security element from the OpenConfig repository.
 * 
 * <p>It is assumed that there is only one user so this implementation does
 * not pull the details from a database.</p>
 * 
 * @see org.acegisecurity.userdetails.UserDetails
 */
public class UserDetailsService implements org.acegisecurity.userdetails.UserDetailsService
{	
	private final Log log = LogFactory.getLog(getClass());
	
    /**
     * Lookup the details for a given username and password taken from the
     * security element in the OpenConfig repository.
     * 
     * <p>The OpenConfig repository path is looked up in a system property named
     * com.bea.cm.SettingsConfigPath.  The assumption is that the OpenConfig
     * repository already exists.</p>
     *
     * @throws UsernameNotFoundException thrown if details could not be found for the user
     * @throws DataAccessException
     *
     */
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException
    {		
    	// The property is read on every lookup, so a changed repository path takes effect at the
    	// next login.
    	String openConfigRepositoryPath = System.getProperty("com.bea.cm.SettingsConfigPath");
    	
        // An unset and an empty property are treated alike. Both surface as
        // UsernameNotFoundException, which Acegi reports as a failed login.
        if (openConfigRepositoryPath == null || openConfigRepositoryPath.length() == 0)
        {
            log.error("!!! System Property com.bea.cm.SettingsConfigPath not set.");
        
            throw new UsernameNotFoundException
                ("!!! System Property com.bea.cm.SettingsConfigPath not set.");
        }
        
        openConfigRepositoryPath = RepositoryUtility.stripQuotationChars(openConfigRepositoryPath);
        
        if (log.isDebugEnabled())
        {
            log.debug("### OpenConfig Repository Path: "+openConfigRepositoryPath);
        }

        IOKConfig openConfig = null;

        try {
        	String cmUsernameVal = "";
        	String cmPasswordVal = "";
        	
    		// A new config instance is created on each call, so the stored credentials are read
    		// fresh for every authentication.
    		openConfig = OKConfigFactory.createConfigInstance(openConfigRepositoryPath);
    		IOKContext cmContext = openConfig.getContext("CM:Security");
    		IOKComponent cmComponent = cmContext.getComponentByType("http://www.plumtree.com/config/component/types/config-manager/security");
    		
    		IOKSetting cmUsername = cmComponent.getSetting("username");
            IOKSetting cmPassword = cmComponent.getSetting("password");
            
            cmUsernameVal = cmUsername.getStringValue();
            cmPasswordVal = cmPassword.getStringValue();
            
            
        	// The name is matched without regard to case. The returned User carries the stored
        	// name, not the one that was typed.
        	if (username.equalsIgnoreCase(cmUsernameVal))
        	{
                
                // The password is stored encrypted and decrypted only after the name matches. The
                // User is built with the plain value.
                cmPasswordVal = RepositoryUtility.decrypt(cmPasswordVal);
        		
        		// The four flags mark the account as enabled, not expired, credentials not expired
        		// and not locked. The single user always gets ROLE_ADMIN and no other authority.
        		User user = new User(cmUsernameVal, cmPasswordVal, true, true, true, true,
                        new GrantedAuthority[] { new GrantedAuthorityImpl("ROLE_ADMIN") });
        		
        		return user;
        	}
    					
		} catch (OKConfigInvalidNameException okCINE) {
			log.error(okCINE);
			
		} catch (OKConfigItemNotFoundException okCINFE) {
			log.error(okCINFE);
			
		} catch (OKConfigIllegalAccessException okCIAE) {
			log.error(okCIAE);
			
		} catch (OKConfigUninitializedSettingException okCUSE) {
			log.error(okCUSE);
		}
    	
		// This is reached both on a name mismatch and after any of the four config exceptions is
		// logged. The caller cannot tell them apart.
		throw new UsernameNotFoundException("!!!Error loading details for user ("+username+").");
    }
}
