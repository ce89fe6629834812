// Stand-in for the proxy runtime's management API: an external URL prefix (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.resource.IExternalUrlPrefix;

/** An external URL prefix of a resource (a part of the resource). */
public class ExternalUrlPrefix extends PersistentObject implements IExternalUrlPrefix
{
    private final String prefix;
    private boolean ignorePort;

    /** For the migration import, which sets every field. */
    ExternalUrlPrefix()
    {
        this(null, false);
    }

    public ExternalUrlPrefix(String prefix, boolean ignorePort)
    {
        super(false);
        this.prefix = prefix;
        this.ignorePort = ignorePort;
    }

    public String getName()
    {
        return prefix;
    }

    public String getRawExternalUrlPrefix()
    {
        return prefix;
    }

    public boolean getIgnorePort()
    {
        return ignorePort;
    }

    void setIgnorePort(boolean ignorePort)
    {
        this.ignorePort = ignorePort;
    }
}
