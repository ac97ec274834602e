/*
 * Holds the choices for a restic restore (which snapshot, the target path, the overwrite policy,
 * and whether to delete files that are not in the snapshot) and turns them into a JSON string;
 * callers fill it through the setters before calling toJSONString.
 */
package us.selraro.restictray.resticbackend;

import org.json.JSONObject;

public class ResticRestoreOptions {

	private String snapshot_short_id ;
	private String restore_path ;
	private String overwrite_policy ;
	private boolean delete_nonsnapshot_files = false ;
	
	/**
	 * The string options start unset, so toJSONString leaves them out until a setter gives them a
	 * value.
	 */
	public ResticRestoreOptions()
		{
		overwrite_policy = null ;
		restore_path = null ;
		snapshot_short_id = null ;
		}
	
	public String toJSONString()
		{
		JSONObject jo = new JSONObject() ;
		
		// org.json's put removes a key whose value is null, so unset string options are dropped
		// while the boolean key always appears.
		jo.put("snapshot_short_id", snapshot_short_id);
		jo.put("restore_path", restore_path);
		jo.put("overwrite_policy", overwrite_policy);
		jo.put("delete_nonsnapshot_files", delete_nonsnapshot_files);
		
		return jo.toString() ;
		}

	public String getSnapshot_short_id() {
		return snapshot_short_id;
	}

	public void setSnapshot_short_id(String snapshot_short_id) {
		this.snapshot_short_id = snapshot_short_id;
	}

	public String getRestore_path() {
		return restore_path;
	}

	public void setRestore_path(String restore_path) {
		this.restore_path = restore_path;
	}

	public String getOverwrite_policy() {
		return overwrite_policy;
	}

	public void setOverwrite_policy(String overwrite_policy) {
		this.overwrite_policy = overwrite_policy;
	}

	public boolean isDelete_nonsnapshot_files() {
		return delete_nonsnapshot_files;
	}

	public void setDelete_nonsnapshot_files(boolean delete_nonsnapshot_files) {
		this.delete_nonsnapshot_files = delete_nonsnapshot_files;
	}
	
	
	
}
