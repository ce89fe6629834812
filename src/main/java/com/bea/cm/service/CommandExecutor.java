/*
 * Runs an external command as a child process and collects its merged standard output and error as
 * lines. execute starts the process and drains its output on a StreamConsumer thread while waiting
 * for the exit. It then joins that thread so every line is captured, and packs the exit value and
 * lines into a CommandResult.
 */
package com.bea.cm.service;

import com.bea.cm.ICMConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandExecutor {

    private static final Log log = LogFactory.getLog(CommandExecutor.class);

    static Log getLog() {
        return log;
    }

    /**
     * Never throws. Any failure is logged, and the returned result has exit value -1 and no
     * output.
     */
    CommandResult execute(String cmd[]) {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        // Error output is merged into standard output, so one reader drains both streams.
        builder.redirectErrorStream(true);
        if (log.isInfoEnabled()) {
            StringBuffer command = new StringBuffer();
            command.append("Executing: ");
            for (String arg : cmd) {
                command.append(arg).append(" ");
            }
            log.info(command);
        }
        Process proc = null;
        CommandResult res = new CommandResult();
        try {
            proc = builder.start();
            // Output is read on a separate thread while waitFor blocks, so a full pipe buffer
            // cannot stall the child process.
            StreamConsumer reader = new StreamConsumer(proc.getInputStream());
            reader.start();
            int exitValue = proc.waitFor();
            // wait until all output has been read
            reader.join();
            log.info("ExitValue: " + exitValue);
            res.setOutput(reader.getOut());
            res.setExitValue(exitValue);
        }
        catch (Throwable t) {
            log.error("!!!Error during command execution" + t+ "!!!", t);
            // No output is set here, so getOutput is empty and getOutputLines returns a new empty
            // list.
            res.setExitValue(-1);
        }
        return res;
    }

    protected class CommandResult {

        private int exitValue = 0;
        private List<String> outputLines;

        public int getExitValue() {
            return exitValue;
        }

        public void setExitValue(int value) {
            this.exitValue = value;
        }

        /**
         * Concatenates lines without separators: lines "A" and "B" give "AB".
         */
        public StringBuilder getOutput() {
            StringBuilder output = new StringBuilder();
            for (int i = 0; (outputLines != null) && (i < outputLines.size()); i++) {
                output.append(outputLines.get(i));
            }
            return output;
        }

        public void setOutput(String out) {
            List<String> aux = new ArrayList<String>();
            aux.add(out);
            this.outputLines = aux;
        }

        public void setOutput(List<String> out) {
            this.outputLines = out;
        }

        /**
         * Works on the stored list, not a copy, so each call appends another ICMConstants.NEWLINE
         * to the last line. Null or empty output gives a fresh empty list.
         */
        public List<String> getOutputLines() {
            List<String> res = this.outputLines;
            if (res != null && res.size() > 0) {
                res.set(res.size() - 1, res.get(res.size() - 1) + ICMConstants.NEWLINE);
            }
            else {
                res = new ArrayList<String>();
            }
            return res;
        }
    }

    private class StreamConsumer extends Thread {

        InputStream in;
        /** Stores the terminal output as a list of lines. */
        private List<String> out = new ArrayList<String>();

        protected StreamConsumer(InputStream in) {
            this.in = in;
        }

        public List<String> getOut() {
            return this.out;
        }

        @Override
        public void run() {
            // Uses the platform default charset; after an IOException, the lines read so far stay
            // in out.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    out.add(line);
                }
            }
            catch (IOException e) {
                getLog().error("!!!Problem on reading startup logs.!!!", e);
            }
        }
    }
}
