package com.bea.alui.directory.backend.auth.trivial;

import com.bea.alui.directory.backend.auth.IAuthenticator;

import java.util.Map;

import javax.naming.ConfigurationException;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Authenticator that rejects every bind.
 */
public class AlwaysFalseAuthenticator implements IAuthenticator
{
    /**
     * Initializes this instance of the authentication mechanism. There is no
     * database processing involved in object instantiation.
     */
    public AlwaysFalseAuthenticator()
    {
    }

    /**
     * Does nothing.
     *
     */
    public void init( Object ctx ) throws NamingException, ConfigurationException
    {
    }

    /**
     * Thin-API method to authenticate the user. Always returns -1 (Security
     * Exception).
     *
     * @param principal
     *            The principal's name. This is ignored.
     * @param credentials
     *            The principal's credentials. This is ignored.
     * @param controls
     *            The request controls. This is ignored.
     * @param env
     *            The environment of the request. This is ignored.
     * @return -1, indicating Security Exception
     */
    public int bind(
            Name         principal,
            Object       credentials,
            Object       controls,
            Map          env )
            throws NamingException
    {
        // Every bind is rejected with -1 whatever is passed; none of the four arguments is read,
        // so null or empty values change nothing, and the declared NamingException is never thrown
        // here.
        return -1;
    }

}
