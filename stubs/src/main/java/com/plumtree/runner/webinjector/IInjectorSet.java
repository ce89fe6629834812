// Stand-in for the proxy runtime's management API: a web injector set.
package com.plumtree.runner.webinjector;

import java.util.List;

/** A named set of injectors and other sets. */
public interface IInjectorSet extends IInjectorContainer
{
    void setName(String name);

    void setDescription(String description);

    /** A copy of the children, in order. */
    List<IInjectorContainer> getChildren();

    void setChildren(List<IInjectorContainer> children);
}
