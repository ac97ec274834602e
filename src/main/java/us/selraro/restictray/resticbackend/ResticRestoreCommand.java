/*
 * Runs one restic restore on its own thread and passes its output to an optional UI listener.
 * startCommand checks the profile, waits for the server, writes the key file and launches restic
 * through ShellCommandNotify. Restic's output then arrives in notifyStdOutMonitor, and
 * notifyCommandDone is called at the end. error_flag, set when output matches a restic error,
 * suppresses the done notice. The key file is removed when the launch fails and when the command
 * finishes.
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
import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.io.ShellCommandNotify;
import us.selraro.io.ShellCommandStdOutNotifyMonitorIF;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ui.notify.notifyResticRestoreStatus;

public class ResticRestoreCommand extends Thread implements ShellCommandStdOutNotifyMonitorIF{

   private final List<String> main_command;   
   private final ResticProfile restic_profile;
   private notifyResticRestoreStatus notify_ui;
   private boolean error_flag;
   private final Logger logger = SelraroLogger.getLogger(this.getClass());
   private ShellCommandNotify shell_command_backend;
    
   public ResticRestoreCommand(List<String> snapshot_cmd, ResticProfile profile)
   {
       this.main_command = snapshot_cmd;
       this.restic_profile = profile;  
       this.notify_ui = null;
       this.error_flag = false;
   }
   
   public void setNotifyUI(notifyResticRestoreStatus ui)
   {
       this.notify_ui = ui;
   }
   
   public void clearNotifyUI()
   {
       this.notify_ui = null;
   }
   
    @Override
   public void run()
   {
        this.startCommand();
   }
   
   
   public void startCommand()
   {
        try {
           
            
            //Before we start make sure the profile is ready to go.
            if(restic_profile.isProfileReady() == false)
            {
                throw new Exception(ResticProfile.error_restic_profile_not_ready);
            }
            int access_attempts = 0;
            // Pings once a second and stops waiting after RESTIC_NET_TIMEOUT+1 failures. With a
            // limit of 3, that is four pings and three sleeps. The restore then starts even if the
            // server was never reached.
            while ((restic_profile.pingResticServer()==false))
            {
                if(access_attempts++ >=ResticTrayDefaults.RESTIC_NET_TIMEOUT)
                {
                    break;
                }
                logger.warn("Waiting for network access to: "+restic_profile.getRestic_server());
                Thread.sleep(1000);
            }
           
            
            // The key file must exist before launch, because restic reads it through -p.
            this.restic_profile.createResticKeyFile();
            
            // restic runs in the home directory, with the REST credentials passed in its
            // environment.
            shell_command_backend = ShellCommandNotify.createShellCommandDetectPlatform(new File(ResticTrayDefaults.DEFAULT_HOME_PATH),this,main_command,restic_profile.getResticEnvironment());
            logger.info(String.join(" ", main_command));
        }   
        catch(Exception ex)
        {
            if(this.notify_ui!=null)
            {
                this.notify_ui.notifyResticRestoreError(ex.getMessage());
            }
            SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticRestoreCommand.class);
            // Cleans up on any launch failure, including one thrown before the key file was
            // written.
            this.restic_profile.destroyResticKeyFile();
            
        }
   }

    @Override
    public void notifyStdOutMonitor(String lines) {
        // Each output chunk is checked for errors. On a match the UI gets the raw text, and the
        // process is closed so the restore stops.
        if(ResticProfile.checkForResticError(lines)==true)
        {          
            this.error_flag = true;
            if(this.notify_ui != null)
            {
                this.notify_ui.notifyResticRestoreError(lines);
            }
            try {
                this.shell_command_backend.close();
            } catch (IOException ex) {
                SelraroExceptionToJSON.JSONExceptionHandler(ex, this.getClass());
                // Removes the key file only when close itself throws.
                this.restic_profile.destroyResticKeyFile();
            }
        }
        else if(this.notify_ui != null)
        {
            // Non-error output must parse as a JSON object; otherwise JSONException is thrown from
            // this callback.
            this.notify_ui.notifyResticRestoreStatus(new JSONObject(lines));
        }
       
    }
    
    /**
     * Converting to the system zone keeps the same instant, so the Date equals the parsed moment
     * whatever the offset.
     */
    public static Date parseIsoOffsetDateTime(String input) {
        OffsetDateTime odt = OffsetDateTime.parse(input);
        ZonedDateTime zdt = odt.atZoneSameInstant(ZoneId.systemDefault());
        return Date.from(zdt.toInstant());
    }

    @Override
    public void notifyCommandDone() 
    {
        
        // The done notice is skipped after an error, because the UI has already been given that
        // error.
        if(this.error_flag == false)
        {
           System.out.println("Restore notifyCommandDone: "); 
           this.logger.info("Restore notifyCommandDone: ");
           
           
           if(this.notify_ui != null)
           {
               this.notify_ui.notifyResticRestoreDone();
           }
        }
        
        this.restic_profile.destroyResticKeyFile();
    }


    public static void main(String[] args) {
       String isoString = "2025-05-22T07:04:40.497889067-05:00";
        Date date = parseIsoOffsetDateTime(isoString);
        System.out.println("Parsed Date: "+date.getTime());
    }

  
   

    
}
