/*
 * A mutable holder of one untyped value; any Object, null included, is stored as given and
 * returned unchanged.
 */
package com.bea.cm;

/**
 * The editable copy of one setting's value while the user edits a panel. Views bind an input to
 * <code>value</code>; the copies are written into the settings on save.
 */
public class InputValue
{
    private Object value;

    public InputValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }
}
