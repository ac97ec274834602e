package us.selraro.restictray.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.json.JSONArray;

import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.resticbackend.ResticProfile;

/**
 * One tray shell for the whole test run (it holds the single-instance port), with local restic
 * repositories under the test home and a loopback listener for the connectivity check.
 */
final class TrayTestSupport {
    static final File HOME = new File(ResticTrayDefaults.DEFAULT_HOME_PATH);
    static final String KEY = "repo-key";
    static final File CERT = new File(System.getenv("RESTIC_CACERT"));
    static final File CERT_KEY = new File(HOME, "rest-server.key");
    private static ResticTrayShell shell;

    static synchronized ResticTrayShell shell() throws Exception {
        if (shell == null) {
            HOME.mkdirs();
            // restic reads RESTIC_CACERT (set by the build) on every run, so the file must exist
            if (!CERT.exists()) {
                run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=localhost",
                        "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1",
                        "-keyout", CERT_KEY.getPath(), "-out", CERT.getPath());
            }
            ServerSocket check = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try (Socket s = check.accept()) {
                        // the connection is all the check needs
                    } catch (Exception ex) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            System.setProperty("restictray.check_host", "127.0.0.1");
            System.setProperty("restictray.check_port", "" + check.getLocalPort());
            // start without the profile a former run left
            new File(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH).delete();
            SwingUtilities.invokeAndWait(() -> shell = new ResticTrayShell());
            await(() -> !shell.isResticActive());
        }
        return shell;
    }

    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            if (condition.getAsBoolean()) {
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met within 60 s");
    }

    /**
     * Waits until the shell is idle and the event thread has shown the outcome.
     */
    static void awaitIdle() throws Exception {
        await(() -> !shell.isResticActive());
    }

    static void onEventThread(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Saves p as the program's profile and has the shell reload it, as the settings dialog does;
     * returns once the startup check has ended.
     */
    static void useProfile(ResticProfile p) throws Exception {
        awaitIdle();
        p.saveProfiletoFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        onEventThread(shell::notifySettingsChanged);
        awaitIdle();
    }

    /**
     * A local profile backing up source into repo.
     */
    static ResticProfile localProfile(File repo, File source) {
        ResticProfile p = new ResticProfile();
        p.setRestic_proto("local");
        p.setResticLocalPath(repo.getAbsolutePath());
        p.setRestic_key(KEY);
        p.setBackup_root_path(source.getAbsolutePath());
        return p;
    }

    /**
     * A new folder under the test home holding the given files (name, content, ...).
     */
    static File folder(String name, String... files) throws Exception {
        File dir = new File(HOME, name + "-" + System.nanoTime());
        dir.mkdirs();
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(new File(dir, files[i]).toPath(), files[i + 1]);
        }
        return dir;
    }

    /**
     * Runs restic on the repository with the test key; fails when it exits non-zero.
     */
    static String restic(String repo, String... args) throws Exception {
        List<String> argv = new ArrayList<>(List.of("restic", "-r", repo, "--password-file", passwordFile().getPath()));
        argv.addAll(List.of(args));
        return run(argv.toArray(new String[0]));
    }

    static File passwordFile() throws Exception {
        File key_file = new File(HOME, "test-password");
        Files.writeString(key_file.toPath(), KEY);
        return key_file;
    }

    static String run(String... argv) throws Exception {
        Process p = new ProcessBuilder(argv).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    static File initRepo() throws Exception {
        File repo = new File(HOME, "repo-" + System.nanoTime());
        restic(repo.getPath(), "init");
        return repo;
    }

    static int snapshotCount(String repo) throws Exception {
        return new JSONArray(restic(repo, "snapshots", "--json")).length();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Waits for a showing window, or a component in one, of the type that matches.
     */
    static <T extends Component> T awaitShowing(Class<T> type, Predicate<T> matches) throws Exception {
        List<T> found = new ArrayList<>();
        await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    collect(w, type, matches, found);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> matches, List<T> found) {
        if (type.isInstance(c) && matches.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, matches, found);
            }
        }
    }

    /**
     * Closes the message and error dialogs a test left open.
     */
    static void closeDialogs() throws Exception {
        onEventThread(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }
}
