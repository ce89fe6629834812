/*
 * Collects HP-UX system details, mostly by parsing the output of machinfo. That output is fetched
 * once and cached by getInfo. Each value is taken from a fixed token position after trimming a
 * labelled line and splitting it on whitespace. The service pack comes from uname instead. A label
 * that is missing leaves findLine returning null, so the following split throws; getSystemInfo in
 * the base class catches this for each field.
 */
package com.bea.cm.sysinfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * For this we use machinfo command
 */
public class HpUxInfoCollector extends SystemInfoCollector {
    
    private final static String MACHINFO_COMMAND = "/usr/contrib/bin/machinfo";
    /**
     * Cached machinfo output, set on the first call to getInfo.
     */
    private String info;
    /**
     * Regex for runs of whitespace; lines are trimmed first so leading indentation does not
     * produce an empty first token.
     */
    private final static String SPACES = "\\s+";

    /**
     * Returns the os.name system property
     */
    @Override
    protected String getOsName() {
        return System.getProperty("os.name");
    }

    @Override
    protected Integer getTotalMemory() {
        String pattern = "Memory =";
        String line = findLine(getInfo(), pattern);
        // Splits on single spaces, so "Memory = 8192 MB" gives Memory, =, 8192, MB and token 2 is
        // the amount.
        line = line.split(" ")[2];
        return Integer.valueOf(line);
    }

    @Override
    protected String getServicePack() {
        // Only the first line of the uname -rv output is returned.
        return getLineByNumber(executeCommand("uname", "-rv"), 0);
    }

    /**
     * Returns last line of machinfo output
     */
    @Override
    protected String getKernelVersion() throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(getInfo()));
        String line;
        String last = "";
        while ((line=reader.readLine())!=null) {
            // Each line overwrites the previous one, so empty output leaves the empty string.
            last = line;
        }
        return last;
    }

    @Override
    protected Integer getCpuCount() {
        String pattern = "Number of CPUs =";
        String line = findLine(getInfo(), pattern);
        // "Number of CPUs = 4" trims and splits into Number, of, CPUs, =, 4, so token 4 is the
        // count.
        line = line.trim().split(SPACES)[4];
        return Integer.valueOf(line);
    }

    @Override
    protected CpuInfo[] getCpuInfo() {
        /*
         * First get all common info
         */
        
        /*
         * Get CPU frequency
         */
        String pattern = "Clock speed =";
        String line = findLine(getInfo(), pattern);
        // "Clock speed = 1598 MHz" splits into Clock, speed, =, 1598, MHz, so token 3 is the
        // number.
        line = line.trim().split(SPACES)[3];
        int clockSpeed = Integer.parseInt(line);
        /*
         * Get vendor
         */
        pattern = "vendor information =";
        line = findLine(getInfo(), pattern);
        String vendor = line.trim().split(SPACES)[3];
        /*
         * Family
         */
        pattern = "processor family:";
        line = findLine(getInfo(), pattern);
        // For a line like "processor family: 32" the value is token 2; the same layout is assumed
        // for model and revision below.
        line = line.trim().split(SPACES)[2];
        int family = Integer.parseInt(line);
        /*
         * model
         */
        pattern = "processor model:";
        line = findLine(getInfo(), pattern);
        line = line.trim().split(SPACES)[2];
        int model = Integer.parseInt(line);
        /*
         * revision
         */
        pattern = "processor revision:";
        line = findLine(getInfo(), pattern);
        line = line.trim().split(SPACES)[2];
        int revision = Integer.parseInt(line);

        /*
         * Fill CpuInfo array
         */
        List<CpuInfo> cpuInfoList = new ArrayList<CpuInfo>();
        // Every entry receives the same values; getCpuCount is recomputed on each pass from the
        // cached text.
        for (int i = 0 ; i < getCpuCount() ; i++) {
            CpuInfo cpu = new CpuInfo();
            cpu.setSpeed(clockSpeed);
            cpu.setManufacturer(vendor);
            cpu.setFamily(family);
            cpu.setModel(model);
            cpu.setStepping(revision);
            cpuInfoList.add(cpu);
        }
        return cpuInfoList.toArray(new CpuInfo[cpuInfoList.size()]);
    }

    private String getInfo() {
        if (info==null) {
            info = executeCommand(MACHINFO_COMMAND);
        }
        return info;
    }
}
