// Stand-in for the Google Analytics v2 SDK in this build (no jar of it is served; the analytics
// service is not rebuilt and nothing is sent anywhere): one instance per application, handing out
// one in-memory Tracker per tracking id (see Tracker for what it keeps).
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private final Context mAppContext;
	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	private GoogleAnalytics(Context appContext) {
		mAppContext = appContext;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mAppContext != appContext) {
			sInstance = new GoogleAnalytics(appContext);
		}
		return sInstance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = mTrackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			mTrackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
