/*
 * Turns the rows of a disconnected result set of stored entries into JNDI search results. open()
 * must run first: it takes a connection from the JDBC service, applies the row limit and fills the
 * result set. object() turns each row's DN column, plus an optional primary-key column, into a
 * TransitionalEntry and can drop entries outside the branch. fetch() then builds the full DN and
 * asks the indexer for attribute types or values over the same connection. close() releases both
 * the result set and that connection.
 */
package com.bea.alui.directory.backend.enumerators;

import com.bea.alui.directory.backend.datastructures.DisconnectedResultSet;
import com.bea.alui.directory.backend.rdbms.IndexerUtil;
import com.bea.alui.directory.backend.rdbms.TransitionalEntry;
import com.bea.alui.directory.common.NamingUtils;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.openjdbc.IOKJDBCService;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InvalidNameException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

import org.apache.directory.shared.ldap.message.AttributesImpl;

public class SearchResultsEnumerator extends AbstractResultSetEnumerator<TransitionalEntry, SearchResult>
{
    /**
     * Appended to every stored DN by fetch to form the name in the result.
     */
    private String _rootSuffix = "";
    private String _branchSuffix = null;
    private boolean _shouldFilter = false;
    /**
     * One shared instance is returned for every dn-only result and for every result whose DN does
     * not parse.
     */
    private Attributes _EMPTY_ATTRIBUTES = new AttributesImpl();
    private IndexerUtil _indexer;
    private IOKJDBCService _openJdbc;
    private Connection _connection;
    /**
     * True when only one column index is given, so no primary key is read and results carry no
     * attributes. Example: indices {1} gives dn-only results, while {1, 2} reads the key from
     * column 2.
     */
    private boolean isDnOnly = true;
    private boolean typesOnly = true;
    private String[] reqAttributes;

    public SearchResultsEnumerator(
            String rootSuffix, String branchSuffix, IOKJDBCService openJdbc, DisconnectedResultSet rs,
            int[] indices, IndexerUtil indexer, boolean typesOnly, String[] reqAttrs)
    {
        super(rs, indices);
        this._rootSuffix = rootSuffix;
        this._branchSuffix = branchSuffix;
        this._shouldFilter = (branchSuffix != null);
        this._openJdbc = openJdbc;
        this._indexer = indexer;
        this.isDnOnly = (indices.length == 1);
        // When set, fetch returns attribute types only; otherwise it also loads values by primary
        // key.
        this.typesOnly = typesOnly;
        this.reqAttributes = reqAttrs;
    }

    public void open()
    {
        try 
        {
        	_connection = _openJdbc.getDSConnection();
        	((DisconnectedResultSet)resultSet).setMaxSize(_fetchSize);
        	((DisconnectedResultSet)resultSet).open(_connection);
        }
        catch( SQLException se )
        {
        	String cause = se.getSQLState();
            // SQLSTATE HYT00 (57014 on PostgreSQL) is a timeout. It is wrapped unchecked because
            // open declares no checked exception.
            if( cause != null && (( cause = cause.trim() ).equalsIgnoreCase("HYT00") || cause.equals("57014")) )
            {
                Exception timeout = new TimeLimitExceededException(
                    "SQL operation could not be completed within specified timeout of " +
                    Config.searchTimeLimit + " seconds.");
              throw new RuntimeException(timeout);
            }
        	throw new RuntimeException(se);
        }
    }

    /**
     * Opens the result set on a connection the caller owns; _connection stays unset, so close()
     * leaves that connection open. Here only SQLSTATE HYT00 becomes the time-limit exception, and
     * every other state is wrapped directly.
     */
    public void open( final Connection conn )
    {
        try
        {
            ((DisconnectedResultSet)resultSet).setMaxSize(_fetchSize);
            ((DisconnectedResultSet)resultSet).open( conn );
        }
        catch( SQLException se )
        {
            String cause = se.getSQLState();
            if( cause != null && ( cause = cause.trim() ).equalsIgnoreCase("HYT00") )
            {
                Exception timeout = new TimeLimitExceededException(
                    "SQL operation could not be completed within specified timeout of " +
                    Config.searchTimeLimit + " seconds.");
                throw new RuntimeException(timeout);
            }
            throw new RuntimeException(se);
        }
    }


    /**
     * The result set is closed before the connection; a SQLException from either is rethrown
     * unchecked.
     */
    public void close() 
    {
    	try
    	{
    		((DisconnectedResultSet)resultSet).close();
    		if(_connection!=null) _connection.close();
    	}
        catch ( SQLException se )
        {
        	throw new RuntimeException(se);
        }
    }


    public SearchResult fetch()
    {
    	// Build the entry's DN using the root suffix.
    	String dn = NamingUtils.nameGenerator(next.getDn(), _rootSuffix);
    	
        // A dn-only search result has no attributes
        Attributes returning = _EMPTY_ATTRIBUTES;
        if (!isDnOnly)
        {
            // Only an unparsable name yields empty attributes; any other failure, such as a
            // database error inside the indexer, is rethrown as a RuntimeException.
            try
            {
                // If the dn is invalid, return empty attributes
                new LdapName(dn);
                
                if (typesOnly)
                {
                    returning = _indexer.getReturningAttributeTypes(_connection, next.getDn(), reqAttributes);
                }
                else
                {
                    returning = _indexer.getAttributeTypesAndValues
                        (_connection, next.getDn(), next.getPK(), reqAttributes);
                }
            }
            catch ( InvalidNameException le )
            {
                returning = _EMPTY_ATTRIBUTES; // Invalid LDAP names have no attributes
            }
            catch ( IllegalArgumentException ae )
            {
                returning = _EMPTY_ATTRIBUTES; // Invalid LDAP names have no attributes
            }
            catch (Exception e) { throw new RuntimeException(e); }
        }

        SearchResult retVal = new SearchResult
                (dn, null, returning);

        // Clearing next lets the following hasMore read another row instead of returning this
        // entry again.
        next = null;
        return retVal;
    }

    /**
     * Trims the stored DN and pairs it with the key column value, which is -99 when no key column
     * is read. Returning null makes hasMore skip the row. Example: with branch suffix "b1", the
     * value " b1x " is kept as "b1x", while "c2" is dropped.
     */
    protected TransitionalEntry object(
            final String strVal, final long longVal)
    {
        TransitionalEntry retVal = null;

        // Without a branch every entry is kept; otherwise only entries
        // starting with the branch suffix.
        if( !_shouldFilter )
        {
            retVal = new TransitionalEntry(strVal.trim(), longVal);
        }
        else
        {
            String trim = strVal.trim();
            if( trim.startsWith(_branchSuffix) )
                retVal = new TransitionalEntry(trim, longVal);
        }

        return retVal;
    }
}
