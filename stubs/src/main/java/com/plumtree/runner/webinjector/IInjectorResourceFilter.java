// Stand-in for the proxy runtime's management API: an injector attachment.
package com.plumtree.runner.webinjector;

/** An injector set attached to a resource. */
public interface IInjectorResourceFilter
{
    IInjectorSet getInjector();

    void setInjector(IInjectorSet injector);
}
