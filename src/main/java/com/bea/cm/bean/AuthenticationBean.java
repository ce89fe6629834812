package com.bea.cm.bean;

import com.bea.cm.tag.CMFunctions;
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

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.acegisecurity.Authentication;
import org.acegisecurity.AuthenticationManager;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.ui.WebAuthenticationDetails;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * This class retrieves the username and password from the login page
 * and authenticates these from the security element in the
 * OpenConfig repository.
 * 
 * <p>It is assumed that there is only one user so this implementation does
 * not pull the details from a database.</p>
 */
public final class AuthenticationBean
{
    /** Logger */
    private static final Log log = LogFactory.getLog(AuthenticationBean.class);
    
    /** Username string */
    private String username;
    
    /** Password string */
	private String password;
		
	/** AuthenticationManager */
	private AuthenticationManager authenticationManager;
	

    /**
     * Gets the password from input on the modify password page
     * 
     * @return String representing the password
     */
	public String getPassword()
	{
		return password;
	}
	
	/**
     * Sets the password to be the input on the modify password page
     * 
     * @param password String of the password
     */
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	/**
     * Gets the username from input on the login page.
     * 
     * <p>The assumption is that only one user and this
     * username should match that in Acegi.</p>
     * 
     * @return String representing username
     */
	public String getUsername()
	{
		return username;
	}
	
	/**
     * Sets the user name to be the input on the login page
     * 
     * @param username String of the plain user name
     */
	public void setUsername(String username)
	{
		this.username = username;
	}
	
    /** 
     * Validate the original password; marks the input invalid if it does not authenticate.
     * 
     * @param context {@link FacesContext}
     * @param component {@link UIComponent}
     * @param value <code>Object</code> containing the value that needs to be validated
     */
	
	public void validateOldPassword(FacesContext context,
			                        UIComponent component,
			                        Object value)
	{
		// cast the incoming component to it's actual class
        if (component instanceof UIInput)
        {
            // Components that are not a UIInput are skipped without validation or message.
            UIInput input = (UIInput)component;
            
            // get the last username and the old password entered by the user
            username = (String) context.getExternalContext().getSessionMap().get("ACEGI_SECURITY_LAST_USERNAME");
        	// The username comes from the session attribute that authenticate() writes on success.
        	// This overwrites both bean fields, and changePassword later encrypts whatever
        	// password holds at that time.
        	password = (String)value;
        	
        	// try to authenticate the old username and password
        	String result = authenticate();
        	
        	// if login fails, password is bad, set message and input to invalid
        	if (result.equals("failure"))
        	{
        		// authenticate() has already added its own global error message, so a failed check
        		// shows both that message and this field message.
        		String msg = CMFunctions.getLocaleString("validateOldPasswordFailed");
            	FacesMessage message = new FacesMessage(msg);
                message.setSeverity(FacesMessage.SEVERITY_ERROR);
                context.addMessage(input.getClientId(context), message);
                input.setValid(false);
        	}
        	
            
        }
	}
	
    /** 
     * Validate the new password if the passwords match.
     * 
     * @param context {@link FacesContext}
     * @param component {@link UIComponent}
     * @param value <code>Object</code> containing the value that needs to be validated
     */
	public void validateNewPassword(FacesContext context,
            UIComponent component,
            Object value)
	{
		// Ensure the new password and its confirmation match
		Assert.isInstanceOf(UIInput.class, component);
		// Assert throws IllegalArgumentException if the component is not a UIInput.
		RepositoryUtility.validatePasswordsMatch(context, (UIInput)component, value);
	}

    /** 
     * Change the password
     * 
     * @return <code>String</code> representing navigation action
     */
	public String changePassword()
	{
		String openConfigRepositoryPath = System.getProperty("com.bea.cm.SettingsConfigPath");
			
		if (openConfigRepositoryPath == null || openConfigRepositoryPath.length() == 0)
		{
		    log.error("!!! System Property com.bea.cm.SettingsConfigPath not set.");
		  
		    // The same lookup rule as UserDetailsService applies. A missing path throws out of
		    // this action instead of returning an outcome.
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
			
			// create a config object
			openConfig = OKConfigFactory.createConfigInstance(openConfigRepositoryPath);
			
			// get the context and component for the security element
			IOKContext cmContext = openConfig.getContext("CM:Security");
			IOKComponent cmComponent = cmContext.getComponentByType("http://www.plumtree.com/config/component/types/config-manager/security");
			
			// get the password attribute
			IOKSetting cmPassword = cmComponent.getSetting("password");
			
			// set the password to be the encrypted version of the new password
			cmPassword.setValue(RepositoryUtility.encrypt(password));
			
			// save the new encrypted password
			openConfig.save(openConfigRepositoryPath);
			
			// This is reached only after the save succeeds. Any of the four config exceptions is
			// logged and falls through to the empty outcome.
			return "confirm_change";
    					
		} catch (OKConfigInvalidNameException okCINE) {
			log.error(okCINE);
	          
		} catch (OKConfigItemNotFoundException okCINFE) {
			log.error(okCINFE);
	          
		} catch (OKConfigIllegalAccessException okCIAE) {
			log.error(okCIAE);
	          
		} catch (OKConfigUninitializedSettingException okCUSE) {
			log.error(okCUSE);
		}
	    
		return "";
		
	}

    /** 
     * Sign in to acegi for authentication to login.
     * 
     * @return <code>String</code> that indicates the outcome of the navigation
     */
	public String authenticate() 
	{	
		// default the outcome to failure
		String outcome = "failure";
		// Any exception, including rejected credentials, maps to "failure" plus a global message.
		// Session state is written only after authenticate() succeeds.
		try 
		{
			// ensure we're logging in as the current username
			String user = getUsername();
			String pass = getPassword();
			
			// Perform the actual authentication by passing it to the manager
			UsernamePasswordAuthenticationToken authReq = 
					new UsernamePasswordAuthenticationToken(user, pass);
			
			// Attach the request details to the authentication request
			HttpServletRequest request = getRequest();
			// The details record the request's remote address and session id along with the
			// credentials.
			authReq.setDetails(new WebAuthenticationDetails(request));
			
			// The no-argument getSession creates a session if none exists.
			HttpSession session = request.getSession();
			  
			// This throws on bad credentials, so the context and session attributes below are set
			// only for a successful login.
			Authentication auth = getAuthenticationManager().authenticate(authReq);
			SecurityContext sContext = SecurityContextHolder.getContext();
			sContext.setAuthentication(auth);
			
			// Store the username and SecurityContext in the session
			session.setAttribute("ACEGI_SECURITY_LAST_USERNAME", user);
			// The context is stored under the key Acegi's session integration reads, so later
			// requests stay authenticated.
			session.setAttribute("ACEGI_SECURITY_CONTEXT", sContext);
			
			// Remove session timed out attribute, if it exists
			session.removeAttribute("sessionTimedOut");
	
			// success
			outcome = "success";
		
		} catch (Exception e) {
			outcome = "failure";
			FacesContext context = FacesContext.getCurrentInstance();
			String msg = CMFunctions.getLocaleString("authenticationFailed");
			FacesMessage message = new FacesMessage(msg);
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			context.addMessage(null, message);
		}
		return outcome;
	}

    /** 
     * Logs the user out
     */
	public static void logout() 
	{
		// Passing false means logout never creates a session just to discard it.
		HttpSession sess = getRequest().getSession(false);
		if (sess != null) 
		{
			// Manually unbind SecurityContext
			sess.removeAttribute("ACEGI_SECURITY_CONTEXT"); 
			sess.removeAttribute("sessionTimedOut");
			// The context bound to the current thread is cleared too. Removing the session
			// attribute alone would leave the rest of this request authenticated.
			SecurityContextHolder.clearContext();
			sess.invalidate();
		}
	}

    /** 
     * Gets the HTTP servlet request
     * 
     * @return {@link HttpServletRequest}
     */
	private static HttpServletRequest getRequest() 
	{
		// This is valid only during a JSF request, because FacesContext.getCurrentInstance()
		// returns null outside one.
		return (HttpServletRequest)
			FacesContext.getCurrentInstance()
			.getExternalContext()
			.getRequest();
	}

    /** 
     * Gets the authentication manager
     * 
     * @return {@link AuthenticationManager}
     */
	public AuthenticationManager getAuthenticationManager() 
	{
		return authenticationManager;
	}

    /** 
     * Sets the authentication manager
     * 
     * @param authenticationManager {@link AuthenticationManager}
     */
	@Required
	public void setAuthenticationManager(AuthenticationManager authenticationManager) 
	{
		this.authenticationManager = authenticationManager;
	}
}
