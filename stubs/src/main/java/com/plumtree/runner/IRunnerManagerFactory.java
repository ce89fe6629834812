// Stand-in for the proxy runtime's management API: the management object factory.
package com.plumtree.runner;

/** Makes the management object. */
public interface IRunnerManagerFactory
{
    IRunnerManager createRunnerManager();
}
