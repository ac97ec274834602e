package us.selraro.restictray.ui.notify;

// notifications for asynchronous (threaded) restic forget execution
public interface notifyResticForgetStatus 
{
	/**
	 * Unlike backup and restore, forget progress arrives as plain text.
	 */
	public void notifyResticForgetStatus(String status);
	public void notifyResticForgetError(String error);
	public void notifyResticForgetDone();	
}
