package us.selraro.io;

/**
 * Receives a running command's output, one line at a time, and then its end.
 */
public interface ShellCommandStdOutNotifyMonitorIF {

    public void notifyStdOutMonitor(String line);

    public void notifyCommandDone();
}
