package us.selraro.io;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Runs a program from its argument list, with no shell, so each argument reaches it whole. Standard
 * error is merged into standard output, the given variables are added to its environment, and each
 * output line goes to a monitor from its own reader thread.
 */
public class ShellCommandNotify {
    private final Process proc;

    private ShellCommandNotify(Process a_proc, ShellCommandStdOutNotifyMonitorIF monitor) {
        proc = a_proc;
        new ShellCommandStdOutNotifyThread(proc, monitor).start();
    }

    public static ShellCommandNotify createShellCommandDetectPlatform(File dir, ShellCommandStdOutNotifyMonitorIF monitor, List<String> argv, Map<String, String> env) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(argv);
        pb.environment().putAll(env);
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
