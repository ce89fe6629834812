// Stand-in for the proxy runtime's management API: a web injector locator (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.io.Serializable;

import com.plumtree.runner.webinjector.IInjectorLocatorBasic;
import com.plumtree.runner.webinjector.InjectorLocatorBasicScope;

/** Where an injector puts its markup (held by the injector). */
public class InjectorLocatorBasic implements IInjectorLocatorBasic, Serializable
{
    private InjectorLocatorBasicScope scope = InjectorLocatorBasicScope.MARKUP_FRAGMENT;
    private String targetMarkup;
    private boolean caseSensitive;

    public InjectorLocatorBasicScope getScope()
    {
        return scope;
    }

    public void setScope(InjectorLocatorBasicScope scope)
    {
        this.scope = scope;
    }

    public String getTargetMarkup()
    {
        return targetMarkup;
    }

    public void setTargetMarkup(String markup)
    {
        targetMarkup = markup;
    }

    public boolean getIsCaseSensitive()
    {
        return caseSensitive;
    }

    public void setIsCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }
}
