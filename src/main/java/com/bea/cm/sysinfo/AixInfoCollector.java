/*
 * Collects AIX system details by running prtconf once and reading single values from the cached
 * output. findLine picks the line with a given label, and the value is taken from a fixed position
 * after splitting on single spaces. Memory, CPU count and CPU details all read the same cached
 * text. The kernel version comes from a separate oslevel call.
 */
package com.bea.cm.sysinfo;

import com.bea.cm.ICMConstants;

import java.util.ArrayList;
import java.util.List;

public class AixInfoCollector extends SystemInfoCollector {
    /**
     * Output of prtconf, filled by getInfo on first use and reused for the life of this collector.
     */
    private String info;

    @Override
    protected String getOsName() {
        return System.getProperty("os.name");
    }
    
    @Override
    protected Integer getTotalMemory() {
        String pattern = "Memory Size:";
        String line = findLine(getInfo(), pattern);
        // A line such as "Memory Size: 4096 MB" splits into Memory, Size:, 4096, MB, so token 2 is
        // the number; a missing label leaves line null and the split throws.
        line = line.split(" ")[2];
        return Integer.valueOf(line);
    }

    @Override
    protected String getServicePack() {
        return null;
    }

    @Override
    protected String getKernelVersion() {
        // Only the first line of the oslevel -r output is kept.
        return executeCommand("/usr/bin/oslevel", "-r").split(ICMConstants.NEWLINE)[0];
    }

    @Override
    protected Integer getCpuCount() {
        String pattern = "Number Of Processors:";
        String line = findLine(getInfo(), pattern);
        line = line.split(" ")[3];
        return Integer.valueOf(line);
    }

    @Override
    protected CpuInfo[] getCpuInfo() {
        /*  
         * assuming all CPU's are the same
         */
        /*
         * Get CPU frequency
         */
        String pattern = "Processor Clock Speed:";
        String line = findLine(getInfo(), pattern);
        line = line.split(" ")[3];
        int clockSpeed = Integer.parseInt(line);
        /*
         * Get description
         */
        String vendor = "IBM";
        pattern = "Processor Type:";
        line = findLine(getInfo(), pattern);
        String modelName = line.split(" ")[2];
        /*
         * Fill CpuInfo array
         */
        List<CpuInfo> cpuInfoList = new ArrayList<CpuInfo>();
        // Every entry gets the same speed, vendor and model name, and getCpuCount is evaluated
        // again on each pass, reparsing the cached text.
        for (int i = 0 ; i < getCpuCount() ; i++) {
            CpuInfo cpu = new CpuInfo();
            cpu.setSpeed(clockSpeed);
            cpu.setManufacturer(vendor);
            cpu.setModelName(modelName);
            cpuInfoList.add(cpu);
        }
        return cpuInfoList.toArray(new CpuInfo[cpuInfoList.size()]);
    }
    
    private String getInfo() {
        if (info == null) {
            info = executeCommand("/usr/sbin/prtconf");
        }
        return info;
    }
}
