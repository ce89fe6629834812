/*
 * An immutable, serializable principal holding one non-null name; equality, hashing and text all
 * come from the concrete class plus that name.
 */
package com.bea.jaas.securityclient;

import java.io.Serializable;
import java.security.Principal;

/**
 * A name signed in through the security service. Two principals are equal when they are of the
 * same class and carry the same name, so a user and a role of one name stay apart in a Subject.
 */
public class SecurityServicePrincipal implements Principal, Serializable
{
    private final String name;

    public SecurityServicePrincipal(String strPrincipalName)
    {
        // Rejecting null here keeps name non-null, which equals and hashCode rely on when they
        // call name.equals and name.hashCode.
        if (strPrincipalName == null)
        {
            throw new NullPointerException("Principal name is null");
        }
        name = strPrincipalName;
    }

    public String getName()
    {
        return name;
    }

    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && name.equals(((SecurityServicePrincipal) o).name);
    }

    public int hashCode()
    {
        // Mixes in the class name so that hashCode agrees with equals, which compares classes too.
        return getClass().getName().hashCode() * 31 + name.hashCode();
    }

    public String toString()
    {
        return getClass().getSimpleName() + ": " + name;
    }
}
