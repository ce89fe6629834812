/*
 * A plain data record: every field is public, starts at zero or null, and is set directly by
 * whoever builds the entry, since the empty constructor does nothing further.
 */
package com.bea.baseappkit.diagnostic.reporter;

import com.bea.baseappkit.startup.notification.ReturnValue;

/**
 * One failure recorded by Reporter.logEvent: the task and step it happened in (both zero-based),
 * the platform, the messages shown to the operator and the task's result.
 */
public class EventLog {

    public int taskID = 0;
    public int taskStep = 0;
    public String taskName = null;
    public String platformName = null;
    public String errorMessage = null;
    public String errorDescription = null;
    public String exceptionRecommendation = null;
    public ReturnValue retVal = null;

    public EventLog() {
    }
}
