/*
 * Exposes the request, rate, error and elapsed-time counters of one monitored method;
 * CounterInterceptor records a start time before the call and reads it back afterwards to catalog
 * the duration.
 */
package com.bea.alui.remoting.counters;

import com.plumtree.openkernel.counters.IOKElapsedTimeCounter;
import com.plumtree.openkernel.counters.IOKIntegerCounter;
import com.plumtree.openkernel.counters.IOKRateCounter;

public interface IRemoteCounterSet {

    public IOKIntegerCounter getRequestCounter();

    public IOKRateCounter getRequestRateCounter();

    public IOKIntegerCounter getErrorCounter();

    public IOKElapsedTimeCounter getElapsedTimeCtr();

    public void setElapsedCounterStartTime();

    public long getElapsedCounterStartTime();

}
