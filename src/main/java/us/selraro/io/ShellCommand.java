package us.selraro.io;

import java.io.IOException;

/**
 * Runs one program to its end and keeps what it printed on standard output. Throws when the
 * program can't be started.
 */
public class ShellCommand {
    private final String stdout;

    public ShellCommand(String... argv) throws IOException, InterruptedException {
        Process proc = new ProcessBuilder(argv).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        stdout = new String(proc.getInputStream().readAllBytes());
        proc.waitFor();
    }

    public String getSTDOut() {
        return stdout;
    }
}
