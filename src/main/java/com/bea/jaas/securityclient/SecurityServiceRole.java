/*
 * Role principal; adds no behavior to SecurityServicePrincipal.
 */
package com.bea.jaas.securityclient;

public class SecurityServiceRole extends SecurityServicePrincipal
{

    public SecurityServiceRole(String strPrincipalName)
    {
        super(strPrincipalName);
    }

}
