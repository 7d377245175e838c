/*
 * Sends analytics to Google Analytics through one tracker. startAnalytics creates the tracker from
 * the tracking ID passed as the API key, then sends a first view named after the app. Every other
 * method works through that tracker and does nothing while it is null, which is the case when the
 * context is null or the ID is empty. Session start and end only toggle the tracker's session
 * flag, and each event is sent as a view named after it.
 */
package com.lormeno.mobileapp.utilities.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GoogleAnalyticsProvider implements AnalyticsProvider {

	public static final String PROVIDER_NAME = "Google";
	
	/**
	 * Null until setupTracker obtains a tracker; every later call checks it first.
	 */
	private Tracker mGoogleTracker;
		
	@Override
	public void startAnalytics(Context context, String apiKey) {		
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "startAnalytics()", context, apiKey, DebugLog.METHOD_END);
		setupTracker(context, apiKey);	
		// Send an initial view named after the app.
		if (mGoogleTracker != null) {
			mGoogleTracker.sendView(SmartApplication.getAppName());
		}
	}
	
	@Override
	public void startSession(Context context) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "startSession()", context, DebugLog.METHOD_END);
		if (mGoogleTracker != null) {
			mGoogleTracker.setStartSession(true);
		}		
	}
	
	@Override
	public void logEvent(Context context, String eventName) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "logEvent()", context, eventName, DebugLog.METHOD_END);
		// Log the event as a view.
		if (mGoogleTracker != null) {
			// For example, event "Home" is sent as a view named "Home".
			mGoogleTracker.sendView(eventName);
		}		
	}
	
	@Override
	public void endSession(Context context) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "endSession()", context, DebugLog.METHOD_END);
		if (mGoogleTracker != null) {
			mGoogleTracker.setStartSession(false);
		}		
	}
	
	private void setupTracker(Context context, String trackingID) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "setupTracker()", context, trackingID, DebugLog.METHOD_END);
		if ((context != null) && (!TextUtils.isEmpty(trackingID))) {						
			GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);		
			// A later call with a valid context and ID replaces the tracker; an invalid call keeps
			// the old one.
			mGoogleTracker = googleAnalytics.getTracker(trackingID);
			DebugLog.d(mGoogleTracker);
		}	
	}

}
