package com.bea.alui.remoting.counters;

import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.counters.IOKIntegerCounter;
import com.plumtree.openkernel.counters.IOKRateCounter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;

public class CounterInterceptor implements MethodInterceptor, InitializingBean {
    private IOKCounterSystem counterSystem;
    private Log _log = LogFactory.getLog(CounterInterceptor.class);

    /**
     * NOTE: this mutable static is shared by all interceptor instances;
     * access while cataloguing is synchronized on the map itself.
     */
    private static HashMap<String, IRemoteCounterSet> counterMap = new HashMap<String, IRemoteCounterSet>();

    private String interfaceName;

    public void setCounterSystem(IOKCounterSystem counterSystem) {
        this.counterSystem = counterSystem;
    }

    public IOKCounterSystem getCounterSystem() {
        return counterSystem;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String ifcName) {
        interfaceName = ifcName;
    }

    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        String methodName = methodInvocation.getMethod().getName();

        // logically, the key for counterMap is cat instance name, but using
        // method
        // name assumes the following, which greatly _simplifies_ the logic
        // a. one remoting service per context/installation/[process]
        // b. at most one (synchronous) execution of each remoting service at
        // one time in this [process]
        String key = counterSystem.getServiceName() + "." + methodName;
        // The key is service name plus method name, e.g. "Search.query", so overloaded methods
        // share one counter set.
        IRemoteCounterSet countersForMethod = counterMap.get(key);
        Object result = null;

        if (countersForMethod == null) { // cache miss
            if (_log.isDebugEnabled())
                _log.debug("Class: " + interfaceName + " , method: "
                        + methodName + " not monitored");
            result = methodInvocation.proceed();
        }
        else {
            if (_log.isDebugEnabled())
                _log.debug("Monitored invocation of class: " + interfaceName
                        + " , method: " + methodName);
            // request and rate counters are updated for every attempt;
            // failures additionally update the error counter
            incrReqCounter(countersForMethod);
            incrRateCounter(countersForMethod);
            setElapsedCounterBegin(countersForMethod);
            try {
                result = methodInvocation.proceed();
            }
            catch (Exception ex) {
                // Only Exception is caught. An Error ends the call without an error count or an
                // elapsed-time entry.
                incrErrorCounter(countersForMethod);
                setElapsedCounterEnd(countersForMethod);
                throw ex;
            }
            setElapsedCounterEnd(countersForMethod);
        }
        return result;
    }

    /**
     * Start the stopwatch for elapsed time
     * 
     * @param counterSet - counters
     */
    private static void setElapsedCounterBegin(IRemoteCounterSet counterSet) {
        if (counterSet != null)
            counterSet.setElapsedCounterStartTime();
    }

    /**
     * Stop the stopwatch, compute elapsed time and update the moving average
     * 
     * @param counterSet - counters
     */
    private static synchronized void setElapsedCounterEnd(
            IRemoteCounterSet counterSet) {
        if (counterSet != null) {
            long endTime = System.currentTimeMillis();
            // One millisecond is added, so a call starting at 1000 and ending at 1004 records 5,
            // and a same-millisecond call records 1. Being static synchronized, this locks on
            // CounterInterceptor.class for all instances.
            counterSet.getElapsedTimeCtr()
                .catalogElapsedTime(
                    endTime - counterSet.getElapsedCounterStartTime() + 1L);
        }
    }

    /**
     * Increments the rate counter.
     * 
     * @param counterSet - counters
     */
    private static void incrRateCounter(IRemoteCounterSet counterSet) {
        if (counterSet != null) {
            IOKRateCounter rateCounter = counterSet.getRequestRateCounter();
            // Each increment is locked on the counter object itself.
            synchronized (rateCounter) {
                rateCounter.incr();
            }
        }
    }

    /**
     * Increments the error counter.
     * 
     * @param counterSet - counters
     */
    private static void incrErrorCounter(IRemoteCounterSet counterSet) {
        if (counterSet != null) {
            IOKIntegerCounter errorCounter = counterSet.getErrorCounter();
            synchronized (errorCounter) {
                errorCounter.incr();
            }
        }
    }

    /**
     * Increments the request counter.
     * 
     * @param counterSet - counters
     */
    private static void incrReqCounter(IRemoteCounterSet counterSet) {
        if (counterSet != null) {
            IOKIntegerCounter counter = counterSet.getRequestCounter();
            synchronized (counter) {
                counter.incr();
            }
        }
    }

    /**
     * interfaceName must be a loadable class name. counterSystem must already be set, because the
     * keys use its service name.
     */
    public void afterPropertiesSet() throws Exception {
        Class iface = Class.forName(interfaceName);
        // defensive check; Class.forName normally throws for an unknown name
        if (iface == null)
            throw new BeanInitializationException("No such interface "
                    + interfaceName);
        catalogMonitoredMethods(iface);
    }

    /**
     * Runs under the map lock. The first set registered for a key wins, and later interceptors for
     * the same service and method reuse it even if counterInstanceName differs. The cast assumes
     * every entry is a RemoteCounterSet.
     */
    public void catalogMonitoredMethods(Class iface) {
        _log.debug("catalogMonitoredMethods, interface: {0}" + iface.getName());

        synchronized (counterMap) {
            Method meths[] = iface.getMethods();
            for (Method m : meths) {
                Annotation annots[] = m.getAnnotations();
                for (Annotation annotation : annots) {
                    if (annotation instanceof Monitored) {
                        Monitored methAnnotation = (Monitored) annotation;
                        String instanceName =
                            methAnnotation.counterInstanceName();
                        _log.debug("Temp add method " + m.getName()
                                + " inst: " + instanceName
                                + " to annotation cache");

                        String key =
                            counterSystem.getServiceName() + "."
                                    + m.getName();
                        RemoteCounterSet rcs =
                            (RemoteCounterSet) counterMap.get(key);
                        if (rcs == null) {
                            rcs =
                                new RemoteCounterSet(counterSystem,
                                    instanceName);
                            rcs.createCounters();
                            counterMap.put(key, rcs);
                        }
                    }
                }
            }
        }
    }

}
