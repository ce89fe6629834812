// Stand-in for the proxy runtime's management API: a web injector set.
package com.plumtree.runner.webinjector;

import java.util.List;

import com.plumtree.runner.resource.IRunnerResource;

/** A named set of injectors and other sets. */
public interface IInjectorSet extends IInjectorContainer
{
    void setName(String name);

    void setDescription(String description);

    /** The resource that attaches this set through an injector filter, or null. */
    IRunnerResource getOwningResource();

    /** A copy of the children, in order. */
    List<IInjectorContainer> getChildren();

    void setChildren(List<IInjectorContainer> children);
}
