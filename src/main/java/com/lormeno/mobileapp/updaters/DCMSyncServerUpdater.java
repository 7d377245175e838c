/*
 * Schedules DCMSyncRemoteSvrService to run repeatedly with a service_request extra of
 * dcm_check_offline_to_online, using the alarm handling in SmartUpdater.
 */
package com.lormeno.mobileapp.updaters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;

public class DCMSyncServerUpdater extends SmartUpdater {

	private static final String TAG = DCMSyncServerUpdater.class.getSimpleName();


    public DCMSyncServerUpdater(Context context) {
		super(context);
	}

	public void startSyncServerUpdater(int intervalSec) {
		Log.d(TAG, "startSyncServerUpdater: intervalSec=" + intervalSec);
		
	    Intent intent = new Intent(mContext, DCMSyncRemoteSvrService.class);
	    intent.putExtra("service_request",
	    		"dcm_check_offline_to_online");
	    
	    // The interval comes in seconds and the alarm takes milliseconds; any alarm this instance
	    // set before is cancelled first, and the first run is due at once.
	    setPeriodicUpdater(intent, intervalSec * AppConstants.MILLISECONDS_IN_A_SECOND);
	}

 }
