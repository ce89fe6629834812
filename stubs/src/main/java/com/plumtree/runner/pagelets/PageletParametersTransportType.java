// Stand-in for the proxy runtime's management API: the pagelet parameter transports.
package com.plumtree.runner.pagelets;

/** How a pagelet's parameters reach it. */
public enum PageletParametersTransportType
{
    HTTP(1), GLOBAL(2), REALM(3), PAGELET_REALM(4);

    private final int id;

    private PageletParametersTransportType(int id)
    {
        this.id = id;
    }

    public int GetTypeID()
    {
        return id;
    }

    /** The type with that id, or null. */
    public static PageletParametersTransportType GetType(int id)
    {
        for (PageletParametersTransportType t : values())
        {
            if (t.id == id)
            {
                return t;
            }
        }
        return null;
    }
}
