package us.selraro.restictray.ui.notify;

// notifications for asynchronous (threaded) miscellaneous restic command execution
public interface notifyResticMiscStatus 
{
	/**
	 * Same status, error and done shape as forget, all as text.
	 */
	public void notifyResticMiscStatus(String status);
	public void notifyResticMiscError(String error);
	public void notifyResticMiscDone();	
}
