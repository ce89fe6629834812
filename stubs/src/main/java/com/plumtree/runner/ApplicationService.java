// Stand-in for the proxy runtime's management API: the runtime application lookup.
package com.plumtree.runner;

import com.plumtree.runner.impl.core.RunnerManager;

/** Gives the runtime application object. */
public final class ApplicationService
{
    private ApplicationService()
    {
    }

    public static IRunnerApplication getInstance()
    {
        return RunnerManager.getInstance().getApplication();
    }
}
