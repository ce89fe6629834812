/*
 * Walks a JDBC result set one row at a time and turns each row into an element through two hooks
 * that subclasses supply. hasMore reads rows until object() returns non-null, caches that result
 * in next and returns true. next() then calls fetch(), which must clear next or the same element
 * comes back again. Rows for which object() returns null are skipped, and the result set is closed
 * once it runs out.
 */
package com.bea.alui.directory.backend.enumerators;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.naming.NamingException;

/**
 * Base enumerator over the rows of a JDBC result set.
 *
 */
public abstract class AbstractResultSetEnumerator<K, T>
        extends       EmptyEnumerator<T>
{
    protected final ResultSet         resultSet;
    /**
     * Holds the element that hasMore found but fetch has not yet handed out; null means another
     * row must be read.
     */
    protected       K                 next;
    protected       int               type;
    protected       boolean           isDate;
    
    private final   Calendar          localCalendar;
    private final   DateFormat        zuluFormat;
    private final   int[]             indices;
    private final   boolean           isComposite;

    public AbstractResultSetEnumerator(
            ResultSet resultSet, final int[] indices)
    {
        this.resultSet = resultSet;
        this.indices   = indices;
        this.isComposite = (indices.length > 1);
        this.localCalendar = Calendar.getInstance();
        // Date columns are read with the local calendar and written in this pattern in GMT, so
        // each value ends in 'Z'.
        this.zuluFormat = new SimpleDateFormat("yyyyMMddHHmmss.SS'Z'");
        this.zuluFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.type = Types.VARCHAR;
        this.isDate = false;
    }

    public AbstractResultSetEnumerator(
            final ResultSet resultSet, final int[] indices, final int type)
    {
        this(resultSet, indices);
        this.type = type;
        // Only TIMESTAMP and TIME switch on date formatting; every other type is read with
        // getString.
        this.isDate = (type == Types.TIMESTAMP || type == Types.TIME);
    }

    protected void finalize() throws Throwable
    {
        try { close(); } catch (Exception e) { }
    }

    public void close()
    {
        if ( resultSet != null )
            try { resultSet.close(); } catch (Exception e) { }
    }

    public boolean hasMore() throws NamingException
    {
        try
        {
            if (next != null) return true;
            while (resultSet.next())
            {
                String strVal = null;
                if (isDate)
                {
                    java.util.Date d = resultSet.getTimestamp(indices[0], localCalendar);
                    strVal = (d == null) ? null : zuluFormat.format(d);
                }
                else strVal = resultSet.getString(indices[0]);
                // With a single index no second column is read and -99 is passed; with indices {1,
                // 2}, column 2 is read as a long.
                long longVal = -99L;
                if (isComposite) longVal = resultSet.getLong(indices[1]);
                if ((next = object(strVal, longVal)) != null) return true;
            }
        }
        catch ( SQLException se )
        {
            throw new NamingException( se.getMessage() );
        }

        close();
        return false;
    }

    /**
     * A NamingException is printed and reported as false, so a failing query ends the enumeration
     * the same way as running out of rows.
     */
    public boolean hasMoreElements()
    {
        try { return hasMore(); }
        catch (NamingException ne) { System.out.println( "Exception " + ne );  }
        return false;
    }

    public T next() throws NamingException
    {
        if (hasMoreElements())
            return fetch();

        throw new NamingException("No such elements");
    }

    /**
     * Returns null instead of throwing when no element remains or the query fails.
     */
    public T nextElement()
    {
        try { return next(); }
        catch (NamingException ne) {  System.out.println( "Exception " + ne );  }
        return null;
    }

    protected abstract T fetch();
    
    protected abstract K object(final String strVal, final long longVal);

}
