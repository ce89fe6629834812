// Stand-in for the proxy runtime's management API: a resource (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.runner.impl.core.AuditLog;
import com.plumtree.runner.impl.core.RunnerManager;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.resource.IBasicAuthLoginInfo;
import com.plumtree.runner.resource.ICSPSettings;
import com.plumtree.runner.resource.IExternalUrlPrefix;
import com.plumtree.runner.resource.IResourceAuthenticationInfo;
import com.plumtree.runner.resource.IResourcePart;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.IResourceRole;
import com.plumtree.runner.resource.IRetrievalInfo;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.persistence.authentication.htmlform.PersistentRemoteLoginInfo;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.security.ISecuritySession;

/** A resource with its policy, roles, sign-in settings, prefixes and injector attachments (parts). */
public class RunnerResource extends PersistentObject implements IRunnerResource
{
    private String name;
    private String description;
    private boolean enabled;
    private boolean auditFlag;
    private String owner;
    private String policyOwner;
    private int timeout = 30000;
    private boolean allowLoginToken;
    private boolean sendSpnegoToken;
    private boolean urlRewritingEnabled = true;
    private String internalPrefix;
    private String internalSecurePrefix;
    private String language;
    private final Policy policy = new Policy();
    private final ResourceAuthenticationInfo authenticationInfo = new ResourceAuthenticationInfo();
    private final BasicAuthLoginInfo basicAuth = new BasicAuthLoginInfo();
    private final CSPSettings cspSettings = new CSPSettings();
    private final RetrievalInfo retrievalInfo = new RetrievalInfo();
    private final List<IExternalUrlPrefix> externalPrefixes = new ArrayList<IExternalUrlPrefix>();
    private final List<IResourceRole> roles = new ArrayList<IResourceRole>();
    private final List<IResourceRemoteLoginInfo> loginInfos = new ArrayList<IResourceRemoteLoginInfo>();
    private final List<IInjectorResourceFilter> injectorFilters = new ArrayList<IInjectorResourceFilter>();
    private final List<IResourcePart> parts = new ArrayList<IResourcePart>();

    public RunnerResource()
    {
        super(true);
        for (PersistentObject p : new PersistentObject[] {policy, authenticationInfo, basicAuth, cspSettings, retrievalInfo})
        {
            adopt(p);
        }
        adopt(basicAuth.getUsername());
        adopt(basicAuth.getPassword());
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getAuditFlag()
    {
        return auditFlag;
    }

    public void setAuditFlag(boolean audit)
    {
        this.auditFlag = audit;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String userUuid)
    {
        this.owner = userUuid;
    }

    public String getPolicyOwner()
    {
        return policyOwner;
    }

    public void setPolicyOwner(String userUuid)
    {
        this.policyOwner = userUuid;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int milliseconds)
    {
        this.timeout = milliseconds;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public IPolicy getAuthorizationPolicy()
    {
        return policy;
    }

    public IResourceAuthenticationInfo getAuthenticationInfo()
    {
        return authenticationInfo;
    }

    public IBasicAuthLoginInfo getBasicAuthLoginInfo()
    {
        return basicAuth;
    }

    public boolean getAllowLoginToken()
    {
        return allowLoginToken;
    }

    public void setAllowLoginToken(boolean allow)
    {
        this.allowLoginToken = allow;
    }

    public boolean getSendSpnegoToken()
    {
        return sendSpnegoToken;
    }

    public void setSendSpnegoToken(boolean send)
    {
        this.sendSpnegoToken = send;
    }

    public boolean getUrlRewritingEnabled()
    {
        return urlRewritingEnabled;
    }

    public void setUrlRewritingEnabled(boolean enabled)
    {
        this.urlRewritingEnabled = enabled;
    }

    public IOKUrl getInternalURLPrefix()
    {
        return RunnerManager.toUrl(internalPrefix);
    }

    public IOKUrl getInternalURLSecurePrefix()
    {
        return RunnerManager.toUrl(internalSecurePrefix);
    }

    public void setInternalURLPrefix(IOKUrl url)
    {
        internalPrefix = RunnerManager.fromUrl(url);
    }

    public void setInternalSecureURLPrefix(IOKUrl url)
    {
        internalSecurePrefix = RunnerManager.fromUrl(url);
    }

    public String getInternalURLPrefixStr()
    {
        return internalPrefix;
    }

    public void setInternalURLPrefixStr(String url)
    {
        internalPrefix = url;
    }

    public String getInternalSecureURLPrefixStr()
    {
        return internalSecurePrefix;
    }

    public void setInternalSecureURLPrefixStr(String url)
    {
        internalSecurePrefix = url;
    }

    public List<IExternalUrlPrefix> getExternalUrlPrefixObjs()
    {
        return new ArrayList<IExternalUrlPrefix>(externalPrefixes);
    }

    public List<String> getRawExternalURLPrefixStrings()
    {
        List<String> list = new ArrayList<String>();
        for (IExternalUrlPrefix p : externalPrefixes)
        {
            list.add(p.getRawExternalUrlPrefix());
        }
        return list;
    }

    public List<Boolean> getExternalUrlPrefixIgnorePortFlags()
    {
        List<Boolean> list = new ArrayList<Boolean>();
        for (IExternalUrlPrefix p : externalPrefixes)
        {
            list.add(Boolean.valueOf(p.getIgnorePort()));
        }
        return list;
    }

    /** Adds the prefix, or changes the ignore-port flag of the prefix already there. */
    public void addExternalURLPrefix(String prefix, boolean ignorePort)
    {
        for (IExternalUrlPrefix p : externalPrefixes)
        {
            if (p.getRawExternalUrlPrefix().equals(prefix))
            {
                ((ExternalUrlPrefix) p).setIgnorePort(ignorePort);
                return;
            }
        }
        ExternalUrlPrefix p = new ExternalUrlPrefix(prefix, ignorePort);
        adopt(p);
        externalPrefixes.add(p);
    }

    public void removeExternalURLPrefix(String prefix)
    {
        for (Iterator<IExternalUrlPrefix> it = externalPrefixes.iterator(); it.hasNext();)
        {
            if (it.next().getRawExternalUrlPrefix().equals(prefix))
            {
                it.remove();
            }
        }
    }

    public List<IResourceRole> getRoles()
    {
        return roles;
    }

    public IResourceRole createResourceRole()
    {
        ResourceRole role = new ResourceRole();
        adopt(role);
        return role;
    }

    public void addRole(IResourceRole role)
    {
        if (!roles.contains(role))
        {
            adopt((PersistentObject) role);
            roles.add(role);
        }
    }

    public void removeRole(IResourceRole role)
    {
        roles.remove(role);
    }

    /** The role of this resource with that id, or null. */
    IResourceRole findRole(int roleId)
    {
        for (IResourceRole r : roles)
        {
            if (r.getId() == roleId && roleId != -1)
            {
                return r;
            }
        }
        return null;
    }

    public List<IResourceRemoteLoginInfo> getRemoteLoginInfos()
    {
        return loginInfos;
    }

    public IResourceRemoteLoginInfo createRemoteLoginInfo()
    {
        PersistentRemoteLoginInfo info = new PersistentRemoteLoginInfo();
        adopt(info);
        return info;
    }

    public void addRemoteLoginInfo(IResourceRemoteLoginInfo info)
    {
        if (!loginInfos.contains(info))
        {
            adopt((PersistentObject) info);
            loginInfos.add(info);
        }
    }

    public void removeRemoteLoginInfo(IResourceRemoteLoginInfo info)
    {
        loginInfos.remove(info);
    }

    public ICSPSettings getCSPSettings()
    {
        return cspSettings;
    }

    public IRetrievalInfo getRetrievalInfo()
    {
        return retrievalInfo;
    }

    public List<IInjectorResourceFilter> getInjectorFilters()
    {
        return injectorFilters;
    }

    public void addInjectorFilter(IInjectorResourceFilter filter)
    {
        adopt((PersistentObject) filter);
        injectorFilters.add(filter);
    }

    public void setInjectorFilters(List<IInjectorResourceFilter> filters)
    {
        List<IInjectorResourceFilter> copy = new ArrayList<IInjectorResourceFilter>(filters);
        injectorFilters.clear();
        for (IInjectorResourceFilter f : copy)
        {
            addInjectorFilter(f);
        }
    }

    public List<IResourcePart> getResourceParts()
    {
        return parts;
    }

    public IResourcePart createResourcePart()
    {
        ResourcePart part = new ResourcePart();
        adopt(part);
        return part;
    }

    public void addResourcePart(IResourcePart part)
    {
        if (!parts.contains(part))
        {
            adopt((PersistentObject) part);
            parts.add(part);
        }
    }

    public void removeResourcePart(IResourcePart part)
    {
        parts.remove(part);
    }

    public void generateAuditRecord(int action, ISecuritySession session)
    {
        AuditLog.record(action, "Resource", id, name, session);
    }
}
