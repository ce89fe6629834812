/*
 * Supplies a NamingEnumeration with no elements, plus size, open and fetch-size hooks that
 * subclasses override.
 */
package com.bea.alui.directory.backend.enumerators;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class BaseEnumerator<T> implements NamingEnumeration<T>
{
    /**
     * Row limit set through setMaxSize; subclasses read it, for example the search enumerator,
     * which passes it to its result set on open.
     */
    protected int _fetchSize = 0;
	public BaseEnumerator()
	{
	}
	
    public int size()
    {
    	return 0;
    }
    
    public void setMaxSize(int rows)
    {
    	_fetchSize = rows;
    }
    
    public void open() throws NamingException
    {
    }

    public void close() throws NamingException
    {
    }

    public boolean hasMore() throws NamingException
    {
    	return false;
    }

    /**
     * next() throws NoSuchElementException while nextElement() returns null, so the end looks
     * different depending on which method the caller uses.
     */
    public T next() throws NamingException
    {
    	throw new NoSuchElementException();
    }

    public boolean hasMoreElements()
    {
        return false;
    }

    public T nextElement()
    {
    	return null;
    }
}
