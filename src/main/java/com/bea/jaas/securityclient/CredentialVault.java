/*
 * Keeps passwords in one static map shared by every caller; a later add with the same key replaces
 * the earlier value, and getPassword removes the entry it returns, so each stored password can be
 * read only once.
 */
package com.bea.jaas.securityclient;

import java.util.HashMap;

public class CredentialVault
{
    private static HashMap<String,String> vault = new HashMap<String,String>();

    public CredentialVault()
    {
    }

    public static synchronized void addPassword ( String password , String key)
    {
        vault.put(key,password);
    }

    public static synchronized String getPassword (String key)
    {
        return vault.remove(key);
    }
}
