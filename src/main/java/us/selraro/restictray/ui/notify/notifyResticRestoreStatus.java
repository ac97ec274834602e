package us.selraro.restictray.ui.notify;

import org.json.JSONObject;

// the data update call back for restic running a restore command
public interface notifyResticRestoreStatus 
{
	public void notifyResticRestoreStatus(JSONObject status);
	public void notifyResticRestoreError(String error);
	public void notifyResticRestoreDone();
	/**
	 * A second error and done pair, distinct from the restore callbacks above.
	 */
	public void notifyResticRestoreSnapShotError(String error);
	public void notifyResticRestoreSnapShotDone();

}
