/*
 * Runs a restic snapshots listing as a thread and passes its output to a snapshot listener.
 * startCommand checks the profile, waits for general network access and then for the restic
 * server, writes the key file, and launches the shell command with this object as its output
 * monitor. Output arrives in notifyStdOutMonitor, which either forwards it as status or, on a
 * restic error, reports the error, sets error_flag and closes the command. notifyCommandDone
 * reports completion only when no error was seen. The key file is removed when starting fails,
 * when closing after an error fails, and when the command reports done.
 */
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
import us.selraro.restictray.ui.notify.notifyResticSnapshotStatus;

public class ResticSnapshotsCommand extends Thread implements  ShellCommandStdOutNotifyMonitorIF
{
private List<String> main_command ;
private ResticProfile restic_profile ;
private notifyResticSnapshotStatus notify_ui ;
/**
 * Set once restic reports an error, so notifyCommandDone skips the done callback.
 */
private boolean error_flag ;


private Logger logger = SelraroLogger.getLogger(getClass()) ;

private ShellCommandNotify shell_command_backend ;

public ResticSnapshotsCommand(List<String> snapshot_cmd, ResticProfile profile)
	{
	main_command = snapshot_cmd ;
	
	restic_profile = profile ;
	notify_ui = null ;
	error_flag = false ;
	
	}

/**
 * Optional: each callback is skipped while the listener is null, so set it before the thread
 * starts to receive every event.
 */
public void setNotifyUI(notifyResticSnapshotStatus ui)
	{
	this.notify_ui = ui ;
	}

public void clearNotifyUI()
	{
	this.notify_ui = null ;	
	}



@Override
public void run()
	{
	startCommand();
	}

public void startCommand()
	{
	try
		{
		
			
		if (restic_profile.isProfileReady() == false)
			throw new Exception(ResticProfile.error_restic_profile_not_ready) ;
		
		int count = 0 ;
		// Each wait loop gives up after RESTIC_NET_TIMEOUT one-second tries and then moves to the
		// next step without raising an error.
		while (InternetChecker.isInternetAvailable() == false && count < ResticTrayDefaults.RESTIC_NET_TIMEOUT)
			{
			logger.warn("Waiting for network access to: " + InternetChecker.getCHECK_HOST()); 
			Thread.sleep(1 * 1000);
			count++ ;
			}
		
		count = 0 ;
		while (restic_profile.pingResticServer() == false && count < ResticTrayDefaults.RESTIC_NET_TIMEOUT)
			{
			logger.warn("Waiting for network access to: " + restic_profile.getRestic_server()); 
			Thread.sleep(1 * 1000);
			count++ ;
			}	
		
		restic_profile.createResticKeyFile();

		shell_command_backend = ShellCommandNotify.createShellCommandDetectPlatform(new File(ResticTrayDefaults.DEFAULT_HOME_PATH), this, main_command, restic_profile.getResticEnvironment());

		logger.info(main_command) ;

		}
	catch (Exception ex)
		{
		// The InterruptedException from the sleeps also lands here, so an interrupted wait is
		// reported as a snapshot error.
		if (notify_ui != null)
			notify_ui.notifyResticSnapShotsError(ex.getMessage()) ;
		SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticSnapshotsCommand.class) ;
		restic_profile.destroyResticKeyFile();
		}
	}

@Override
public void notifyStdOutMonitor(String lines)
	{
	
	System.out.println("snapshot notifyStdOutMonitor: " + lines) ;
	
	
	if (ResticProfile.checkForResticError(lines) == true)
		{
		error_flag = true ;
		if (notify_ui != null)
			notify_ui.notifyResticSnapShotsError(lines);
		try
			{
			shell_command_backend.close() ;
			}
		catch (IOException ex)
			{
			SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass()) ;
			restic_profile.destroyResticKeyFile();
			}
		return ;
		}
	
	if (notify_ui != null)
			{
			notify_ui.notifyResticSnapShotsStatus(lines);
			}
	}

/**
 * Throws DateTimeParseException on text that is not an ISO offset date-time. Moving to the system
 * zone keeps the same instant, so the Date matches the parsed moment.
 */
public static Date parseIsoOffsetDateTime(String input) 
	{
    OffsetDateTime odt = OffsetDateTime.parse(input);

    // Convert to Date directly
    ZonedDateTime zdt = odt.atZoneSameInstant(ZoneId.systemDefault());
    return Date.from(zdt.toInstant());
    }

@Override
public void notifyCommandDone()
	{
	if (error_flag == false)
		{
		System.out.println("snapshot notifyCommandDone: ") ;
		logger.info("snapshot notifyCommandDone: ");
		
		if (notify_ui != null)
			notify_ui.notifyResticSnapShotsDone();
		}
	
	restic_profile.destroyResticKeyFile();
	
	}	



public static void main(String[] args)
	{
	String isoString = "2025-05-22T07:04:40.497889067-05:00";
    Date date = parseIsoOffsetDateTime(isoString);
    System.out.println("Parsed Date: " + date.getTime());
	
	
	
	}

}
