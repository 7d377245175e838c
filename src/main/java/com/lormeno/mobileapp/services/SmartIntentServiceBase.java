package com.lormeno.mobileapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lormeno.mobileapp.SmartApplication;

/**
 * Abstract intent service base class.
 * This service takes the intent to run a mobile app service and runs it in a
 * service, off the activity thread.
 */
public abstract class SmartIntentServiceBase extends IntentService {
	
	protected SmartApplication mApplication = null;
	private static final String TAG = SmartIntentServiceBase.class.getSimpleName();
	protected String mServiceRequest = null;
	public static final String SERVICE_REQUEST = "service_request";
	public static final String SERVICE_RESULT = "service_result";
	public static final String SERVICE_DATA = "service_data";
	public static final String SERVICE_INTERVAL = "service_interval";
	public static final String SERVICE_EXTRA1 = "service_extra1";
	public static final String SERVICE_EXTRA2 = "service_extra2";
	
	/**
	 * Default Constructor.
	 */
	public SmartIntentServiceBase() {
		// All subclasses share TAG as their worker thread name.
		super(TAG);
	}

	/**
	 * Set up service before jobs are called
	 */
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate:");
		super.onCreate();
		// The app's Application class must be a SmartApplication, or this cast throws
		// ClassCastException.
		this.mApplication = (SmartApplication) getApplication();
	}
	
	/**
	 * Log and destroy the service.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy:");
        super.onDestroy();
	}
	
	/**
	 * Handle system calls for this service derivation.
	 * 
	 * @param intent Intent identifying service and containing necessary arguments
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time, so this field holds the request of the job
        // that is running.
        mServiceRequest = intent.getStringExtra(SERVICE_REQUEST);
		doIntentServiceJob(intent);
	}

	/**
	 * Do the job necessary for this service type.
	 * 
	 * @param intent Intent identifying service and containing necessary arguments
	 */
	abstract protected void doIntentServiceJob(Intent intent);
	
	/**
	 * Send service complete or service error to the subscribing activity.
	 * If the optional resultMsg argument is included, it is included along
	 * with the broadcast as the value of the SERVICE_RESULT Intent extra. 
	 * 
	 * @param job Job Constant describing the completed job or an error
	 * @param resultMsg Optional result message to send with completion (could contain error)
	 * @param mboId Module id for the module sending the local broadcast 
	 */
	protected void sendLocalBroadcast(String job, String resultMsg, String mboId) {
		// broadcast results
		Intent intent = new Intent(job + mboId);
		// With a null resultMsg the broadcast carries only the action, e.g. "job" + "mboId", with
		// no SERVICE_REQUEST extra.
		if(resultMsg != null) {
			intent.putExtra(SERVICE_REQUEST, job);
			intent.putExtra(SERVICE_RESULT, resultMsg);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
