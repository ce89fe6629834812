/*
 * Holds the four OpenKernel counters for one monitored method, created as one instance of the
 * "Remoting" counter category and, when a counter system is given, registered with it. The
 * constructor only stores the counter system and instance name; createCounters must run before the
 * getters return anything but null. CounterInterceptor builds one set per service-and-method key
 * and calls createCounters once on it.
 */
package com.bea.alui.remoting.counters;

import com.plumtree.openkernel.counters.CounterInfo;
import com.plumtree.openkernel.counters.IOKCounterCategory;
import com.plumtree.openkernel.counters.IOKCounterCategoryInstance;
import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.counters.IOKElapsedTimeCounter;
import com.plumtree.openkernel.counters.IOKIntegerCounter;
import com.plumtree.openkernel.counters.IOKRateCounter;
import com.plumtree.openkernel.counters.OKCounterCategory;
import com.plumtree.openkernel.counters.OKCounterCategoryInstance;
import com.plumtree.openkernel.counters.OKElapsedTimeCounter;
import com.plumtree.openkernel.counters.OKIntegerCounter;
import com.plumtree.openkernel.counters.OKRateCounter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoteCounterSet implements IRemoteCounterSet {
    private static final String REMOTE_REQ_CNT = "RequestCount";

    private static final String REMOTE_MSG_RATE = "RequestRate";

    private static final String REMOTE_ERROR_CNT = "ErrorCount";

    private static final String REMOTE_PROC_TIME = "ProcessingTime";

    private static final String REMOTING_CATEGORY = "Remoting";

    // counter type codes: 1 = simple, 3 = rate, 4 = elapsed time
    private static final CounterInfo[] counterInfo = new CounterInfo[] {
            new CounterInfo(REMOTE_REQ_CNT, "Request count",
                1),
            new CounterInfo(REMOTE_MSG_RATE, "Request rate",
                3),
            new CounterInfo(REMOTE_ERROR_CNT, "Error count",
                1),
            new CounterInfo(REMOTE_PROC_TIME, "Processing time",
                4) };
    /**
     * Each counter is built with the same name constant its entry in counterInfo uses.
     */
    private IOKIntegerCounter reqCtr;
    private IOKRateCounter rateCtr;
    private IOKIntegerCounter errCtr;
    private IOKElapsedTimeCounter elapsedCtr;
    private IOKCounterSystem ocs;
    private String instanceName;
    private Log _log = LogFactory.getLog(RemoteCounterSet.class);
    /**
     * Start time in milliseconds from System.currentTimeMillis, zero until
     * setElapsedCounterStartTime runs; there is one field per set, so every call of the same
     * method writes the same field.
     */
    private long startTime;

    public RemoteCounterSet(IOKCounterSystem counterSystem,
            String catInstanceName) {
        ocs = counterSystem;
        instanceName = catInstanceName;
    }

    public void createCounters() {
        // A non-null request counter means the counters already exist; a second call logs and
        // returns, leaving the first counters in place.
        if (reqCtr != null) {
            _log
                .error("RemoteCounterSet.createCounters() called more than once on: "
                        + instanceName);
            return;
        }
        IOKCounterCategory cat =
            new OKCounterCategory(REMOTING_CATEGORY, "", counterInfo);
        IOKCounterCategoryInstance catInst =
            new OKCounterCategoryInstance(cat, instanceName, "");
        reqCtr = new OKIntegerCounter(catInst, REMOTE_REQ_CNT);
        rateCtr = new OKRateCounter(catInst, REMOTE_MSG_RATE);
        errCtr = new OKIntegerCounter(catInst, REMOTE_ERROR_CNT);
        elapsedCtr = new OKElapsedTimeCounter(catInst, REMOTE_PROC_TIME);
        // With no counter system the counters are still built and reachable through the getters,
        // just not registered.
        if (ocs != null) {
            try {
                ocs.registerCounter(reqCtr);
                ocs.registerCounter(rateCtr);
                ocs.registerCounter(errCtr);
                ocs.registerCounter(elapsedCtr);
            }
            catch (Exception ex) {
                // Registration stops at the first failure: counters registered before it stay
                // registered, the rest do not, and the error is only logged.
                _log.error(
                    "Exception registering remoting counters :: ", ex);
            }
        }
    }

    /**
     * Get the instance of IOKIntegerCounter used to access the Request Count
     * properties
     */
    public IOKIntegerCounter getRequestCounter() {
        return reqCtr;
    }

    public IOKRateCounter getRequestRateCounter() {
        return rateCtr;
    }

    public IOKIntegerCounter getErrorCounter() {
        return errCtr;
    }

    public IOKElapsedTimeCounter getElapsedTimeCtr() {
        return elapsedCtr;
    }

    /**
     * CounterInterceptor later computes elapsed time as end minus this value plus one, so an
     * invocation finishing within the same millisecond records 1.
     */
    public void setElapsedCounterStartTime() {
        startTime = System.currentTimeMillis();
    }

    public long getElapsedCounterStartTime() {
        return startTime;
    }

}
