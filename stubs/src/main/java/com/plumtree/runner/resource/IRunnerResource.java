// Stand-in for the proxy runtime's management API: a resource.
package com.plumtree.runner.resource;

import java.util.List;

import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.security.ISecuritySession;

/** A proxied back-end application: its URLs, sign-in settings, roles and authorization policy. */
public interface IRunnerResource extends IPersistentObject
{
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean getAuditFlag();

    void setAuditFlag(boolean audit);

    /** The owner's user UUID string. */
    String getOwner();

    void setOwner(String userUuid);

    String getPolicyOwner();

    void setPolicyOwner(String userUuid);

    /** Milliseconds. */
    int getTimeout();

    void setTimeout(int milliseconds);

    IPolicy getAuthorizationPolicy();

    IResourceAuthenticationInfo getAuthenticationInfo();

    IBasicAuthLoginInfo getBasicAuthLoginInfo();

    boolean getAllowLoginToken();

    void setAllowLoginToken(boolean allow);

    boolean getSendSpnegoToken();

    void setSendSpnegoToken(boolean send);

    boolean getUrlRewritingEnabled();

    void setUrlRewritingEnabled(boolean enabled);

    /** The plain (http) internal prefix, or null. */
    IOKUrl getInternalURLPrefix();

    /** The secure (https) internal prefix, or null. */
    IOKUrl getInternalURLSecurePrefix();

    void setInternalURLPrefix(IOKUrl url);

    void setInternalSecureURLPrefix(IOKUrl url);

    String getInternalURLPrefixStr();

    void setInternalURLPrefixStr(String url);

    String getInternalSecureURLPrefixStr();

    void setInternalSecureURLPrefixStr(String url);

    List<IExternalUrlPrefix> getExternalUrlPrefixObjs();

    List<String> getRawExternalURLPrefixStrings();

    List<Boolean> getExternalUrlPrefixIgnorePortFlags();

    void addExternalURLPrefix(String prefix, boolean ignorePort);

    void removeExternalURLPrefix(String prefix);

    /** The roles; changes to this list change the resource. */
    List<IResourceRole> getRoles();

    IResourceRole createResourceRole();

    void addRole(IResourceRole role);

    void removeRole(IResourceRole role);

    /** The login forms; changes to this list change the resource. */
    List<IResourceRemoteLoginInfo> getRemoteLoginInfos();

    IResourceRemoteLoginInfo createRemoteLoginInfo();

    void addRemoteLoginInfo(IResourceRemoteLoginInfo info);

    void removeRemoteLoginInfo(IResourceRemoteLoginInfo info);

    ICSPSettings getCSPSettings();

    IRetrievalInfo getRetrievalInfo();

    /** The attached injector sets; changes to this list change the resource. */
    List<IInjectorResourceFilter> getInjectorFilters();

    void addInjectorFilter(IInjectorResourceFilter filter);

    void setInjectorFilters(List<IInjectorResourceFilter> filters);

    List<IResourcePart> getResourceParts();

    IResourcePart createResourcePart();

    void addResourcePart(IResourcePart part);

    void removeResourcePart(IResourcePart part);

    /** Writes an audit record: 0 create, 1 update, 2 delete. */
    void generateAuditRecord(int action, ISecuritySession session);
}
