/*
 * Represents one restic snapshot parsed from a JSON object, keeping its time, ids, first path,
 * hostname and username. It works out the snapshot's age against the current clock, both for
 * display and for a one-day freshness check, and each age helper goes through
 * getSnapshotAgeInSeconds.
 */
package us.selraro.restictray.resticbackend;

import java.util.Date;

import org.json.JSONObject;

import us.selraro.io.SelraroLogger;

public class ResticSnapshotRecord
{

/**
 * Stays null when the entry has no time field; the string fields default to empty strings instead.
 */
private Date time = null ;
private String id = "" ;
private String short_id = "" ;
private String paths = "" ;
private String hostname = "" ;
private String username = "" ;


public final static int SECS_PER_DAY = 60 * 60 * 24 ;


public ResticSnapshotRecord(JSONObject entry)
	{
	/*
	 * time arrives as an ISO offset date-time, e.g. 2025-05-18T12:36:29.153272404-05:00
	 * paths is an array; only the first entry is kept
	 */
	
	if (entry.has("time"))
		{
		String tmp_time = entry.getString("time") ;
		time = ResticSnapshotsCommand.parseIsoOffsetDateTime(tmp_time) ;
		}
	
	if (entry.has("short_id"))
		short_id = entry.getString("short_id") ;
	if (entry.has("id"))
		id = entry.getString("id") ;
	if (entry.has("hostname"))
		hostname = entry.getString("hostname") ;
	if (entry.has("username"))
		username = entry.getString("username") ;
	
	if (entry.has("paths"))
		paths = entry.getJSONArray("paths").getString(0);
	}
	
public String toJSONString()
	{
	JSONObject tmp_jo = new JSONObject() ;
	tmp_jo.put("time",time);
	tmp_jo.put("id",id);
	tmp_jo.put("short_id",short_id);
	tmp_jo.put("paths",paths);
	tmp_jo.put("hostname",hostname);
	tmp_jo.put("username",username);

	return tmp_jo.toString() ;
	}

@Override
public String toString()
	{
	return hostname + "        " + paths + "        " +  time;
	}

public int getSnapshotAgeInSeconds()
	{
	// Requires a non-null time. The difference in epoch milliseconds is divided by 1000 and
	// truncated, and a time in the future gives a negative age.
	long return_value = ( (new Date().getTime()) - time.getTime()) /1000 ;
	return (int)return_value ;
	}

public boolean isSnapshotYoungerThanOneDay()
	{
	int snapshot_age = getSnapshotAgeInSeconds() ;
	SelraroLogger.getLogger(ResticSnapshotRecord.class).info("isSnapshotYoungerThanOneDay(), snapshot_age: " + snapshot_age);
	
	
	return snapshot_age < SECS_PER_DAY ;
	}

public String getSnapshotAgeString()
	{
	String return_value = null ;
	
	int sec_in_hour = 60 * 60 ;
	int sec_in_min = 60 ;
	
	int snapshot_age = getSnapshotAgeInSeconds() ;
	
	// The thresholds are strict and division truncates: 7200 s gives 2 hours ago, 3600 s gives 60
	// minutes ago, 90 s gives 1 minutes ago, and ages over a day are still counted in hours.
	if (snapshot_age > sec_in_hour)
		{
		return_value = (snapshot_age / sec_in_hour) + " hours ago" ;
		}
	else
		{
		if (snapshot_age > sec_in_min)
			{
			return_value = (snapshot_age / sec_in_min) + " minutes ago" ;
			}
		else 
			{
			return_value = snapshot_age + " seconds ago" ;
			}
		}
	
	return return_value ;
	}

public Date getTime()
	{
	return time;
	}

public String getId()
	{
	return id;
	}

public String getShort_id()
	{
	return short_id;
	}

public String getPaths()
	{
	return paths;
	}

public String getHostname()
	{
	return hostname;
	}

public String getUsername()
	{
	return username;
	}







}
