// Stand-in for the proxy runtime's management API: the seeding of the store from a plain data file.
package com.plumtree.runner.impl.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.plumtree.runner.impl.persistence.ComplexExpression;
import com.plumtree.runner.impl.persistence.ExperienceDefinition;
import com.plumtree.runner.impl.persistence.ExperienceRule;
import com.plumtree.runner.impl.persistence.Expression;
import com.plumtree.runner.impl.persistence.ProxyAuthenticator;
import com.plumtree.runner.impl.persistence.RunnerStore;
import com.plumtree.runner.impl.persistence.SimpleExpression;
import com.plumtree.runner.impl.persistence.StoreSession;
import com.plumtree.runner.impl.rules.ConditionType;
import com.plumtree.runner.rules.ConditionOperator;

/**
 * Reads the seed file (runner-stub/runner-seed.txt on the class path, or the file named by the
 * system property runner.stub.seed) and stores what it lists. One record a line, fields separated
 * by '|', '#' starts a comment line; the file itself describes the records.
 */
public class Seed
{
    public static final String SEED_PROPERTY = "runner.stub.seed";
    public static final String DEFAULT_SEED_RESOURCE = "runner-stub/runner-seed.txt";

    private int policyAlwaysTrueId = -1;
    private int experienceAlwaysTrueId = -1;
    private String adminToken;
    private final Map<String, String> credentialMappers = new LinkedHashMap<String, String>();

    public int getAlwaysTrueId(boolean policyFlavour)
    {
        return policyFlavour ? policyAlwaysTrueId : experienceAlwaysTrueId;
    }

    /** The login token of the runtime's administrative account, or null. */
    public String getAdminToken()
    {
        return adminToken;
    }

    /** Credential mapper name to display name. */
    public Map<String, String> getCredentialMappers()
    {
        return credentialMappers;
    }

    void load(RunnerManager manager)
    {
        List<String[]> records = read();
        Map<String, ProxyAuthenticator> authenticators = new HashMap<String, ProxyAuthenticator>();
        Map<String, ExperienceDefinition> definitions = new HashMap<String, ExperienceDefinition>();
        int priority = 0;
        StoreSession callers = RunnerStore.detachSession();
        RunnerStore.open();
        try
        {
            for (String[] f : records)
            {
                String kind = f[0];
                if ("conditiontype".equals(kind))
                {
                    EnumSet<ConditionOperator> ops = null;
                    if (!"none".equals(f[4]))
                    {
                        ops = EnumSet.noneOf(ConditionOperator.class);
                        for (String op : f[4].split(","))
                        {
                            ops.add(ConditionOperator.valueOf(op.trim()));
                        }
                    }
                    manager.conditionTypes().add(new ConditionType(Integer.parseInt(f[1]), f[2],
                            ConditionType.ValueKind.valueOf(f[3].toUpperCase()), ops));
                }
                else if ("alwaystrue".equals(kind))
                {
                    boolean policy = "policy".equals(f[1]);
                    SimpleExpression condition = new SimpleExpression(policy, policy);
                    condition.setConditionType(manager.conditionTypes().getConditionType(1001));
                    // a library rule is a complex expression (the rule editors open it as one)
                    Expression e = policy ? condition : new ComplexExpression(false, true);
                    if (!policy)
                    {
                        ((ComplexExpression) e).addSubExpression(condition);
                    }
                    e.setName(f[2]);
                    e.setDescription(field(f, 3));
                    e.setIsPublished(!policy);
                    e.setShownInLibrary(!policy);
                    e.save();
                    if (policy)
                    {
                        policyAlwaysTrueId = e.getId();
                    }
                    else
                    {
                        experienceAlwaysTrueId = e.getId();
                    }
                }
                else if ("authenticator".equals(kind))
                {
                    ProxyAuthenticator a = new ProxyAuthenticator();
                    a.setName(f[1]);
                    a.setAuthenticationLevel(Integer.parseInt(f[2]));
                    a.setEnabled(Boolean.parseBoolean(f[3]));
                    if (Boolean.parseBoolean(f[4]))
                    {
                        a.setInteractiveAuthenticator();
                    }
                    a.setDescription(field(f, 5));
                    a.save();
                    authenticators.put(a.getName(), a);
                }
                else if ("experiencedefinition".equals(kind))
                {
                    ExperienceDefinition d = new ExperienceDefinition();
                    d.setName(f[1]);
                    d.setProxyAuthenticator(authenticators.get(f[2]));
                    d.setLoginPage(field(f, 3));
                    d.setErrorPage(field(f, 4));
                    d.setPostLogoutPage(field(f, 5));
                    d.setDescription(field(f, 6));
                    d.save();
                    definitions.put(d.getName(), d);
                }
                else if ("experiencerule".equals(kind))
                {
                    ExperienceRule r = new ExperienceRule(true);
                    r.setName(f[1]);
                    ExperienceDefinition d = definitions.get(f[2]);
                    r.setActionValue(d == null ? -1 : d.getId());
                    r.setDescription(field(f, 3));
                    r.setPriority(++priority);
                    r.save();
                }
                else if ("credentialmapper".equals(kind))
                {
                    credentialMappers.put(f[1], f[2]);
                }
                else if ("adminsession".equals(kind))
                {
                    adminToken = f[1];
                }
                else
                {
                    throw new IllegalStateException("Unknown seed record: " + kind);
                }
            }
            RunnerStore.close();
        }
        finally
        {
            RunnerStore.restoreSession(callers);
        }
    }

    private static String field(String[] f, int i)
    {
        return i < f.length && f[i].length() > 0 ? f[i] : null;
    }

    private static List<String[]> read()
    {
        String file = System.getProperty(SEED_PROPERTY);
        List<String[]> records = new ArrayList<String[]>();
        InputStream in = null;
        try
        {
            in = file != null ? new FileInputStream(file) : Seed.class.getClassLoader().getResourceAsStream(DEFAULT_SEED_RESOURCE);
            if (in == null)
            {
                throw new IllegalStateException("The seed " + DEFAULT_SEED_RESOURCE + " is not on the class path");
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null;)
            {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                {
                    records.add(line.split("\\|", -1));
                }
            }
            return records;
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read the seed " + (file != null ? file : DEFAULT_SEED_RESOURCE), e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // nothing to do
                }
            }
        }
    }
}
