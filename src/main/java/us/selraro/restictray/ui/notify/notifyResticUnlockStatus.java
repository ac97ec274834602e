/*
 * Callbacks for a restic unlock run, passing status text, error text, or completion.
 */
package us.selraro.restictray.ui.notify;

public interface notifyResticUnlockStatus 
{

	
	public void notifyResticUnlockStatus(String status);
	public void notifyResticUnlockError(String status);
	public void notifyResticUnlockDone();
}
