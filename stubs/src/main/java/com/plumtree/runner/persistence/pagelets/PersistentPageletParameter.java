// Stand-in for the proxy runtime's management API: a pagelet parameter (the stand-in's stored object).
package com.plumtree.runner.persistence.pagelets;

import com.plumtree.runner.impl.persistence.PersistentObject;
import com.plumtree.runner.pagelets.IPageletParameter;

/** A pagelet parameter (a part of the pagelet); unsaved parameters are equal by name. */
public class PersistentPageletParameter extends PersistentObject implements IPageletParameter
{
    private final String name;
    private final String description;
    private final String type;
    private final boolean mandatory;

    /** For the migration import, which sets every field. */
    private PersistentPageletParameter()
    {
        this(null, null, null, false);
    }

    public PersistentPageletParameter(String name, String description, String type, boolean mandatory)
    {
        super(false);
        this.name = name;
        this.description = description;
        this.type = type;
        this.mandatory = mandatory;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getType()
    {
        return type;
    }

    public boolean getIsMandatory()
    {
        return mandatory;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof PersistentPageletParameter))
        {
            return false;
        }
        PersistentPageletParameter p = (PersistentPageletParameter) o;
        if (getId() != -1 && p.getId() != -1)
        {
            return getId() == p.getId();
        }
        return name == null ? p.name == null : name.equals(p.name);
    }

    public int hashCode()
    {
        return name == null ? 0 : name.hashCode();
    }
}
