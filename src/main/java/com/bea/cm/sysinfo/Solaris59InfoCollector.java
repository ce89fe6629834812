/*
 * Adjusts the Solaris collector for prtdiag output that reports memory in Megabytes and lays out
 * the CPU table differently. The OS name, kernel version, CPU count and the cached prtdiag text
 * all come from SolarisInfoCollector.
 */
package com.bea.cm.sysinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Special implementation for Solaris 5.9 and earlier
 */
public class Solaris59InfoCollector extends SolarisInfoCollector {

    @Override
    protected Integer getTotalMemory() {
        String pattern = "Memory size:";
        String line = findLine(getInfo(), pattern);
        // "Memory size: 2048 Megabytes" leaves 2048, which is already in MB, so no scaling is
        // applied.
        line = line.replace(pattern, "").replace("Megabytes", "").trim();
        return Integer.valueOf(line);
    }

    @Override
    protected CpuInfo[] getCpuInfo() {
        List<CpuInfo> result = new ArrayList<CpuInfo>();
        int index = findLineNumber(getInfo(), "== CPUs ==");
        // Rows start five lines below the marker, speed is token 2 and model name token 4; reading
        // stops at the first row with fewer than 6 tokens or at the end of the text.
        index+=5;
        String cpuLine;
        while ((cpuLine=getLineByNumber(getInfo(), index++))!=null) {
            cpuLine = cpuLine.trim();
            String[] parts = cpuLine.split("\\s+");
            if (parts.length<6) {
                /*
                 * Not a valid line, time to get out of here
                 */
                break;
            }
            CpuInfo cpu = new CpuInfo();
            cpu.setSpeed(Integer.parseInt(parts[2]));
            cpu.setModelName(parts[4]);
            result.add(cpu);
        }
        return result.toArray(new CpuInfo[result.size()]);
    }

}
