// Stand-in for the proxy runtime's management API: a credential mapper.
package com.plumtree.runner.credentialmapper;

/** A source of back-end credentials. */
public interface ICredentialMapper
{
    String getName(String language);
}
