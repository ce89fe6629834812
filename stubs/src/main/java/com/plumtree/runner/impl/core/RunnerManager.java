// Stand-in for the proxy runtime's management API: the management object over the in-memory store.
package com.plumtree.runner.impl.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.experience.IExperienceDefinitionSearch;
import com.plumtree.runner.experience.IExperienceExpressionSearch;
import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.experience.IExperienceRuleSearch;
import com.plumtree.runner.i18n.II18NService;
import com.plumtree.runner.impl.persistence.ComplexExpression;
import com.plumtree.runner.impl.persistence.ExperienceDefinition;
import com.plumtree.runner.impl.persistence.ExperienceRule;
import com.plumtree.runner.impl.persistence.Expression;
import com.plumtree.runner.impl.persistence.Injector;
import com.plumtree.runner.impl.persistence.InjectorResourceFilterByUrlPattern;
import com.plumtree.runner.impl.persistence.InjectorSet;
import com.plumtree.runner.impl.persistence.Pagelet;
import com.plumtree.runner.impl.persistence.Policy;
import com.plumtree.runner.impl.persistence.ProxyAuthenticator;
import com.plumtree.runner.impl.persistence.RunnerResource;
import com.plumtree.runner.impl.persistence.RunnerSearch;
import com.plumtree.runner.impl.persistence.RunnerStore;
import com.plumtree.runner.impl.persistence.SimpleExpression;
import com.plumtree.runner.impl.rules.ConditionTypeManager;
import com.plumtree.runner.impl.validation.Validators;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.integrity.RuleLibraryValidator;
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
import com.plumtree.runner.resource.IResourceRole;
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
 * The management object: one per process, over the in-memory store, seeded from the seed file
 * (see Seed) when made. Every signed-in user may see and change every object; the capabilities of
 * the admin application (see SecurityLoader) decide which screens a user gets.
 */
public class RunnerManager implements IRunnerManager
{
    private static RunnerManager instance;

    private final ConditionTypeManager conditionTypes = new ConditionTypeManager();
    private final I18NService i18n = new I18NService();
    private final SecurityLoader securityLoader = new SecurityLoader();
    private final RunnerApplicationImpl application = new RunnerApplicationImpl(this);
    private final Seed seed;
    private ISecurityConfig securityConfig;
    private boolean securityConfigTried;

    private final IPersistenceSessionManager sessions = new IPersistenceSessionManager()
    {
        public void openPersistenceSession()
        {
            RunnerStore.open();
        }

        public void closePersistenceSession()
        {
            RunnerStore.close();
        }

        public void abortPersistenceSession()
        {
            RunnerStore.abort();
        }
    };

    private RunnerManager()
    {
        seed = new Seed();
    }

    /** The management object, made and seeded on the first call. */
    public static synchronized RunnerManager getInstance()
    {
        if (instance == null)
        {
            RunnerManager m = new RunnerManager();
            instance = m;
            try
            {
                m.seed.load(m);
            }
            catch (RuntimeException e)
            {
                instance = null;
                throw e;
            }
        }
        return instance;
    }

    public IRunnerApplication getApplication()
    {
        return application;
    }

    Seed getSeed()
    {
        return seed;
    }

    ConditionTypeManager conditionTypes()
    {
        return conditionTypes;
    }

    /** The URL object of a string, or null for null, empty or unparsable text. */
    public static IOKUrl toUrl(String url)
    {
        return Kernel.toUrl(url);
    }

    /** The text of a URL object, or null. */
    public static String fromUrl(IOKUrl url)
    {
        return Kernel.fromUrl(url);
    }

    public IPersistenceSessionManager getPersistenceSessionManager()
    {
        return sessions;
    }

    public IOKLogger getLoggingService(String component, Object classOrInstance)
    {
        Class<?> c = classOrInstance instanceof Class ? (Class<?>) classOrInstance
                : classOrInstance == null ? RunnerManager.class : classOrInstance.getClass();
        return Kernel.logger(component, c);
    }

    /** The security service of the seed's settings; null (service down) when it cannot be made. */
    public synchronized ISecurityConfig getSecurityService()
    {
        if (!securityConfigTried)
        {
            securityConfigTried = true;
            try
            {
                securityConfig = Kernel.createSecurityConfig();
            }
            catch (RuntimeException e)
            {
                getLoggingService("Runner", this).Error(e, "The security service could not be reached.");
            }
        }
        return securityConfig;
    }

    public ISecurityLoader getSecurityLoader()
    {
        return securityLoader;
    }

    public II18NService getI18NService()
    {
        return i18n;
    }

    public IOKHttpService getHttpService()
    {
        return Kernel.httpService();
    }

    private static <T> List<T> all(Class<T> type)
    {
        return RunnerStore.session().all(type);
    }

    private static <T> T find(int id, Class<T> type)
    {
        Object o = RunnerStore.session().find(id);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    private static RunnerSearch search(final Class<?> rootType)
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                return all(rootType);
            }
        });
    }

    // resources

    /** A new resource with its policy and one role; owner and policy owner are the user's UUID. */
    public IRunnerResource createResource(ISessionUser user, String language)
    {
        RunnerResource r = new RunnerResource();
        r.setLanguage(language);
        IResourceRole role = r.createResourceRole();
        role.setName("Default Role");
        r.addRole(role);
        if (user != null && user.getUUID() != null)
        {
            r.setOwner(user.getUUID().getUUIDString());
            r.setPolicyOwner(user.getUUID().getUUIDString());
        }
        return r;
    }

    public IRunnerResource getResourceForResourceViewing(ISessionUser user, int id)
    {
        return find(id, RunnerResource.class);
    }

    /** The resource whose external prefix (the longest that fits), else internal prefix, the URL starts with. */
    public IRunnerResource getResourceForResourceViewing(ISessionUser user, String url)
    {
        if (url == null)
        {
            return null;
        }
        String lower = url.toLowerCase();
        RunnerResource best = null;
        int bestLength = -1;
        for (RunnerResource r : all(RunnerResource.class))
        {
            List<String> prefixes = new ArrayList<String>(r.getRawExternalURLPrefixStrings());
            prefixes.add(r.getInternalURLPrefixStr());
            prefixes.add(r.getInternalSecureURLPrefixStr());
            for (String p : prefixes)
            {
                if (p != null && p.length() > bestLength && (lower.startsWith(p.toLowerCase()) || (lower + "/").equals(p.toLowerCase())))
                {
                    best = r;
                    bestLength = p.length();
                }
            }
        }
        return best;
    }

    public IRunnerResource getResourceForAuditViewing(ISessionUser user, int id)
    {
        return getResourceForResourceViewing(user, id);
    }

    public IRunnerResource getResourceForAuditViewing(ISessionUser user, String url)
    {
        return getResourceForResourceViewing(user, url);
    }

    public IHQLPersistenceQuery createResourceSearchForResourceViewing(IUser user)
    {
        return search(RunnerResource.class);
    }

    public IHQLPersistenceQuery createResourceSearchForAuditViewing(IUser user)
    {
        return search(RunnerResource.class);
    }

    public IHQLPersistenceQuery createLoginResourceSearch(IUser user)
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                List<RunnerResource> result = new ArrayList<RunnerResource>();
                for (RunnerResource r : all(RunnerResource.class))
                {
                    if (r.getAuthenticationInfo().isLoginResource())
                    {
                        result.add(r);
                    }
                }
                return result;
            }
        });
    }

    public IObjectIntegrityValidator createResourceValidator(IPersistentObject resource)
    {
        return Validators.resource(resource);
    }

    // policies

    public IPolicy getPolicy(ISessionUser user, int id)
    {
        return find(id, Policy.class);
    }

    public IHQLPersistenceQuery createPolicySearch(IUser user)
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                List<IPolicy> result = new ArrayList<IPolicy>();
                for (RunnerResource r : all(RunnerResource.class))
                {
                    result.add(r.getAuthorizationPolicy());
                }
                return result;
            }
        });
    }

    public IObjectIntegrityValidator createPolicyValidator(IPersistentObject policy)
    {
        return Validators.policy(policy);
    }

    public IPolicyRule createPolicyRule(ISessionUser user, IPolicy policy)
    {
        return ((Policy) policy).addNewRule();
    }

    /** The always-true condition of the policy flavour (seeded). */
    public IPolicySimpleExpression getAlwaysTrueExpression(ISessionUser user)
    {
        return find(seed.getAlwaysTrueId(true), SimpleExpression.class);
    }

    public IPolicyExpression getPolicyExpression(ISessionUser user, int id)
    {
        Expression e = find(id, Expression.class);
        return e != null && e.isPolicyFlavour() ? e : null;
    }

    public IPolicySimpleExpression createSimplePolicyExpression(ISessionUser user)
    {
        return new SimpleExpression(true, false);
    }

    /** A new rule-library expression (a root). */
    public IPolicyExpression createComplexPolicyExpression(ISessionUser user)
    {
        ComplexExpression e = new ComplexExpression(true, true);
        e.setShownInLibrary(true);
        return e;
    }

    public IConditionTypeManager getPolicyConditionTypeManager()
    {
        return conditionTypes;
    }

    public IPolicyExpressionSearch createPolicyExpressionSearch(ISessionUser user)
    {
        return librarySearch(true);
    }

    private RunnerSearch librarySearch(final boolean policyFlavour)
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                List<Expression> result = new ArrayList<Expression>();
                for (Expression e : all(Expression.class))
                {
                    if (e.isPolicyFlavour() == policyFlavour)
                    {
                        result.add(e);
                    }
                }
                return result;
            }
        });
    }

    // experiences

    public IExperienceDefinition getExperienceDefinition(ISessionUser user, int id)
    {
        return find(id, ExperienceDefinition.class);
    }

    public IExperienceDefinition createExperienceDefinition(ISessionUser user)
    {
        return new ExperienceDefinition();
    }

    public IExperienceDefinitionSearch createExperienceDefinitionSearch(ISessionUser user)
    {
        return search(ExperienceDefinition.class);
    }

    public IObjectIntegrityValidator createExperienceDefinitionValidator(IPersistentObject definition)
    {
        return Validators.experienceDefinition(definition);
    }

    public IExperienceRule getExperienceRule(ISessionUser user, int id)
    {
        return find(id, ExperienceRule.class);
    }

    /** A new rule; it takes the default rule's priority when first saved, and the default rule moves down. */
    public IExperienceRule createExperienceRule(ISessionUser user)
    {
        return new ExperienceRule(false);
    }

    /** Experience rules, by priority unless another order is asked for. */
    public IExperienceRuleSearch createExperienceRuleSearch(ISessionUser user)
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                List<ExperienceRule> rules = all(ExperienceRule.class);
                Collections.sort(rules, new Comparator<ExperienceRule>()
                {
                    public int compare(ExperienceRule a, ExperienceRule b)
                    {
                        return a.getPriority() != b.getPriority() ? a.getPriority() - b.getPriority()
                                : Boolean.valueOf(a.getIsDefault()).compareTo(Boolean.valueOf(b.getIsDefault()));
                    }
                });
                return rules;
            }
        });
    }

    public IObjectIntegrityValidator createExperienceRuleValidator(IPersistentObject rule)
    {
        return Validators.experienceRule(rule);
    }

    public IExpression getExperienceExpression(ISessionUser user, int id)
    {
        Expression e = find(id, Expression.class);
        return e != null && !e.isPolicyFlavour() ? e : null;
    }

    /** A new rule-library expression (a root). */
    public IExpression createComplexExperienceExpression(ISessionUser user)
    {
        ComplexExpression e = new ComplexExpression(false, true);
        e.setShownInLibrary(true);
        return e;
    }

    public IExpression createSimpleExperienceExpression(ISessionUser user)
    {
        return new SimpleExpression(false, false);
    }

    public IConditionTypeManager getExperienceConditionTypeManager()
    {
        return conditionTypes;
    }

    public IExperienceExpressionSearch createExperienceExpressionSearch(ISessionUser user)
    {
        return librarySearch(false);
    }

    public IObjectIntegrityValidator createRuleLibraryValidator(IPersistentObject expression)
    {
        return new RuleLibraryValidator(expression);
    }

    // authenticators

    public IProxyAuthenticator getProxyAuthenticator(ISessionUser user, int id)
    {
        return find(id, ProxyAuthenticator.class);
    }

    public IProxyAuthenticator createProxyAuthenticator(ISessionUser user)
    {
        return new ProxyAuthenticator();
    }

    public List<IProxyAuthenticator> getAllProxyAuthenticators(ISessionUser user)
    {
        List<IProxyAuthenticator> result = new ArrayList<IProxyAuthenticator>(all(ProxyAuthenticator.class));
        Collections.sort(result, new Comparator<IProxyAuthenticator>()
        {
            public int compare(IProxyAuthenticator a, IProxyAuthenticator b)
            {
                return a.getAuthenticationLevel() != b.getAuthenticationLevel() ? a.getAuthenticationLevel() - b.getAuthenticationLevel()
                        : a.getId() - b.getId();
            }
        });
        return result;
    }

    public IObjectIntegrityValidator createProxyAuthenticatorValidator(IPersistentObject authenticator)
    {
        return Validators.proxyAuthenticator(authenticator);
    }

    // pagelets

    public IPersistentPagelet getPagelet(ISessionUser user, int id)
    {
        return find(id, Pagelet.class);
    }

    public IPersistentPagelet createPagelet(ISessionUser user)
    {
        return new Pagelet();
    }

    public IHQLPersistenceQuery createPageletSearch(ISessionUser user)
    {
        return search(Pagelet.class);
    }

    public IPageletSearch createPublishedPageletSearch(final String libraryName)
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                List<Pagelet> result = new ArrayList<Pagelet>();
                for (Pagelet p : all(Pagelet.class))
                {
                    if (p.getPublishDocs() && (libraryName == null || libraryName.equals(p.getLibraryName())))
                    {
                        result.add(p);
                    }
                }
                return result;
            }
        });
    }

    /** One row (with getName()) per library of published pagelets, by name. */
    public List getPublishedPageletLibraries()
    {
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Pagelet p : all(Pagelet.class))
        {
            if (p.getPublishDocs() && p.getLibraryName() != null)
            {
                names.add(p.getLibraryName());
            }
        }
        List<PageletLibrary> result = new ArrayList<PageletLibrary>();
        for (String n : names)
        {
            result.add(new PageletLibrary(n));
        }
        return result;
    }

    /** A library of pagelets, as listed by getPublishedPageletLibraries. */
    public static class PageletLibrary
    {
        private final String name;

        PageletLibrary(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }

    public IObjectIntegrityValidator createPageletValidator(IPersistentObject pagelet)
    {
        return Validators.pagelet(pagelet);
    }

    // web injectors

    public IInjectorContainer getInjectorContainer(ISessionUser user, int id)
    {
        return find(id, IInjectorContainer.class);
    }

    public IInjectorSet createInjectorSet(ISessionUser user)
    {
        return new InjectorSet();
    }

    public IInjectorContainer createInjector(ISessionUser user)
    {
        return new Injector();
    }

    public IHQLPersistenceQuery createHtmlInjectorSearchForDisplay(ISessionUser user)
    {
        return search(InjectorSet.class);
    }

    public IHQLPersistenceQuery createHtmlInjectorSearchForAttachment()
    {
        return new RunnerSearch(new RunnerSearch.Source()
        {
            public List<?> rows()
            {
                List<InjectorSet> result = new ArrayList<InjectorSet>();
                for (InjectorSet s : all(InjectorSet.class))
                {
                    if (s.getIsPublished())
                    {
                        result.add(s);
                    }
                }
                return result;
            }
        });
    }

    public IInjectorResourceFilter createInjectorResourceFilterByUrlPattern(ISessionUser user, IRunnerResource resource)
    {
        InjectorResourceFilterByUrlPattern filter = new InjectorResourceFilterByUrlPattern();
        filter.setResource(resource);
        return filter;
    }

    /** Every set may be edited; a new set (id 0 or less) too. */
    public boolean isInjectorSetEditableByUser(ISessionUser user, int id)
    {
        return id <= 0 || find(id, InjectorSet.class) != null;
    }

    public IObjectIntegrityValidator createWebInjectorValidator(IPersistentObject container)
    {
        return Validators.webInjector(container);
    }
}
