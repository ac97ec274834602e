package us.selraro.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ShellCommandNotifyTest {

    static class Monitor implements ShellCommandStdOutNotifyMonitorIF {
        final List<String> lines = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void notifyStdOutMonitor(String line) {
            lines.add(line);
        }

        @Override
        public void notifyCommandDone() {
            lines.add("DONE");
            done.countDown();
        }
    }

    @Test
    void linesIncludingStderrReachTheMonitorThenDone() throws Exception {
        Monitor m = new Monitor();
        File dir = new File(System.getProperty("java.io.tmpdir"));
        ShellCommandNotify.createShellCommandDetectPlatform(dir, m, List.of("bash", "-c", "echo one; echo $X >&2; sleep 0.2; pwd"), Map.of("X", "two"));
        assertTrue(m.done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("one", "two", dir.getCanonicalPath(), "DONE"), m.lines);
    }

    @Test
    void closeEndsARunningCommand() throws Exception {
        // the restic commands call close() from the reader thread, on their first error line
        CompletableFuture<ShellCommandNotify> cmd = new CompletableFuture<>();
        Monitor m = new Monitor() {
            @Override
            public void notifyStdOutMonitor(String line) {
                super.notifyStdOutMonitor(line);
                try {
                    cmd.get().close();
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        };
        cmd.complete(ShellCommandNotify.createShellCommandDetectPlatform(new File("."), m, List.of("bash", "-c", "echo started; sleep 60; echo late"), Map.of()));
        assertTrue(m.done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("started", "DONE"), m.lines);
    }
}
