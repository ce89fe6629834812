// Stand-in for the proxy runtime's management API: a web injector container.
package com.plumtree.runner.webinjector;

import com.plumtree.runner.persistence.IPersistentObject;

/** A web injector or a set of them. */
public interface IInjectorContainer extends IPersistentObject
{
    String getDescription();
}
