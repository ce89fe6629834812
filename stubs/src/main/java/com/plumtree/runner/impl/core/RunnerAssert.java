// Stand-in for the proxy runtime's management API: the runtime's assertion helper.
package com.plumtree.runner.impl.core;

/** Checks of the runtime's assumptions. */
public final class RunnerAssert
{
    private RunnerAssert()
    {
    }

    /** IllegalStateException with the message when the condition is false. */
    public static void assertTrue(String message, boolean condition)
    {
        if (!condition)
        {
            throw new IllegalStateException(message);
        }
    }
}
