/*
 * Holds the result of one collection run. The collectors in this package fill it through
 * package-private setters, and callers read it through the public getters. Every value may be null
 * when its collector failed or does not report it, and toString prints such values as N/A. The CPU
 * count is stored separately from the list of CPU entries.
 */
package com.bea.cm.sysinfo;

import com.bea.cm.ICMConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for system info. NOTE: ALWAYS use the getters, the CPU
 * list is only instantiated on first access.
 */
public class SystemInfo {
    private String osName;
    private final static String NOT_AVAILABLE = "N/A";
    private List<CpuInfo> cpus;
    private Integer totalMemory;
    private String servicePack;
    private String kernelVersion;
    /**
     * Set independently of the CPU list, so it is not checked against the number of entries added.
     */
    private Integer cpuCount;

    public String getOsName() {
        return osName;
    }

    void setOsName(String osName) {
        this.osName = osName;
    }

    public Integer getCpuCount() {
        return cpuCount;
    }

    void setCpuCount(Integer cpuCount) {
        this.cpuCount = cpuCount;
    }
    /**
     * Creates the list on first use, so getCpuInfo on an object with no CPUs added returns an
     * empty array rather than failing.
     */
    private List<CpuInfo> getCpus() {
        if (cpus == null) {
            cpus = new ArrayList<CpuInfo>();
        }
        return cpus;
    }

    /**
     * A new array is built on each call, so changing it does not change the stored list.
     */
    public CpuInfo[] getCpuInfo() {
        return getCpus().toArray(new CpuInfo[getCpus().size()]);
    }
    void addCpu(CpuInfo cpu) {
        getCpus().add(cpu);
    }
    public Integer getTotalMemory() {
        return totalMemory;
    }
    void setTotalMemory(Integer totalMemory) {
        this.totalMemory = totalMemory;
    }
    public String getServicePack() {
        return servicePack;
    }
    void setServicePack(String servicePack) {
        this.servicePack = servicePack;
    }
    public String getKernelVersion() {
        return kernelVersion;
    }
    void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }
    
    /**
     * Produces one labelled line per field, with memory suffixed by MB, followed by one "CPU n:
     * ..." line per entry, numbered from 0 and printed through CpuInfo.toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String field = getOsName() == null ? NOT_AVAILABLE : getOsName();
        sb.append("OS Name: ").append(field).append(ICMConstants.NEWLINE);
        field = getServicePack() == null ? NOT_AVAILABLE : getServicePack();
        sb.append("Service pack: ").append(field).append(ICMConstants.NEWLINE);
        field = getTotalMemory() == null ? NOT_AVAILABLE : getTotalMemory().toString()+" MB";
        sb.append("Total memory: ").append(field).append(ICMConstants.NEWLINE);
        field = getKernelVersion() == null ? NOT_AVAILABLE : getKernelVersion();
        sb.append("Kernel version: ").append(field).append(ICMConstants.NEWLINE);
        field = getCpuCount() == null ? NOT_AVAILABLE : getCpuCount().toString();
        sb.append("CPU count: ").append(field).append(ICMConstants.NEWLINE);
        CpuInfo[] cpuInfo = getCpuInfo();
        for (int i=0; i<cpuInfo.length; i++) {
            sb.append("CPU ").append(i).append(": ").
                append(cpuInfo[i]).append(ICMConstants.NEWLINE);
        }
        return sb.toString();
    }
}
