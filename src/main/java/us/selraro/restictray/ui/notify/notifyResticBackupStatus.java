package us.selraro.restictray.ui.notify;

import org.json.JSONObject;

// the data update call back for restic running a backup command
public interface notifyResticBackupStatus 
{
	/**
	 * Each progress update arrives as a parsed JSON object, not text.
	 */
	public void notifyResticBackupStatus(JSONObject status);
	public void notifyResticBackupError(String error);
	public void notifyResticBackupDone();
}
