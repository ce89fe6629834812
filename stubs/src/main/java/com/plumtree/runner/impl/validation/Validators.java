// Stand-in for the proxy runtime's management API: the object validators.
package com.plumtree.runner.impl.validation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.impl.persistence.ComplexExpression;
import com.plumtree.runner.impl.persistence.Expression;
import com.plumtree.runner.impl.persistence.ExperienceDefinition;
import com.plumtree.runner.impl.persistence.ExperienceRule;
import com.plumtree.runner.impl.persistence.InjectorSet;
import com.plumtree.runner.impl.persistence.Pagelet;
import com.plumtree.runner.impl.persistence.ProxyAuthenticator;
import com.plumtree.runner.impl.persistence.RunnerResource;
import com.plumtree.runner.impl.persistence.RunnerStore;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.resource.IExternalUrlPrefix;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.sso.authentication.IProxyAuthenticator;
import com.plumtree.runner.validation.IntegrityValidationLevel;
import com.plumtree.runner.validation.IntegrityValidationObjectProperty;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.runner.webinjector.IInjectorSet;

/** The validators of each kind of object, checked against the calling thread's persistence session. */
public final class Validators
{
    private static final IntegrityValidationObjectProperty NAME = IntegrityValidationObjectProperty.NAME;

    private Validators()
    {
    }

    private static <T> List<T> all(Class<T> type)
    {
        return RunnerStore.session().all(type);
    }

    /** True for an absolute http or https URL with a host. */
    public static boolean isHttpUrl(String s)
    {
        try
        {
            URL u = new URL(s.trim());
            return ("http".equalsIgnoreCase(u.getProtocol()) || "https".equalsIgnoreCase(u.getProtocol())) && u.getHost().length() > 0;
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }

    public static IObjectIntegrityValidator resource(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                IRunnerResource r = (IRunnerResource) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    for (ExperienceDefinition d : all(ExperienceDefinition.class))
                    {
                        if (d.getLoginResourceId() == r.getId())
                        {
                            fail("The resource " + r.getName() + " is the login resource of experience definition " + d.getName()
                                    + ".", NAME, r.getName());
                        }
                    }
                    for (Pagelet p : all(Pagelet.class))
                    {
                        if (p.getResourceId() == r.getId())
                        {
                            fail("The resource " + r.getName() + " is the parent of pagelet " + p.getName() + ".", NAME, r.getName());
                        }
                    }
                    return;
                }
                if (blank(r.getName()))
                {
                    fail("A resource needs a name.", NAME, r.getName());
                }
                for (RunnerResource other : all(RunnerResource.class))
                {
                    if (other.getId() != r.getId() && same(other.getName(), r.getName()))
                    {
                        fail("A resource named " + r.getName() + " already exists.", NAME, r.getName());
                    }
                }
                for (String prefix : new String[] {r.getInternalURLPrefixStr(), r.getInternalSecureURLPrefixStr()})
                {
                    if (!blank(prefix) && !isHttpUrl(prefix))
                    {
                        fail("The internal URL prefix " + prefix + " is not an http or https URL.",
                                IntegrityValidationObjectProperty.INTERNAL_URL_PREFIX, prefix);
                    }
                }
                for (IExternalUrlPrefix prefix : r.getExternalUrlPrefixObjs())
                {
                    String raw = prefix.getRawExternalUrlPrefix();
                    if (!isHttpUrl(raw))
                    {
                        fail("The external URL prefix " + raw + " is not an http or https URL.",
                                IntegrityValidationObjectProperty.EXTERNAL_URL_PREFIX, raw);
                        continue;
                    }
                    for (RunnerResource other : all(RunnerResource.class))
                    {
                        if (other.getId() != r.getId() && other.getRawExternalURLPrefixStrings().contains(raw))
                        {
                            fail("The external URL prefix " + raw + " is used by resource " + other.getName() + ".",
                                    IntegrityValidationObjectProperty.EXTERNAL_URL_PREFIX, raw);
                        }
                    }
                }
                for (IResourceRemoteLoginInfo form : r.getRemoteLoginInfos())
                {
                    for (ILoginInputField field : form.getLoginFormFields())
                    {
                        if (field.getType() != null && field.getType().IsCredentialMapperType() && blank(field.getValue()))
                        {
                            fail("The login field " + field.getName() + " of form " + form.getName() + " needs a mapped value.",
                                    NAME, field.getName());
                        }
                    }
                }
                if (level == IntegrityValidationLevel.MIDWAY_FOR_ENABLE)
                {
                    if (blank(r.getInternalURLPrefixStr()) && blank(r.getInternalSecureURLPrefixStr()))
                    {
                        fail("An enabled resource needs an internal URL prefix.", IntegrityValidationObjectProperty.INTERNAL_URL_PREFIX, "");
                    }
                    if (r.getExternalUrlPrefixObjs().isEmpty())
                    {
                        fail("An enabled resource needs an external URL prefix.", IntegrityValidationObjectProperty.EXTERNAL_URL_PREFIX, "");
                    }
                }
            }
        };
    }

    public static IObjectIntegrityValidator policy(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                IPolicy p = (IPolicy) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    fail("A policy is deleted with its resource only.", NAME, p.getName());
                    return;
                }
                List<String> names = new ArrayList<String>();
                for (IPolicyRule rule : p.getRules())
                {
                    if (blank(rule.getName()))
                    {
                        fail("Every policy rule needs a name.", NAME, rule.getName());
                    }
                    else if (names.contains(rule.getName().trim().toLowerCase()))
                    {
                        fail("The policy has two rules named " + rule.getName() + ".", NAME, rule.getName());
                    }
                    else
                    {
                        names.add(rule.getName().trim().toLowerCase());
                    }
                }
            }
        };
    }

    public static IObjectIntegrityValidator experienceDefinition(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                IExperienceDefinition d = (IExperienceDefinition) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    for (ExperienceRule rule : all(ExperienceRule.class))
                    {
                        if (rule.getActionValue() == d.getId())
                        {
                            fail("The experience definition " + d.getName() + " is used by experience rule " + rule.getName() + ".",
                                    NAME, d.getName());
                        }
                    }
                    return;
                }
                if (blank(d.getName()))
                {
                    fail("An experience definition needs a name.", NAME, d.getName());
                }
                for (ExperienceDefinition other : all(ExperienceDefinition.class))
                {
                    if (other.getId() != d.getId() && same(other.getName(), d.getName()))
                    {
                        fail("An experience definition named " + d.getName() + " already exists.", NAME, d.getName());
                    }
                }
                if (d.getProxyAuthenticator() == null)
                {
                    fail("An experience definition needs an authentication method.", NAME, d.getName());
                }
                IRunnerResource login = d.getLoginResource();
                if (login != null && !login.getAuthenticationInfo().isLoginResource())
                {
                    fail("The resource " + login.getName() + " is not a login resource.", NAME, login.getName());
                }
            }
        };
    }

    public static IObjectIntegrityValidator experienceRule(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                IExperienceRule rule = (IExperienceRule) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    if (rule.getIsDefault())
                    {
                        fail("The default experience rule cannot be deleted.", NAME, rule.getName());
                    }
                    return;
                }
                if (blank(rule.getName()))
                {
                    fail("An experience rule needs a name.", NAME, rule.getName());
                }
                IPersistentObject action = RunnerStore.session().find(rule.getActionValue());
                if (!(action instanceof IExperienceDefinition))
                {
                    fail("An experience rule needs an experience definition to use.", NAME, rule.getName());
                }
                if (!rule.getIsDefault() && rule.getCondition() == null)
                {
                    fail("An experience rule needs a condition.", NAME, rule.getName());
                }
            }
        };
    }

    public static IObjectIntegrityValidator proxyAuthenticator(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                IProxyAuthenticator a = (IProxyAuthenticator) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    for (ExperienceDefinition d : all(ExperienceDefinition.class))
                    {
                        IProxyAuthenticator used = d.getProxyAuthenticator();
                        if (used != null && used.getId() == a.getId())
                        {
                            fail("The authenticator " + a.getName() + " is used by experience definition " + d.getName() + ".",
                                    NAME, a.getName());
                        }
                    }
                    return;
                }
                if (blank(a.getName()))
                {
                    fail("An authenticator needs a name.", NAME, a.getName());
                }
                if (a.getAuthenticationLevel() < 1 || a.getAuthenticationLevel() > 10)
                {
                    fail("The authentication level must be from 1 to 10.", NAME, String.valueOf(a.getAuthenticationLevel()));
                }
            }
        };
    }

    public static IObjectIntegrityValidator pagelet(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                IPersistentPagelet p = (IPersistentPagelet) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    return;
                }
                if (blank(p.getName()))
                {
                    fail("A pagelet needs a name.", NAME, p.getName());
                }
                if (blank(p.getLibraryName()))
                {
                    fail("A pagelet needs a library name.", NAME, p.getLibraryName());
                }
                if (p.getResource() == null)
                {
                    fail("A pagelet needs a parent resource.", NAME, p.getName());
                }
                for (Pagelet other : all(Pagelet.class))
                {
                    if (other.getId() != p.getId() && same(other.getName(), p.getName()) && same(other.getLibraryName(), p.getLibraryName()))
                    {
                        fail("The library " + p.getLibraryName() + " already has a pagelet named " + p.getName() + ".", NAME, p.getName());
                    }
                }
            }
        };
    }

    public static IObjectIntegrityValidator webInjector(final IPersistentObject object)
    {
        return new AbstractValidator()
        {
            protected void check(IntegrityValidationLevel level)
            {
                if (!(object instanceof InjectorSet))
                {
                    return;
                }
                InjectorSet set = (InjectorSet) object;
                if (level == IntegrityValidationLevel.DELETE)
                {
                    for (RunnerResource r : all(RunnerResource.class))
                    {
                        for (IInjectorResourceFilter f : r.getInjectorFilters())
                        {
                            IInjectorSet attached = f.getInjector();
                            if (attached != null && attached.getId() == set.getId())
                            {
                                fail("The injector set " + set.getName() + " is attached to resource " + r.getName() + ".", NAME, set.getName());
                            }
                        }
                    }
                    for (InjectorSet other : all(InjectorSet.class))
                    {
                        if (other.getChildSetIds().contains(Integer.valueOf(set.getId())))
                        {
                            fail("The injector set " + set.getName() + " is part of injector set " + other.getName() + ".", NAME, set.getName());
                        }
                    }
                    return;
                }
                if (blank(set.getName()))
                {
                    fail("An injector set needs a name.", NAME, set.getName());
                }
                for (InjectorSet other : all(InjectorSet.class))
                {
                    if (other.getId() != set.getId() && same(other.getName(), set.getName()))
                    {
                        fail("An injector set named " + set.getName() + " already exists.", NAME, set.getName());
                    }
                }
                if (set.getId() != -1 && reaches(set.getChildSetIds(), set.getId(), new ArrayList<Integer>()))
                {
                    fail("The injector set " + set.getName() + " contains itself.", NAME, set.getName());
                }
            }

            private boolean reaches(List<Integer> ids, int target, List<Integer> seen)
            {
                for (Integer id : ids)
                {
                    if (id.intValue() == target)
                    {
                        return true;
                    }
                    if (seen.contains(id))
                    {
                        continue;
                    }
                    seen.add(id);
                    Object o = RunnerStore.session().find(id.intValue());
                    if (o instanceof InjectorSet && reaches(((InjectorSet) o).getChildSetIds(), target, seen))
                    {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** Who uses the root expression: names of library expressions, policy rules and experience rules. */
    public static List<String> usersOfExpression(int expressionId)
    {
        List<String> users = new ArrayList<String>();
        Integer id = Integer.valueOf(expressionId);
        for (ComplexExpression e : all(ComplexExpression.class))
        {
            if (e.getId() != expressionId && e.getReferencedIds().contains(id))
            {
                users.add("rule " + e.getName());
            }
        }
        for (RunnerResource r : all(RunnerResource.class))
        {
            for (IPolicyRule rule : r.getAuthorizationPolicy().getRules())
            {
                if (((ComplexExpression) rule.getEnvironmentSubExpression()).getReferencedIds().contains(id))
                {
                    users.add("policy rule " + rule.getName() + " of " + r.getName());
                }
            }
        }
        for (ExperienceRule rule : all(ExperienceRule.class))
        {
            if (rule.getConditionId() == expressionId)
            {
                users.add("experience rule " + rule.getName());
            }
        }
        return users;
    }

    /** Library expressions of the same flavour with that name, other than the one given. */
    public static boolean libraryNameTaken(Expression e)
    {
        for (Expression other : all(Expression.class))
        {
            if (other.getId() != e.getId() && other.isRoot() && other.getShownInLibrary()
                    && other.isPolicyFlavour() == e.isPolicyFlavour() && other.getName() != null && e.getName() != null
                    && other.getName().trim().equalsIgnoreCase(e.getName().trim()))
            {
                return true;
            }
        }
        return false;
    }
}
