/*
 * Wraps the system AlarmManager to start a service through a PendingIntent, either once at a given
 * time or repeatedly. The instance holds the last PendingIntent it built, and cancelUpdater
 * cancels that one, so each instance tracks one alarm at a time.
 */
package com.lormeno.mobileapp.updaters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SmartUpdater {

	private static final String TAG = SmartUpdater.class.getSimpleName();

	protected Context mContext = null;
	private AlarmManager mAlarmMgr = null;
	/**
	 * PendingIntent of the last alarm scheduled, which cancelUpdater uses; each new schedule
	 * replaces it.
	 */
	private PendingIntent mPendingIntent = null;

	protected SmartUpdater(Context context) {
		mContext = context;
		mAlarmMgr = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
	}

	protected void setOneTimeUpdater(Intent intent, long triggerAtMillis) {
		Log.d(TAG, "setOneTimeUpdater: triggerAtMillis=" + triggerAtMillis);

		// A null intent schedules nothing. RTC alarms do not wake the device, and this path does
		// not cancel an earlier alarm first.
		if (intent != null) {
			setOperationPendingIntent(intent);
			mAlarmMgr.set(AlarmManager.RTC, triggerAtMillis, mPendingIntent);
		}
	}

	protected void setPeriodicUpdater(Intent intent, long intervalMillis) {
		Log.d(TAG, "setPeriodicUpdater: mAlarmMgr=" + mAlarmMgr);
		
        cancelUpdater();		//cancel previous one (if any)

        if (intent != null) {
        	// Request code 0 and FLAG_UPDATE_CURRENT make an intent that matches an earlier one
        	// reuse its PendingIntent with the new extras.
        	mPendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        	// The first run is due now, then roughly every intervalMillis, since inexact repeating
        	// lets the system shift the runs.
        	mAlarmMgr.setInexactRepeating(AlarmManager.RTC,
        			System.currentTimeMillis(),
        			intervalMillis, 
        			mPendingIntent);
        }
    }

	private void setOperationPendingIntent(Intent intent) {

		if (intent != null) {
			Log.d(TAG, "setOperationPendingIntent:");
			mPendingIntent = PendingIntent.getService(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	/**
	 * Builds a PendingIntent for the given intent so a matching alarm can be cancelled even if
	 * this instance did not set it; a null intent cancels the one already held.
	 */
	protected void cancelUpdater(Intent intent) {
		setOperationPendingIntent(intent);
		cancelUpdater();
	}

	public void cancelUpdater() {
		Log.d(TAG, "cancelUpdater: mAlarmMgr=" + mAlarmMgr + ", mPendingIntent=" + mPendingIntent);
            
		if (mAlarmMgr != null && mPendingIntent != null) {
			mAlarmMgr.cancel(mPendingIntent);
        }
	}

}
