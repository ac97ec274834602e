package us.selraro.restictray.ui.notify;

// these are widget updates for the tray items
public interface SimpleResticMonitorIF 
{
	/**
	 * Each operation has a Started, Status and Done call; status is free-form text.
	 */
	public void notifyBackupStarted();
	public void notifyBackupStatus(String status);
	public void notifyBackupDone();
	public void notifyForgetStarted();
	public void notifyForgetStatus(String status);
	public void notifyForgetDone();
	public void notifyRestoreStarted();
	public void notifyRestoreStatus(String status);
	public void notifyRestoreDone();
	// idle means nothing happening, let UI reset status
	public void nofityIdle();
	/**
	 * Active and Done mark the start and end of a prompt.
	 */
	public void notifyPromptActive();
	public void notifyPromptDone();

	// we can use this to ensure that an init operation is 
	// only requested once.
	public boolean isResticActive();
	
	
}
