/*
 * Spring factory bean that obtains an OpenKernel counter system from OKCounterFactory, passing the
 * configured location, service name, application name and localhost flag. The result has the
 * IOKCounterSystem type that CounterInterceptor uses for its counters.
 */
package com.bea.alui.remoting.counters;

import com.plumtree.openkernel.counters.IOKCounterSystem;
import com.plumtree.openkernel.factory.OKCounterFactory;

import org.springframework.beans.factory.FactoryBean;

public class OpenCounterOpener implements FactoryBean {
    private String serviceName;
    /**
     * Defaults are an empty location, application "Remoting" and no localhost restriction;
     * serviceName has no default and is passed as set, possibly null.
     */
    private String locationName = "";
    private String applicationName = "Remoting";
    private boolean restrictToLocalhost = false;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName(String serviceName) {
        return serviceName;
    }

    public IOKCounterSystem getOpenCounterSystem() {
        IOKCounterSystem ocs = null;
        // A factory failure is printed to standard output and rethrown with its cause, so the bean
        // never resolves to null.
        try {
            // All four properties are read at call time, so a setter takes effect on the next
            // getObject.
            ocs =
                OKCounterFactory.getInstance(locationName, serviceName,
                    applicationName, restrictToLocalhost);
        }
        catch (Exception ex) {
            System.out
                .println("OKCounterFactory.getInstance() failure: " + ex);
            ex.printStackTrace(System.out);
            throw new IllegalStateException(
                "OKCounterFactory.getInstance() failure", ex);
        }
        return ocs;
    }

    public Object getObject() throws Exception {
        return getOpenCounterSystem();
    }

    public Class getObjectType() {
        return IOKCounterSystem.class;
    }

    /**
     * Not a singleton, so each getObject asks OKCounterFactory again rather than reusing one
     * instance.
     */
    public boolean isSingleton() {
        return false;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public boolean isRestrictToLocalhost() {
        return restrictToLocalhost;
    }

    public void setRestrictToLocalhost(boolean restrictToLocalhost) {
        this.restrictToLocalhost = restrictToLocalhost;
    }

}
