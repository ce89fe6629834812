/*
 * Represents one LDAP attribute whose values come from one of three sources: a single fixed
 * string, nothing at all, or rows loaded from the database through the transitional attribute.
 * Every value request goes through the iterator field, so size(), getAll() and clear() all act on
 * that one enumerator. getAll() hands out that same object rather than a fresh one, so the values
 * can be read through only once. Database-backed values are read by the inner enumerator, which
 * queries with the current ta and primaryKey at the moment it is built.
 */
package com.bea.alui.directory.backend.datastructures;

import com.bea.alui.directory.backend.enumerators.AbstractResultSetEnumerator;
import com.bea.alui.directory.backend.enumerators.EmptyEnumerator;
import com.bea.alui.directory.backend.enumerators.SingletonEnumerator;
import com.bea.alui.directory.backend.rdbms.TransitionalAttribute;
import com.bea.alui.directory.common.NamingUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingEnumeration;

import org.apache.directory.shared.ldap.message.AttributeImpl;

/**
 * An instance of this class represents a single LDAP attribute.
 *
 */
public class LdapAttribute extends AttributeImpl
{
    private static final long serialVersionUID = -5158233254341746514L;

    private TransitionalAttribute ta;
    private long                  primaryKey;
    /**
     * Typed as EmptyEnumerator so that a singleton, an empty or a database-backed enumerator can
     * sit here; size() and getAll() simply delegate to it.
     */
    private EmptyEnumerator       iterator;
    
    /**
     * Constructs a new instance of <code>LdapAttribute</code>.
     * 
     */
    public LdapAttribute( final String id, final String val)
    {
        super(id);
        // The single value is returned once, and SingletonEnumerator's size() reports 1.
        this.iterator = new SingletonEnumerator<String>(val);
    }

    /**
     * Constructs a new instance of <code>LdapAttribute</code>.
     */
    public LdapAttribute( final String id, final TransitionalAttribute ta )
    {
        super(id);
        this.ta = ta;
        // No database rows are loaded, so size() reports 0 and getAll() yields nothing until
        // setPrimaryKey supplies a connection.
        this.iterator = new EmptyEnumerator<String>();
    }

    /**
     * Constructs a new instance of <code>LdapAttribute</code>.
     */
    public LdapAttribute( final String id, final TransitionalAttribute ta,
            final Connection conn, final long pk )
            throws Exception
    {
        super(id);
        this.ta = ta;
        // The key must be stored before the enumerator is built, because its constructor passes
        // primaryKey to ta.inflate.
        this.primaryKey = pk;
        this.iterator = new AttributeValuesEnumerator(conn);
    }

    /**
     * Returns this attribute's primary key.
     */
    public long getPrimaryKey() { return primaryKey; }

    /**
     * Sets this attribute's primary key.
     */
    public void setPrimaryKey( final Connection conn, final long primaryKey )
            throws Exception
    {
        // Assigned first because the new enumerator reads this field when it inflates the values.
        this.primaryKey = primaryKey;
        this.iterator = new AttributeValuesEnumerator(conn);
    }

    /**
     * Returns the transitional attribute.
     */
    public TransitionalAttribute getTransitionalAttribute() { return ta; }

    /**
     * Sets the transitional attribute.
     *
     * @param ta The transitional attribute.
     */
    public void setTransitionalAttribute( final TransitionalAttribute ta )
    {
        this.ta = ta;
    }

    /**
     * Retrieves the number of values of this attribute.
     *
     * @return The number of values.
     */
    public int size()
    {
        return iterator.size();
    }

    /**
     * Retrieves an enumeration of the attribute's values.
     *
     * @return An enumeration of the values.
     */
    public NamingEnumeration getAll()
    {
        return iterator;
    }

    /**
     * Removes all values from the attribute.
     */
    public void clear()
    {
        // Closing the enumerator ends iteration; any failure while closing is ignored.
        try { iterator.close(); } catch (Exception ign) { }
    }

    protected void finalize() throws Throwable
    {
      
    }

    private class AttributeValuesEnumerator extends AbstractResultSetEnumerator<String, String>
    {
        int               _size = -1;
        boolean           _isRelativeName = false;
        String            _relativeBase = null;
        
        public AttributeValuesEnumerator( final Connection conn)
                throws Exception
        {
            // Only column 1 is read, so values are never composite; ta's SQL type decides whether
            // the column is formatted as a timestamp.
            super(ta.inflate(conn, primaryKey), new int[] { 1 }, ta.getSQLType());
            _isRelativeName = ta.isRelativeName();
            _relativeBase = ta.getRelativeBase();
        }

        protected void finalize() throws Throwable
        {
            super.finalize();
        }

        /**
         * Counts rows by moving the cursor and then putting it back. Example: with three rows and
         * the cursor on row 2, first() then last() lands on row 3, so _size is 3, and absolute(2)
         * restores the position; a cursor still before the first row (getRow() 0) is put back with
         * beforeFirst(). These moves need a scrollable result set. A SQLException closes the
         * enumerator and leaves _size at its earlier value, which is -1 if it was never counted.
         */
        public int size()
        {
            try
            {
                int iCurrent = resultSet.getRow();

                if (!resultSet.first())
                {
                    _size = 0;
                    if (iCurrent == 0)
                    {
                        resultSet.beforeFirst();
                    }
                }
                else
                {
                    resultSet.last();
                    _size = resultSet.getRow();
                    if (iCurrent == 0)
                    {
                        resultSet.beforeFirst();
                    }
                    else
                    {
                        resultSet.absolute(iCurrent);
                    }
                }
            }
            catch ( SQLException se )
            {
                try { close(); } catch (Exception ee) { }
                System.out.println("ERROR: SQL Exception trying to determine size for attribute "+
                        LdapAttribute.this.getID()+":"+se);
            }
            // An empty result closes the result set at once, since no value will be read from it.
            if ( _size == 0 )
            {
                try { close(); } catch (Exception ee) { }
            }
            return _size;
        }

        public void close() 
        {
            super.close();
        }

        /**
         * Hands out the value cached by hasMore, rewritten against the relative base when ta marks
         * values as relative names; if rewriting throws, the raw value is returned. Clearing next
         * on both paths is what lets the next hasMore call advance to a new row.
         */
        protected String fetch()
        {
            String retVal = next;
            try
            {
                retVal = (_isRelativeName) ? NamingUtils.nameGenerator(next, _relativeBase) : next;
                next = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("**** next "+retVal);
                next = null;
            }
            return retVal;
        }

        /**
         * Values pass through unchanged, so a SQL NULL column becomes null and hasMore skips that
         * row.
         */
        protected String object(
                final String strVal, final long longVal)
        {
            return strVal;
        }
    }
}
