package com.bea.alui.directory.backend.rdbms;

import com.bea.alui.directory.backend.IDatabaseEngine;
import com.bea.alui.directory.backend.datastructures.DisconnectedResultSet;
import com.bea.alui.directory.backend.enumerators.EmptyEnumerator;
import com.bea.alui.directory.backend.enumerators.SearchResultsEnumerator;
import com.bea.alui.directory.common.NamingUtils;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.factory.OKJDBCFactory;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openkernel.openjdbc.IOKJDBCService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

import org.apache.directory.shared.ldap.filter.ExprNode;

/**
 * RdbmsSearchEngine is a backend search engine that translates LDAP searches
 * below a given root DN into SQL queries against the directory database.
 */
public class RdbmsSearchEngine implements IDatabaseEngine
{
    private IOKLogger logger = Config.getLogger(RdbmsSearchEngine.class);

    /**
     * This is static but reassigned by every init call, so all instances share the service of the
     * engine constructed last.
     */
    static IOKJDBCService _openJdbc = null;
    private IndexerUtil _indexerUtil = null;
    private FilterParser _filterParser;

    /** The full DN of the root object of the Directory Tree. */
    private Name _rootDn = null;

    private String _rootDnString = null;

    private String _rootContext = null;

    /**
     * The number of RDNs in the root DN. search uses it both to reject shorter bases and to strip
     * the root from the base.
     */
    private int _nRootRdns = 0;

    private boolean _aclEnabled = true;

    /**
     * The number of '?' marks in the ACL predicate. Each one is bound to the session user id.
     */
    private int _aclParamCount = 0;

    private String _aclClause = null;

    /**
     * The comparison appended after the ACL subquery's closing parenthesis, for example "=1".
     */
    private String _aclAllow = "=1";

    /**
     * Creates a RdbmsSearchEngine object associated to the Directory Tree object
     * specified by the given root DN.
     *
     * @param ctx the request context.
     * @param rootDn the initializing root DN.
     */
    public RdbmsSearchEngine(IOKContext ctx, Name rootDn)
    {
        this._rootDn = rootDn;
        _rootDnString = rootDn.toString();
        // The lower-cased root is used for the case-insensitive suffix check in search.
        _rootContext = _rootDnString.toLowerCase();
        _nRootRdns = rootDn.size();
        init(ctx);
    }

    protected void init(IOKContext ctx)
    {
        _openJdbc = OKJDBCFactory.getInstance(ctx);
        _indexerUtil = new IndexerUtil(_rootDnString);
        _filterParser = new FilterParser(_rootDnString,
                                         _indexerUtil.objectClassIndex);

        // Load configuration settings
        IOKComponent dbModule =
            ctx.getComponentByType("http://www.plumtree.com/config/components/aluidirectory/backend/rdbms");

        // Get various settings from the configuration
        String sBackend = null;
        // This is empty unless the database needs a FROM table for a scalar subquery. Oracle and
        // DB2 set it below.
        String sDualTableClause = "";
        // Subtree and one level queries depend on the database
        String subtreeClause = "";
        String onelevelClause = "";

        IOKComponent openjdbcModule =
            ctx.getComponentByType("http://www.plumtree.com/config/component/types/opendb");
        String dbType = openjdbcModule.getSettingValue(
                "database-connection:dbtype", "generic").toLowerCase().trim();

        // These hints are static fields on SQLTemplate, so every engine that is initialized
        // overwrites them for all instances. They are read fresh from the configuration each time,
        // which keeps the wrapping below from being applied twice.
        SQLTemplate._QUERY_HINT_ALL = dbModule.getSettingValue(
                "query:hint:all:" + dbType, "").trim();
        SQLTemplate._QUERY_HINT_SUBTREE = dbModule.getSettingValue(
                "query:hint:subtree:" + dbType, "").trim();
        SQLTemplate._QUERY_HINT_ONELEVEL = dbModule.getSettingValue(
                "query:hint:onelevel:" + dbType, "").trim();
        SQLTemplate._QUERY_HINT_FILTERED = dbModule.getSettingValue(
                "query:hint:filtered:" + dbType, "").trim();

        if (_openJdbc.isDB2())
        {
            sBackend = "IBM DB2";
            sDualTableClause = " FROM SysIBM.SysDummy1";
            subtreeClause =
                dbModule.getSettingValue("query:subtree:db2", "en.DN LIKE ?");
            onelevelClause = dbModule.getSettingValue("query:onelevel:db2", "");
        }
        else if (_openJdbc.isMSSQL())
        {
            sBackend = "Microsoft SQL Server";
            // Append OPTION clause
            if (SQLTemplate._QUERY_HINT_ALL.length() > 0)
            {
                // The shared hint is merged into each specific hint before _QUERY_HINT_ALL itself
                // is wrapped. Doing it the other way round would nest one OPTION inside another.
                // ALL "MAXDOP 1" with SUBTREE "RECOMPILE" gives " OPTION (MAXDOP 1,RECOMPILE) ".
                SQLTemplate._QUERY_HINT_SUBTREE =
                    SQLTemplate._QUERY_HINT_ALL + "," +
                        SQLTemplate._QUERY_HINT_SUBTREE;
                SQLTemplate._QUERY_HINT_ONELEVEL =
                    SQLTemplate._QUERY_HINT_ALL + "," +
                        SQLTemplate._QUERY_HINT_ONELEVEL;
                SQLTemplate._QUERY_HINT_FILTERED =
                    SQLTemplate._QUERY_HINT_ALL + "," +
                        SQLTemplate._QUERY_HINT_FILTERED;

                SQLTemplate._QUERY_HINT_ALL =
                    " OPTION (" + SQLTemplate._QUERY_HINT_ALL + ") ";
            }
            if (SQLTemplate._QUERY_HINT_SUBTREE.length() > 0)
            {
                SQLTemplate._QUERY_HINT_SUBTREE =
                    " OPTION (" + SQLTemplate._QUERY_HINT_SUBTREE + ") ";
            }
            if (SQLTemplate._QUERY_HINT_ONELEVEL.length() > 0)
            {
                SQLTemplate._QUERY_HINT_ONELEVEL =
                    " OPTION (" + SQLTemplate._QUERY_HINT_ONELEVEL + ") ";
            }
            if (SQLTemplate._QUERY_HINT_FILTERED.length() > 0)
            {
                SQLTemplate._QUERY_HINT_FILTERED =
                    " OPTION (" + SQLTemplate._QUERY_HINT_FILTERED + ") ";
            }

            subtreeClause =
                dbModule.getSettingValue("query:subtree:mssql", "en.DN LIKE ?");
            onelevelClause =
                dbModule.getSettingValue("query:onelevel:mssql", "");
        }
        else if (_openJdbc.isOracle())
        {
            sBackend = "Oracle";
            sDualTableClause = " FROM Sys.DUAL";

            // Append Oracle-specific hints.
            if (SQLTemplate._QUERY_HINT_ALL.length() > 0)
            {
                SQLTemplate._QUERY_HINT_SUBTREE =
                    SQLTemplate._QUERY_HINT_ALL + " " +
                        SQLTemplate._QUERY_HINT_SUBTREE;
                SQLTemplate._QUERY_HINT_ONELEVEL =
                    SQLTemplate._QUERY_HINT_ALL + " " +
                        SQLTemplate._QUERY_HINT_ONELEVEL;
                SQLTemplate._QUERY_HINT_FILTERED =
                    SQLTemplate._QUERY_HINT_ALL + " " +
                        SQLTemplate._QUERY_HINT_FILTERED;

                SQLTemplate._QUERY_HINT_ALL =
                    " /*+ " + SQLTemplate._QUERY_HINT_ALL + " */ ";
            }

            if (SQLTemplate._QUERY_HINT_SUBTREE.length() > 0)
            {
                SQLTemplate._QUERY_HINT_SUBTREE =
                    " /*+ " + SQLTemplate._QUERY_HINT_SUBTREE.trim() + " */ ";
            }

            if (SQLTemplate._QUERY_HINT_ONELEVEL.length() > 0)
            {
                SQLTemplate._QUERY_HINT_ONELEVEL =
                    " /*+ " + SQLTemplate._QUERY_HINT_ONELEVEL.trim() + " */ ";
            }

            if (SQLTemplate._QUERY_HINT_FILTERED.length() > 0)
            {
                SQLTemplate._QUERY_HINT_FILTERED =
                    " /*+ " + SQLTemplate._QUERY_HINT_FILTERED.trim() + " */ ";
            }

            // On Oracle, both clauses default to null rather than "", so a connect-by clause is
            // used only when it is configured.
            subtreeClause =
                dbModule.getSettingValue("query:subtree:oracle", (String) null);
            onelevelClause =
                dbModule.getSettingValue("query:onelevel:oracle", (String) null);
        }

        // Initialize connect-by clauses
        SQLTemplate._SUBTREE_CLAUSE = subtreeClause;
        SQLTemplate._ONELEVEL_CLAUSE = onelevelClause;

        // Get the access control setting if it has not been disabled.
        _aclEnabled = dbModule.getSettingValue("query:acl:enabled", true);
        if (_aclEnabled)
        {
            // Process access control clause.
            _aclClause = dbModule.getSettingValue("query:acl:predicate", "");
            // An empty predicate turns access control off rather than producing a clause that has
            // no condition.
            if (_aclClause.length() == 0)
            {
                _aclEnabled = false;
                String sMsg =
                    "ATTENTION: Access Control was enabled but the rule " +
                    "\"query:acl:predicate\" was not defined in the " +
                    "configuration file. All ACL restrictions have thus " +
                    "been DISABLED.";
                logger.Warn(sMsg);
            }
            else
            {
                // Process the ACL setting
                _aclClause = dbModule.getSettingValue("query:acl:predicate", "");
                _aclAllow = dbModule.getSettingValue("query:acl:allow", "=1");
                // This must run after _aclAllow is read, because it appends that rule. It replaces
                // _aclClause with the finished clause and sets _aclParamCount.
                processAccessControlSetting(sDualTableClause);

                // Issue the warning anyway to communicate that access control is active.
                String sMsg =
                    "Access Control has been ENABLED. All session users " +
                    "will be subject to access control restrictions while " +
                    "browsing or searching the directory. If you wish " +
                    "to disable security restrictions, you can do so " +
                    "by setting \"query:acl:enabled\" to false.";
                logger.Warn(sMsg);
            }
        }
        else
        {
            String sMsg =
                "ATTENTION: Access Control has been DISABLED. All " +
                "users shall be allowed to view the entire directory. If " +
                "this is not desired, configure the  \"query:acl:enabled\" " +
                "and \"query:acl:predicate\" settings properly.";
            logger.Warn(sMsg);
        }

        logger.Action("Database subsystem initialized with " +
                      sBackend + " backend.");
    }

    /**
     * Standard finalize method.
     */
    protected void finalize()
        throws Throwable
    {
    }

    /**
     * Based on the ACL clause loaded from the configuration file, construct
     * the final ACL verification clause to be injected into the final query.
     * The ACL predicate already is DB-specific.
     *
     * @param dualTable the special dual table for the current database.
     *      Currently only Oracle and DB2 use this.
     */
    private void processAccessControlSetting(String dualTable)
    {
        // 1. Count the number of parameters which are required to be passed into
        //    the final query.
        // 2. Format the clause as "..AND (..access_clause..) (allow_clause)",
        //    collapsing runs of whitespace.
        char[] buf = _aclClause.toCharArray();
        StringBuilder sb = new StringBuilder(512);

        // The finished clause has the form " AND (<predicate><dualTable>)<allow>". For example,
        // predicate "SELECT f(?)" on Oracle gives " AND (SELECT f(?) FROM Sys.DUAL)=1". The
        // predicate therefore has to yield a value that the allow rule can compare.
        sb.append(" AND (");

        for (int i = 0; i < buf.length; i++)
        {
            if (Character.isWhitespace(buf[i]))
            {
                // Skips ahead to the last character of a whitespace run, so only that one
                // character is appended. "a  \t b" becomes "a b", and "a \tb" keeps the tab. The
                // outer loop's ++i then moves past it.
                for (; (i < buf.length - 1) && Character.isWhitespace(buf[i + 1]); ++i)
                    ;
            }
            else if (buf[i] == '?')
            {
                // Every '?' in the predicate is counted as a bind parameter, and
                // getQueryParameters binds the session user id to each one. The counter only
                // grows, so its value is right only if this method runs once per instance.
                _aclParamCount++;
            }

            sb.append(buf[i]);
        }

        // Add <dualTable> and closing parentheses.
        sb.append(dualTable);
        sb.append(")");

        // Finally, add the "allow" rule
        sb.append(_aclAllow);

        // Replace the old clause
        this._aclClause = sb.toString();
    }

    /**
     * lookup is a method unimplemented for this search engine.
     *
     * @param base the decomposed DN form of the object to look up.
     * @param typesOnly if true, only returns attribute types of the attribute being read.
     * @param reqAttrs the specifically required attributes.
     *
     * @throws NamingException always.
     */
    public Attributes lookup(Name base, boolean typesOnly,
                             String[] reqAttrs)
        throws NamingException
    {
        throw new NamingException(
            "RdbmsSearchEngine.lookup(): Unimplemented method called.");
    }

    /**
     * search is the method responsible for executing searches. The query is
     * run against the database and the results are returned as an
     * enumeration.
     *
     * @param base the decomposed DN part of the search string.
     * @param filter the filter expression to use for the search.
     * @param searchCtls the search controls - scope, size limits, etc.
     * @param env a JNDI environment to use.
     *
     * @return an enumeration containing the entries to return
     *         as the result of the search.
     *
     * @throws NamingException in case of an error retrieving the search
     *                         results
     */
    public NamingEnumeration search(Name base, ExprNode filter,
                                    SearchControls searchCtls, Map env)
        throws NamingException
    {
        // The base must have at least as many components as the root and must end with the root
        // DN, compared without regard to case. A search outside the tree gets an empty result
        // instead of an exception.
        if ((base.size() < _nRootRdns) ||
                !base.toString().toLowerCase().endsWith(_rootContext))
        {
            String msg = "Unable to perform search in name space \"" + base +
                "\"." + " The current Directory Tree is searchable " +
                "only under naming context \"" + _rootDnString + "\" " +
                "(and below).";
            logger.Warn(msg);
            return new EmptyEnumerator();
        }

        // Keeps the components from position _nRootRdns on, leaving out as many components as the
        // root has. The result is what the database stores as the search root.
        String searchRootInDatabase =
            NamingUtils.nameDegenerator(base.getSuffix(_nRootRdns));
        SQLFilter sqlFilter = getSqlFilter(filter);

        // Get the session user id and create the SearchParameters structure
        // for executing the search.
        Integer sessionUserId = (Integer) env.get("SESSION_USER_KEY");
        // env must hold an Integer under "SESSION_USER_KEY". If it is missing, intValue() throws a
        // NullPointerException.
        SearchParameters searchParams =
            new SearchParameters(sessionUserId.intValue(),
                searchRootInDatabase, searchCtls, sqlFilter);

        // Determine the type of entries to build for search.
        boolean isDnOnly = (searchCtls.getSearchScope() == SearchControls.ONELEVEL_SCOPE);
        boolean isTypesOnly = searchCtls.getReturningObjFlag();
        String[] reqAttrs = searchCtls.getReturningAttributes();
        return getSearchEntries(_rootDnString, searchParams, isDnOnly, isTypesOnly, reqAttrs);
    }

    /**
     * Get the search entries represented as a SearchResultsEnumerator object.
     *
     * @param rootSuffix the root DN of the Directory Tree.
     * @param searchParams contains the parameters to search the database with.
     * @param dnOnly true if only the DN string is to be requested. Otherwise
     *               the primary key is also requested.
     * @param typesOnly true if only the attribute types are needed but no
     *                  values.
     * @param reqAttrs the attributes to be returned as requested by the user.
     *
     * @return a search results enumeration.
     */
    private SearchResultsEnumerator getSearchEntries(String rootSuffix,
                                                     SearchParameters searchParams,
                                                     boolean dnOnly,
                                                     boolean typesOnly,
                                                     String[] reqAttrs)
    {
        String selector = "en.dn AS dn, en.entry_pk AS pk ";
        int[] indices = new int[]
        {
            1,
            2
        };

        // One-level searches select only the DN. indices names the result columns the enumerator
        // reads: 1 for dn and 2 for pk.
        if (dnOnly)
        {
            selector = "en.dn AS dn  ";
            indices = new int[]
            {
                1
            };
        }

        DisconnectedResultSet rs =
            dynamicResultSet(selector, searchParams, reqAttrs);

        return new SearchResultsEnumerator(rootSuffix,
                                           searchParams._searchRootInJava,
                                           _openJdbc, rs, indices,
                                           _indexerUtil, typesOnly, reqAttrs);
    }

    /**
     * Return a disconnected result set.
     *
     * @param selector the string representing the selected columns of the
     *                 search query.
     * @param searchParams the query parameter contained wrapped into an
     *                     instance of SearchParameters.
     * @param reqAttrs the array of return attributes. Used to check whether
     *                 the "isAccountLocked" attribute has been requested.
     *
     * @return the disconnected result set.
     */
    private DisconnectedResultSet dynamicResultSet(String selector,
                                                   SearchParameters searchParams,
                                                   String[] reqAttrs)
    {
        // Assemble the actual DN, ACL, and filter clauses to use.
        String lockingClause = " en.isDeleted=0 ";
        String filterLockingClause = " LDAP_ENTRIES.isDeleted=0 ";
        StringBuilder sqlBuffer = new StringBuilder(512);

        // Get query parameters
        Object[] params = searchParams.getQueryParameters();

        // Search for locked objects?
        int lockedEntryFlag =
            ((searchParams._sqlFilter == null) ? 0 :
                searchParams._sqlFilter._iDeletedFlag);

        // Check the returning attributes array. If the connector has requested
        // the "isAccountLocked" attribute, then the flag for searching for
        // both locked and unlocked entries is enabled.
        if (lockedEntryFlag < 2 && reqAttrs != null)
        {
            // Asking for isAccountLocked widens the search to both states, unless the filter has
            // already asked for flag 2 or higher. The attribute name is trimmed and matched
            // without regard to case.
            for (String attr : reqAttrs)
            {
                if (attr.trim().equalsIgnoreCase("isAccountLocked"))
                {
                    lockedEntryFlag = 3;
                    break;
                }
            }
        }

        // Search for deleted entries?
        switch (lockedEntryFlag)
        {
        // Flag meanings: 0 and any unlisted value (including 1) select only entries with
        // isDeleted=0, 2 selects only isDeleted=1, and 3 selects both.
        case 0:
        default:
            // We already have the correct settings.
            break;

        case 2:
            lockingClause = " en.isDeleted=1 ";
            filterLockingClause = " LDAP_ENTRIES.isDeleted=1 ";
            break;

        case 3:
            lockingClause = " (en.isDeleted=0 OR en.isDeleted=1) ";
            filterLockingClause =
                " (LDAP_ENTRIES.isDeleted=0 OR LDAP_ENTRIES.isDeleted=1) ";
            break;
        }

        // Assemble the query.
        sqlBuffer.append("SELECT ");

        // Add the query hints if the back-end is Oracle.
        if (_openJdbc.isOracle())
            sqlBuffer.append(searchParams.getQueryHints());

        // Add attributes.
        sqlBuffer.append(selector);
        sqlBuffer.append(" FROM ldap_entries en  ");

        // Every branch must leave the buffer ending in "WHERE" or "AND", because the scope and
        // locking clauses are appended straight after it.
        if (searchParams._sqlFilter == null)
        {
            sqlBuffer.append(" WHERE ");
        }
        else
        {
            // The filter comes before every other '?' of the query, so the values it binds go
            // ahead of the query parameters.
            List<Object> filterParams = new ArrayList<Object>();
            String filterVal =
                searchParams._sqlFilter.generateSQL(1, filterLockingClause, filterParams);
            if (params != null)
                filterParams.addAll(Arrays.asList(params));
            params = filterParams.toArray();
            if (searchParams._isPresenceFilter)
            {
                // A presence filter produces a plain boolean condition, so it is ANDed in directly
                // instead of being joined as a derived table.
                sqlBuffer.append(" WHERE ").append("(").append(filterVal).append(")").append(" AND ");
            }
            else if (searchParams._sqlFilter._type == 3)
            {
                // NOT filter
                if (searchParams._sqlFilter._left.isDeterministic())
                {
                    // _type 3 is a NOT filter. The derived table holds the entries that match the
                    // inner filter, and NOT EXISTS removes them. A deterministic inner filter also
                    // narrows the outer query to its object class.
                    sqlBuffer.append(" WHERE en.OBJECTCLASS_ID=")
                        .append(searchParams._sqlFilter._left._class)
                        .append(" AND");
                }
                else
                {
                    sqlBuffer.append(" WHERE");
                }

                sqlBuffer.append(" NOT EXISTS")
                    .append(" (SELECT 1 FROM")
                    .append(" (").append(filterVal).append(") derivedTable ")
                    .append("WHERE ");

                // DN-component filters return rows keyed by DN, so the match uses DN. Other
                // filters are matched on object class plus entry key.
                if (searchParams._sqlFilter._left.isDnComponentFilter())
                {
                    sqlBuffer.append("(en.DN=derivedTable.DN) ");
                }
                else
                {
                    sqlBuffer.append("(en.OBJECTCLASS_ID=derivedTable.OBJECTCLASS_ID ")
                        .append(" AND en.ENTRY_PK=derivedTable.ENTRY_PK)");
                }

                sqlBuffer.append(") AND ");
            }
            else
            {
                // Any other filter becomes a derived table that is inner-joined to en, which keeps
                // only the entries it returns.
                sqlBuffer.append(" INNER JOIN ")
                    .append("(").append(filterVal).append(")").append(" derivedTable ")
                    .append(" ON ");

                if (searchParams._sqlFilter.isDnComponentFilter())
                {
                    sqlBuffer.append("(en.DN=derivedTable.DN) ");
                }
                else
                {
                    sqlBuffer.append("(en.OBJECTCLASS_ID=derivedTable.OBJECTCLASS_ID ")
                        .append(" AND en.ENTRY_PK=derivedTable.ENTRY_PK)");
                }

                sqlBuffer.append(" WHERE ");
            }
        }

        // Add the scope clause.
        String sqlScope = searchParams.getSqlScope(filterLockingClause);
        if (sqlScope != null)
            sqlBuffer.append(sqlScope).append(" AND ");

        // Add the user-entry locking clause.
        sqlBuffer.append(lockingClause);

        // Add the access control clause if the access control has been
        // enabled
        if (_aclEnabled)
            sqlBuffer.append(_aclClause);

        // If the query has been optimized using a connect-by clause for
        // the scope, append it to the clause. Note that this is
        // currently only valid for Oracle.
        if (searchParams._connectByClause != null)
        {
            // Only default searches have a connect-by clause.
            // Hence there is no filtering condition.
            sqlBuffer.append(searchParams._connectByClause);
        }

        // For MS-SQL, the query hints are located at the very end of the query,
        // after the clauses "OPTION".
        if (_openJdbc.isMSSQL())
            sqlBuffer.append(searchParams.getQueryHints());

        // Debug output.
        if (logger.IsDebugEnabled())
        {
            logger.Debug("Translated LDAP request to the following SQL " +
                         "query:\n" + SQLDebugger.format(sqlBuffer.toString()));
        }

        return new DisconnectedResultSet(sqlBuffer.toString(), params,
                                         searchParams.getSizeLimit(),
                                         searchParams.getTimeLimit());
    }

    /**
     * Create an SQLFilter structure from the given JNDI filter expression.
     *
     * @param filter the JNDI filter expression used for the current LDAP
     *               search operation.
     *
     * @return an SQL representation of the filter
     *
     * @throws NamingException in case of an error appears during the operation.
     */
    private SQLFilter getSqlFilter(ExprNode filter)
        throws NamingException
    {
        return _filterParser.parse(filter);
    }

    /**
     * Wraps all the bind parameters needed to perform a search into
     * one structure.
     */
    private class SearchParameters
    {
        // Instance members
        int _sessionUserId = -9;
        String _searchRootInDatabase = null;
        String _searchRootInJava = null;
        String _connectByClause = null;
        SQLFilter _sqlFilter = null;
        boolean _isPresenceFilter = false;
        SearchControls _searchCtls = null; // the search controls

        /**
         * Constructor.
         *
         * @param sessionUserId the id of the session user
         * @param searchRoot the DN string to use as search root
         * @param searchCtls the JNDI-specified search controls
         * @param sqlFilter the searchable filter.
         */
        SearchParameters(int sessionUserId, String searchRoot,
                         SearchControls searchCtls, SQLFilter sqlFilter)
        {
            // Copy arguments to instance variables.
            this._sessionUserId = sessionUserId;
            this._searchCtls = searchCtls;
            this._sqlFilter = sqlFilter;
            this._isPresenceFilter =
                ((sqlFilter == null) || sqlFilter.isPresenceFilter());

            // 1. Connect-by clause optimization may only be used for presence
            //    filters for now. This means that connect-by queries are only
            //    currently used with 'default searches'.
            // 2. Since connect-by clause optimization depends on the database
            //    being used, not all databases support it.
            boolean shouldUseConnectBy =
                _isPresenceFilter &&
                _openJdbc.isOracle() &&
                (searchCtls.getSearchScope() >
                    SearchControls.OBJECT_SCOPE);

            this._searchRootInDatabase = searchRoot;

            // A null connect-by clause, as on Oracle when the setting is absent, leaves
            // _connectByClause null. The ordinary scope clause and its bind parameter are then
            // used instead.
            if (shouldUseConnectBy)
            {
                if (searchCtls.getSearchScope() ==
                        SearchControls.ONELEVEL_SCOPE)
                    _connectByClause = SQLTemplate._ONELEVEL_CLAUSE;
                else
                    _connectByClause = SQLTemplate._SUBTREE_CLAUSE;
            }

            if ((searchCtls.getSearchScope() == SearchControls.SUBTREE_SCOPE) &&
                    (_connectByClause == null))
            {
                // With no connect-by clause, a subtree search matches the DN plus a trailing comma
                // by LIKE prefix, so "ou=x" is bound as "ou=x,%": it finds ou=x and its children
                // but not a sibling such as "ou=xy". A connect-by clause binds the root unchanged.
                this._searchRootInDatabase = _searchRootInDatabase + ",%";
            }
        }

        int getSizeLimit()
        {
            // The count limit is a long. Values above Integer.MAX_VALUE wrap when cast to int.
            return (int)_searchCtls.getCountLimit();
        }

        int getTimeLimit()
        {
            return Config.searchTimeLimit;
        }

        /**
         * get the (ordered) query parameters that come with this query.
         *
         * @return the parameters.
         */
        Object[] getQueryParameters()
        {
            // Compose the list of parameters. Parameters must be specified in
            // the exact order in which they occur in the query otherwise they
            // can be bound to incorrect values used in the statement.
            Object[] params = null;
            if (_searchRootInDatabase != null)
            {
                if (_aclEnabled)
                {
                    // The array must follow the order of the '?' marks in the finished query: one
                    // search-root value plus one session user id for each '?' in the ACL
                    // predicate. Without a connect-by clause, the scope clause comes before the
                    // ACL clause, so with two ACL marks the result is [root, uid, uid]. A
                    // connect-by clause is appended after the ACL clause, so its root value goes
                    // last: [uid, uid, root].
                    params = new Object[1 + _aclParamCount];
                    if (_connectByClause != null)
                    {
                        // The "connect-by" clause is after the ACL clause;
                        // fill with the ACL parameters first.
                        for (int i = 0; i < _aclParamCount; i++)
                            params[i] = _sessionUserId;

                        // The scope clause is now at the end of the
                        // result parameters list.
                        params[params.length - 1] = _searchRootInDatabase;
                    }
                    else
                    {
                        // The scope clause is before;
                        // fill with the search root first.
                        params[0] = _searchRootInDatabase;
                        for (int i = 1; i < params.length; i++)
                            params[i] = _sessionUserId;
                    }
                }
                else
                {
                    // 1 parameter for the query
                    params = new Object[] {
                                 _searchRootInDatabase
                             };
                }
            }
            else if (_aclEnabled)
            {
                // Parameters only for the ACL query
                params = new Object[_aclParamCount];
                for (int i = 0; i < params.length; i++)
                    params[i] = _sessionUserId;
            }

            // Return the result
            return params;
        }

        String getQueryHints()
        {
            if (_isPresenceFilter)
            {
                // Filtered searches use the filtered hint at every scope. Presence searches at
                // object scope, or at any unlisted scope, use the shared hint.
                switch (_searchCtls.getSearchScope())
                {
                case SearchControls.OBJECT_SCOPE:
                    return SQLTemplate._QUERY_HINT_ALL;

                case SearchControls.ONELEVEL_SCOPE:
                    return SQLTemplate._QUERY_HINT_ONELEVEL;

                case SearchControls.SUBTREE_SCOPE:
                    return SQLTemplate._QUERY_HINT_SUBTREE;

                default:
                    return SQLTemplate._QUERY_HINT_ALL;
                }
            }
            else
                return SQLTemplate._QUERY_HINT_FILTERED;
        }

        /**
         * Generates the scope portions of the SQL query.
         *
         * @param lockingClause the locking clause. (For ONE_LEVEL_SCOPE)
         *
         * @return the complete portion of the where clause for the search
         *         scope, or null if a connect-by clause covers the scope.
         */
        String getSqlScope(String lockingClause)
        {
            StringBuilder sqlClause = new StringBuilder(13);
            switch (_searchCtls.getSearchScope())
            {
            case SearchControls.OBJECT_SCOPE:
                // Scope is just one object
                sqlClause.append(" en.dn = ?");
                break;

            case SearchControls.ONELEVEL_SCOPE:
                if (_connectByClause != null)
                    // Scope is completely described by a "connect-by"
                    // clause, it is thus unnecessary to append anything
                    // within the main query
                    return null;

                sqlClause.append(" EXISTS ");
                sqlClause.append("(SELECT ID FROM LDAP_ENTRIES ");
                sqlClause.append("WHERE LDAP_ENTRIES.DN=? ");

                // The lockingClause is passed here because in OneLevel
                // searches there is a subquery in which we need to make
                // sure that the containing object is also unlocked.
                sqlClause.append("AND ");
                // The LDAP_ENTRIES-qualified form is used here because this subquery reads
                // LDAP_ENTRIES, not the alias en. Without it, the parent could be a deleted entry.
                sqlClause.append(lockingClause);
                sqlClause.append(" ");
                sqlClause.append("AND LDAP_ENTRIES.ID=en.PARENT_ID) ");
                break;

            case SearchControls.SUBTREE_SCOPE:
                if (_connectByClause != null)
                {
                    // Scope is completely described by a "connect-by"
                    // clause, it is thus unnecessary to append anything
                    // within the main query
                    return null;
                }
                else
                {
                    sqlClause.append(_openJdbc.isMSSQL() ? " en.dn+',' LIKE ?" : " en.dn||',' LIKE ?");
                }
                break;

            default:
                break;
            }

            // Return the complete scope clause.
            return sqlClause.toString();
        }
    }
}
