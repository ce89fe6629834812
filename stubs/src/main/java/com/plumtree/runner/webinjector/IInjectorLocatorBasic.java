// Stand-in for the proxy runtime's management API: a web injector locator.
package com.plumtree.runner.webinjector;

/** A place in a page found by its markup. */
public interface IInjectorLocatorBasic
{
    InjectorLocatorBasicScope getScope();

    void setScope(InjectorLocatorBasicScope scope);

    String getTargetMarkup();

    void setTargetMarkup(String markup);

    boolean getIsCaseSensitive();

    void setIsCaseSensitive(boolean caseSensitive);
}
