// Stand-in for the proxy runtime's management API: the runtime application object.
package com.plumtree.runner.impl.core;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.runner.IRunnerApplication;
import com.plumtree.runner.credentialmapper.ICredentialMapper;
import com.plumtree.runner.credentialmapper.ICredentialMapperService;
import com.plumtree.runner.impl.persistence.MigrationServices;
import com.plumtree.runner.impl.persistence.Pagelet;
import com.plumtree.runner.impl.transformers.ClipperService;
import com.plumtree.runner.impl.transformers.TransformerService;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistenceService;
import com.plumtree.runner.persistence.migration.services.IMigrationServicesFactory;
import com.plumtree.runner.resourceclipper.IHtmlClipperService;
import com.plumtree.runner.transformers.ITransformerService;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.ISecuritySession;

/** The runtime's services around the management object. */
public class RunnerApplicationImpl implements IRunnerApplication
{
    private final RunnerManager manager;
    private final TransformerService transformers = new TransformerService();
    private final ClipperService clipper = new ClipperService();
    private final MigrationServices migration = new MigrationServices();

    RunnerApplicationImpl(RunnerManager manager)
    {
        this.manager = manager;
    }

    /**
     * Signs in the runtime's administrative account with the login token the seed names; null when
     * the security service or the token is not there.
     */
    public ISecuritySession getAdministrativeSecuritySession()
    {
        ISecurityConfig config = manager.getSecurityService();
        String token = manager.getSeed().getAdminToken();
        if (config == null || token == null)
        {
            return null;
        }
        try
        {
            return config.authenticate(token);
        }
        catch (Exception e)
        {
            manager.getLoggingService("Runner", this).Error(e, "The administrative account could not sign in.");
            return null;
        }
    }

    public ICredentialMapperService getCredentialMapperService()
    {
        final Map<String, String> mappers = manager.getSeed().getCredentialMappers();
        return new ICredentialMapperService()
        {
            public Set<String> getCredentialMapperNames()
            {
                return new LinkedHashSet<String>(mappers.keySet());
            }

            public ICredentialMapper getCredentialMapper(final String name)
            {
                if (!mappers.containsKey(name))
                {
                    return null;
                }
                return new ICredentialMapper()
                {
                    public String getName(String language)
                    {
                        return mappers.get(name);
                    }
                };
            }
        };
    }

    public IOKHttpService getHttpService()
    {
        return manager.getHttpService();
    }

    public ITransformerService getTransformerService()
    {
        return transformers;
    }

    public IHtmlClipperService getClipperService()
    {
        return clipper;
    }

    public IPersistenceService getPersistenceService()
    {
        return new IPersistenceService()
        {
            public IPersistentPagelet createPagelet()
            {
                return new Pagelet();
            }
        };
    }

    public IMigrationServicesFactory getMigrationServicesFactory()
    {
        return migration;
    }
}
