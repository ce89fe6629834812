// Stand-in for the proxy runtime's management API: an injector attachment by URL pattern.
package com.plumtree.runner.webinjector;

import com.plumtree.runner.resource.IRunnerResource;

/** An injector set attached to the pages of a resource that match a URL pattern. */
public interface IInjectorResourceFilterByUrlPattern extends IInjectorResourceFilter
{
    void setResource(IRunnerResource resource);

    String getUrlPattern();

    void setUrlPattern(String pattern);
}
