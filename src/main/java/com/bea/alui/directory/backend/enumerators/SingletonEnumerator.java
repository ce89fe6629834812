/*
 * Yields one given object exactly once; after it has been read or close() has been called, hasMore
 * reports false.
 */
package com.bea.alui.directory.backend.enumerators;

import java.util.NoSuchElementException;

public class SingletonEnumerator<T> extends EmptyEnumerator<T>
{
	private final T _object;
	private boolean _fetched = false;

	public SingletonEnumerator(final T obj)
	{
		this._object = obj;
	}

	/**
	 * Reports 1 whether or not the object has already been read or the enumerator closed.
	 */
	public int size()
	{
		return 1;
	}

	public void close()
	{
		_fetched = true;
	}

	public boolean hasMore()
	{
		return !_fetched;
	}

	public T next()
	{
		if (!_fetched)
		{
			// Only return object once
			_fetched = true;
			return _object;
		}
		throw new NoSuchElementException();
	}

    public boolean hasMoreElements()
    {
    	return !_fetched;
    }

    public T nextElement()
    {
    	return next();
    }
}
