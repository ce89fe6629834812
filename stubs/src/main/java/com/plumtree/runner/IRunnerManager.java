// Stand-in for the proxy runtime's management API: the management API.
package com.plumtree.runner;

import java.util.List;

import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.experience.IExperienceDefinitionSearch;
import com.plumtree.runner.experience.IExperienceExpressionSearch;
import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.experience.IExperienceRuleSearch;
import com.plumtree.runner.i18n.II18NService;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.pagelets.IPageletSearch;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyExpression;
import com.plumtree.runner.policy.IPolicyExpressionSearch;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.policy.IPolicySimpleExpression;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.rules.IConditionTypeManager;
import com.plumtree.runner.rules.IExpression;
import com.plumtree.runner.securityservice.ISecurityLoader;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;
import com.plumtree.runner.webinjector.IInjectorContainer;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.runner.webinjector.IInjectorSet;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.entity.ISessionUser;
import com.plumtree.security.entity.IUser;

/**
 * The management API of the runtime. get* methods give null for an id that names no object of
 * that kind; create* methods give unsaved objects (id -1).
 */
public interface IRunnerManager
{
    IPersistenceSessionManager getPersistenceSessionManager();

    IOKLogger getLoggingService(String component, Object classOrInstance);

    /** The security service, or null when it cannot be reached. */
    ISecurityConfig getSecurityService();

    ISecurityLoader getSecurityLoader();

    II18NService getI18NService();

    IOKHttpService getHttpService();

    // resources
    IRunnerResource createResource(ISessionUser user, String language);

    IRunnerResource getResourceForResourceViewing(ISessionUser user, int id);

    /** The resource one of whose external prefixes (or internal prefixes) the URL starts with. */
    IRunnerResource getResourceForResourceViewing(ISessionUser user, String url);

    IRunnerResource getResourceForAuditViewing(ISessionUser user, int id);

    IRunnerResource getResourceForAuditViewing(ISessionUser user, String url);

    IHQLPersistenceQuery createResourceSearchForResourceViewing(IUser user);

    IHQLPersistenceQuery createResourceSearchForAuditViewing(IUser user);

    /** Resources marked as login resources. */
    IHQLPersistenceQuery createLoginResourceSearch(IUser user);

    IObjectIntegrityValidator createResourceValidator(IPersistentObject resource);

    // policies
    IPolicy getPolicy(ISessionUser user, int id);

    IHQLPersistenceQuery createPolicySearch(IUser user);

    IObjectIntegrityValidator createPolicyValidator(IPersistentObject policy);

    /** A new rule, already added to the policy's rules. */
    IPolicyRule createPolicyRule(ISessionUser user, IPolicy policy);

    IPolicySimpleExpression getAlwaysTrueExpression(ISessionUser user);

    IPolicyExpression getPolicyExpression(ISessionUser user, int id);

    IPolicySimpleExpression createSimplePolicyExpression(ISessionUser user);

    IConditionTypeManager getPolicyConditionTypeManager();

    IPolicyExpressionSearch createPolicyExpressionSearch(ISessionUser user);

    // experiences
    IExperienceDefinition getExperienceDefinition(ISessionUser user, int id);

    IExperienceDefinition createExperienceDefinition(ISessionUser user);

    IExperienceDefinitionSearch createExperienceDefinitionSearch(ISessionUser user);

    IObjectIntegrityValidator createExperienceDefinitionValidator(IPersistentObject definition);

    IExperienceRule getExperienceRule(ISessionUser user, int id);

    IExperienceRule createExperienceRule(ISessionUser user);

    IExperienceRuleSearch createExperienceRuleSearch(ISessionUser user);

    IObjectIntegrityValidator createExperienceRuleValidator(IPersistentObject rule);

    IExpression getExperienceExpression(ISessionUser user, int id);

    IExperienceExpressionSearch createExperienceExpressionSearch(ISessionUser user);

    /** A com.plumtree.runner.integrity.RuleLibraryValidator. */
    IObjectIntegrityValidator createRuleLibraryValidator(IPersistentObject expression);

    // authenticators
    IProxyAuthenticator getProxyAuthenticator(ISessionUser user, int id);

    IProxyAuthenticator createProxyAuthenticator(ISessionUser user);

    /** A new list each call, ordered by level. */
    List<IProxyAuthenticator> getAllProxyAuthenticators(ISessionUser user);

    IObjectIntegrityValidator createProxyAuthenticatorValidator(IPersistentObject authenticator);

    // pagelets
    IPersistentPagelet getPagelet(ISessionUser user, int id);

    IPersistentPagelet createPagelet(ISessionUser user);

    IHQLPersistenceQuery createPageletSearch(ISessionUser user);

    /** Pagelets whose docs are published, of one library or (null) of all. */
    IPageletSearch createPublishedPageletSearch(String libraryName);

    /** The libraries of published pagelets; each row has getName(). */
    List getPublishedPageletLibraries();

    IObjectIntegrityValidator createPageletValidator(IPersistentObject pagelet);

    // web injectors
    IInjectorContainer getInjectorContainer(ISessionUser user, int id);

    IInjectorSet createInjectorSet(ISessionUser user);

    IInjectorContainer createInjector(ISessionUser user);

    IHQLPersistenceQuery createHtmlInjectorSearchForDisplay(ISessionUser user);

    /** Public injector sets that can be attached to resources. */
    IHQLPersistenceQuery createHtmlInjectorSearchForAttachment();

    IInjectorResourceFilter createInjectorResourceFilterByUrlPattern(ISessionUser user, IRunnerResource resource);

    boolean isInjectorSetEditableByUser(ISessionUser user, int id);

    IObjectIntegrityValidator createWebInjectorValidator(IPersistentObject container);
}
