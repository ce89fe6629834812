// Stand-in for the proxy runtime's management API: the web injector actions.
package com.plumtree.runner.webinjector;

/** Where an injector puts its markup. */
public enum InjectorAction
{
    REPLACE, INSERT_BEFORE, INSERT_AFTER, INSERT_SPECIFIC, INSERT_BEFORE_PAGE, INSERT_AFTER_PAGE
}
