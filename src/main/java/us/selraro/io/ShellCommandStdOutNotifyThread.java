/*
 * Reads a running process's standard output on a separate thread and hands each line, in order, to
 * a monitor, then tells the monitor the command is done once the stream ends. A one-permit
 * semaphore is held for the whole read, and close shuts the stream and releases that permit.
 */
package us.selraro.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;

public class ShellCommandStdOutNotifyThread extends Thread {
    private Process proc = null;
    private Semaphore stdout_mutex = null;
    private InputStream stdout_os = null;

    private ShellCommandStdOutNotifyMonitorIF monitor = null;

    public ShellCommandStdOutNotifyThread(Process a_proc, ShellCommandStdOutNotifyMonitorIF a_monitor) {
        proc = a_proc;
        stdout_os = proc.getInputStream();
        stdout_mutex = new Semaphore(1);
        monitor = a_monitor;


    }

    public void close() {
        try {
            stdout_os.close();
            stdout_mutex.release();

            proc = null;
            stdout_os = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void run() {
        try {
            stdout_mutex.acquire();
            readOutput(stdout_os);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        stdout_mutex.release();
    }

    private void readOutput(InputStream s) {
        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(s));
            String line;

            while ((line = input.readLine()) != null) {
                monitor.notifyStdOutMonitor(line);

            }

            input.close();
            // This is reached only when readLine returns null at end of stream, so an exception
            // while reading skips the done notice.
            monitor.notifyCommandDone();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
