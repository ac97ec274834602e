/*
 * Runs one restic backup on a background thread and relays its output to an optional UI listener.
 * startCommand checks the profile and waits a limited number of one-second retries, first for
 * internet access and then for the restic server. It then writes the restic key file and launches
 * the command with this object as its stdout monitor. notifyStdOutMonitor parses JSON status lines
 * and stops the command on a restic error. notifyCommandDone reports success unless error_flag was
 * set, then removes the key file; the static helpers read process IDs and the hostname through
 * shell commands.
 */
package us.selraro.restictray.resticbackend;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.io.ShellCommand;
import us.selraro.io.ShellCommandNotify;
import us.selraro.io.ShellCommandStdOutNotifyMonitorIF;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ui.notify.notifyResticBackupStatus;

public class ResticBackupCommand extends Thread implements ShellCommandStdOutNotifyMonitorIF {
    private List<String> backup_command;
    private ResticProfile restic_profile;
    private File backup_exec_dir;

    private notifyResticBackupStatus notify_ui;

    /**
     * Set when an output line is recognised as an error; it suppresses the done notification in
     * notifyCommandDone.
     */
    private boolean error_flag;

    private Logger logger = SelraroLogger.getLogger(getClass());

    /**
     * Assigned only once the command has been launched; notifyStdOutMonitor closes it when restic
     * reports an error.
     */
    private ShellCommandNotify shell_command_backend;
    
    public ResticBackupCommand(List<String> snapshot_cmd, File exec_dir, ResticProfile profile) {
        backup_command = snapshot_cmd;
        restic_profile = profile;
        backup_exec_dir = exec_dir;
        // No listener until setNotifyUI is called; every notify call below checks for null.
        notify_ui = null;
        error_flag = false;
        System.out.println("backup_exec_dir: " + backup_exec_dir);
    }

    public void setNotifyUI(notifyResticBackupStatus ui) {
        notify_ui = ui;
    }

    public void clearNotifyUI() {
        notify_ui = null;
    }

    @Override
    public void run() {
        startCommand();
    }

    public void startCommand() {
        try {
            if ( restic_profile.isProfileReady() == false ) {
                throw new Exception(ResticProfile.error_restic_profile_not_ready);
            }

            int countdown = 0;
            // Each wait loop gives up after RESTIC_NET_TIMEOUT one-second sleeps and the backup is
            // launched anyway; a reachable host ends the wait at once.
            while ( (InternetChecker.isInternetAvailable() == false) && (countdown < ResticTrayDefaults.RESTIC_NET_TIMEOUT) ) {
                logger.warn("Waiting for network access to: " + InternetChecker.getCHECK_HOST());
                Thread.sleep(1000);
                countdown++;
            }

            countdown = 0;
            while ( (restic_profile.pingResticServer() == false) && (countdown < ResticTrayDefaults.RESTIC_NET_TIMEOUT) ) {
                logger.warn("Waiting for network access to: " + restic_profile.getRestic_server());
                Thread.sleep(1000);
                countdown++;
            }
            restic_profile.pingResticServer();


            // The key file is created just before launch and removed in notifyCommandDone, or in
            // the catch below if startup fails.
            restic_profile.createResticKeyFile();
            shell_command_backend = ShellCommandNotify.createShellCommandDetectPlatform(backup_exec_dir, this, backup_command, restic_profile.getResticEnvironment());
            logger.info(backup_command);
        } catch (Exception ex) {
            if ( notify_ui != null ) {
                notify_ui.notifyResticBackupError(ex.getMessage());
            }
            SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticBackupCommand.class);
            restic_profile.destroyResticKeyFile();
        }
    }

    @Override
    public void notifyStdOutMonitor(String lines) {
        // Check for restic error messages
        if ( ResticProfile.checkForResticError(lines) == true ) {
            error_flag = true;
            if ( notify_ui != null ) {
                notify_ui.notifyResticBackupError(lines);
            }
            // The key file is removed here only if close throws; otherwise its removal is left to
            // notifyCommandDone.
            try {
                shell_command_backend.close();
            } catch (IOException ex) {
                SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
                restic_profile.destroyResticKeyFile();
            }
            return;
        }
        try {
            // Non-error lines are expected to be JSON status objects. Anything else lands in the
            // catch, where a repository-lock message is also treated as an error.
            JSONObject status_obj = new JSONObject(lines);
            if ( notify_ui != null ) {
                notify_ui.notifyResticBackupStatus(status_obj);
            }
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticBackupCommand.class);
            System.out.println("backup notifyStdOutMonitor: " + lines);
            if ( lines.contains("unable to create lock in backend: repository is already locked exclusively by PID") ) {
                error_flag = true;
                if ( notify_ui != null ) {
                    notify_ui.notifyResticBackupError(lines);
                }
            }
        }
    }

    public static LinkedList<String> getLinuxPIDs() {
        try {
            // tr -s squeezes runs of spaces to one, so "  123 pts/0 S 0:00 bash" becomes " 123
            // pts/0 ...", trims to "123 pts/0 ..." and yields "123". The header line adds "PID" to
            // the list.
            ShellCommand sc = new ShellCommand("bash", "-c", "ps -ax | tr -s \" \"");
            LinkedList<String> pid_list = new LinkedList<>();
            String stdout = sc.getSTDOut();
            String [] lines = stdout.split("\n");
            for ( String line : lines ) {
                // ps right-aligns the PID column, so drop the leading space first
                String[] tokens = line.trim().split(" ");
                pid_list.add(tokens[0].trim());
            }
            return pid_list;
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticBackupCommand.class);
            return null;
        }
    }

    public static LinkedList<String> getWindowsPIDs() {
        try {
            ShellCommand sc = new ShellCommand("powershell", "/c", "Get-Process | select id | ConvertTo-Csv");
            LinkedList<String> pid_list = new LinkedList<>();
            String stdout = sc.getSTDOut();
            String [] lines = stdout.split("\n");
            for ( String line : lines ) {
                // Quotes are stripped from each CSV line, so the header row adds "Id" alongside
                // the numeric IDs.
                pid_list.add(line.replace("\"", ""));
            }
            return pid_list;
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticBackupCommand.class);
            return null;
        }
    }


    public static String getHostLinuxHostname() {
        try {
            ShellCommand sc = new ShellCommand("bash", "-c", "hostname");
            String stdout = sc.getSTDOut();
            // trim drops the trailing newline that hostname prints.
            return stdout.trim();
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticBackupCommand.class);
            return null;
        }
    }

    @Override
    public void notifyCommandDone() {
        if ( error_flag == false ) {
            System.out.println("backup notifyCommandDone: ");
            logger.info("backup notifyCommandDone: ");
            if ( notify_ui != null ) {
                notify_ui.notifyResticBackupDone();
            }
        }

        // Runs whether or not an error was flagged, so the key file is removed after every
        // completed command.
        restic_profile.destroyResticKeyFile();
    }


    public static void main(String[] args) {
        LinkedList<String> pid_list = ResticBackupCommand.getLinuxPIDs();
        Iterator<String> it = pid_list.iterator();
        while (it.hasNext()) {
            System.out.println("main: " + it.next());
        }
        System.out.println("hostname: " + ResticBackupCommand.getHostLinuxHostname());
    }
}
