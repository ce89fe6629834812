/*
 * Enumerates the elements of an array in order. A null array behaves as empty, and close() skips
 * to the end so that hasMore reports false.
 */
package com.bea.alui.directory.backend.enumerators;

import java.util.NoSuchElementException;

public class ArrayEnumerator<T> extends BaseEnumerator<T>
{
    private final T[] objects;
    private int       index;
    
    public ArrayEnumerator(final T[] objects)
    {
        this.index = 0;
        this.objects = objects;
    }
    
    public void close()
    {
        if (objects != null)
            index = objects.length;
    }

    public boolean hasMore()
    {
        return (objects != null && index < objects.length);
    }

    /**
     * Past the end this throws the unchecked NoSuchElementException, which nextElement passes on.
     */
    public T next()
    {
        if (!hasMore())
            throw new NoSuchElementException();
        
        return objects[index++];
    }

    public boolean hasMoreElements()
    {
        return hasMore();
    }

    public T nextElement()
    {
        return next();
    }
}
