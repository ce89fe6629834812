/*
 * Fallback collector: the OS name comes from the os.name property, memory and CPU count are
 * reported as 0, service pack and kernel version as null, and no CPU entries are returned.
 */
package com.bea.cm.sysinfo;

public class DefaultInfoCollector extends SystemInfoCollector {
    
    @Override
    protected String getOsName() {
        return System.getProperty("os.name");
    }
    @Override
    protected Integer getTotalMemory() {
        return 0;
    }
    @Override
    protected String getServicePack() {
        return null;
    }
    @Override
    protected String getKernelVersion() {
        return null;
    }
    @Override
    protected Integer getCpuCount() {
        return 0;
    }
    @Override
    protected CpuInfo[] getCpuInfo() {
        return new CpuInfo[0];
    }

}
