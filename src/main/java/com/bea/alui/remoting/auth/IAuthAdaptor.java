/*
 * Defines a two-way conversion between an Acegi Authentication and an opaque string, so the JMS
 * marshaller can carry it as a string property; encodeCredential's output must be accepted by
 * interpretCredential.
 */
package com.bea.alui.remoting.auth;

import org.acegisecurity.Authentication;
import org.acegisecurity.AuthenticationException;

/**
 * Simple interface to convert Acegi Authentications
 * into String based credentials and back.
 */
public interface IAuthAdaptor
{

    public Authentication interpretCredential(String opaqueCred) throws AuthenticationException;
    
    public String encodeCredential(Authentication auth) throws AuthenticationException;
}
