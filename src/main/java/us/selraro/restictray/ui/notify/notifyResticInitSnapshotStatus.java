/*
 * Callbacks for a restic init run, reporting either an error message or completion.
 */
package us.selraro.restictray.ui.notify;

public interface notifyResticInitSnapshotStatus 
{
	public void notifyResticInitSnapShotError(String status);
	public void notifyResticInitSnapShotDone();	
}
