/*
 * Collects Linux system details by reading files under /proc and /etc through cat. The CPU details
 * come from the /proc/cpuinfo text, which is cached on first use. That text is split into one
 * block per processor, and each block is parsed into a CpuInfo. The CPU count is the number of
 * blocks found, so it depends on the same parse.
 */
package com.bea.cm.sysinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class LinuxInfoCollector extends SystemInfoCollector {

    private String procCpuInfo;
    private final static String SUSE_RELEASE_FILE = "/etc/SuSE-release";
    private final static String REDHAT_RELEASE_FILE = "/etc/redhat-release";
    private final static String SPACES = "\\s+";

    /**
     * The SuSE release file is tried before the Red Hat one, and the first line of the first one
     * found is used; if neither exists or anything throws, the plain name Linux is returned.
     */
    @Override
    protected String getOsName() {
        try {
            String suseRelease = SUSE_RELEASE_FILE;
            if (fileExists(suseRelease)) {
                String name = executeCommand("cat", suseRelease);
                return getLineByNumber(name, 0);
            }
            String redhatRelease = REDHAT_RELEASE_FILE;
            if (fileExists(redhatRelease)) {
                String name = executeCommand("cat", redhatRelease);
                return getLineByNumber(name, 0);
            }
        } catch (Exception e) {
            return "Linux";
        }
        return "Linux";
    }
    
    /**
     * Checks only that the path exists, not that it can be read.
     */
    protected boolean fileExists(String path) {
        return new File(path).exists();
    }
    @Override
    protected Integer getTotalMemory() {
        String meminfo = executeCommand("cat", "/proc/meminfo");
        String pattern = "MemTotal:";
        String line = findLine(meminfo, pattern);
        // "MemTotal:       16384000 kB" splits on whitespace into MemTotal:, 16384000, kB; the kB
        // value divided by 1024 gives 16000 MB, with integer division dropping any remainder.
        line = line.split(SPACES)[1];
        // result is in KB
        return Integer.valueOf(line)/1024;
    }

    @Override
    protected String getServicePack() {
        String version = executeCommand("cat", "/proc/version");
        // The first line of /proc/version is reported as the service pack.
        return getLineByNumber(version, 0);
    }

    @Override
    protected String getKernelVersion() {
        return getLineByNumber(executeCommand("uname", "-r"), 0);
    }

    @Override
    protected Integer getCpuCount() {
        // Runs the full cpuinfo parse; with no processor lines the count is 0.
        return getCpuInfo().length;
    }

    @Override
    protected CpuInfo[] getCpuInfo() {
        String info = getProcCpuInfo();
        List<CpuInfo> result = new ArrayList<CpuInfo>();
        /*
         * Dumb parsing method does the work
         */
        BufferedReader reader = new BufferedReader(new StringReader(info));
        String line;
        try {
            while ((line=reader.readLine())!=null) {
                // Any line containing processor opens a block made of the lines after it, up to a
                // blank line or the end of the text; the processor line itself is not handed to
                // parseCpuLines.
                if (line.contains("processor")) {
                    /*
                     * Start of a new chunk of info
                     */
                    List<String> processorLines = new ArrayList<String>();
                    /*
                     * Read all lines and then parse it
                     */
                    while(((line=reader.readLine())!=null) && line.trim().length()!=0) {
                        processorLines.add(line);
                    }
                    // Every block becomes one CpuInfo, even if none of its lines match a known
                    // key.
                    result.add(parseCpuLines(processorLines));
                }
            }
        } catch (IOException e) {
            // On a read error the stack trace is printed and the CPUs parsed so far are still
            // returned.
            e.printStackTrace();
        }
        return result.toArray(new CpuInfo[result.size()]);
    }

    /**
     * Each line is assigned to the first key it contains, in this order, so model name must be
     * tested before model because both contain the word model. The value is the text between the
     * first and second colon, trimmed, and a non-numeric value for a numeric field throws
     * NumberFormatException. Lines matching no key are ignored.
     */
    private CpuInfo parseCpuLines(List<String> lines) {
        CpuInfo c = new CpuInfo();
        for (String line : lines ) {
            if (line.contains("vendor")) {
               c.setManufacturer(line.split(":")[1].trim());
            } else if (line.contains("family")) {
                c.setFamily(Integer.parseInt(line.split(":")[1].trim()));
            } else if (line.contains("model name")) {
                c.setModelName(line.split(":")[1].trim());
            } else if (line.contains("model")) {
                c.setModel(Integer.parseInt(line.split(":")[1].trim()));
            } else if (line.contains("stepping") || line.contains("revision")) {
                c.setStepping(Integer.parseInt(line.split(":")[1].trim()));
            } else if (line.contains("cpu MHz")) {
                // "cpu MHz : 2394.230" parses as 2394.23 and is truncated to 2394.
                c.setSpeed(Double.valueOf(line.split(":")[1].trim()).intValue());
            } else if (line.contains("cache size")) {
                // "cache size : 4096 KB" becomes 4096 after the KB suffix is removed.
                c.setCacheSize(Integer.parseInt(line.split(":")[1].replace("KB", "").trim()));
            } 
        }
        return c;
    }

    /**
     * Reads /proc/cpuinfo once per collector instance; later calls reuse the stored text.
     */
    private String getProcCpuInfo() {
        if (procCpuInfo == null) {
            procCpuInfo = executeCommand("cat", "/proc/cpuinfo");
        }
        return procCpuInfo;
    }

}
