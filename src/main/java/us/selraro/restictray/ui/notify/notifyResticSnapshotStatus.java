package us.selraro.restictray.ui.notify;

// notifications for asynchronous (threaded) restic snapshot execution
public interface notifyResticSnapshotStatus 
{
	/**
	 * Snapshot status arrives as plain text, not as parsed JSON.
	 */
	public void notifyResticSnapShotsStatus(String status);
	public void notifyResticSnapShotsError(String error);
	public void notifyResticSnapShotsDone();
}
