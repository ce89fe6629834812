/*
 * User principal; adds no behavior to SecurityServicePrincipal.
 */
package com.bea.jaas.securityclient;

public class SecurityServiceUser extends SecurityServicePrincipal
{

    public SecurityServiceUser(String strPrincipalName)
    {
        super(strPrincipalName);
    }

}
