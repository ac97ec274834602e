package us.selraro.restictray.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static us.selraro.restictray.ui.TrayTestSupport.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ResticTraySettings;
import us.selraro.restictray.resticbackend.ResticProfile;

class ResticTrayShellTest {
    static ResticTrayShell shell;

    @BeforeAll
    static void startShell() throws Exception {
        shell = shell();
    }

    @AfterEach
    void closeLeftDialogs() throws Exception {
        closeDialogs();
    }

    @Test
    void backupNowLeavesASnapshotAndTheShellGreenAndIdle() throws Exception {
        File repo = initRepo();
        // spaces in the source and the exclude reach restic as part of one argument
        File source = folder("my src", "a.txt", "a");
        File skipped = new File(source, "skip me");
        skipped.mkdirs();
        Files.writeString(new File(skipped, "s.txt").toPath(), "s");
        ResticProfile p = localProfile(repo, source);
        p.addExcludeDir(skipped.getPath());
        useProfile(p);
        assertSame(shell.yellow_icon, shell.tray_icon.getImage(), "no snapshot yet");

        onEventThread(shell::backupNowAction);
        assertTrue(shell.isResticActive());
        awaitIdle();
        assertSame(shell.green_icon, shell.tray_icon.getImage());
        assertEquals(1, snapshotCount(repo.getPath()));
        String listing = restic(repo.getPath(), "ls", "latest");
        assertTrue(listing.contains("/a.txt"), listing);
        assertFalse(listing.contains("skip me"), listing);
    }

    @Test
    void backupGoesOverHttpsToARestServerWithAnHtpasswdUser() throws Exception {
        File data = folder("rest-data");
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("s3cret".getBytes());
        Files.writeString(new File(data, ".htpasswd").toPath(), "tray:{SHA}" + Base64.getEncoder().encodeToString(sha1) + "\n");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder("restic-rest-server", "--path", data.getPath(), "--listen", "127.0.0.1:" + port,
                "--tls", "--tls-cert", CERT.getPath(), "--tls-key", CERT_KEY.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(data, "server.log")).start();
        try {
            String url = "rest:https://tray:s3cret@localhost:" + port + "/tray";
            await(() -> {
                try {
                    restic(url, "init");
                    return true;
                } catch (Throwable notYetListening) {
                    return false;
                }
            });
            ResticProfile p = new ResticProfile();
            p.setRestic_user("tray");
            p.setRestic_password("s3cret");
            p.setRestic_server("localhost:" + port);
            p.setResitc_repo_suffix("tray");
            p.setRestic_key(KEY);
            p.setBackup_root_path(folder("src", "a.txt", "a").getPath());
            useProfile(p);
            Object argv = field(p.getRestBackupCommand(), "backup_command");
            assertFalse(argv.toString().contains("s3cret"), "the password stays out of the process list");

            onEventThread(shell::backupNowAction);
            awaitIdle();
            assertSame(shell.green_icon, shell.tray_icon.getImage());
            assertEquals(1, snapshotCount(url));
        } finally {
            server.destroy();
        }
    }

    @Test
    void startupCheckIsYellowForAnOldSnapshotGreenForANewOneRedOnError() throws Exception {
        File repo = initRepo();
        File source = folder("src", "a.txt", "a");
        restic(repo.getPath(), "backup", "--time", "2020-01-01 00:00:00", source.getPath());
        useProfile(localProfile(repo, source));
        assertSame(shell.yellow_icon, shell.tray_icon.getImage());

        restic(repo.getPath(), "backup", source.getPath());
        useProfile(localProfile(repo, source));
        assertSame(shell.green_icon, shell.tray_icon.getImage());

        useProfile(localProfile(new File(HOME, "no-such-repo"), source));
        assertSame(shell.red_icon, shell.tray_icon.getImage());
        // the key file goes in notifyCommandDone, after the shell has shown the error
        await(() -> HOME.list((dir, name) -> name.startsWith(".restictray_repo_key.")).length == 0);
    }

    @Test
    void forgetAppliesTheRetentionPlan() throws Exception {
        File repo = initRepo();
        File source = folder("src", "a.txt", "a");
        restic(repo.getPath(), "backup", source.getPath());
        restic(repo.getPath(), "backup", source.getPath());
        ResticProfile p = localProfile(repo, source);
        p.setRetention_plan("--keep-last 1");
        useProfile(p);

        onEventThread(shell::forgetAction);
        awaitIdle();
        assertSame(shell.green_icon, shell.tray_icon.getImage());
        assertEquals(1, snapshotCount(repo.getPath()));
    }

    @Test
    void unlockRemovesAStaleLock() throws Exception {
        File repo = initRepo();
        File locks = new File(repo, "locks");
        Process holder = new ProcessBuilder("restic", "-r", repo.getPath(), "--password-file",
                passwordFile().getPath(), "backup", "--stdin").start();
        await(() -> locks.list().length == 1);
        holder.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        useProfile(localProfile(repo, folder("src")));

        onEventThread(shell::unlockAction);
        awaitIdle();
        assertEquals(0, locks.list().length);
    }

    @Test
    void scheduledBackupIsRefusedWhileACommandRuns() throws Exception {
        File repo = initRepo();
        useProfile(localProfile(repo, folder("src", "a.txt", "a")));

        assertTrue(shell.TriggeredAction());
        assertFalse(shell.TriggeredAction());
        awaitIdle();
        assertEquals(1, snapshotCount(repo.getPath()));
    }

    @Test
    void commandFailingAtOnceLeavesThePromptUnlocked() throws Exception {
        // a local profile without a path is not ready, so the command fails before it starts
        ResticProfile p = localProfile(initRepo(), folder("src"));
        p.setResticLocalPath("");
        useProfile(p);
        onEventThread(shell::resticPromptAction);
        JTextField input = field(shell.prompt_dialog, "command_text_field");
        JButton send = field(shell.prompt_dialog, "send_button");

        onEventThread(() -> {
            input.setText("snapshots");
            send.doClick();
        });
        assertTrue(input.isEnabled());
        assertTrue(send.isEnabled());
        assertFalse(shell.isResticActive());
        onEventThread(shell.prompt_dialog::dispose);
    }

    @Test
    void valuesSavedInTheSettingsDialogComeBackFromTheProfileFile() throws Exception {
        useProfile(localProfile(initRepo(), folder("src")));
        onEventThread(shell::settingsAction);
        ResticTraySettingsDialog dialog = shell.settings_dialog;
        ResticTraySettings pref = ResticTraySettings.getInstance();
        pref.setFont_size(17);
        onEventThread(() -> {
            ((JTextField) field(dialog, "retention_plan_field")).setText("-d 3");
            ((JTextField) field(dialog, "max_input_file_field")).setText("2G");
            ((JTextField) field(dialog, "local_path_field")).setText("/srv/other-repo");
            ((JButton) field(dialog, "save_button")).doClick();
        });
        assertFalse(dialog.isVisible());
        awaitIdle();

        ResticProfile saved = ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        assertEquals("-d 3", saved.getRetention_plan());
        assertEquals("2G", saved.getMax_input_file_size());
        assertEquals("/srv/other-repo", saved.getResticLocalPath());
        assertEquals("local", saved.getRestic_proto());
        pref.setFont_size(13);
        pref.loadSettings();
        assertEquals(17, pref.getFont_size(), "as after a restart");
    }
}
