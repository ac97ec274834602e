package us.selraro.restictray.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static us.selraro.restictray.ui.TrayTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tray's restore path with real restic; only the two dialogs' clicks are done by the test.
 */
class RestoreTest {
    ResticTrayShell shell;
    File source;

    @BeforeEach
    void backUpAFolderWithTwoFiles() throws Exception {
        shell = shell();
        source = folder("src", "a.txt", "alpha", "b.txt", "beta");
        useProfile(localProfile(initRepo(), source));
        onEventThread(shell::backupNowAction);
        awaitIdle();
    }

    @AfterEach
    void closeLeftDialogs() throws Exception {
        closeDialogs();
    }

    /**
     * Restores the latest snapshot into target and returns the summary once it shows.
     */
    private RestoreSummaryPanel restoreLatest(File target, boolean delete) throws Exception {
        onEventThread(shell::restoreAction);
        SelectSnapshotDialog select = awaitShowing(SelectSnapshotDialog.class, d -> true);
        onEventThread(select::selectLatestAction);
        ResticRestoreDialog options = awaitShowing(ResticRestoreDialog.class, d -> true);
        onEventThread(() -> {
            ((JTextField) field(options, "restore_dest_field")).setText(target.getPath());
            ((JCheckBox) field(options, "delete_policy_checkbox")).setSelected(delete);
            options.okAction();
        });
        awaitIdle();
        return awaitShowing(RestoreSummaryPanel.class, p -> true);
    }

    @Test
    void restoreBringsTheFilesBackAndDeleteRemovesOthers() throws Exception {
        File target = folder("restore target");
        File restored = new File(target, source.getName());
        restored.mkdirs();
        Files.writeString(new File(restored, "stray.txt").toPath(), "not in the snapshot");

        restoreLatest(target, true);
        assertEquals("alpha", Files.readString(new File(restored, "a.txt").toPath()));
        assertEquals("beta", Files.readString(new File(restored, "b.txt").toPath()));
        assertFalse(new File(restored, "stray.txt").exists());
        assertSame(shell.green_icon, shell.tray_icon.getImage());
        assertTrue(shell.restore_errors.isEmpty());
    }

    @Test
    void okWithNothingSelectedCancels() throws Exception {
        onEventThread(shell::restoreAction);
        SelectSnapshotDialog select = awaitShowing(SelectSnapshotDialog.class, d -> true);
        onEventThread(select::okAction);
        awaitIdle();
        assertFalse(select.isVisible());
    }

    @Test
    void errorLinesEndUpInTheSummaryErrorList() throws Exception {
        // a non-empty folder where a.txt belongs can't be replaced
        File target = folder("target");
        File blocker = new File(target, source.getName() + "/a.txt/inside");
        blocker.mkdirs();
        Files.writeString(new File(blocker, "file").toPath(), "x");

        Thread warning = new Thread(() -> {
            try {
                // one of three files failed: the high error rate warning comes before the summary
                JDialog w = awaitShowing(JDialog.class, d -> d.getTitle().equals("Restore warning"));
                onEventThread(w::dispose);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        warning.start();
        RestoreSummaryPanel summary = restoreLatest(target, false);
        warning.join();

        assertTrue(summary.isError_rate_flag());
        LinkedList<String> errors = field(summary, "error_list");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("/" + source.getName() + "/a.txt: "), errors.get(0));
        assertSame(shell.red_icon, shell.tray_icon.getImage());
    }
}
