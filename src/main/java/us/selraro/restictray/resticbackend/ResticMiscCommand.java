package us.selraro.restictray.resticbackend;

import java.io.File;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Logger;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.io.ShellCommandNotify;
import us.selraro.io.ShellCommandStdOutNotifyMonitorIF;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ui.notify.notifyResticMiscStatus;

/**
 * 
 * This helper class *extends* Thread so we don't tie up UI while running a misc
 * command
 * 
 *
 */
public class ResticMiscCommand extends Thread implements ShellCommandStdOutNotifyMonitorIF {

	private List<String> main_command;
	private ResticProfile restic_profile;
	private notifyResticMiscStatus notify_ui;
	private boolean error_flag;

	private Logger logger = SelraroLogger.getLogger(getClass());

	private ShellCommandNotify shell_command_backend;

	public ResticMiscCommand(List<String> misc_cmd, ResticProfile profile) {
		main_command = misc_cmd;
		restic_profile = profile;
		notify_ui = null;
		error_flag = false;
	}

	public void setNotifyUI(notifyResticMiscStatus ui) {
		notify_ui = ui;
	}

	public void clearNotifyUI() {
		notify_ui = null;
	}


	@Override
	public void run() {
		// start() runs this on a new thread; calling startCommand() directly blocks the caller for
		// the ping wait.
		startCommand();
	}

	// Launch Misc command
	public void startCommand() {
		try {
			if (!restic_profile.isProfileReady()) {
				// Throwing here sends the message to the UI, if set, and deletes the key file in
				// the catch.
				throw new Exception(ResticProfile.error_restic_profile_not_ready);
			}

			// Before we do anything, check for ping
			// waste a bit of time waiting for the network to wake up...
			int ping_count = 0;
			// At most 300 one-second tries, about five minutes; after that the command runs even
			// if the server never answered. An interrupt during sleep ends in the catch.
			while (!restic_profile.pingResticServer() && (ping_count < ResticTrayDefaults.RESTIC_NET_TIMEOUT)) {
				logger.warn("Waiting for network access to: " + restic_profile.getRestic_server());
				Thread.sleep(1000);
				ping_count++;
			}

			// we good to go

			restic_profile.createResticKeyFile();

			// Create a backend to capture stdout and stderr from the restic
			// command
			// This object needs several things to run:
			//
			// - a working directory to run the command from
			// - a object to capture notifications of stdout/stderr,
			// this object must implement the ShellCommandStdOutNotifyMonitorIF
			// interface.
			// - The actual command to run.
			//
			shell_command_backend = ShellCommandNotify.createShellCommandDetectPlatform(
					new File(ResticTrayDefaults.DEFAULT_HOME_PATH), this, main_command, restic_profile.getResticEnvironment()
			);

			logger.info(main_command);

		} catch (Exception ex) {
			if (notify_ui != null)
				notify_ui.notifyResticMiscError(ex.getMessage());
			SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticMiscCommand.class);
			restic_profile.destroyResticKeyFile();
		}
	}

	/**
	 * Implementation of ShellCommandStdOutNotifyMonitorIF, this method is called as the
	 * command backend gets lines from stdout or stderr
	 */
	@Override
	public void notifyStdOutMonitor(String lines) {

		System.out.println("snapshot notifyStdOutMonitor: " + lines);

		if (restic_profile.checkForResticError(lines)) {
			error_flag = true;

			if (notify_ui != null)
				notify_ui.notifyResticMiscError(lines);

			try {
				shell_command_backend.close();
			} catch (IOException ex) {
				SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
				restic_profile.destroyResticKeyFile();
			}
			// Returning keeps an error line from also being sent as status.
			return;
		}

		if (notify_ui != null)
			notify_ui.notifyResticMiscStatus(lines);
	}

	/**
	 * The same instant is kept, so 07:04:40.497889067-05:00 becomes 12:04:40.497 UTC; Date
	 * truncates to milliseconds.
	 */
	public static Date parseIsoOffsetDateTime(String input) {
		OffsetDateTime odt = OffsetDateTime.parse(input);
		ZonedDateTime zdt = odt.atZoneSameInstant(ZoneId.systemDefault());
		return Date.from(zdt.toInstant());
	}

	/**
	 * Implementation of ShellCommandStdOutNotifyMonitorIF, this method is called when the
	 * command is done
	 * 
	 */
	@Override
	public void notifyCommandDone() {

		logger.info("ResticMiscCommand: notifyCommandDone()");

		// Done is reported only if no error line was seen, since the error was already sent.
		if (!error_flag)
			if (notify_ui != null)
				notify_ui.notifyResticMiscDone();

		restic_profile.destroyResticKeyFile();

	}

	public static void main(String[] args) {
		String isoString = "2025-05-22T07:04:40.497889067-05:00";
		Date date = parseIsoOffsetDateTime(isoString);
		System.out.println("Parsed Date: " + date.getTime());

	}

}
