// Stand-in for the proxy runtime's management API: the logical operators of rules.
package com.plumtree.runner.rules;

/** How a complex expression joins its parts: any (OR) or all (AND). */
public enum OperatorLogical
{
    OR(1), AND(2);

    private final int id;

    private OperatorLogical(int id)
    {
        this.id = id;
    }

    public int getOperatorTypeID()
    {
        return id;
    }

    /** The operator with that id, or null. */
    public static OperatorLogical valueOf(int id)
    {
        for (OperatorLogical o : values())
        {
            if (o.id == id)
            {
                return o;
            }
        }
        return null;
    }
}
