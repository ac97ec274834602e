/*
 * Collects restic snapshot listings for the restore flow. It receives snapshot callbacks, turns
 * each status payload (a JSON array) into ResticSnapshotRecord objects, tracks progress in state,
 * and passes completion or errors to the restore UI listener given at construction. Callers check
 * getState and read the records through getSnapshotsIterator once done is reported.
 */
package us.selraro.restictray.resticbackend;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ui.notify.notifyResticRestoreStatus;
import us.selraro.restictray.ui.notify.notifyResticSnapshotStatus;

public class ResticRestoreSubBackend implements notifyResticSnapshotStatus
{
private LinkedList<ResticSnapshotRecord> snapshot_list = new LinkedList<ResticSnapshotRecord>() ;
private int state = SNAP_INIT ;
private notifyResticRestoreStatus notify_ui ;


public final static int SNAP_INIT = 0 ;
public final static int SNAP_STARTED = 1 ;
public final static int SNAP_PROCESSING = 2 ;
public final static int SNAP_DONE = 3 ;
public final static int SNAP_ERROR = 4 ;
	
public ResticRestoreSubBackend(notifyResticRestoreStatus notify)
	{
	notify_ui = notify ;	
	}

@Override
public void notifyResticSnapShotsStatus(String status)
	{
	SelraroLogger.getLogger(ResticRestoreSubBackend.class).info("notifyResticSnapShotsStatus()");
	System.out.println("notifyResticSnapShotsStatus: " + status) ;
	// Each status payload replaces the whole list rather than adding to it; if parsing fails
	// partway, the list keeps only the records read before the failure and state stays
	// SNAP_PROCESSING.
	snapshot_list.clear() ;
	state = SNAP_PROCESSING ;
	
	try {
		JSONArray ja = new JSONArray(status) ;
		
		for (Iterator<Object> it = ja.iterator(); it.hasNext();)
			{
			// Every array element must be a JSON object; anything else throws ClassCastException,
			// which the catch below logs without notifying the UI.
			JSONObject entry = (JSONObject) it.next() ;
			ResticSnapshotRecord snap_record = new ResticSnapshotRecord(entry) ;
			snapshot_list.add(snap_record) ;
			}
		
		}
	catch (Exception ex) 
		{
		String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticSnapshotsCommand.class) ;
		SelraroLogger.getLogger(ResticRestoreSubBackend.class).error(msg);
		
		}

	}

@Override
public void notifyResticSnapShotsError( String msg)
	{
	state = SNAP_ERROR ;
	notify_ui.notifyResticRestoreSnapShotError(msg);	
	}

@Override
public void notifyResticSnapShotsDone()
	{
	SelraroLogger.getLogger(ResticRestoreSubBackend.class).info("notifyResticSnapShotsDone()");
	state = SNAP_DONE ;
	notify_ui.notifyResticRestoreSnapShotDone();	
	}

public int getState()
	{
	return state ;
	}

public Iterator<ResticSnapshotRecord> getSnapshotsIterator()
	{
	// The iterator walks the live list, which the next status callback clears, so read it after
	// done is reported.
	return snapshot_list.iterator() ;
	}


}
