/*
 * Collects Windows system details by running systeminfo.exe once, caching its text output and
 * parsing labeled lines from it. Each getter finds the line holding its label, strips the label
 * and converts the remainder. getCpuInfo reads the per-processor lines that directly follow the
 * "Processor(s):" line.
 */
package com.bea.cm.sysinfo;

import java.util.ArrayList;
import java.util.List;

public class WindowsInfoCollector extends SystemInfoCollector {

    private static final String INFO_COMMAND = "systeminfo.exe";

    private String info;

    protected String getOsName() {
        String pattern = "OS Name:";
        String line = findLine(getInfo(), pattern);
        line = line.replace(pattern, "").trim();
        return line;
    }

    protected Integer getTotalMemory() {
        String pattern = "Total Physical Memory:";
        String line = findLine(getInfo(), pattern);
        // Strips the unit and any separators, e.g. "Total Physical Memory: 2,047 MB" becomes
        // "2047".
        line = line.replace(pattern, "").replace("MB", "");
        line = line.replace(",", "").replace(".", "")
                .replace("'", "").replace(" ", "").trim();
        return Integer.valueOf(line);
    }

    protected String getServicePack() {
        String pattern = "OS Version:";
        String line = findLine(getInfo(), pattern);
        line = line.replace(pattern, "").trim();
        return line;
    }

    protected String getKernelVersion() {
        return null;
    }

    protected Integer getCpuCount() {
        String pattern = "Processor(s):";
        String line = findLine(getInfo(), pattern);
        // The line still holds its label, so token 1 is the count, e.g. "Processor(s): 1
        // Processor(s) Installed." gives "1".
        line = line.split("\\s+")[1];
        return Integer.valueOf(line);
    }

    protected CpuInfo[] getCpuInfo() {
        List<CpuInfo> result = new ArrayList<CpuInfo>();
        //Processor(s):      1 Processor(s) Installed.
        //[01]: x86 Family 16 Model 0 Stepping 10 AuthenticAMD ~2800 Mhz
        int index = findLineNumber(getInfo(), "Processor(s):");
        // Processor i sits i lines below the header; getInfo is cached, so re-evaluating
        // getCpuCount each pass does not rerun the command.
        for (int i = 1; i <= getCpuCount(); i++) {
            String line = getLineByNumber(getInfo(), index+i);
            result.add(parseCpuInfo(line));
        }
        return result.toArray(new CpuInfo[result.size()]);
    }

    private CpuInfo parseCpuInfo(String s) {
        CpuInfo info = new CpuInfo();
        // Single spaces are expected: "[01]: x86 Family 16 Model 0 Stepping 10 AuthenticAMD ~2800
        // Mhz" yields model x86, family 16, model 0, stepping 10, speed 2800.
        String[] parts = s.trim().split(" ");
        info.setModelName(parts[1]);
        info.setFamily(Integer.parseInt(parts[3]));
        info.setModel(Integer.parseInt(parts[5]));
        info.setStepping(Integer.parseInt(parts[7]));
        info.setManufacturer(parts[8]);
        String speed = parts[9].replace("~", "");
        info.setSpeed(Integer.parseInt(speed));
        return info;
    }

    private String getInfo() {
        // Runs the command only on first use; later calls reuse the stored output.
        if (info == null) {
            info = executeCommand(INFO_COMMAND);
        }
        return info;
    }
}
