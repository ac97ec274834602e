package us.selraro.io;

import java.io.File;
import java.io.IOException;

/**
 * Runs a command line through the platform's shell, with standard error merged into standard
 * output, and hands each output line to a monitor from its own reader thread.
 */
public class ShellCommandNotify {
    private final Process proc;

    private ShellCommandNotify(Process a_proc, ShellCommandStdOutNotifyMonitorIF monitor) {
        proc = a_proc;
        new ShellCommandStdOutNotifyThread(proc, monitor).start();
    }

    public static ShellCommandNotify createShellCommandDetectPlatform(File dir, ShellCommandStdOutNotifyMonitorIF monitor, String command_line) throws IOException {
        boolean windows = System.getProperty("os.name").toLowerCase().contains("windows");
        ProcessBuilder pb = windows ? new ProcessBuilder("cmd", "/c", command_line) : new ProcessBuilder("bash", "-c", command_line);
        pb.directory(dir);
        pb.redirectErrorStream(true);
        return new ShellCommandNotify(pb.start(), monitor);
    }

    /**
     * Ends the process and everything it started. Only signals are sent (Process.destroy() would
     * also close the output stream), so the output reaches its end, the reader stops and the
     * monitor still gets notifyCommandDone, even when close() is called from the monitor itself.
     */
    public void close() throws IOException {
        proc.descendants().forEach(ProcessHandle::destroy);
        proc.toHandle().destroy();
    }
}
