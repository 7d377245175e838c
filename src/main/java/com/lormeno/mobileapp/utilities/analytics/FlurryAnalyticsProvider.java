/*
 * Sends analytics to Flurry. startAnalytics only stores the API key and sets up Flurry's logging.
 * The stored key then gates session start and end, which are skipped until a non-empty key is
 * stored. Events are sent whatever the key, all under one page-view event type.
 */
package com.lormeno.mobileapp.utilities.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalyticsProvider implements AnalyticsProvider {

	public static final String PROVIDER_NAME = "Flurry";
	
	public static final String PAGE_NAME = "PageName";
	public static final String PAGE_VIEW = "PageView";
	
	/**
	 * Set by startAnalytics; null until then, which blocks both session calls.
	 */
	private String mApiKey;
		
	@Override
	public void startAnalytics(Context context, String apiKey) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "startAnalytics()", context, apiKey, DebugLog.METHOD_END);
		this.mApiKey = apiKey;
		FlurryAgent.setLogEvents(true);
		if (DebugLog.isInDebugMode()) {			
			FlurryAgent.setLogEnabled(true);
			// Flurry's own verbose logging is turned on only while the app's debug mode is on.
			FlurryAgent.setLogLevel(Log.VERBOSE);
		}
	}
	
	@Override
	public void startSession(Context context) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "startSession()", context, DebugLog.METHOD_END);
		if ((context != null) && (!TextUtils.isEmpty(mApiKey))) {
			// Pass on the session's context and api key.
			FlurryAgent.onStartSession(context, mApiKey);	
		}
	}
	
	@Override
	public void logEvent(Context context, String eventName) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "logEvent()", context, eventName, DebugLog.METHOD_END);
		// Log the event as a page view named after the event.
		Map<String, String> analyticsMap = new HashMap<String, String>();
		analyticsMap.put(PAGE_NAME, eventName);
		// For example, eventName "Home" is sent as event "PageView" with {"PageName": "Home"}, so
		// all events share one name and differ only by parameter.
		FlurryAgent.logEvent(PAGE_VIEW, analyticsMap);
	}
	
	@Override
	public void endSession(Context context) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "endSession()", context, DebugLog.METHOD_END);
		if ((context != null) && (!TextUtils.isEmpty(mApiKey))) {
			// Pass on the session's context.
			FlurryAgent.onEndSession(context);
		}		
	}
	
}
