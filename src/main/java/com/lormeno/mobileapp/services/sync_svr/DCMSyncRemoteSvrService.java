package com.lormeno.mobileapp.services.sync_svr;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.services.SmartIntentServiceBase;
import com.lormeno.mobileapp.updaters.DCMSyncServerUpdater;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * Handles three requests: sync all modules now, start the periodic sync timer, or sync after the
 * network returns.
 */
public class DCMSyncRemoteSvrService extends SmartIntentServiceBase
{
    public final static String DCM_SYNC_REMOTE_SERVER = "dcm_sync_remote_server";
    public final static String DCM_START_ALARM_SERVICE = "dcm_start_alarm_service";
    
    public final static String DCM_CHECK_OFFLINE_TO_ONLINE = "dcm_check_offline_to_online";
    
    public final static String SYNC_SERVICE = "sync_service";
    private static final int SYNC_REMOTE_SERVER_INTERVAL_SEC = 15;
    
    // Local flag variables
    private static boolean mHasGoneOffline = false;
    
    private static DCMSyncServerUpdater mUpdater = null;
    
    // for testing purpose
    private static int mTestCount = 0;
    
    private static void setHasGoneOffline(boolean state)
    {
    	mHasGoneOffline = state;
    }

	@Override
	protected void doIntentServiceJob(Intent intent) 
	{
		// Wraps so it stays within 1 to 1000: after 1000, the next call sets 1.
		mTestCount = (mTestCount < 1000) ? ++mTestCount : 1; // counts service calls, wraps back to 1
		DebugLog.d("mServiceRequest="+mServiceRequest+", mTestCount="+mTestCount+", mHasGoneOffline="+mHasGoneOffline);
		
		// Sync the modules' data to the remote server
		if (DCM_SYNC_REMOTE_SERVER.equals(mServiceRequest)) 
		{
			FlexModulesTable flexModulesTable = FlexModulesTable.getInstance(mApplication);
			ArrayList<ContentValues> moduleContents = flexModulesTable.getContentValues(null, null, null, null);
			
			if(moduleContents != null)
			{
				// For each Module
				DCMSyncModuleWrapper syncWrapper = new DCMSyncModuleWrapper(mApplication);
				// Only modules whose SendToServer is exactly 1 are synced. The column must be
				// present, because a null would fail unboxing.
				for (ContentValues moduleValues : moduleContents) 
				{
					// Only modules allowed to send data to the remote server
					if( moduleValues.getAsInteger("SendToServer") == 1 )
					{
						// Sync data to Remote Server
						syncWrapper.syncRemoteServer(moduleValues);
					}
				}
			}
		} 
		else if (DCM_START_ALARM_SERVICE.equals(mServiceRequest)) 
		{
			DebugLog.d("interval sec="+SYNC_REMOTE_SERVER_INTERVAL_SEC);
			// The updater is static, so it outlives service instances. It is cancelled before each
			// start, then started with the 15-second interval.
			if(mUpdater == null)
			{
				mUpdater = new DCMSyncServerUpdater(mApplication);
			}
			mUpdater.cancelUpdater();
			mUpdater.startSyncServerUpdater(SYNC_REMOTE_SERVER_INTERVAL_SEC);
			
		} 
		else if (DCM_CHECK_OFFLINE_TO_ONLINE.equals(mServiceRequest)) 
		{
			if (AppUtility.isNetworkConnected(mApplication)) 
			{
				// Syncs only on an offline-to-online change. The flag starts false and, being
				// static, resets when the process restarts.
				if (mHasGoneOffline) { 
					// Network came back, sync to the remote server
					DCMSyncRemoteSvrService.startSyncServerService(mApplication, DCM_SYNC_REMOTE_SERVER);
				}
				
				setHasGoneOffline(false);

			} else {
				setHasGoneOffline(true);
			}
		}
	}
	
	/**
	 * Static method to start the service with the given sync job.
	 * @param context
	 * @param syncJob
	 */
	public static void startSyncServerService(Context context, String syncJob)
	{
		DebugLog.d("syncJob="+syncJob);
		
		Intent service = new Intent(context, DCMSyncRemoteSvrService.class);
		service.putExtra("service_request", syncJob);
		
		// Start the service
		context.startService(service);
	}
	
	/**
	 *  Cancels the sync server updater.
	 *  The Intent service stops by itself when its jobs are completed.
	 */
	public static void stopSyncServerService()
	{
		// Does nothing if no start request ran in this process.
		if(mUpdater != null)
		{
			mUpdater.cancelUpdater();
		}
	}
}
