package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;

/**
 * Simple interface for iterating over templated controls such as items and fields.
 *
 */
public interface IXPTemplateIterator {
    /**
     * Move to the next item. Returns false if already at end of iterator.
     * @return false if there are no more items, true otherwise.
     */
    public boolean MoveNext();

    /**
     * Determine if the iterator has another value.
     * @return true if another value is available, false otherwise.
     */
    public boolean HasNext();

    /**
     * Return the current item that is being iterated.
     * @return The current control that is being iterated
     */
    public IXPControl GetCurrent();

    /**
     * Retrieves the current index into the control.
     * @return The current index
     */
    public int GetCurrentIndex();
}
