// Stand-in for the proxy runtime's management API: the web injector locator scopes.
package com.plumtree.runner.webinjector;

/** What the target markup of a locator covers. */
public enum InjectorLocatorBasicScope
{
    MARKUP_FRAGMENT, TAG
}
