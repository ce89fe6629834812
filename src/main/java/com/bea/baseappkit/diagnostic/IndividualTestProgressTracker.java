/*
 * Tracks one startup task's progress with three pieces of state: a step counter, a ReturnValue
 * result for each step, and a text log of every event. The counter stays between m_min and
 * numSteps+1, and the task is marked complete once an increment would go past that top.
 * ProgressManager creates and initializes each tracker. DiagnosticRunner's callbacks then call
 * setNumSteps, setRetval, notifyevent and increment as the task moves through its phases.
 * setNumSteps must run before setRetval or getRetval, because it allocates the results array.
 */
package com.bea.baseappkit.diagnostic;

import com.bea.baseappkit.interfaces.IProgressTracker;
import com.bea.baseappkit.startup.notification.ReturnValue;
import com.plumtree.openfoundation.util.XPStringBuilder;

public class IndividualTestProgressTracker implements IProgressTracker
{
    private int m_min;
    private int m_max;
    /**
     * Counts the steps done so far, held within m_min..m_max+1; getCompletedSteps returns it
     * directly.
     */
    private int m_current;
    private int m_currentTask;
    private int m_totalTasks;
    private String m_name;
    private boolean m_bCompleted;
    private XPStringBuilder m_log;
    private boolean m_bVerbose = false;
    private ProgressManager m_mgr;
    private ReturnValue[] m_testResults;
    
    public IndividualTestProgressTracker()
    {
        m_min = 0;
        m_max = 1;
        m_current = 0;
        m_currentTask = 0;
        m_totalTasks = 0;
        m_name = null;
        m_bCompleted = false;
        m_log = new XPStringBuilder();
        m_bVerbose = false;
        m_mgr = null;
        m_testResults = null;
    }
    
    public void init(int iTask, int iNumTasks, boolean verbose)
    {
        m_currentTask = iTask;
        m_totalTasks = iNumTasks;
        m_bCompleted = false;
        m_bVerbose = verbose;
        m_name = "";
    }
    
    public void setName(String name)
    {
        m_name = name;
    }
    
    public int getNumTasks() 
    {
        return m_totalTasks;
    }
    
    public int getCurTask()
    {
        return m_currentTask;
    }
    
    public int getNumSteps()
    {
        return m_max;
    }
    public void setNumSteps(int max)
    {
        m_max = max;
        m_testResults = new ReturnValue[max+2]; // add two, one for 0 (initialization step) and one for the completion step.
    }
    
    public void setRetval(int step, ReturnValue retval)
    {
        // Slot m_max+1, the completion step, is never stored or read here. With m_max 3, steps
        // 0..3 are kept and step 4 is ignored.
        if (step < (m_max + 1))
            m_testResults[step] = retval;
    }
    
    public ReturnValue getRetval(int step)
    {
        if (step < (m_max + 1))
            return m_testResults[step];
        else
            return null;
    }

    public void increment()
    {
        m_current++;
        // Completion takes m_max+2 increments. With m_max 3, the fifth call raises m_current to 5,
        // which is clamped back to 4 and marks the task complete.
        if (m_current > (m_max+1)) 
        {
            m_current = (m_max + 1);
            this.complete();
        }
    }

    public void decrement()
    {
        m_current--;
        if (m_current < m_min) m_current = m_min;
    }
    
    public void complete()
    {
        m_bCompleted = true;
    }
    
    public void notifyevent(String message, boolean verbose)
    {
        m_log.Append(message);
        // Every message goes into m_log. Non-verbose messages are always written out, verbose ones
        // only when this tracker was initialized as verbose.
        if (verbose && m_bVerbose)
            com.bea.baseappkit.diagnostic.reporter.Reporter.LogAndWrite(message);
        else if (!verbose)
            com.bea.baseappkit.diagnostic.reporter.Reporter.LogAndWrite(message);
    }

    /**
     * Ignores iStep and always writes the result's message, which the log ends with a newline.
     */
    public void notifyevent(int iStep, ReturnValue retval)
    {
        m_log.Append(retval.getMsg());
        m_log.Append("\n");
        com.bea.baseappkit.diagnostic.reporter.Reporter.LogAndWrite(retval.getMsg());
    }
    
    public void setManager(ProgressManager mgr)
    {
        m_mgr = mgr;
    }

    public boolean getCompleted()
    {
        return m_bCompleted;
    }
    
    public void setCompleted(boolean bCompleted)
    {
        m_bCompleted = bCompleted;
    }
    
    public int getCompletedSteps()
    {
        return m_current;
    }
}
