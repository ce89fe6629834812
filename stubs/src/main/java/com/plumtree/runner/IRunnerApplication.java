// Stand-in for the proxy runtime's management API: the runtime application.
package com.plumtree.runner;

import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.runner.credentialmapper.ICredentialMapperService;
import com.plumtree.runner.persistence.IPersistenceService;
import com.plumtree.runner.persistence.migration.services.IMigrationServicesFactory;
import com.plumtree.runner.resourceclipper.IHtmlClipperService;
import com.plumtree.runner.transformers.ITransformerService;
import com.plumtree.security.ISecuritySession;

/** The runtime's services. */
public interface IRunnerApplication
{
    /** A security session of the runtime's own administrative account. */
    ISecuritySession getAdministrativeSecuritySession();

    ICredentialMapperService getCredentialMapperService();

    IOKHttpService getHttpService();

    ITransformerService getTransformerService();

    IHtmlClipperService getClipperService();

    IPersistenceService getPersistenceService();

    IMigrationServicesFactory getMigrationServicesFactory();
}
