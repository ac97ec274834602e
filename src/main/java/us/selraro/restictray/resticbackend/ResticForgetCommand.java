/*
 * Runs one restic forget command on a background thread in the default home directory and passes
 * its output to an optional UI listener. Unlike the backup command, it waits only for the restic
 * server, not for general internet access. It hands each output chunk to the listener as raw text
 * instead of parsing JSON. On error it flags, notifies and closes the command in the same way;
 * error_flag blocks the done notification, and notifyCommandDone always removes the key file.
 */
package us.selraro.restictray.resticbackend;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.Logger;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.io.ShellCommandNotify;
import us.selraro.io.ShellCommandStdOutNotifyMonitorIF;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ui.notify.notifyResticForgetStatus;

public class ResticForgetCommand extends Thread implements ShellCommandStdOutNotifyMonitorIF {
    private List<String> forget_command;
    private ResticProfile restic_profile;

    private notifyResticForgetStatus notify_ui;

    private boolean error_flag;

    private Logger logger = SelraroLogger.getLogger(getClass());

    private ShellCommandNotify shell_command_backend;

    public ResticForgetCommand(List<String> command, ResticProfile profile) {
        forget_command = command;
        restic_profile = profile;
        notify_ui = null;
        error_flag = false;
    }

    public void setNotifyUI(notifyResticForgetStatus ui) {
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
            // Retries at one-second intervals up to RESTIC_NET_TIMEOUT times, then proceeds even
            // if the server never answered.
            while ( (restic_profile.pingResticServer() == false) && (countdown < ResticTrayDefaults.RESTIC_NET_TIMEOUT) ) {
                logger.warn("Waiting for network access to: " + restic_profile.getRestic_server());
                Thread.sleep(1000);
                countdown++;
            }

            // The key file must exist before launch; the catch below calls destroyResticKeyFile
            // whichever step failed.
            restic_profile.createResticKeyFile();
            shell_command_backend = ShellCommandNotify.createShellCommandDetectPlatform(new File(ResticTrayDefaults.DEFAULT_HOME_PATH), this, forget_command, restic_profile.getResticEnvironment());
            logger.info(forget_command);
        } catch (Exception ex) {
            if ( notify_ui != null ) {
                notify_ui.notifyResticForgetError(ex.getMessage());
            }
            SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticForgetCommand.class);
            restic_profile.destroyResticKeyFile();
        }
    }

    @Override
    public void notifyStdOutMonitor(String lines) {
        System.out.println("forget notifyStdOutMonitor: " + lines);
        // Check for restic error messages
        if ( ResticProfile.checkForResticError(lines) == true ) {
            error_flag = true;
            if ( notify_ui != null ) {
                notify_ui.notifyResticForgetError(lines);
            }
            try {
                // Closing stops the command after a restic error; the key file is removed here
                // only when close throws.
                shell_command_backend.close();
            } catch (IOException ex) {
                SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
                restic_profile.destroyResticKeyFile();
            }
            return;
        }
        
        // Reached only for lines without a restic error; they go to the listener unparsed.
        if ( notify_ui != null ) {
            notify_ui.notifyResticForgetStatus(lines);
        }
    }

    @Override
    public void notifyCommandDone() {
        if ( error_flag == false ) {
            System.out.println("forget notifyCommandDone: ");
            logger.info("forget notifyCommandDone: ");                    
            if ( notify_ui != null ) {
                notify_ui.notifyResticForgetDone();
            }
        }
        restic_profile.destroyResticKeyFile();
    }
}
