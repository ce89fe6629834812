// Stand-in for the proxy runtime's management API: the management object factory.
package com.plumtree.runner;

import com.plumtree.runner.impl.core.RunnerManager;

/** The factory of the one management object of this process. */
public class RunnerManagerFactory implements IRunnerManagerFactory
{
    public static IRunnerManagerFactory createFactory()
    {
        return new RunnerManagerFactory();
    }

    /** The management object, made and seeded on the first call; the same object after that. */
    public IRunnerManager createRunnerManager()
    {
        return RunnerManager.getInstance();
    }
}
