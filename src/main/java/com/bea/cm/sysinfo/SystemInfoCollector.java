/*
 * Base for the platform collectors. getInstance picks the subclass for the current OS type.
 * getSystemInfo then calls each abstract getter in turn and stores the results in a new
 * SystemInfo, each inside its own try block. A failing getter therefore only leaves its own field
 * unset. Subclasses use executeCommand to capture command output and the line helpers to pick
 * labelled or numbered lines from it.
 */
package com.bea.cm.sysinfo;

import com.bea.cm.ICMConstants;
import com.bea.cm.service.OSInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SystemInfoCollector {
    private final static Log log = LogFactory.getLog(SystemInfoCollector.class);
    /**
     * Prints the collected info for the current machine; getInstance returns null for an OS type
     * not covered by its switch, which would make this throw.
     */
    public static void main(String[] args) {
        SystemInfoCollector infoCollector = SystemInfoCollector.getInstance();
        SystemInfo info = infoCollector.getSystemInfo();
        System.out.println(info);
    }
    
    /**
     * Runs the command with stderr merged into stdout and returns all output lines, each written
     * with PrintWriter.println. On an IOException the stack trace is printed and null is returned,
     * so callers must handle null.
     */
    protected String executeCommand(String... command) {
        StringWriter result = new StringWriter();
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            PrintWriter writer = new PrintWriter(result);
            String line;
            while((line=reader.readLine())!=null) {
                writer.println(line);
            }
            writer.flush();
            return result.getBuffer().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public SystemInfo getSystemInfo() {
        SystemInfo info = new SystemInfo();
        try {
            // The OS name gets a fallback to the os.name property, unlike the other fields, which
            // stay null when their getter throws.
            info.setOsName(getOsName());
        } catch (Exception e) {
            log.debug("Error obtaining OS name. Using os.name"+e.getMessage());
            info.setOsName(System.getProperty("os.name"));
        }
        try {
            info.setServicePack(getServicePack());
        } catch (Exception e) {
            log.debug("Error obtaining service pack"+e.getMessage());
        }
        try {
            info.setTotalMemory(getTotalMemory());
        } catch (Exception e) {
            log.debug("Error obtaining total memory"+e.getMessage());
        }
        try {
            info.setKernelVersion(getKernelVersion());
        } catch (Exception e) {
            log.debug("Error obtaining kernel version"+e.getMessage());
        }
        try {
            // The count and the CPU list are gathered separately, so on Linux and Solaris the CPU
            // parse runs twice.
            info.setCpuCount(getCpuCount());
        } catch (Exception e) {
            log.debug("Error obtaining cpu count"+e.getMessage());
        }
        try {
            for (CpuInfo c : getCpuInfo()) {
                info.addCpu(c);
            }
        } catch (Exception e) {
            log.debug("Error obtaining cpu details"+e.getMessage());
        }
        return info;
    }
    
    protected abstract String getOsName() throws Exception;
    protected abstract Integer getTotalMemory() throws Exception;
    protected abstract String getServicePack() throws Exception;
    protected abstract String getKernelVersion() throws Exception;
    protected abstract Integer getCpuCount() throws Exception;
    protected abstract CpuInfo[] getCpuInfo() throws Exception;
    
    /**
     * Returns the first line containing the pattern as a substring, or null for null input or no
     * match.
     */
    protected String findLine(String s, String pattern) {
        if (s==null) {
            return null;
        }
        String[] lines = s.split(ICMConstants.NEWLINE);
        for(String l:lines) {
            if (l.contains(pattern)) {
                return l;
            }
        }
        return null;
    }
    
    /**
     * Index of the first matching line after splitting on NEWLINE, or -1 if the input is null or
     * nothing matches.
     */
    protected int findLineNumber(String s, String pattern) {
        if (s==null) {
            return -1;
        }
        String[] lines = s.split(ICMConstants.NEWLINE);
        for(int i=0;i<lines.length;i++) {
            if (lines[i].contains(pattern)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns null for null input or an index past the last line; a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    protected String getLineByNumber (String s, int number) {
        if (s==null) {
            return null;
        }
        String[] lines = s.split(ICMConstants.NEWLINE);
        if (number>lines.length-1) {
            return null;
        }
        return lines[number];
    }
    
    /**
     * Chooses the collector from the detected OS type; Mac and unknown systems share the default
     * collector.
     */
    public static SystemInfoCollector getInstance() {
        SystemInfoCollector instance = null;
        switch (OSInfo.getOsType()) {
            case AIX:
                instance = new AixInfoCollector();
                break;
            case HPUX:
                instance = new HpUxInfoCollector();
                break;
            case LINUX:
                instance = new LinuxInfoCollector();
                break;
            case SOLARIS:
                // A full Solaris collector is built first only to read the kernel version, then
                // replaced when that version is 5.9 or earlier.
                SolarisInfoCollector sic = new SolarisInfoCollector();
                if (sic.version59OrEarlier()) {
                    sic = new Solaris59InfoCollector();
                }
                instance = sic;
                break;
            case WINDOWS:
                instance = new WindowsInfoCollector();
                break;
            case MAC:
            case UNKNOWN:
                instance = new DefaultInfoCollector();
                break;
            default:
                break;
        }
        return instance;
    }
    
    /**
     * Runs a fresh collection on every call and exposes the toString text as a Reader.
     */
    public Reader getInfoReader() {
        return new StringReader(getSystemInfo().toString());
    }
}
