/*
 * Collects the snapshot records reported by a snapshots command, tracks progress in an integer
 * state and passes completion or errors on to a UI listener. The status callback parses a JSON
 * array into records. The done and error callbacks set the final state and notify the UI, after
 * which callers can read getState and iterate the records.
 */
package us.selraro.restictray.resticbackend;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ui.notify.notifyResticInitSnapshotStatus;
import us.selraro.restictray.ui.notify.notifyResticSnapshotStatus;

public class ResticInitSubBackend implements notifyResticSnapshotStatus {

	private LinkedList<ResticSnapshotRecord> snapshot_list = new LinkedList<ResticSnapshotRecord>();
	private int state = SNAP_INIT;

	private notifyResticInitSnapshotStatus notify_ui;

	public static final int SNAP_INIT = 0;
	public static final int SNAP_STARTED = 1;
	public static final int SNAP_PROCESSING = 2;
	public static final int SNAP_DONE = 3;
	public static final int SNAP_ERROR = 4;

	public ResticInitSubBackend(notifyResticInitSnapshotStatus notify) {
		notify_ui = notify;
	}

	@Override
	public void notifyResticSnapShotsStatus(String status) {
		SelraroLogger.getLogger(ResticInitSubBackend.class).info("notifyResticSnapShotsStatus()");

		System.out.println("notifyResticSnapShotsStatus: " + status);

		// Clearing first makes each status call replace earlier records; if parsing fails midway,
		// records parsed before the failure stay and state remains SNAP_PROCESSING.
		snapshot_list.clear();
		state = SNAP_PROCESSING;
		try {
			JSONArray ja = new JSONArray(status);
			Iterator<Object> it = ja.iterator();
			while (it.hasNext()) {
				// Any array element that is not a JSON object throws ClassCastException, which the
				// catch below logs.
				JSONObject entry = (JSONObject) it.next();
				ResticSnapshotRecord snap_record = new ResticSnapshotRecord(entry);
				snapshot_list.add(snap_record);
			}
		} catch (Exception ex) {
			String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticSnapshotsCommand.class);
			SelraroLogger.getLogger(ResticInitSubBackend.class).error(msg);
		}
	}

	@Override
	public void notifyResticSnapShotsError(String msg) {
		state = SNAP_ERROR;
		notify_ui.notifyResticInitSnapShotError(msg);
	}
 
	@Override
	public void notifyResticSnapShotsDone() {
		SelraroLogger.getLogger(ResticInitSubBackend.class).info("notifyResticSnapShotsDone()");
		state = SNAP_DONE;
		notify_ui.notifyResticInitSnapShotDone();
	}

	public int getState() {
		return state;
	}

	/**
	 * The iterator walks the live list, so a status call that clears it during iteration breaks
	 * the iteration.
	 */
	public Iterator<ResticSnapshotRecord> getSnapshotsIterator() {
		return snapshot_list.iterator();
	}

}
