// Stand-in for the proxy runtime's management API: the credential mapper registry.
package com.plumtree.runner.credentialmapper;

import java.util.Set;

/** The credential mappers, by name. */
public interface ICredentialMapperService
{
    Set<String> getCredentialMapperNames();

    /** The mapper of that name, or null. */
    ICredentialMapper getCredentialMapper(String name);
}
