/*
 * Acts as a directory backend that answers root DSE queries itself and hands every other search to
 * a relational search engine. init reads two components from an IOKContext, parses the root
 * suffix, fills the shared rootDSE attribute set and creates the RdbmsSearchEngine. search then
 * checks for an empty base, object scope and an objectClass presence filter, trimming the root DSE
 * to the requested attributes, and otherwise delegates to that engine. The no-argument constructor
 * must be followed by init before search, whereas the context constructor calls it itself; bind
 * always throws.
 */
package com.bea.alui.directory.backend.rdbms;

import com.bea.alui.directory.backend.IBackend;
import com.bea.alui.directory.backend.IDatabaseEngine;
import com.bea.alui.directory.backend.enumerators.SingletonEnumerator;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.ConfigurationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.directory.shared.ldap.filter.ExprNode;
import org.apache.directory.shared.ldap.filter.PresenceNode;
import org.apache.directory.shared.ldap.message.AttributeImpl;
import org.apache.directory.shared.ldap.message.AttributesImpl;
import org.apache.directory.shared.ldap.name.LdapDN;

public class RdbmsBackend implements IBackend
{

    /**
     * Set true only as the last step of init, so an init that throws part-way leaves it false.
     */
    private boolean           isInitialized = false;

    // root suffix
    private LdapDN            rootSuffix;

    // rootDSE Attributes
    private final Attributes  rootDSE;

    /**
     * Stays null until init runs, so a search that is not a root DSE query fails before init.
     */
    private IDatabaseEngine   dbEngine      = null;


    public RdbmsBackend()
    {
        // The set is final and starts empty; init fills it, and a second init replaces attributes
        // with the same ids rather than duplicating them.
        rootDSE = new AttributesImpl();
    }


    public RdbmsBackend(IOKContext ctx) throws NamingException
    {
        this();
        init(ctx);
    }


    public void init(Object ctx) throws NamingException, ConfigurationException
    {
        // Only an IOKContext can supply the component settings read below, so any other object,
        // including null, is rejected.
        if (!(ctx instanceof IOKContext))
        {
            throw new ConfigurationException(
                    "Invalid config context passed to RdbmsBackend.init() method. IOKContext expected.");
        }

        IOKContext openCtx = (IOKContext) ctx;

        IOKComponent rdbmsModule = openCtx
                .getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/rdbms");

        // The trimmed rootDN setting becomes the suffix; a value that does not parse as a DN
        // throws here, before isInitialized is set.
        rootSuffix = new LdapDN(rdbmsModule.getSettingValue("rootDN", "INVALID").trim());

        // construct the RootDSE Attributes
        rootDSE.put("vendorName", "BEA Systems, Inc.");
        rootDSE.put("vendorVersion", "2.0");

        // A multi-valued attribute, so both versions appear under one id.
        Attribute versions = new AttributeImpl("supportedLDAPVersion");
        versions.add("3.0");
        versions.add("2.0");
        rootDSE.put(versions);

        Attribute controls = new AttributeImpl("supportedControl");
        controls.add("1.2.840.113556.1.4.319");
        rootDSE.put(controls);

        Attribute contexts = new AttributeImpl("namingContexts");
        // Advertises the same suffix that is passed to the search engine, so clients see where
        // searches are served.
        contexts.add(rootSuffix.toString());
        rootDSE.put(contexts);

        Attribute subschema = new AttributeImpl("subschemaSubentry");
        IOKComponent schemaModule = openCtx
                .getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/filesystem");
        // The schema location is read from the filesystem component, not from the relational one.
        String schemaCtx = schemaModule.getSettingValue("rootDN", "INVALID").trim();
        // validates the schema DN; throws if it is malformed
        new LdapDN(schemaCtx);
        subschema.add(schemaCtx);
        rootDSE.put(subschema);

        // create the dbengine
        dbEngine = new RdbmsSearchEngine(openCtx, rootSuffix);

        isInitialized = true;
    }


    public boolean isInitialized()
    {
        return isInitialized;
    }


    public void destroy()
    {
    }


    public LdapDN getSuffix() throws NamingException
    {
        return rootSuffix;
    }


    public NamingEnumeration<SearchResult> search(LdapDN base, ExprNode filter, SearchControls searchCtls, Map env)
            throws NamingException
    {
        // A root DSE query needs an empty base, object scope and an objectClass presence filter
        // all together.
        boolean isObjectScope = searchCtls.getSearchScope() == SearchControls.OBJECT_SCOPE;
        if (base.isEmpty())
        {
            boolean isSearchAll = false;

            if (filter instanceof PresenceNode)
            {
                // Example: base "", scope OBJECT_SCOPE and filter (objectClass=*) returns the root
                // DSE; (cn=*) with the same base goes to the engine.
                isSearchAll = ((PresenceNode) filter).getAttribute().equalsIgnoreCase("objectClass");
            }

            if (isObjectScope && isSearchAll)
            {
                // root dse search has been requested

                String[] reqAttrs = searchCtls.getReturningAttributes();

                return singleResult("", getReturningAttributes(reqAttrs));
            }
        }

        // Every other search, including an empty base with subtree scope, is answered by the
        // engine.
        return dbEngine.search(base, filter, searchCtls, env);
    }


    private Attributes getReturningAttributes(String[] reqAttrs) throws NamingException
    {
        // With no list, the shared rootDSE object itself is returned.
        if ((reqAttrs == null) || (reqAttrs.length == 0))
        {
            return rootDSE;
        }

        Set<String> realIds = new HashSet<String>();
        boolean containsAsterisk = false;
        boolean containsPlus = false;
        boolean containsOneDotOne = false;

        // process attribute identifiers
        for (String id : reqAttrs)
        {
            // Ids are trimmed and lowercased so " NamingContexts" matches the stored id.
            id = id.trim();
            if (id.equals("*"))
            {
                containsAsterisk = true;
            }
            else if (id.equals("+"))
            {
                containsPlus = true;
            }
            else if (id.equals("1.1"))
            {
                containsOneDotOne = true;
                // "1.1" asks for no attributes, so scanning stops and any later ids are ignored.
                break;
            }
            else
            {
                realIds.add(id.toLowerCase(Locale.ENGLISH));
            }
        }

        if (containsOneDotOne)
        {
            // The result then carries null attributes.
            return null;
        }

        if ((containsAsterisk) && (containsPlus))
        {
            // both operational and user attributes have been requested, return rootDSE
            return rootDSE;
        }

        Attributes attrs = new AttributesImpl();
        NamingEnumeration all;
        Attribute at;

        if (containsAsterisk)
        {
            // "*" alone yields the full root DSE, the same content that "+" alone copies below.
            return rootDSE;
        }
        else if (containsPlus)
        {
            // keep every root DSE attribute, all of which are operational

            all = rootDSE.getAll();
            // "+" without "*" returns every operational attribute.
            while (all.hasMoreElements())
            {
                at = (Attribute) all.nextElement();

                attrs.put(at);
            }
        }
        else
        {
            // keep only the explicitly requested attributes

            all = rootDSE.getAll();
            // Example: {"NamingContexts", "foo"} gives realIds {"namingcontexts", "foo"}; only
            // namingContexts is copied and foo is silently dropped.
            while (all.hasMoreElements())
            {
                at = (Attribute) all.nextElement();

                // Ids are matched ignoring case, as LDAP attribute names are case-insensitive.
                if (realIds.contains(at.getID().toLowerCase(Locale.ENGLISH)))
                {
                    attrs.put(at);
                }
            }
        }

        return attrs;
    }


    private NamingEnumeration<SearchResult> singleResult(String baseDn, Attributes attrs)
    {
        // The entry is named by the empty DN, carries no bound object and its name is not
        // relative.
        SearchResult r = new SearchResult(baseDn, null, attrs, false);
        return new SingletonEnumerator<SearchResult>(r);
    }


    public int bind(LdapDN principal, Object credentials, Object controls, Map env) throws NamingException
    {
        // This backend does no authentication, so every bind call fails.
        throw new NamingException("Invalid Backend for bind() operation.");
    }

}
