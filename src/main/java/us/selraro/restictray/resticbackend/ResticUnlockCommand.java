/*
 * Runs a restic unlock command as a thread and reports its output, errors and completion to an
 * unlock listener. It follows the same flow as the snapshots command, except that it waits only
 * for the restic server, not for general internet access, before writing the key file and
 * launching the shell command with itself as output monitor.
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
import us.selraro.restictray.ui.notify.notifyResticUnlockStatus;

public class ResticUnlockCommand extends Thread implements  ShellCommandStdOutNotifyMonitorIF
{
private List<String> unlock_command ;
private ResticProfile restic_profile ;
private notifyResticUnlockStatus notify_ui ;
/**
 * Set on the first restic error in the output, so notifyCommandDone does not also report done.
 */
private boolean error_flag ;


private Logger logger = SelraroLogger.getLogger(getClass()) ;

private ShellCommandNotify shell_command_backend ;

public ResticUnlockCommand(List<String> command, ResticProfile profile)
	{
	unlock_command = command ;
	
	restic_profile = profile ;
	notify_ui = null ;
	error_flag = false ;
	}

public void setNotifyUI(notifyResticUnlockStatus ui)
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
		// Gives up after RESTIC_NET_TIMEOUT one-second tries and carries on without failing.
		while (restic_profile.pingResticServer() == false && count < ResticTrayDefaults.RESTIC_NET_TIMEOUT)
			{
			logger.warn("Waiting for network access to: " + restic_profile.getRestic_server()); 
			Thread.sleep(1 * 1000);
			count++ ;
			}	
		
		restic_profile.createResticKeyFile();
		
		shell_command_backend = ShellCommandNotify.createShellCommandDetectPlatform(new File(ResticTrayDefaults.DEFAULT_HOME_PATH), this, unlock_command, restic_profile.getResticEnvironment());

		logger.info(unlock_command) ;

		}
	catch (Exception ex)
		{
		if (notify_ui != null)
			notify_ui.notifyResticUnlockError(ex.getMessage()) ;
		SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticUnlockCommand.class) ;
		restic_profile.destroyResticKeyFile();
		}
	}

@Override
public void notifyStdOutMonitor(String lines)
	{
	
	
	// Error lines are reported and the command closed before the console print, so they are not
	// echoed to stdout.
	if (ResticProfile.checkForResticError(lines) == true)
		{
		error_flag = true ;
		if (notify_ui != null)
			notify_ui.notifyResticUnlockError(lines);
		try
			{
			shell_command_backend.close() ;
			}
		catch (IOException ex)
			{
			SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass()) ;
			// The key file is removed here only when closing fails; otherwise removal is left to
			// notifyCommandDone.
			restic_profile.destroyResticKeyFile();
			}
		return ;
		}
	
	System.out.println("unlock notifyStdOutMonitor: " + lines) ;
	
	if (notify_ui != null)
			{
			notify_ui.notifyResticUnlockStatus(lines);
			}
	}


@Override
public void notifyCommandDone()
	{
	if (error_flag == false)
		{
		System.out.println("unlock notifyCommandDone: ") ;
		logger.info("unlock notifyCommandDone: ");
		
		if (notify_ui != null)
			notify_ui.notifyResticUnlockDone();
		}
	
	// Runs whether or not an error was seen, so the key file written in startCommand is removed
	// when the command reports done.
	restic_profile.destroyResticKeyFile();
	
	}	




}
