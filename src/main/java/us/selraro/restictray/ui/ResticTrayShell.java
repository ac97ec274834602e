package us.selraro.restictray.ui;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.resticbackend.ResticBackupCommand;
import us.selraro.restictray.resticbackend.ResticForgetCommand;
import us.selraro.restictray.resticbackend.ResticInitSubBackend;
import us.selraro.restictray.resticbackend.ResticProfile;
import us.selraro.restictray.resticbackend.ResticRestoreCommand;
import us.selraro.restictray.resticbackend.ResticRestoreSubBackend;
import us.selraro.restictray.resticbackend.ResticSnapshotRecord;
import us.selraro.restictray.resticbackend.ResticSnapshotsCommand;
import us.selraro.restictray.resticbackend.ResticUnlockCommand;
import us.selraro.restictray.ui.notify.RootGUIMonitor;
import us.selraro.restictray.ui.notify.ScheduleThreadDespatchIF;
import us.selraro.restictray.ui.notify.SimpleResticMonitorIF;
import us.selraro.restictray.ui.notify.notifyResticBackupStatus;
import us.selraro.restictray.ui.notify.notifyResticForgetStatus;
import us.selraro.restictray.ui.notify.notifyResticInitSnapshotStatus;
import us.selraro.restictray.ui.notify.notifyResticRestoreStatus;
import us.selraro.restictray.ui.notify.notifyResticUnlockStatus;

/**
 * The program's hidden main window: it owns the tray icon and its menu, is the parent of every
 * dialog, and runs the restic commands of the loaded profile. Command callbacks arrive on the
 * command's reader thread; their Swing work runs on the event thread.
 */
public class ResticTrayShell extends JFrame implements RootGUIMonitor, SimpleResticMonitorIF, ScheduleThreadDespatchIF,
        notifyResticBackupStatus, notifyResticForgetStatus, notifyResticUnlockStatus, notifyResticInitSnapshotStatus,
        notifyResticRestoreStatus {

    private final Logger logger = SelraroLogger.getLogger(ResticTrayShell.class);

    /**
     * Plain placeholder images, one a status.
     */
    final Image green_icon = statusImage(new Color(0, 160, 0));
    final Image blue_icon = statusImage(new Color(0, 90, 220));
    final Image yellow_icon = statusImage(new Color(230, 200, 0));
    final Image red_icon = statusImage(new Color(210, 0, 0));
    final Image neutral_icon = statusImage(Color.GRAY);
    final Image up_icon = statusImage(new Color(0, 170, 170));
    final Image down_icon = statusImage(new Color(140, 0, 170));
    final Image clean_icon = statusImage(new Color(230, 120, 0));

    final TrayIcon tray_icon = new TrayIcon(neutral_icon, "ResticTray");
    /**
     * Disabled while a command runs.
     */
    private final List<MenuItem> command_items;

    private volatile ResticProfile restic_profile;
    private ScheduleThread schedule_thread;
    private ResticInitSubBackend init_backend;
    private JSONObject backup_summary;
    private ResticRestoreSubBackend restore_backend;
    /**
     * The restore's error lines, its summary line, and whether restic ended it with an error.
     */
    LinkedList<String> restore_errors = new LinkedList<>();
    private JSONObject restore_summary;
    private boolean restore_failed;
    ResticTraySettingsDialog settings_dialog;
    ResticPromptDialog prompt_dialog;

    /**
     * A command started from the tray, and a command typed into the prompt.
     */
    private volatile boolean command_active = false;
    private volatile boolean prompt_active = false;
    private Image icon_before_prompt = neutral_icon;

    private String status_text = "starting";
    private String next_backup = "--:--:--";

    public ResticTrayShell() {
        super("ResticTray");
        new DuplicateCheckThread(this).start();

        PopupMenu menu = new PopupMenu();
        addMenuItem(menu, "About", this::aboutAction);
        menu.addSeparator();
        command_items = List.of(
                addMenuItem(menu, "Backup Now", this::backupNowAction),
                addMenuItem(menu, "Restore", this::restoreAction),
                addMenuItem(menu, "Forget", this::forgetAction),
                addMenuItem(menu, "Unlock", this::unlockAction),
                addMenuItem(menu, "Restic Prompt", this::resticPromptAction));
        menu.addSeparator();
        addMenuItem(menu, "Settings", this::settingsAction);
        menu.addSeparator();
        addMenuItem(menu, "Exit", this::exitAction);

        tray_icon.setImageAutoSize(true);
        tray_icon.setPopupMenu(menu);
        updateToolTip();
        try {
            SystemTray.getSystemTray().add(tray_icon);
        } catch (AWTException ex) {
            logger.error("The system tray refused the icon: " + ex.getMessage());
        }

        ResticProfile.cleanupOldKeyFiles();
        if (!ResticProfile.checkForResticInstall()) {
            JOptionPane.showMessageDialog(this, "restic was not found on the PATH.\nInstall restic 0.17 or newer.",
                    "restic missing", JOptionPane.ERROR_MESSAGE);
        }
        restic_profile = ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        schedule_thread = new ScheduleThread(this);
        schedule_thread.start();
        startupCheck();
    }

    private static MenuItem addMenuItem(PopupMenu menu, String label, Runnable action) {
        MenuItem item = new MenuItem(label);
        item.addActionListener(evt -> action.run());
        menu.add(item);
        return item;
    }

    private static Image statusImage(Color color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(4, 4, 56, 56);
        g.setColor(color.darker());
        g.setStroke(new BasicStroke(4));
        g.drawOval(4, 4, 56, 56);
        g.dispose();
        return img;
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private void setTrayImage(Image img) {
        onEventThread(() -> tray_icon.setImage(img));
    }

    private void setStatusText(String text) {
        onEventThread(() -> {
            status_text = text;
            updateToolTip();
        });
    }

    private void updateToolTip() {
        tray_icon.setToolTip("ResticTray: " + status_text + " - next backup: " + next_backup);
    }

    private static String percentDone(JSONObject status) {
        return (int) (100 * status.optDouble("percent_done", 0)) + "%";
    }

    private void setCommandItemsEnabled(boolean enabled) {
        command_items.forEach(item -> item.setEnabled(enabled));
    }

    /**
     * Marks a tray command as running; false when a command already runs.
     */
    private synchronized boolean startActivity() {
        if (isResticActive()) {
            return false;
        }
        command_active = true;
        setCommandItemsEnabled(false);
        return true;
    }

    /**
     * Ends the running command with the red icon and the message in a dialog. A command that
     * reports more than one error line shows only the first.
     */
    private void commandFailed(String title, String msg) {
        onEventThread(() -> {
            if (!command_active) {
                return;
            }
            setRedStatusIcon();
            setStatusText(title);
            nofityIdle();
            JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
        });
    }

    //<editor-fold defaultstate="collapsed" desc="menu actions">
    void aboutAction() {
        AboutDialog.showAboutDialog(this);
    }

    void exitAction() {
        SystemTray.getSystemTray().remove(tray_icon);
        System.exit(0);
    }

    void backupNowAction() {
        startBackup();
    }

    private boolean startBackup() {
        if (!startActivity()) {
            return false;
        }
        ResticBackupCommand cmd = restic_profile.getRestBackupCommand();
        cmd.setNotifyUI(this);
        notifyBackupStarted();
        cmd.start();
        return true;
    }

    /**
     * Lists the snapshots; notifyResticRestoreSnapShotDone then asks which one to restore, and how.
     */
    void restoreAction() {
        if (!startActivity()) {
            return;
        }
        ResticSnapshotsCommand cmd = restic_profile.getRestSnapshotsCommand();
        restore_backend = new ResticRestoreSubBackend(this);
        cmd.setNotifyUI(restore_backend);
        setStatusText("Reading snapshots");
        cmd.start();
    }

    void forgetAction() {
        if (!startActivity()) {
            return;
        }
        ResticForgetCommand cmd = restic_profile.getRestForgetCommand();
        cmd.setNotifyUI(this);
        notifyForgetStarted();
        cmd.start();
    }

    void unlockAction() {
        if (!startActivity()) {
            return;
        }
        ResticUnlockCommand cmd = restic_profile.getRestUnlockCommand();
        cmd.setNotifyUI(this);
        setStatusText("Unlocking");
        cmd.start();
    }

    void resticPromptAction() {
        if (prompt_dialog == null) {
            prompt_dialog = new ResticPromptDialog(this, false);
            prompt_dialog.setSimpleResticMonitor(this);
            prompt_dialog.setLocationRelativeTo(null);
        }
        prompt_dialog.showDialog();
    }

    void settingsAction() {
        settings_dialog = new ResticTraySettingsDialog(this, false);
        settings_dialog.setRootGUIMontior(this);
        settings_dialog.setResticProfile(restic_profile);
        settings_dialog.setLocationRelativeTo(null);
        settings_dialog.setVisible(true);
    }

    /**
     * A snapshots command: green when the newest snapshot is younger than a day, yellow when it
     * is older or there is none, red on error.
     */
    private void startupCheck() {
        if (!startActivity()) {
            return;
        }
        ResticSnapshotsCommand cmd = restic_profile.getRestSnapshotsCommand();
        init_backend = new ResticInitSubBackend(this);
        cmd.setNotifyUI(init_backend);
        setStatusText("Checking snapshots");
        cmd.start();
    }
    //</editor-fold>

    /**
     * Called by DuplicateCheckThread when another instance holds the check port.
     */
    public void DuplicateInstanceNotify() {
        SwingUtilities.invokeLater(() -> {
            JOptionPane.showMessageDialog(this, "ResticTray is already running.", "ResticTray", JOptionPane.WARNING_MESSAGE);
            exitAction();
        });
    }

    //<editor-fold defaultstate="collapsed" desc="RootGUIMonitor">
    @Override
    public void notifySettingsChanged() {
        restic_profile = ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        schedule_thread.setThreadLoopState(false);
        schedule_thread = new ScheduleThread(this);
        schedule_thread.start();
        startupCheck();
    }

    @Override
    public void setGreenStatusIcon() {
        setTrayImage(green_icon);
    }

    @Override
    public void setBlueStatusIcon() {
        setTrayImage(blue_icon);
    }

    @Override
    public void setYellowStatusIcon() {
        setTrayImage(yellow_icon);
    }

    @Override
    public void setRedStatusIcon() {
        setTrayImage(red_icon);
    }

    @Override
    public void setNeutralStatusIcon() {
        setTrayImage(neutral_icon);
    }

    @Override
    public void setUpStatusIcon() {
        setTrayImage(up_icon);
    }

    @Override
    public void setDownStatusIcon() {
        setTrayImage(down_icon);
    }

    @Override
    public void setCleanStatusIcon() {
        setTrayImage(clean_icon);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SimpleResticMonitorIF">
    @Override
    public void notifyBackupStarted() {
        backup_summary = null;
        setUpStatusIcon();
        setStatusText("Backup started");
    }

    @Override
    public void notifyBackupStatus(String status) {
        setStatusText(status);
    }

    @Override
    public void notifyBackupDone() {
        onEventThread(() -> {
            setGreenStatusIcon();
            setStatusText("Backup done");
            if (backup_summary != null) {
                String id = backup_summary.optString("snapshot_id");
                tray_icon.displayMessage("Backup done", backup_summary.optInt("files_new") + " new and "
                        + backup_summary.optInt("files_changed") + " changed files, snapshot "
                        + id.substring(0, Math.min(8, id.length())), TrayIcon.MessageType.INFO);
            }
            nofityIdle();
        });
    }

    @Override
    public void notifyForgetStarted() {
        setCleanStatusIcon();
        setStatusText("Forget started");
    }

    @Override
    public void notifyForgetStatus(String status) {
        setStatusText(status);
    }

    @Override
    public void notifyForgetDone() {
        onEventThread(() -> {
            setGreenStatusIcon();
            setStatusText("Forget done");
            nofityIdle();
        });
    }

    @Override
    public void notifyRestoreStarted() {
        restore_errors = new LinkedList<>();
        restore_summary = null;
        restore_failed = false;
        setDownStatusIcon();
        setStatusText("Restore started");
    }

    @Override
    public void notifyRestoreStatus(String status) {
        setStatusText(status);
    }

    /**
     * Shows the totals and the error list; warns when at least a tenth of the files failed.
     */
    @Override
    public void notifyRestoreDone() {
        onEventThread(() -> {
            if (!restore_failed) {
                setGreenStatusIcon();
            }
            setStatusText("Restore done");
            nofityIdle();
            if (restore_summary != null) {
                int total_files = restore_summary.optInt("total_files");
                RestoreSummaryPanel panel = new RestoreSummaryPanel(restore_errors);
                panel.setSummaryLabel("Files restored: " + restore_summary.optInt("files_restored") + " of " + total_files
                        + "\nBytes restored: " + restore_summary.optLong("bytes_restored")
                        + "\nErrors: " + restore_errors.size());
                if (!restore_errors.isEmpty() && 10 * restore_errors.size() >= total_files) {
                    panel.setError_rate_flag(true, this);
                }
                JOptionPane.showMessageDialog(this, panel, "Restore Summary", JOptionPane.PLAIN_MESSAGE);
            }
        });
    }

    @Override
    public void nofityIdle() {
        command_active = false;
        setCommandItemsEnabled(!prompt_active);
    }

    @Override
    public void notifyPromptActive() {
        prompt_active = true;
        setCommandItemsEnabled(false);
        onEventThread(() -> {
            icon_before_prompt = tray_icon.getImage();
            setBlueStatusIcon();
        });
    }

    @Override
    public void notifyPromptDone() {
        prompt_active = false;
        setCommandItemsEnabled(!command_active);
        onEventThread(() -> setTrayImage(icon_before_prompt));
    }

    @Override
    public boolean isResticActive() {
        return command_active || prompt_active;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ScheduleThreadDespatchIF">
    @Override
    public boolean TriggeredAction() {
        return startBackup();
    }

    @Override
    public void notifyScheduleTriggerTimeRemaining(String TimeString) {
        onEventThread(() -> {
            next_backup = TimeString;
            updateToolTip();
            if (settings_dialog != null && settings_dialog.isVisible()) {
                settings_dialog.setSettingsStatusLabel(TimeString);
            }
        });
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="restic command callbacks">
    @Override
    public void notifyResticBackupStatus(JSONObject status) {
        String type = status.optString("message_type");
        if (type.equals("status")) {
            notifyBackupStatus("Backup " + percentDone(status));
        } else if (type.equals("summary")) {
            backup_summary = status;
        }
    }

    @Override
    public void notifyResticBackupError(String error) {
        commandFailed("Backup failed", error);
    }

    @Override
    public void notifyResticBackupDone() {
        notifyBackupDone();
    }

    @Override
    public void notifyResticForgetStatus(String status) {
        notifyForgetStatus(status);
    }

    @Override
    public void notifyResticForgetError(String error) {
        commandFailed("Forget failed", error);
    }

    @Override
    public void notifyResticForgetDone() {
        notifyForgetDone();
    }

    @Override
    public void notifyResticUnlockStatus(String status) {
        setStatusText(status);
    }

    @Override
    public void notifyResticUnlockError(String status) {
        commandFailed("Unlock failed", status);
    }

    @Override
    public void notifyResticUnlockDone() {
        onEventThread(() -> {
            setStatusText("Unlock done");
            tray_icon.displayMessage("Unlock", "The repository is unlocked.", TrayIcon.MessageType.INFO);
            nofityIdle();
        });
    }

    @Override
    public void notifyResticRestoreStatus(JSONObject status) {
        String type = status.optString("message_type");
        if (status.toString().contains(ResticProfile.error_restic_restore_exit_error)) {
            notifyResticRestoreError(status.optString("message"));
        } else if (type.equals("status")) {
            notifyRestoreStatus("Restore " + percentDone(status));
        } else if (type.equals("error")) {
            restore_errors.add(status.optString("item") + ": " + status.getJSONObject("error").optString("message"));
        } else if (type.equals("summary")) {
            restore_summary = status;
        }
    }

    @Override
    public void notifyResticRestoreError(String error) {
        restore_failed = true;
        commandFailed("Restore failed", error);
    }

    @Override
    public void notifyResticRestoreDone() {
        notifyRestoreDone();
    }

    @Override
    public void notifyResticRestoreSnapShotError(String error) {
        commandFailed("Restore failed", error);
    }

    /**
     * Asks for the snapshot, then for the restore options; the restore starts only when both
     * dialogs are accepted.
     */
    @Override
    public void notifyResticRestoreSnapShotDone() {
        onEventThread(() -> {
            SelectSnapshotDialog select_dialog = new SelectSnapshotDialog(this, true);
            select_dialog.setSnapshots(restore_backend.getSnapshotsIterator());
            select_dialog.showDialog();
            if (select_dialog.getSelectedSnapshot() != null) {
                ResticRestoreDialog restore_dialog = new ResticRestoreDialog(this, true, select_dialog);
                restore_dialog.showDialog();
                if (restore_dialog.getDialogResult() == ResticRestoreDialog.ACCEPT_RESULT) {
                    ResticRestoreCommand cmd = restic_profile.getRestRestoreCommand(restore_dialog.getRestoreOptions());
                    cmd.setNotifyUI(this);
                    notifyRestoreStarted();
                    cmd.start();
                    return;
                }
            }
            setStatusText("Restore cancelled");
            nofityIdle();
        });
    }

    @Override
    public void notifyResticInitSnapShotError(String status) {
        onEventThread(() -> {
            if (!command_active) {
                return;
            }
            setRedStatusIcon();
            setStatusText(status);
            nofityIdle();
        });
    }

    @Override
    public void notifyResticInitSnapShotDone() {
        onEventThread(() -> {
            ResticSnapshotRecord newest = null;
            Iterator<ResticSnapshotRecord> it = init_backend.getSnapshotsIterator();
            while (it.hasNext()) {
                ResticSnapshotRecord rec = it.next();
                if (newest == null || rec.getSnapshotAgeInSeconds() < newest.getSnapshotAgeInSeconds()) {
                    newest = rec;
                }
            }
            if (newest != null && newest.isSnapshotYoungerThanOneDay()) {
                setGreenStatusIcon();
            } else {
                setYellowStatusIcon();
            }
            setStatusText(newest == null ? "No snapshot yet" : "Last backup " + newest.getSnapshotAgeString());
            nofityIdle();
        });
    }
    //</editor-fold>
}
