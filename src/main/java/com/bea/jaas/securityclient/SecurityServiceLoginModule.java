/*
 * Implements a JAAS login module that checks a user name and password against a remote jacc
 * session service over HTTP. The JAAS framework calls initialize, then login, then commit or
 * abort, and later logout. initialize reads the module options and uses OpenConfigOpener to build
 * the service URL, the logger and the HTTP service. login gathers credentials through the callback
 * handler and stores the decoded password in CredentialVault under the user name plus a random
 * key. It then sends the user name and key to the service, and a 200 response counts as success.
 * commit adds user and role principals to the Subject, and logout removes them. The URL, logger
 * and HTTP service are static and shared by all instances.
 */
package com.bea.jaas.securityclient;

import com.plumtree.openfoundation.util.XPEncoding;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.web.XPHttpUtility;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.exceptions.OKHttpException;
import com.plumtree.openkernel.factory.OKHttpFactory;
import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.http.IOKHttpRequest;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.IOKHttpSession;
import com.plumtree.openkernel.http.IOKRequestWaiter;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.openkernel.http.OKHttpRequestState;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.security.Principal;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class SecurityServiceLoginModule implements LoginModule
{
    // Timeout used for the http request to the jacc session service
    private static final int TIMEOUT = 20000;
    /**
     * Component type looked up in the EAS context; the two setting keys below are read from that
     * component to choose the scheme and port.
     */
    private static final String EAS_COMPONENT_URI = "http://www.plumtree.com/config/component/types/appconfig";
    private static final String EAS_SETTING_HTTPENABLED = "EAS:httpEnabled";
    private static final String EAS_SETTING_HTTPPORT = "EAS:httpport";

    /**
     * Appended to m_jacc_url to form the request path of the session service.
     */
    public static final String jacc_node_url_pattern = "/jacc/session";

    /**
     * Query parameter names; the password parameter carries the random vault key, not the real
     * password.
     */
    public static final String username_arg = "username";
    public static final String password_arg = "password";

    /**
     * Static, so the first initialize that finds a usable application context creates these for
     * every later instance.
     */
    private static IOKHttpService m_httpService = null;
    private static IOKLogger m_logger = null;

    /**
     * Static: once any instance sets a non-empty URL, each later initialize keeps it and ignores
     * its own jacc_url option.
     */
    private static String m_jacc_url = "";

    // initial state
    private Subject m_subject = null;
    private CallbackHandler m_callbackHandler = null;
    private boolean m_debug = false;
    private String m_jacc_host = "";
    private String m_jacc_path = "";
    private String m_openconfig_eas_context= "";
    private String m_openconfig_application_context = "";
    private String m_role_str = "";

    /**
     * Set by login and read by commit and abort to decide which cleanup applies.
     */
    private boolean m_auth_succeeded = false;
    private boolean m_commitSucceeded = false;

    private String m_username = null;
    /**
     * Held as a char array so it can be overwritten with spaces once it is no longer needed.
     */
    private char m_password[] = null;

    private Principal m_userPrincipal = null;
    /**
     * Role principals that commit adds to the Subject and logout removes; login fills it only
     * while it is empty, so repeated logins on one instance add the role once.
     */
    private Collection<Principal> m_authenticatedRoles = new Vector<Principal>();

    // initialize any state bound to this Login Module instance
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
    {
        m_subject = subject;
        m_callbackHandler = callbackHandler;
        // Debug logging is on only when the option equals "true" in any letter case; a missing
        // option gives false.
        m_debug = "true".equalsIgnoreCase((String) options.get("debug"));
        if (null != m_jacc_url && !m_jacc_url.equals("")){
            // no op; keep the existing url intact.
        } else {
            m_jacc_url = (String) options.get("jacc_url");
        }
        m_jacc_host = (String ) options.get("jacc_host");
        m_jacc_path = (String ) options.get("jacc_path");
        m_openconfig_eas_context = (String) options.get("openconfig_eas_context");
        m_openconfig_application_context = (String) options.get("openconfig_application_context");
        m_role_str = (String) options.get("role");

        // With no explicit URL, the scheme and port come from the EAS component, and host and path
        // come from the options.
        if (null != m_jacc_url && !m_jacc_url.equals("")){
            // no op; keep the existing url intact.
        } else {
            // construct jacc url from eas config values in OpenConfig
            IOKContext easContext = OpenConfigOpener.getOKContext(m_openconfig_eas_context);
            if (null != easContext){
                IOKComponent easComponent = OpenConfigOpener.getOKComponent(easContext, EAS_COMPONENT_URI);
                //check if http or https is enabled
                boolean useHttp = easComponent.getSettingValue(EAS_SETTING_HTTPENABLED, false);
                //get the port
                int port = easComponent.getSettingValue(EAS_SETTING_HTTPPORT, 11910);
                //construct the url
                if (useHttp){
                    m_jacc_url="http://" + m_jacc_host + ":" + port + "/" + m_jacc_path;
                } else {
                    m_jacc_url="https://" + m_jacc_host + ":" + port + "/" + m_jacc_path;
                }
            }
        }

        //if no default role is configured, then set a default of 'app_user'
        if (null == m_role_str || m_role_str.equals("")) {
            m_role_str = "app_user";
        }

        // the logger and the http service are shared by all instances
        if ((null == m_logger || null == m_httpService)){
            IOKContext applicationContext = OpenConfigOpener.getOKContext(m_openconfig_application_context);

            if (applicationContext != null)
            {
                IOKLogService loggingService = OKLogFactory.getInstance(applicationContext);
                IOKLogComponent openlogComponent = loggingService.GetComponent("JAAS Authentication");
                m_logger = loggingService.GetLogger(openlogComponent, com.bea.jaas.securityclient.SecurityServiceLoginModule.class);

                m_httpService = OKHttpFactory.getInstance(applicationContext);
            }
        }
    }

    // perform authentication against the credentials supplied
    // through the callback handler.
    public boolean login() throws LoginException
    {
        // prompt for a user name and password
        if (m_callbackHandler == null)
        {
            if (null!=m_logger){
                m_logger.Error("SecurityServiceLoginModule:login No CallbackHandler available to garner authentication information from the user");
            }
            throw new LoginException("Error: no CallbackHandler available " + "to garner authentication information from the user");
        }

        // The handler fills the name and password callbacks in one handle call.
        Callback[] callbacks = new Callback[2];
        callbacks[0] = new NameCallback("user name: ");
        callbacks[1] = new PasswordCallback("password: ", false);

        try
        {

            // prompt for the user name
            m_callbackHandler.handle(callbacks);
            m_username = ((NameCallback) callbacks[0]).getName();

            // prompt for the password
            char[] tmpPassword = ((PasswordCallback) callbacks[1]).getPassword();

            // A null password becomes an empty array, so the copy below and the later String
            // conversion work on it.
            if (tmpPassword == null)
            {
                // Treat a NULL password as an empty password.
                tmpPassword = new char[0];
            }

            // The password is copied before the callback's own array is cleared, so this module
            // keeps the only copy.
            m_password = new char[tmpPassword.length];
            System.arraycopy(tmpPassword, 0, m_password, 0, tmpPassword.length);

            ((PasswordCallback) callbacks[1]).clearPassword();

        }
        catch (IOException ioe)
        {
            if (null!=m_logger){
                m_logger.Error("SecurityServiceLoginModule:login An error occured while trying to log in.",ioe);
            }
            throw new LoginException(ioe.toString());
        }
        catch (UnsupportedCallbackException uce)
        {
            if (null!=m_logger){
                m_logger.Error("SecurityServiceLoginModule:login " + uce.getCallback().toString() + " not available to garner authentication information from the user",uce);
            }
            throw new LoginException("Error: " + uce.getCallback().toString() + " not available to garner authentication " + "information from the user");
        }

        // Only the user name is logged here; the password never is.
        if(m_debug && null!=m_logger){
            m_logger.Debug("SecurityServiceLoginModule:login Subject = " +m_subject.toString());
            m_logger.Debug("SecurityServiceLoginModule:login User entered user name " +m_username);
        }

        boolean usernameCorrect = false;

        boolean passwordCorrect = false;
        if (!passwordCorrect)
        {
            // The outcome rests entirely on the HTTP exchange in TransmitSecuredLoginToken; a
            // false result leads to the failure branch below.
            String passwd = new String(m_password);
            boolean bRetval = TransmitSecuredLoginToken(m_username, passwd);
            passwordCorrect = bRetval;
            if (m_debug && null!=m_logger){
                m_logger.Debug("SecurityServiceLoginModule:login Transmitted secure login results: " + bRetval);
            }
        }


        if (passwordCorrect)
        {
            if (m_debug && null!=m_logger){
                m_logger.Debug("SecurityServiceLoginModule:login Authentication m_auth_succeeded.");
            }

            // authentication succeeded, so add the configured role unless roles are already present
            if(m_authenticatedRoles.isEmpty()){
                m_authenticatedRoles.add(new SecurityServiceRole(m_role_str));
            }

            // Success is only recorded here; principals are not added to the Subject until commit.
            m_auth_succeeded = true;
            return true;
        }
        else
        {
            if (m_debug && null!=m_logger){
                m_logger.Debug("SecurityServiceLoginModule:login Authentication failed.");
            }

            // authentication failed -- clean out state
            m_auth_succeeded = false;
            m_username = null;
            // The password is blanked before the reference is dropped, so the characters do not
            // stay in memory.
            for (int i = 0; i < m_password.length; i++)
            {
                m_password[i] = ' ';
            }
            m_password = null;

            // usernameCorrect is never set to true in this method, so every failed check ends in
            // this branch with "User Name Incorrect".
            if (!usernameCorrect)
            {
                if (null!=m_logger){
                    m_logger.Error("SecurityServiceLoginModule:login User Name Incorrect.");
                }
                throw new FailedLoginException("User Name Incorrect");
            }
            else if (!passwordCorrect)
            {
                if (null!=m_logger){
                    m_logger.Error("SecurityServiceLoginModule:login Password Incorrect.");
                }
                throw new FailedLoginException("Password Incorrect");
            }
            else
            {
                throw new FailedLoginException("Inscrutable Failure");
            }
        }

    }

    // This method is called if the LoginContext's
    // overall authentication succeeded
    public boolean commit() throws LoginException
    {
        // Returns false when this module's login did not succeed, or when its state has already
        // been cleared.
        if (m_auth_succeeded == false || m_username == null)
        {
            return false;
        }
        else
        {
            // add a Principal (authenticated identity)
            // to the Subject

            // assume the user we authenticated is the SecurityServicePrincipal
            m_userPrincipal = new SecurityServicePrincipal(m_username);
            // The principal is added only if an equal one is not already in the Subject's
            // principal set.
            if (!m_subject.getPrincipals().contains(m_userPrincipal))
            {
                m_subject.getPrincipals().add(m_userPrincipal);

                if (m_debug && null!=m_logger){
                    m_logger.Debug("SecurityServiceLoginModule:commit " +
                            "Added SecurityServicePrincipal " +
                            "to Subject: " + m_subject);
                }
            }


            // Every collected role is added, whether or not the user principal was already
            // present.
            if(m_authenticatedRoles.size() > 0)
            {
                for(Iterator roleIterator = m_authenticatedRoles.iterator(); roleIterator.hasNext(); )
                {
                    Object roleObject = roleIterator.next();
                    String principalType = roleObject.getClass().getName();
                    Principal role = (Principal)roleObject;

                    if (m_debug && null!=m_logger){
                        m_logger.Debug("SecurityServiceLoginModule:commit " +
                            "Adding role to subject: type=" + principalType + " and name=" + role.getName());
                    }

                    m_subject.getPrincipals().add(role);

                }
            }

            // in any case, clean out state
            m_username = null;
            // After a successful login m_password is non-null, so it is blanked here without a
            // null check.
            for (int i = 0; i < m_password.length; i++)
            {
                m_password[i] = ' ';
            }
            m_password = null;

            // Marks the commit as done, which tells abort to run a full logout rather than only
            // clearing state.
            m_commitSucceeded = true;
            return m_commitSucceeded;
        }
    }

    // This method is called if the LoginContext's
    // overall authentication failed.
    // (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL LoginModules
    // did not succeed)
    public boolean abort() throws LoginException
    {
        // Three cases: this module's login failed, so there is nothing to undo; login succeeded
        // but commit did not, so only local state is cleared; or both succeeded, so logout removes
        // what commit added.
        if (!m_auth_succeeded)
        {
            return false;
        }
        else if (m_auth_succeeded && !m_commitSucceeded)
        {
            // login succeeded but overall authentication failed
            m_auth_succeeded = false;
            m_username = null;
            if (m_password != null)
            {
                for (int i = 0; i < m_password.length; i++)
                {
                    m_password[i] = ' ';
                }
                m_password = null;
            }
            m_userPrincipal = null;
        }
        else
        {
            // overall authentication succeeded and commit succeeded,
            // but someone else's commit failed
            logout();
        }
        return true;
    }

    // Log out a Subject
    public boolean logout() throws LoginException
    {
        // The user principal and the role principals added in commit are removed.
        m_subject.getPrincipals().remove(m_userPrincipal);
        // Removes exactly the role objects that commit added, since the same collection is used.
        m_subject.getPrincipals().removeAll(m_authenticatedRoles);

        // clean out state
        m_auth_succeeded = false;
        m_commitSucceeded = false;
        m_username = null;
        if (m_password != null)
        {
            for (int i = 0; i < m_password.length; i++)
            {
                m_password[i] = ' ';
            }
            m_password = null;
        }
        m_userPrincipal = null;
        return true;
    }

    /**
     * Returns the shared static service, which stays null if initialize found no application
     * context.
     */
    private IOKHttpService GetOKHttpService() throws LoginException {
        return m_httpService;
    }


    // Stores the password in the CredentialVault under a random key and asks the
    // jacc session service to authenticate the user with that key.
    private boolean TransmitSecuredLoginToken(String username, String password)
        throws LoginException
    {
        // Starts true and turns false if the request is unfinished or the status is not 200; setup
        // problems throw LoginException instead.
        boolean result = true;

        try
        {
            IOKHttpService service = GetOKHttpService();
            // Without the shared service no request can be built, so login fails with a
            // LoginException.
            if (null==service){
                if (null!=m_logger){
                    m_logger.Error("SecurityServiceLoginModule:TransmitSecuredLoginToken Cannot get OpenHTTP service.");
                }
                throw new LoginException("Cannot get OpenHTTP service");
            }

            IOKHttpSession session = service.CreateHttpSession();
            if (null==session){
                if (null!=m_logger){
                    m_logger.Error("SecurityServiceLoginModule:TransmitSecuredLoginToken Cannot create OpenHTTP session.");
                }
                throw new LoginException("Cannot create OpenHTTP session");
            }

            // generate the magic number
            SecureRandom rand = new SecureRandom();
            StringBuffer key = new StringBuffer();
            // Builds 32 random decimal digits, for example "0493…" with 32 characters in all, to
            // serve as a one-time key.
            for (int i = 0; i < 32; i++)
            {
                key.append(rand.nextInt(10));
            }
            String strKey = key.toString();

            // stash username-password away for future pick up
            CredentialVault.addPassword(decode(password), decode(username) + strKey);

            // build the jacc session url
            String jacc_filter_url = m_jacc_url + jacc_node_url_pattern +
                    "?" +
                    username_arg + "=" + XPHttpUtility.UrlEncode(XPEncoding.GetString(username, "UTF-8"), "UTF-8") +
                    "&" +
                    password_arg + "=" + XPHttpUtility.UrlEncode(XPEncoding.GetString(strKey,"UTF-8"), "UTF-8");

            IOKUrl url = service.CreateUrl(jacc_filter_url);
            IOKHttpRequest request = session.CreateRequest(url);

            // The request is registered with the waiter before Submit, so the Wait below can track
            // its completion.
            IOKRequestWaiter waiter = service.GetWaiterObject();
            waiter.AddRequest(request);

            // Set the timeout
            request.SetTimeout(TIMEOUT);

            request.Submit();

            // Blocks for at most TIMEOUT milliseconds (20 seconds) and then checks the request
            // state.
            waiter.Wait(TIMEOUT);

            // A request that has not reached DONE within the timeout counts as a failed login.
            if (!(OKHttpRequestState.DONE == request.GetRequestState()))
            {
                String reason = "State "+request.GetRequestState().GetStatusID()+" "+request.GetRequestState().GetStatusDescription();
                if (m_debug && null!=m_logger){
                    m_logger.Debug("SecurityServiceLoginModule:TransmitSecuredLoginToken http request not yet done: " + reason);
                }
                result = false;
            }

            // Only HTTP 200 counts as authenticated; any other code sets the result to false.
            if (!(200 == request.GetResponse().GetResponseCode()))
            {
                OKHttpException e = request.GetErrorInfo();
                if (m_debug && null!=m_logger){
                    m_logger.Error(e, "SecurityServiceLoginModule:TransmitSecuredLoginToken Auth failed. http return code is: " + request.GetResponse().GetResponseCode());
                }
                result = false;
            }

        }
        catch (XPException e)
        {
            // Any XPException raised during the exchange is logged and rethrown as a
            // LoginException, so JAAS sees an ordinary login error.
            m_logger.Error(e,"SecurityServiceLoginModule:TransmitSecuredLoginToken Unexpected error occrued.");
            throw new LoginException(e.toString());
        }

        return result;
    }

     /**
      * Text that does not start with "&#" is returned unchanged. Otherwise the text is split on
      * ";", the first two characters of each part are dropped, and the rest is read as a decimal
      * code point. For example, "&#72;&#105" gives "Hi". A part that is not a number throws
      * NumberFormatException, and a null argument throws NullPointerException.
      */
     public static String decode( String encoded ){
        if ( ! encoded.startsWith( "&#" ) ) return encoded;
        XPStringTokenizer tokenizer = new XPStringTokenizer( encoded, ";" );
        XPStringBuilder   buffer    = new XPStringBuilder() ;
        while ( tokenizer.HasMoreElements() ){
            buffer.Append(  (char)Integer.parseInt( tokenizer.GetNextElement().substring( 2 ) ) ) ;
        }
        return buffer.toString();
    }
}
