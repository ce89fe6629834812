/*
 * Creates one tracker per startup task, indexed by the task's loop position, and hands them to
 * callers by index.
 */
package com.bea.baseappkit.diagnostic;

import com.bea.baseappkit.interfaces.IProgressTracker;

public class ProgressManager
{
    private IndividualTestProgressTracker [] m_progress = null;
    
    public ProgressManager(int numTests, boolean verbose)
    {
        // Allocates one slot more than numTests, but fills only 0..numTests-1, so
        // getTracker(numTests) returns null.
        m_progress = new IndividualTestProgressTracker [numTests + 1];
        for (int loop=0; loop < numTests; loop++)
        {           
            m_progress[loop] = new IndividualTestProgressTracker ();
            m_progress[loop].setManager(this);
            m_progress[loop].init(loop, numTests, verbose);
        }
    }
    
    public IProgressTracker getTracker(int index)
    {
        return m_progress[index];
    }
}
