package us.selraro.restictray.ui.notify;

//Called from the schedule thread.  Just a way to decouple 
//notifying the dispatch that it's time to start a thread.
public interface ScheduleThreadDespatchIF 
{
    // called from the schedule thread, if this returns true 
	// then a backup started, if false nothing was running.
	public  boolean TriggeredAction();
	
	/**
	 * Also called from the schedule thread; the time remaining arrives as a String.
	 */
	public void    notifyScheduleTriggerTimeRemaining(String TimeString);
}
