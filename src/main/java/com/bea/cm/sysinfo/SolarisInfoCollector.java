/*
 * Collects Solaris system details from the output of prtdiag, which is fetched once and cached by
 * getInfo. The kernel version comes from uname -r. That version also decides whether getInstance
 * replaces this collector with the 5.9-and-earlier variant. The CPU count is the number of rows
 * parsed from the CPU table.
 */
package com.bea.cm.sysinfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolarisInfoCollector extends SystemInfoCollector {
  
    private String info;
    private final static String PRTDIAG_COMMAND = "/usr/sbin/prtdiag";
    private final static Log log = LogFactory.getLog(SolarisInfoCollector.class);

    @Override
    protected String getOsName() {
        String pattern = "System Configuration:";
        String line = findLine(getInfo(), pattern);
        // The OS name is whatever follows the "System Configuration:" label, trimmed.
        return line.replace(pattern, "").trim();
    }

    @Override
    protected Integer getTotalMemory() {
        String pattern = "Memory size:";
        String line = findLine(getInfo(), pattern);
        // "Memory size: 8GB" leaves 8, which is scaled to 8192 MB; a fractional value makes
        // Integer.valueOf throw.
        line = line.replace(pattern, "").replace("GB", "").trim();
        return Integer.valueOf(line)*1024;
    }

    @Override
    protected String getServicePack() {
        return null;
    }

    @Override
    protected String getKernelVersion() {
        return executeCommand("uname", "-r").trim();
    }
    
    @Override
    protected Integer getCpuCount() {
        // Re-parses the whole CPU table, so the count always matches the rows getCpuInfo accepts.
        return getCpuInfo().length;
    }
    
    @Override
    protected CpuInfo[] getCpuInfo() {
        List<CpuInfo> result = new ArrayList<CpuInfo>();
        int index = findLineNumber(getInfo(), "== CPUs ==");
        index+=4;
        String cpuLine;
        while ((cpuLine=getLineByNumber(getInfo(), index++))!=null) {
            cpuLine = cpuLine.trim();
            String[] parts = cpuLine.split("\\s+");
            // A blank line trims to the empty string, which splits into a single token, so it ends
            // the table here.
            if (parts.length<7) {
                /*
                 * Not a valid line, time to get out of here
                 */
                break;
            }
            CpuInfo cpu = new CpuInfo();
            cpu.setSpeed(Integer.parseInt(parts[1]));
            cpu.setModelName(parts[4]);
            result.add(cpu);
        }
        return result.toArray(new CpuInfo[result.size()]);
    }
    
    protected String getInfo() {
        if (info==null) {
            info = executeCommand(PRTDIAG_COMMAND);
        }
        return info;
    }
    
    private int getMajorVersion() throws Exception {
        // For "5.10" the major part is 5; getMinorVersion takes the part after the first dot, 10,
        // and throws when there is no dot.
        return new Integer(getKernelVersion().split("\\.")[0]);
    }
    
    private int getMinorVersion() throws Exception {
        return new Integer(getKernelVersion().split("\\.")[1]);
    }
    
    /**
     * "5.9" gives major 5 and minor 9, so it returns true; "5.10" returns false. Any failure to
     * run or parse uname is logged and treated as a newer release.
     */
    protected boolean version59OrEarlier() {
        try {
            int major = getMajorVersion();
            int minor = getMinorVersion();
            if (major < 5) {
                return true;
            } else if (major > 5) {
                return false;
            } else {
                return minor <= 9;
            }
        } catch (Exception e) {
            log.warn(e);
            return false;
        }
    }
}
