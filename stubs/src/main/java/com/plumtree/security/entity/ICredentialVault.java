// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// the credential vault's property names.
package com.plumtree.security.entity;

public interface ICredentialVault
{
	String[] getProperties();
}
