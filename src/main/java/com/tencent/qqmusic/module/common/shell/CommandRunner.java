/*
 * Runs an external command through Runtime.exec and returns its standard output as one string,
 * bounded by two timeouts. executeWithTimeout starts a ProcessTask thread and waits up to
 * commandTimeout for it. ProcessTask runs the command, reads stdout and stderr on separate
 * StreamReader threads, waits for the process to exit, then waits up to stdoutTimeout for the
 * stdout reader. The caller gets whatever output the task had recorded when waiting stopped, so an
 * unfinished or failed command yields null.
 */
package com.tencent.qqmusic.module.common.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandRunner extends Thread {

    private static final long DEFAULT_TIMEOUT_MS = 1000;

    /**
     * 执行命令
     */
    public static String execute(String command, long timeoutMillis) {
        // The stdout-read wait is fixed at 1000 ms, while timeoutMillis bounds the whole task.
        long defaultTimeMills = DEFAULT_TIMEOUT_MS;
        return executeWithTimeout(command, timeoutMillis, defaultTimeMills);
    }

    public static String executeWithTimeout(String command, long commandTimeout, long stdoutTimeout) {
        final ProcessTask task = new ProcessTask(command, stdoutTimeout);
        task.start();
        //wait for ProcessTask
        try {
            // Under Thread.join semantics a commandTimeout of 0 waits with no limit.
            task.join(commandTimeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (task.isAlive()) {
            // If the task is still blocked in proc.waitFor(), this interrupt makes it throw
            // InterruptedException, which destroys the process and records Integer.MIN_VALUE.
            task.interrupt();
        }
        // Output is non-null only if the task reached setOutput before the deadline. The exit code
        // is not returned.
        return task.getOutput();
    }

    /**
     * The Class StreamReader, that reads from the input stream reader.
     */
    public static class StreamReader extends Thread {

        private InputStream stream = null;

        private String result;

        public StreamReader(InputStream srm) {
            setStream(srm);
        }

        public void run() {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufRead = null;
            try {
                bufRead = new BufferedReader(new InputStreamReader(stream));
                // Lines are joined without separators, so output "a\nb" becomes "ab".
                String tmpStr = bufRead.readLine();

                while (tmpStr != null) {
                    sb.append(tmpStr);
                    tmpStr = bufRead.readLine();
                }

                bufRead.close();
                setResult(sb.toString());
            } catch (Exception ignored) {
                // A read failure leaves the result null, which looks the same as a reader that
                // never finished.
                setResult(null);
            } finally {
                try {
                    if(bufRead != null) {
                        bufRead.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        public void setStream(InputStream str) {
            this.stream = str;
        }

        public InputStream getStream() {
            return stream;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * The Class ProcessTask.
     */
    public static class ProcessTask extends Thread {
        /** exit code. */
        private Integer exitCode = 0;
        /** captured output. */
        private String output = null;
        /** command to run. */
        private String command = null;
        /** timeout for reading stdout. */
        private long timeout = DEFAULT_TIMEOUT_MS;

        public ProcessTask(String command, long timeout) {
            setCommand(command);
            setTimeout(timeout);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            Process proc = null;
            try {
                proc = Runtime.getRuntime().exec(getCommand());

                // 在单独线程中读取标准输出
                StreamReader procOut = new StreamReader(proc.getInputStream());

                procOut.start();
                // Reading stderr keeps the child from blocking on a full error pipe. The text read
                // from it is discarded.
                new StreamReader(proc.getErrorStream()).start();
                // Stdout is already being read concurrently, so large output does not stall the
                // child while this waits for it to exit.
                int exitVal = proc.waitFor();
                try {
                    procOut.join(timeout);
                } catch (InterruptedException ignored) {
                }
                if (procOut.isAlive()) {
                    procOut.interrupt();
                }

                String out = procOut.getResult();

                setExitCode(exitVal);
                setOutput(out);

                proc.destroy();
            } catch (IOException exp) {
                // An exec failure, such as an unknown command, records Integer.MAX_VALUE and
                // leaves output null.
                setExitCode(Integer.MAX_VALUE);
            } catch (InterruptedException e) {
                proc.destroy();
                setExitCode(Integer.MIN_VALUE);
            }
        }

        /**
         * @return the command
         */
        public String getCommand() {
            return command;
        }

        /**
         * @param cmd
         *            the command to set
         */
        public void setCommand(String cmd) {
            this.command = cmd;
        }

        public Integer getExitCode() {
            return exitCode;
        }

        public void setExitCode(Integer exitVal) {
            this.exitCode = exitVal;
        }

        public String getOutput() {
            return output;
        }

        public void setOutput(String out) {
            this.output = out;
        }

        /**
         * @param tmo
         *            the timeout to set
         */
        public void setTimeout(long tmo) {
            this.timeout = tmo;
        }
    }

}
